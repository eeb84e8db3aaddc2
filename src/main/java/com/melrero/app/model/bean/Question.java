/*
 * Read-only quiz question with three string fields; answerContent needs its own JSON parse before
 * the answers can be used.
 */
package com.melrero.app.model.bean;

/**
 * title is the song's URL; answerContent is the JSON of an AnswerContent with the four answers.
 */
public class Question {
    private String title;
    private String answerContent;
    private String correctOption;

    public String getTitle() {
        return title;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getCorrectOption() {
        return correctOption;
    }
}
