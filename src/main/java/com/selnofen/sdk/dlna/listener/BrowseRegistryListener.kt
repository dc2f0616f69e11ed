package com.selnofen.sdk.dlna.listener

/**
 * Top-level constant, so every file in this package can refer to it as TAG.
 */
const val TAG = "BrowseRegistryListener"
