/*
 * Hosts a playback screen built on two view models: a data model T and a state model K, which
 * subclasses create in initView through createDataViewModel and createStateViewModel. initView
 * sets up the player panel, condition view, danmaku, ad, orientation and DLNA helpers, and a tab
 * pager with a magic indicator over the selected entries of tabs. initData then observes both view
 * models on the hosting RxAppCompatActivity and drives playerView from their values. Orientation
 * changes set isMuted and the container height, and isMuted in turn picks the player scaling mode.
 * Lifecycle callbacks pause or stop the player, and onDestroy removes the components and the
 * application callback that initView added.
 */
package com.galmevel.module_play.play.fragments.base

import android.app.Application
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatEditText
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.galmevel.common.BaseApplication
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.ad.AdComponent
import com.galmevel.module_play.play.danmaku.DanmakuComponent
import com.galmevel.module_play.play.dlna.DLNAssistant
import com.galmevel.module_play.play.entry.PlayerTabBean
import com.galmevel.module_play.play.fragments.CommentFragment
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.utils.DailyTaskReportUtil
import com.galmevel.module_play.play.utils.OrientationUtil
import com.galmevel.module_play.play.utils.PlayerUtils
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.fragment_media.*

import master.flame.danmaku.ui.widget.DanmakuView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.jetbrains.anko.dip

/**
 * Subclasses supply the two view models and bindActivity. initData and most callbacks read
 * lateinit fields that are set in initView, so initView must run first.
 */
abstract class MediaFragment<T : MediaDataViewModel, K : MediaStateViewModel> : BaseLazyloadV4Fragment(), BaseApplication.ApplicationCallbacks {

    protected lateinit var mediaDataViewModel: T
    protected lateinit var mediaStateViewModel: K

    private lateinit var orientationUtil: OrientationUtil
    private lateinit var danmakuComponent: DanmakuComponent
    lateinit var adComponent: AdComponent
    /**
     * Set only by the application foreground and background callbacks, which are registered in
     * initView and removed in onDestroy.
     */
    protected var inForeground: Boolean = false
    var seekPosition = 0L
    /**
     * Set to true by releasePlayer and never reset to false in this class.
     */
    var released: Boolean = false
    /**
     * Built from the runtime subclass name, so each concrete fragment logs under its own tag; a
     * subclass named Foo logs as Player##Foo.
     */
    private val playerTag = "Player##${this::class.java.simpleName}"
    override fun getLogTag() = playerTag

    override fun getLayoutId(): Int {
        return R.layout.fragment_media
    }

    /**
     * Recomputed by filtering tabs on isSelected on every access. Pager and indicator positions
     * index into this filtered list, not into tabs, so changing one tab's isSelected shifts the
     * positions of the tabs after it.
     */
    protected val visibleTabs get() = tabs.filter { it.isSelected }

    /**
     * Filled by subclasses; the pager and indicator only see changes after updateTabs runs.
     */
    protected val tabs = mutableListOf<PlayerTabBean>()

    /**
     * Registered as an observer of the activity lifecycle in initComponents and removed in
     * releaseComponents.
     */
    private val dlnAssistant = DLNAssistant()


