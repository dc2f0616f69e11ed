/*
 * Wraps backend calls in one pattern: take a request from getRequest(), pass its observable
 * through backgroundToMain with the calling fragment or activity, and subscribe so the result or
 * error reaches the given listener. The object holds no state, and the token comes from
 * UserInstance unless the caller passes one. Only updateUserPortrait chains two requests: an
 * upload, then a profile update.
 */
package com.galmevel.module_base_component.data.net.module

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspCheckIn
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_base_component.data.net.bean.RspLifeData
import com.galmevel.module_base_component.data.net.bean.RspSimple
import com.galmevel.module_base_component.data.net.bean.RspUpdate
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object MyModel {

    /**
     * The token here comes from the caller, not from UserInstance.
     */
    fun sendFeedback(fragment: RxFragment, token: String, requestBody: RequestBody, listener: TryCatchResponse<RspSimple>) {
        getRequest()
            .sendFeedback(token, requestBody)
            .backgroundToMain(fragment)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * Unlike sendFeedback, results go to handleSuccess and handleFailure, and the builder is sent
     * as a map from toIdentityMap rather than as a body.
     */
    fun getFeedbackList(fragment: RxFragment, paramsBuilder: ParamsBuilder, listener: TryCatchResponse<RspFeedbackList>) {
        getRequest()
            .getFeedbackList(paramsBuilder.toIdentityMap())
            .backgroundToMain(fragment)
            .subscribe({ listener.handleSuccess(it) }, { listener.handleFailure(it) })
    }

    fun getFAQList(fragment: RxFragment, paramsBuilder: ParamsBuilder, listener: TryCatchResponse<RspFAQList>) {
        getRequest()
            .getFAQList(paramsBuilder.toIdentityMap())
            .backgroundToMain(fragment)
            .subscribe({ listener.handleSuccess(it) }, { listener.handleFailure(it) })
    }

    /**
     * Sends the stored token with an empty parameter map.
     */
    fun logout(activity: RxAppCompatActivity, listener: ResponseListener<RspUser>) {
        getRequest()
            .logout(UserInstance.getToken(), ParamsBuilder().toIdentityMap())
            .backgroundToMain(activity)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * headUrl holds the URL that the upload returns, so the second request can send it.
     */
    fun updateUserPortrait(activity: RxAppCompatActivity, by: ByteArray, listener: ResponseListener<RspUpdate>) {
        var headUrl: String? = null
        // Upload the image first, then store the returned URL as the user's avatar
        Observable.create<ByteArray> { emitter ->
            emitter.onNext(by)
            // The byte array is emitted exactly once, so each flatMap below runs a single time per
            // call.
            emitter.onComplete()
        }.flatMap {
            // The bytes are always labelled image/png, in a form part named file with the filename
            // blob.png.
            val body = it.toRequestBody("image/png".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("file", "blob.png", body)
            getRequest().upload(UserInstance.getToken(), ParamsBuilder().toIdentityMap(), part)
        }.flatMap {
            // A zero err_code means the upload succeeded and data holds the URL. Any other code
            // ends the chain with a Throwable that has no message, so updateUser is skipped and
            // onFail receives that error.
            if (it.err_code == 0) {
                headUrl = it.data
                val builder = ParamsBuilder()
                // If data is null, the !! throws inside flatMap, and RxJava delivers that as an
                // error to onFail.
                builder.add("avatar", headUrl!!)
                getRequest().updateUser(UserInstance.getToken(), builder.toJsonBody())
            } else {
                Observable.error(Throwable())
            }
        }.backgroundToMain(activity).subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * The caller builds the whole body; only the token is added here.
     */
    fun updateUser(activity: RxAppCompatActivity, param: RequestBody, listener: ResponseListener<RspUpdate>) {
        getRequest()
            .updateUser(UserInstance.getToken(), param)
            .backgroundToMain(activity)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    fun unbind(activity: RxAppCompatActivity, token: String, param: RequestBody, listener: ResponseListener<RspUser>) {
        getRequest()
            .unbind(token, param)
            .backgroundToMain(activity)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * Same shape as unbind: the caller supplies the token and the body, and an RspUser comes back.
     */
    fun bind(activity: RxAppCompatActivity, token: String, param: RequestBody, listener: ResponseListener<RspUser>) {
        getRequest()
            .bind(token, param)
            .backgroundToMain(activity)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * The two overloads differ only in the lifecycle owner passed to backgroundToMain.
     */
    fun checkIn(fragment: RxFragment, listener: TryCatchResponse<RspCheckIn>) {
        getRequest()
            .checkIn(UserInstance.getToken(), ParamsBuilder().toIdentityMap())
            .backgroundToMain(fragment)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    fun checkIn(activity: RxAppCompatActivity, listener: TryCatchResponse<RspCheckIn>) {
        getRequest()
            .checkIn(UserInstance.getToken(), ParamsBuilder().toIdentityMap())
            .backgroundToMain(activity)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }

    /**
     * No token is sent, only an empty parameter map.
     */
    fun getLifeDate(fragment: RxFragment, listener: TryCatchResponse<RspLifeData>) {
        getRequest()
            .getLifeData(ParamsBuilder().toIdentityMap())
            .backgroundToMain(fragment)
            .subscribe({ listener.onSuccess(it) }, { listener.onFail(it) })
    }
}
