/*
 * Wraps a throwing callback as a java.util.function.Consumer so it fits APIs such as forEach; any
 * Exception the callback throws is rethrown as the unchecked BaseException with
 * ResultStatus.UNKNOWN_ERROR, passing the original along.
 */
package com.valnorel.c3.framework.utils;

import com.valnorel.c3.framework.exception.BaseException;
import com.valnorel.c3.framework.tools.ExceptionConverter;

import java.util.function.Consumer;

/**
 * 异常工具类
 */
public class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * 带异常的转换器
     */
    public static <T> Consumer<T> convertThrowing(ExceptionConverter<T, Exception> runnable) {
        return t -> {
            try {
                runnable.accept(t);
            } catch (Exception e) {
                throw new BaseException(ResultStatus.UNKNOWN_ERROR, "异常转换错误", e);
            }
        };
    }
}
