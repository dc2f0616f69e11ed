package com.galmevel.module_page.player.event

import org.json.JSONObject

//消息总线，统计用
class PlayerBusEvent(val eventName: String,//消息名称
                     val eventJSONObject: JSONObject) //事件数据
