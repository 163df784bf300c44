/*
 * Unchecked exception for the comm package, so callers need not declare it. Its four constructors
 * pass a message, a cause, both or neither to RuntimeException.
 */
package com.taobao.top.android.comm;

/**
 * The Exception happened in com.taobao.top.android.comm package.
 */
public class CommException extends RuntimeException {

    private static final long serialVersionUID = 9159890710955485004L;

    public CommException() {
        super();
    }

    public CommException(String detailMessage) {
        super(detailMessage);
    }

    public CommException(Throwable throwable) {
        super(throwable);
    }

    public CommException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
