/*
 * Checks that results built with ResultBuilder unpack through ResultUtils to their body on
 * success, and throw a BaseException carrying the failure's code otherwise. Also checks the codes
 * the exception types carry.
 */
package com.valnorel.c3.framework;

import com.valnorel.c3.framework.exception.BaseException;
import com.valnorel.c3.framework.exception.BusinessException;
import com.valnorel.c3.framework.exception.LoginException;
import com.valnorel.c3.framework.exception.UserException;
import com.valnorel.c3.framework.tools.ResultBuilder;
import com.valnorel.c3.framework.utils.ExceptionUtils;
import com.valnorel.c3.framework.utils.ResultHolder;
import com.valnorel.c3.framework.utils.ResultStatus;
import com.valnorel.c3.framework.utils.ResultUtils;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResultAndExceptionTest {

    @Test
    void resultsAreBuiltAndUnpacked() {
        ResultHolder<String> ok = ResultBuilder.success("body").withDescription("d").build();
        assertTrue(ok.success());
        assertEquals("body", ResultUtils.unpack(ok));

        ResultHolder<?> failed = ResultBuilder.failure(new LoginException("no login")).build();
        assertFalse(failed.success());
        BaseException e = assertThrows(BaseException.class, () -> ResultUtils.unpack(failed));
        // A LoginException failure surfaces as code 401.
        assertEquals(401, e.getError());

        // withError after success turns the holder into a failure. Unpacking then throws with the
        // BusinessException code 902.
        ResultHolder<String> overridden = ResultBuilder.success("x").withError(new BusinessException("bad")).build();
        assertEquals(902, assertThrows(BaseException.class, () -> ResultUtils.unpack(overridden)).getError());
    }

    @Test
    void exceptionsCarryTheirCodes() {
        assertEquals(ResultStatus.BUSINESS_ERROR, new BusinessException("b").getError());
        assertEquals(1005, new UserException(1005, "u").getError());

        // convertThrowing wraps a lambda that throws a checked exception. When called, it throws a
        // BaseException with UNKNOWN_ERROR and keeps the original IOException as its cause.
        BaseException e = assertThrows(BaseException.class,
                () -> ExceptionUtils.convertThrowing(t -> { throw new IOException("io"); }).accept("x"));
        assertEquals(ResultStatus.UNKNOWN_ERROR, e.getError());
        assertInstanceOf(IOException.class, e.getCause());
    }
}
