/*
 * Starts a Spring context with the Zipkin plugin enabled and checks that its CurrentTraceContext
 * bean is a Slf4jCurrentTraceContext. It then drives a Brave tracer through that bean and expects
 * the MDC to hold trace, span and parent ids plus the whitelisted baggage field tenant while a
 * span is in scope. When the scope closes, the MDC must return to its prior values.
 */
package com.valnorel.c3.framework.zipkin.trace;

import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.baggage.BaggageField;
import brave.baggage.BaggagePropagation;
import brave.baggage.BaggagePropagationConfig.SingleBaggageField;
import brave.propagation.B3Propagation;
import brave.propagation.CurrentTraceContext;

import com.valnorel.c3.framework.zipkin.EnableZipkinPlugin;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class Slf4jCurrentTraceContextTest {

    /**
     * The annotation is the only configuration under test.
     */
    @EnableZipkinPlugin
    static class Application {
    }

    @Test
    void spanInScopeIsWrittenToTheMdcAndRestoredOnClose() {
        new ApplicationContextRunner()
                .withUserConfiguration(Application.class)
                .withPropertyValues("spring.sleuth.log.slf4j.whitelisted-mdc-keys=tenant")
                .run(context -> {
                    CurrentTraceContext currentTraceContext = context.getBean(CurrentTraceContext.class);
                    assertInstanceOf(Slf4jCurrentTraceContext.class, currentTraceContext);
                    BaggageField tenant = BaggageField.create("tenant");
                    // Building Tracing on the context bean routes every scope change through the
                    // class under test. try-with-resources closes the Tracing afterwards.
                    try (Tracing tracing = Tracing.newBuilder()
                            .currentTraceContext(currentTraceContext)
                            .propagationFactory(BaggagePropagation.newFactoryBuilder(B3Propagation.FACTORY)
                                    .add(SingleBaggageField.local(tenant)).build())
                            .build()) {
                        Tracer tracer = tracing.tracer();
                        Span parent = tracer.newTrace();
                        Span child = tracer.newChild(parent.context());
                        // The tenant value is set on the child's context, so it reaches the MDC
                        // only while the child is in scope.
                        tenant.updateValue(child.context(), "t1");
                        // A prior traceId proves that closing the scope restores the old value
                        // rather than just removing the key.
                        MDC.put("traceId", "before");

                        try (Tracer.SpanInScope scope = tracer.withSpanInScope(child)) {
                            assertEquals(child.context().traceIdString(), MDC.get("traceId"));
                            assertEquals(child.context().spanIdString(), MDC.get("spanId"));
                            assertEquals(parent.context().spanIdString(), MDC.get("parentId"));
                            assertEquals("t1", MDC.get("tenant"));
                        }

                        assertEquals("before", MDC.get("traceId"));
                        // Keys that had no value before the scope are removed again.
                        assertNull(MDC.get("spanId"));
                        assertNull(MDC.get("tenant"));
                    } finally {
                        // MDC is per thread, so it is cleared to avoid leaking values into later
                        // tests on this thread.
                        MDC.clear();
                    }
                });
    }
}
