/*
 * Wraps a list of Result entries; arr is null until setArr stores a list.
 */
package com.melrero.app.model.bean;

import java.util.ArrayList;

public class AnswerContent {
    private ArrayList<Result> arr;

    public ArrayList<Result> getArr() {
        return arr;
    }

    public void setArr(ArrayList<Result> arr) {
        this.arr = arr;
    }

}
