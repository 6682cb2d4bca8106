/*
 * Holds a user's key, merchant, type and token timing, with Lombok's @Data generating accessors,
 * equals, hashCode and toString.
 */
package com.valnorel.c3.framework.auth2;

import lombok.Data;

@Data
public class UserFeature {

    public UserFeature(){}

    /**
     * The first argument becomes userKey and the second becomes merchantId. keyType stays "userid"
     * and the other fields keep their defaults.
     */
    public UserFeature(String agentid, String sjid, String userType) {
        this.merchantId = sjid;
        this.userKey = agentid;
        this.userType = userType;
    }
    private String keyType="userid";
    private String userKey;//用户id
    private String merchantId;//商户id
    private String storeRegionId;//门店或供应商
    private String userType;//用户类型
    private long expire;//过期时间
    private String other;
    private long tokenTime;//token的生成时间
}
