/*
 * Exception for data-access failures; constructors without an explicit code use
 * ResultStatus.DAO_ERROR, and the optional Throwable is passed on to BaseException.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.utils.ResultStatus;

public class DaoException extends BaseException {
	public DaoException(Integer error, String message) {
		super(error, message);
	}

	public DaoException(String message) {
		super(ResultStatus.DAO_ERROR, message);
	}

	public DaoException(String message, Throwable throwable) {
		super(ResultStatus.DAO_ERROR, message, throwable);
	}
}
