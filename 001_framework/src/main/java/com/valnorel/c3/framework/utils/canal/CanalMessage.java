/*
 * Flat change message read by fastjson: the JSON field table fills tableName, and the rows arrive
 * as a typed list.
 */
package com.valnorel.c3.framework.utils.canal;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.Data;

/**
 * Canal flat message
 */
@Data
public class CanalMessage<T> {

    private String type;

    @JSONField(name = "table")
    private String tableName;

    private List<T> data;
}
