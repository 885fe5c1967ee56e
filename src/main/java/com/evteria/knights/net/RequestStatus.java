/*
 * HttpRequest sets only OK, RESULT_EMPTY_ERROR and IO_ERROR of these outcome codes.
 */
package com.evteria.knights.net;

public enum RequestStatus {
    FIRST_REQUEST,
    OK,
    RESULT_EMPTY_ERROR,
    NO_ANYMORE,
    IO_ERROR;

}
