/*
 * Keeps the most recent selection nodes in a fixed ring of Constant.threadCount slots and
 * serialises them, oldest first, as JSON. record stamps each node with the current time in seconds
 * and writes it at tempEnd, wrapping to slot 0 once the ring is full. toJson2 reads from tempEnd
 * onward. Both methods are synchronized on the object, so a write and a read never interleave.
 */
package com.galmevel.module_user_analysis.useranalysis.option

import com.galmevel.common.useranalysis.data.OptionPathdata
import com.galmevel.module_user_analysis.Constant
import com.galmevel.module_user_analysis.utils.LOG
import com.google.gson.Gson

/**
 * OptionPath选择路径记录
 *
 * 获取最新的选择数据
 */
object OptionPath {
    private val tempPath = arrayOfNulls<OptionPathdata>(Constant.threadCount)

    /**
     * Set to every non-null node, including ones with ct -9998 that are not stored.
     */
    var lastPath: OptionPathdata? = null
        private set

    private var tempEnd = 0
    /**
     * Only nodes with ct 1, 2, 4 or 41 become the node that ct -9999 restores.
     */
    private var lastNode: OptionPathdata? = null

    @Synchronized
    fun record(node: OptionPathdata?) {
        node?.run {
            lastPath = this@run

            // -9998 不记录
            if (this@run.ct == -9998) {
                return
            }

            this@run.ot = System.currentTimeMillis() / 1000L

            // tempEnd may equal the size after the last write, and wrapping here, before the next
            // write, keeps the index in range.
            if (tempEnd == tempPath.size) {
                tempEnd = 0
            }
            when (this@run.ct) {

                // -9999，直接恢复上一条节点数据
                -9999 -> {
                    lastNode?.let {
                        it.ot = ot
                        // The same instance is stored again, so any older slot holding it also
                        // shows the new ot.
                        tempPath[tempEnd++] = it
                        lastPath = it
                    }
                }

                4, 41 -> {
                    lastNode?.let {
                        if (it.cid == cid && it.ct == ct && it.t == t) {
                            // 与上一节点相同时不做额外处理
                        }
                    }

                    tempPath[tempEnd++] = this@run
                    lastNode = this@run
                }

                // 正常更新
                1, 2 -> {
                    tempPath[tempEnd++] = this@run

                    lastNode = this@run
                }

                // 正常更新
                else -> {
                    tempPath[tempEnd++] = this@run
                }
            }
        }
        if (tempEnd > 0) {
            LOG.log(
                "OptionPath",
                "${tempPath[tempEnd - 1]?.cid}-${tempPath[tempEnd - 1]?.t}-${tempPath[tempEnd - 1]?.ct}--${tempPath[tempEnd - 1]?.ot}"
            )
        }
    }

    @Synchronized
    fun toJson2(): String {
        return ArrayList<OptionPathdata>().run {
            // With 5 slots and tempEnd 2 after a wrap, this reads slots 2, 3, 4, 0, 1. With
            // tempEnd 3 before any wrap, it skips empty slots 3 and 4 and then reads 0, 1, 2.
            var i = if (tempEnd == Constant.threadCount) {
                0
            } else {
                tempEnd
            }
            var count = 0
            while (count < tempPath.size) {
                if (i == tempPath.size) {
                    i = 0
                }
                tempPath[i]?.let {
                    this.add(it)
                }
                i++
                count++
            }
            Gson().toJson(this).toString()
        }
    }

}
