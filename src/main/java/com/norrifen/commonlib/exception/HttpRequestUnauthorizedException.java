/*
 * A checked exception that carries only a detail message and has no cause constructor.
 */
package com.norrifen.commonlib.exception;

public class HttpRequestUnauthorizedException extends Exception {

    private static final long serialVersionUID = 7773725728519829936L;

    public HttpRequestUnauthorizedException(String detailMessage) {
        super(detailMessage);
    }
}
