package com.valnorel.c3.framework.auth2;

import com.alibaba.fastjson.JSONObject;

/**
 * Token解析创建用工具
 */
public interface TokenSupplier {

    /**
     * 将Token中的Claims解码为JSONObject
     *
     * @param token 带校验的token
     * @return 从Token中提取出来的Claims
     */
    JSONObject verify(String token);

    /**
     * 将T对象中的属性添加到Token进行签名
     * <p>
     * 包括Header,Claim属性,过期时间等等
     *
     * @param claims 创建签名所需的参数信息
     * @return JWT签名字符串
     */
    <T> String create(T claims);

    /**
     * 将Token中包含的Claim属性解码为T对象
     *
     * @param token 带校验的token
     * @param clazz 解码的目标类
     * @return 从Token中提取出来的Claims封装为clazz对象
     */
    <T> T verify(String token, Class<T> clazz);

    /**
     * 将载荷对象中的内容添加到claims中进行签名
     *
     * @param payload 带签名内容的对象
     * @return JWT签名字符串
     */
    <T> String create(JSONObject claims, T payload);

    /**
     * 将用户特征信息作为载荷进行签名
     *
     * @param feature 用户特征信息
     * @param maxAge  有效时长(秒)
     * @return JWT签名字符串
     */
    String create(UserFeature feature, long maxAge);

}
