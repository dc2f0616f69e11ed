package com.galmevel.module_base_component.data.request

import com.galmevel.module_base_component.data.net.bean.AliOrderBean
import com.galmevel.module_base_component.data.net.bean.CmccOrderBean
import com.galmevel.module_base_component.data.net.bean.IpInfo
import com.galmevel.module_base_component.data.net.bean.OrderStatusBean
import com.galmevel.module_base_component.data.net.bean.OverlayRsp
import com.galmevel.module_base_component.data.net.bean.RespResult
import com.galmevel.module_base_component.data.net.bean.RspAddLike
import com.galmevel.module_base_component.data.net.bean.RspAdmire
import com.galmevel.module_base_component.data.net.bean.RspAllStream
import com.galmevel.module_base_component.data.net.bean.RspAllTaskListBean
import com.galmevel.module_base_component.data.net.bean.RspChange
import com.galmevel.module_base_component.data.net.bean.RspCheckIn
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspCooperation
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.net.bean.RspDeleteLike
import com.galmevel.module_base_component.data.net.bean.RspDeviceInfo
import com.galmevel.module_base_component.data.net.bean.RspEpgList
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.net.bean.RspGeneral
import com.galmevel.module_base_component.data.net.bean.RspHotSearch
import com.galmevel.module_base_component.data.net.bean.RspHotSearchCategory
import com.galmevel.module_base_component.data.net.bean.RspHotSearchList
import com.galmevel.module_base_component.data.net.bean.RspLifeData
import com.galmevel.module_base_component.data.net.bean.RspLikeList
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspReconfig
import com.galmevel.module_base_component.data.net.bean.RspReviewDetail
import com.galmevel.module_base_component.data.net.bean.RspSearchReport
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspSimple
import com.galmevel.module_base_component.data.net.bean.RspStreamList
import com.galmevel.module_base_component.data.net.bean.RspStreamReview
import com.galmevel.module_base_component.data.net.bean.RspTaskUploadBean
import com.galmevel.module_base_component.data.net.bean.RspTransactionBean
import com.galmevel.module_base_component.data.net.bean.RspUpdate
import com.galmevel.module_base_component.data.net.bean.RspUpload
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import com.galmevel.module_base_component.data.net.bean.RspVideoDetailDataCount
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_base_component.data.net.bean.RspVipPackage
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_base_component.data.net.bean.WxOrderBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

// Retrofit refuses the wildcards Kotlin would write into the map parameters' types.
@JvmSuppressWildcards
interface AppRequest {

