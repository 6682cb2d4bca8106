package com.valnorel.c3.framework.zipkin;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Slf4j 日志追踪配置
 */
@ConfigurationProperties("spring.sleuth.log.slf4j")
@Data
public class TraceContextProperties {
    /**
     * 可写入日志上下文的 MDC Keys.
     * <pre>
     *     spring:
     *         sleuth:
     *             log:
     *                 slf4j:
     *                     whitelistedMdcKeys:
     *                       - aaaa
     *                       - bbbb
     * </pre>
     */
    private Set<String> whitelistedMdcKeys = new HashSet<>();
}
