/*
 * Upgrades the greenDAO schema while keeping the rows of the tables passed in. migrate runs four
 * steps in a fixed order: generateTempTables copies each listed table into a NAME_TEMP table,
 * DaoMaster drops all tables and recreates them from the current entity definitions, and
 * restoreData copies the rows back and drops each temp table. History rows take a separate path
 * that reads every row into HistoryVideo objects and reinserts them value by value. One shared
 * instance is reached through getInstance, and the class keeps no state between calls.
 */
package com.galmevel.module_base_component.data.db.config

import android.database.Cursor
import android.database.DatabaseUtils
import android.text.TextUtils
import android.util.Log
import com.galmevel.module_base_component.data.db.table.DaoMaster
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideoDao
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.internal.DaoConfig

class MigrationHelper {
    /**
     * The order is required: the temp copies must exist before dropAllTables runs, and restoreData
     * needs the new empty tables. This method does no rollback of its own if a step throws partway
     * through.
     */
    fun migrate(db: Database, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        generateTempTables(db, *daoClasses)
        // Passing true drops with IF EXISTS, so tables missing from the old schema don't fail.
        // createAllTables(false) issues plain CREATE TABLE, which works only because every table
        // was just dropped.
        DaoMaster.dropAllTables(db, true)
        DaoMaster.createAllTables(db, false)
        restoreData(db, *daoClasses)
    }

    /** * 生成副本表 */
    @Suppress("UNCHECKED_CAST")
    private fun generateTempTables(db: Database, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        for (i in daoClasses.indices) {
            // DaoConfig takes the table name and properties from the DAO class, so they describe
            // the new schema, not the old database.
            val daoConfig = DaoConfig(db, daoClasses[i] as Class<out AbstractDao<*, out Any>>)
            val tableName = daoConfig.tablename
            // A table named X gets the copy X_TEMP, and an existing table with that name would
            // make the CREATE fail.
            val tempTableName = daoConfig.tablename + "_TEMP"
            val selectColumns = ArrayList<String>()
            //组装数据表创建语句
            val createFromTableBuilder = StringBuilder()
            // For example, with _id (Long, primary key) and TITLE (String) present in both
            // versions, the statement becomes CREATE TABLE X_TEMP (_id INTEGER PRIMARY KEY,TITLE
            // TEXT);
            createFromTableBuilder.append("CREATE TABLE ").append(tempTableName).append(" (")
            var separator = ""
            //获取相应数据表的字段，遍历组装字段
            for (j in daoConfig.properties.indices) {
                val columnName = daoConfig.properties[j].columnName
                // Only columns present in both the new entity and the old table are kept, and the
                // old table's columns are queried again for each property.
                if (getColumns(db, tableName).contains(columnName)) {
                    selectColumns.add(columnName)
                    var type: String? = null
                    // If getTypeByClass throws, type stays null, and the builder appends the word
                    // null as the column's type.
                    try {
                        type = getTypeByClass(daoConfig.properties[j].type)
                    } catch (ex: Exception) {
                    }
                    createFromTableBuilder.append(separator).append(columnName).append(" ").append(type)
                    // The primary-key flag comes from the new entity definition, not from the old
                    // table.
                    if (daoConfig.properties[j].primaryKey) {
                        createFromTableBuilder.append(" PRIMARY KEY")
                    }
                    // The separator is empty before the first kept column and a comma after it, so
                    // the list has no leading comma.
                    separator = ","
                }
            }
            createFromTableBuilder.append(");")
            //执行组装的语句
            db.execSQL(createFromTableBuilder.toString())
            //拷贝数据库
            val insertTableStringBuilder = StringBuilder()
            // The same column list is used on both sides, so values line up by position, and
            // columns no longer in the entity are not copied.
            insertTableStringBuilder.append("INSERT INTO ").append(tempTableName).append(" (")
            insertTableStringBuilder.append(TextUtils.join(",", selectColumns))
            insertTableStringBuilder.append(") SELECT ")
            insertTableStringBuilder.append(TextUtils.join(",", selectColumns))
            insertTableStringBuilder.append(" FROM ").append(tableName).append(";")
            db.execSQL(insertTableStringBuilder.toString())
        }
    }

