/*
 * Turns text into a QR code Bitmap with ZXing. createQRCode fixes UTF-8, error-correction level L,
 * margin 2 and a white background, then calls encodeQRBitmap. That method builds encode hints,
 * gets a BitMatrix, maps each bit to one of two colours in a row-major pixel array and copies the
 * array into an ARGB_8888 bitmap.
 */
package com.selnofen.util.qr_maker

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

class QRCodeUtil {

    /**
     * 创建二维码图片
     * @param sizeSize 二维码尺寸
     */
    fun createQRCode(content: String, sizeSize: Int, foregroundColor: Int): Bitmap? {
        return encodeQRBitmap(content, sizeSize, sizeSize, "UTF-8",
                "L", "2", foregroundColor, Color.WHITE)
    }
    /**
     * 将要生成二维码的文字生成出二维码的Bitmap对象
     *
     * @param content 二维码要描述的文字
     * @param widthPix 二维码bitmap的宽 单位 像素
     * @param heightPix 二维码bitmap的高 单位 像素
     * @param character_set 设置二维码的字符编码
     * @param error_correction 设置二维码的纠错等级
     * @param margin 设置二维码白边区域像素的大小
     * @param color_black 二维码的黑色部分
     * @param color_white 二维码的白色部分
     * @return 生成的二维码的Bitmap
     */
    fun encodeQRBitmap(content: String, widthPix: Int, heightPix: Int,
                       character_set: String?, error_correction: String?,
                       margin: String?, color_black: Int, color_white: Int): Bitmap? {
        // Empty content or a negative size returns null without encoding.
        if (TextUtils.isEmpty(content)) {
            return null
        }
        if (widthPix < 0 || heightPix < 0) {
            return null
        }
        try {
            /** 1.设置二维码相关配置 */
            val hints = Hashtable<EncodeHintType, Any>()
            //字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its argument is non-empty, so a null or empty
                // argument leaves ZXing's default for that setting.
                hints[EncodeHintType.CHARACTER_SET] = character_set!!
            }
            //容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction!!
            }
            //空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin!!
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            val pixels = IntArray(widthPix * heightPix)
            // y always equals i, so it tracks the current row.
            var y = 0
            for (i in 0 until heightPix) {
                for (j in 0 until widthPix) {
                    if (bitMatrix[j, i]) {//bitMatrix。get(x,y)方法返回true的时候，该位置在生成的二维码中为黑色像素点
                        // Row-major index: with widthPix 100, row 2 column 5 lands at 2*100+5 =
                        // 205.
                        pixels[y * widthPix + j] = color_black
                    } else {
                        pixels[y * widthPix + j] = color_white
                    }
                }
                y++
            }
            /** 4. 创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
            // The stride of widthPix matches the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        // Reached only when ZXing throws WriterException; other exceptions propagate.
        return null
    }
}
