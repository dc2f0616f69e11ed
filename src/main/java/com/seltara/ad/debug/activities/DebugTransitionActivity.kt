/*
 * Acts as a pass-through launcher: onCreate at once opens AdConfigActivity and finishes itself.
 * openFloating and onActivityResult hold an overlay-permission flow for Android 6.0+ that sends
 * the user to the system overlay settings with request code 1 and, on return, opens the config
 * screen only if the permission was granted.
 */
package com.seltara.ad.debug.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.seltara.ad.R

class DebugTransitionActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_debug_transition)
		startService()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 1 is the one openFloating uses; below 6.0 nothing happens here.
		if (requestCode == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
					return
				}
				startService()
			}
		}
	}

	/**
	 *
	 * 打开悬浮窗,如果尚未授权, android 6.0以上需要动态获取权限
	 */
	private fun openFloating() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0+采取动态权限申请
			if (!Settings.canDrawOverlays(this)) { //没有悬浮窗权限,动态申请
				val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + packageName))
				// If no activity handles the settings intent, nothing is shown or started.
				if (resolveActivity(intent)) {
					Toast.makeText(this, "请打开悬浮窗权限", Toast.LENGTH_SHORT).show()
					startActivityForResult(intent, 1)
				}
			} else {
				startService()
			}
		} else {
			//默认已经授权
			startService()
		}
	}

	private fun startService() {
		// Starts no service: it opens AdConfigActivity and finishes this one so it is not left on
		// the back stack.
		startActivity(Intent(this, AdConfigActivity::class.java))
		finish()
	}

	private fun resolveActivity(intent: Intent): Boolean {
		val packageManager = packageManager
		val resolveInfo = packageManager.resolveActivity(intent, 0)
		return resolveInfo != null
	}
}
