/*
 * Models request failures as a sealed Throwable hierarchy: HTTP status errors, protocol error
 * codes, network failures wrapping a cause, invalid response data and an unknown case. Because the
 * class is sealed, the when expressions in toString and getReason must cover every case without an
 * else branch, so a new subclass will not compile until both handle it.
 */
package com.galmevel.apiservice

/**
 * 网络请求异常
 */
sealed class ClientApiError(override val message: String? = null) : Throwable(message) {

    /**
     * http状态码异常，[code]是http的状态码
     */
    class HttpErrorCode(val code: Int, message: String?) : ClientApiError(message)

    /**
     * 接口协议错误，[code]是错误码
     */
    class ProtocolErrorCode(val code: Int, message: String?) : ClientApiError(message)

    /**
     * 未知类型异常
     */
    object UnException : ClientApiError()

    /**
     * 网络相关错误，[error]是原始异常
     */
    class NetworkError(val error: Throwable) : ClientApiError()

    /**
     * 非法的响应数据，[data]是具体的响应数据
     */
    class InvalidResponseData(val data: String?) : ClientApiError()


    override fun toString(): String {
        return when (this) {
            is HttpErrorCode -> "http请求错误，statusCode=$code"
            is ProtocolErrorCode -> "协议错误，errCode=$code"
            UnException -> "未知错误"
            is NetworkError -> "网络错误, $error"
            is InvalidResponseData -> "非法的响应，data:$data"
        }
    }

    /**
     * Gives a fixed English label per case, leaving out the wrapped error and the response data
     * that toString includes.
     */
    fun getReason(): String {
        return when (this) {
            is HttpErrorCode -> "HttpError, code=$code"
            is ProtocolErrorCode -> "ProtocolError，errCode=$code"
            UnException -> "UnKnowException"
            is NetworkError -> "connection error"
            is InvalidResponseData -> "InvalidResponseData"
        }
    }
}
