/*
 * Copies the first "tenantId" query parameter of each incoming request into an "x-c3-tenantid"
 * request header, then hands the exchange on down the chain. Requests without that parameter pass
 * through unchanged.
 */
package com.valnorel.service.gateway.filter;

import com.valnorel.service.gateway.utils.HttpUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.core.Ordered;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.util.MultiValueMap;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

public class TenantIdGlobalFilter implements GlobalFilter,Ordered {

	private static final Logger logger = LoggerFactory.getLogger(TenantIdGlobalFilter.class);

	private String getTenantId(MultiValueMap<String,String> parameters) {
		return parameters.getFirst("tenantId");
	}

	@Override
	public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {
		if(logger.isDebugEnabled()){
			logger.debug("全局处理tenantid: {}",exchange.getRequest().getURI());
		}

		String tenantId = getTenantId(exchange.getRequest().getQueryParams());
		// Both a missing parameter (null) and "tenantId=" (empty) skip the header, so the original
		// exchange is forwarded as is.
		if(StringUtils.isNotEmpty(tenantId)) {
			ServerHttpRequest.Builder builder = exchange.getRequest().mutate();
			HttpUtils.addHeader(builder, "x-c3-tenantid", tenantId);
			// Requests are immutable, so the new request is built from the mutated builder and
			// wrapped in a new exchange.
			exchange = exchange.mutate().request(builder.build()).build();
		}

		return chain.filter(exchange);
	}

	@Override
	public int getOrder() {
		// A very low order value makes this filter run ahead of global filters with higher orders.
		return -99999;
	}
}
