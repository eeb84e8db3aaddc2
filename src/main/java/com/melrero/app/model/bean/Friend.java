/*
 * Holds uLogo, uRealName and a noteNum count for one entry of InviteList, as plain read-write
 * properties that stay null or 0 until set.
 */
package com.melrero.app.model.bean;

public class Friend {
    private String uLogo;
    private String uRealName;
    private  int noteNum;


    public String getuLogo() {
        return uLogo;
    }

    public void setuLogo(String uLogo) {
        this.uLogo = uLogo;
    }

    public String getuRealName() {
        return uRealName;
    }

    public void setuRealName(String uRealName) {
        this.uRealName = uRealName;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }
}
