/*
 * Names the ways playback can fail as singleton objects of a sealed class; toString gives each its
 * object name, except Unknow, which yields lowercase "unknow".
 */
package com.galmevel.module_base_component.analysis_and_report

sealed class PlayerErrorReason {
    object FetchDataFailed : PlayerErrorReason()
    object NoSourceUrl: PlayerErrorReason()
    object EpgNotExist: PlayerErrorReason()
    object EpgIsBlocked : PlayerErrorReason()
    object MediaPlayerError: PlayerErrorReason()
    object FetchP2pUrlFailed : PlayerErrorReason()
    object Unknow: PlayerErrorReason()

    override fun toString(): String{
        /**
         * No else branch is needed since every subclass is listed; a new object needs a branch
         * here or this stops compiling.
         */
        return when(this){
            is FetchDataFailed -> {"FetchDataFailed"}
            is NoSourceUrl -> {"NoSourceUrl"}
            is EpgNotExist -> {"EpgNotExist"}
            is EpgIsBlocked -> {"EpgIsBlocked"}
            is MediaPlayerError -> {"MediaPlayerError"}
            is FetchP2pUrlFailed -> {"FetchP2pUrlFailed"}
            is Unknow -> {"unknow"}
        }
    }
}
