package com.galmevel.module_player

val MediaViewModel.currentUrlProvider: Int?
    get() {
        return currentProvider?.providerId
    }

/**
 * Null when there is no current provider or its id is not in urlProviders. Matching is by getId.
 */
val MediaViewModel.currentProviderUrlIndex: Int?
    get() {
        return currentProvider?.let {
            urlProviders.indexOfFirst { provider -> provider.id == it.id }.takeIf { it != -1 }
        }
    }
