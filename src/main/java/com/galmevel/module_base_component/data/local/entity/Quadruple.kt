package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

/**
 * @Description  类似Kotlin提供的Pair ，可以装填四个实体类到一个对象中
 */
data class Quadruple<out A,out B,out C,out D>(val first: A,val second: B,val third: C, val fouth: D) : Serializable

/**
 * Converts this quadruple into a list.
 */
public fun <T> Quadruple<T, T, T, T>.toList(): List<T> = listOf(first,second, third, fouth)
