/*
 * Bundles a complaint's text, numeric type, image string and id, all supplied together by the
 * single constructor.
 */
package com.melrero.app.model.bean;

public class Complain {

    private String content;
    private int complaintType;
    private String complaintImg;
    /**
     * id can be set only through the constructor and has no accessor.
     */
    private int id;

    /**
     * No argument is checked, so a null content or complaintImg is stored as is.
     */
    public Complain(String content, int complaintType, String complaintImg, int id) {
        this.content = content;
        this.complaintType = complaintType;
        this.complaintImg = complaintImg;
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(int complaintType) {
        this.complaintType = complaintType;
    }

    public String getComplaintImg() {
        return complaintImg;
    }

    public void setComplaintImg(String complaintImg) {
        this.complaintImg = complaintImg;
    }
}
