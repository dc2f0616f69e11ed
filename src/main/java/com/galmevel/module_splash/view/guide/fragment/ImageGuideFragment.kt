/*
 * Shows one static guide page. newInstance packs an image, an optional indicator image, a title
 * and a subtitle into arguments, onCreate reads them back, and onResume binds them to the views on
 * every resume.
 */
package com.galmevel.module_splash.view.guide.fragment

import android.os.Bundle

import com.bumptech.glide.Glide
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_splash.R
import kotlinx.android.synthetic.main.fragment_guide_image.*

class ImageGuideFragment : BaseLazyloadV4Fragment() {

    private var imageRes: Int? = null
    private var indicatorRes: Int = 0
    private var title: String? = null
    private var subTitle: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            imageRes = bundle.getInt("img_res")
            // getInt gives 0 for an absent key, and 0 means no indicator.
            indicatorRes = bundle.getInt("img_indicator")
            title = bundle.getString("title")
            subTitle = bundle.getString("sub_title")
        }
    }


    override fun onResume() {
        super.onResume()
        context?.let { Glide.with(it).load(imageRes).into(splash_img_guide) }
        // A zero indicatorRes skips the load, leaving the indicator view as the layout defines it.
        if (indicatorRes != 0) {
            Glide.with(context!!).load(indicatorRes).into(splash_img_indicator)

        }
        splash_tv_title.text = title
        splash_tv_sub_title.text = subTitle
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(
                imgRes: Int,
                title: String = "",
                subTitle: String = "",
                indicatorRes: Int = 0
        ) = ImageGuideFragment().apply {
            // Keys must match those read in onCreate; indicatorRes defaults to 0, so pages without
            // an indicator skip that image.
            val bundle = Bundle()
            bundle.putInt("img_res", imgRes)
            bundle.putString("title", title)
            bundle.putString("sub_title", subTitle)
            bundle.putInt("img_indicator", indicatorRes)
            arguments = bundle
        }
    }
}
