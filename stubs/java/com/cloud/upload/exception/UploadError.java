// Stand-in for the cloud upload SDK's error class (the maker's object-storage upload SDK, not
// available here): what went wrong with one upload.
package com.cloud.upload.exception;

public class UploadError {
    private final String message;

    public UploadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
