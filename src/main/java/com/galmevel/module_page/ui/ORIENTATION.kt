package com.galmevel.module_page.ui

/** Direction of a list that MultiTypeRecyclerBindHelper binds. */
enum class ORIENTATION { HORIZONTAL, VERTICAL }

/** Side at which HorizontalRecyclerParent overscrolls its list (None: no overscroll). */
enum class ScrollDirection { None, Left, Right }
