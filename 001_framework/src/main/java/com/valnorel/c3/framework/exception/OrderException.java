/*
 * Exception for order failures; message-only constructors default to ResultStatus.ORDER_ERROR_BEG,
 * and the Integer constructor lets callers pass any other code instead.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class OrderException extends BaseException {
	public OrderException(Integer error, String message) {
		super(error, message);
	}

	public OrderException(String message) {
		super(ResultStatus.ORDER_ERROR_BEG, message);
	}

	public OrderException(String message, Throwable throwable) {
		super(ResultStatus.ORDER_ERROR_BEG, message, throwable);
	}
}
