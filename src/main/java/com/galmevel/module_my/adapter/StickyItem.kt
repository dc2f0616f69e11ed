/*
 * Declares a ListItem subclass marking sticky entries, built from text.
 */
package com.galmevel.module_my.adapter

class StickyItem (text: String) : ListItem(text)
