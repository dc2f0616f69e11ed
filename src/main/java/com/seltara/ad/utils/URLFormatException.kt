/*
 * Plain Exception subclass whose only constructor requires a message string.
 */
package com.seltara.ad.utils

class URLFormatException : Exception {
    constructor(message: String) : super(message) {}
}
