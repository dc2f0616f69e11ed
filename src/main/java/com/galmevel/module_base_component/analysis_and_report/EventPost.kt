/*
 * Holds event ids as string constants, grouped under banner comments into player, comment,
 * user-click and category-page areas. The object only defines values and sends nothing itself.
 */
package com.galmevel.module_base_component.analysis_and_report

object EventPost {
    const val clickLastPlay = "click_last_play"// 点击最近播放
    const val enterSplashActivity = "enter_splash_activity"// 进入闪屏页

    const val goToMarketPositive = "go_to_market_positive"
    const val goToMarketPassive = "go_to_market_passive"
    /**************************  播放器事件  **************************/
    const val videoType = "videotype"
    const val videoId = "videoid"
    const val videoName = "videoname"
    const val orientation = "orientation"// 屏幕方向
    const val clickProjection = "click_projection"// 点击投屏
    const val clickSelectDevice = "click_select_device"// 点击投屏设备
    const val clickProjectExit = "click_project_exit"// 点击投屏退出
    const val landsChannelFav = "lands_channel_fav"// 点击直播播放器面板收藏
    /**
     * Has the same value as the literal that DataRangerHelper.reportFunReserve sends, so both
     * refer to one event.
     */
    const val funReserve ="fun_reserve"             //预约（坑位统计）
    const val cancelReserve = "cancel_reserve"        //取消预约
    const val receivePush = "receive_push"// 收到推送
    const val playingFavorite = "playing_favorite"//收藏（播放器）
    const val cancelFavorite = "cancel_favorite"  //取消收藏


    const val clickWriteComment = "click_write_comment"// 点击发表评论
    const val viewComment = "view_comment"// 查看评论
    const val clickSendComment = "click_send_comment"// 点击发表评论发送按钮
    const val clickIntroDetail = "click_intro_detail"// 点击影片简介详情
    const val preSendComment = "pre_send_comment"// 预发评论
    const val clickLike = "click_like"// 点赞

    const val openDanmuSwitch = "open_danmu_switch"// 点击弹幕开启按钮
    const val closeDanmuSwitch = "close_danmu_switch"//点击弹幕关闭按钮
    const val playingSwitchChannelClassify = "playing_switchchannel_classify"//点击切台列表分类下拉框
    const val playingSwitchChannelAll = "playing_switchchannel_all"//点击切台列表全部下拉框

    /**********************  用户点击事件  *********************************/
    const val videoShareSuccess = "video_share_success"// 视频分享成功
    const val portrait = "portrait"// 视频竖屏
    const val clickQuickEntry = "click_quick_entry"// 点击快捷键进入
    /**
     * Several user-click values carry a con_ prefix that their constant names lack, so match
     * reports against the value, not the name.
     */
    const val cancelSearch = "con_cancel_search"// 取消搜索
    const val clickChannelList = "con_channellist"// 点击直播频道列表
    const val clickFavVod = "con_click_fav_vod"// 点击收藏视频
    const val clickDeleteReserve = "con_delete_reserve"// 点击删除预约

    /******************** 分类页事件*****************/
    const val conClickSendComment = "con_click_send_comment" // 点击发表评论-发送
    const val conClickIntroDetail="con_click_intro_detail"      // 点击影片简介详情
    const val conMyFavorite="con_myfavorite"                    //进入我的收藏
    const val conMyReserve="con_myreserve"                      //进入我的预约
}