    override fun initView() {
        // Stores the decor view's system UI flags before any immersive change, or 0 when there is
        // no activity or window.
        PlayerUtils.uiVisibility = activity?.window?.decorView?.systemUiVisibility
                ?: 0
        // Paired with removeCallback in onDestroy.
        BaseApp.getAppContext().addCallback(this)

        // Both view models must exist before anything below, because the indicator, components and
        // panels all read them.
        mediaDataViewModel = createDataViewModel()
        mediaStateViewModel = createStateViewModel()
        mediaDataViewModel.loadState.value = LoadState.LOADING
        // The navigator adapter reads visibleTabs lazily, so if tabs is still empty it shows no
        // titles until updateTabs is called.
        initMagicIndicator()

        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator), requireView().findViewById<ViewPager>(R.id.viewPager))

        updateLiveTitle()
        // Must follow view model creation, because the danmaku and ad components take both models
        // in their constructors.
        initComponents()
        player_panel.bindViewModels(mediaStateViewModel, mediaDataViewModel)
        playerConditionView.bind(mediaStateViewModel, mediaDataViewModel)

        // The safe call skips this when the landscape operation view is not in the inflated
        // layout.
        operation_view_land?.callback = danmakuComponent

        // Sets the starting mute state from the current orientation; any other orientation value
        // leaves isMuted untouched.
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaStateViewModel.isMuted.value = true
        } else if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaStateViewModel.isMuted.value = false
        }
        // May set isMuted again through onConfigurationChanged when the activity had no requested
        // orientation.
        adjustOrientation()
        initCommentLayout()
        // Removed in onDestroyView, not in onDestroy.
        UserInstance.addLoginStateListener(loginStateListener)

    }

    private fun initComponents() {
        //初始化组件
        orientationUtil = OrientationUtil(mediaStateViewModel)
        danmakuComponent = DanmakuComponent(requireView().findViewById<DanmakuView>(R.id.danmaku_view), mediaStateViewModel, mediaDataViewModel)
        adComponent = AdComponent(mediaDataViewModel, mediaStateViewModel, requireView().findViewById<FrameLayout>(R.id.bannerAdContainer),
                requireView().findViewById<FrameLayout>(R.id.media_container))
        // Observers are added to the activity's lifecycle, not to the fragment's, so they follow
        // activity events. If activity is null, none are added.
        activity?.lifecycle?.addObserver(orientationUtil)
        activity?.lifecycle?.addObserver(dlnAssistant)
        activity?.lifecycle?.addObserver(danmakuComponent)
        activity?.lifecycle?.addObserver(adComponent)
    }

    private fun releaseComponents() {
        activity?.lifecycle?.removeObserver(orientationUtil)
        activity?.lifecycle?.removeObserver(dlnAssistant)
        activity?.lifecycle?.removeObserver(danmakuComponent)
        activity?.lifecycle?.removeObserver(adComponent)
    }

    // 未指定方向时，按当前屏幕宽高锁定方向
    private fun adjustOrientation() {
        // Example: 1920x1080 metrics lock landscape and 1080x1920 lock portrait; equal sides or
        // missing metrics fall to portrait.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            val displayMetrics = activity?.resources?.displayMetrics
            val landscape = displayMetrics != null && displayMetrics.widthPixels > displayMetrics.heightPixels
            if (landscape) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                //横屏 → 配置变更
                val config = Configuration()
                config.orientation = Configuration.ORIENTATION_LANDSCAPE
                onConfigurationChanged(config)
            } else {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            //竖屏 → 配置变更
                val config = Configuration()
                config.orientation = Configuration.ORIENTATION_PORTRAIT
                onConfigurationChanged(config)

            }
        }

    }

    private fun initCommentLayout() {
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position indexes visibleTabs, and the tab is matched by its localized name,
                // so only the two comment-style tabs show the comment bar.
                val tab = visibleTabs[position].tabName
                if (tab == toResString(R.string.comment) || tab == toResString(R.string.chat_and_chat)) {
                    requireView().findViewById<FrameLayout>(R.id.comment).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.comment).visibility = View.GONE
                }
            }
        })


        requireView().findViewById<TextView>(R.id.send_text).setOnClickListener {
            // Any Throwable is caught and ignored; if it happens before the clear, the typed text
            // stays in the box.
            try {
                with(visibleTabs[requireView().findViewById<ViewPager>(R.id.viewPager).currentItem].fragment) {
                    if (this is CommentFragment) {
                        // Sends only when the current page is a CommentFragment; on other pages
                        // the text is still cleared and the keyboard hidden.
                        sendComment(this@MediaFragment.requireView().findViewById<AppCompatEditText>(R.id.inputTV).text.toString())
                    }
                }
                requireView().findViewById<AppCompatEditText>(R.id.inputTV)?.text?.clear()
                hideKeyboard()
            } catch (t: Throwable) {
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.inputTV).setOnClickListener {
            with(visibleTabs[requireView().findViewById<ViewPager>(R.id.viewPager).currentItem].fragment) {
                if (this is CommentFragment) {
                    onInputClick()
                }
            }
        }

        // Login first, with request code 0. A user who is already logged in and has a phone does
        // nothing here. Otherwise a Snackbar offers to bind a phone.
        requireView().findViewById<TextView>(R.id.inputUnLoginTV).setOnClickListener {

            if (!UserInstance.isLogin()) {
                ARouterUtil.buildPostcard("/login/login").navigation(activity, 0)
                return@setOnClickListener
            }
            if (!UserInstance.phone.isNullOrBlank()) {
                return@setOnClickListener
            }


            Snackbar.make(requireView().findViewById<TextView>(R.id.inputUnLoginTV), "评论请先绑定手机号", Snackbar.LENGTH_LONG)
                    .setAction("去绑定") {
                        ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
                    }.setActionTextColor(ResourceUtil.getColor(R.color.argb_61abeb))
                    .show()
        }
        // Sets the starting state; loginStateListener refreshes it on later login changes.
        updateCommentInputVisibility()

    }

    private fun updateCommentInputVisibility() {
        // The input box needs both a login and a non-blank phone; in every other case the prompt
        // view stands in its place, matching the branches of its click handler.
        if (UserInstance.isLogin() && !UserInstance.phone.isNullOrBlank()) {
            requireView().findViewById<AppCompatEditText>(R.id.inputTV).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.inputUnLoginTV).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatEditText>(R.id.inputTV).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.inputUnLoginTV).visibility = View.VISIBLE
        }
    }

    /**
     * Both login callbacks hide the banner container for VIP users, but nothing here shows it
     * again for non-VIP users or on logout.
     */
    private val loginStateListener = object : LoginStateChangeListener {
        override fun onLogin(userInfo: IUserInfo) {
            updateCommentInputVisibility()
            Log.i("onLoginUpdate", "onLogin  isVip:${userInfo.isVip()}")

            if (userInfo.isVip()) {
                requireView().findViewById<FrameLayout>(R.id.bannerAdContainer).visibility = View.GONE
            }
        }

        override fun onLoginUpdate(userInfo: IUserInfo) {
            updateCommentInputVisibility()
            Log.i("onLoginUpdate", "onLoginUpdate  isVip:${userInfo.isVip()}")
            if (userInfo.isVip()) {
                requireView().findViewById<FrameLayout>(R.id.bannerAdContainer).visibility = View.GONE
            }
        }

        override fun onLogout(userInfo: IUserInfo) {
            updateCommentInputVisibility()
        }
    }

    /**
     * Called once, in initView, before any observer or component is set up.
     */
    protected abstract fun createDataViewModel(): T

    /**
     * Called once, in initView, right after createDataViewModel.
     */
    protected abstract fun createStateViewModel(): K

    override fun onForeground(application: Application) {
        inForeground = true
    }

    override fun onBackground(application: Application) {
        inForeground = false
    }

    private fun initViewPager() {
        // A new adapter is built on each updateTabs call, with counts and items read live from
        // visibleTabs.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return visibleTabs[position].fragment
            }

            override fun getCount() = visibleTabs.size
            // POSITION_UNCHANGED keeps existing pages in place when notifyDataSetChanged runs, so
            // only the count and the new adapter change what is shown.
            override fun getItemPosition(`object`: Any): Int {
                `object` as Fragment
                return PagerAdapter.POSITION_UNCHANGED
            }


            // FragmentPagerAdapter keys its cached child fragments by this id, so tab beans with
            // equal hash codes resolve to the same fragment.
            override fun getItemId(position: Int): Long {
                return visibleTabs[position].hashCode().toLong()
            }
        }
        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        viewPager.offscreenPageLimit = 4
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(activity)
        // Adjust mode spreads the titles evenly across the indicator width instead of scrolling
        // them.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return visibleTabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#777777")
                simplePagerTitleView.selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                simplePagerTitleView.text = visibleTabs[index].tabName
                simplePagerTitleView.textSize = 18f
                // Tapping a title scrolls the pager smoothly to that index, and the
                // ViewPagerHelper binding then moves the indicator.
                simplePagerTitleView.setOnClickListener { viewPager.setCurrentItem(index, true) }
                simplePagerTitleView.setPadding(0, 0, 0, 0)
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed 18dp lineWidth, whatever the title
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = indicator.context.dip(18f).toFloat()
                indicator.lineHeight = indicator.context.dip(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator()
                indicator.setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))

                return indicator
            }
        }
        // Keeps the selected title centred when the navigator scrolls.
        commonNavigator.scrollPivotX = 0.5f
        magicIndicator.navigator = commonNavigator
    }

    /**
     * Repeats the landscape branch of onConfigurationChanged, without the density adaptation;
     * onResume calls it while media is playing.
     */
    private fun enterFullScreen() {
        PlayerUtils.setImmersiveMode(activity, true)
        mediaStateViewModel.isMuted.value = true
        PlayAnalysics.onPrepared()
        media_container?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        Log.i(getLogTag(), "configurationChanged() , orientation-${newConfig?.orientation} density:" + activity?.resources?.displayMetrics?.density)
        activity?.let {
            // Density is adapted again on each configuration change, before any layout params are
            // changed.
            DensityUtil.adaptivePartDensity(it)
            // A null config or any orientation other than landscape turns immersive mode off.
            PlayerUtils.setImmersiveMode(activity, newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            val fullScreenParams = media_container?.layoutParams
            // Only landscape and portrait change mute, analytics and height; other values leave
            // them as they are. Mute drives the scaling mode through the isMuted observer in
            // initData.
            when {
                newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                    mediaStateViewModel.isMuted.value = true
                    PlayAnalysics.onPrepared()
                    fullScreenParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                    mediaStateViewModel.isMuted.value = false
                    PlayAnalysics.onPause()
                    // In portrait the player area is fixed at 240dp tall.
                    fullScreenParams?.height = requireActivity().dip(240)
                }
            }
        }
    }


    override fun initData() {
        (activity as? RxAppCompatActivity)?.let { owner ->
            mediaDataViewModel.p2pInfo.observe(owner, Observer {
                it?.let {
                    playerView?.playP2p(it)
                }
            })

            mediaStateViewModel.seeking.observe(owner, Observer {
                // Only a true value goes on; false and null are ignored.
                if (it != true) {
                    return@Observer
                }
                // The banner is scheduled for 8000 ms later unless ADSwitch.isHuawei is set.
                if (!ADSwitch.isHuawei)
                    adComponent.showBannerDelayed(8000L)
                Log.i(getLogTag(), "mediaStateViewModel.preAdCompleted  changed, it: $it, mediaStatue: ${mediaStateViewModel.mediaState.value}")

                // The player starts only when the media state is already PREPARED; in any other
                // state this signal does nothing beyond the banner and the log.
                if (mediaStateViewModel.mediaState.value == MediaState.PREPARED) {
                    Log.d(getLogTag(), "preAdCompleted player --> start()")
                    startPlayer()
                }
            })
            mediaStateViewModel.isMuted.observe(owner, Observer {
                if (it == true) {
                    // While muted, the scaling mode follows progressPercent, or 0 when it has no
                    // value; unmuting sets mode 6.
                    playerView.setScalingMode(mediaStateViewModel.progressPercent.value ?: 0)
                } else {
                    playerView.setScalingMode(6)
                }
            })
            mediaStateViewModel.bufferedTime.observe(owner, Observer {
                // The value is a target in milliseconds; for live content a target at or after the
                // current time shows a toast and does not seek.
                val seekToTime = it ?: return@Observer
                if (mediaStateViewModel is LiveStateViewModel && seekToTime >= (mediaDataViewModel as LiveDataViewModel).getNowMillis()) {
                    Toast.makeText(requireActivity(), "不能播放将来的节目", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                // The player takes whole seconds, so 90500 ms seeks to 90, dropping the remainder.
                playerView.seekTo((seekToTime / 1000).toInt())
                //更新上报
                PlayAnalysics.reportSkip(
                from = mediaStateViewModel.elapsedMillis.value ?: 0L,
                        to = seekToTime - when (mediaStateViewModel) {
                    is LiveStateViewModel -> mediaStateViewModel.position.value ?: (mediaDataViewModel as LiveDataViewModel).getNowMillis()
                    else -> mediaStateViewModel.position.value ?: 0L
                },
                        epg = when (mediaStateViewModel) {
                            is LiveStateViewModel -> (mediaDataViewModel as LiveDataViewModel).epgLive.value
                            else -> null
                        })
            })

            mediaStateViewModel.mediaState.observe(owner, Observer {
                Log.i(getLogTag(), "media state change to $it")
            })
            // Progress changes alter the scaling mode only while muted; a null value is ignored.
            mediaStateViewModel.progressPercent.observe(owner, Observer {
                if (mediaStateViewModel.isMuted.value == true) {
                    playerView.setScalingMode(it ?: return@Observer)
                }
            })
            mediaStateViewModel.mediaOperation.observe(owner, Observer {
                // A null operation is ignored; START calls playerView.release() and every other
                // operation calls pause().
                it ?: return@Observer
                when (it) {
                    MediaOperation.START -> {
                        playerView.release()
                    }
                    else -> {
                        playerView.pause()
                    }
                }
            })

            mediaDataViewModel.conditionState.observe(owner, Observer {
                Log.i(getLogTag(), "conditionState to : $it")
                // WAITING and NORMAL show the player panel and start daily time recording for the
                // current channel; every other state, including null, stops recording and shows
                // the condition view.
                when (it) {
                    ConditionState.WAITING,
                    ConditionState.NORMAL -> {
                        player_panel.visibility = View.VISIBLE
                        playerConditionView.visibility = View.GONE
                        // The channel comes from channelLive for live data and from channel for
                        // VOD data; it is null for any other data model type.
                        DailyTaskReportUtil.startRecordTime(when (mediaDataViewModel) {
                            is LiveDataViewModel -> {
                                (mediaDataViewModel as? LiveDataViewModel)?.channelLive?.value
                            }
                            else -> {
                                (mediaDataViewModel as? VodDataViewModel)?.channel?.value
                            }
                        }, System.currentTimeMillis())
                    }
                    else -> {
                        DailyTaskReportUtil.stopRecordTime()
                        player_panel.visibility = View.GONE
                        playerConditionView.visibility = View.VISIBLE
                    }
                }
            })
            // Called after every observer above is registered, with the same owner.
            bindActivity(owner)
        }
    }

    protected open fun startPlayer() {
        // Posted to the player view's queue so it runs on the main thread after the current
        // message; if playerView is null nothing happens. Setting NORMAL reaches the
        // conditionState observer, which shows the panel.
        playerView?.post {
            playerView?.release()
            mediaDataViewModel.conditionState.value = ConditionState.NORMAL
        }
    }

    protected abstract fun bindActivity(activity: RxAppCompatActivity)

    protected fun updateTabs() {
        // One or no selected tab hides the indicator; two or more show it.
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).visibility = if (visibleTabs.size <= 1) View.GONE else View.VISIBLE
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator.notifyDataSetChanged()

        // An IllegalStateException here is logged and the rest of the update is skipped; other
        // exceptions are not caught.
        try {
            initViewPager()
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.notifyDataSetChanged()
            // Moves the indicator highlight to the first title.
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(0)
        } catch (e: IllegalStateException) {
            Log.e(getLogTag(), "update ViewPage error!! message=${e.message}")
        }
    }

    protected fun setMediaState(mediaState: MediaState) {
        // Safe to call from any thread: off the main thread postValue delivers later, so a read
        // right after may still return the old state.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mediaStateViewModel.mediaState.postValue(mediaState)
        } else {
            mediaStateViewModel.mediaState.value = mediaState
        }
    }

    fun setOrientation(orientation: Int) {
        // Needs initView to have run, because orientationUtil is lateinit.
        orientationUtil.setLockedOrientation(orientation)
    }

    fun releasePlayer() {
        // Marks the player released so onDestroyView skips the same three calls.
        released = true
        playerView.start()
        stopPlayer()
        playerView.stopPlayback()
    }

    /**
     * Subclasses may override; releasePlayer and onDestroyView call it between start() and
     * stopPlayback().
     */
    open fun stopPlayer() {
        playerView.startTimer2()

    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop; the flag stays true from construction until the first onStart.
        stopped = false
        // isFullScreen is false from onStart and set to true in onPause.
        mediaStateViewModel.isFullScreen.value = false
        // Child mode is re-read from preferences on every start.
        ChildModeManager.setChildMode(SharedPreferencesUtil.isChildModeOpen())
        playerView?.onReset()
    }

    override fun onResume() {
        super.onResume()
        // enterFullScreen runs on each resume while media is playing, so mute and full height are
        // applied again.
        if (mediaStateViewModel.isPlaying) {
            enterFullScreen()
        }
        if (mediaDataViewModel.conditionState.value == ConditionState.NORMAL)
            playerView.release()
    }

    override fun onPause() {
        super.onPause()
        // Recording resumes only when the conditionState observer next sees WAITING or NORMAL.
        DailyTaskReportUtil.stopRecordTime()
        mediaStateViewModel.isFullScreen.value = true
    }

    /**
     * True before the first onStart and after each onStop; false between onStart and onStop.
     */
    protected var stopped = true

    override fun onStop() {
        super.onStop()
        stopped = true
        playerView?.onDetach()
        // The player pauses only in the NORMAL condition state; in other states it is only
        // detached.
        if (mediaDataViewModel.conditionState.value == ConditionState.NORMAL) {
            playerView.pause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped when releasePlayer has already run, since that sets released.
        if (!released) {
            playerView.start()
            stopPlayer()
            playerView.stopPlayback()
        }
        // This undoes the addLoginStateListener call made in initView.
        UserInstance.removeLoginStateListener(loginStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the four activity lifecycle observers added in initComponents; the recorder is
        // reset with false and -1, and the application callback is removed.
        releaseComponents()
        DailyTaskReportUtil.updateRecordPending(false, -1)
        BaseApp.getAppContext().removeCallback(this)
    }


    private fun updatePlayerSource() {
        // With P2P info present it plays that source; otherwise it calls playerView.release().
        if (mediaDataViewModel.p2pInfo.value == null) {
            playerView.release()
        } else {
            playerView.playP2p(mediaDataViewModel.p2pInfo.value!!)
        }
    }


    private fun updateLiveTitle() {
        // The portrait live title shows only for a LiveDataViewModel and is hidden for every other
        // data model type.
        if (mediaDataViewModel is LiveDataViewModel) {
            port_live_title.visibility = View.VISIBLE
        } else {
            port_live_title.visibility = View.GONE
        }
    }

}
