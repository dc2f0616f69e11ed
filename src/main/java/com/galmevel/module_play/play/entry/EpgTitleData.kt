/*
 * Holds a title string and a mutable selected flag.
 */
package com.galmevel.module_play.play.entry

class EpgTitleData(val title: String, var isSelected: Boolean)
