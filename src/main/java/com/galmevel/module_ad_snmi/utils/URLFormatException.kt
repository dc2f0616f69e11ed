/*
 * Signals a URL the structured rebuild cannot handle, forcing string replacement.
 */
package com.galmevel.module_ad_snmi.utils

class URLFormatException(message:String) : Exception(message)
