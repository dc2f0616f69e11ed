/*
 * Plain integer constants; CODE_12 and CODE_12_ALT share the value 12, so callers cannot tell them
 * apart.
 */
package selnofen.adloader.model

object ADPlatform {
    const val CODE_1 = 1
    const val CODE_2 = 2
    const val CODE_5 = 5
    const val CODE_6 = 6
    const val CODE_14 = 14
    const val CODE_12 = 12
    const val CODE_17 = 17
    const val CODE_254 = 254
    const val CODE_255 = 255

    const val CODE_12_ALT = 12
}
