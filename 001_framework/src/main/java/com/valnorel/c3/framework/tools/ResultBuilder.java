/*
 * Builds a ResultHolder fluently: a static success or failure factory creates the holder, each
 * with* method mutates that same holder and returns the builder, and build hands back the holder
 * itself rather than a copy, so with* calls made after build still change the result already
 * returned.
 */
package com.valnorel.c3.framework.tools;

import com.valnorel.c3.framework.utils.ResultHolder;

public class ResultBuilder<T> {
    private ResultHolder<T> returnValue;

    private ResultBuilder() {
    }

    public static <TS> ResultBuilder<TS> success(TS data) {
        ResultBuilder<TS> builder = new ResultBuilder<>();
        builder.returnValue = ResultHolder.success(data);
        return builder;
    }

    /**
     * Failure builders are wildcard-typed, so withData on them accepts only null; code and message
     * come from ResultHolder.error.
     */
    public static ResultBuilder<?> failure(ResultError error) {
        ResultBuilder<?> builder = new ResultBuilder<>();
        builder.returnValue = ResultHolder.error(error.getError(), error.getMessage());
        return builder;
    }

    public static ResultBuilder<?> failure(Integer error, String message) {
        ResultBuilder<?> builder = new ResultBuilder<>();
        builder.returnValue = ResultHolder.error(error, message);
        return builder;
    }

    /**
     * Overwrites only code and message, so a success builder turned into an error keeps its body.
     */
    public ResultBuilder<T> withError(ResultError error) {
        returnValue.setCode(error.getError());
        returnValue.setMessage(error.getMessage());
        return this;
    }

    public ResultBuilder<T> withData(T data) {
        returnValue.setBody(data);
        return this;
    }

    public ResultBuilder<T> withDescription(String description) {
        returnValue.setDescription(description);
        return this;
    }

    public ResultBuilder<T> withLinks(Object links) {
        returnValue.setLinks(links);
        return this;
    }

    public ResultBuilder<T> withRedirect(String redirect) {
        returnValue.setRedirect(redirect);
        return this;
    }

    public ResultHolder<T> build() {
        return returnValue;
    }
}
