@file:JvmName("UserProfileActivityKt")

package com.galmevel.module_my.view.activities

/**
 * Top-level constant, visible from Java as UserProfileActivityKt.AVATAR_FILE_NAME.
 */
const val AVATAR_FILE_NAME = "user_head_pic.png"
