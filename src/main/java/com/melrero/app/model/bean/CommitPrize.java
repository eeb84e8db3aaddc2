/*
 * Holds drawNum, money, isAd and auId as plain read-write properties with no checks; the ints read
 * 0 and auId reads null until their setters run.
 */
package com.melrero.app.model.bean;

public class CommitPrize {
    private int drawNum;
    private int money;
    private int isAd;
    private String auId;

    public int getDrawNum() {
        return drawNum;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public String getAuId() {
        return auId;
    }

    public void setAuId(String auId) {
        this.auId = auId;
    }
}
