/*
 * Unlike the other beans, this one is built in code through its constructor. index is already a
 * display string, while noteNum is an int that InviteAdapter turns into text.
 */
package com.melrero.app.model.bean;

/**
 * One row of the invite rank: rank number, avatar url and note count.
 */
public class RankItem {
    private String index;
    private String logo;
    private int noteNum;

    public RankItem(String index, String logo, int noteNum) {
        this.index = index;
        this.logo = logo;
        this.noteNum = noteNum;
    }

    public String getIndex() {
        return index;
    }

    public String getLogo() {
        return logo;
    }

    public int getNoteNum() {
        return noteNum;
    }
}
