package com.evteria.knights.model;

/**
 * Outcome of a login: the command it answers, the server's retCode, and whether the account
 * already has a nickname (a new user without one goes to the first-profile screen).
 */
public class LoginResult {
    private String command;
    private int retCode;
    private boolean hasInnerNickname;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public boolean hasProfile() {
        return hasInnerNickname;
    }

    public void setHasInnerNickname(boolean hasInnerNickname) {
        this.hasInnerNickname = hasInnerNickname;
    }
}
