/*
 * Supplies the address picker's SQLite database through one shared instance. On first open it
 * copies the bundled raw city resource into the app's files directory, then opens the file by
 * path. An exception or a failed rename makes openDatabase return null.
 */
package com.galmevel.module_my.presenter.userprofile

import android.database.sqlite.SQLiteDatabase
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_my.R
import java.io.File
import java.io.FileOutputStream

/**
 * 地址选择器数据库manager
 */
class AddressDBManage {

    companion object{

        const val DB_FILE_NAME = "city.s3db"

        private var instance: AddressDBManage? = null

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): AddressDBManage {
            if (instance == null) {
                instance = AddressDBManage()
            }
            return instance!!
        }
    }

    private val path = BaseApp.context.filesDir.absolutePath + File.separator + DB_FILE_NAME

    fun openDatabase(): SQLiteDatabase? {
        try {
            val dbFile = File(path)
            if (!dbFile.exists()) {
                //copy
                val database = BaseApp.context.resources.openRawResource(R.raw.city)
                // The copy is written to a .tmp file and then renamed into place. An interrupted
                // copy therefore leaves no partial file at path that the exists check would
                // accept.
                val tmpFile = File("$path.tmp")
                val fos = FileOutputStream(tmpFile)
                val buffer = ByteArray(1024)
                var size: Int
                size = database.read(buffer)
                while (size > 0) {
                    fos.write(buffer, 0, size)
                    fos.flush()
                    size = database.read(buffer)
                }
                fos.close()
                database.close()
                if (!tmpFile.renameTo(dbFile)) {
                    return null
                }
            }
            return SQLiteDatabase.openOrCreateDatabase(path, null)
        } catch (ignored: Exception) {

        }
        return null
    }
}
