/*
 * Exception for payment failures; message-only constructors default to
 * ResultStatus.ORDER_ERROR_BEG, the same default as OrderException, so a handler keyed on the code
 * alone sees both alike.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class PayException extends BaseException {
	private static final long serialVersionUID = 1L;

	public PayException(Integer error, String message) {
		super(error, message);
	}

	public PayException(String message) {
		super(ResultStatus.ORDER_ERROR_BEG, message);
	}

	public PayException(String message, Throwable throwable) {
		super(ResultStatus.ORDER_ERROR_BEG, message, throwable);
	}
}
