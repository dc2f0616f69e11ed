package com.galmevel.module_page

/** Direction of the last scroll of ExposeRecyclerView (UP: content moves up, dy >= 0). */
enum class ScrollDirection { UP, DOWN }
