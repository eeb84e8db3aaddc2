/*
 * Bundles one Question with gameMoney, num and a ruId string; UserInfo pairs a Question with a
 * ruId the same way.
 */
package com.melrero.app.model.bean;

public class Topic {
    private int gameMoney;
    /**
     * question stays null until setQuestion is called, so getQuestion may return null.
     */
    private Question question;
    private int num;
    private String ruId;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGameMoney() {
        return gameMoney;
    }

    public void setGameMoney(int gameMoney) {
        this.gameMoney = gameMoney;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getRuId() {
        return ruId;
    }

    public void setRuId(String ruId) {
        this.ruId = ruId;
    }
}
