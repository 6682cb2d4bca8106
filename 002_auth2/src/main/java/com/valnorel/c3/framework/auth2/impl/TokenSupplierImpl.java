/*
 * Signs and verifies HMAC256 JWTs and caches each verified token's claim map in an LRU map keyed
 * by the raw token string. On verify, each claim is converted by a per-name converter to a date,
 * long or int, and to a string otherwise. A JSON "payload" claim is flattened into string entries,
 * and required claims the token lacks are filled from their configured source keys. Every create
 * method ends in createToken, which writes each non-null entry as a string claim and then sets the
 * expiry and issue times.
 */
package com.valnorel.c3.framework.auth2.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.JWTVerifier;
import com.valnorel.c3.framework.auth2.TokenProperties;
import com.valnorel.c3.framework.auth2.TokenSupplier;
import com.valnorel.c3.framework.auth2.UserFeature;
import com.valnorel.c3.framework.utils.LRULinkedHashMap;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.NonNull;

public class TokenSupplierImpl implements TokenSupplier {

    private static final Logger logger = LoggerFactory.getLogger(TokenSupplierImpl.class);

    /**
     * Claim names that get typed converters in the constructor; PAYLOAD names the claim holding a
     * serialized object, and EXPIRE is the lifetime property read from that object.
     */
    private static final String EXP = "exp", IAT = "iat", SJID = "sjid", AGENTID = "agentid",
            STOREID = "storeid", SUPPLIERID = "supplierid", USERTYPE = "usertype",PAYLOAD="payload",EXPIRE="expire";


    private class TokenClaims extends JSONObject {

        /**
         * Looks up a converter by claim name and falls back to the string form, so "sjid" becomes
         * a Long, "usertype" an Integer, "exp" a Date, and any unregistered name a String.
         */
        private Object getClaimValue(@NonNull String name, @NonNull Claim claim) {
            return Optional.of(claim)
                    .map(cl -> claimSupplierMap.get(name))
                    .map(supplier -> supplier.apply(claim))
                    .orElseGet(claim::asString);
        }

        private void addPayload(String payload) {
            if (StringUtils.isEmpty(payload)) {
                logger.debug("Payload empty: {}",payload);
                return;
            }
            // Each non-null field becomes a top-level entry as a string, so {"expire":3600} yields
            // "expire" -> "3600"; text that is not a JSON object is only logged and adds nothing.
            try {
                JSON.parseObject(payload)
                        .forEach((name, value) -> {
                            if (Objects.nonNull(value)) {
                                put(name,String.valueOf(value));
                            }
                        });
            }catch (Exception e){
                logger.info("Payload parse error:"+payload,e);
            }
        }

        /**
         * The payload claim is routed before the ignore check, because PAYLOAD is also in
         * ignoreClaims and would otherwise be dropped.
         */
        private void add(String name, Claim claim) {
            if (PAYLOAD.equals(name)) {
                addPayload(claim.asString());
            } else if (Objects.nonNull(claim) &&
                !ignoreClaims.contains(name)) {
                put(name, getClaimValue(name, claim));
            }
        }
    }

    /**
     * Both the converters and the ignore set are filled once in the constructor and only read
     * afterwards.
     */
    private final Map<String, Function<Claim, Object>>
            claimSupplierMap = new HashMap<>();
    private final Set<String> ignoreClaims = new HashSet<>();

    private LRULinkedHashMap<String, JSONObject> tokenMap;
    private JWTVerifier jwtVerifier;
    private Algorithm algorithm;
    private TokenProperties tokenProperties;

    // 用来源字段中第一个非空的值补齐缺失的claim
    private void replaceClaim(TokenClaims tokenClaims,
                              String name, Set<String> keys) {
        if (CollectionUtils.isNotEmpty(keys)) {
            // Every key is visited, but putIfAbsent keeps the first non-null value, so the Set's
            // iteration order decides which source wins.
            keys.forEach(key -> {
                Object value = tokenClaims.get(key);
                if (Objects.nonNull(value)) {
                    tokenClaims.putIfAbsent(name, value);
                }
            });
        }
    }