    /**
     * 获取配置
     */
    @POST("/cms/v1.2/config")
    fun getConfig(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspConfig>

    /**
     * 获取IP对应城市接口
     */
    @GET("/cms/v1.0/ipinfo")
    fun getIpInfo(@QueryMap params: Map<String, Any?>): Observable<IpInfo>

    /**
     * 签到
     */
    @POST("/ims/v1.0/user/checkin")
    fun checkIn(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<RspCheckIn>

    /**
     * 用户登录
     */
    @POST("/ims/v1.0/user/login")
    fun login(@Body requestBody: RequestBody): Observable<RspUser>

    /**
     * 用户退出
     */
    @POST("/ims/v1.0/user/logout")
    fun logout(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<RspUser>

    /**
     * 阿里云订单
     */
    @POST("/ims/v1.0/user/order/create")
    fun getAliOrder(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<AliOrderBean>

    /**
     * 移动订单
     */
    @POST("/ims/v1.0/user/order/create")
    fun getCmccOrder(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<CmccOrderBean>

    /**
     * 获取微信订单
     */
    @POST("/ims/v1.0/user/order/create")
    fun getWxOrder(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<WxOrderBean>

    /**
     * 首页获取推荐的所有数据
     */
    @GET("/cms/v1.0/page")
    fun getAllStream(@QueryMap params: Map<String, Any>): Observable<RspAllStream>

    /**
     * 首页切换的接口
     *
     */
    @POST("/cms/v1.2/stream/list")
    fun getSwitchInfo(@Body requestBody: RequestBody): Observable<RspStreamList>

    /**
     * 获取用户的VIP包月信息
     */
    @GET("/ims/v1.0/package/list")
    fun getVipPackage(
        @Header("Cookie") cookie: String, @QueryMap params: Map<String, Any?>
    ): Observable<VipPackageListBean>


    /**
     * 订单支付结果
     */
    @GET("/ims/v1.0/user/order/status")
    fun getOrderStatus(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<OrderStatusBean>

    /**
     * 刷新的接口
     *
     */
    @POST("/cms/v1.2/stream/randlist")
    fun getChangeData(@Body requestBody: RequestBody): Observable<RspChange>

    /**
     * 设备信息上报接口
     */
    @POST("/ims/v1.2/device_info")
    fun SetDeviceinfo(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspDeviceInfo>

    /**
     * VIP兑换码兑换VIP
     */
    @POST("/ims/v1.0/redeemcode/redeem")
    fun exchangeVipCode(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspSimple>

    /**
     * 得到EPG信息
     */
    @POST("/cms/v1.2/epg/list")
    fun getEpgList(@Body requestBody: RequestBody): Observable<RspEpgList>

    /**
     * 得到所有的任务列表
     */
    @GET("/ims/v1.0/user/task/list")
    fun queryUserTasks(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<RspAllTaskListBean>

    /**
     * 上传普通任务的接口
     */
    @POST("/ims/v1.0/user/task")
    fun userTaskUpload(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspTaskUploadBean>

    /**
     * 获取直播流详细信息
     */
    @POST("/cms/v1.2/stream")
    fun getLiveDetail(@Body params: RequestBody): Observable<RspLiveDetail>

    /**
     * 获取视频包详细信息
     */
    @POST("/cms/v1.2/videopackage/detail")
    fun getVideoPackageDetail(@Body params: RequestBody): Observable<RspVideoPackageDetail>

    /**
     * 获取页面详细信息
     */
    @POST("/cms/v1.2/page")
    fun getMenuDetail(@Body params: RequestBody): Observable<RspMenuDetail>

    /**
     * 获取剧集详细信息
     */
    @POST("/cms/v1.2/episode")
    fun getEpisodeDetail(@Body params: RequestBody): Observable<RspVideoDetail>

    /**
     * 获取单条视频详细信息
     */
    @POST("/cms/v1.2/video")
    fun getVideoDetail(@Body params: RequestBody): Observable<RspVideoDetail>

    /**
     * 获取视频统计数据
     */
    @GET("/ims/v1.0/content/stat")
    fun getVideoDetailDataCount(@QueryMap params: Map<String, Any>): Observable<RspVideoDetailDataCount>

    /**
     * 上报播放数据
     */
    @POST("/cms/v1.0/play/report")
    fun reportAnalytics(@QueryMap params: Map<String, Any>): Observable<Any>

    /**
     * 上报播放数据
     */
    @POST("/cms/v1.2/play/report")
    fun reportAnalyticsV12(@Body params: RequestBody): Observable<Any>

    /**
     * 获取专享直播流单集评测详细信息
     */
    @GET("/cms/v1.0/stream_review")
    fun getStreamReviewDetail(@QueryMap params: Map<String, Any>): Observable<RspReviewDetail>

    /**
     * 获取专享直播流单集评测筛选结果
     */
    @GET("/cms/v1.0/stream_review/recomment")
    fun getStreamReviewRecomment(@QueryMap params: Map<String, Any>): Observable<RespResult<List<RspStreamReview>>>

    /**
     * 绑定手机号
     */
    @POST("/ims/v1.0/user/bind")
    fun bind(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspUser>

    /**
     * 获取按钮配置数据
     */
    @GET("/cms/v1.0/h5entrance/list")
    fun getLifeData(@QueryMap params: Map<String, Any>): Observable<RspLifeData>

    /**
     * 解绑手机号
     */
    @POST("/ims/v1.0/user/unbind")
    fun unbind(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspUser>

    /**
     * 注销用户
     */
    @POST("/ims/v1.0/user/unregist")
    fun unRegist(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any>
    ): Observable<ResponseBody>

    /**
     * 得到包月的产品包数据
     */
    @GET("/ims/v1.0/package/list")
    fun getVipOfPackage(@QueryMap params: Map<String, Any?>): Observable<RspVipPackage>

    /**
     * 用户修改个人信息
     */
    @POST("/ims/v1.0/user/update")
    fun updateUser(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody
    ): Observable<RspUpdate>

    /**
     * 获取搜索结果
     */
    @POST("/cms/v1.2/content/search")
    fun getSearchResult(
        @Body requestBody: RequestBody
    ): Observable<RspSearchResult>

    /**
     * 获取默认搜索列表数据
     */
    @POST("/cms/v1.2/content/search_suggest")
    fun getSearchSuggest(
        @Body requestBody: RequestBody
    ): Observable<RspSearchResult>

    /**
     * 上传积分任务
     */
    @POST("/ims/v1.0/user/thirdtask")
    fun uploadThirdTasks(
        @Header("Authorization") authorization: String?,
        @Body params: RequestBody
    ): Observable<RspSimple>

    /**
     * 获取推荐到首页的列表数据
     */
    @GET("/cms/v1.0/content/recommend")
    fun getRecommends(@QueryMap params: Map<String, Any>): Observable<RspRecommends>

    /**
     * 获取推荐到首页推荐位的列表数据
     */
    @GET("/cms/v1.0/filter/recommend")
    fun getFilterRecommends(@QueryMap params: Map<String, Any>): Observable<RspRecommends>

    /**
     * 获取用户的个人信息
     */
    @GET("/ims/v1.0/user/info")
    fun getUserInfo(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<RspUser>

    /**
     * 获取所有的筛选标签
     */
    @GET("/cms/v1.0/filter/param")
    fun getTags(@QueryMap params: Map<String, Any>): Observable<RspFilterTag>

    /**
     * 获取所有的筛选视频列表
     */
    @POST("/cms/v1.2/filter/result")
    fun getVideos(
        @Body params: RequestBody
    ): Observable<RspFilterVideo>

    /**
     * 获取热播流
     */
    @GET("/cms/v1.0/hotsearch/list")
    fun getHotSearchList(@QueryMap params: Map<String, Any>): Observable<RspHotSearchList>

    /**
     * 获取搜索热词
     */
    @GET("/cms/v1.0/hotsearch/category")
    fun getHotSearchCategory(@QueryMap params: Map<String, Any>): Observable<RspHotSearchCategory>

    /**
     * 获取头部热搜词推荐
     */
    @POST("/cms/v1.2/topsearch/list")
    fun getHotSearch(@Body params: RequestBody): Observable<RspHotSearch>

    /**
     * 上报搜索热词
     */
    @POST("/cms/v1.0/hotsearch/view")
    fun reportHotSearch(@QueryMap params: Map<String, Any>): Observable<RspSearchReport>

    /**
     * 上报搜索热词
     */
    @POST("/cms/v1.2/hotsearch/view")
    fun reportHotSearchV12(@Body params: RequestBody): Observable<RspSearchReport>

    /**
     * 获取常见问题
     */
    @GET("/ims/v1.0/user/faq/list")
    fun getFAQList(@QueryMap params: Map<String, Any?>): Observable<RspFAQList>

    /**
     * 提交意见反馈
     */
    @POST("/ims/v1.0/user/feedback/create")
    fun sendFeedback(
        @Header("Authorization") authorization: String?,
        @Body params: RequestBody
    ): Observable<RspSimple>

    /**
     * 获取意见反馈列表
     */
    @GET("/ims/v1.0/user/feedback/list")
    fun getFeedbackList(@QueryMap params: Map<String, Any?>): Observable<RspFeedbackList>

    /**
     * 获取短信验证码
     */
    @POST("/ims/v1.0/user/smscode")
    fun getSmsCode(@Body requestBody: RequestBody): Observable<RspUser>

    /**
     * 评论的列表
     */
    @GET("/ims/v1.0/comment/list")
    fun getCommentList(@QueryMap params: Map<String, Any?>): Observable<RspComments>

    /**
     * 发表评论/回复
     */
    @POST("/ims/v1.0/comment/create")
    fun createComment(
        @Header("Authorization") authorization: String?,
        @Body params: RequestBody
    ): Observable<RspGeneral>

    /**
     *  喜欢的剧列表
     */
    @GET("/ims/v1.0/digg/list")
    fun getLikeList(@QueryMap params: Map<String, Any?>): Observable<RspLikeList>

    /**
     *  点赞/收藏
     */
    @POST("/ims/v1.0/digg/create")
    fun addLike(@Body params: RequestBody): Observable<RspAddLike>

    /**
     *  点赞/收藏
     */
    @POST("/ims/v1.0/digg/create")
    fun addCollect(@Body params: RequestBody): Observable<RspAddLike>

    /**
     *  删除点赞/收藏
     */
    @POST("/ims/v1.0/digg/delete")
    fun deleteLike(@Body params: RequestBody): Observable<RspDeleteLike>

    /**
     *  删除点赞/收藏
     */
    @POST("/ims/v1.0/digg/delete")
    fun deleteCollect(@Body params: RequestBody): Observable<RspDeleteLike>

    /**
     * 获取用户交易记录列表
     */
    @GET("/ims/v1.0/user/transaction/list")
    fun getTaskTransctionList(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any?>
    ): Observable<RspTransactionBean>

    /**
     * 获取浮层列表
     */
    @GET("cms/v1.0/overlay/list")
    fun overlaylist(@QueryMap params: Map<String, Any>): Observable<OverlayRsp>

    /**
     * 重新获取配置
     */
    @POST("ims/v1.2/rconfig")
    fun reconfig(@Body params: RequestBody): Observable<RspReconfig>

    /**
     * 上传App文件
     */
    @Multipart
    @POST("/ims/v1.0/upload")
    fun upload(
        @Header("Authorization") authorization: String?,
        @QueryMap params: Map<String, Any>,
        @Part imageFile: MultipartBody.Part,
    ): Observable<RspUpload>

    /**
     * 点赞短视频
     */
    @POST("/cms/v1.0/like")
    fun admireShortVideo(@Body params: RequestBody): Observable<RspAdmire>

    /**
     * 获取合作厂商列表
     */
    @GET("/cms/v1.0/cp/list")
    fun getCooperationList(@QueryMap params: Map<String, Any>): Observable<RspCooperation>

    /**
     * 获取合作厂商流列表
     */
    @GET("/cms/v1.0/cp/stream")
    fun getCooperationItemList(@QueryMap params: Map<String, Any>): Observable<RspCooperationItemList>
}
