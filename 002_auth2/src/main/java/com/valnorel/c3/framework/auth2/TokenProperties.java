package com.valnorel.c3.framework.auth2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Token配置实体类
 */
@Data
@ConfigurationProperties(prefix = "c3.auth")
public class TokenProperties {

    /**
     * Token签名密钥
     */
    @ToString.Exclude
    private String jwtSecret;

    /**
     * Token解析结果缓存器容量
     */
    private int cacheMaxCapacity;

    /**
     * Token过期时间(秒)
     */
    private int expireSeconds;

    /**
     * 必须包含的Claim配置
     */
    private List<ClaimConfig> requiredClaims = new ArrayList<>();

    /**
     * 默认允许的claim名称列表
     */
    private Set<String> defaultAllowClaims = new HashSet<>();

    /**
     * 忽略的claim名称列表
     */
    private Set<String> ignoreClaims = new HashSet<>();

    /**
     * Claim属性配置实体类
     */
    @Data
    @EqualsAndHashCode
    @ToString
    public static class ClaimConfig {

        /**
         * 目标属性名
         */
        private String name;

        /**
         * 目标属性的来源字段名称列表
         */
        private Set<String> keys;
    }
}
