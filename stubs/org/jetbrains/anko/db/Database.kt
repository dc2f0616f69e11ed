// Stand-in for Anko SQLite (org.jetbrains.anko.db), which no registry serves: a select query builder.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
        SelectQueryBuilder(this, tableName, arrayOf(*columns))

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String, private val columns: Array<String>) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    /** `{name}` placeholders become `?` parameters bound to the named values. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val named = args.toMap()
        val values = mutableListOf<String>()
        selection = Regex("\\{([^}]+)\\}").replace(select) { m ->
            val key = m.groupValues[1]
            require(named.containsKey(key)) { "Can't find a value for key $key" }
            values.add(named.getValue(key).toString())
            "?"
        }
        selectionArgs = values.toTypedArray()
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null)
        return cursor.f()
    }
}
