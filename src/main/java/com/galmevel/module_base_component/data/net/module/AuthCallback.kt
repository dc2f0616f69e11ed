/*
 * Single-method callback delivering an auth result code, token and user id.
 */
package com.galmevel.module_base_component.data.net.module

interface AuthCallback {
    fun onAuthSuccess(result : Int,token : String,userId : String)
}
