/*
 * Wraps a thread-local Brave trace context so that each new scope writes traceId, spanId, parentId
 * and the whitelisted baggage fields into the SLF4J MDC, then restores the earlier MDC values when
 * the scope closes. The key set starts from default properties and is replaced through
 * setProperties. get and the scope tracking itself are passed to the delegate.
 */
package com.valnorel.c3.framework.zipkin.trace;

import brave.baggage.BaggageField;
import brave.propagation.CurrentTraceContext;
import brave.propagation.ThreadLocalCurrentTraceContext;
import brave.propagation.TraceContext;

import com.valnorel.c3.framework.zipkin.TraceContextProperties;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.MDC;

/**
 * 在Trace上下文作用域内将traceId、spanId及白名单中的baggage写入Slf4j MDC
 */
public final class Slf4jCurrentTraceContext extends CurrentTraceContext {
    private static final String TRACE_ID = "traceId", SPAN_ID = "spanId", PARENT_ID = "parentId";

    private final CurrentTraceContext delegate = ThreadLocalCurrentTraceContext.create();

    /**
     * Built from default properties so that newScope works before setProperties is called.
     */
    private Set<String> keys = mdcKeys(new TraceContextProperties());

    private Slf4jCurrentTraceContext() {
    }

    public static Slf4jCurrentTraceContext create() {
        return new Slf4jCurrentTraceContext();
    }

    public void setProperties(TraceContextProperties properties) {
        this.keys = mdcKeys(properties);
    }

    private static Set<String> mdcKeys(TraceContextProperties properties) {
        // LinkedHashSet puts the three fixed ids first and skips any whitelist entry that repeats
        // one of them.
        Set<String> keys = new LinkedHashSet<>();
        keys.add(TRACE_ID);
        keys.add(SPAN_ID);
        keys.add(PARENT_ID);
        keys.addAll(properties.getWhitelistedMdcKeys());
        return keys;
    }

    @Override
    public TraceContext get() {
        return delegate.get();
    }

    @Override
    public Scope newScope(TraceContext context) {
        // Records each key's prior value, null included, so that closing removes keys that were
        // absent before instead of leaving this scope's values behind.
        Map<String, String> previous = new HashMap<>();
        keys.forEach(key -> {
            previous.put(key, MDC.get(key));
            putOrRemove(key, valueOf(context, key));
        });

        Scope scope = delegate.newScope(context);
        return () -> {
            // The delegate scope closes first, then each MDC key is put back to its recorded
            // value.
            scope.close();
            previous.forEach(Slf4jCurrentTraceContext::putOrRemove);
        };
    }

    private static String valueOf(TraceContext context, String key) {
        // A null context yields null for every key, so the scope clears them all from the MDC.
        if (context == null) {
            return null;
        }
        switch (key) {
            case TRACE_ID:
                return context.traceIdString();
            case SPAN_ID:
                return context.spanIdString();
            case PARENT_ID:
                return context.parentIdString();
            default:
                // Any other key is looked up as a baggage field; an unknown name or an unset value
                // gives null, and the key is removed.
                BaggageField field = BaggageField.getByName(context, key);
                return field == null ? null : field.getValue(context);
        }
    }

    private static void putOrRemove(String key, String value) {
        if (value == null) {
            MDC.remove(key);
        } else {
            MDC.put(key, value);
        }
    }
}
