/*
 * Three read-only counters with no setters or constructor, filled from the server's reply.
 */
package com.melrero.app.model.bean;

/**
 * The notes a reward video earned (num), the user's notes now (noteNum) and the videos watched
 * today (videoNum).
 */
public class VideoReward {
    private int noteNum;
    private int num;
    private int videoNum;

    public int getNoteNum() {
        return noteNum;
    }

    public int getNum() {
        return num;
    }

    public int getVideoNum() {
        return videoNum;
    }
}
