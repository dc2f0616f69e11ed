/*
 * Plays one short video passed in by the router and shows its author, title, like count and a tab
 * pager with recommendations and, when enabled, comments. Two activity-scoped view models carry
 * the state: VodDataViewModel holds the video, episodes, channel and condition, and
 * VodStateViewModel holds the media state, the mute flag and seek requests. Player callbacks write
 * MediaState into the state model, and observers registered in initData react to it, seeking to
 * the start offset and starting playback once PREPARED arrives. The view models must exist before
 * initListeners and initData run. The tabs list is shared by the pager adapter, the indicator
 * adapter and every click and page listener.
 */
package com.galmevel.module_play.play.activities

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.NumberFormatUtil
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_base_component.ui.view.player.ShortVideoView
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.fragments.CommentFragment
import com.galmevel.module_play.play.fragments.RecommendFragment
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.utils.OrientationUtil
import com.galmevel.module_play.play.utils.PlayerUtils
import com.galmevel.module_play.play.utils.findNextUnblockedEpisode
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.player.players.MediaCallback
import com.selnofen.sdk.player.players.PlayerInterface
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_short_player.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource

/**
 * Registers itself as an application callback in initListeners and unregisters in onDestroy; its
 * foreground and background hooks do nothing.
 */
class ShortPlayerActivity : BaseAppCompatActivity<BaseContract.Presenter>(),
    BaseApplication.ApplicationCallbacks {
    /**
     * Ordered title-to-fragment pairs whose indices match pager pages; the pager and indicator
     * read only this list, so any change must be followed by notifyDataSetChanged, as setupTabs
     * does.
     */
    private val tabs = mutableListOf<Pair<String, BaseLazyloadV4Fragment>>()
    private lateinit var vodDataViewModel: VodDataViewModel

    private lateinit var vodStateViewModel: VodStateViewModel
    private lateinit var orientationUtil: OrientationUtil
    @Autowired(name = "ShortVideoData")
    @JvmField var vod: ShortVideoData?=null
    /**
     * Start offset; when nonzero, the PREPARED handler seeks to position / 1000 with integer
     * division, so 65400 seeks to 65.
     */
    @Autowired(name = "position")
    @JvmField var position: Long=0

    override fun getLayoutResId(): Int {
        return R.layout.activity_short_player
    }

    /**
     * Creates both view models scoped to this activity and the orientation helper bound to the
     * state model; the lateinit fields are read by initListeners, initData and
     * onConfigurationChanged, so this must run before them.
     */
    override fun applySystemUiFlags() {
        vodDataViewModel = ViewModelProviders.of(this).get(VodDataViewModel::class.java)
        vodStateViewModel = ViewModelProviders.of(this).get(VodStateViewModel::class.java)
        orientationUtil =
                OrientationUtil(stateViewModel = vodStateViewModel)

    }

    override fun initListeners() {
        // Stores the current system UI flags in PlayerUtils before any immersive switch, using 0
        // when there is no window.
        PlayerUtils.uiVisibility = window?.decorView?.systemUiVisibility ?: 0
        BaseApp.getInstance().addCallback(this)
        // Starts in LOADING; initData moves it to FAILED when no video was passed.
        vodDataViewModel.loadState.value = LoadState.LOADING
        setupPager()
        setupMagicIndicator()
        // Bound after both pager and navigator exist, so the indicator follows swipes and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager)
        setupClickListeners()
        setupPlayerCallback()
    }

    override fun initData() {
        if (vod == null) {
            vodDataViewModel.loadState.value = LoadState.FAILED
            return
        } else {
            vodDataViewModel.shortVideo.value = vod
        }


        // With from == 1, info and tabs are bound by an observer, so they redraw whenever
        // shortVideo gets a new value, including the one set above once the activity is started;
        // otherwise they are bound once from the injected value.
        if (intent.getIntExtra("from", 0) == 1) {
            vodDataViewModel.shortVideo.observe(this,object :android.arch.lifecycle.Observer<ShortVideoData>{
                override fun onChanged(t: ShortVideoData?) {
                    // A null value is ignored; replacing the activity's vod makes later like
                    // toggles and tab rebuilds use the newest video.
                    var vod=t?:return
                    this@ShortPlayerActivity.vod = vod
                    bindVodInfo()
                    setupTabs()
                }

            })

        } else {
            bindVodInfo()
            setupTabs()
        }

        // Without a playable URL the video is fetched by showId and source_id, with 0 and "" when
        // vod is null, tied to the DESTROY event; with a URL, playback starts directly.
        if (vod?.url.isNullOrBlank()) {
            vodDataViewModel.loadShortVideo(
                bindUntilEvent(ActivityEvent.DESTROY), vod?.showId ?: 0,
                vod?.source_id ?: ""
            )
        } else {
            vodDataViewModel.playShortVideo(vod!!, vod?.url!!)
        }
        vodDataViewModel.channel.observe(this,object :Observer<ChannelVod>{
            override fun onChanged(t: ChannelVod?) {
                playerView?.playChannelInfo(t)
            }
        })
        vodStateViewModel.mediaState.observe(this,object :Observer<MediaState>{
            override fun onChanged(it: MediaState?) {
                if (it == null) return
                when (it) {
                    // Only PREPARED is handled; the seek is issued before startPlayback posts its
                    // work to the view queue.
                    MediaState.PREPARED -> {
                        if (position != 0L) {
                            playerView.seekTo((position / 1000).toInt())
                        }
                        startPlayback()
                    }
                    else -> {
                    }
                }
            }

        })
        vodStateViewModel.mediaOperation.observe(this,object :Observer<MediaOperation>{
            override fun onChanged(operation: MediaOperation?) {
                if (operation == null) return
                when (operation) {
                    // PAUSE pauses the player; every other operation releases it.
                    MediaOperation.PAUSE -> playerView.pause()
                    else -> playerView.release()
                }
            }

        })
        // Each buffered time becomes a seek with the same /1000 truncation as the start offset, so
        // 12999 seeks to 12.
        vodStateViewModel.bufferedTime.observe(this, object : android.arch.lifecycle.Observer<Long> {
            override fun onChanged(it: Long?) {
                if (it == null) {
                    return
                }
                playerView.seekTo((it / 1000).toInt())
            }

        })
        // onConfigurationChanged sets isMuted true in landscape and false in portrait; true always
        // hides the comment bar, and false shows it only while page 1, the comment tab, is
        // current.
        vodStateViewModel.isMuted.observe(this, object : android.arch.lifecycle.Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it == null) {
                    return
                }
                if (it) {
                    comment.visibility = View.GONE
                } else {
                    if (viewPager.currentItem == 1) {
                        comment.visibility = View.VISIBLE
                    } else {
                        comment.visibility = View.GONE
                    }
                }
            }

        })
        vodDataViewModel.playing.observe(this, android.arch.lifecycle.Observer<Boolean> {
        })
    }

    /**
     * Rebuilds tabs, keeping the fragments already made. The comment tab exists only when
     * commentEnable is true, so index 1 is always the comment tab when present.
     */
    private fun setupTabs() {
        // Snapshot keyed by title, so rebuilding for a new video keeps the existing fragment
        // instances instead of creating new ones.
        val old = tabs.toMap()
        tabs.clear()
        tabs.add("猜你喜欢" to (old["猜你喜欢"] ?: RecommendFragment.newInstance()))
        if(vod?.commentEnable==true)
            tabs.add("评论" to (old["评论"] ?: CommentFragment.newInstance()))
        viewPager.adapter?.notifyDataSetChanged()
        magicIndicator?.navigator?.c()
        // With one tab the indicator is hidden; with two, the dump_comment extra opens the comment
        // tab at once.
        if (tabs.size > 1) {
            if (intent.getBooleanExtra("dump_comment", false)) viewPager.currentItem = 1
        } else {
            magicIndicator.visibility = View.GONE
        }
    }

    /**
     * Landscape stretches the player container to full height and sets isMuted true, hiding the
     * comment bar; portrait restores 240dp and clears it. Analytics get onPrepared on landscape
     * and onPause on portrait, and any other orientation only reapplies density and immersive
     * mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        DensityUtil.adaptivePartDensity(this)
        PlayerUtils.setImmersiveMode(this, newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE)
        val layout = media_container?.layoutParams
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vodStateViewModel.isMuted.value = true
            PlayAnalysics.onPrepared()
            layout?.height = matchParent
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            vodStateViewModel.isMuted.value = false
            PlayAnalysics.onPause()
            layout?.height = dip(240)
        }
    }

    //填充控制或者数据

    private fun bindVodInfo() {
        Glide.with(this)
            .load(vod?.icon)
            .into(img_head)
        if (vod?.copyright.isNullOrBlank()) {
            tv_from.visibility = View.GONE
        } else {
            tv_from.visibility = View.VISIBLE
            tv_from.text = vod?.copyright
        }
        // Counts of 10000 or more are divided by 10000 and suffixed with 万, so 12345 passes 1.2345
        // to NumberFormatUtil.formatNumber; smaller counts print unchanged, and a null count
        // prints the text null.
        tv_admire.text = vod?.likeNum.let {
            if (it != null && it >= 10000) {
                "${NumberFormatUtil.formatNumber(it / 10000.toDouble())}万"
            } else {
                it.toString()
            }
        }
        tv_name.text = vod?.name
        live_title.text = vod?.title
        // Liked state lives in the shared ShortVideoView.likedKeys set, keyed by showId followed
        // by source_id, so 12 and "ab" give "12ab"; toggleAdmire uses the same key.
        if (ShortVideoView.likedKeys.contains("${vod?.showId}${vod?.source_id}")) {
            img_admire.setImageResource(R.drawable.icon_admire_blue)
            tv_admire.textColorResource = R.color.argb_4b90ff
        } else {
            img_admire.setImageResource(R.drawable.icon_admire)
            tv_admire.textColorResource = R.color.argb_777777
        }
        admire_layer.setOnClickListener {
            toggleAdmire()
        }

        // The release-time text is set only for a non-blank value; otherwise the view keeps
        // whatever text it already had.
        if (!vod?.releaseTime.isNullOrBlank()) {
            vod?.releaseTime?.let {

                val formatText = String.format("发布时间：%s", it)
                tv_review_time.text = formatText
            }
        }
    }

    private fun setupPager() {
        // The adapter reads tabs on every call, so tab changes appear only after
        // notifyDataSetChanged.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = tabs[position].second

            override fun getCount() = tabs.size
            // The id comes from the title-fragment pair's hash, so a fragment kept under the same
            // title yields the same id and the adapter reuses its existing fragment.
            override fun getItemId(position: Int): Long {
                return tabs[position].hashCode().toLong()
            }

            // POSITION_UNCHANGED means notifyDataSetChanged never removes or moves existing pages;
            // only the count can grow.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_UNCHANGED
            }
        }
        // A limit of 4 exceeds the two tabs at most, so every tab fragment stays attached while
        // swiping.
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The comment input bar shows only on a tab whose title equals the comment or chat
            // string resource.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (tabs[position].first) {
                    toResString(R.string.comment), toResString(R.string.chat_and_chat) -> comment.visibility = View.VISIBLE
                    else -> comment.visibility = View.GONE
                }
            }
        })
    }

    private fun setupMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads titles across the width; the adapter reads tabs just as the pager
        // does, so both stay in step after setupTabs.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = tabs.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.apply {
                    normalColor = Color.parseColor("#777777")
                    selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                    text = tabs[index].first
                    textSize = 18F
                }
                // Tapping a title scrolls the pager with animation, and the indicator follows
                // through ViewPagerHelper.
                simplePagerTitleView.setOnClickListener { viewPager.setCurrentItem(index, true) }
                simplePagerTitleView.setPadding(0, 0, 0, 0)
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setMode(LinePagerIndicator.MODE_EXACTLY)
                    lineWidth = dip(18F).toFloat()
                    lineHeight = dip(3F).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator()
                    setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                }
            }


        }
        commonNavigator.scrollPivotX = 0.5F
        magicIndicator.navigator = commonNavigator
    }


    /**
     * Flips the like state of the current video: likeNum changes by one, the shared key is added
     * or removed, and icon, color and count text are refreshed with the same 万 formatting as
     * bindVodInfo.
     */
    private fun toggleAdmire() {
        if (ShortVideoView.likedKeys.contains("${vod?.showId}${vod?.source_id}")) {
            vod?.likeNum = (vod?.likeNum ?: 0) - 1
            ShortVideoView.likedKeys.apply {
                remove("${vod?.showId}${vod?.source_id}")
            }
            img_admire.setImageResource(R.drawable.icon_admire)
            tv_admire.textColorResource = R.color.argb_777777
            img_admire.isSelected = false
        } else {
            vod?.likeNum = (vod?.likeNum ?: 0) + 1
            ShortVideoView.likedKeys.apply {
                add("${vod?.showId}${vod?.source_id}")
            }
            // Liking first shows the dianzan drawable; after 600 ms the blue icon replaces it only
            // if isSelected is still true, so an unlike within that time is not overwritten.
            Glide.with(this)
                .load(R.drawable.dianzan)
                .into(img_admire)
            img_admire.isSelected = true
            img_admire.postDelayed({
                if (img_admire.isSelected) img_admire?.setImageResource(R.drawable.icon_admire_blue)
            }, 600)
            tv_admire.textColorResource = R.color.argb_4b90ff
        }
        tv_admire.text = vod?.likeNum.let {
            if (it != null && it >= 10000) {
                "${NumberFormatUtil.formatNumber(it / 10000.toDouble())}万"
            } else {
                it.toString()
            }
        }
    }

    private fun setupClickListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (tabs[position].first) {
                    toResString(R.string.comment), toResString(R.string.chat_and_chat) -> comment.visibility = View.VISIBLE
                    else -> comment.visibility = View.GONE
                }
            }
        })
        send_text.setOnClickListener {
            // runCatching swallows any exception, such as an index error on an empty tabs list,
            // and then clearing and hiding are skipped; on success the input is cleared and the
            // keyboard hidden even when the current tab is not a CommentFragment.
            runCatching {
                val fragment: Any? = tabs[viewPager.currentItem].second
                if (fragment is CommentFragment) {
                    fragment.sendComment(inputTV.text.toString())
                }
                inputTV?.text?.clear()
                this@ShortPlayerActivity.hideKeyboard()
            }

        }
        inputTV.setOnClickListener {
            val fragment = tabs[viewPager.currentItem].second as? CommentFragment
            fragment?.onInputClick()
        }
        // A logged-out user goes to the login route with request code 0; a logged-in user without
        // a phone gets a Snackbar whose action opens phone binding; otherwise nothing happens.
        inputUnLoginTV.setOnClickListener {
            if (!UserInstance.isLogin()) {
                ARouterUtil.instance.buildPostcard("/login/login").navigation(this@ShortPlayerActivity, 0)
                return@setOnClickListener
            }
            if (UserInstance.getPhone().isBlank()) {
                Snackbar.make(inputUnLoginTV, "评论请先绑定手机号", Snackbar.LENGTH_LONG)
                    .setAction("去绑定") {
                        ARouterUtil.instance.buildPostcard("/my/phone_bind_activity").navigation()
                    }
                    .setActionTextColor(ResourceUtil.getColor(R.color.argb_61abeb))
                    .show()
            }
        }
        // Sets the initial state; onRestart repeats it, so returning from login or phone binding
        // swaps the input views.
        updateCommentInputVisibility()
    }

    /**
     * The real input shows only for a logged-in user with a non-blank phone; everyone else sees
     * the placeholder that leads to login or binding.
     */
    private fun updateCommentInputVisibility() {
        if (!UserInstance.isLogin() ||
            UserInstance.getPhone().isBlank()
        ) {
            inputTV.visibility = View.GONE
            inputUnLoginTV.visibility = View.VISIBLE
        } else {
            inputTV.visibility = View.VISIBLE
            inputUnLoginTV.visibility = View.GONE
        }
    }

    override fun onRestart() {
        super.onRestart()
        updateCommentInputVisibility()
    }

    private fun setupPlayerCallback() {
        // Callbacks may arrive off the main thread, so each state change goes through
        // setMediaState.
        playerView.mediaCallBack = object : MediaCallback {
            override fun stop() {
                super.stop()
            }

            override fun onPrepared(player: PlayerInterface) {
                setMediaState(MediaState.PREPARED)
            }

            override fun start() {
                // START is recorded only once some state already exists, so a start before any
                // other callback is ignored.
                vodStateViewModel.mediaState.value ?: return
                setMediaState(MediaState.START)
            }

            override fun pause() {
                setMediaState(MediaState.PAUSE)
            }

            override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
                setMediaState(MediaState.BUFFER)
            }

            // Off the main thread the condition is posted, because LiveData.setValue is
            // main-thread only; on it, the value is set at once.
            override fun onError(player: PlayerInterface, what: Int, extra: Int) {
                setMediaState(MediaState.ERROR)
                if (Looper.myLooper() != Looper.getMainLooper())
                    vodDataViewModel.conditionState.postValue(ConditionState.ERROR)
                else
                    vodDataViewModel.conditionState.value = ConditionState.ERROR
                Log.e(
                    simpleName,
                    "player error,what==" + what + " , extra==" + extra
                )

            }

            override fun onCompletion(player: PlayerInterface) {
                Log.e(simpleName, "player onCompletion")
                setMediaState(MediaState.COMPLETE)

                // The next episode is looked up from the episode list and the current episode.
                // When the list is missing or nothing is found, the player stops and the activity
                // finishes; otherwise the episode is set on the main thread through the view's
                // queue.
                vodDataViewModel.run {
                    episodes.value?.let { it.findNextUnblockedEpisode(episode.value) }
                }.let {
                    if (it == null) {
                        Log.i(simpleName, "not has more episode")
                        playerView.stopPlayback()
                        this@ShortPlayerActivity.finish()
                    } else {
                        playerView.post {
                            vodDataViewModel.episode.value = it
                        }
                    }
                }
            }

            override fun onTimeOut() {}
        }
    }

    /**
     * onReset runs every time the activity becomes visible; release also runs when the condition
     * is NORMAL but the media state is not START.
     */
    override fun onStart() {
        super.onStart()
        playerView?.onReset()
        if (vodDataViewModel.conditionState.value == ConditionState.NORMAL && vodStateViewModel.mediaState.value != MediaState.START) playerView.release()
    }

    /**
     * Posting defers the release and the switch to NORMAL until the current callback returns;
     * onStart and onStop check NORMAL to choose between release and pause.
     */
    private fun startPlayback() {
        playerView?.post {
            playerView?.release()
            vodDataViewModel.conditionState.value = ConditionState.NORMAL
        }

    }

    override fun onStop() {
        super.onStop()
        playerView?.onDetach()
        // Pauses only in NORMAL, that is, after startPlayback has run and no error has since set
        // ERROR.
        if (vodDataViewModel.conditionState.value == ConditionState.NORMAL) playerView.pause()

    }

    /**
     * Removes the orientation observer and the application callback added in initListeners, then
     * calls onBack to stop playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(orientationUtil)
        BaseApp.getInstance().removeCallback(this)
        onBack()
    }

    /**
     * Calls the player's start, startTimer2 and stopPlayback in that order; onDestroy calls it
     * last.
     */
    fun onBack() {
        playerView.start()
        playerView.startTimer2()
        playerView.stopPlayback()
    }

    /**
     * No presenter; the activity works only through its view models.
     */
    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }

    override fun onForeground(application: Application) {

    }

    override fun onBackground(application: Application) {
    }

    /**
     * Delegates to the orientation helper created in applySystemUiFlags, so it cannot be called
     * before that runs.
     */
    fun setOrientation(orientation: Int) {
        this.orientationUtil.setLockedOrientation(orientation)
    }


    /**
     * On the main thread the value is set at once; from other threads postValue delivers it later,
     * because LiveData.setValue requires the main thread.
     */
    private fun setMediaState(state: MediaState) {
        if (Looper.myLooper() != Looper.getMainLooper())
            vodStateViewModel.mediaState.postValue(state)
        else
            vodStateViewModel.mediaState.value = state
    }

}
