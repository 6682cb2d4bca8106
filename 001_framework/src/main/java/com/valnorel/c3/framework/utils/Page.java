/*
 * Mutable paging holder carrying the total count, the current page's records, the page number
 * (default 1) and the page size (default 10).
 */
package com.valnorel.c3.framework.utils;

import java.io.Serializable;
import java.util.List;

public class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;

    /**
     * Transient, so Java serialization drops the records and a deserialized Page returns null from
     * getRecords.
     */
    private transient List<?> records;

    public void setTotal(final int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(final List<?> records) {
        this.records = records;
    }

    public List<?> getRecords() {
        return records;
    }

    private int current = 1;

    public void setCurrent(final int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    private int size = 10;

    public void setSize(final int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

}
