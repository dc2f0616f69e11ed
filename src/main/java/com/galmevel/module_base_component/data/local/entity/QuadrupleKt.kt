@file:JvmName("QuadrupleKt")

package com.galmevel.module_base_component.data.local.entity

/**
 * Converts this quadruple into a list.
 */
public fun <T> Quadruple<T, T, T, T>.toList(): List<T> = listOf(first,second, third, fouth)
