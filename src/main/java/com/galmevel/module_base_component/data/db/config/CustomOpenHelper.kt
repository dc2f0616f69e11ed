/*
 * Opens the greenDAO database through DaoMaster.DevOpenHelper and replaces its upgrade step with
 * one that keeps data. When the schema version rises, onUpgrade hands five DAO classes to the
 * shared MigrationHelper instance. That helper copies their rows aside, rebuilds every table and
 * copies the rows back.
 */
package com.galmevel.module_base_component.data.db.config

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galmevel.module_base_component.data.db.table.DaoMaster
import com.galmevel.module_base_component.data.db.table.DownloadTaskGreenDao
import com.galmevel.module_base_component.data.db.table.FavoriteVideoDao
import com.galmevel.module_base_component.data.db.table.HistoryVideoDao
import com.galmevel.module_base_component.data.db.table.ReserveDao
import com.galmevel.module_base_component.data.db.table.SearchKeywordHistoryDao
import org.greenrobot.greendao.database.Database

/**
 * 自定义数据库操作
 */
class CustomOpenHelper : DaoMaster.DevOpenHelper {
    constructor(context: Context, name: String) : super(context, name)
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : super(context, name, factory)
    /*更新数据库处理- (不做数据 清理)*/
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        Log.i("greenDAO", "Upgrading schema from version $oldVersion to $newVersion by migrating all tables data")
        val migrationHelper = MigrationHelper.getInstance()
        // onUpgrade does not call super, so when db is null no table is dropped and the old schema
        // stays unchanged.
        if (db != null) {
            // Only these five tables keep their rows, and any other table DaoMaster knows is
            // dropped and recreated empty.
            migrationHelper.migrate(db, DownloadTaskGreenDao::class.java, FavoriteVideoDao::class.java, HistoryVideoDao::class.java, ReserveDao::class.java, SearchKeywordHistoryDao::class.java)
        }
    }
}
