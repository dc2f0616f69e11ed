/*
 * Callback that receives each plugin event together with the plugin that raised it.
 */
package selnofen.adloader.plguin

interface ADPluginListener {
    fun onEvent(plugin: ADPlugin, event: ADPluginEvent)
}
