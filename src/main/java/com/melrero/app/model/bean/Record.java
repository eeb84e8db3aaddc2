/*
 * Wraps the songUserList of RecordItem entries, which stays null until setSongUserList stores one.
 */
package com.melrero.app.model.bean;

import java.util.ArrayList;

public class Record {
    private ArrayList<RecordItem> songUserList;

    public ArrayList<RecordItem> getSongUserList() {
        return songUserList;
    }

    public void setSongUserList(ArrayList<RecordItem> songUserList) {
        this.songUserList = songUserList;
    }
}
