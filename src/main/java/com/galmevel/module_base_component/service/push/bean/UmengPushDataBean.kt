/*
 * Models an incoming push message as nested mutable data classes: top-level message fields, a Body
 * with display settings and text, and an Extra with app-specific values, nearly all nullable
 * strings defaulting to empty.
 */
package com.galmevel.module_base_component.service.push.bean

data class UmengPushDataBean(

        var body: Body? = Body(),
        var display_type: String? = "",
        var extra: Extra? = Extra(),
        var msg_id: String? = "",
        var random_min: Int? = 0


) {

    data class Body(
            var after_open: String? = "",
            var custom: String? = "",
            var play_lights: String? = "",
            var play_sound: String? = "",
            var play_vibrate: String? = "",
            var text: String? = "",
            var ticker: String? = "",
            var title: String? = ""
    )

    /**
     * id, pushTime and type arrive here as strings, while PushDataBean keeps id and type as Int,
     * so copying between them needs conversion.
     */
    data class Extra(
            var id: String? = "",
            var pushTime: String? = "",
            var type: String? = "",
            var title: String? = "",
            var url: String? = "",
            var content: String? = ""
    )

}
