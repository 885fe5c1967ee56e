package com.evteria.knights.entity;

/**
 * Event holder on the EventBus: a Payload tells open web pages that content they show changed
 * (posted after a video upload was submitted).
 */
public class PayloadHolder {

    public static class Payload {
        public String info;

        public Payload(String info) {
            this.info = info;
        }
    }
}
