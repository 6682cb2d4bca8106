/*
 * Static helpers for business values: truncating text, lenient number parsing, HALF_UP rounding of
 * money, converting yuan to fen, stripping blanks and emptiness checks. The rounding goes through
 * BigDecimal.valueOf, and the Double overload of convertMoneyYuan2Fen relies on that rounding
 * before it truncates. Null or empty input to the parsers yields zero, while malformed text still
 * throws.
 */
package com.valnorel.c3.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class ObjectUtil {
    private ObjectUtil() {
    }

    /**
     * @param value
     * @param length 需要获取长度
     * @return
     * @Title: getStringLimitLen
     * @Description: 截取字符串，超过指定长度后截取
     */
    public static String getStringLimitLen(String value, int length) {
        // A negative length with a non-null value reaches substring(0, negative) and throws.
        if (value != null && value.length() > length) {
            value = value.substring(0, length);
        }
        return value;
    }

    public static Double getDouble(Object obj) {
        // Null or empty text gives 0.0. Any other non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (obj == null || StringUtils.isEmpty(obj.toString())) {
            return 0.0;
        }
        return Double.parseDouble(String.valueOf(obj));
    }

    public static int getInt(Object value) {
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return 0;
        }
        // Decimal text such as "12.5" throws here, because only integer text parses.
        return Integer.parseInt(String.valueOf(value));
    }

    public static long getLong(Object value) {
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return 0;

        }
        return Long.parseLong(String.valueOf(value));
    }

    /**
     * @param target
     * @return
     * @Title: formatDouble
     * @Description: 保留两位小数 四舍五入
     */
    public static double formatDouble(double target) {
        // valueOf goes through Double.toString, so 2.675 stays 2.675 and rounds to 2.68, rather
        // than using the binary value slightly below it.
        BigDecimal bg = BigDecimal.valueOf(target);
        return bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * @param value
     * @param scale 精确度
     * @return
     * @Title: formatDouble
     * @Description: 设置精度 四舍五入
     */
    public static double formatDouble(double value, int scale) {
        BigDecimal bg = BigDecimal.valueOf(value);
        return bg.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    //保留两位小数 四舍五入
    public static String formatDoubleToString(double target) {
        BigDecimal bg = BigDecimal.valueOf(target);
        return bg.setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * @param rate       % 折扣比率
     * @param totalMoney 总钱数
     * @return
     * @Title: caculateMoney
     * @Description: 计算折扣价格
     */
    public static double caculateMoney(Double rate, Double totalMoney) {
        // The rate is a percentage: rate 85 and total 200 give 200 / 100 * 85 = 170.0. A null
        // argument fails on unboxing.
        return ObjectUtil.formatDouble(totalMoney / 100 * rate);
    }

    /**
     * @param money
     * @return
     * @Title: convertMoneyYuan2Fen
     * @Description: 金额单位转换 元 => 分
     */
    @SuppressWarnings("unused")
    public static int convertMoneyYuan2Fen(String money) {
        // "12.5" gives 1200 + 5 * 10 = 1250. "3.456" gives 300 + 45 = 345, because extra digits
        // are cut off, not rounded.
        String[] moneyParts = money.trim().split("\\.");
        int fen = Integer.parseInt(moneyParts[0]) * 100;
        if (moneyParts.length >= 2) {
            String decima = moneyParts[1];
            int decimaPart = 0;
            if (moneyParts[1].length() > 2) {
                decima = decima.substring(0, 2);
            }
            if (decima.length() == 1) {
                decimaPart = Integer.parseInt(decima) * 10;
            } else {
                decimaPart = Integer.parseInt(decima);
            }
            fen += decimaPart;
        }
        return fen;
    }

    public static int convertMoneyYuan2Fen(Double money) {
        // 0.29 * 100 is 28.999999999999996; rounding to 29.0 first keeps intValue from truncating
        // it to 28.
        money = formatDouble(money*100);
        return money.intValue();
    }

    /**
     * @param s
     * @return String
     * @Title: removeAllBlank
     * @Description: 去除字符串中的所有空格 ，包括中间，全角半角
     */
    public static String removeAllBlank(String s) {
        if (!StringUtils.isEmpty(s)) {
            // The character class also matches literal '*' and '|', so those are removed along
            // with whitespace and full-width spaces.
            s = s.replaceAll("[　*| *| *|\\s*]*", "");
        }
        return s;
    }

    /**
     * @param s
     * @return String
     * @Title: trim
     * @Description: 去除字符串两边的空格，中间的不处理
     */
    public static String trim(String s) {
        if (!StringUtils.isEmpty(s)) {
            // The same character set is stripped from the start and then from the end; characters
            // in the middle stay.
            s = s.replaceAll("^[　*| *| *|\\s*]*", "").replaceAll("[　*| *| *|\\s*]*$", "");
        }
        return s;
    }

    public static String trimEnd(String s) {
        if (!StringUtils.isEmpty(s)) {
            s = s.replaceAll("[　*| *| *|\\s*]*$", "");
        }
        return s;
    }

    /**
     * @param obj
     * @return boolean
     * @Title: isEmpty
     * @Description: 判断对象是否为空
     */
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Object obj) {
        // Only null, empty collections, empty strings and the text "null" in any case count as
        // empty. Every other type, such as a map or an array, is reported as not empty.
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            Collection c = (Collection) obj;
            return CollectionUtils.isEmpty(c);
        }
        if (obj instanceof String) {
            String s = (String) obj;

            if ("null".equalsIgnoreCase(s)) {
                return true;
            }
            return s.isEmpty();
        }
        return false;
    }

    /**
     * @param obj
     * @return boolean
     * @Title: isNotEmpty
     * @Description: 判断对象是否不为空
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean numberIsNotNull(Object o){
        return !numberIsNull(o);
    }

    public static boolean numberIsNull(Object o){
        // The test is on the exact text "0": Integer or Long zero match, but Double 0.0 prints
        // "0.0" and does not.
        return o == null || "0".equals(o.toString());
    }

}
