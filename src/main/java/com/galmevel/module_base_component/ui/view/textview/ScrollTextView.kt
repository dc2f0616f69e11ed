/*
 * Draws a list of strings one character at a time and, when more than one laid-out line exists,
 * scrolls them upward one line at a time. onMeasure calls layoutLines, which turns the strings
 * into a queue of lines (lists of positioned TextInfo glyphs). It then takes the first line as
 * currentLines and moves it to the back, so the queue head is always the next line. scheduleScroll
 * posts mRunnable after a delay; the runnable animates scrollOffset, dispatchDraw draws the
 * current and next lines shifted by it, and when the animation ends the queue is rotated again and
 * the cycle repeats. Clicks look up the listener mapped to the current line list.
 */
package com.galmevel.module_base_component.ui.view.textview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.xubo.scrolltextview.R
import com.xubo.scrolltextview.ScrollTextView.OnScrollClickListener
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue

class ScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle), View.OnClickListener {
    private var singleLine: Boolean = false
    private var ellipsis: Boolean = false
    private val paint: Paint = Paint()
    private var lineHeight: Float = 0.toFloat()
    private var ellipsisWidth: Float = 0.toFloat()
    private var baseline: Float = 0.toFloat()
    private var texts: List<String>? = null
    private var listeners: List<OnScrollClickListener>? = null
    /**
     * Keys are the exact line lists built in layoutLines; TextInfo keeps identity equality, so a
     * lookup with currentLines finds the entry made for that same list.
     */
    private val clickListenerMap = HashMap<List<TextInfo>, OnScrollClickListener?>()
    /**
     * Vertical shift in pixels, from 0 to minus one slot (lineHeight plus vertical padding) during
     * a scroll; reset to 0 when the animation ends or is cancelled.
     */
    private var scrollOffset: Int = 0
    private val lineQueue: Queue<List<TextInfo>> = LinkedList()
    /**
     * Positions of the three "." glyphs starting at x = 0; layoutLines copies them shifted to
     * where the cut text ends.
     */
    private val ellipsisInfos: MutableList<TextInfo> = ArrayList()

    private var currentLines: List<TextInfo>? = null

    internal var mValueAnimator: ValueAnimator? = null
    internal var mHandler: Handler? = Handler()
    /**
     * Runs only when there is a line to scroll to; it animates from 0 to -1 over 1000 ms.
     */
    internal var mRunnable: Runnable? = Runnable {
        if (lineQueue.size > 1) {
            mValueAnimator = ValueAnimator.ofFloat(0f, -1f)
            mValueAnimator!!.duration = 1000
            mValueAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // Cancelling a ValueAnimator calls onAnimationCancel and then onAnimationEnd, so
                // this flag stops a cancelled scroll from rotating the queue and rescheduling.
                private var canceled = false

                override fun onAnimationEnd(animation: Animator) {
                    scrollOffset = 0
                    if (canceled) {
                        return
                    }
                    // Rotates the queue: with A shown and queue [B, C, A], B is polled and becomes
                    // current, giving [C, A, B], so peek now returns C.
                    currentLines = lineQueue.poll() as List<TextInfo>
                    lineQueue.offer(currentLines!!)
                    scheduleScroll()
                }

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                    scrollOffset = 0
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })

