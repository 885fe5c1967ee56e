/*
 * Holds the return code and error message of a wear-honor reply, which WearHonorTask builds for
 * its listener.
 */
package com.evteria.knights.ui.honor.task;

public class WearHonorResult {


    private int retCode;
    private String errMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
