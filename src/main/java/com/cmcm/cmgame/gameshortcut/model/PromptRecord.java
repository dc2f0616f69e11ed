/*
 * Plain holder for one row of the prompt table: a game id, the last time stored for it and a
 * count. It is built either empty and filled by setters or with all three values at once.
 */
package com.cmcm.cmgame.gameshortcut.model;

public class PromptRecord {

    private String gameId;
    /**
     * Stored in the TIMESTAMP column and read back with Cursor.getLong, so the long value is kept
     * as is.
     */
    private long lastTime;
    private int count;

    public PromptRecord(){}

    public PromptRecord(String gameId, long lastTime, int count) {
        this.gameId = gameId;
        this.lastTime = lastTime;
        this.count = count;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
