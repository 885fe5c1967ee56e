package com.evteria.knights.entity;

import com.evteria.knights.model.LoginResult;

/**
 * Login events on the EventBus, as LoginPresenter subscribes to them.
 */
public class ResultHolders {

    /**
     * A login was cancelled or failed before it reached the server.
     */
    public static class Placeholder {
    }

    /**
     * The result of a login task; model is null when no answer came.
     */
    public static class ModelRef {
        public LoginResult model;
    }

    /**
     * What a sign-in SDK handed back: the account type, the access token, the code and the open
     * id.
     */
    public static class TaskSnapshot {
        private int accountType;
        private int type;
        private String accessToken;
        private String refreshToken;
        private String expiresIn;
        private String code;
        private String openId;

        public TaskSnapshot(int accountType, int type, String accessToken, String refreshToken, String expiresIn, String code, String openId) {
            this.accountType = accountType;
            this.type = type;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
            this.code = code;
            this.openId = openId;
        }

        public int getAccountType() {
            return accountType;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getCode() {
            return code;
        }

        public String getOpenId() {
            return openId;
        }
    }
}
