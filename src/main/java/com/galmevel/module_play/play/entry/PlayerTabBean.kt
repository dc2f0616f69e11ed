/*
 * Pairs a tab name with its fragment, selected by default.
 */
package com.galmevel.module_play.play.entry

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment

class PlayerTabBean(val tabName: String, val fragment: BaseLazyloadV4Fragment,var isSelected: Boolean = true)
