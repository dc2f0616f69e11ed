/*
 * A callback through which an OCR check delivers its result, which may be null.
 */
package com.galmevel.useranalysis.ocr

interface IOcrCheck {

    fun onOcrResult(info: ImageOcrCheckInfo?)

}
