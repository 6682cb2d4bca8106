/*
 * Exception for service-layer failures; message-only constructors default to
 * ResultStatus.SERVICE_ERROR, and the Integer constructor lets callers pass any other code
 * instead.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class ServiceException extends BaseException {
	public ServiceException(Integer error, String message) {
		super(error, message);
	}

	public ServiceException(String message) {
		super(ResultStatus.SERVICE_ERROR, message);
	}

	public ServiceException(String message, Throwable throwable) {
		super(ResultStatus.SERVICE_ERROR, message, throwable);
	}
}
