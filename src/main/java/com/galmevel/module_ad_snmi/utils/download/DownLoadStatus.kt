package com.galmevel.module_ad_snmi.utils.download

/**
 * What DownloadAdUtils.downloadApp did with a link.
 */
enum class DownLoadStatus {
    Downloaded, Downloading, DownloadStart, Failed
}
