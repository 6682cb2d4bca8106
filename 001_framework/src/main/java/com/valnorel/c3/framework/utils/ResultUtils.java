/*
 * Helpers over ResultHolder: unpack returns a successful result's body, or logs the failed result
 * and throws BaseException with the same code; replaceVariable substitutes one ${name}
 * placeholder.
 */
package com.valnorel.c3.framework.utils;

import com.valnorel.c3.framework.exception.BaseException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结果工具类
 */
public class ResultUtils {
    private static final Logger logger = LoggerFactory.getLogger(ResultUtils.class);

    private ResultUtils() {
    }


    /**
     * 解封装结果
     *
     * @param result 结果
     * @return 主体
     */
    public static <T> T unpack(ResultHolder<T> result) {
        if (!result.success()) {
            logger.error("Call error|{}", result);
            // For example, code 500, message "x" and description null give "Call error|code=500,
            // message=x, description=null".
            String message = String.format("Call error|code=%d, message=%s, description=%s", result.getCode(), result.getMessage(), result.getDescription());
            throw new BaseException(result.getCode(), message);
        }
        return result.getBody();
    }


    /**
     * 替换文本中的变量
     *
     * @param text  原文本
     * @param name  变量名称
     * @param value 变量值
     * @return 新的文本，若原文本未发生变化，则返回原文本
     */
    static String replaceVariable(String text, String name, Object value) {
        // A null value leaves text unchanged; otherwise every ${name} is replaced, e.g. ("Hi
        // ${n}", "n", 5) gives "Hi 5".
        if (Objects.nonNull(value)) {
            text = text.replace("${" + name + "}", value.toString());
        }

        return text;
    }
}
