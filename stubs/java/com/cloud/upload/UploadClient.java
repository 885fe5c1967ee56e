// Stand-in for the cloud upload SDK's client (the maker's object-storage upload SDK, not available
// here): puts a file under a key and hands back its URL. The file goes to the stand-in server's
// store (com.evteria.stubserver), which serves it back at http://media.example/files/<key>.
package com.cloud.upload;

import com.evteria.stubserver.Store;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class UploadClient {
    private UploadClient() {
    }

    public static String putObject(String key, File file) throws IOException {
        Store.get().putFile(key, Files.readAllBytes(file.toPath()));
        return "http://media.example/files/" + key;
    }
}
