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
     * What a sign-in SDK handed back: the account type (index), the access token (label), the
     * code (iconUrl) and the open id (shareUrl).
     */
    public static class TaskSnapshot {
        private int index;
        private int type;
        private String label;
        private String refreshToken;
        private String expiresIn;
        private String iconUrl;
        private String shareUrl;

        public TaskSnapshot(int index, int type, String label, String refreshToken, String expiresIn, String iconUrl, String shareUrl) {
            this.index = index;
            this.type = type;
            this.label = label;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
            this.iconUrl = iconUrl;
            this.shareUrl = shareUrl;
        }

        public int getIndex() {
            return index;
        }

        public String getLabel() {
            return label;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
