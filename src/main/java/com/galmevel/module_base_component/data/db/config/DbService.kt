package com.galmevel.module_base_component.data.db.config

import com.galmevel.module_base_component.app.BaseApp
import org.greenrobot.greendao.AbstractDao

/**
 * Reads and writes the entities of the app's greenDAO session by entity class. Saving replaces a
 * row with the same key.
 */
class DbService private constructor() {

    @Suppress("UNCHECKED_CAST")
    fun <T> getNoteDao(entityClass: Class<T>): AbstractDao<T, *> =
            BaseApp.getDaoSession().getDao(entityClass) as AbstractDao<T, *>

    @Suppress("UNCHECKED_CAST")
    fun <T> loadNote(key: Long, entityClass: Class<T>): T? = (getNoteDao(entityClass) as AbstractDao<T, Long>).load(key)

    fun <T> saveNote(entity: T, entityClass: Class<T>) {
        getNoteDao(entityClass).insertOrReplace(entity)
    }

    fun <T> saveNoteLists(entities: List<T>, entityClass: Class<T>) {
        getNoteDao(entityClass).insertOrReplaceInTx(entities)
    }

    /** A null entity (none was loaded) deletes nothing. */
    fun <T> deleteNote(entity: T?, entityClass: Class<T>) {
        if (entity != null) {
            getNoteDao(entityClass).delete(entity)
        }
    }

    fun <T> deleteAllNote(entityClass: Class<T>) {
        getNoteDao(entityClass).deleteAll()
    }

    companion object {
        private val instance = DbService()

        fun getInstance(): DbService = instance
    }
}
