// Part of the stand-in server (see StubServer): files over HTTP. /apk/NAME, /img/NAME and /video/NAME
// come from stubs/data/apk, img and video (/thumbnail/.../URL the /img/ file URL names);
// /files/NAME is a file an upload handler put in the store.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import java.io.File;
import java.net.HttpURLConnection;

public final class FileHttp {
    private FileHttp() {
    }

    public static Object dataFile(HttpCall call, Store store) {
        String rel = call.path.substring(1);
        if (rel.contains("..")) {
            return null;
        }
        File f = store.dataFile(rel);
        if (!f.isFile()) {
            return null;
        }
        // "Range: bytes=START-END" (the downloader's parts): 206 with those bytes only.
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            try {
                String[] se = range.substring(6).split("-", 2);
                long len = f.length();
                long start = Long.parseLong(se[0].trim());
                long end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), len - 1) : len - 1;
                if (start > end || start >= len) {
                    return new HttpCall.Reply(416, "text/plain", new byte[0]);
                }
                byte[] out = new byte[(int) (end - start + 1)];
                try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "r")) {
                    raf.seek(start);
                    raf.readFully(out);
                }
                return new HttpCall.Reply(HttpURLConnection.HTTP_PARTIAL, "application/vnd.android.package-archive", out);
            } catch (java.io.IOException | NumberFormatException e) {
                return new HttpCall.Reply(416, "text/plain", new byte[0]);
            }
        }
        return f;
    }

    /** The size in bytes of the stubs/data file a served URL names (a video clip's), 0 if none. */
    public static int size(Store store, String url) {
        String path = java.net.URI.create(url).getPath();
        File f = path == null || path.length() < 2 || path.contains("..") ? null : store.dataFile(path.substring(1));
        return f != null && f.isFile() ? (int) f.length() : 0;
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
