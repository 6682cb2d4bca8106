/*
 * Spring Boot configuration, used only when Brave's CurrentTraceContext class is on the classpath.
 * It binds TraceContextProperties and supplies a CurrentTraceContext bean, unless the application
 * already defines one. That bean is a Slf4jCurrentTraceContext holding the bound properties.
 */
package com.valnorel.c3.framework.zipkin;

import brave.propagation.CurrentTraceContext;

import com.valnorel.c3.framework.zipkin.trace.Slf4jCurrentTraceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * zipkin config
 */
@ConditionalOnClass(CurrentTraceContext.class)
@EnableConfigurationProperties({TraceContextProperties.class})
public class ZipkinConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(ZipkinConfiguration.class);

    @Bean
    @ConditionalOnMissingBean
    public CurrentTraceContext currentTraceContext(TraceContextProperties traceContextProperties) {
        logger.info("Sleuth log whitelistedMdcKeys: {}", traceContextProperties.getWhitelistedMdcKeys());
        Slf4jCurrentTraceContext traceContext = Slf4jCurrentTraceContext.create();
        // The properties are attached before the bean is returned, so any component receiving it
        // already sees the bound settings.
        traceContext.setProperties(traceContextProperties);
        return traceContext;
    }
}
