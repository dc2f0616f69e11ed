package com.galmevel.useranalysis.ocr

/** What the native OCR library returns for a bitmap (ImageNative.getBitmap2Ocr). */
class ImageJni
