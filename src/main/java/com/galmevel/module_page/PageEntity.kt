/*
 * Page descriptor where only id is required; being Serializable lets it travel as a Bundle
 * argument, as SubPageFragment.newInstance does.
 */
package com.galmevel.module_page

import java.io.Serializable

data class PageEntity(
        val categoryName: String? = null,
        val id: Int,
        val alias: String? = null,
        val name: String? = null,
        val hasData: Boolean? = null,
        val pagination: Boolean = false,
        val tabCategory: Int? = null,
        val area_code: String? = null
) : Serializable
