/*
 * Shows short, long or custom-layout toasts with the application context from BaseApplication, so
 * callers need no activity. The Int overloads take a string resource id and the String overloads
 * take the text itself. The custom variants inflate commom_toast_layout, put the text into
 * tv_toast, and show that view centred for the short duration.
 */
package com.galmevel.common.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.galmevel.common.BaseApplication
import com.galmevel.common.R

object ToastUtil {

    /**
     * value is a string resource id, which Toast.makeText resolves.
     */
    fun shortToast(value: Int) {
        val toast = Toast.makeText(BaseApplication.getAppContext(), value,
                Toast.LENGTH_SHORT)
        toast?.show()
    }

    fun shortToast(value: String) {
        val toast = Toast.makeText(BaseApplication.getAppContext(), value,
                Toast.LENGTH_SHORT)
        toast?.show()
    }

    fun longToast(value: Int) {
        val toast = Toast.makeText(BaseApplication.getAppContext(), value,
                Toast.LENGTH_LONG)
        toast?.show()
    }

    fun longToast(value: String) {
        val toast = Toast.makeText(BaseApplication.getAppContext(), value,
                Toast.LENGTH_LONG)
        toast?.show()
    }

    /**
     * The layout is inflated with no parent, and the toast is centred with a y offset of 20
     * pixels. A new Toast is built on every call.
     */
    fun customToast(value: Int) {
        val inflater: LayoutInflater = BaseApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.commom_toast_layout, null)
        val view = layout.findViewById<TextView>(R.id.tv_toast)//读取控件
        view.setText(value)
        val toast = Toast(BaseApplication.getAppContext())
        toast.setGravity(Gravity.CENTER, 0, 20)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(layout)
        toast.show()

    }

    fun customToast(value: String) {
        val inflater: LayoutInflater = BaseApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.commom_toast_layout, null)
        val view = layout.findViewById<TextView>(R.id.tv_toast)//读取控件
        view.setText(value)
        val toast = Toast(BaseApplication.getAppContext())
        toast.setGravity(Gravity.CENTER, 0, 20)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(layout)
        toast.show()

    }

}
