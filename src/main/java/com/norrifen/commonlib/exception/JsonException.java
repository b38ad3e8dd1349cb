/*
 * Checked exception, so callers must catch or declare it; both constructors pass their arguments
 * straight to Exception, and getCause returns the given throwable.
 */
package com.norrifen.commonlib.exception;

/**
 * Checked exception for JSON that cannot be read or written, with a message and a cause or a
 * cause alone.
 */
public class JsonException extends Exception {

    private static final long serialVersionUID = -4627283461913386651L;

    public JsonException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JsonException(Throwable throwable) {
        super(throwable);
    }

}
