/*
 * Immutable value pairing a section id with a page id for a lazy-load request.
 */
package com.galmevel.module_page

data class LazyLoadReq(val sectionId: Int, val pageId: Int)
