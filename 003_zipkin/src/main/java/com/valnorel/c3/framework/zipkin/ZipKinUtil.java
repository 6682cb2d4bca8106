/*
 * Has no members, and the private constructor keeps it from being instantiated.
 */
package com.valnorel.c3.framework.zipkin;

public class ZipKinUtil {

    private ZipKinUtil() {
    }
}
