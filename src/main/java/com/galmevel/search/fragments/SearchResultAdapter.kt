/*
 * Turns search results and recommendations into one grid list for the search screen. Positions
 * form three blocks: the result rows (or a single no-data row when there are none), one
 * recommendation title row, then one poster per recommendation. getItemCount, getItemViewType, the
 * span lookup, onBindViewHolder and the recommendation click handler all repeat this position
 * arithmetic, so they must change together. Result rows are picked by content_type: live channels
 * show the programme on air and the last ended one, VOD items show a metadata card, and characters
 * matching the keyword are coloured. Clicks report through the activity-scoped SearchViewModel
 * obtained in onAttachedToRecyclerView and open playback through LinkVideoMemoryUtil.
 */
package com.galmevel.search.fragments

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.ui.view.poster.HorizontalPosterView
import com.galmevel.module_base_component.ui.view.poster.PosterView
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.selnofen.data.entity.VodItem
import com.selnofen.sdk.player.PlayerFrom
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.jetbrains.anko.dip

/**
 * listener.onPosterClick is called by the live poster, VOD row and recommendation click handlers;
 * the replay click on timeView does not call it.
 */
class SearchResultAdapter(val listener: ResultChildFragment.OnPosterClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Result rows take positions 0 until results.size; when null or empty, position 0 holds a
     * single no-data row instead.
     */
    var results: MutableList<RspSearchResult.DataBean.ResultBean>? = null
    var recommends: List<RspSearchResult.DataBean.RecommendBean>? = null
    private var viewModel: SearchViewModel? = null

    /**
     * Read by highlight; characters of titles that also occur in keyword are coloured.
     */
    var keyword: String = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_COMMEND_TITLE -> {
                val itemView: View = holder.itemView as View
                // getItemCount always counts the title row, so with no recommendations it is
                // hidden rather than removed.
                if (recommends.isNullOrEmpty()) {
                    itemView.visibility = View.GONE
                } else {
                    itemView.visibility = View.VISIBLE
                }
            }
            TYPE_COMMEND_DATA -> {
                // The result block occupies at least one row, followed by the title row
                var index = if (results.isNullOrEmpty()) {
                    position - 1
                } else {
                    position - results!!.size
                }
                // Example: with 3 results, position 4 gives 4 - 3 - 1 = 0; with no results,
                // position 2 gives 2 - 1 - 1 = 0, the first recommendation either way.
                index -= 1

                val bean = recommends!![index]
                (holder as PosterViewHolder).poster.let {
                    it.title = bean.title ?: ""
                    it.subTitle = bean.recommend ?: ""
                    it.imageView.setImageURI(bean.thumb_x)
                    it.cornerVisibility = if (bean.isVip_only) View.VISIBLE else View.GONE
                }
            }
            TYPE_VIDEO_DATA -> {
                // Result rows start at position 0, so position indexes results directly.
                val bean = results!![position]

                holder as HorizontalPosterViewHolder
                holder.poster.imageView.setImageURI(bean.thumb_x)
                (holder).poster.cornerVisibility = if (bean.isVip_only) View.VISIBLE else View.GONE
                holder.poster.title = highlight(bean.title ?: "")
                // Cleared first so a recycled holder shows no stale subtitle when nothing is on
                // air.
                holder.poster.subTitle = ""
                // The programme currently on air
                val epgsbean = bean.epgs?.firstOrNull {
                    DateUtils.getMilsFromRFC(it.start) <= System.currentTimeMillis() && DateUtils.getMilsFromRFC(it.end) >= System.currentTimeMillis()
                }
                epgsbean?.let {
                    holder.poster.subTitle = highlight("正在播放：${it.title}")
                }

                Log.i("ResultChildFragment", bean.epgs.toString())

                // The latest programme that has already ended
                val epg = bean.epgs?.sortedBy { DateUtils.getMilsFromRFC(it.start) }?.reversed()?.firstOrNull {
                    DateUtils.getMilsFromRFC(it.end) < System.currentTimeMillis()
                }
                // Sorting by start and reversing makes firstOrNull pick the most recently started
                // programme whose end is already past.
                if (epg != null) {
                    // The start value is split at "T"; the date half split on "-" yields month and
                    // day, the time half split on ":" yields hour and minute, giving a "MM/DD
                    // HH:mm" label. The tag stored on timeView is what its click handler opens.
                    epg.start?.split("T")?.let { startArray ->
                        val time = "${startArray[0].split("-")[1]}/${startArray[0].split("-")[2]} ${startArray[1].split(":")[0]}:${startArray[1].split(":")[1]}"
                        holder.titleView.text = time
                        holder.subtitleView.text = highlight(epg.title ?: "")
                        holder.timeView.visibility = View.VISIBLE
                        holder.timeView.tag = epg
                    }
                } else {
                    // Reset so a recycled holder does not keep the previous channel's replay label
                    // or its tag.
                    holder.titleView.text = ""
                    holder.subtitleView.text = ""
                    holder.timeView.visibility = View.GONE
                    holder.timeView.tag = null
                }
            }
            TYPE_VOD_DATA -> {
                holder as VodResultViewHolder
                // Rows with content_type 1 or 2 arrive here.
                holder.bind(results!![position])
            }
        }
    }

    /**
     * Colours each character on its own, not whole substrings: with keyword "ab", the title "cab"
     * gets spans at indices 1 and 2, and "bac" at 0 and 1. An empty keyword colours nothing, since
     * no one-character string is contained in it.
     */
    private fun highlight(s: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(s)
        for (index in s.indices) {
            val start = index
            val end = index + 1
            val subString = s.substring(start, end)
            if (keyword.contains(subString)) {
                val span = ForegroundColorSpan(ResourceUtil.getColor(R.color.colorAccentCIBN))
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return builder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The cast requires a GridLayoutManager to be set on the RecyclerView before this adapter
        // is attached.
        val lm: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        (recyclerView.context as? FragmentActivity)?.let {
            viewModel = ViewModelProviders.of(it).get(SearchViewModel::class.java)
        }

        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions up to max(results.size, 1) inclusive, covering the result block and
                // the title row, take 2 spans and recommendations take 1. With 3 results,
                // positions 0 to 3 get 2 and 4 onward get 1.
                return if (position <= Math.max(results?.size ?: 1, 1)) {
                    2
                } else {
                    1
                }
            }
        }
    }

    override fun getItemCount(): Int {
        val recommendsCount = recommends?.size ?: 0
        Logger.d("ResultChildFragment", "recommendsCount == $recommendsCount")
        // At least one result-block row, plus the recommendations, plus the title row: 3 results
        // and 4 recommendations give 8 items; no results and 4 recommendations give 6.
        return Math.max(results?.size ?: 1, 1) + recommendsCount + 1
    }

    override fun getItemViewType(position: Int): Int {
        // A result whose content_type is not 4, 1 or 2 falls back to the no-data layout.
        return if (position < (results?.size ?: 0)) {
            if (results!![position].content_type == 4) TYPE_VIDEO_DATA
            else if (results!![position].content_type == 1
                    || results!![position].content_type == 2) TYPE_VOD_DATA
            else TYPE_NO_DATA_TITLE
        } else if (position == 0) {
            TYPE_NO_DATA_TITLE
        } else if (position == Math.max(results?.size ?: 0, 1)) {
            TYPE_COMMEND_TITLE
        } else {
            TYPE_COMMEND_DATA
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_COMMEND_DATA -> PosterViewHolder(PosterView(parent.context).apply {
                setPadding(0, 0, 0, dip(10))
            })
            TYPE_VIDEO_DATA -> HorizontalPosterViewHolder(HorizontalPosterView(parent.context).apply {
                setPadding(0, 0, 0, dip(10))
            })
            TYPE_COMMEND_TITLE -> CommendTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_related_recommend, parent, false))
            TYPE_VOD_DATA -> VodResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_result_vod, parent, false))
            TYPE_NO_DATA_TITLE -> NoDataTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_result_no_data, parent, false))
            else -> PosterViewHolder(PosterView(parent.context).apply { setPadding(0, 0, 0, dip(10)) })
        }
    }

    inner class CommendTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Shows a live-channel result: poster, the programme on air, and the latest ended programme
     * offered for replay.
     */
    inner class HorizontalPosterViewHolder(view: HorizontalPosterView) : RecyclerView.ViewHolder(view) {
        val poster: HorizontalPosterView = view
        val titleView: TextView = view.findViewById(R.id.tv_content1)
        val subtitleView: TextView = view.findViewById(R.id.tv_content2)
        val timeView: TextView = view.findViewById(R.id.tv_review_content1)

        init {
            poster.setOnClickListener {
                listener.onPosterClick()
                // coerceIn raises NO_POSITION (-1) to 0 before results is indexed.
                val vodPos = this@HorizontalPosterViewHolder.adapterPosition.coerceIn(0, results?.size ?: 0)
                val vodItem = results?.get(vodPos)

                // Only live (4) and content_type 1 items launch playback, and each reports the
                // click through the ViewModel first.
                if (vodItem != null && vodItem.content_type == 4) {
                    Logger.d("ResultChildFragment", "click searchResultItem position=$vodPos ,->live")
                    viewModel?.loadSearchReport(it.context as RxAppCompatActivity, vodItem.content_type, vodItem.content_id)
                    LinkVideoMemoryUtil.launchVideoItem(it.context, LiveItem(vodItem), "搜索结果", "", "搜索结果")
                } else if (vodItem != null && vodItem.content_type == 1) {
                    Logger.d("ResultChildFragment", "click searchResultItem position=$vodPos ,->vod")
                    viewModel?.loadSearchReport(it.context as RxAppCompatActivity, vodItem.content_type, vodItem.content_id)
                    LinkVideoMemoryUtil.launchVideoItem(it.context, VodItem(vodItem), "搜索结果", "", "搜索结果")
                }

            }
            timeView.setOnClickListener {
                // Launches only when bind stored an EPG bean in the tag; a null tag does nothing.
                if (!results.isNullOrEmpty()) {
                    val vodPos = this@HorizontalPosterViewHolder.adapterPosition.coerceIn(0, results!!.size)
                    val vodItem = results!![vodPos]

                    if (timeView.tag is RspSearchResult.DataBean.ResultBean.EpgsBean) {
                        Log.i("ResultChildFragment", "打开回看: " + timeView.tag)
                        // from is set on the stored bean itself, so it stays SEARCH_EPG for later
                        // clicks.
                        LinkVideoMemoryUtil.launchVideoItem(poster.context, LiveItem(vodItem), "搜索结果", "", "搜索结果", (timeView.tag as RspSearchResult.DataBean.ResultBean.EpgsBean).apply {
                            from = PlayerFrom.SEARCH_EPG
                        })
                    }
                }
            }
        }
    }

    /**
     * Shows a VOD result with thumbnail, highlighted title, a year/language/region line, actors,
     * score and VIP badge.
     */
    inner class VodResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var thumbView: SimpleDraweeView
        var titleView: TextView
        var propertyView: TextView
        var actorView: TextView
        var watchView: TextView
        var scoreView: TextView
        var vipView: TextView

        init {
            thumbView = itemView.findViewById(R.id.iv_thumb)
            titleView = itemView.findViewById(R.id.tv_title)
            propertyView = itemView.findViewById(R.id.tv_property)
            actorView = itemView.findViewById(R.id.tv_actor)
            watchView = itemView.findViewById(R.id.tv_watch)
            scoreView = itemView.findViewById(R.id.tv_score)
            vipView = itemView.findViewById(R.id.tv_isVip)
            itemView.setOnClickListener {
                listener.onPosterClick()
                // getOrNull yields null for NO_POSITION or an out-of-range position, and then only
                // the listener runs.
                val item = results?.getOrNull(adapterPosition)
                Logger.d("ResultChildFragment", "click searchResultItem position=${adapterPosition} ,->vod")
                item?.let { i ->
                    viewModel?.loadSearchReport(itemView.context as RxAppCompatActivity, i.content_type, i.content_id)
                    // VodItem is launched for either content_type routed to this holder, 1 or 2.
                    LinkVideoMemoryUtil.launchVideoItem(itemView.context, VodItem(i), "搜索结果", "", "搜索结果")
                }
            }
        }

        fun bind(bean: RspSearchResult.DataBean.ResultBean) {
            titleView.text = highlight(bean.title ?: "")
            // Prefers thumb_y when it is non-blank, otherwise thumb_x.
            thumbView.setImageURI(bean.thumb_y?.takeIf { it.isNotBlank() } ?: bean.thumb_x)
            vipView.visibility = if (bean.isVip_only) View.VISIBLE else View.GONE
            // These resets run before properties are read, so a recycled holder drops the previous
            // item's text and score when the new item lacks them.
            propertyView.text = ""
            actorView.text = ""
            scoreView.visibility = View.GONE
            bean.properties?.takeIf { it.isNotEmpty() }?.apply {
                var pubYear: String? = null
                var country: String? = null
                var language: String? = null
                var actor = ""
                forEach properties@ { property ->
                    if (property.tags.isNullOrEmpty()) return@properties
                    when (property.name) {
                        "年代" -> {
                            pubYear = property.tags!![0].name
                        }
                        "演员" -> {
                            property.tags!!.forEach {
                                // Actor names are joined with "、" and the trailing separator is
                                // dropped below, so tags A and B give "A、B".
                                actor += "${it.name}、"
                            }
                            if (actor.isNotEmpty()) actor = actor.dropLast(1)
                        }
                        "地域" -> country = property.tags!![0].name
                        "评分" -> {
                            val score = property.tags!![0].name
                            if (score.isNullOrBlank()) {
                                scoreView.visibility = View.GONE
                            } else {
                                scoreView.visibility = View.VISIBLE
                                scoreView.text = SpannableString(String.format(getContext().getString(R.string.search_score, score))).apply {
                                    // The last character of the formatted score is drawn at 60% of
                                    // the normal size.
                                    setSpan(RelativeSizeSpan(0.6f), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                            }
                        }
                        "语言" -> {
                            language = property.tags!![0].name
                        }
                    }
                }
                var desc = ""
                // With year, language and region all present the line reads "Y | L | C".
                if (!pubYear.isNullOrBlank()) desc += pubYear
                if (!language.isNullOrBlank()) desc += " | $language"
                if (!country.isNullOrBlank()) desc += " | $country"
                propertyView.text = if (desc.isBlank()) "" else desc
                actorView.text = if (actor.isBlank()) "" else String.format(getContext().getString(R.string.search_actor, actor))
            }
        }
    }

    /**
     * Used for the single no-data row at position 0 and for results with an unsupported
     * content_type.
     */
    inner class NoDataTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRoot: View = view
    }

    /**
     * Shows one recommendation poster.
     */
    inner class PosterViewHolder(view: PosterView) : RecyclerView.ViewHolder(view) {
        val poster: PosterView = view

        init {
            poster.setOnClickListener {
                val location = this@PosterViewHolder.adapterPosition
                // The bounds check drops clicks carrying NO_POSITION or a position past the end.
                if (location >= 0 && itemCount > location) {
                    // Same arithmetic as onBindViewHolder: location 4 with 3 results gives 4 - 1 -
                    // 3 = 0; with no results, location 2 gives 2 - 1 - 1 = 0.
                    var index: Int = location - 1
                    if (results.isNullOrEmpty()) {
                        index -= 1
                    } else {
                        index -= results?.size ?: 0
                    }

                    val recommendItem = recommends?.get(index)
                    // Only live (4) and content_type 1 recommendations launch; the listener is
                    // told afterwards in every case that passes the bounds check.
                    if (recommendItem != null && recommendItem.content_type == 4) {
                        Logger.d("ResultChildFragment", "click recommend position=$index ,->live")
                        viewModel?.loadSearchReport(it.context as RxAppCompatActivity, recommendItem.content_type, recommendItem.content_id)
                        LinkVideoMemoryUtil.launchVideoItem(it.context, LiveItem(recommendItem), "搜索结果", "", "搜索结果")
                    } else if (recommendItem != null && recommendItem.content_type == 1) {
                        Logger.d("ResultChildFragment", "click recommend position=$index ,->vod")
                        viewModel?.loadSearchReport(it.context as RxAppCompatActivity, recommendItem.content_type, recommendItem.content_id)
                        LinkVideoMemoryUtil.launchVideoItem(it.context, VodItem(recommendItem), "搜索结果", "", "搜索结果")
                    }
                    listener.onPosterClick()
                }
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each must stay distinct so the right holder is created.
     */
    companion object {
        const val TYPE_NO_DATA_TITLE: Int = 5
        const val TYPE_VIDEO_DATA = 0
        const val TYPE_VOD_DATA = 2
        const val TYPE_COMMEND_TITLE = 3
        const val TYPE_COMMEND_DATA = 4
    }
}
