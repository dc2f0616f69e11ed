// Stand-in for multitype-ktx's register extension (multitype-ktx is not served for the support-era 3.4.4):
// registers a binder for a Kotlin class on the served MultiTypeAdapter.
package me.drakeet.multitype

import kotlin.reflect.KClass

fun <T : Any> MultiTypeAdapter.register(clazz: KClass<T>, binder: ItemViewBinder<T, *>) {
    register(clazz.java, binder)
}
