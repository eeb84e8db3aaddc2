/*
 * Groups a User, a Question, its ruId and three ints (differDate, isUpdate and videoNum) into one
 * object. The nested User and Question are held by reference, so changes made through getAppUser
 * also show through this object.
 */
package com.melrero.app.model.bean;

public class UserInfo {
    /**
     * appUser is null until setAppUser runs.
     */
    private User appUser;
    private Question question;
    private String ruId;
    private int differDate;
    private int isUpdate;
    private int videoNum;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getRuId() {
        return ruId;
    }

    public void setRuId(String ruId) {
        this.ruId = ruId;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public User getAppUser() {
        return appUser;
    }

    public void setAppUser(User appUser) {
        this.appUser = appUser;
    }

    public int getDifferDate() {
        return differDate;
    }

    public void setDifferDate(int differDate) {
        this.differDate = differDate;
    }
}
