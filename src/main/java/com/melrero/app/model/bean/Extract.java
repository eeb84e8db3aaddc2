/*
 * Pairs money with userId, both set once by the constructor.
 */
package com.melrero.app.model.bean;

public class Extract {
    private int money;
    private int userId;

    public Extract(int money, int userId) {
        this.money = money;
        this.userId = userId;
    }
}
