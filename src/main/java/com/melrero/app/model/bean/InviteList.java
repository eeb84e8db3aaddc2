/*
 * Holds a list of Friend entries alongside a separate noteNum total; nothing here derives noteNum
 * from the list or from each Friend's own noteNum.
 */
package com.melrero.app.model.bean;

import java.util.ArrayList;

public class InviteList {
    private ArrayList<Friend> relationAppList;
    private int noteNum;
    public ArrayList<Friend> getRelationAppList() {
        return relationAppList;
    }

    public void setRelationAppList(ArrayList<Friend> relationAppList) {
        this.relationAppList = relationAppList;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }
}
