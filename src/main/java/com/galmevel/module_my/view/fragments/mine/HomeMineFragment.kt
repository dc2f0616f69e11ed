/*
 * Builds the profile tab: a pull-to-refresh screen with a header showing login and VIP state, a
 * horizontal watch-history strip, two 4-column grids of fixed service shortcuts and a vertical
 * list of presenter-supplied entries. The presenter loads history on every onStart, the list
 * entries once in initData and the user on pull-to-refresh. It reports back through showHistory,
 * showHistoryEmpty, showLifeData and showMessage. Each MultiTypeAdapter is bound to an Items list
 * owned here, so every callback edits that list and then notifies. refreshUserInfo rebuilds the
 * header and its click targets on resume, on login-state events, after a result with request code
 * 5 and on refresh().
 */
package com.galmevel.module_my.view.fragments.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.base.view.HomeBaseFragment
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.user.AsyncQueryVipStateUtils
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.AppShareDialog
import com.galmevel.module_base_component.util.ShareChannel
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.Item_ContentViewBinder
import com.galmevel.module_my.adapter.Item_History_ViewBinder
import com.galmevel.module_my.adapter.Item_ServiceViewBinder
import com.galmevel.module_my.adapter.Item_TitleViewBinder
import com.galmevel.module_my.entry.ServiceItem
import com.galmevel.module_my.entry.LifeDataBean
import com.galmevel.module_my.presenter.mine.HomeMineContract
import com.galmevel.module_my.presenter.mine.HomeMinePresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.fragment_home_mine.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class HomeMineFragment : HomeBaseFragment<HomeMineContract.Presenter>(), HomeMineContract.View {

  override fun createPresenter(): HomeMineContract.Presenter? = HomeMinePresenter(this)

  override fun getLayoutId(): Int = R.layout.fragment_home_mine

  /**
   * Fixed shortcuts for the first grid; each pairs a string and drawable resource with a route
   * path.
   */
  private val myServiceItems = listOf(
      ServiceItem(R.string.my_collection, R.drawable.ic_user_collection, "/my/favorite_activity"),
      ServiceItem(R.string.my_subscribe, R.drawable.ic_user_subscribe, "/my/reservation_activity")
  )

  /**
   * Fixed shortcuts for the second grid, built the same way as myServiceItems.
   */
  private val otherServiceItems = listOf(
      ServiceItem(R.string.feed_back, R.drawable.ic_user_feed_back, "/my/feed_back_activity"),
      ServiceItem(R.string.setting, R.drawable.ic_user_setting, "/my/setting_activity")
  )

  /**
   * Every login-state change, including logout, just rebuilds the header, so the header always
   * follows the current UserInstance state.
   */
  private val loginObserver = object : LoginStateChangeListener {
    override fun onLogin(userInfo: IUserInfo) {
      refreshUserInfo()
    }

    override fun onLoginUpdate(userInfo: IUserInfo) {
      refreshUserInfo()
    }

    override fun onLogout(userInfo: IUserInfo) {
      refreshUserInfo()
    }
  }

  override fun initView() {
    // Registered here and removed in onDestroy; the two calls must stay paired.
    UserInstance.addLoginStateChangeListener(loginObserver)
    AsyncQueryVipStateUtils.resumeDelayQuery()
    refresh.g(0.5f)
    refresh.c(true)
    // Pull-to-refresh only reloads the user when logged in; otherwise it calls refresh.h() and
    // skips the presenter.
    refresh.setOnRefreshListener(object : OnRefreshListener {
      override fun onRefresh(it: RefreshLayout) {
        if (!UserInstance.isLogin) {
          refresh.h()
          return
        }

        presenter?.loadUser()
      }
    })
    initRecyclerViews()
  }

  override fun initData() {
    super.initData()
    // Life data is requested once per initData, unlike history, which reloads on every onStart.
    presenter?.getLifeData()
  }

  override fun onDestroy() {
    super.onDestroy()
    UserInstance.removeLoginStateChangeListener(loginObserver)
  }

  override fun refresh() {
    super.refresh()
    refreshUserInfo()
  }

  /**
   * Replaces the whole strip: clears the shared list, refills it and redraws, so older entries
   * never linger.
   */
  override fun showHistory(mutableList: MutableList<HistoryVideo>) {
    historyItems.clear()
    historyItems.addAll(mutableList)
    historyAdapter.notifyDataSetChanged()
  }

  override fun showLifeData(mutableList: MutableList<LifeDataBean>) {
    netItems.clear()
    netItems.addAll(mutableList)
    netAdapter.notifyDataSetChanged()
  }

  override fun onStart() {
    super.onStart()
    presenter?.loadHistory()
  }

  override fun showHistoryEmpty() {
    historyItems.clear()
    historyAdapter.notifyDataSetChanged()
  }

  /**
   * context is null once the fragment is detached, and a late presenter callback then shows
   * nothing.
   */
  override fun showMessage(message: String) {
    if (context == null) return
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }

  /**
   * These adapters and lists, like netAdapter and netItems at the end of the class, are
   * initialized at construction, before any lifecycle method uses them.
   */
  private val historyAdapter = MultiTypeAdapter()

  private val historyItems = Items()

  private val myServiceAdapter = MultiTypeAdapter()

  private val myServiceData = Items()

  private val otherServiceAdapter = MultiTypeAdapter()

  private val otherServiceData = Items()

  /**
   * Wires each RecyclerView to its adapter and shared Items list, then fills the two service grids
   * from the fixed lists.
   */
  private fun initRecyclerViews() {
    val listlLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    rcy_history.layoutManager = listlLayoutManager
    rcy_history.adapter = historyAdapter
    historyAdapter.register(
        HistoryVideo::class.java,
        Item_History_ViewBinder()
    )
    historyAdapter.items = historyItems

    // Four spans per row, so each two-item service list fills only the first two columns.
    val mStaggeredGridLayoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
    rcy_my_service.layoutManager = mStaggeredGridLayoutManager
    rcy_my_service.adapter = myServiceAdapter
    myServiceAdapter.register(
        ServiceItem::class.java,
        Item_ServiceViewBinder()
    )
    myServiceAdapter.items = myServiceData

    val netLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    rcy_net.layoutManager = netLayoutManager
    rcy_net.adapter = netAdapter
    // One data class, two layouts: the linker picks the binder from code. For example, code 0
    // gives a title row, code 1 a content row, and any other code throws TypeNotPresentException
    // while the list binds.
    netAdapter.register<Any>(
        LifeDataBean::class.java
    ).to(
        Item_TitleViewBinder(),
        Item_ContentViewBinder()
    ).withClassLinker { _, lifeDataBean ->
      when ((lifeDataBean as LifeDataBean).code) {
        0 -> {
          Item_TitleViewBinder::class.java
        }
        1 -> {
          Item_ContentViewBinder::class.java
        }

        else -> throw TypeNotPresentException(lifeDataBean.toString(), Throwable("error type"))
      }
    }
    netAdapter.items = netItems

    val layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
    rcy_other.layoutManager = layoutManager
    rcy_other.adapter = otherServiceAdapter
    otherServiceAdapter.register(
        ServiceItem::class.java,
        Item_ServiceViewBinder()
    )
    otherServiceAdapter.items = otherServiceData

    // Turns nested scrolling off on all four lists, so scroll gestures go to the enclosing parent
    // rather than the inner lists.
    rcy_history.isNestedScrollingEnabled = false
    rcy_my_service.isNestedScrollingEnabled = false
    rcy_net.isNestedScrollingEnabled = false
    rcy_other.isNestedScrollingEnabled = false

    myServiceData.addAll(myServiceItems)
    myServiceAdapter.notifyDataSetChanged()

    otherServiceData.addAll(otherServiceItems)
    otherServiceAdapter.notifyDataSetChanged()
  }

  /**
   * Rebuilds the header for one of three states, checked in order. Logged out gets a default
   * avatar and login links. A visitor, reachable only once isLogin is true, gets their nickname
   * and links to login or the coin shop. A full user gets the avatar, ID and VIP status. Every
   * branch resets the click listeners it uses, so repeated calls replace earlier handlers.
   */
  private fun refreshUserInfo() {

    title_more_history.setOnClickListener {
      openWatchHistory()
    }

    if (!UserInstance.isLogin) {

      Glide.with(this).load(R.drawable.default_avatar).into(img_user_head)
      tv_user_name.text = "请登录"
      tv_user_id.visibility = View.GONE
      tv_expire_time.text = "请登录"
      tv_user_vip_tag.setBackgroundResource(R.drawable.my_no_vip_tag_bg)
      img_edit_user_info.setOnClickListener { openLogin() }
      tv_user_name.setOnClickListener { openLogin() }
      tv_sign.setOnClickListener { openLogin() }
      layer_vip.setOnClickListener { openLogin() }
      img_user_head.setOnClickListener { openLogin() }
      vip_rights_layout.setOnClickListener { openVipPurchase() }
    } else if (UserInstance.isVisitor) {
      Glide.with(this).load(R.drawable.default_avatar).into(img_user_head)
      tv_user_name.text = UserInstance.nickName
      tv_user_id.visibility = View.VISIBLE
      tv_user_id.text = "登录/注册"
      tv_expire_time.text = "开通VIP"
      tv_user_vip_tag.setBackgroundResource(R.drawable.my_no_vip_tag_bg)
      img_edit_user_info.setOnClickListener { openLogin() }
      tv_user_name.setOnClickListener { openLogin() }
      tv_sign.setOnClickListener { openCoinShop() }
      layer_vip.setOnClickListener { openVipPurchase() }
      img_user_head.setOnClickListener { openLogin() }
      vip_rights_layout.setOnClickListener { openVipPurchase() }
    } else {
      // The remote avatar falls back to the default drawable if loading fails.
      Glide.with(this)
          .load(UserInstance.avatar)
          .error(R.drawable.default_avatar)
          .into(img_user_head)
      tv_user_name.text = UserInstance.nickName
      tv_user_id.visibility = View.VISIBLE
      tv_user_id.text = "用户ID：${UserInstance.userId}"

      // A pending delayed order takes priority over vipState. The header shows the waiting text,
      // and tapping layer_vip queries the order at once instead of opening the purchase screen.
      if (AsyncQueryVipStateUtils.hasDelayOrder()) {
        tv_user_vip_tag.setBackgroundResource(R.drawable.my_no_vip_tag_bg)
        tv_expire_time.text = getString(R.string.vip_wait_arrivals)
        tv_expire_time.setTextColor(ResourceUtil.getColor(R.color.color_blue_text))
        tv_expire_time.setCompoundDrawables(null, null, null, null)
        refresh_vip.visibility = View.VISIBLE
        refresh_vip.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        layer_vip.setOnClickListener {
          AsyncQueryVipStateUtils.queryDelayOrderNow()
        }
      } else {
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set from its
        // minimum size first; a null drawable leaves the right slot empty.
        val drawable = ResourceUtil.getDrawable(R.drawable.ic_login_more)
        if (drawable != null) {
          drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        tv_expire_time.setCompoundDrawables(null, null, drawable, null)
        tv_expire_time.setTextColor(ResourceUtil.getColor(R.color.text_gray))
        refresh_vip.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        refresh_vip.visibility = View.GONE
        layer_vip.setOnClickListener { openVipPurchase() }
        // For example, vipState 1 shows the expired text, 2 shows the expiry date and any other
        // value shows the never-bought text. The tag background is set inside the same branch.
        tv_expire_time.text = when (UserInstance.vipState) {
          1 -> {
            tv_user_vip_tag.setBackgroundResource(R.drawable.my_no_vip_tag_bg)
            getString(R.string.my_vip_expired)
          }
          2 -> {
            tv_user_vip_tag.setBackgroundResource(R.drawable.my_vip_tag_bg)
            // Keeps the part before "T" and swaps dashes for slashes, so "YYYY-MM-DDThh:mm"
            // becomes "YYYY/MM/DD".
            String.format(getString(R.string.vip_expire_time), UserInstance.vipExpireDate.split("T")[0].replace("-", "/"))
          }
          else -> {
            tv_user_vip_tag.setBackgroundResource(R.drawable.my_no_vip_tag_bg)
            getString(R.string.my_vip_never_buy)
          }
        }
      }
      img_edit_user_info.setOnClickListener { openUserProfile() }
      img_user_head.setOnClickListener { openUserProfile() }
      tv_user_name.setOnClickListener { openUserProfile() }
      tv_sign.setOnClickListener { openCoinShop() }
      vip_rights_layout.setOnClickListener { openVipPurchase() }
    }

    // Runs after every branch, so the header height, the 20-pixel bottom padding and the hidden
    // VIP views apply whatever state was just drawn.
    user_info.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    user_info.setPadding(user_info.paddingLeft, user_info.paddingTop, user_info.paddingRight, 20)
    vip_layout.visibility = View.GONE
    vip_line.visibility = View.GONE
    layer_vip.visibility = View.GONE
    tv_user_vip_tag.visibility = View.GONE
    img_vip.visibility = View.GONE
    tv_vip.visibility = View.GONE
    ll_vip.visibility=View.GONE
  }

  private fun openUserProfile() {
    ARouterUtil.buildPostcard("/my/user_profile_activity").navigation()
  }

  private fun openLogin() {
    ARouterUtil.buildPostcard("/login/login").navigation()
  }

  private fun openVipPurchase() {
    // The purchase manager's state is set before navigating, so it is in place when the route is
    // launched.
    VipPurchaseManager.state = 4
    ARouterUtil.buildPostcard("/vip/purchase_vip_activity").navigation()
  }

  private fun openCoinShop() {
    ARouterUtil.buildPostcard("/shop/coin_activity").navigation()
  }

  private fun openWatchHistory() {
    MobclickAgent.onEvent(context, "click_last_play")
    ARouterUtil.buildPostcard("/my/video_history_activity").navigation()
  }

  /**
   * After login, calls refresh.d(0) and redraws the header.
   */
  override fun onUserLoggedIn() {
    refresh.d(0)
    refreshUserInfo()
  }

  override fun isParentInvisible() {
    refresh.d(100)
  }

  override fun onResume() {
    super.onResume()
    refreshUserInfo()
  }

  override fun onFirstShow() {
    super.onFirstShow()
    tv_sign.visibility = View.GONE
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful result with request code 5 triggers a header redraw; other results are
    // ignored here.
    if (Activity.RESULT_OK == resultCode && requestCode == 5) {
      refreshUserInfo()
    }
  }

  /**
   * Each time the tab is shown, it sends one analytics record with a fixed content type and title.
   */
  override fun onShow() {
    super.onShow()
    val data = UserAnalysisAData()
    data.content_type = 11
    data.content_title = "我的"
    BaseUserAnalysis.report(1, data)
  }

  // Shows the app share dialog and shares through the channel picked in it
  private class ShareDialogAction constructor(fragment: HomeMineFragment) : Function0<Unit> {
    val fragment: HomeMineFragment = fragment

    override fun invoke() {
      if (fragment.activity != null) {
        val myShareDialog : AppShareDialog = AppShareDialog()
        val fragmentActivity: FragmentActivity = fragment.activity!!
        val shareChannelHandler = ShareChannelHandler(this)
        myShareDialog.showShareDialog(fragmentActivity, shareChannelHandler)
      }
    }
  }

  /**
   * Each helper in the share chain holds the previous one, which is how this handler and the
   * result listener reach the fragment. This handler obtains a presenter through createPresenter
   * and passes it the activity, the chosen channel's type and the tapped view with its current
   * size.
   */
  private class ShareChannelHandler constructor(action: ShareDialogAction) : Function2<ShareChannel, View, Unit> {
    val action: ShareDialogAction = action

    override fun invoke(shareChannel: ShareChannel, view: View) {
      val mineContractPresenter: HomeMineContract.Presenter? = action.fragment.createPresenter()
      if (mineContractPresenter != null) {
        val fragmentActivity: FragmentActivity = action.fragment.activity!!
        val shareMedia = shareChannel.type
        val width: Int = view.width
        val height: Int = view.height
        val shareResultListener = ShareResultListener(this)
        mineContractPresenter.shareApp(fragmentActivity, shareMedia, view, width, height, shareResultListener)
      }
    }
  }

  /**
   * Only errors produce feedback; cancel, start and result callbacks are empty.
   */
  private class ShareResultListener constructor(handler: ShareChannelHandler) : UMShareListener {
    val handler: ShareChannelHandler = handler

    override fun onCancel(share_media: SHARE_MEDIA?) {
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
      val fragmentActivity: FragmentActivity = handler.action.fragment.activity!!
      val str: String
      // A null throwable or null message falls back to the fixed failure text; otherwise the
      // throwable's own message is shown.
      if (throwable == null || throwable.message == null) {
        str = "分享失败"
      } else {
        str = throwable.message!!
      }
      Toast.makeText(fragmentActivity, str, Toast.LENGTH_LONG).show()
    }

    override fun onResult(share_media: SHARE_MEDIA?) {
    }

    override fun onStart(share_media: SHARE_MEDIA?) {
    }
  }

  private val netAdapter = MultiTypeAdapter()

  private val netItems = Items()
}
