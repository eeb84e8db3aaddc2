/*
 * Represents an account's profile and balances: the identifiers openId, unionId and id, display
 * fields, several int counters and a paging number. The three constructors each seed one
 * identifier, or openId together with isNew. Every other field keeps its Java default until a
 * setter runs. UserInfo and AnswerContest embed it as a nested object.
 */
package com.melrero.app.model.bean;

public class User {
    private String openId;
    private String realName;
    private String userLogo;
    /**
     * money and userMoney are separate fields with separate accessors, and nothing here keeps them
     * equal.
     */
    private int money;
    private int totalNum;
    private int noteNum;
    private String unionId;
    private int isNew;
    private int id;
    private int page;
    private int userMoney;
    private int collarNum;

    public int getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(int userMoney) {
        this.userMoney = userMoney;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Sets only the numeric id; openId stays null.
     */
    public User(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User(String openId) {
        this.openId = openId;
    }

    /**
     * Leaves id and page at 0, along with all the counters.
     */
    public User(String openId, int isNew) {
        this.openId = openId;
        this.isNew = isNew;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getCollarNum() {
        return collarNum;
    }

    public void setCollarNum(int collarNum) {
        this.collarNum = collarNum;
    }

    /**
     * Prints only openId, realName, userLogo, money, noteNum, unionId and isNew, leaving out id,
     * page, totalNum, userMoney and collarNum. A new field appears in the output only if it is
     * added to this chain.
     */
    @Override
    public String toString() {
        return "User{" +
                "openId='" + openId + '\'' +
                ", realName='" + realName + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", money=" + money +
                ", noteNum=" + noteNum +
                ", unionId='" + unionId + '\'' +
                ", isNew=" + isNew +
                '}';
    }
}
