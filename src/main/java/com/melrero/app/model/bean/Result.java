/*
 * Read-only holder with one text field and no setter or constructor.
 */
package com.melrero.app.model.bean;

/**
 * One answer of a question.
 */
public class Result {
    private String content;

    public String getContent() {
        return content;
    }
}
