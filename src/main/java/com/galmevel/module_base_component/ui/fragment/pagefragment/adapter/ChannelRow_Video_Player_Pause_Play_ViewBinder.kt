/*
 * Binds a channel-row list item whose first entry decides its look: an ad entry shows the ad
 * group, and a video or episode entry shows the work group with a ShortVideoView. The RecyclerView
 * callbacks route into bindData, which splits into handleAdData or handleWorkData. handleAdData
 * gets a loaded ad from the shared FeedsAdManager, or asks for one when none is ready. The binder
 * keeps three pieces of state across holders: weak references to bound video holders, which
 * releaseVideoViews walks; known ad positions; and unified GDT ads per group, which resumeAds and
 * putGdtAd manage. All bind steps catch every Throwable, so a failing bind leaves the row partly
 * filled instead of crashing the list.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.constraint.Group
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galmevel.common.util.log2
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.EpisodeItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.galmevel.module_base_component.ui.view.player.ShortVideoView
import com.facebook.drawee.view.SimpleDraweeView
import com.seltara.ad.bean.feedsbean.BaiduAdData
import com.seltara.ad.bean.feedsbean.CustomAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.GdtAdData
import com.seltara.ad.bean.feedsbean.PlatformAdData
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.bean.feedsbean.TTAdData
import com.seltara.ad.bean.feedsbean.TTNativeExpressAdData
import com.seltara.ad.view.MotionRecordLinearLayout
import com.seltara.ad.view.image.CustomDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.selnofen.data.entity.VodItem
import me.drakeet.multitype.ItemViewBinder
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.ConcurrentModificationException
import java.util.HashMap

class ChannelRow_Video_Player_Pause_Play_ViewBinder(
  val getPageName:()->String,
  var mFeedsAdLinstener: FeedsAdManager.FeedsAdLinstener,
  var itemClickListener: ItemClickListener<BaseItem>?,
  val remove:(Int)->Unit
) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

  var paused:Boolean = false

  var adManager = FeedsAdManager()

  /**
   * Keyed by adapter position and filled by handleWorkData. Weak references let recycled or
   * dropped holders be collected. The same array is also handed to ShortVideoView.bindVideo.
   */
  private val viewHolders = SparseArray<WeakReference<ViewHolder>>()

  /**
   * Each AdPosition reported by the ad manager is kept once. The contains check relies on
   * AdPosition equality.
   */
  private val adPositions = ArrayList<AdPosition>()

  /**
   * Unified GDT ads keyed by AdPosition group. At most one ad per group is kept, so putGdtAd can
   * destroy the old ad and resumeAds can reach each live one.
   */
  private val gdtAds = HashMap<Int, GdtAdData>()

  /**
   * Set to the layout position of the last ad row bound. handleAdData reads it straight back to
   * build the AdPosition.
   */
  var position: Int = -1

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
    bindData(holder as ViewHolder, item as ChannelRow)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    recycleHolder(holder as ViewHolder)
  }

  protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.channel_row_video_player_pause_play, parent, false)
    // The listener is set again on every holder creation. It records the ready position, then
    // forwards it to the outer listener given in the constructor.
    adManager.setListener(object : FeedsAdManager.FeedsAdLinstener {
      override fun onPositionReady(position: AdPosition) {
        if (!adPositions.contains(position)) {
          adPositions.add(position)
        }
        mFeedsAdLinstener.onPositionReady(position)
      }
    })
    return ViewHolder(view)
  }

  /**
   * An ad row first clears leftovers from a recycled view with resetAdItem, then fills it. A work
   * row only needs handleWorkData, because ShortVideoView rebinds itself.
   */
  protected fun bindData(holder: ViewHolder, data: ChannelRow) {
    val view = holder.itemView
    try {
      // An empty mItems hides both the work and the ad views.
      if (data.mItems.isEmpty()) {
        view.findViewById<Group>(R.id.work).visibility = View.GONE
        view.findViewById<Group>(R.id.ad).visibility=View.GONE
        return
      }
      if (data.mItems[0] is AdItem) {
        view.findViewById<Group>(R.id.work).visibility = View.GONE
        view.findViewById<Group>(R.id.ad).visibility=View.VISIBLE
        resetAdItem(holder, data)
        handleAdData(holder, data)
      } else {
        view.findViewById<Group>(R.id.work).visibility = View.VISIBLE
        view.findViewById<Group>(R.id.ad).visibility=View.GONE
        handleWorkData(holder, data)
      }
    } catch (ex: Throwable) {
      "error".log2()
      // Errors are logged and swallowed, so a bad row never breaks binding of the rest of the
      // list.
      ex.printStackTrace()
    }

  }




  private fun handleAdData(holder: ViewHolder, data: ChannelRow) {
    val view = holder.itemView
    try {
      this.position = holder.layoutPosition
      // Every ad row uses slot 0 and the current page name, so the key is just position plus page.
      var adPosition: AdPosition = AdPosition(position, 0, getPageName.invoke())
      // The rounded container is hidden up front. Only the TTNativeExpress and GDT branches below
      // show it again, so other ad types never display a stale native view.
      if (view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility != View.GONE) {
        view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility = View.GONE
      }
      val adItem = data.mItems[0] as AdItem
      // Returns null when no ad is ready for this position. That sends control to requestAd below.
      val feedsAdData = fetchAdData(adPosition, adItem)
      view.findViewById<TextView>(R.id.ad_corner_mark_one).visibility = View.VISIBLE

      Log.i("TTNativeExpressAd", "handleAdData feedsAdData == $feedsAdData")

      if (null != feedsAdData) {

        view.findViewById<FrameLayout>(R.id.title_inmo_fr).visibility = View.GONE
        view.findViewById<FrameLayout>(R.id.icon_inmo_fr).visibility = View.GONE

        // The logo and describe image are skipped only for a GDT ad with unified data. That case
        // draws its image in its own carousel views further down. Any non-GDT ad gives null
        // through the safe cast, so it passes this check.
        if ((feedsAdData as? GdtAdData)?.unifiedADData == null) {
          setAdLogo(holder, feedsAdData, 0)
          if (feedsAdData is SnmiAdData) {
            view.findViewById<CustomDraweeView>(R.id.niv_vidoe_describe_image).setImageUrl(feedsAdData)
          } else {
            view.findViewById<CustomDraweeView>(R.id.niv_vidoe_describe_image).setImageURI(feedsAdData.image)
          }
        }
        view.findViewById<TextView>(R.id.tv_ad_title).text = feedsAdData.title
        view.findViewById<TextView>(R.id.tv_ad_content).text = feedsAdData.content

        if (feedsAdData is TTAdData) {
        } else if (feedsAdData is TTNativeExpressAdData) {
          view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility=View.VISIBLE
        } else if (feedsAdData is SnmiAdData) {
          // Snmi ads handle their own click through clickAd. This replaces the item click listener
          // set in resetAdItem.
          view.findViewById<MotionRecordLinearLayout>(R.id.ll_one).setOnClickListener { feedsAdData.clickAd(it) }
        } else if (feedsAdData is GdtAdData) {
          if (feedsAdData.nativeADDataRef != null) {
            feedsAdData.nativeADDataRef.render()
            if (view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility != View.VISIBLE) {
              view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility = View.VISIBLE
            }
            // A recycled container can still hold the previous express ad view. It is destroyed
            // and removed before the new one is added, so only one ad view lives in the container.
            if (view.findViewById<FrameLayout>(R.id.item_one_ad_view_container).childCount > 0) {
              val adCon =
                  view.findViewById<FrameLayout>(R.id.item_one_ad_view_container).getChildAt(0)
              if (adCon is NativeExpressADView) {
                adCon.destroy()
              }
              view.findViewById<FrameLayout>(R.id.item_one_ad_view_container).removeAllViews()
            }
            view.findViewById<FrameLayout>(R.id.item_one_ad_view_container)
                .addView(feedsAdData.nativeADDataRef)
          }
          else if (feedsAdData.unifiedADData != null) {
            // Registering the ad by group destroys any unified ad already held for that group
            // before this one is shown.
            putGdtAd(adPosition.group, feedsAdData)
            if (view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility!=View.VISIBLE){
              view.findViewById<CardView>(R.id.item_one_ad_radius_container).visibility=View.VISIBLE
            }
            if (view.findViewById<NativeAdContainer>(R.id.gdt_carousel_unified_container_group_one).visibility!=View.VISIBLE){
              view.findViewById<NativeAdContainer>(R.id.gdt_carousel_unified_container_group_one).visibility=View.VISIBLE
            }
            // pattern type 2 is shown in the media view, all others as an image
            if (feedsAdData.unifiedADData.adPatternType!=2) {
              view.findViewById<MediaView>(R.id.gdt_carousel_video_group_one).visibility=View.GONE
              view.findViewById<SimpleDraweeView>(R.id.gdt_carousel_image_group_one).visibility=View.VISIBLE
              view.findViewById<SimpleDraweeView>(R.id.gdt_carousel_image_group_one).setImageURI(feedsAdData.image)
            } else {
              view.findViewById<MediaView>(R.id.gdt_carousel_video_group_one).visibility=View.VISIBLE
              view.findViewById<SimpleDraweeView>(R.id.gdt_carousel_image_group_one).visibility=View.GONE
            }
            feedsAdData.setUnifiedADListener(
              view.findViewById<NativeAdContainer>(R.id.gdt_carousel_unified_container_group_one),
              view.findViewById<SimpleDraweeView>(R.id.gdt_carousel_image_group_one),
              view.findViewById<MediaView>(R.id.gdt_carousel_video_group_one))
          }
          else{
            // This is a GDT ad with neither native nor unified data, so it is only reported as
            // shown on the item layout.
            feedsAdData.reportAdShown(view.findViewById<MotionRecordLinearLayout>(R.id.ll_one))
          }
        } else {
          // PlatformAdData, BaiduAdData, CustomAdData and any other type not matched above end up
          // here.
          feedsAdData.reportAdShown(view.findViewById<MotionRecordLinearLayout>(R.id.ll_one))
        }
      } else {
        // No ad was ready, so this position is dropped from the manager. A later loadAds can then
        // cover it again.
        requestAd(adPosition)
      }
      (data.mItems[0] as AdItem).feedsAdData = feedsAdData
    } catch (ex: Throwable) {
    }
  }


  private fun handleWorkData(holder: ViewHolder, data: ChannelRow) {
    val view = holder.itemView
    try {
      // Registered before binding so that bindVideo and releaseVideoViews can find this holder by
      // adapter position.
      viewHolders.put(holder.adapterPosition, WeakReference(holder))
      data.mItems.let { it[0] }?.let { item ->
        try {
          val shortVideoData = ShortVideoData()
          if (data.mItems.get(0) is VodItem) {
            val vi = data.mItems.get(0) as VodItem
            shortVideoData.img = vi.image
            shortVideoData.showId = vi.showId
            shortVideoData.title = vi.title
            shortVideoData.duration = vi.duration
            // A contentType of 40 keeps type 40. Null or any other value becomes 1; for example,
            // contentType 12 gives type 1. Episodes use type 2 below.
            shortVideoData.type = if (vi.contentType != null && vi.contentType == 40) 40 else 1
            shortVideoData.source_id = vi.source_id
            shortVideoData.position = holder.adapterPosition
            shortVideoData.icon = vi.author_image
            shortVideoData.name = vi.author_name
            shortVideoData.copyright = vi.copyright
            // A null like count becomes 0 for display.
            shortVideoData.likeNum = vi.like_num ?: 0
            shortVideoData.reported = vi.alreadyReport
            shortVideoData.commentEnable = vi.commentable
            view.findViewById<ShortVideoView>(R.id.short_video).bindVideo(shortVideoData, holder.adapterPosition, viewHolders)
            // Likes made in the player are written back to the item, so a later rebind shows the
            // new count.
            view.findViewById<ShortVideoView>(R.id.short_video).setAdmiredListener { vi.like_num = it }
            // Marked only after binding, so the first bind passes reported=false and every later
            // bind passes true.
            vi.alreadyReport = true
          }

          if (data.mItems.get(0) is EpisodeItem) {
            val vi = data.mItems.get(0) as EpisodeItem
            shortVideoData.img = vi.image
            shortVideoData.showId = vi.videoId
            shortVideoData.title = vi.title
            shortVideoData.type = 2
            shortVideoData.duration = vi.duration
            shortVideoData.source_id=null
            shortVideoData.position = holder.adapterPosition
            shortVideoData.icon = vi.author_image
            shortVideoData.name = vi.author_name
            shortVideoData.copyright = vi.copyright
            shortVideoData.likeNum = vi.like_num ?: 0
            shortVideoData.reported = vi.alreadyReport
            shortVideoData.commentEnable = vi.commentable
            view.findViewById<ShortVideoView>(R.id.short_video).bindVideo(shortVideoData, holder.adapterPosition, viewHolders)
            view.findViewById<ShortVideoView>(R.id.short_video).setAdmiredListener { vi.like_num = it }
            vi.alreadyReport = true
          }
        } catch (ex: Throwable) {
        }
      }
    } catch (ex: Throwable) {
    }
  }



  /**
   * Stops, resets and clears the ad on every still-referenced video holder, then redraws the whole
   * list. Entries whose holder has already been collected are skipped.
   */
  fun releaseVideoViews() {
    try {
      val itemCount = viewHolders.size()
      for (i in 0 until itemCount) {
        // The size is checked against the snapshot on each step. If the array changes during the
        // loop, the exception is swallowed below and notifyDataSetChanged is skipped.
        if (itemCount != viewHolders.size()) {
          throw ConcurrentModificationException()
        }
        val holder = viewHolders.valueAt(i).get()
        holder?.itemView?.findViewById<ShortVideoView>(R.id.short_video)?.run {
          releasePlayer()
          resetPlayer()
          resetAd()
        }

      }
      adapter.notifyDataSetChanged()
    } catch (ex: Throwable) {
    }
  }

  private fun fetchAdData(position: AdPosition, item: AdItem): FeedsAdData? {
    // The binder's own hashCode is passed with the ad id and image, which ties the fetched ad to
    // this binder instance.
    return adManager.obtainAd(position, hashCode(), item.mAdId, item.image)
  }

  private fun setAdLogo(holder: ViewHolder, feedsAdData: FeedsAdData, i: Int) {
    // A value of -1 means no logo. In that case the logo view keeps the GONE state set by
    // resetAdItem.
    var adLogo = -1
    when (feedsAdData) {
      is PlatformAdData -> {
        adLogo = R.drawable.gdt_logo
      }
      is GdtAdData -> {
        adLogo = R.drawable.gdt_logo
      }
      is BaiduAdData -> adLogo = R.drawable.baidu_logo
      is CustomAdData -> adLogo = -1
      is SnmiAdData -> {
        // A Snmi ad shows the GDT logo only when its first ad is present and has is_gdt equal to
        // 1. A null ad list, or is_gdt of 0, gives no logo.
        adLogo = if (feedsAdData.mSnmiAd.ads != null && feedsAdData.mSnmiAd.ads[0] != null && feedsAdData.mSnmiAd.ads[0].is_gdt == 1) {
          R.drawable.gdt_logo
        } else {
          -1
        }
      }
      is TTAdData, is TTNativeExpressAdData -> adLogo = R.drawable.tt_logo
    }
    if (adLogo != -1) {
      // Both index values draw into ad_logo_one. Callers here pass only 0.
      if (i == 0) {
        val adLogoV = holder.itemView.findViewById<ImageView>(R.id.ad_logo_one)
        adLogoV.setImageDrawable(ResourceUtil.getDrawable(adLogo))
        adLogoV.visibility = View.VISIBLE
      } else if (i == 1) {
        val adLogoV = holder.itemView.findViewById<ImageView>(R.id.ad_logo_one)
        adLogoV.setImageDrawable(ResourceUtil.getDrawable(adLogo))
        adLogoV.visibility = View.VISIBLE
      }
    }
  }

  private fun requestAd(position: AdPosition) {
    adManager.removePosition(position)
  }

  fun loadAds() {
    // Asks the manager to notify every registered position. Ready positions then come back through
    // onPositionReady.
    adManager.notifyAllPositions()
  }

  fun resumeAds() {
    // Resumes each unified GDT ad still held per group, such as when the page becomes visible
    // again.
    gdtAds.forEach {
      it.value.run {
        this.unifiedADData?.resume()
      }
    }
  }

  /**
   * Example: group 0 bound with ad A and then ad B destroys A's unified data, and B becomes the
   * only entry for group 0.
   */
  private fun putGdtAd(group: Int, adData: GdtAdData) {
    if (gdtAds.containsKey(group)) {
      val gdtAd = gdtAds[group]
      gdtAd?.let {
        gdtAd.unifiedADData?.destroy()
      }
      gdtAds.remove(group)
    }
    gdtAds[group] = adData
  }

  private fun resetAdItem(holder: ViewHolder, data: ChannelRow) {
    val view = holder.itemView
    try {
      // A recycled ad row may still show the last ad's image, texts, logo and GDT container. These
      // are blanked before the new data is applied.
      view.findViewById<CustomDraweeView>(R.id.niv_vidoe_describe_image).setImageURI("")
      view.findViewById<TextView>(R.id.tv_ad_title).text = ""
      view.findViewById<TextView>(R.id.tv_ad_content).text = ""
      view.findViewById<ImageView>(R.id.ad_logo_one).visibility = View.GONE
      view.findViewById<TextView>(R.id.ad_corner_mark_one).visibility = View.GONE
      view.findViewById<NativeAdContainer>(R.id.gdt_carousel_unified_container_group_one).visibility = View.GONE
      // Clears any touch handler an earlier ad left on the layout. A fresh click listener then
      // routes clicks back to the item listener.
      view.findViewById<MotionRecordLinearLayout>(R.id.ll_one).setOnTouchListener(null)
      view.findViewById<MotionRecordLinearLayout>(R.id.ll_one).setOnClickListener(object :
          View.OnClickListener {
        override fun onClick(v: View) {
          // The adapter position is read at click time, not at bind time, so it matches the row's
          // current place in the list.
          itemClickListener?.onClick(holder.adapterPosition, data.mItems[0], data.parentTitle)
        }
      })
    } catch (ex: Throwable) {
    }
  }
  /**
   * Native ad views are dropped and the video's ad is reset when a row leaves the screen. The
   * holder's entry in viewHolders stays until its weak reference is cleared or its position is
   * overwritten.
   */
  protected fun recycleHolder(holder: ViewHolder) {
    super.onViewRecycled(holder)
    holder.itemView.findViewById<FrameLayout>(R.id.item_one_ad_view_container).removeAllViews()
    holder.itemView.findViewById<ShortVideoView>(R.id.short_video)?.resetAd()
  }
  /**
   * Holds only the item view. Each child view is looked up by id on every bind.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
