/*
 * Unchecked exception that carries an integer error code alongside its message, exposed through
 * the ResultError getError contract, with an optional cause kept by the superclass.
 */
package com.valnorel.c3.framework.exception;

import com.valnorel.c3.framework.tools.ResultError;

/**
 * 异常基类，携带错误码
 */
public class BaseException extends RuntimeException implements ResultError {
	private final Integer error;

	public BaseException(Integer error, String message) {
		super(message);
		this.error = error;
	}

	public BaseException(Integer error, String message, Throwable throwable) {
		super(message, throwable);
		this.error = error;
	}

	@Override
	public int getError() {
		return error;
	}
}
