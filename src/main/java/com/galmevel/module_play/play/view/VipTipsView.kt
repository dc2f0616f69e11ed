/*
 * A TextView styled as a padded tip badge whose LinkMovementMethod lets clickable spans in its
 * text respond to taps. The companion helpers build that text: one colours a whole string and
 * makes it clickable, and the other puts such spans in place of %s placeholders in a template.
 */
package com.galmevel.module_play.play.view

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView

import com.galmevel.module_play.R

import org.jetbrains.anko.dip

class VipTipsView : TextView {
    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setUp()
    }

    constructor(context: Context, attr: AttributeSet?, def: Int) : super(context, attr, def) {
        setUp()
    }

    private fun setUp() {
        setBackgroundResource(R.drawable.vip_tip_bg)
        setPadding(context.dip(10), context.dip(3), context.dip(10), context.dip(3))
        isClickable = true
        // Without LinkMovementMethod, ClickableSpans in the text would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * Example: "Join %s to watch %s" with one span A splits into ["Join ", " to watch ", ""],
         * giving "Join " + A + " to watch ". Placeholders without spans vanish and surplus spans
         * are dropped.
         */
        fun formatWithSpans(text: String, vararg args: SpannableString): SpannableStringBuilder {
            val list = text.split("%s")
            val builder = SpannableStringBuilder()
            // Each text segment is followed by the span at the same index
            for (i in 0 until Math.min(list.size, args.size)) {
                builder.append(list[i])
                builder.append(args[i])
            }
            for (j in Math.min(list.size, args.size) until list.size) {
                builder.append(list[j])
            }
            return builder
        }

        fun createColoredClickableText(text: String, color: Int, clickableSpan: ClickableSpan): SpannableString {
            val spannable = SpannableString(text)
            val colorSpan = ForegroundColorSpan(color)
            // Both spans cover the full text; EXCLUSIVE_EXCLUSIVE keeps them from growing over
            // text inserted at either edge.
            spannable.setSpan(colorSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(clickableSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }
    }
}
