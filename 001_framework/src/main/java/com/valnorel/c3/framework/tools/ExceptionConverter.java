/*
 * A Consumer-like callback whose accept may throw checked exception E.
 */
package com.valnorel.c3.framework.tools;

@FunctionalInterface
public interface ExceptionConverter<T, E extends Exception> {
    /**
     * 带异常的转换
     */
    void accept(T t) throws E;
}
