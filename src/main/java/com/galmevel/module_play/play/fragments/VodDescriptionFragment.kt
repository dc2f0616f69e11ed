/*
 * Shows a film's name and description passed in as arguments, with a close button that removes
 * this fragment and an image that QRTaskRx fills. newInstance writes the "name" and "description"
 * keys that onCreate reads back, so both places must use the same keys.
 */
package com.galmevel.module_play.play.fragments

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_play.R
import com.selnofen.util.qr_maker.QRTaskRx

/**
 * 显示影片简介
 *
 */
class VodDescriptionFragment : BaseLazyloadV4Fragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_vod_descrip
    }

    private var name: String? = null
    private var description: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate from the arguments bundle; a missing key leaves the field null and the
        // text view empty.
        arguments?.let {
            name = it.getString("name")
            description = it.getString("description")
        }
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.video_name).text = name
        view!!.findViewById<TextView>(R.id.desc_text).text = description
        view!!.findViewById<AppCompatImageView>(R.id.cancel_image).setOnClickListener(
          object : View.OnClickListener {
              override fun onClick(v: View?) {
                  // Removes this fragment through the manager that added it; allowing state loss
                  // avoids an exception if state is already saved, though the removal may then be
                  // lost.
                  fragmentManager?.beginTransaction()?.remove(this@VodDescriptionFragment)
                    ?.commitAllowingStateLoss()
              }
          })

        val qrVodDescrip = view!!.findViewById<AppCompatImageView>(R.id.qr_vod_descrip)
        // Skips loading when the image view already shows a drawable.
        if (qrVodDescrip.drawable == null) {
            val rx = QRTaskRx()
            rx.loadQRCodeInto(view!!.findViewById<AppCompatImageView>(R.id.qr_vod_descrip),
              false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(name: String,
                        description: String): VodDescriptionFragment {
            val fragment = VodDescriptionFragment()
            Bundle().apply {
                putString("name", name)
                putString("description", description)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
