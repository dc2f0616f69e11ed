/*
 * Target of the Gson parse in ContentSubscriber; private setters leave the filling to Gson.
 */
package com.galmevel.contentsubscribe.bean

class ContentSubscribeResult {
    var data:Boolean?=null
        private set
    var err_code:Int?=null
        private set
}
