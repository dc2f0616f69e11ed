package selnofen.adloader.render

/**
 * 开屏界面的渲染接口
 */
interface SplashRender : ADRender {
    /**
     * 开屏广告展示结束
     */
    fun onSplashShown() {}

    /**
     * 开屏广告关闭
     */
    fun onSplashClosed() {}
}
