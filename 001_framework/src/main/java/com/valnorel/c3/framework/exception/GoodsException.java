/*
 * Exception for goods-related failures; message-only constructors default to
 * ResultStatus.GOODS_ERROR_BEG, and the Integer constructor lets callers pass any other code
 * instead.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class GoodsException extends BaseException {
	public GoodsException(Integer error, String message) {
		super(error, message);
	}

	public GoodsException(String message) {
		super(ResultStatus.GOODS_ERROR_BEG, message);
	}

	public GoodsException(String message, Throwable throwable) {
		super(ResultStatus.GOODS_ERROR_BEG, message, throwable);
	}
}
