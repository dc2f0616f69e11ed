/*
 * Adapts a nullable AdBeanX bean to the ADConfig interfaces by wrapping each bean level in a small
 * class whose getters each read one bean field. Nothing is cached: every read of providers,
 * containers, group, units or custom builds new wrappers from the bean. Missing beans or fields
 * become empty lists, 0 or empty strings, while optional text stays null. findContainer checks the
 * externally set groups list first and uses the inherited lookup only when no entry there matches.
 */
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
     * These are preferred containers assigned from outside; while the list is null or has no
     * match, findContainer uses the inherited lookup.
     */
    var groups: List<ADGroupContainer>? = null

    /**
     * The list is mapped anew on every read, so two reads return distinct Provider objects; a null
     * bean or provider list gives an empty list.
     */
    override val providers: List<ADProvider> get() = adBean?.providers?.map { Provider(it) } ?: emptyList()

    override val containers: List<ADGroupContainer> get() = adBean?.configs?.map({
        GroupContainer(it)
    }) ?: emptyList()

    override fun findContainer(pageName: String, type: String): ADGroupContainer? {
        // The first container whose pageName and type both match wins; if groups holds ("home",
        // "banner") twice, findContainer("home", "banner") returns the earlier one.
        val containerInBean = groups?.firstOrNull { container ->
            container.pageName == pageName && container.type == type
        }

        if (null != containerInBean) {
            Log.i("ADModelBridge-jdoe", "find($pageName, $type) in by prefer config")
            return containerInBean
        } else {
            return super.findContainer(pageName, type)
        }

    }

    /**
     * Simple provider description wrap
     */
    class Provider(private val providerBean: AdBeanX.ProvidersBean?) : ADProvider {
        /**
         * Delegates to the interface's default describe.
         */
        override fun describe(): String = super.describe()

        /**
         * id reads the bean's provider field while type reads its id field; both fall back to 0.
         */
        override val id: Int get() = providerBean?.provider ?: 0

        override val name: String get() = providerBean?.name ?: ""

        override val type: Int get() = providerBean?.id ?: 0

        override val appId: String get() = providerBean?.app_id ?: ""

        override val appKey: String get() = providerBean?.app_key ?: ""
    }

    /**
     * Simple group container description wrap
     */
    class GroupContainer(private val containerBean: AdBeanX.ConfigsBean?) : ADGroupContainer {
        override val pageName: String get() = containerBean?.page ?: ""

        override val type: String get() = containerBean?.type ?: ""

        /**
         * A new Group is built on each read; a null ad bean still yields a Group whose getters all
         * return defaults.
         */
        override val group: ADGroup get() = Group(containerBean?.ad)

        /**
         * Simple fields of group description wrap
         */
        class Group(private val adBean: AdBeanX.ConfigsBean.AdBean?) : ADGroup {
            // weight is taken from refresh_interval.
            override val weight: Int get() = adBean?.refresh_interval ?: 0

            override val id: Int get() = adBean?.id ?: 0

            override val name: String get() = adBean?.name ?: ""

            override val units: List<ADUnit> get() = adBean?.units?.map { Unit(it) } ?: emptyList()

        }

    }

    /**
     * Units in a model map to [ADUnit]
     */
    class Unit(private val unitBean: AdBeanX.ConfigsBean.AdBean.UnitsBean?) : ADUnit {
        /**
         * Unlike the other members, unitId and alias are not read from the bean; they start empty
         * and can be written by whoever uses the unit.
         */
        override var unitId: String = ""

        override var alias: String = ""

        override val code: String get() = unitBean?.name ?: ""

        /**
         * width reads the bean's type and height reads provider_id, each 0 when absent.
         */
        override val width: Int get() = unitBean?.type ?: 0

        override val height: Int get() = unitBean?.provider_id ?: 0

        override val title: String? get() {
            return unitBean?.placement_id
        }

        /**
         * refreshSeconds comes from placement_type, and closeDelay comes from content_type.
         */
        override val refreshSeconds: Int get() = unitBean?.placement_type ?: 0

        override val closeDelay: Int get() = unitBean?.content_type ?: 0

        override val url: String? get() {
            return unitBean?.render_type
        }

        override val position: Int get() = unitBean?.id ?: 0

        /**
         * Falls back to 3000 when the bean or request_timeout is null; otherwise the value is
         * converted with toInt.
         */
        override val timeout: Int get() = unitBean?.request_timeout?.toInt() ?: 3000

        /**
         * Null when the unit has no customBean, so callers must handle a missing custom block.
         */
        override val custom: ADCustom? get() = unitBean?.customBean?.let { Custom(it) }

        /**
         * A null url prints as empty, but a null title prints as null: position 5, code "a", url
         * null, height 2, title null and timeout 3000 give (5,a,,2,null, 3000).
         */
        override fun toString() =
            "(${position},${code},${url ?: ""},${height},${title}, ${timeout})"

    }

    /**
     * Corresponding wrap of custom field in [ADUnit.getCustom]
     */
    class Custom(private val customBean: AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean?) : ADCustom {
        /**
         * Strings and lists pass through as null when missing; only the Int getters, linkUrl and
         * isEnabled substitute a default.
         */
        override val code: String? get() {
            return customBean?.name
        }

        override val impressionUrl: String? get() {
            return customBean?.description
        }

        override val type: Int get() {
            return customBean?.id ?: 0
        }

        /**
         * timeout reads app_id and height reads duration, both 0 when absent.
         */
        override val timeout: Int get() {
            return customBean?.app_id ?: 0
        }

        override val height: Int get() {
            return customBean?.duration ?: 0
        }

        override val clickUrl: String? get() {
            return customBean?.hint
        }

        override val imageUrl: String? get() {
            return customBean?.content_url
        }

        /**
         * show_urls is returned as is, so the list may be null.
         */
        override val imageUrls: List<String>? get() {
            return customBean?.show_urls
        }

        override val title: String? get() {
            return customBean?.app_name
        }

        override val width: Int get() {
            return customBean?.jump_type ?: 0
        }

        /**
         * 广告点击连接
         */
        override val linkUrl: String get() {
            // Never null, because a missing jump_url becomes an empty string.
            return customBean?.jump_url ?: ""
        }

        /**
         * Tracking URLs come from click_urls, while brand reads the single click_url field.
         */
        override val trackingUrls: List<String>? get() {
            return customBean?.click_urls
        }

        override val priority: Int get() {
            return customBean?.action ?: 0
        }

        override val description: String? get() {
            return customBean?.bundle_id
        }

        override val refreshInterval: Int get() {
            return customBean?.content_type ?: 0
        }

        override val iconUrl: String? get() {
            return customBean?.show_url
        }

        override val videoUrl: String? get() {
            return customBean?.recommend
        }

        /**
         * 允许跳过
         */
        override val isEnabled: Boolean get() {
            // Reads isCancelable, and is false when the bean is null.
            return customBean?.isCancelable ?: false
        }

        override val brand: String? get() {
            return customBean?.click_url
        }
    }
}
