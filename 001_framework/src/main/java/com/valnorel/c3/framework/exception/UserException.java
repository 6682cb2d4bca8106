/*
 * Exception for user-related failures; message-only constructors default to
 * ResultStatus.USER_ERROR_BEG, while the Integer constructor accepts a caller-chosen code.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class UserException extends BaseException {
	public UserException(Integer error, String message) {
		super(error, message);
	}

	public UserException(String message) {
		super(ResultStatus.USER_ERROR_BEG, message);
	}

	public UserException(String message, Throwable throwable) {
		super(ResultStatus.USER_ERROR_BEG, message, throwable);
	}
}
