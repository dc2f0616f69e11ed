package com.galmevel.common.util

import android.text.TextUtils
import android.widget.Toast
import com.galmevel.common.BaseApplication
import java.util.regex.Pattern

object EmojiUtil {
    /**
     * These limits are read by maskEmoji; they can be read anywhere but changed only inside this
     * object.
     */
    var MAX_EMOJI_LENGTH = 20
        private set
    var MAX_STR_LENGTH = 140
        private set

    /**
     * 转换unicode-> emoji
     * [str]
     */
    fun UnicodeStrToEmoji(str: String?): String {
        var unicodeStr = ""
        var s = str
        if (!s.isNullOrEmpty()) {
            val unicodePattarn = "\\\\ud...\\\\ud..."
            val p = Pattern.compile(unicodePattarn)
            val m = p.matcher(s)
            val sb = StringBuffer()
            while (m.find()) {
                m.appendReplacement(sb, revert(m.group(0)))
            }
            m.appendTail(sb)
            unicodeStr = sb.toString()
        }
        return unicodeStr
    }

    /**
     * 屏蔽emoji
     */
    fun maskEmoji(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        // The class is negated, so each match is one character outside the allowed range, word
        // characters, whitespace and the listed punctuation; a surrogate pair counts as one match.
        var regex = "[^(\u2E80-\u9FFF\\w\\s`~!@#\\$%\\^&\\*\\(\\)_+-？（）——=\\[\\]{}\\|;。，、《》”：；“！……’:‘\"<,>\\.?/\\\\*')]"
        val p = Pattern.compile(regex)
        val m = p.matcher(str)
        val sb = StringBuffer()
        var num = 0
        while (m.find()) {
            num ++
            m.appendReplacement(sb, convert(m.group(0)))
        }
        m.appendTail(sb)
        // A surrogate-pair match expands to 12 characters of escape text, so subtracting 12 per
        // match estimates the length of the text without the escapes.
        val len = (sb.toString().length - num*12)
        if (num > MAX_EMOJI_LENGTH) {
            Toast.makeText(BaseApplication.appContext, "您输入的表情数超出限制!", Toast.LENGTH_SHORT)
                    .show()
            return ""
        } else if (len > MAX_STR_LENGTH) {
            Toast.makeText(BaseApplication.appContext, "您输入的字数超出限制!", Toast.LENGTH_SHORT)
                    .show()
            return ""
        }
        return sb.toString()
    }

    fun convert(utfString: String): String {
        if (TextUtils.isEmpty(utfString)) {
            return ""
        }
        val sb = StringBuffer(1000)
        sb.setLength(0)
        for (i in 0 until utfString.length) {
            val c = utfString[i]
            sb.append("\\\\u")
            var s = Integer.toHexString(c.toInt().ushr(8))
            if (s.length == 1) {
                sb.append("0")
            }
            sb.append(s)
            s = Integer.toHexString(c.toInt() and 0xff)
            if (s.length == 1) {
                sb.append("0")
            }
            sb.append(s)
        }
        return sb.toString()
    }

    fun filterEmoji(source: String?): String {
        if (source != null && !source.isEmpty()) {
            var buf: StringBuilder? = null
            val len = source.length

            for (i in 0 until len) {
                val codePoint = source[i]
                if (!isSoftBankEmoji(codePoint)) {
                    if (buf != null) {
                        buf.append(codePoint)
                    }
                } else if (buf == null) {
                    buf = StringBuilder(source.length)
                    if (i > 0) {
                        buf.append(source.subSequence(0, i))
                    }
                }
            }

            if (buf == null) {
                return source
            } else {
                return if (buf.length == len) {
                    source
                } else buf.toString()
            }
        } else {
            return ""
        }
    }

    private fun isSoftBankEmoji(codePoint: Char): Boolean {
        Logger.i("isSoftBankEmoji", "isSoftBankEmoji: $codePoint---${(codePoint.toInt() shr 12) == 0xe}")
        // True when the top four bits of the 16-bit char are 0xe, that is U+E000 to U+EFFF.
        return (codePoint.toInt() shr 12) == 0xe
    }

    fun revert(unicodeStr: String?): String {
        var str = unicodeStr ?: ""
        if (str.indexOf("\\u") == -1) {
            return str
        }
        val sb = StringBuffer(1000)
        val unicodeFlag = str.length
        println(unicodeFlag)
        var i = 0
        while (i < str.length - 5) {
            var newStr: String? = str.substring(i, i + 6)
            newStr = newStr!!.substring(2)
            var ist = 0
            for (ii in 0 until newStr.length) {
                val digit = when (newStr[ii]) {
                    'a' -> 10
                    'b' -> 11
                    'c' -> 12
                    'd' -> 13
                    'e' -> 14
                    'f' -> 15
                    else -> newStr[ii].toInt() - 48

                }
                ist += digit * Math.pow(16.0, (newStr.length - ii - 1).toDouble()).toInt()
            }
            val sst = ist.toChar()
            sb.append(sst)
            i += 6
        }
        return sb.toString()
    }

}
