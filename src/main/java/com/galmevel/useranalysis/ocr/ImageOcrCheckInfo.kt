package com.galmevel.useranalysis.ocr

/** The result of an OCR check of a captured frame, handed to IOcrCheck.onOcrResult. */
class ImageOcrCheckInfo
