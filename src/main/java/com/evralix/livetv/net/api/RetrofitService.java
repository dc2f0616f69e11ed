/*
 * Retrofit interface that declares the app's HTTP endpoints: login, balance, award, cash and
 * withdrawal queries, goods exchange, sign-in, video categories, collections and episodes, and
 * live channel and programme guide lookups. The account, balance, goods and sign-in calls return
 * RxJava Observables wrapped in MyBaseDom, except QueryWithdrawTrans. The video and live calls
 * return Flowables of their own response types. POST methods marked FormUrlEncoded send their
 * arguments as form fields, and the GET methods send theirs in the query string. No request goes
 * out until the returned stream is subscribed.
 */
package com.evralix.livetv.net.api;

import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.AddGoodTranDom;
import com.evralix.livetv.model.dom.CashTranDom;
import com.evralix.livetv.model.dom.IntegralDom;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.QueryGoodDom;
import com.evralix.livetv.model.dom.QueryGoodTranDom;
import com.evralix.livetv.model.dom.QuerySignDom;
import com.evralix.livetv.model.dom.QueryWithdrawTranDom;
import com.evralix.livetv.model.dom.QueryWithdrowDataDom;
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.model.dom.UserInfoEntity;
import com.evralix.livetv.model.dom.VideoCurrentDom;
import com.evralix.livetv.model.dom.VideoEpgListDom;
import com.evralix.livetv.model.dom.VideoItem;
import com.evralix.livetv.model.dom.VideoItemList;
import com.evralix.livetv.model.dom.VideoTitle;
import com.evralix.livetv.model.dom.WithDrawDom;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit resolves a path that starts with a slash against the host of the base URL, dropping any
 * path the base URL has, and resolves a path without a leading slash, such as
 * v1/balance/query_withdraw_data/, relative to the base URL. Retrofit rejects a form-encoded
 * method that has no Field, so POSTs without arguments, such as QueryBanlan, UpdateSign and
 * videoTitle, must stay without FormUrlEncoded unless a Field is added. QueryWithdrawTrans returns
 * its DTO without the MyBaseDom wrapper. QueryRank posts to the sign query path.
 */
public interface RetrofitService {
    /**
     * Interface constants are implicitly public static final. The base URL a Retrofit instance is
     * built with decides where the paths below resolve.
     */
    String URL_LIVETV = "https://live-api.example";
    String URL_INT_BUL = "http://int-api.example";


    /*登录*/
    @FormUrlEncoded
    @POST("/v1/user/login/")
    Observable<MyBaseDom<UserInfoEntity>> Login(@Field("code") String code, @Field("sign") String sign);

    /*用户渠道余额更新接口*/
    @FormUrlEncoded
    @POST("/v1/balance/add_balance_trans/")
    Observable<MyBaseDom<AddBalanceTranDom>> AddBanceTrans(@Field("pointSum") int pointSum
            , @Field("cashAmount") int cashAmount
            , @Field("taskCode") String taskCode
            , @Field("sign") String sign);

    /*用户渠道余额查询*/
    @POST("/v1/balance/query_balance/")
    Observable<MyBaseDom<QueryBalanceDom>> QueryBanlan();

    /*用户领取奖励接口*/
    @FormUrlEncoded
    @POST("/v1/balance/query_award/")
    Observable<MyBaseDom<QueryAwardDom>> QueryAward(@Field("taskCode") String taskCode, @Field("sign") String sign);

    /*提币 用户审核状态查询*/
    @FormUrlEncoded
    @POST("v1/balance/query_withdraw_data/")
    Observable<MyBaseDom<QueryWithdrowDataDom>> QueryWithdrowData(@Field("taskCode") String taskCode, @Field("sign") String sign);


    /*提币 用户to渠道余额转换*/
    @FormUrlEncoded
    @POST("/v1/balance/add_cash_trans/")
    Observable<MyBaseDom<WithDrawDom>> AddCashTrans(@Field("cashAmount") int cashAmount
            , @Field("isNewUser") boolean isNewUser
            , @Field("taskCode") String taskCode
            , @Field("sign") String sign);