    /**
     * 数据恢复
     * @param db
     * @param daoClasses
     */
    @Suppress("UNCHECKED_CAST")
    fun restoreData(db: Database, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        // This relies on generateTempTables having run for the same classes, because every branch
        // reads X_TEMP and then drops it.
        for (i in daoClasses.indices) {
            val daoConfig = DaoConfig(db, daoClasses[i] as Class<out AbstractDao<*, out Any>>)
            val tableName = daoConfig.tablename
            val tempTableName = daoConfig.tablename + "_TEMP"
            //历史记录表单独迁移
            if (daoClasses[i] == HistoryVideoDao::class.java) {
                migrateHistoryVideoTable(db, tempTableName, tableName)
            } else {
                //获取相应数据表的字段，遍历组装字段
                val columns = ArrayList<String>()
                for (j in daoConfig.properties.indices) {
                    columns.add(daoConfig.properties[j].columnName)
                }
                //字段交集
                val columns1 = ArrayList<String>()
                // The intersection is the new entity's columns that also exist in the temp copy.
                // Columns added in the new schema are left out of the INSERT.
                columns.filter { getColumns(db, tempTableName).contains(it) }.forEach { columns1.add(it) }
                // The insert and select lists are identical, so each value goes to the column of
                // the same name.
                val insertColumns = TextUtils.join(",", columns1)
                val selectColumns = TextUtils.join(",", columns1)
                //组装数据恢复的语句

                val dropTableStringBuilder = StringBuilder()
                //删除表
                dropTableStringBuilder.append("DROP TABLE ").append(tempTableName)

                //恢复数据
                db.execSQL("INSERT INTO " + tableName + " (" + insertColumns + ") SELECT " + selectColumns + " FROM " + tempTableName + ";")
                //执行组装的语句删除表
                db.execSQL(dropTableStringBuilder.toString())
            }
        }
    }

