/*
 * Lists identifiers for database operations, which the doc comments group into reservations,
 * history and favourites, search keywords, download status, user settings, config info and ads.
 * The enum has no fields or methods, so its constants differ only by identity, name and ordinal.
 */
package com.galmevel.module_base_component.data.db

enum class BusinessId {
    /**
     * 预约相关
     */
    INSERT_RESERVE_FROM_DB,
    INSERT_RESERVES_TO_DB,
    IS_RESERVE_FROM_DB,
    DELETE_RESERVE_FROM_DB,
    /**
     * 历史、点播、用户相关
     */
    INSERT_VIDEO_RECORD_TO_DB,
    INSERT_VIDEO_FAVORITE_TO_DB,
    INSERT_VIDEO_FAVORITE_LIST_TO_DB,
    GET_ALL_FAVORITE_FROM_DB,
    DELETE_FAVORITE_FROM_DB,
    IS_FAVORITE_FROM_DB,
    GET_ALL_VIDEO_RECORD_FROM_DB,
    INSERT_VIDEO_RECORD_LIST_TO_DB,
    GET_ALL_RESERVE_FROM_DB,
    GET_CHANNEL_FROM_DB,
    GET_CHANNEL_VOD_FROM_DB,
    /**
     * 搜索关键词
     */
    INSERT_KEYWORD_TO_DB,
    IS_KEYWORD_FROM_DB,
    GET_KEYWORDS_FROM_DB,
    DEIETE_KEYWORDS_FROM_DB,
    DEIETE_ALL_KEYWORDS_FROM_DB,
    /**
     * 下载状态
     */
    GET_ALL_DOWNLOAD_TASK_FROM_DB,
    GET_DOWNLOAD_STATUS_FROM_DB,
    INSERT_EPISODE_STATUS_FROM_DB,
    GET_EPISODE_STATUS_FROM_DB,
    GET_EPISODE_VIDEO_ID_FROM_DB,
    /**
     * 用户配置
     */
    GET_USER_INFO_VALUE_FROM_DB,
    GET_USER_INFO_FROM_DB,
    INSERT_USER_INFO_FROM_DB,
    CLEAR_USER_INFO_FROM_DB,
    /**
     * URL sits in the user settings group, but unlike its neighbours it has no FROM_DB or TO_DB
     * suffix.
     */
    URL,
    /**
     * 配置信息
     */
    INSERT_CONFIG_INFO_TO_DB,
    GET_CONFIG_INFO_FROM_DB,

    /**
     * AD
     */
    INSERT_AD_INFO_TO_DB,
    GET_AD_LIST_FROM_DB,
    /**
     * Inserting a constant anywhere except the end shifts the ordinal of every constant after it.
     */
    GLEAR_AD_LISTS,
}
