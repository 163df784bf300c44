/*
 * Unchecked exception for authorization failures; AuthActivity wraps a token-saving IOException in
 * it before passing it to the listener.
 */
package com.taobao.top.android.auth;

public class AuthException extends RuntimeException {

	private static final long serialVersionUID = -6991536303345890311L;

	public AuthException() {
	}

	public AuthException(String detailMessage) {
		super(detailMessage);
	}

	public AuthException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AuthException(Throwable throwable) {
		super(throwable);
	}

}
