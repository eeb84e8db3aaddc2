/*
 * Request payload pairing an openId with a game, a question id and a chosen option, plus paging
 * fields. The constructors set different subsets, and the remaining fields keep Java defaults of
 * null or 0.
 */
package com.melrero.app.model.bean;

public class AnswerUser {
    private String openId;
    private int gameId;
    private String correctOption;
    private String id;
    private int page;
    private int rows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    /**
     * Only openId is set; gameId and page stay 0, and id and correctOption stay null.
     */
    public AnswerUser(String openId) {
        this.openId = openId;
    }

    /**
     * Sets only id and correctOption, leaving openId null and gameId 0.
     */
    public AnswerUser(String id, String correctOption) {
        this.id = id;
        this.correctOption = correctOption;
    }

         public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public AnswerUser(String openId, int gameId) {
        this.openId = openId;
        this.gameId = gameId;
    }

    /**
     * Fills every field except page and rows, which stay 0.
     */
    public AnswerUser(String openId, String id, int gameId, String correctOption) {
        this.openId = openId;
        this.id = id;
        this.gameId = gameId;
        this.correctOption = correctOption;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


}
