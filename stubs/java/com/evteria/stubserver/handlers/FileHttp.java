// Part of the stand-in server (see StubServer): files over HTTP. /apk/NAME and /img/NAME come from
// stubs/data/apk and stubs/data/img (/thumbnail/.../URL the /img/ file URL names);
// /files/NAME is a file an upload handler put in the store.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import java.io.File;

public final class FileHttp {
    private FileHttp() {
    }

    public static Object dataFile(HttpCall call, Store store) {
        String rel = call.path.substring(1);
        if (rel.contains("..")) {
            return null;
        }
        File f = store.dataFile(rel);
        return f.isFile() ? f : null;
    }

    /** /thumbnail/webp/SIZE/URL: the image the URL names under /img/ (no resizing). */
    public static Object thumbnail(HttpCall call, Store store) {
        int i = call.path.lastIndexOf("/img/");
        if (i < 0 || call.path.contains("..")) {
            return null;
        }
        File f = store.dataFile(call.path.substring(i + 1));
        return f.isFile() ? f : null;
    }

    public static Object upload(HttpCall call, Store store) {
        return store.getFile(call.path.substring("/files/".length()));
    }
}
