@file:JvmName("ActiveableKt")

package com.galmevel.module_page.base

fun Activeable.setIsActive(b: Boolean) {
    // Repeating the current state is ignored, so callbacks never fire twice.
    if (b == isActive)
        return
    isActive = b
    if (isActive) {
        onActive()
    } else {
        onDeactivate()
    }
}
