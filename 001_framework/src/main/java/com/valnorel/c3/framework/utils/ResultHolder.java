/*
 * Response envelope that pairs a status code with a message or a body; the static factories build
 * success or error holders, and success() tests the code.
 */
package com.valnorel.c3.framework.utils;

import lombok.Data;

/**
 * 返回结果封装
 */
@Data
public class ResultHolder<T> {
    private Integer code;

    private String message;

    private String description;

    private T body;

    private Object links;

    private String redirect;

    public static <T> ResultHolder<T> success(T data) {
        ResultHolder<T> holder = new ResultHolder<>();
        holder.setCode(ResultStatus.SUCCEED);
        holder.setBody(data);
        return holder;
    }

    public static <T> ResultHolder<T> error(Integer code, String message) {
        ResultHolder<T> holder = new ResultHolder<>();
        holder.setCode(code);
        holder.setMessage(message);
        return holder;
    }

    /**
     * 是否成功
     */
    public boolean success() {
        // Calling equals on the constant means a null code counts as failure instead of throwing.
        return ResultStatus.SUCCEED.equals(code);
    }
}
