/*
 * Server reply that carries a single timestamp as a long.
 */
package com.obtarel.dallah.pojo;

public class TimestampPojoModel {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
