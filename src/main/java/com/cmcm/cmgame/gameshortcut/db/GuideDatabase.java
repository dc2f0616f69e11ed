/*
 * Keeps one prompt record per game in a single SQLite table keyed by gameId, holding a last time
 * and a count. queryByGameId turns the matching row into a PromptRecord and saveRecord writes a
 * record back. Each method opens a database handle and closes it in its finally block, and
 * exceptions raised inside their try blocks are logged, not rethrown.
 */
package com.cmcm.cmgame.gameshortcut.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gameshortcut.model.PromptRecord;

public class GuideDatabase extends SQLiteOpenHelper {

    public GuideDatabase(Context context) {
        // Names the database file and sets schema version 1; onCreate runs only when that file
        // does not exist yet.
        super(context, "cmgame_shortcut_guide.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // gameId is the primary key, so a game has at most one row, and saveRecord relies on that
        // to overwrite rather than add rows.
        String create = "CREATE TABLE IF NOT EXISTS prompt_info(" +
                "gameId VARCHAR(64) PRIMARY KEY, "
                + "lastTime TIMESTAMP, "
                + "count INTEGER)";
        sqLiteDatabase.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * 查询游戏对应的提示记录
     */
    public PromptRecord queryByGameId(String gameId) {
        // Stays null both when no row matches and when the read fails, so callers cannot tell
        // those two cases apart.
        PromptRecord result = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String[] columns = {"gameId", "lastTime", "count"};
            db = getReadableDatabase();
            cursor = db.query("prompt_info", columns, "gameId=?", new String[]{gameId}, null, null, null);
            // moveToFirst is false on an empty result, and the primary key allows at most one row,
            // so only the first row is read.
            if (cursor.moveToFirst()) {
                result = new PromptRecord();
                result.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
                result.setLastTime(cursor.getLong(cursor.getColumnIndex("lastTime")));
                result.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            }
        } catch (Exception e) {
            GameLog.error("GameShortcutSQLite", "queryWithGameId 异常", e);
        } finally {
            // Cursor and database are closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 保存提示记录
     */
    public void saveRecord(PromptRecord record) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("gameId", record.getGameId());
            values.put("lastTime", record.getLastTime());
            values.put("count", record.getCount());
            // replace inserts the row, or deletes the existing row with the same gameId and
            // inserts the new one, so saving a game twice still leaves a single row.
            db.replace("prompt_info", null, values);
        } catch (Exception e) {
            GameLog.info("GameShortcutSQLite", "insert异常：" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
