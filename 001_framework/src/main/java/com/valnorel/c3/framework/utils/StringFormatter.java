package com.valnorel.c3.framework.utils;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * 字符串用{}占位
 */
@SuppressWarnings("unused")
public class StringFormatter {
    private StringFormatter() {
    }


    /**
     * 默认的占位符替换
     */
    public static enum PlaceholderEnum {
        BRACKET("\\{\\}");

        private String value;

        PlaceholderEnum(String value) {
            this.value = value;
        }
    }

    private static String createPlaceholder(String startTag, String endTag, String name) {
        return startTag + name + endTag;
    }

    private static boolean canReplace(boolean replaceNull, Object value) {
        return replaceNull || !Objects.isNull(value);
    }

    /**
     * 替换指定的占位符
     *
     * @param string      构建字符串
     * @param placeholder 默认的占位符类型
     * @param args        参数值列表
     * @return 结果字符串
     */
    public static String format(String string, PlaceholderEnum placeholder, Object... args) {
        for (Object arg : args) {
            string = string.replaceFirst(placeholder.value, Matcher.quoteReplacement(String.valueOf(arg)));
        }

        return string;
    }


    /**
     * 替换{}占位符
     *
     * @param string 构建字符串
     * @param args   参数值列表
     * @return 结果字符串
     */
    public static String format(String string, Object... args) {
        for (Object arg : args) {
            string = string.replaceFirst(PlaceholderEnum.BRACKET.value, Matcher.quoteReplacement(String.valueOf(arg)));
        }

        return string;
    }

    /**
     * 替换指定前后缀占位符
     *
     * @param string      构建字符串
     * @param startTag    起始标记
     * @param endTag      结束标记
     * @param args        占位符名称 - 参数值
     * @param replaceNull 是否替换null值
     * @return 结果字符串
     */
    public static String format(String string, String startTag, String endTag, Map<String, Object> args, boolean replaceNull) {
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            Object value = entry.getValue();
            if (canReplace(replaceNull, value)) {
                string = string.replaceFirst(createPlaceholder(startTag, endTag, entry.getKey()), Matcher.quoteReplacement(String.valueOf(entry.getValue())));
            }
        }

        return string;
    }


    /**
     * 替换指定前后缀占位符，包括null值
     *
     * @param string   构建字符串
     * @param startTag 起始标记
     * @param endTag   结束标记
     * @param args     占位符名称 - 参数值
     * @return 结果字符串
     */
    public static String formatReplaceNull(String string, String startTag, String endTag, Map<String, Object> args) {
        return format(string, startTag, endTag, args, true);
    }
}
