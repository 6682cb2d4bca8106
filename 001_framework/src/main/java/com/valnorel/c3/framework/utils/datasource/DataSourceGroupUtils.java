/*
 * Holds per-thread routing state for choosing a data source: a group, looked up from a tenant and
 * platform map or falling back to a shared default, and a key within that group. getDataSourceKey
 * combines the two into the name to route to. Callers set the group and key before data access and
 * should clear both afterwards, because thread-local values persist on pooled threads.
 */
package com.valnorel.c3.framework.utils.datasource;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public final class DataSourceGroupUtils {

    private static final Logger logger = LoggerFactory.getLogger(DataSourceGroupUtils.class);

    public static final String UNDERLINE = "_";

    /**
     * Maps "tenantId:platform" to a group name, and setDataSourceGroupMap replaces the whole map
     * rather than merging.
     */
    private static Map<String, String> dataSourceGroupMap = new HashMap<>(200);

    private static String defaultGroup;

    private static final ThreadLocal<String> DATA_SOURCE_KEY = new ThreadLocal<>();

    private static final ThreadLocal<String> DATA_SOURCE_GROUP = new ThreadLocal<>();

    private DataSourceGroupUtils() {

    }

    public static String getDataSourceGroup() {
        return Optional.ofNullable(DATA_SOURCE_GROUP.get()).orElse(defaultGroup);
    }

    public static String getDataSourceKey() {
        String dataSourceKey = DATA_SOURCE_KEY.get();
        // With group "g1", key "0" gives "g1", key "2" gives "g1_2", and an unset key gives "g1".
        if (DataSourceEnum.MASTER.equalsIgnoreCase(dataSourceKey)) {
            return getDataSourceGroup();
        } else if (!StringUtils.isEmpty(dataSourceKey)) {
            return getDataSourceGroup() + UNDERLINE + dataSourceKey;
        } else {
            return getDataSourceGroup();
        }
    }

    public static void setDataSourceGroup(String tenantId, String platform) {
        String key = tenantId + ":" + platform;
        String group = dataSourceGroupMap.get(key);
        // An unmapped pair stores null, so getDataSourceGroup then falls back to the default
        // group.
        if (StringUtils.isEmpty(group) && logger.isTraceEnabled()) {
            logger.trace("没有匹配到数据源，使用默认数据源： {} {}", tenantId, platform);
        }
        setDataSourceGroup(group);
    }

    public static void setDataSourceGroup(String group) {
        DATA_SOURCE_GROUP.set(group);
    }

    public static void setDataSourceKey(String key) {
        DATA_SOURCE_KEY.set(key);
    }

    public static void clearDataSourceKey() {
        DATA_SOURCE_KEY.remove();
    }

    public static void clearDataSourceGroup() {
        DATA_SOURCE_GROUP.remove();
    }

    public static void setDataSourceGroupMap(final Map<String, String> dataSourceGroupMap) {
        DataSourceGroupUtils.dataSourceGroupMap = dataSourceGroupMap;
    }

    public static void setDefaultGroup(final String defaultGroup) {
        DataSourceGroupUtils.defaultGroup = defaultGroup;
    }
}
