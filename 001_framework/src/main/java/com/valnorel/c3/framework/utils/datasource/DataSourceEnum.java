/*
 * String keys for the master and numbered replica data sources, which DataSourceGroupUtils joins
 * to a group name.
 */
package com.valnorel.c3.framework.utils.datasource;

public class DataSourceEnum {

    public static final String SLAVE = "999999999"; //默认从库，只读
    public static final String MASTER = "0"; //默认主库，读写
    public static final String SLAVE1 = "1";
    public static final String SLAVE2 = "2";
    public static final String SLAVE3 = "3";
    public static final String SLAVE4 = "4";
    public static final String SLAVE5 = "5";
}
