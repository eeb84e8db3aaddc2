/*
 * Carries two integer amounts, money and doubleMoney, each read and written on its own; nothing
 * here derives doubleMoney from money.
 */
package com.melrero.app.model.bean;

public class DoubleReward {
    private int money;
    private int doubleMoney;

    public int getDoubleMoney() {
        return doubleMoney;
    }

    public void setDoubleMoney(int doubleMoney) {
        this.doubleMoney = doubleMoney;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
