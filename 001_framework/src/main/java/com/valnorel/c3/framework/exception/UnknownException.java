/*
 * Exception for unclassified failures; message-only constructors default to
 * ResultStatus.UNKNOWN_ERROR, and the Integer constructor lets callers pass any other code
 * instead.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class UnknownException extends BaseException {
	public UnknownException(Integer error, String message) {
		super(error, message);
	}

	public UnknownException(String message) {
		super(ResultStatus.UNKNOWN_ERROR, message);
	}

	public UnknownException(String message, Throwable throwable) {
		super(ResultStatus.UNKNOWN_ERROR, message, throwable);
	}
}
