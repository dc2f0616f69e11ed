/*
 * Holds an ad configuration response: an error code plus a data block with a flag and a list of
 * AdBeanX.ConfigsBean entries.
 */
package com.galmevel.module_base_component.data.net.bean

import com.seltara.ad.protocol.AdBeanX

class RspPlayAdConfig {

    var data: DataBean? = null
    var err_code: Int = 0

    class DataBean {

        /**
         * JvmName names the Java getter isIva_enabled.
         */
        @get:JvmName("isIva_enabled") var iva_enabled: Boolean = false
        private var _ad_config: List<out AdBeanX.ConfigsBean>?= null
        var ad_config: List<AdBeanX.ConfigsBean>?
            get() = _ad_config as List<AdBeanX.ConfigsBean>?
            set(value) {
                _ad_config = value
            }

    }
}
