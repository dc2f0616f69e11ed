/*
 * Maps a content type to a media view model. Type 1 gets a VodViewModel backed by
 * RemoteVodRepository, and every other type gets a LiveViewModel backed by RemoteLiveRepository.
 * Each call builds a new SCApiService from the given context.
 */
package com.galmevel.module_player.service

import android.content.Context
import com.galmevel.apiservice.SCApiService
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.repository.live.RemoteLiveRepository
import com.galmevel.module_player.repository.vod.RemoteVodRepository
import com.galmevel.module_player.vod.VodViewModel

class MediaViewModelBuilder {

    sealed class Error : Throwable() {
        class InvalidContentType(val type: Int) : Error()
    }

    /**
     * No type is rejected, so type 2, for example, falls to the else branch and yields a
     * LiveViewModel.
     */
    fun createViewModel(context: Context, id: Long, type: Int): MediaViewModel {

        return when (type) {
            1 -> VodViewModel(id, type, RemoteVodRepository(SCApiService(context)))
            4, 40 -> LiveViewModel(id, type, RemoteLiveRepository(SCApiService(context)))
            else -> LiveViewModel(id, type, RemoteLiveRepository(SCApiService(context)))
        }
    }
}