    /*提币 用户积分明细*/
    @FormUrlEncoded
    @POST("/v1/balance/query_point_trans/")
    Observable<MyBaseDom<IntegralDom>> Integral(@Field("startIndex") int startIndex
            , @Field("sign") String sign);

    /*提币 用户提现现金明细*/
    @FormUrlEncoded
    @POST("/v1/balance/query_cash_trans/")
    Observable<MyBaseDom<CashTranDom>> CashTrans(@Field("startIndex") int startIndex
            , @Field("sign") String sign);

    /*兑换 用户实物查询*/
    @POST("/v1/good/query_good/")
    Observable<MyBaseDom<QueryGoodDom>> QueryGood();

    /*兑换 玩家兑换实物*/
    @FormUrlEncoded
    @POST("/v1/trans/add_good_trans/")
    Observable<MyBaseDom<AddGoodTranDom>> AddGoodTran(@Field("goodId") String goodId
            , @Field("name") String name
            , @Field("phoneNum") String phoneNum
            , @Field("count") int count
            , @Field("address") String address
            , @Field("sign") String sign);


    /*兑换 用户兑换实物记录查询*/
    @POST("/v1/trans/query_good_trans/")
    Observable<MyBaseDom<List<QueryGoodTranDom>>> QueryGoodTran();

    /*查询用户提币记录*/
    @FormUrlEncoded
    @POST("/v1/balance/query_withdraw_trans/")
    Observable<QueryWithdrawTranDom> QueryWithdrawTrans(@Field("startIndex") int startIndex
            , @Field("sign") String sign);


    /*首页 玩家签到查询*/
    @POST("/v1/sign/query_sign/")
    Observable<MyBaseDom<QuerySignDom>> QueryRank();

    /*首页 玩家签到信息更新*/
    @POST("/v1/sign/update_sign/")
    Observable<MyBaseDom<QuerySignDom>> UpdateSign();

    /* 获取视频合集列表*/
    @FormUrlEncoded
    @POST("v1/mango/video/collections/")
    Flowable<VideoItem> videoItem(@Field("categoryId") int categoryId
            , @Field("pageIdx") int pageIdx);

    /*获取直播频道列表*/
    @GET("/cms/sdk/v1.0/stream/list")
    Flowable<LiveStreamListResp> liveChannelList(@Query("os_type") String osType, @Query("os_version") String osVersion
            , @Query("bundle_id") String bundleId, @Query("app_version") String appVersion, @Query("app_key") String appKey);

    /*获取视频选集列表*/
    @FormUrlEncoded
    @POST("v1/mango/video/episodes/")
    Flowable<VideoItemList> videoList(@Field("collectionId") int collectionId, @Field("pageIdx") int pageIdx);

    /*获取直播节目列表*/
    @GET("/cms/sdk/v1.0/epg/list")
    Flowable<VideoEpgListDom> liveEPGAll(@Query("os_type") String osType, @Query("os_version") String osVersion
            , @Query("bundle_id") String bundleId, @Query("app_version") String appVersion, @Query("app_key") String appKey
            , @Query("stream_id") String streamId, @Query("date") String date);

    /*获取直播当前正在播放*/
    @GET("/cms/sdk/v1.0/epg/current")
    Flowable<VideoCurrentDom> liveEPGCurrent(@Query("os_type") String osType, @Query("os_version") String osVersion
            , @Query("bundle_id") String bundleId, @Query("app_version") String appVersion, @Query("app_key") String appKey
            , @Query("stream_id") String streamId);

    /*获取视频title*/
    @POST("v1/mango/video/categories/")
    Flowable<VideoTitle> videoTitle();

    /*推荐视频*/
    @POST("v1/mango/video/recommendation/")
    Flowable<TuiJianDom> videoTuiJian();
}
