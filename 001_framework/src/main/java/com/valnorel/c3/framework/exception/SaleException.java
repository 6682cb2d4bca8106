/*
 * Exception for sale failures; message-only constructors default to ResultStatus.SALE_ERROR_BEG,
 * while the Integer constructor accepts a caller-chosen code.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class SaleException extends BaseException {

	public SaleException(Integer error, String message) {
		super(error, message);
	}

	public SaleException(String message) {
		super(ResultStatus.SALE_ERROR_BEG, message);
	}

	public SaleException(String message, Throwable throwable) {
		super(ResultStatus.SALE_ERROR_BEG, message, throwable);
	}
}
