/*
 * Binds a reservation feed row. It inflates a layout whose image is sized from the screen width,
 * fills the texts and image from the feed's subscribe info, and drives a reserve/cancel button.
 * The button asks itemEventListener for the current state, sends the opposite request and restyles
 * from the result. clickDisposable blocks a second request while one is pending, and boundFeed
 * ties each result to the feed that is still shown.
 */
package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.ui.CropSimpleDraweeView
import com.galmevel.module_page.utils.ScreenUtil
import com.galmevel.module_page.utils.utcTimeToMillisecond
import io.reactivex.rxjava3.disposables.Disposable

class PageItemReservationItemBinder :
    ClickEventViewBinder<PageDetailBean.SectionBean.FeedBean, PageItemReservationItemBinder.ReservationItemViewHolder>() {
    override fun onCreateViewHolder2(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ReservationItemViewHolder {
        val view = inflater.inflate(R.layout.page_item_reservation_item_layout, parent, false)
        // Image keeps an 8:5 aspect ratio relative to a fraction of the screen width
        val itemWidth = (ScreenUtil.getScreenWidth(parent.context) * 0.42666667f).toInt()
        // Example: a 1080 px screen gives a width of (1080 × 0.42666667).toInt() = 460 and a
        // height of (460 × 0.625).toInt() = 287.
        val itemHeight = (itemWidth * (5f / 8f)).toInt()
        view.findViewById<CropSimpleDraweeView>(R.id.iv_feed_image).layoutParams.width = itemWidth
        view.findViewById<CropSimpleDraweeView>(R.id.iv_feed_image).layoutParams.height =
            itemHeight
        return ReservationItemViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ReservationItemViewHolder,
        item: PageDetailBean.SectionBean.FeedBean
    ) {
        holder.binView(item)
    }

    class ReservationItemViewHolder(view: View) : ClickEventViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.title)
        private val tvTime: TextView = view.findViewById(R.id.tv_time)
        private val tvContent: TextView = view.findViewById(R.id.tv_content)
        private val btnReservation: TextView = view.findViewById(R.id.btn_reservation)
        private val feedImage: CropSimpleDraweeView = view.findViewById(R.id.iv_feed_image)
        var clickDisposable: Disposable? = null
        private var boundFeed: PageDetailBean.SectionBean.FeedBean? = null
        fun binView(item: PageDetailBean.SectionBean.FeedBean) {
            // Clearing first means a feed without subscribeFeedInfo shows blank texts and image
            // instead of the previous feed's values.
            tvTitle.text=""
            tvTime.text=""
            tvContent.text=""
            feedImage.setImageURI("")
            // A request made for the feed bound before still completes, but no longer restyles
            // this row or blocks its clicks.
            if (boundFeed != item) clickDisposable = null
            // The result callbacks compare against boundFeed with equality; after a rebind to a
            // different feed, those checks fail.
            boundFeed = item
            item.subscribeFeedInfo?.let { info ->
                tvTitle.text = info.columnTitle
                tvTime.text = "${info.streamTitle} ${info.playTime}"
                tvContent.text = info.columnDescribe
                // A missing id becomes 0 and a missing EPG start becomes 0 seconds. The
                // millisecond value is divided by 1000, so 1,500 ms becomes 1.
                val contentId = item.contentId ?: 0L
                val startSec =
                    (item.subscribeFeedInfo.streamEpgStart?.utcTimeToMillisecond() ?: 0L) / 1000
                setReservationBtnStyle(isReserveFeed(contentId, startSec))
                feedImage.setImageURI(item.thumbX)

                btnReservation.setOnClickListener {
                    // A request is sent only when none is pending, meaning the reference is null
                    // or already disposed; otherwise a warning toast is shown.
                    if (clickDisposable == null || clickDisposable!!.isDisposed) {
                        // The state is read again at click time, so a change made since binding
                        // decides whether this click reserves or cancels.
                        val isReserve = isReserveFeed(contentId, startSec)
                        // If the listener is missing or returns null, clickDisposable stays null
                        // and the next click can try again.
                        clickDisposable =
                            itemEventListener?.dealContentSubscribe(!isReserve, item)
                                ?.subscribe({
                                    // The style and toast use the state read before the request: a
                                    // reserve shows the success message and a cancel shows the
                                    // cancel message.
                                    if (boundFeed == item) setReservationBtnStyle(!isReserve)
                                    if (!isReserve) {
                                        Toast.makeText(itemView.context, R.string.epg_reserve_success, Toast.LENGTH_LONG).show()
                                    } else {
                                        Toast.makeText(itemView.context, R.string.epg_cancel_reserve, Toast.LENGTH_LONG).show()
                                    }
                                    // Disposing marks the request as finished, which lets the next
                                    // click through.
                                    if (boundFeed == item) clickDisposable?.dispose()
                                }, {
                                    Toast.makeText(itemView.context, R.string.epg_reserve_operational_failed, Toast.LENGTH_LONG).show()
                                    // On failure the button style is left as it was, and the guard
                                    // is released only while this feed is still bound.
                                    if (boundFeed == item) clickDisposable?.dispose()
                                })
                    } else {
                        Toast.makeText(itemView.context, "操作太快", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        private fun setReservationBtnStyle(re: Boolean) {
            btnReservation.isSelected = re
            if (re) {
                btnReservation.setText(R.string.newPage_already_reservation)
            } else {
                btnReservation.setText(R.string.newPage_to_reservation)
            }
        }

        private fun isReserveFeed(contentId: Long, startSec: Long): Boolean {
            // A missing listener counts as not reserved; the id is converted to Int for the
            // listener call.
            return itemEventListener?.isContentSubscribe(contentId.toInt(), startSec) ?: false
        }
    }
}
