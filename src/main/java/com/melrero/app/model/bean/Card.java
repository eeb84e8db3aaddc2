/*
 * Mutable holder for three int values, each read and written through a plain getter and setter
 * with no validation; unset fields read as zero.
 */
package com.melrero.app.model.bean;

public class Card {
  private int drawNum;
  private int num;
  private int differDate;

  public int getDrawNum() {
    return drawNum;
  }

  public void setDrawNum(int drawNum) {
    this.drawNum = drawNum;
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
}
