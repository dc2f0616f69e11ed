/*
 * Splits a titled list into items shown while collapsed and items shown only after expanding, and
 * works out how many adapter rows the group takes and where it ends. splitData runs only from the
 * secondary constructor, so with the primary one the lists stay empty. The caller must set
 * startPosition before totalCount means anything.
 */
package com.galmevel.module_my.entry

/**
 * 折叠间隔布局辅助类
 */
class Category<T>(
        val title: String,
        private val collapsedCount: Int
) {
    private var isExpand: Boolean = false
    private var enableExpand: Boolean = false
    private var itemCount = 0
    private var startPosition = -1
    private val collapsedItems = mutableListOf<T>()
    private var hiddenItems = mutableListOf<T>()
    private var endPosition = -1
    private val allItems = mutableListOf<T>()

    constructor(title: String, data: List<T>, collapsedCount: Int) : this(title, collapsedCount) {
        splitData(data)
    }

    /**
     * Gives the position of the group's last row, that is startPosition + visibleCount - 1; e.g.
     * start 5 with 3 items collapsed gives 5+3+1=9.
     */
    val totalCount: Int
        get() = if (enableExpand) startPosition + (if (isExpand) collapsedItems.size + hiddenItems.size else collapsedItems.size) + 1 else startPosition + collapsedItems.size

    /**
     * Expandable groups get two rows beyond their items and others one; e.g. 3 collapsed out of 10
     * gives 5 rows collapsed and 12 expanded.
     */
    val visibleCount: Int
        get() = if (enableExpand) 2 + if (isExpand) allItems.size else collapsedItems.size else 1 + collapsedItems.size

    fun setExpand(expand: Boolean) {
        isExpand = expand
    }

    fun isExpand(): Boolean {
        return isExpand
    }

    fun isEnableExpand(): Boolean {
        return enableExpand
    }

    /**
     * 返回主标题在数据中的开始位置
     */
    fun getStartPosition(): Int {
        return startPosition
    }

    fun setStartPosition(startPosition: Int) {
        this.startPosition = startPosition
    }

    fun getCollapsedItems(): MutableList<T> {
        return collapsedItems
    }

    fun getHiddenItems(): MutableList<T> {
        return hiddenItems
    }

    fun setHiddenItems(hiddenItems: MutableList<T>) {
        this.hiddenItems = hiddenItems
    }

    fun getAllItems(): MutableList<T> {
        return allItems
    }

    private fun splitData(list: List<T>) {
        collapsedItems.clear()
        hiddenItems.clear()
        allItems.clear()
        allItems.addAll(list)
        if (list.size <= collapsedCount) {
            enableExpand = false
            collapsedItems.addAll(list)
        } else {
            enableExpand = true
            list.forEach {
                // Keeps one item fewer than collapsedCount; e.g. collapsedCount 4 with 10 items
                // gives 3 shown and 7 hidden.
                if (collapsedItems.size < collapsedCount - 1) {
                    collapsedItems.add(it)
                } else {
                    hiddenItems.add(it)
                }
            }
        }
    }

    override fun toString(): String {
        return "Category(title='$title', isExpand=$isExpand, enableExpand=$enableExpand, startPosition=$startPosition)"
    }
}
