package com.galmevel.module_my.view.activities

//隐私协议项
class PrivacyItem(val title: String = "",
                  val content: String = "",
                  var checked: Boolean = false)
