/*
 * A closed set of plugin lifecycle events; only the request result classes carry data: a failure
 * message and a mutable duration that ADPluginBase fills in. typeCode maps each event to a number,
 * and toString gives readable text.
 */
package selnofen.adloader.plguin

sealed class ADPluginEvent {

    object Request: ADPluginEvent()
    object Impression: ADPluginEvent()
    object Click: ADPluginEvent()
    /**
     * duration is var so ADPluginBase can stamp the elapsed time on the event after the subclass
     * has created it.
     */
    class RequestSuccess(var duration: Long = 0) : ADPluginEvent()
    class RequestFail(val msg: String, var duration: Long = 0) : ADPluginEvent()
    object Timeout: ADPluginEvent()
    object ValidSuccess: ADPluginEvent()
    object ValidFail: ADPluginEvent()
    object RenderFailed: ADPluginEvent()

    /**
     * RenderFailed has no branch and falls to else, so it reports 0, as any unmatched event would;
     * codes 7 to 10 are never produced.
     */
    val typeCode get() = when (this) {
        is ADPluginEvent.Request -> 1
        is ADPluginEvent.Impression -> 2
        is ADPluginEvent.Click -> 3
        is ADPluginEvent.RequestSuccess -> 4
        is ADPluginEvent.RequestFail -> 5
        is ADPluginEvent.Timeout -> 6
        is ADPluginEvent.ValidSuccess -> 11
        is ADPluginEvent.ValidFail -> 12
        else -> 0
    }

    override fun toString(): String {
        return when (this) {
            is ADPluginEvent.Request -> "广告开始请求"
            is ADPluginEvent.Impression -> "广告曝光"
            is ADPluginEvent.Click -> "点击"
            is ADPluginEvent.RequestSuccess -> "请求成功, 用时${duration}ms"
            is ADPluginEvent.RequestFail -> "请求失败, $msg, 用时${duration}ms"
            is ADPluginEvent.Timeout -> "请求超时（自定义的广告超时）"
            is ADPluginEvent.ValidSuccess -> "超时认定前，请求成功"
            is ADPluginEvent.ValidFail -> "超时认定前，请求失败"
            is ADPluginEvent.RenderFailed -> "渲染失败"
            else -> "unknown event"
        }
    }

}
