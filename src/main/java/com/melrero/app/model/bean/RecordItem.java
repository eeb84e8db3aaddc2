/*
 * Read-only revenue record; RecordAdapter shows money through MathUtils.division, so 50000 is
 * shown as 5.00 yuan.
 */
package com.melrero.app.model.bean;

/**
 * One revenue record: what it was for, the amount (1 yuan = 10000) and when.
 */
public class RecordItem {
    private String content;
    private int money;
    private String createTime;

    public String getContent() {
        return content;
    }

    public int getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
