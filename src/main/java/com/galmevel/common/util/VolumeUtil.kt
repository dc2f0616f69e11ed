/*
 * Reads and changes Android stream volumes for the voice-call, system, ring, music and alarm
 * streams through AudioManager. Every getter and setter fetches the AudioManager from the passed
 * Context on each call, so nothing is kept between calls. Each setter clamps its input before
 * writing. Zero or below becomes 0, and anything else is capped at that stream's current maximum.
 * Every write uses FLAG_REMOVE_SOUND_AND_VIBRATE. A private helper checks the write-settings
 * permission and opens the system screen to grant it.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

object VolumeUtil {
    /** 通话音量，0为静音 */
    fun getCallVoice(context: Context): Int {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL)
    }

    /** 通话音量最大值 */
    fun getCallVoiceMax(context: Context): Int {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
    }

    /** 系统音量 */
    fun getSystemVoice(context: Context): Int {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_SYSTEM)
    }

    /** 系统音量最大值 */
    fun getSystemVoiceMax(context: Context): Int {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
    }

    /** 铃声音量，0为静默 */
    fun getRingVoice(context: Context): Int {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_RING)
    }

    /** 铃声最大音量 */
    fun getRingVoiceMax(context: Context): Int {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_RING)
    }

    /** 音乐音量，0为静音 */
    fun getMusicVoice(context: Context): Int {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    /** 音乐最大音量 */
    fun getMusicVoiceMax(context: Context): Int {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /** 报警音量，0为静音 */
    fun getAlarmVoice(context: Context): Int {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_ALARM)
    }

    /** 报警最大音量 */
    fun getAlarmVoiceMax(context: Context): Int {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_ALARM)
    }


    /**
     * Clamps, then writes the voice-call volume: with a maximum of 5, a request of 9 writes 5, 3
     * writes 3, and 0 or -2 writes 0; the maximum is read from the device right before the write,
     * and the other setters repeat this pattern for their own stream.
     */
    fun setCallVoice(context: Context, volume: Int) {
        if (volume<=0){
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        else{
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                Math.min(getCallVoiceMax(context),volume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
    }

    fun setSystemVoice(context: Context, volume: Int) {
        if (volume<=0){
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        else{
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_SYSTEM,
                Math.min(getSystemVoiceMax(context),volume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
    }

    fun setRingVoice(context: Context, volume: Int) {
        if (volume<=0){
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        else{
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_RING,
                Math.min(getRingVoiceMax(context),volume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }

    }

    fun setMusicVoice(context: Context, volume: Int) {
            // When Build.MODEL is exactly this string the method returns at once, so nothing is
            // written to the music stream on that model, not even a request for 0.
            if (Build.MODEL == "8227L_demo") return;
            if (volume <= 0) {
                getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            } else {
                getAudioManager(context).setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    Math.min(getMusicVoiceMax(context), volume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                )
            }
    }

    fun setAlarmVoice(context: Context, volume: Int) {
        if (volume<=0){
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_ALARM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        else{
            // The arguments to min are in the opposite order from the other setters, which gives
            // the same result.
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_ALARM,
                Math.min(volume,getAlarmVoiceMax(context)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }

    }


    /**
     * Fetched from the Context on every call rather than stored in the object.
     */
    private fun getAudioManager(context: Context): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Reports whether the app may write system settings. Below API 23 it returns true without
     * checking. On newer versions a missing grant opens the settings screen for this package and
     * returns false at once, without waiting for the user's choice.
     */
    private fun isPermissionGranted(context: Context):Boolean{
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            if(Settings.System.canWrite(context).not()){
                //没有权限，去申请权限。
                val intent =  Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.packageName))
                val pm = context.packageManager
                // The screen is started only if some activity resolves the intent, so a device
                // without that page just gets false back.
                if (pm.queryIntentActivities(intent, 0).size != 0) {
                    context.startActivity(intent)
                }
                return false
            }
        }
        return true
    }

}
