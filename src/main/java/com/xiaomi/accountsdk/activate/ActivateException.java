/*
 * Checked exception for activation failures that can carry an integer error code; the code stays 0
 * unless the cause-and-code constructor is used.
 */
package com.xiaomi.accountsdk.activate;

public class ActivateException extends Exception {
    private static final long serialVersionUID = 2174176413242643243L;
    private int errorCode;

    public ActivateException() {
        super();
    }

    public ActivateException(String s) {
        super(s);
    }

    public ActivateException(Throwable cause) {
        super(cause);
    }

    public ActivateException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