    //历史记录升级时处理数据
    private fun migrateHistoryVideoTable(db: Database, tempTableName: String, tableName: String?) {
        // All rows are collected first, so the cursor is closed before any insert runs.
        val lists = ArrayList<HistoryVideo>()
        val cursor: Cursor = db.rawQuery("SELECT * FROM $tempTableName", null)
        try {
            // Any exception in this loop ends the reading, but the rows already collected are
            // still reinserted below.
            while (cursor.moveToNext()) {
                val historyVideo = HistoryVideo()
                historyVideo.showId = cursor.getLong(cursor.getColumnIndex("_id"))
                historyVideo.videoId = cursor.getInt(cursor.getColumnIndex("VIDEO_ID"))
                historyVideo.videoType = cursor.getInt(cursor.getColumnIndex("VIDEO_TYPE"))
                historyVideo.title = cursor.getString(cursor.getColumnIndex("TITLE"))
                historyVideo.tag = cursor.getString(cursor.getColumnIndex("TAG"))
                historyVideo.imageX = cursor.getString(cursor.getColumnIndex("IMAGE_X"))
                historyVideo.imageY = cursor.getString(cursor.getColumnIndex("IMAGE_Y"))
                // These defaults apply when the old table predates the columns read in the guarded
                // block below.
                var lastPlayPosition: Long = 0
                var publishYear: String? = null
                var director: String? = null
                var videoCategory: String? = null
                var country: String? = null
                var actors: String? = null
                var score: String? = null
                var detail: String? = null
                var episodeCount = 0
                var number = "1"
                // The first column that fails to read skips the rest of this block. Later fields
                // keep their defaults and episodeCount becomes 1. For example, a table with
                // DIRECTOR but no VIDEO_CATEGORY keeps director, leaves videoCategory null and
                // sets episodeCount to 1.
                try {
                    lastPlayPosition = cursor.getLong(cursor.getColumnIndex("LAST_PLAY_POSITION"))
                    publishYear = cursor.getString(cursor.getColumnIndex("PUBLISH_YEAR"))
                    director = cursor.getString(cursor.getColumnIndex("DIRECTOR"))
                    videoCategory = cursor.getString(cursor.getColumnIndex("VIDEO_CATEGORY"))
                    country = cursor.getString(cursor.getColumnIndex("COUNTRY"))
                    actors = cursor.getString(cursor.getColumnIndex("ACTORS"))
                    score = cursor.getString(cursor.getColumnIndex("SCORE"))
                    detail = cursor.getString(cursor.getColumnIndex("DETAIL"))
                    episodeCount = cursor.getInt(cursor.getColumnIndex("EPISODE_COUNT"))
                    // A failure on NUMBER alone only resets number to "1" and leaves episodeCount
                    // as read.
                    try {
                        number = cursor.getString(cursor.getColumnIndex("NUMBER"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        number = "1"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    episodeCount = 1
                }
                historyVideo.lastPlayPosition = lastPlayPosition
                // LAST_TIME and SHOW_NAME are read outside the guarded block, so a table missing
                // them throws to the outer catch, and that row is not added.
                historyVideo.lastTime = cursor.getLong(cursor.getColumnIndex("LAST_TIME"))
                historyVideo.showName = cursor.getString(cursor.getColumnIndex("SHOW_NAME"))
                // Every migrated row gets providerId 0, whatever the old table held.
                historyVideo.providerId = 0
                historyVideo.publishYear = publishYear
                historyVideo.director = director
                historyVideo.videoCategory = videoCategory
                historyVideo.country = country
                historyVideo.actors = actors
                historyVideo.score = score
                historyVideo.detail = detail
                historyVideo.episodeCount = episodeCount
                historyVideo.number = number
                lists.add(historyVideo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        //数据表中存在记录
        if (lists.isNotEmpty()) {
            // Values are written by position with no column list, so their order must match the
            // column order of the newly created table.
            for (item in lists) {
                val insertSql = StringBuilder()
                // Strings pass through sqlEscapeString, which quotes and escapes them. A null
                // string is appended as the bare word null, giving SQL NULL, except number, which
                // becomes the text 'null'.
                insertSql.append("INSERT INTO ").append(tableName)
                        .append(" VALUES (").append(item.showId)
                        .append(",").append(item.videoId)
                        .append(",").append(item.videoType)
                        .append(",").append(if (item.title == null) null else DatabaseUtils.sqlEscapeString(item.title))
                        .append(",").append(if (item.tag == null) null else DatabaseUtils.sqlEscapeString(item.tag))
                        .append(",").append(if (item.imageX == null) null else DatabaseUtils.sqlEscapeString(item.imageX))
                        .append(",").append(if (item.imageY == null) null else DatabaseUtils.sqlEscapeString(item.imageY))
                        .append(",").append(item.lastPlayPosition)
                        .append(",").append(item.lastTime)
                        .append(",").append(if (item.showName == null) null else DatabaseUtils.sqlEscapeString(item.showName))
                        .append(",").append(item.providerId)
                        .append(",").append(if (item.publishYear == null) null else DatabaseUtils.sqlEscapeString(item.publishYear))
                        .append(",").append(if (item.director == null) null else DatabaseUtils.sqlEscapeString(item.director))
                        .append(",").append(if (item.videoCategory == null) null else DatabaseUtils.sqlEscapeString(item.videoCategory))
                        .append(",").append(if (item.country == null) null else DatabaseUtils.sqlEscapeString(item.country))
                        .append(",").append(if (item.actors == null) null else DatabaseUtils.sqlEscapeString(item.actors))
                        .append(",").append(if (item.score == null) null else DatabaseUtils.sqlEscapeString(item.score))
                        .append(",").append(if (item.detail == null) null else DatabaseUtils.sqlEscapeString(item.detail))
                        .append(",").append(item.episodeCount)
                        .append(",").append(if (item.number == null) "'null'" else DatabaseUtils.sqlEscapeString(item.number))
                        .append(");")
                //数据恢复
                db.execSQL(insertSql.toString())
                // Each executed statement is logged in full, row values included.
                Log.i("MigrationHelper", insertSql.toString())
            }
        }
        //执行组装的语句删除表
        db.execSQL("DROP TABLE $tempTableName")
    }

    /**
     * Only String, long/int (primitive or boxed) and primitive boolean map to a column type; any
     * other type throws.
     */
    private fun getTypeByClass(type: Class<*>): String {
        if (type == String::class.java) {
            return "TEXT"
        }
        if (type == Long::class.javaPrimitiveType || type == Int::class.javaPrimitiveType || type == Long::class.javaObjectType || type == Int::class.javaObjectType) {
            return "INTEGER"
        }
        // A boxed Boolean does not match here and falls through to the throw.
        if (type == Boolean::class.javaPrimitiveType) {
            return "BOOLEAN"
        }
        // generateTempTables catches this exception and leaves the column's type as null.
        throw Exception(CONVERSION_CLASS_NOT_FOUND_EXCEPTION + " - Class: " + type.toString())
    }

    /**
     * Takes column names from the cursor of a one-row query, so it also works on an empty table.
     * On any error, such as a missing table, it logs and returns an empty list.
     */
    private fun getColumns(db: Database, tableName: String): List<String> {
        var cursor: Cursor? = null
        var returnColumns: List<String> = ArrayList()
        try {
            // The table name is inserted into the SQL unquoted.
            cursor = db.rawQuery("SELECT * FROM $tableName limit 1", null)
            if (null != cursor) {
                returnColumns = ArrayList(cursor.columnNames.asList())
            }
        } catch (e: Exception) {
            Log.v(tableName, e.message, e)
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return returnColumns
    }

    /**
     * The instance is created when Inner is first accessed, which is the first getInstance call.
     */
    private object Inner {
        val instance = MigrationHelper()
    }

    companion object {
        /**
         * This is the prefix of the message thrown by getTypeByClass for unmapped types.
         */
        private val CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS"
        fun getInstance(): MigrationHelper {
            return Inner.instance
        }
    }
}
