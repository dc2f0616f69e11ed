package galmevel.player.splash

/**
 * The launcher: module_splash's splash screen under the name the app starts it by.
 */
class SplashActivity : com.galmevel.module_splash.view.splash.activity.SplashActivity()
