/*
 * Holds a single reviveNum count, which is 0 until setReviveNum is called.
 */
package com.melrero.app.model.bean;

public class ContestError {
    private int reviveNum;

    public int getReviveNum() {
        return reviveNum;
    }

    public void setReviveNum(int reviveNum) {
        this.reviveNum = reviveNum;
    }
}
