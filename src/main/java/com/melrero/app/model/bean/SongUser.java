/*
 * Pairs id with either userId or correctOption; whichever field a constructor omits stays 0 or
 * null.
 */
package com.melrero.app.model.bean;

public class SongUser {
    private String id;
    private int userId;
    private String correctOption;

    public SongUser(String id, int userId) {
        this.id = id;
        this.userId = userId;
    }

    public SongUser(String id, String correctOption) {
        this.id = id;
        this.correctOption = correctOption;
    }
}
