package com.galmevel.module_base_component.user

import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.UserGreen
import com.google.gson.Gson

/**
 * Keeps the signed-in user in the database: one USER_GREEN row whose value is the user as JSON.
 */
object DBUserUtils {

    private const val KEY_USER = "user"

    fun saveUser(user: User) {
        clearUser()
        DbService.getInstance().saveNote(UserGreen(null, KEY_USER, Gson().toJson(user)), UserGreen::class.java)
    }

    fun clearUser() {
        DbService.getInstance().deleteAllNote(UserGreen::class.java)
    }
}
