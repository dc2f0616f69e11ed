package com.galmevel.module_my.adapter

import com.galmevel.module_base_component.data.db.table.HistoryVideo

/**
 * Wraps one history record and passes its showName to ListItem.
 */
class HistoryItem(val historyVideo: HistoryVideo) : ListItem(historyVideo.showName)
