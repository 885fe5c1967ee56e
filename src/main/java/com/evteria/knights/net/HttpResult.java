/*
 * Carries the status and response body that HttpRequest's send methods fill in.
 */
package com.evteria.knights.net;

public class HttpResult {
    RequestStatus status;
    String body;

    public RequestStatus getStatus() {
        return this.status;
    }

    public String getBody() {
        return this.body;
    }
}