    public TokenSupplierImpl(TokenProperties tokenProperties) {
        logger.info("Token配置: {}", tokenProperties);
        this.algorithm = Algorithm.HMAC256(tokenProperties.getJwtSecret());
        this.jwtVerifier = JWT.require(algorithm).build();
        // A capacity of zero or less falls back to 10000 cached tokens.
        int maxCapacity = tokenProperties.getCacheMaxCapacity() > 0 ? tokenProperties.getCacheMaxCapacity() : 10000;
        this.tokenMap = new LRULinkedHashMap<>(maxCapacity);
        this.tokenProperties = tokenProperties;
        claimSupplierMap.put(EXP, Claim::asDate);
        claimSupplierMap.put(IAT, Claim::asDate);
        claimSupplierMap.put(SJID, Claim::asLong);
        claimSupplierMap.put(AGENTID, Claim::asLong);
        claimSupplierMap.put(STOREID, Claim::asLong);
        claimSupplierMap.put(SUPPLIERID, Claim::asLong);
        claimSupplierMap.put(USERTYPE, Claim::asInt);
        ignoreClaims.add(PAYLOAD);
    }

    @Override
    public JSONObject verify(String token) {
        // A cached entry is reused only while its exp is still in the future; otherwise the token
        // goes through full verification again.
        if (tokenMap.containsKey(token) && !isExpired(token)) {
            return tokenMap.get(token);
        }
        // The auth0 verifier checks the signature and expiry and throws on failure, so an expired
        // or tampered token never reaches the cache.
        DecodedJWT jwt = jwtVerifier.verify(token);
        if (Objects.nonNull(jwt)) {
            TokenClaims tokenClaims = new TokenClaims();
            jwt.getClaims().forEach(tokenClaims::add);

            // Required claims are filled only after all token claims are loaded, so source keys
            // can come from flattened payload fields.
            tokenProperties.getRequiredClaims().forEach(claim -> {
                if (!tokenClaims.containsKey(claim.getName())) {
                    logger.debug("替换旧token中的参数: {}", claim);
                    replaceClaim(tokenClaims, claim.getName(), claim.getKeys());
                }
            });
            tokenMap.put(token, tokenClaims);
        }
        return tokenMap.get(token);
    }

    /**
     * Decodes without checking the signature; a token without exp never counts as expired here.
     */
    private static boolean isExpired(String token) {
        Date expiresAt = JWT.decode(token).getExpiresAt();
        return Objects.nonNull(expiresAt) && !expiresAt.after(new Date());
    }

    /**
     * Treats the local date-time as being in the JVM's default time zone.
     */
    private static Date asDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    private String createToken(JSONObject claims) {
        JWTCreator.Builder builder = JWT.create();
        if (MapUtils.isNotEmpty(claims)) {
            claims.forEach((name, value) -> {
                if (Objects.nonNull(value)) {
                    builder.withClaim(name, claims.getString(name));
                }
            });
        }
        // An explicit exp (a Date from the payload-based create) wins; otherwise the token lives
        // for the configured expireSeconds.
        if (claims.containsKey(EXP)) {
            builder.withExpiresAt(claims.getDate(EXP));
        } else {
            LocalDateTime expireAt = LocalDateTime.now().plusSeconds(tokenProperties.getExpireSeconds());
            builder.withExpiresAt(asDate(expireAt));
        }
        // The issue time is always the signing moment, whatever the claims held.
        builder.withIssuedAt(new Date());
        return builder.sign(algorithm);
    }

    @Override
    public <T> String create(JSONObject claims, T payload) {
        // The payload must serialize to an object that has an "expire" property; it gives the
        // lifetime in seconds, so 3600 sets exp one hour ahead.
        JSONObject json =(JSONObject) JSON.toJSON(payload);
        long expireSeconds = json.getLong(EXPIRE);
        claims = Objects.isNull(claims) ? new JSONObject() : claims;
        claims.put(EXP, asDate(LocalDateTime.now().plusSeconds(expireSeconds)));
        // The whole payload is carried as one JSON string claim, which verify later flattens back
        // into separate entries.
        claims.put(PAYLOAD,json.toJSONString());
        return create(claims);
    }

    @Override
    public String create(UserFeature feature, long maxAge) {
        // The lifetime goes through the feature's expire property, because the two-argument create
        // reads it from there.
        feature.setExpire(maxAge);
        return this.create(null,feature);
    }

    @Override
    public <T> String create(T claims) {
        // A JSONObject is signed as it is; any other object is first converted to JSON, so its
        // properties become claims.
        if (claims instanceof JSONObject) {
            return createToken((JSONObject) claims);
        }
        return createToken((JSONObject) JSON.toJSON(claims));
    }

    @Override
    public <T> T verify(String token, Class<T> clazz) {
        // Converts the cached claim map, including flattened payload fields, into the target
        // class.
        return this.verify(token).toJavaObject(clazz);
    }
}
