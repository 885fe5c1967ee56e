// Part of the stand-in server (see StubServer): the retCodes its handlers answer with.
package com.evteria.stubserver;

public final class Ret {
    public static final int OK = 0;
    /** A request lacking what the command needs (ids, tokens), or naming nothing in the store. */
    public static final int ERROR = 1;
    /** The user (users row "banned": true) may not publish. */
    public static final int BANNED = 20013;

    private Ret() {
    }
}
