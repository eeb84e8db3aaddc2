/*
 * Carries identifiers, a page number and an answer option as a request payload, and each
 * constructor fills a different subset of the fields. Only openId and page have accessors.
 */
package com.melrero.app.model.bean;

public class AncientUser {
    private String openId;
    private int gameId;
    private String correctOption;
    private String id;
    private int uId;
    private int page;

    /**
     * Leaves openId, id and correctOption null and page at 0.
     */
    public AncientUser(int uId, int gameId) {
        this.uId = uId;
        this.gameId = gameId;
    }

    public AncientUser(String openId, int page) {
        this.openId = openId;
        this.page = page;
    }

    public AncientUser(int uId, String openId, int gameId) {
        this.uId = uId;
        this.openId = openId;
        this.gameId = gameId;
    }

    public AncientUser(String id, int uId, int gameId, String correctOption) {
        this.id = id;
        this.uId = uId;
        this.gameId = gameId;
        this.correctOption = correctOption;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Same as the four-argument form without gameId, which stays 0.
     */
    public AncientUser(String id, int uId, String correctOption) {
        this.id = id;
        this.uId = uId;
        this.correctOption = correctOption;
    }
}
