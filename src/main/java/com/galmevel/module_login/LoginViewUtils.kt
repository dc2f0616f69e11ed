package com.galmevel.module_login

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

object LoginViewUtils {

    /**
     * 格式化文本，将 %s 占位符替换为 SpannableString

     * @param text 包含 %s 占位符的文本
     * @param args SpannableString 参数列表
     * @return 格式化后的 SpannableStringBuilder
     */
    fun formatWithSpans(text: String, vararg args: SpannableString): SpannableStringBuilder {
        val parts = text.split("%s")
        val builder = SpannableStringBuilder()

        for (i in 0 until Math.min(parts.size, args.size)) {
            builder.append(parts[i])
            builder.append(args[i])
        }

        for (j in Math.min(parts.size, args.size) until parts.size) {
            builder.append(parts[j])
        }

        return builder
    }

    /**
     * 创建可点击的 SpannableString

     * @param text 文本内容
     * @param color 前景色颜色值
     * @param clickableSpan 点击事件
     * @return 可点击的 SpannableString
     */
    fun createClickableText(text: String, color: Int, clickableSpan: ClickableSpan): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(color),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(clickableSpan,
                0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

}
