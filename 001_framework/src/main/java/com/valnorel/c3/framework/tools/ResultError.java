/*
 * Code-and-message pair that ResultBuilder.failure and withError copy into results.
 */
package com.valnorel.c3.framework.tools;

public interface ResultError {
    int getError();

    String getMessage();
}
