/*
 * Turns the claims of an already verified token into "x-c3-" request headers and adds the client
 * IP through HttpUtils, returning a new exchange. Claim names in a fixed list or in the configured
 * ignore claims are skipped. build must be the first call because it creates the request builder
 * that addParameter writes into.
 */
package com.valnorel.service.gateway.filter;

import com.alibaba.fastjson.JSONObject;
import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.service.gateway.utils.HttpUtils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

/**
 * 解析token的中的参数，转换为header。
 */
public class TokenExchangeBuilder {
	private static final Logger logger = LoggerFactory.getLogger(TokenExchangeBuilder.class);

	private final JSONObject tokenObject;
	private final TokenProperties properties;
	private ServerHttpRequest.Builder builder;
	/**
	 * The set is static and shared by every instance, and each construction re-adds the same
	 * names. Because it is a set, the repeats leave it unchanged.
	 */
	private static final Set<String> IGNORE_NAMES = new HashSet<>();

	TokenExchangeBuilder(final JSONObject tokenValues, final TokenProperties properties, final TokenGatewayFilterFactory.TokenConfig tokenConfig) {
		this.tokenObject = tokenValues;
		this.properties = properties;
		IGNORE_NAMES.add("iat");
		IGNORE_NAMES.add("exp");
		IGNORE_NAMES.add("userType");
		IGNORE_NAMES.add("userKey");
		IGNORE_NAMES.add("keyType");
		IGNORE_NAMES.add("merchantId");
		IGNORE_NAMES.add("expire");
		IGNORE_NAMES.add("tokenTime");
		IGNORE_NAMES.add("storeRegionId");
	}

	private boolean isIgnoreName(String name) {
		// A claim is skipped if it is in the fixed list or in the ignore claims of
		// TokenProperties. For example, "exp" is always dropped.
		return IGNORE_NAMES.contains(name) || properties.getIgnoreClaims().contains(name);
	}

	private void addParameter(String name, Object value) {
		if (Objects.isNull(value)) {
			return;
		}
		// Non-null values are stringified, so a numeric claim 42 becomes "42". A value that
		// stringifies to "" produces no header.
		String valueString = String.valueOf(value);
		if (StringUtils.isNotEmpty(valueString)) {
			// For example, a claim "userId" becomes the header "x-c3-userId" with the claim's
			// value.
			String headerName = "x-c3-" + name;
			HttpUtils.addHeader(builder, headerName, valueString);
		}
	}

	public ServerWebExchange build(ServerWebExchange exchange) {
		// The builder starts from the incoming request, which the gateway filter has already
		// stripped of client-sent "x-c3-" headers.
		this.builder = exchange.getRequest().mutate();

		tokenObject.entrySet().stream()
				.filter(entry -> !isIgnoreName(entry.getKey()))
				.forEach(entry -> addParameter(entry.getKey(), entry.getValue())
		);

		//添加客户端IP
		HttpUtils.addClientIp(builder,exchange);

		ServerWebExchange webExchange = exchange.mutate().request(builder.build()).build();
		if (logger.isDebugEnabled()) {
			logger.debug("Parameters: {}", webExchange.getRequest().getURI().getRawQuery());
			logger.debug("Headers: {}", webExchange.getRequest().getHeaders());
		}
		return webExchange;
	}

}
