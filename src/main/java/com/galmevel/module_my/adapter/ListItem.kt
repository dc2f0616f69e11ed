/*
 * Abstract base for list entries that carry a mutable display text.
 */
package com.galmevel.module_my.adapter

abstract class ListItem(var text: String) {
}