            mValueAnimator!!.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Example: lineHeight 20 with padding 5 top and bottom gives a 30 px slot; at
                // value -0.5 the offset is -15.
                scrollOffset = (value * (lineHeight + paddingTop + paddingBottom)).toInt()
                invalidate()
            }
            mValueAnimator!!.start()
        }

    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ScrollTextLayout, defStyle, 0)
        var textColor = -0x1000000
        var textSize = context.spToPx(13f)
        if (a != null) {
            textColor = a.getColor(R.styleable.ScrollTextLayout_textColor, DEFAULT_TEXT_COLOR)
            textSize = a.getDimension(R.styleable.ScrollTextLayout_textSize, textSize)
            singleLine = a.getBoolean(R.styleable.ScrollTextLayout_singleLine, DEFAULT_SINGLE_LINE)
            ellipsis = a.getBoolean(R.styleable.ScrollTextLayout_ellipsis, DEFAULT_ELLIPSIS)
        }
        a!!.recycle()
        paint.color = textColor
        paint.textSize = textSize
        paint.isAntiAlias = true
        val fm = paint.fontMetrics
        // Line height is the full font extent, and baseline = -top puts the top of the glyphs at y
        // = 0 within a line.
        lineHeight = fm.bottom - fm.top
        baseline = -fm.top
        setOnClickListener(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //计算前保留padding
        var width = 0
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        if (texts != null && texts!!.size > 0) {
            // With UNSPECIFIED width there is no wrap or truncation limit.
            val max = if (widthMode == View.MeasureSpec.UNSPECIFIED) Float.MAX_VALUE else (widthSize - paddingLeft - paddingRight).toFloat()
            width = layoutLines(max, texts!!)
            // Every measure rebuilds the queue, so scrolling restarts from the first line; moving
            // it to the back leaves the second line at the head.
            currentLines = lineQueue.poll()
            if (currentLines != null) {
                lineQueue.offer(currentLines!!)
            }
        }
        // 0 is MeasureSpec.UNSPECIFIED, so in both modes the width wraps to the widest laid-out
        // line plus horizontal padding.
        if (widthMode == View.MeasureSpec.AT_MOST || widthMode == 0) {
            widthSize = width + paddingLeft + paddingRight
        }
        if (!(heightMode == View.MeasureSpec.AT_MOST || heightMode == 0)) {
            //自己设置的 高度
        } else {
            // One slot high, matching the scroll distance, so the next line ends exactly where the
            // current one started.
            heightSize = (lineHeight + paddingBottom + paddingTop).toInt()
        }
        setMeasuredDimension(widthSize, heightSize)
        // Each measure cancels a running scroll and restarts the 3-second countdown.
        scheduleScroll()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (currentLines != null && currentLines!!.size > 0) {
            for (info in currentLines!!) {
                val text = info.text!!
                canvas.drawText(text, info.x + paddingLeft, info.y + paddingTop + scrollOffset, paint)
            }
        }
        // With a single line the head is the current line itself, so nothing else is drawn.
        if (lineQueue.size > 1) {
            val nextLines = lineQueue.peek()
            if (nextLines != null && nextLines.size > 0) {
                for (info in nextLines) {
                    val text = info.text!!
                    // Drawn one slot lower; when scrollOffset reaches minus one slot it lands at y
                    // + paddingTop, the current line's resting place.
                    canvas.drawText(text, info.x + paddingLeft, info.y + paddingTop + scrollOffset + lineHeight + paddingTop + paddingBottom, paint)
                }
            }
        }
    }


    //return width

    private fun layoutLines(maxWidth: Float, list: List<String>): Int {
        // Returns the widest reported line width, truncated to Int.
        var maxContentWidth = 0f
        // width carried between the strings of the multi-line layout
        var lineWidth = 0f
        lineQueue.clear()
        clickListenerMap.clear()
        ellipsisInfos.clear()
        ellipsisWidth = 0f
        // Without ellipsis mode, ellipsisWidth stays 0 and the list stays empty, so an overflowing
        // single line is just cut after the last glyph that fits.
        if (singleLine && ellipsis) {
            for (c in "...".toCharArray()) {
                val widths = FloatArray(1)
                val text = c.toString()
                paint.getTextWidths(text, widths)
                val ellipsisInfo = TextInfo()
                ellipsisInfo.text = text
                ellipsisInfo.x = ellipsisWidth
                ellipsisInfo.y = baseline
                ellipsisInfos.add(ellipsisInfo)
                ellipsisWidth += widths[0]
            }
        }
        // Counts only non-blank strings, so the i-th listener goes to the i-th non-blank string.
        var i = 0
        for (str in list) {
            if (isBlank(str)) {
                continue
            }
            var currentLine: MutableList<TextInfo> = ArrayList()
            var currentLineWidth = 0f

            if (singleLine) {
                val invalidList = ArrayList<TextInfo>()
                var showEllipsis = false
                var fitWidth = 0f
                for (c in str.toCharArray()) {
                    val widths = FloatArray(1)
                    val text = c.toString()
                    paint.getTextWidths(text, widths)
                    val info = TextInfo()
                    info.text = text
                    info.x = currentLineWidth
                    info.y = baseline
                    currentLineWidth += widths[0]
                    // Example with maxWidth 100 and ellipsisWidth 12: glyphs ending at 88 or less
                    // are kept, those ending in (88, 100] are held back, and the first glyph
                    // ending past 100 stops the loop. The ellipsis is then placed at fitWidth, or
                    // the held glyphs are appended if the string never passed 100.
                    if (currentLineWidth <= maxWidth - ellipsisWidth) {
                        currentLine.add(info)
                        fitWidth = currentLineWidth
                    } else if (currentLineWidth > maxWidth) {
                        showEllipsis = true
                        break
                    } else {
                        invalidList.add(info)
                    }
                }
                //单行输出 是否显示省略号
                var showWidth = currentLineWidth
                if (showEllipsis) {
                    for (ellipsisInfo in ellipsisInfos) {
                        val info = TextInfo()
                        info.text = ellipsisInfo.text
                        info.x = ellipsisInfo.x + fitWidth
                        info.y = ellipsisInfo.y
                        currentLine.add(info)
                    }
                    // A truncated line reports the whole available width.
                    showWidth = maxWidth
                } else {
                    currentLine.addAll(invalidList)
                }
                if (showWidth > maxContentWidth) {
                    maxContentWidth = showWidth
                }
                lineQueue.offer(currentLine)
                if (listeners != null) {
                    if (listeners!!.size > i) {
                        clickListenerMap[currentLine] = listeners!![i]
                    }
                }
                i++
                continue
            }

            // Multi-line mode: the glyph that overflows starts a new line at x = 0, and every
            // piece of one string maps to that string's listener.
            for (c in str.toCharArray()) {
                val widths = FloatArray(1)
                val text = c.toString()
                paint.getTextWidths(text, widths)
                val info = TextInfo()
                info.text = text
                info.x = currentLineWidth
                info.y = baseline
                currentLineWidth += widths[0]
                if (currentLineWidth > maxWidth) {
                    lineQueue.offer(currentLine)
                    if (listeners != null) {
                        if (listeners!!.size > i) {
                            clickListenerMap[currentLine] = listeners!![i]
                        }
                    }
                    currentLine = ArrayList()
                    info.x = 0f
                    info.y = baseline
                    currentLineWidth = widths[0]
                    lineWidth = maxWidth
                }
                currentLine.add(info)
            }
            // After any wrap lineWidth is maxWidth, so the last piece reports at least maxWidth;
            // lineWidth also carries into later strings, which then report at least the previous
            // string's width.
            if (!(currentLineWidth > lineWidth)) {
                currentLineWidth = lineWidth
            }
            lineQueue.offer(currentLine)
            if (currentLineWidth > maxContentWidth) {
                maxContentWidth = currentLineWidth
            }
            if (listeners != null) {
                if (listeners!!.size > i) {
                    clickListenerMap[currentLine] = listeners!![i]
                }
            }
            i++
            lineWidth = currentLineWidth
        }
        return maxContentWidth.toInt()
    }


    /**
     * Clears listeners, so later clicks call nothing; requestLayout leads to onMeasure and a fresh
     * layout.
     */
    fun setTextContent(list: List<String>) {
        texts = list
        listeners = null
        requestLayout()
        invalidate()
    }

    fun setTextAndListeners(list: List<String>, listeners: List<OnScrollClickListener>) {
        this.texts = list
        this.listeners = listeners
        requestLayout()
        invalidate()
    }


    fun setTextColor(color: Int) {
        this.paint.color = color
        invalidate()
    }

    /**
     * The size goes straight to the Paint, so it is in pixels, not sp; metrics are recomputed
     * because they set the line height, baseline and slot size.
     */
    fun setTextSize(textSize: Float) {
        this.paint.textSize = textSize
        val fm = paint.fontMetrics
        lineHeight = fm.bottom - fm.top
        baseline = -fm.top
        requestLayout()
        invalidate()
    }


    /**
     * removeCallbacks before posting keeps at most one pending runnable; cancelling a running
     * animation resets scrollOffset through onAnimationCancel.
     */
    @Synchronized fun scheduleScroll() {
        if (mValueAnimator != null) {
            if (mValueAnimator!!.isRunning) {
                mValueAnimator!!.cancel()
                mValueAnimator = null
            }
        }
        if (mRunnable != null) {
            mHandler!!.removeCallbacks(mRunnable)
            mHandler!!.postDelayed(mRunnable, SCROLL_DELAY_MS)
        }
    }

    /**
     * Same cancellation as scheduleScroll without posting again, so scrolling stays stopped until
     * the next measure or attach.
     */
    @Synchronized fun stopScroll() {
        if (mValueAnimator != null) {
            if (mValueAnimator!!.isRunning) {
                mValueAnimator!!.cancel()
                mValueAnimator = null
            }
        }
        mHandler!!.removeCallbacks(mRunnable)
    }



    /**
     * During a scroll currentLines is still the line moving out, so a click then goes to its
     * listener.
     */
    override fun onClick(v: View) {
        if (currentLines != null && listeners != null) {
            val listener = clickListenerMap[currentLines!!]
            listener?.a()
        }
    }

    /**
     * Restarts scrolling only when there is more than one line to show.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (lineQueue.size > 1) scheduleScroll()
    }

    /**
     * Cancels the animation and the pending runnable so neither touches the view after it leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mValueAnimator != null) {
            if (mValueAnimator!!.isRunning) {
                mValueAnimator!!.cancel()
                mValueAnimator = null
            }
        }
        mHandler!!.removeCallbacks(mRunnable)
    }


    /**
     * One glyph: x from the left of the content area and y as a baseline from the line top;
     * padding and scrollOffset are added only when drawing.
     */
    inner class TextInfo {
        var x: Float = 0.toFloat()
        var y: Float = 0.toFloat()
        var text: String? = null
    }


    companion object {
        private const val DEFAULT_TEXT_COLOR = -0x1000000
        private const val DEFAULT_FONT_SIZE = 16
        private const val DEFAULT_SINGLE_LINE = true
        private const val DEFAULT_ELLIPSIS = true


        private const val DEFAULT_DURATION_MS: Long = 500
        private const val SCROLL_DELAY_MS: Long = 3000

        /**
         * Uses scaledDensity, so 13 sp at a scale of 2.0 gives 26 px.
         */
        private fun Context.spToPx(sp: Float): Float = sp * this.resources.displayMetrics.scaledDensity

        /**
         * Blank means null, only characters up to the space code after trimming, the trimmed word
         * "null", or exactly "empty".
         */
        private fun isBlank(text: String?): Boolean {
            return text == null || "" == text.trim { it <= ' ' } || text.trim { it <= ' ' }.isEmpty() || "null" == text.trim { it <= ' ' } || "empty" == text
        }
    }
}
