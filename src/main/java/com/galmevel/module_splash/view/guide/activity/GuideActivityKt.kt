@file:JvmName("GuideActivityKt")

package com.galmevel.module_splash.view.guide.activity

////携带的图片资源
const val IMG_RES = "img_res"
////携带的标题
const val TITLE = "title"
////携带的副标题
const val SUB_TITLE = "sub_title"
////携带的指示器资源
const val IMG_INDICATOR = "img_indicator"
