/*
 * Groups a single Game, a User and an ArrayList of Game entries. All three start null, and each
 * setter stores the reference it is given.
 */
package com.melrero.app.model.bean;

import java.util.ArrayList;

public class AnswerContest {
    private Game tGame;
    private User user;
    private ArrayList<Game> gameList;

    public Game gettGame() {
        return tGame;
    }

    public void settGame(Game tGame) {
        this.tGame = tGame;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Game> getGameLists() {
        return gameList;
    }

    public void setGameLists(ArrayList<Game> gameList) {
        this.gameList = gameList;
    }
}
