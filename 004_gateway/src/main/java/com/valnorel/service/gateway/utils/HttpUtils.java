/*
 * Finds the caller's IP address for a reactive gateway request and writes values into outgoing
 * request headers, also copying each one into the logging MDC. getClientIp tries a fixed chain of
 * proxy headers, then the socket address, then loopback. addClientIp passes that result to
 * addHeader under a fixed header name.
 */
package com.valnorel.service.gateway.utils;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

public class HttpUtils {
    private static final Logger logger = LoggerFactory.getLogger(HttpUtils.class);

    private static final String UNKNOWN = "unknown";
    private static final String COMMA = ",";
    private static final String LOOPBACK_IP = "127.0.0.1";

    private HttpUtils() {
    }

    /**
     * Headers are tried in the order below, and the first one that is neither empty nor "unknown"
     * (in any case) wins, so earlier headers take priority.
     */
    public static String getClientIp(ServerHttpRequest request) {
        HttpHeaders httpHeaders = request.getHeaders();
        String clientIp = httpHeaders.getFirst("X-Requested-For");
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            clientIp = httpHeaders.getFirst("X-Forwarded-For");
        }
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            clientIp = httpHeaders.getFirst("Proxy-Client-IP");
        }
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            clientIp = httpHeaders.getFirst("WL-Proxy-Client-IP");
        }
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            clientIp = httpHeaders.getFirst("HTTP_CLIENT_IP");
        }
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            clientIp = httpHeaders.getFirst("HTTP_X_FORWARDED_FOR");
        }
        if (StringUtils.isEmpty(clientIp) || UNKNOWN.equalsIgnoreCase(clientIp)) {
            // A null remote address gives an empty string, which then falls through to loopback.
            clientIp = Optional.ofNullable(request.getRemoteAddress()).map(ra -> ra.getAddress().getHostAddress()).orElse("");
        }
        if (StringUtils.isEmpty(clientIp)) {
            clientIp = LOOPBACK_IP;
        }
        if (clientIp.contains(COMMA)) {
            clientIp = clientIp.substring(0, clientIp.indexOf(COMMA));
        }
        return clientIp;
    }

    public static void addHeader(ServerHttpRequest.Builder builder, String name, String value) {
        if (logger.isDebugEnabled()) {
            logger.debug("Add header:{}={}", name, value);
        }
        // Removing before setting leaves the header with exactly one value, replacing any the
        // client sent.
        builder.headers(headers -> {
            headers.remove(name);
            headers.set(name, value);
        });
        // The MDC key is the header name, so log lines can carry the same value.
        MDC.put(name, value);
    }

    public static void addClientIp(ServerHttpRequest.Builder builder, ServerWebExchange exchange) {
        addHeader(builder, "x-c3-clientip", getClientIp(exchange.getRequest()));
    }
}
