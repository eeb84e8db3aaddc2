/*
 * Holds five ints, num, differDate, resultCode, noteNum and peopleNum, as independent read-write
 * properties.
 */
package com.melrero.app.model.bean;

public class MusicPrize {
    private int num;
    private int differDate;
    /**
     * Every field starts at 0, so a resultCode that was never set reads the same as one explicitly
     * set to 0.
     */
    private int resultCode;
    private int noteNum;
    private int peopleNum;

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDifferDate() {
        return differDate;
    }

    public void setDifferDate(int differDate) {
        this.differDate = differDate;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


}
