/*
 * Exception for login failures; constructors without an explicit code use
 * ResultStatus.LOGIN_ERROR, and the optional Throwable is passed on to BaseException.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class LoginException extends BaseException {
	public LoginException(Integer error, String message) {
		super(error, message);
	}

	public LoginException(String message) {
		super(ResultStatus.LOGIN_ERROR, message);
	}

	public LoginException(String message, Throwable throwable) {
		super(ResultStatus.LOGIN_ERROR, message, throwable);
	}
}
