/*
 * Tests TokenSupplierImpl, which signs claims into JWTs with a configured secret and verifies
 * tokens back into claim maps or UserFeature objects. A shared helper builds each supplier from
 * TokenProperties with a 600-second expiry and one required claim, so tests vary only the secret
 * and the cache size. The cases cover claim mapping, default and explicit expiry, rejection of
 * tokens signed with another secret or already expired, and least-recently-used eviction from the
 * cache of verified tokens.
 */
package com.valnorel.c3.framework.auth2.impl;

import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.c3.framework.auth2.UserFeature;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TokenSupplierImplTest {

    private static TokenSupplierImpl supplier(String secret, int cacheMaxCapacity) {
        // Declares a required claim named agentid filled from the userKey key. The first test
        // shows it carrying the same value as userKey.
        TokenProperties.ClaimConfig agentid = new TokenProperties.ClaimConfig();
        agentid.setName("agentid");
        agentid.setKeys(Collections.singleton("userKey"));
        TokenProperties properties = new TokenProperties();
        properties.setJwtSecret(secret);
        properties.setExpireSeconds(600);
        properties.setCacheMaxCapacity(cacheMaxCapacity);
        properties.getRequiredClaims().add(agentid);
        return new TokenSupplierImpl(properties);
    }

    @Test
    void userFeatureTokenIsCreatedAndVerified() {
        TokenSupplierImpl supplier = supplier("secret", 0);
        // The UserFeature arguments come back as userKey, merchantId and userType, and 600 is the
        // expiry in seconds.
        String token = supplier.create(new UserFeature("1001", "2002", "1"), 600);

        JSONObject claims = supplier.verify(token);
        assertEquals("1001", claims.get("userKey"));
        assertEquals("2002", claims.get("merchantId"));
        assertEquals("1001", claims.get("agentid"));
        assertFalse(claims.containsKey("payload"));
        // exp and iat come back as Date objects, not as numbers.
        assertInstanceOf(Date.class, claims.get("exp"));
        assertInstanceOf(Date.class, claims.get("iat"));

        UserFeature feature = supplier.verify(token, UserFeature.class);
        assertEquals("1001", feature.getUserKey());
        assertEquals("2002", feature.getMerchantId());
        assertEquals("1", feature.getUserType());
        assertEquals(600, feature.getExpire());
    }

    @Test
    void claimsTokensExpireAtTheirExpOrAfterTheConfiguredSeconds() {
        TokenSupplierImpl supplier = supplier("secret", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("role", "admin");
        map.put("empty", null);
        JSONObject claims = supplier.verify(supplier.create(map));
        assertEquals("admin", claims.get("role"));
        // A claim whose value is null is left out of the token.
        assertFalse(claims.containsKey("empty"));
        long expiresIn = ((Date) claims.get("exp")).getTime() - System.currentTimeMillis();
        // A map without exp gets the configured 600 seconds. The lower bound allows for elapsed
        // time and for exp being kept in whole seconds, which can place it up to a second earlier.
        assertTrue(expiresIn > 590_000 && expiresIn <= 600_000, "expires in " + expiresIn);

        // exp is built on a whole second because JWT stores it in seconds. A Date with
        // milliseconds would not compare equal after the round trip.
        Date exp = new Date((System.currentTimeMillis() / 1000 + 60) * 1000);
        JSONObject withExp = new JSONObject();
        withExp.put("exp", exp);
        assertEquals(exp, supplier.verify(supplier.create(withExp)).get("exp"));
    }

    @Test
    void foreignOrExpiredTokensAreRejected() {
        TokenSupplierImpl supplier = supplier("secret", 0);
        String foreign = supplier("another", 0).create(new UserFeature("1", "2", "3"), 600);
        assertThrows(SignatureVerificationException.class, () -> supplier.verify(foreign));
        // A negative lifetime of -10 seconds yields a token that is already expired.
        String expired = supplier.create(new UserFeature("1", "2", "3"), -10);
        assertThrows(TokenExpiredException.class, () -> supplier.verify(expired));
    }

    @Test
    void verifiedTokensAreCachedAndTheLeastRecentlyUsedIsDropped() {
        // The cache holds two verified tokens.
        TokenSupplierImpl supplier = supplier("secret", 2);
        String first = supplier.create(new UserFeature("1", "1", "1"), 600);
        String second = supplier.create(new UserFeature("2", "2", "2"), 600);
        String third = supplier.create(new UserFeature("3", "3", "3"), 600);

        JSONObject firstClaims = supplier.verify(first);
        JSONObject secondClaims = supplier.verify(second);
        // The cache now holds first and second. Verifying first again returns the cached instance
        // and makes first the most recently used.
        assertSame(firstClaims, supplier.verify(first));
        // Adding third evicts second, the least recently used entry.
        supplier.verify(third);

        assertSame(firstClaims, supplier.verify(first));
        // second is verified anew, so a different object comes back, while first is still served
        // from the cache.
        assertNotSame(secondClaims, supplier.verify(second));
    }
}
