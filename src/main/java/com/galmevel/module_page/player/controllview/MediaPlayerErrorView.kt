/*
 * An error screen that inflates media_player_error into itself and acts as its own click listener.
 * Each tap is forwarded to the replaceable onclick lambda, and setText writes the message into
 * errorTextView.
 */
package com.galmevel.module_page.player.controllview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galmevel.module_page.R

class MediaPlayerErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        LayoutInflater.from(context).inflate(R.layout.media_player_error, this)
        // A tap anywhere on the view, not just on one button, triggers onclick.
        setOnClickListener(this)
    }

    fun setText(text: String) {

        // The nullable lookup makes this a no-op if the layout has no errorTextView.
        findViewById<TextView?>(R.id.errorTextView)?.text = text
    }

    var onclick: () -> Unit = {}

    override fun onClick(v: View?) {
        onclick.invoke()
    }

    companion object {
        const val TAG = "MediaPlayerErrorView-NewPage"
    }
}
