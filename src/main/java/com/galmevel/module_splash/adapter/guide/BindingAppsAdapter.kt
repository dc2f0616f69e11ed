/*
 * Feeds a list view with BindingApp rows, each showing the app name and a checkbox image. The list
 * and the parallel selectedStatus flags are set from outside. getView reads both at the same
 * position, and recycled rows reuse the views cached in their tag.
 */
package com.galmevel.module_splash.adapter.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.module_splash.R

class BindingAppsAdapter(private val context: Context) : BaseAdapter() {
    private var apps = arrayListOf<BindingApp>()
    /**
     * Index-aligned with apps: entry i is the checkbox state of app i, so it must hold at least
     * getCount entries before the list draws.
     */
    var selectedStatus = arrayListOf<Boolean>()
    override fun getItem(position: Int): Any {
        return getApp(position)
    }

    fun setApps(apps: ArrayList<BindingApp>) {
        this.apps = apps
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    fun getApp(position: Int): BindingApp {
        return apps[position]
    }

    override fun getCount(): Int {
        return apps.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?
        val viewHolder: ViewHolder
        // A fresh row is inflated and its views are looked up once, while recycled rows skip the
        // lookup.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_guide_ad, null)
            viewHolder = ViewHolder()
            viewHolder.appName = view.findViewById(R.id.tv_app_name)
            viewHolder.checkbox = view.findViewById(R.id.iv_checkbox)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        val bean = apps[position]
        viewHolder.appName.text = bean.appName
        val isSelect = selectedStatus[position]
        viewHolder.checkbox.isSelected = isSelect
        return view!!
    }


    private inner class ViewHolder {
        lateinit var appName: TextView
        lateinit var checkbox: ImageView
    }

    companion object {
        private val TAG = BindingAppsAdapter::class.java.simpleName
    }


}
