/*
 * Detects the soft keyboard opening and closing by watching the window's visible height after
 * every global layout pass of the given view. The first pass only records a baseline. Later passes
 * compare the new visible height with the stored one, report a drop or rise of more than 200
 * pixels to the registered listener, and then store the new height. Callers normally use
 * setListener, which builds the instance and attaches the listener in one step.
 */
package com.galmevel.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyBoardListener(private val rootView: View?) {

    companion object {
        /**
         * The created instance is not returned and stays reachable only through the layout
         * listener added in init. A null rootView registers nothing.
         */
        fun setListener(rootView: View?, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?) {
            SoftKeyBoardListener(rootView).onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }
    }

    internal var rootViewVisibleHeight: Int = 0 //纪录根视图的显示高度
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)

                val visibleHeight = r.height()
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }

            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }
}
