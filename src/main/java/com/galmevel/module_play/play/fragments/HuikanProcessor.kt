/*
 * Decides whether a playback action may go ahead, and puts it behind a rewarded video once the
 * daily free quota is used up. Its state is one SharedPreferences string of the form
 * date:count:flag, which the get and put helpers read and rewrite whole, so a record from another
 * day reads as count 0 and flag false. tryShowRewardVideo is the entry point: it either calls
 * finishWithCount directly or shows a dialog that leads to loadRewardVideo, whose ad callbacks set
 * the flag and finish. finishWithCount raises the stored count and then invokes finishClosure.
 */
package com.galmevel.module_play.play.fragments

import android.app.Dialog
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import com.galmevel.common.BaseApplication
import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.CommonMsgDialogUtils
import com.seltara.ad.common.AdManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.RewardVideoPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.ADGroupContainer
import selnofen.adloader.model.getPlayerRewardVideoAD
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

/**
 * In the code shown, finishClosure is reached only through finishWithCount.
 */
class HuikanProcessor constructor(val activity: FragmentActivity, val finishClosure: (() -> Unit)) {
	val tag = this.javaClass.simpleName

	private val preferences = BaseApplication.getAppContext().getSharedPreferences("Live", Context.MODE_PRIVATE)
	private val countKey = "HuikanCountKey"
	/**
	 * The first field of the record is checked against this, so the day's count and flag read as
	 * reset once the date changes.
	 */
	private fun getTodayDate() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis()))

	/**
	 * For example, "<today>:3:true" gives 3; a missing key, an empty value, another date or a
	 * field count other than three gives 0.
	 */
	fun getTodayHuikanCount(): Int {
		val huikanInfo = preferences.getString(countKey, null) ?: return 0
		if (huikanInfo.isEmpty()) return 0
		Log.i(tag, "get todayHuikanCount, huikanInfo: $huikanInfo")
		val split = huikanInfo.split(":")
		if (split.size != 3) return 0
		if (split[0] == getTodayDate()) {
			return split[1].toInt()
		} else {
			return 0
		}
	}

	/**
	 * Keeps the current flag by reading it first; because that read is false for a stale date, an
	 * old "<old>:7:true" becomes "<today>:1:false" after put(1).
	 */
	fun putTodayHuikanCount(todayHuikanCount: Int) {
		val huikanInfo = "${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis()))}"
				.plus(":").plus(todayHuikanCount)
				.plus(":").plus(isRewardAdShown())
		Log.i(tag, "put todayHuikanCount, huikanInfo: $huikanInfo")
		preferences.edit().putString(countKey, huikanInfo).apply()
	}

	//是否已经完整看完了，激励视频。
	fun isRewardAdShown(): Boolean {
		val huikanInfo = preferences.getString(countKey, null) ?: return false
		if (huikanInfo.isEmpty()) return false
		Log.i(tag, "get isRewardAdShown, huikanInfo: $huikanInfo")
		val split = huikanInfo.split(":")
		if (split.size != 3) return false
		if (split[0] == getTodayDate()) {
			// toBoolean is true only for the text "true", ignoring case, so any other third field
			// reads as false.
			return split[2].toBoolean()
		} else {
			return false
		}
	}

	/**
	 * Replaces only the flag and keeps today's count; on a new day the count starts again at 0.
	 */
	fun putRewardAdShown(isShown: Boolean) {
		val huikanInfo = "${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis()))}"
				.plus(":").plus(getTodayHuikanCount())
				.plus(":").plus(isShown)
		Log.i(tag, "put todayHuikanCount, huikanInfo: $huikanInfo")
		preferences.edit().putString(countKey, huikanInfo).apply()
	}


	/**
	 * Held so that releaseAdLoader can destroy it after the ad closes or fails to load.
	 */
	private var adLoader: ADLoader? = null
	/**
	 * The loading dialog, dismissed on the first ad impression or on a load failure.
	 */
	var dialog: Dialog? = null

	/**
	 * Group containers are attached only when AdManager's child list is non-null and non-empty;
	 * otherwise groups is not set here.
	 */
	private fun buildAdConfig(): ADConfig {
		fun getAdInfo(): ADConfig {
			val adInfo = AdManager.get().adInfo
			val groups = AdManager.get().mChildAdConfigBean
			val adConfig = ADModelBridge(adInfo)
			val groupContainers = groups?.map { ADModelBridge.GroupContainer(it) }
			if (null != groupContainers && groupContainers.isNotEmpty())
				adConfig.groups = groupContainers
			return adConfig
		}
		return getAdInfo()
	}

	/**
	 * A new config is built on every call, so the result follows AdManager's current data.
	 */
	fun getAdContainer(): ADGroupContainer? {
		return buildAdConfig().getPlayerRewardVideoAD()
	}


	fun tryShowRewardVideo() {

		// 如果没有全局的广告权限
		if (!ADSwitch.isOtherAdAllowed()) {
			// With other ads disallowed, the action goes ahead and is counted without any quota
			// check.
			finishWithCount()
			return
		}

		//  如果有会员，或则 无法获取播放器回看视频广告
		if (UserInstance.isVip() || getAdContainer() == null) {
			finishWithCount()
			return
		}


		//获取回看次数限制
		val limit = BaseCommonModel.appConfig?.data?.setting?.review_video_free_times ?: 5
		val count = getTodayHuikanCount()
		//获取今天的回看次数
		Log.i(tag, "今天的回看次数 " + count + " , 回看次数限制: " + limit)
		// With limit 5, a count of 5 and a false flag shows the dialog; a count of 4 or a true
		// flag lets the action go ahead and raises the count.
		if (getTodayHuikanCount() >= limit && !isRewardAdShown()) {
			showDialog(activity)
		} else {
			finishWithCount()
		}
	}

	private fun showDialog(activity: FragmentActivity) {

		// Declared before it is assigned so that the click listeners can dismiss their own dialog;
		// the first button only dismisses and never calls finishClosure.
		var rewardDialog: Dialog? = null
		rewardDialog = CommonMsgDialogUtils.createCommonMsgDialog(activity, "获取回看权益",
				"今日免费回看次数已用完，\n\n观看一定时长的激励视频即可获得今日无限次回看权益。",
				true, "放弃", "观看激励视频",
				object : View.OnClickListener {
					override fun onClick(v: View?) {
						rewardDialog?.dismiss()
					}
				},
				object : View.OnClickListener {
					override fun onClick(v: View?) {
						rewardDialog?.dismiss()
						loadRewardVideo()
					}
				})
		rewardDialog.show()

	}

	private fun finishWithCount() {
		putTodayHuikanCount(getTodayHuikanCount() + 1)
		finishClosure.invoke()
	}

	private fun loadRewardVideo() {

		// If no container is available now, the action goes ahead without an ad.
		if (getAdContainer() == null) {
			finishWithCount()
			return
		}

		dialog = CommonMsgDialogUtils.createLoadingDialog(activity as RxAppCompatActivity, "加载激励视频中")
		dialog?.show()
		val presenterListener = object : RewardVideoPresenterListener {

			override fun onPlayCompleted() {
				Log.i(tag, "激励视频播放完成")
			}

			override fun onClosed() {
				Log.i(tag, "激励视频关闭")
				releaseAdLoader()
				// Unlocking depends on onArrived having stored the flag; if the ad closes earlier,
				// finishClosure is not called.
				if (isRewardAdShown()) {
					ToastUtil.longToast("将会为您自动播放回看节目。")
					finishWithCount()
				} else {
					ToastUtil.longToast("激励视频任务未完成，回看权益未解锁。")
				}
			}

			override fun onSkipped() {
				Log.i(tag, "激励视频被跳过")
			}

			override fun onArrived() {
				Log.i(tag, "激励视频arrived")
				// Storing the flag makes later tryShowRewardVideo calls today skip the dialog,
				// whatever the count.
				putRewardAdShown(true)
				ToastUtil.longToast("完成激励视频任务，今日回看权益已解锁！")

			}

		}


		adLoader = ADLoaderFactory.makeRewardVideoLoader(buildAdConfig(), activity, presenterListener)

		adLoader?.addObserver(object : ADLoaderObserver {
			override fun loadFailed(loader: ADLoader) {
				// A failed load still lets the action go ahead and counts it.
				finishWithCount()
				dialog?.dismiss()
				releaseAdLoader()
			}

			override fun trackEvent(loader: ADLoader, adPluginEvent: ADPluginEvent, adPlugin: ADPlugin) {
				super.trackEvent(loader, adPluginEvent, adPlugin)
				if (adPluginEvent is ADPluginEvent.Impression) {
					dialog?.dismiss()
				}

			}

			override fun willDestroy(loader: ADLoader) {
				super.willDestroy(loader)

			}

		})

		adLoader?.load(getAdContainer() ?: throw NullPointerException())

	}


	/**
	 * Nulling the field lets a later loadRewardVideo create a new loader.
	 */
	fun releaseAdLoader() {
		adLoader?.destroy()
		adLoader = null
	}

}
