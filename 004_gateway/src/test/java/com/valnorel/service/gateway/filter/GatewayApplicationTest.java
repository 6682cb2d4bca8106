package com.valnorel.service.gateway.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.c3.framework.auth2.UserFeature;
import com.valnorel.c3.framework.auth2.impl.TokenSupplierImpl;
import com.valnorel.c3.framework.auth2.TokenSupplier;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.gateway.route.RouteLocator;
import org.springframework.cloud.gateway.route.builder.RouteLocatorBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

import reactor.core.publisher.Mono;
import reactor.netty.DisposableServer;
import reactor.netty.http.server.HttpServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "c3.auth.ignore-claims=hidden")
@ExtendWith(OutputCaptureExtension.class)
class GatewayApplicationTest {

    /** The service behind the gateway: keeps the headers of the last request it received. */
    private static final AtomicReference<HttpHeaders> received = new AtomicReference<>();
    /**
     * Port 0 lets the system choose a free port. The server binds during class initialization,
     * before the Spring context reads backend.port().
     */
    private static final DisposableServer backend = HttpServer.create().host("127.0.0.1").port(0)
            .handle((request, response) -> {
                HttpHeaders headers = new HttpHeaders();
                request.requestHeaders().forEach(h -> headers.add(h.getKey(), h.getValue()));
                received.set(headers);
                return response.sendString(Mono.just("ok"));
            })
            .bindNow();

    @TestConfiguration
    static class SwaggerRoute {
        @Bean
        RouteLocator swaggerRoute(RouteLocatorBuilder builder, TokenGatewayFilterFactory token) {
            // The route applies the token filter with an empty config customizer. A later test
            // shows /v2/api-docs still reaching the backend without a token.
            return builder.routes()
                    .route("docs", r -> r.path("/v2/**").filters(f -> f.filter(token.apply(config -> { })))
                            .uri("http://127.0.0.1:" + backend.port()))
                    .build();
        }
    }

    @DynamicPropertySource
    static void backendUri(DynamicPropertyRegistry registry) {
        // Registered before the context refreshes, so the gateway's routes that read
        // c3.backend-uri point at the recording server.
        registry.add("c3.backend-uri", () -> "http://127.0.0.1:" + backend.port());
    }

    @AfterAll
    static void stopBackend() {
        backend.disposeNow();
    }

    @Autowired
    private WebTestClient client;

    @Autowired
    private TokenSupplier tokenSupplier;

    @BeforeEach
    void reset() {
        received.set(null);
    }

    private HttpHeaders forwarded(WebTestClient.RequestHeadersSpec<?> request) {
        // Requires status 200 and the backend's "ok" body, then returns the headers the backend
        // saw.
        request.exchange().expectStatus().isOk().expectBody(String.class).isEqualTo("ok");
        return received.get();
    }

    private JSONObject rejected(WebTestClient.RequestHeadersSpec<?> request) {
        // Reads the gateway's own body whatever the status, and asserts that nothing reached the
        // backend.
        String body = request.exchange().expectBody(String.class).returnResult().getResponseBody();
        assertNull(received.get());
        return JSON.parseObject(body);
    }

    @Test
    void tokenClaimsBecomeHeaders() {
        String token = tokenSupplier.create(new UserFeature("1001", "2002", "1"), 600);
        // The client-sent X-C3-AgentId and x-c3-forged headers must not survive. agentid is
        // rebuilt from the token and the unknown x-c3 header is dropped.
        HttpHeaders headers = forwarded(client.get().uri("/api/orders?tenantId=t1")
                .header("x-c3-token", token).header("X-C3-AgentId", "9").header("x-c3-forged", "1"));
        assertEquals("1001", headers.getFirst("x-c3-agentid"));
        assertEquals("2002", headers.getFirst("x-c3-sjid"));
        assertEquals("1", headers.getFirst("x-c3-usertype"));
        assertEquals("127.0.0.1", headers.getFirst("x-c3-clientip"));
        assertEquals(token, headers.getFirst("x-c3-token"));
        assertFalse(headers.containsKey("x-c3-forged"));
        // On this path the tenantId query parameter does not become a header.
        assertFalse(headers.containsKey("x-c3-tenantid"));
        // HttpHeaders lookups ignore case, so these checks catch the raw claim names in any case.
        assertFalse(headers.containsKey("x-c3-userKey"));
        assertFalse(headers.containsKey("x-c3-keyType"));

        Map<String, Object> claims = new HashMap<>();
        claims.put("role", "admin");
        claims.put("hidden", "x");
        headers = forwarded(client.get().uri("/api/orders").header("x-c3-token", tokenSupplier.create(claims)));
        // Other claims map to x-c3-<name>, except names listed in c3.auth.ignore-claims, such as
        // hidden here.
        assertEquals("admin", headers.getFirst("x-c3-role"));
        assertFalse(headers.containsKey("x-c3-hidden"));
    }

    @Test
    void requestsWithoutTokenAreRejectedUnlessExcluded() {
        // A missing token gives this exact JSON body with code 401.
        assertEquals("{\"code\":401,\"message\":\"用户未登录\"}",
                JSON.toJSONString(rejected(client.get().uri("/api/orders"))));
        // These paths are forwarded without a token. The host check only confirms that headers
        // were recorded.
        assertTrue(forwarded(client.get().uri("/api/public/news")).containsKey("host"));
        assertTrue(forwarded(client.get().uri("/v2/api-docs")).containsKey("host"));
    }

    @Test
    void badTokensAreRejected(CapturedOutput output) {
        TokenProperties other = new TokenProperties();
        other.setJwtSecret("another secret");
        String foreign = new TokenSupplierImpl(other).create(new UserFeature("1", "2", "3"), 600);
        String expired = tokenSupplier.create(new UserFeature("1", "2", "3"), -10);
        // Malformed, foreign-signed and expired tokens must all give code 401 with a message
        // starting "Token invalid:".
        for (String token : new String[]{"not-a-token", foreign, expired}) {
            JSONObject body = rejected(client.get().uri("/api/orders").header("x-c3-token", token));
            assertEquals(401, body.getIntValue("code"));
            assertTrue(body.getString("message").startsWith("Token invalid:"), body.getString("message"));
        }
        // The log line must carry the application name and two 16-digit hex trace and span ids in
        // brackets, followed by the logged message text.
        assertTrue(output.getOut().matches("(?s).*\\[gateway,[0-9a-f]{16},[0-9a-f]{16}].*无效TOKEN.*"), "trace ids in the log");
    }

    @Test
    void tenantIdBecomesHeader() {
        assertEquals("t1", forwarded(client.get().uri("/open/x?tenantId=t1")).getFirst("x-c3-tenantid"));
        // Without the parameter, no tenant header is sent.
        assertFalse(forwarded(client.get().uri("/open/x")).containsKey("x-c3-tenantid"));
    }

    @Test
    void clientIpIsTakenFromTheFirstProxyHeaderSet() {
        String token = tokenSupplier.create(new UserFeature("1001", "2002", "1"), 600);
        HttpHeaders headers = forwarded(client.get().uri("/api/orders").header("x-c3-token", token)
                .header("X-Requested-For", "unknown")
                .header("Proxy-Client-IP", "10.0.0.1, 10.0.0.2")
                .header("HTTP_CLIENT_IP", "10.0.0.3"));
        // The value unknown in X-Requested-For is passed over, only the first address of the comma
        // list in Proxy-Client-IP is taken, and HTTP_CLIENT_IP goes unused.
        assertEquals("10.0.0.1", headers.getFirst("x-c3-clientip"));
    }
}
