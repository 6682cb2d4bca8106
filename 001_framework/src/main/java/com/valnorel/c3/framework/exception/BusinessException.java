/*
 * Exception for business-rule failures; the message-only constructors fill in
 * ResultStatus.BUSINESS_ERROR, while the Integer constructor lets callers pass any other code to
 * BaseException.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class BusinessException extends BaseException {
	private static final long serialVersionUID = 1L;

	public BusinessException(Integer error, String message) {
		super(error, message);
	}

	public BusinessException(String message) {
		super(ResultStatus.BUSINESS_ERROR, message);
	}

	public BusinessException(String message, Throwable throwable) {
		super(ResultStatus.BUSINESS_ERROR, message, throwable);
	}
}
