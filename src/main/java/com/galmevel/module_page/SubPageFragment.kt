package com.galmevel.module_page

/**
 * Top-level key, visible to every file in this package.
 */
const val ARG_PAGE = "page"
