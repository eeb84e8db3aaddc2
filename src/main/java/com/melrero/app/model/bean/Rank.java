/*
 * Bean pairing one user RankItem with a list of RankItem entries, both null until set.
 */
package com.melrero.app.model.bean;

import java.util.ArrayList;

public class Rank {
  private RankItem userRank;
  private ArrayList<RankItem> rankList;

  public RankItem getUserRank() {
    return userRank;
  }

  public void setUserRank(RankItem userRank) {
    this.userRank = userRank;
  }

  public ArrayList<RankItem> getRankList() {
    return rankList;
  }

  /**
   * Keeps the caller's list itself, not a copy, so later edits to it appear here.
   */
  public void setRankList(ArrayList<RankItem> rankList) {
    this.rankList = rankList;
  }

  @Override public String toString() {
    return "Rank{" + "userRank=" + userRank + ", rankList=" + rankList + '}';
  }
}
