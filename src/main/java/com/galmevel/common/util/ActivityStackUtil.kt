/*
 * Keeps a process-wide stack of activities that callers register and unregister themselves through
 * addActivity and removeActivity. The stack is then used to finish one activity, all of them, or
 * all but one class, or to exit the app. The isBackground flag is only held here; it is set
 * elsewhere, and AppUtil.launchApp reads it.
 */
package com.galmevel.common.util

import android.app.Activity

import java.util.Stack

/**
 * Stack 管理
 */
object ActivityStackUtil {
    var activityStack = Stack<Activity>()
    /**是否在后台运行*/
    var isBackground: Boolean = false

    /**
     * Throws NoSuchElementException when the stack is empty.
     */
    val lastActivity: Activity
        get() = activityStack.lastElement()

    fun getAllActivityStacks(): Stack<Activity> {
        return activityStack
    }

    /**
     * 添加Activity
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 移除Activity
     */
    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        // Activities that are already finishing are skipped and stay on the stack.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(cls: Class<*>) {
        // Only the first match is finished, and the break stops iteration right after
        // finishActivity removes that activity from the stack.
        for (activity in activityStack) {
            if (activity.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * 结束其他非指定Activity
     * @param cls
     */
    fun finishOthersActivity(cls: Class<*>) {
        for (activity in activityStack) {
            if (activity.javaClass != cls) {
                activity.finish()
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        activityStack.forEach {
            it.finish()
        }
        activityStack.clear()
    }

    /**
     * 退出应用程序
     */
    fun appExit() {
        try {
            finishAllActivity()
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (e: Exception) {
            System.exit(0)
            e.printStackTrace()
        }
    }
}
