/*
 * Static helpers that parse a JSON string into a CanalMessage with a JSONObject payload and then
 * test that message's type and table name, both ignoring case.
 */
package com.valnorel.c3.framework.utils.canal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CanalUtils {

    private static final Logger logger = LoggerFactory.getLogger(CanalUtils.class);

    public static boolean checkMessage(CanalMessage<?> message, CanalMessageEnum messageEnum) {
        // A null message type gives false, since equalsIgnoreCase returns false for null.
        return messageEnum.name().equalsIgnoreCase(message.getType());
    }

    public static boolean checkTableName(CanalMessage<?> message, String tableName) {
        // A null or empty table name never matches any message.
        if (StringUtils.isEmpty(tableName)) {
            return false;
        }
        return tableName.equalsIgnoreCase(message.getTableName());
    }

    public static CanalMessage<JSONObject> parseMessage(String message) {
        try {
            return JSON.parseObject(message, new TypeReference<CanalMessage<JSONObject>>() {});
        } catch (Exception e) {
            logger.error("解析消息异常:"+message, e);
            // Parse failures are logged with the raw text and returned as null, so callers must
            // check for null.
            return null;
        }
    }
}
