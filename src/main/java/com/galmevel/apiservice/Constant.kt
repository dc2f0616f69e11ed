/*
 * Keeps string key names as constants inside the nested Key object, so callers refer to them as
 * Constant.Key.NAME and share one spelling of each key.
 */
package com.galmevel.apiservice

object Constant {
    object Key {
        const val APP_VERSION = "app_version"
        const val MOBILE = "mobile"
        const val CODE = "code"
        const val COUNTRY_CODE = "country_code"

        const val OPEN_ID = "open_id"
        const val TYPE = "type"
        const val TOKEN = "token"

        const val USER_ID = "user_id"

        const val VIDEO_ID = "video_id"
        const val TAG_ID = "tag_id"

        const val LIMIT = "limit"
        const val OFFSET = "offset"

        /**
         * The values soffset and slimit have no underscore, so they differ from the offset and
         * limit keys above despite the similar constant names.
         */
        const val S_OFFSET = "soffset"
        const val S_LIMIT = "slimit"

        const val NICKNAME = "nickname"
        const val GENDER = "gender"
        const val CITY = "city"
        const val AVATAR = "avatar"
        const val BIRTHDAY = "birthday"

        const val OS_TYPE = "os_type"
        const val DEVICE_ID = "device_id"

        const val PUSH_DATA = "push_data"
        const val PUSH_TOKEN = "push_token"
        const val SOURCE_ID = "source_id"
        const val START_TIME = "start_time"
        const val PLAY_POSITION = "play_position"
        const val FORCE_RELOAD = "force_reload"
        const val FORCE_RELOAD_USER = "force_reload_user"
        const val CONTENT_TYPE = "content_type"

        const val INSTALLATION_ID = "installation_id"
        const val APP_KEY = "app_key"
        const val LIVE = "live"
        const val PAGE = "page"
        const val PROVIDER = "provider"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val LOCATION = "location"
        const val EPG = "epg"
        const val MAC_ADDRESS = "mac_address"
        const val IMEI = "imei"
        const val NET_TYPE = "net_type"
        const val WIFI_NAME = "wifi_name"

        const val CHANNEL = "channel"
        const val LANGUAGE_CODE = "language_code"

        const val PAGE_ALIAS = "page_alias"
        const val TIMESTAMP = "timestamp"
        const val FIRST_TIMESTAMP = "first_timestamp"
        /**
         * Its value is camelCase marketId, while the other keys here are lower snake_case, so the
         * spelling cannot be inferred from the constant name.
         */
        const val MARKET_ID = "marketId"
        const val OS_VERSION = "os_version"
        const val CARRIER = "carrier"
        const val ACCESS_TOKEN = "access_token"
        const val POSTED_AT = "posted_at"
        const val PUSH_TYPE = "push_type"
        const val CATEGORY_ID = "category_id"
        const val CATEGORY = "category"
        const val PAGE_MODE = "page_mode"
        const val TITLE = "title"
        const val ID = "id"

        const val COLOR = "color"

        const val GRAVITY = "gravity"

        const val RECOMMENDS = "recommends"

        const val DESC = "desc"
        const val CONTENT_TITLE = "content_title"

        const val CONTENT_ID = "content_id"
        const val CONTENT = "content"

        /**
         * From here on the keys are plain val or var properties, not const, so they are not
         * compile-time constants and cannot appear in annotation arguments; KEY_SOURCE_ID has the
         * same value as SOURCE_ID.
         */
        val KEY_SOURCE_ID = "source_id"
        val KEY_SOURCE_TYPE = "source_type"
        val KEY_PAY_METHOD = "pay_method"
        val KEY_ORDER_ID = "order_id"
        /**
         * KEY_PAY_PICE holds the value price.
         */
        val KEY_PAY_PICE = "price"
        val KEY_PRODUCT_ID = "product_id"

        val GCID = "gcid"
        /**
         * Declared var, so any code can reassign it and every later read of Constant.Key.BSSID
         * sees the new value.
         */
        var BSSID = "bssid"
        val CP_ID = "cp_id"
        val SESSION_HASH = "session_hash"
        /**
         * The FINANCE_ prefix appears only in these names; the stored values are tycoon_id and
         * query_type.
         */
        val FINANCE_TYCOON_ID = "tycoon_id"
        val FINANCE_QUERY_TYPE = "query_type"

    }
}
