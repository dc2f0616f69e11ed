/*
 * Keeps the search keyword history in the shared DbService, one row per keyword with the time it
 * was last saved. saveKeywords removes any earlier row for the same keyword before inserting, so a
 * repeated search moves to the top of queryKeywordsByTimeDesc instead of being added twice. All
 * calls run on the caller's thread.
 */
package com.galmevel.module_base_component.data.db.module

import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.SearchKeywordHistory
import com.galmevel.module_base_component.data.db.table.SearchKeywordHistoryDao

object SearchHistoryModel {

    fun queryKeywordsByTimeDesc(): List<String>? {
        val dao = DbService.getInstance().getNoteDao(SearchKeywordHistory::class.java) as SearchKeywordHistoryDao
        val keywords = dao.queryBuilder().orderDesc(SearchKeywordHistoryDao.Properties.Time).build().list()
        // Null is returned only if the query result is null; otherwise the keywords come back
        // newest first.
        var items: MutableList<String>? = null
        if (keywords != null) {
            items = mutableListOf()
            for (historyKeyword in keywords) {
                items.add(historyKeyword.keyword)
            }
        }
        return items
    }

    fun saveKeywords(keywords: String) {
        val dao = DbService.getInstance().getNoteDao(SearchKeywordHistory::class.java) as SearchKeywordHistoryDao
        // delete the same keywords before insert
        dao.queryBuilder().where(SearchKeywordHistoryDao.Properties.Keyword.eq(keywords))
                .buildDelete().executeDeleteWithoutDetachingEntities()
        val historyKeyword = SearchKeywordHistory()
        historyKeyword.time = System.currentTimeMillis()
        historyKeyword.keyword = keywords
        DbService.getInstance().saveNote(historyKeyword, SearchKeywordHistory::class.java)
    }

    private fun isKeywordsSaved(keyword: String): Boolean {
        val dao = DbService.getInstance().getNoteDao(SearchKeywordHistory::class.java) as SearchKeywordHistoryDao
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where(SearchKeywordHistoryDao.Properties.Keyword.eq(keyword))
        // True when at least one row holds exactly this keyword.
        return queryBuilder.buildCount().count() > 0
    }

    fun deleteAllHistories() {
        DbService.getInstance().deleteAllNote(SearchKeywordHistory::class.java)
    }

}
