/*
 * Exception for failures while unpacking results, always carrying ResultStatus.UNPACK_ERROR; no
 * constructor takes a caller-chosen code.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class UnpackException extends BaseException {

	public UnpackException(String message) {
		super(ResultStatus.UNPACK_ERROR, message);
	}

	public UnpackException(String message, Throwable throwable) {
		super(ResultStatus.UNPACK_ERROR, message, throwable);
	}
}
