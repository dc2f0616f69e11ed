package com.galmevel.module_base_component.adloader

import android.util.Log
import com.seltara.ad.protocol.AdBeanX
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.ADCustom
import selnofen.adloader.model.ADGroup
import selnofen.adloader.model.ADGroupContainer
import selnofen.adloader.model.ADProvider
import selnofen.adloader.model.ADUnit

/**
 * Bridge between the [AdBeanX] model and the [ADConfig] interface
 *
 */
class ADModelBridge(private val adBean: AdBeanX?) : ADConfig {
    /**
     * When set, these containers are searched before the bean's configs. When null, lookup falls
     * through to the default.
     */
    var groups: List<ADGroupContainer>? = null

    /**
     * A null bean or a null list yields an empty list, never null.
     */
    override fun getProviders(): List<ADProvider> = adBean?.providers?.map { Provider(it) } ?: emptyList()

    override fun getContainers(): List<ADGroupContainer> = adBean?.configs?.map({
        GroupContainer(it)
    }) ?: emptyList()

    override fun findContainer(pageName: String, type: String): ADGroupContainer? {
        // The first container matching both page name and type wins.
        val containerInBean = groups?.firstOrNull { container ->
            container.getPageName() == pageName && container.getType() == type
        }

        if (null != containerInBean) {
            Log.i("ADModelBridge-jdoe", "find($pageName, $type) in by prefer config")
            return containerInBean
        } else {
            // Falls back to the ADConfig default lookup.
            return super.findContainer(pageName, type)
        }

    }

    /**
     * Simple provider description wrap
     */
    class Provider(private val providerBean: AdBeanX.ProvidersBean?) : ADProvider {
        override fun describe(): String = super.describe()

        override fun getId(): Int = providerBean?.provider ?: 0

        override fun getName(): String = providerBean?.name ?: ""

        override fun getType(): Int = providerBean?.id ?: 0

        override fun getAppId(): String = providerBean?.app_id ?: ""

        override fun getAppKey(): String = providerBean?.app_key ?: ""
    }

    /**
     * Simple group container description wrap
     */
    class GroupContainer(private val containerBean: AdBeanX.ConfigsBean?) : ADGroupContainer {
        override fun getPageName(): String = containerBean?.page ?: ""

        override fun getType(): String = containerBean?.type ?: ""

        /**
         * Never returns null. A missing container or ad is still wrapped, and its getters then
         * return 0, "" or an empty list.
         */
        override fun getGroup(): ADGroup? = Group(containerBean?.ad)

        /**
         * Simple fields of group description wrap
         */
        class Group(private val adBean: AdBeanX.ConfigsBean.AdBean?) : ADGroup {
            override fun weight(): Int = adBean?.refresh_interval ?: 0

            override fun getId(): Int = adBean?.id ?: 0

            override fun getName(): String = adBean?.name ?: ""

            override fun getUnits(): List<ADUnit> = adBean?.units?.map { Unit(it) } ?: emptyList()

        }

    }

    /**
     * Units in a model map to [ADUnit]
     */
    class Unit(private val unitBean: AdBeanX.ConfigsBean.AdBean.UnitsBean?) : ADUnit {
        /**
         * Both start empty and are not read from the bean. Callers assign them.
         */
        override var unitId: String = ""

        override var alias: String = ""

        override fun getCode(): String = unitBean?.name ?: ""

        override fun getWidth(): Int = unitBean?.type ?: 0

        override fun getHeight(): Int = unitBean?.provider_id ?: 0

        override fun getTitle(): String? {
            return unitBean?.placement_id
        }

        override fun getRefreshSeconds(): Int = unitBean?.placement_type ?: 0

        override fun getCloseDelay(): Int = unitBean?.content_type ?: 0

        override fun getUrl(): String? {
            return unitBean?.render_type
        }

        override fun getPosition(): Int = unitBean?.id ?: 0

        /**
         * A missing timeout defaults to 3000.
         */
        override fun getTimeout(): Int = unitBean?.request_timeout?.toInt() ?: 3000

        /**
         * Null when the unit has no custom block, rather than an empty wrapper.
         */
        override fun getCustom(): ADCustom? = unitBean?.customBean?.let { Custom(it) }

        /**
         * A null url prints as empty, while a null title prints as "null". For example:
         * (5,banner,,2,null, 3000).
         */
        override fun toString() =
            "(${getPosition()},${getCode()},${getUrl() ?: ""},${getHeight()},${getTitle()}, ${getTimeout()})"

    }

    /**
     * Corresponding wrap of custom field in [ADUnit.getCustom]
     */
    class Custom(private val customBean: AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean?) : ADCustom {
        override fun getCode(): String? {
            return customBean?.name
        }

        override fun getImpressionUrl(): String? {
            return customBean?.description
        }

        override fun getType(): Int {
            return customBean?.id ?: 0
        }

        override fun getTimeout(): Int {
            return customBean?.app_id ?: 0
        }

        override fun getHeight(): Int {
            return customBean?.duration ?: 0
        }

        override fun getClickUrl(): String? {
            return customBean?.hint
        }

        override fun getImageUrl(): String? {
            return customBean?.content_url
        }

        override fun getImageUrls(): List<String>? {
            return customBean?.show_urls
        }

        override fun getTitle(): String? {
            return customBean?.app_name
        }

        override fun getWidth(): Int {
            return customBean?.jump_type ?: 0
        }

        /**
         * 广告点击连接
         */
        override fun getLinkUrl(): String {
            return customBean?.jump_url ?: ""
        }

        override fun getTrackingUrls(): List<String>? {
            return customBean?.click_urls
        }

        override fun getPriority(): Int {
            return customBean?.action ?: 0
        }

        override fun getDescription(): String? {
            return customBean?.bundle_id
        }

        override fun getRefreshInterval(): Int {
            return customBean?.content_type ?: 0
        }

        override fun getIconUrl(): String? {
            return customBean?.show_url
        }

        override fun getVideoUrl(): String? {
            return customBean?.recommend
        }

        /**
         * 允许跳过
         */
        override fun isEnabled(): Boolean {
            // An absent flag means skipping is not allowed.
            return customBean?.isCancelable ?: false
        }

        override fun getBrand(): String? {
            return customBean?.click_url
        }
    }
}
