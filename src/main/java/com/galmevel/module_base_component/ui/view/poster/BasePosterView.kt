/*
 * Builds a poster card from a layout resource that each subclass supplies. Construction inflates
 * that layout into this ConstraintLayout, finds the image, title, subtitle and corner views by id,
 * reads the BasePosterView XML attributes, then copies the stored values onto those views. Each
 * display property keeps its value in a backing field, and its setter also pushes the value to its
 * child view, so callers restyle the card by assigning properties.
 */
package com.galmevel.module_base_component.ui.view.poster

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

abstract class BasePosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var imageCornerRadius: Float = 0f
    /**
     * The "" initializer writes the backing field directly without running the setter, so no view
     * is touched before init finds the views.
     */
    var title: CharSequence = ""
        set(value) {
            field = value
            titleTextView.text = value
        }
    var subTitle: CharSequence = ""
        set(value) {
            field = value
            subTitleTextView.text = value
        }
    var titleColor: Int = 0
        set(value) {
            field = value
            titleTextView.textColor = value
        }
    var subTitleColor: Int = 0
        set(value) {
            field = value
            subTitleTextView.textColor = value
        }
    /**
     * The value is in sp, because TextView's textSize property maps to setTextSize(float), which
     * treats the number as scaled pixels.
     */
    var titleSize: Float = 0f
        set(value) {
            field = value
            titleTextView.textSize = value
        }
    var subTitleSize: Float = 0f
        set(value) {
            field = value
            subTitleTextView.textSize = value
        }
    /**
     * The top margin is in pixels, and the other three margins are reset to 0; requestLayout makes
     * the new margin take effect.
     */
    var titleMarginTop: Int = 0
        set(value) {
            field = value
            (titleTextView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, value, 0, 0)
            titleTextView.requestLayout()
        }
    var subTitleMarginTop: Int = 0
        set(value) {
            field = value
            (subTitleTextView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, value, 0, 0)
            subTitleTextView.requestLayout()
        }
    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE), not the raw XML enum value.
     */
    var cornerVisibility: Int = 0
        set(value) {
            field = value
            cornerImageView.visibility = value
        }
    val imageView: SimpleDraweeView
    val titleTextView: TextView
    val subTitleTextView: TextView
    val cornerImageView: TextView

    init {
        // Attaching the inflated layout to this view must happen before the findViewById calls,
        // which expect the ids image, title, sub_title and cornerImage.
        LayoutInflater.from(context).inflate(getContentId(), this, true)
        imageView = findViewById(R.id.image)
        titleTextView = findViewById(R.id.title)
        subTitleTextView = findViewById(R.id.sub_title)
        cornerImageView = findViewById(R.id.cornerImage)
        initAttributes(attrs)
        applyDisplayState()
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePosterView)
        imageCornerRadius = typedArray.getDimension(R.styleable.BasePosterView_image_corner_radius, 15F)
        title = typedArray.getString(R.styleable.BasePosterView_title_text) ?: ""
        subTitle = typedArray.getString(R.styleable.BasePosterView_sub_title_text) ?: ""
        titleColor = typedArray.getColor(R.styleable.BasePosterView_title_color, Color.parseColor("#222222"))
        subTitleColor = typedArray.getColor(R.styleable.BasePosterView_sub_title_color, Color.parseColor("#666666"))
        // getDimension returns pixels, so dividing by scaledDensity turns the size back into sp;
        // with scaledDensity 3, an unset attribute gives 45px / 3 = 15sp.
        titleSize = typedArray.getDimension(R.styleable.BasePosterView_title_size, 15F * resources.displayMetrics.scaledDensity) / resources.displayMetrics.scaledDensity
        subTitleSize = typedArray.getDimension(R.styleable.BasePosterView_sub_title_size, 12F * resources.displayMetrics.scaledDensity) / resources.displayMetrics.scaledDensity
        // A default value is returned unconverted, so 5 here means 5 pixels, not 5dp.
        titleMarginTop = typedArray.getDimensionPixelOffset(R.styleable.BasePosterView_title_marginTop, 5)
        subTitleMarginTop = typedArray.getDimensionPixelOffset(R.styleable.BasePosterView_sub_title_marginTop, 5)
        // XML value 0 maps to VISIBLE and 1 maps to INVISIBLE; the default 2, and any other value,
        // maps to GONE.
        cornerVisibility = when (typedArray.getInt(R.styleable.BasePosterView_corner_visibility, 2)) {
            0 -> View.VISIBLE
            1 -> View.INVISIBLE
            else -> View.GONE
        }
        imageView.setImageDrawable(typedArray.getDrawable(R.styleable.BasePosterView_imageSrc))
        // The typed array goes back to the pool, so this call must come after the last read from
        // it.
        typedArray.recycle()
    }

    private fun applyDisplayState() {
        titleTextView.text = title
        subTitleTextView.text = subTitle
        titleTextView.textColor = titleColor
        subTitleTextView.textColor = subTitleColor
        titleTextView.textSize = titleSize
        subTitleTextView.textSize = subTitleSize
        (titleTextView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, titleMarginTop, 0, 0)
        (subTitleTextView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, subTitleMarginTop, 0, 0)
    }

    /**
     * The base constructor calls this before the subclass's own property initializers run, so
     * implementations return a constant layout id.
     */
    protected abstract fun getContentId(): Int

    fun setImageRes(res: Int) {
        // Anko's imageResource property calls setImageResource on the Fresco view.
        imageView.imageResource = res
    }

    fun setImageSrc(drawable: Drawable) {
        imageView.setImageDrawable(drawable)
    }

}
