/*
 * Package-private from method returns null rather than a Page.
 */
package com.valnorel.c3.framework.utils;

public class PageUtils {
    Page from() {
        return null;
    }
}
