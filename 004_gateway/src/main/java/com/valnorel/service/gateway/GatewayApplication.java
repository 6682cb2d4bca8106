/*
 * Starts the Spring gateway with Zipkin tracing enabled and binds token settings from
 * configuration into TokenProperties.
 */
package com.valnorel.service.gateway;

import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.c3.framework.auth2.TokenSupplier;
import com.valnorel.c3.framework.auth2.impl.TokenSupplierImpl;
import com.valnorel.c3.framework.zipkin.EnableZipkinPlugin;
import com.valnorel.service.gateway.filter.TenantIdGlobalFilter;
import com.valnorel.service.gateway.filter.TokenGatewayFilterFactory;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * 网关启动类
 */
@SpringBootApplication
@EnableZipkinPlugin
@EnableConfigurationProperties(TokenProperties.class)
public class GatewayApplication {

	public static void main(String[] args) {
		SpringApplication.run(GatewayApplication.class, args);
	}

	/**
	 * One TokenSupplier built from the bound properties, which the filter factory below receives
	 * through injection.
	 */
	@Bean
	public TokenSupplier tokenSupplier(TokenProperties tokenProperties) {
		return new TokenSupplierImpl(tokenProperties);
	}

	/**
	 * The factory receives both the supplier and the same TokenProperties instance, so the filters
	 * and the supplier read one shared configuration.
	 */
	@Bean
	public TokenGatewayFilterFactory tokenGatewayFilterFactory(TokenSupplier tokenSupplier, TokenProperties tokenProperties) {
		return new TokenGatewayFilterFactory(tokenSupplier, tokenProperties);
	}

	/**
	 * Built with no dependencies and registered as a bean.
	 */
	@Bean
	public TenantIdGlobalFilter tenantIdGlobalFilter() {
		return new TenantIdGlobalFilter();
	}
}
