/*
 * A checked exception that can be built from a detail message, a cause, or both, so callers can
 * catch it apart from other exceptions.
 */
package com.norrifen.commonlib.exception;

public class HttpRequestServerResponseException extends Exception {

    private static final long serialVersionUID = -1261272269796082977L;

    public HttpRequestServerResponseException(String detailMessage) {
        super(detailMessage);
    }

    public HttpRequestServerResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpRequestServerResponseException(Throwable throwable) {
        super(throwable);
    }

}
