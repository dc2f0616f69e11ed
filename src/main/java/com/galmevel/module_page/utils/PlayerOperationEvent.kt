/*
 * Carries an EventType together with a mutable string-keyed map of event parameters, compared by
 * value.
 */
package com.galmevel.module_page.utils

data class PlayerOperationEvent(val eventType:EventType,val map:HashMap<String,Any>)
