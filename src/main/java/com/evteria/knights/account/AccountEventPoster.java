/*
 * Posts account status and account change events on the default EventBus, each wrapping an integer
 * code; subscribers tell the two kinds apart by event class, not by the code.
 */
package com.evteria.knights.account;

import org.greenrobot.eventbus.EventBus;

public class AccountEventPoster {
    public static void postStatus(int code) {
        AccountStatusEvent event = new AccountStatusEvent(code);
        EventBus.getDefault().post(event);
    }

    public static void postChange(int code) {
        AccountChangeEvent event = new AccountChangeEvent(code);
        EventBus.getDefault().post(event);
    }

    public static class AccountStatusEvent {
        private int code = 0;

        public AccountStatusEvent(int code) {
            this.code = code;
        }
    }

    public static class AccountChangeEvent {
        private int code = 0;

        public AccountChangeEvent(int code) {
            this.code = code;
        }
    }
}
