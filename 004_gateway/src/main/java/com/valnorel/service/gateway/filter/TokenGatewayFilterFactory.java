/*
 * Builds a gateway filter that authenticates requests by the "x-c3-token" header. Each request
 * first has its client-sent "x-c3-" headers removed, except the token itself. Only headers derived
 * from a verified token can then reach downstream services. A present token is verified by
 * TokenSupplier and its claims become headers through TokenExchangeBuilder. A request without a
 * token continues only when its path matches an exclude pattern. Any failure ends the request with
 * a JSON LOGIN_ERROR body. The path matcher and the default exclude list are created once and
 * shared by all requests.
 */
package com.valnorel.service.gateway.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.c3.framework.auth2.TokenSupplier;
import com.valnorel.c3.framework.utils.ResultHolder;
import com.valnorel.c3.framework.utils.ResultStatus;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.cloud.gateway.filter.GatewayFilter;
import org.springframework.cloud.gateway.filter.factory.AbstractGatewayFilterFactory;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * 登录Filter
 * 1.解析token
 * 2.token信息转换为HTTP头
 */
public class TokenGatewayFilterFactory extends AbstractGatewayFilterFactory<TokenGatewayFilterFactory.TokenConfig> {
    private static final Logger logger = LoggerFactory.getLogger(TokenGatewayFilterFactory.class);
    private static final String KEY_X_C3_TOKEN = "x-c3-token";

    private final TokenSupplier tokenSupplier;
    private final TokenProperties tokenProperties;
    private final AntPathMatcher pathMatcher = new AntPathMatcher();
    /**
     * These patterns apply to every route, in addition to the per-route TokenConfig patterns. The
     * only default is the Swagger docs path.
     */
    private final List<String> defaultExcludePatterns = new ArrayList<>();

    public TokenGatewayFilterFactory(TokenSupplier tokenSupplier, TokenProperties tokenProperties) {
        super(TokenConfig.class);
        this.tokenSupplier = tokenSupplier;
        this.tokenProperties = tokenProperties;

        // swagger
        defaultExcludePatterns.add("/v2/api-docs");
    }

    private void clearMdc() {
        // Removes the MDC entry "x-c3-" plus the name of each required claim. MDC is bound to the
        // thread, so this runs at the start of every request.
        tokenProperties.getRequiredClaims().forEach(claim -> MDC.remove("x-c3-" + claim.getName()));
    }

    private boolean isGatewayHeader(String name) {
        // The prefix check ignores case and looks only at the first five characters. "X-C3-UserId"
        // matches, "x-c3-token" in any case does not, and a null name does not.
        return name != null && name.regionMatches(true, 0, "x-c3-", 0, 5) && !KEY_X_C3_TOKEN.equalsIgnoreCase(name);
    }

    private ServerWebExchange removeGatewayHeaders(ServerWebExchange exchange) {
        // Header names are removed in place on the mutated request's headers.
        ServerHttpRequest request = exchange.getRequest().mutate()
                .headers(headers -> headers.keySet().removeIf(this::isGatewayHeader))
                .build();
        return exchange.mutate().request(request).build();
    }

    public JSONObject parseToken(String token) {
        // Any exception thrown while verifying propagates to the catch in apply, where it becomes
        // an error response.
        JSONObject tokenValues = tokenSupplier.verify(token);
        if (logger.isDebugEnabled()) {
            logger.debug("解析token: {}", tokenValues);
        }
        return tokenValues;
    }

    private boolean isIgnoreUrl(TokenConfig tokenConfig, URI uri) {
        if (logger.isDebugEnabled()) {
            logger.debug("isIgnoreUrl: {}, {}", tokenConfig, uri.getPath());
        }
        for (String test : defaultExcludePatterns) {
            if (pathMatcher.match(test, uri.getPath())) {
                return true;
            }
        }
        // A null or empty per-route list adds no exclusions.
        if (!CollectionUtils.isEmpty(tokenConfig.excludePatterns)) {
            for (String test : tokenConfig.excludePatterns) {
                if (pathMatcher.match(test, uri.getPath())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public GatewayFilter apply(final TokenConfig tokenConfig) {
        logger.info("Filter config:{}", tokenConfig);

        return (originalExchange, chain) -> {
            clearMdc();

            // Stripping happens before the token is read, so every later branch sees only the
            // token header among the "x-c3-" headers.
            ServerWebExchange exchange = removeGatewayHeaders(originalExchange);
            String tokenString = exchange.getRequest().getHeaders().getFirst(KEY_X_C3_TOKEN);
            if (logger.isDebugEnabled()) {
                logger.debug("Uri: {}", exchange.getRequest().getURI().getPath());
            }

            // A token made only of whitespace counts as missing.
            if (StringUtils.isNotBlank(tokenString)) {
                try {
                    JSONObject tokenValues = parseToken(tokenString);
                    TokenExchangeBuilder builder = new TokenExchangeBuilder(tokenValues, tokenProperties, tokenConfig);
                    ServerWebExchange tokenExchange = builder.build(exchange);
                    return chain.filter(tokenExchange);
                } catch (Exception e) {
                    logger.error("无效TOKEN", e);
                    return errorToken(exchange, "Token invalid:" + e.getMessage());
                }
            } else if (!isIgnoreUrl(tokenConfig, exchange.getRequest().getURI())) {
                return errorLogin(exchange);
            }

            // This forwards the stripped exchange, so excluded paths never carry client-supplied
            // "x-c3-" headers.
            return chain.filter(exchange);
        };
    }

    private Mono<Void> errorToken(ServerWebExchange exchange, String message) {
        ServerHttpResponse httpResponse = exchange.getResponse();
        HttpHeaders httpHeaders = httpResponse.getHeaders();
        httpHeaders.add("Content-Type", "application/json; charset=UTF-8");
        httpHeaders.add("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0");
        // The body is a ResultHolder error with status LOGIN_ERROR, serialized to JSON.
        String bodyString = JSON.toJSONString(ResultHolder.error(ResultStatus.LOGIN_ERROR, message));

        DataBuffer bodyDataBuffer = httpResponse.bufferFactory().wrap(bodyString.getBytes());
        // Writing the body completes the response, and the chain is not called.
        return httpResponse.writeWith(Mono.just(bodyDataBuffer));
    }

    private Mono<Void> errorLogin(ServerWebExchange exchange) {
        ServerHttpResponse httpResponse = exchange.getResponse();
        HttpHeaders httpHeaders = httpResponse.getHeaders();
        httpHeaders.add("Content-Type", "application/json; charset=UTF-8");
        httpHeaders.add("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0");
        // This differs from errorToken only in its fixed message.
        String bodyString = JSON.toJSONString(ResultHolder.error(ResultStatus.LOGIN_ERROR, "用户未登录"));

        DataBuffer bodyDataBuffer = httpResponse.bufferFactory().wrap(bodyString.getBytes());
        return httpResponse.writeWith(Mono.just(bodyDataBuffer));
    }

    @Data
    static class TokenConfig {
        /**
         * These are Ant-style path patterns set per route and checked in isIgnoreUrl.
         */
        private List<String> excludePatterns;
        private Set<String> excludeTokenValues = new HashSet<>();
    }

}
