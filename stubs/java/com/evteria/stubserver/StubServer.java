// Stand-in for the app's servers (the MiLink socket server and the HTTP content API on *.example),
// which can't be had here. One per JVM: MiLinkChannelClient calls call() in the same JVM; the HTTP
// side listens on 127.0.0.1:80 and :443 (see Http). Handlers are listed in Registry; data in Store.
package com.evteria.stubserver;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class StubServer {
    private static volatile boolean started;
    private static final List<BiConsumer<String, byte[]>> pushSinks = new CopyOnWriteArrayList<>();

    private StubServer() {
    }

    /** An answer to one MiLink packet: the answer's retCode and its bytes. */
    public static final class Answer {
        public final int retCode;
        public final byte[] data;

        public Answer(int retCode, byte[] data) {
            this.retCode = retCode;
            this.data = data;
        }
    }

    /**
     * Seeds the store and starts HTTP/HTTPS serving once; every call also makes this copy of the
     * server (Robolectric loads its own) the one the HTTP side dispatches to. Safe to call often.
     */
    public static void start() {
        synchronized (StubServer.class) {
            if (!started) {
                Store.get();
                Registry.init();
                started = true;
            }
        }
        Http.startOnce();
    }

    /** Runs the handler registered for the command; null when there is none or it failed. */
    public static Answer call(String command, byte[] data) {
        start();
        Registry.Command<?> handler = Registry.command(command);
        if (handler == null) {
            System.err.println("[stubserver] no handler for MiLink command " + command);
            return null;
        }
        try {
            Message rsp = handler.handle(data == null ? new byte[0] : data);
            if (rsp == null) {
                return null;
            }
            return new Answer(retCodeOf(rsp), rsp.toByteArray());
        } catch (Exception e) {
            System.err.println("[stubserver] handler for " + command + " failed");
            e.printStackTrace();
            return null;
        }
    }

    static int retCodeOf(Message rsp) {
        for (String name : new String[]{"retCode", "ret_code", "errCode"}) {
            Descriptors.FieldDescriptor f = rsp.getDescriptorForType().findFieldByName(name);
            if (f != null && f.getJavaType() == Descriptors.FieldDescriptor.JavaType.INT) {
                return (Integer) rsp.getField(f);
            }
        }
        return 0;
    }

    /** Hands a push (command + bytes) to every connected MiLink client's packet listener. */
    public static void push(String command, Message msg) {
        push(command, msg.toByteArray());
    }

    public static void push(String command, byte[] data) {
        for (BiConsumer<String, byte[]> sink : pushSinks) {
            sink.accept(command, data);
        }
    }

    public static void addPushSink(BiConsumer<String, byte[]> sink) {
        if (!pushSinks.contains(sink)) {
            pushSinks.add(sink);
        }
    }

    public static void removePushSink(BiConsumer<String, byte[]> sink) {
        pushSinks.remove(sink);
    }
}
