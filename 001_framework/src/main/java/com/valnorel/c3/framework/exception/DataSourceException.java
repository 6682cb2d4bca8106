/*
 * Exception for data-source failures with the fixed ResultStatus.DATA_SOURCE_ERROR code; there is
 * no constructor that takes a caller-chosen code.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class DataSourceException extends BaseException {

	public DataSourceException(String message) {
		super(ResultStatus.DATA_SOURCE_ERROR, message);
	}

	public DataSourceException(String message, Throwable throwable) {
		super(ResultStatus.DATA_SOURCE_ERROR, message, throwable);
	}
}
