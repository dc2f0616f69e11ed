/*
 * Holds nothing but public static final constants, the event names and attribute keys of the
 * analytics reports, with no methods and no state. Every constant is a String except VERSION,
 * which is an int. Several differently named constants carry the same text, so they are
 * interchangeable: FUN_CANCEL_RESERVE and FUN_CANCEL_RESERVE_2, FUN_RECORD and FUN_RECORD_2,
 * CON_INTERACTION and CON_INTERACTION_2, CON_CHANNEL_LIST_TYPE and its _2 twin, and
 * CON_CHANNEL_LIST and its _2 twin. Some values also match the keys that AnalyticsManager puts
 * into its parameter map.
 */
package com.galmevel.module_base_component.analysis_and_report.v3;

/**
 * Each field is a compile-time constant, so the compiler copies its value into every class that
 * reads it; after a value changes, those classes must be recompiled or they keep the old text.
 */
public class EventConsts {
    /**
     * "appkey" differs from APP_KEY_NEW's "app_key_new", so data stored under one key is not found
     * under the other.
     */
    public static final String APP_KEY = "appkey";
    /**
     * Has no underscore, unlike AnalyticsManager.EVENT's "event", so the two are separate keys.
     */
    public static final String EVENT_ID = "eventid";
    public static final String ATTRIBUTE = "attribute";
    public static final String FLAG = "flag";
    /**
     * A different key from PUSH_ENGINE_KEEP_ALIVE's "pushengine_keepalive"; the two texts share no
     * spelling.
     */
    public static final String LAST_KEEP_ALIVE_REPORT_TIME = "last_keep_alive_report_time";
    /**
     * Same text as AnalyticsManager.INSTALLATION_ID, the key under which buildParams stores the
     * installation id, so either constant addresses that map entry.
     */
    public static final String INSTALLATION_ID = "installation_id";

    /**
     * Differs from USER_ID's "userid" further down, so the two are separate keys.
     */
    public static final String USER_ID_NEW = "user_id_new";
    public static final String APP_KEY_NEW = "app_key_new";
    /**
     * 系统信息
     **/
    public static final String SYSTEM_INFO = "systeminfo";
    /**
     * 自定义事件
     **/
    public static final String CUSTOM_EVENT = "custom_event";
    /**
     * crash
     **/
    public static final String CRASH_INFO = "crashInfo";
    /**
     * 自动更新
     **/
    public static final String UPDATE_EVENT = "update";
    /**
     * 应用启动
     **/
    public static final String APPLICATION_START = "applicationstart";
    /**
     * 退出
     **/
    public static final String EXIT_EVENT = "exit";

    /**
     * 推送信息
     **/
    public static final String PUSH_ENGINE = "pushengine";
    /**
     * START_PLAY_2 and START_PLAY_3 hold this same literal. Java interns equal string literals, so
     * equals, and even ==, hold between any two of them.
     */
    public static final String START_PLAY = "start_play";
    /**
     * A separate key from POSITION's plain "position".
     */
    public static final String START_PLAY_POSITION = "start_play_position";
    /**
     * Shares the "pushengine" prefix with PUSH_ENGINE, PUSH_ENGINE_CLICK_MESSAGE and
     * PUSH_ENGINE_START_APP, but each full text is distinct.
     */
    public static final String PUSH_ENGINE_KEEP_ALIVE = "pushengine_keepalive";
    public static final String PUSH_ENGINE_GET_MESSAGE = "pushengine_getmessage";

    /**
     * 用户进入界面事件
     **/
    public static final String VIEW_EVENT = "View";
    /**
     * PLAYER_STOP_2 holds the same text; PLAY_STOP's "play_stop" is a different key.
     */
    public static final String PLAYER_STOP = "player_stop";

    /**
     * Mixed case, and String comparison is case-sensitive, so "play_error" would not match.
     * ERROR_2 uses a hyphen instead: "error-2".
     */
    public static final String PLAY_ERROR = "Play_Error";
    /**
     * Distinct from AD_TYPE's "ad_type" further down.
     */
    public static final String AD_EVENT = "ad_event";

    /**
     * 用户拖动进度条
     **/
    public static final String SEEK_VIEW = "seek_view";
    /**
     * 用户拖动进度条结束
     **/
    public static final String SEEK_STOP = "seek_stop";

    /**
     * 心跳时间
     **/
    public static final String HEART_BEAT = "heart_beat";
    /**
     * 用户登陆id
     **/
    public static final String LOGIN_ID = "Login_ID";

    /**
     * Paired with ERROR_CODE_EXTRA below; both differ from ERROR_CODE's "error_code" and from
     * E_WHAT's "e_what".
     */
    public static final String ERROR_CODE_WHAT = "error_code_what";
    public static final String ERROR_CODE_EXTRA = "error_code_extra";

    /**
     * Shorter than START_PLAY_POSITION's "start_play_position", so the two never collide.
     */
    public static final String POSITION = "position";

	/** 版本 **/
    public static final int VERSION = 2;

    /**
     * Differs from FUN_CPC only in the last letter.
     */
    public static final String FUN_CPM = "fun_cpm";
    /**
     * 广告点击
     **/
    public static final String FUN_CPC = "fun_cpc";


    /**
     * 搜索
     **/
    public static final String CON_SEARCH = "con_search";

    /**
     * 预约
     **/
    public static final String FUN_SUBSCRIBE = "fun_subscribe";

    /**
     * 取消预约
     **/
    public static final String FUN_CANCEL_SUBSCRIBE = "fun_cancelsubscribe";

    /**
     * 查看节目单
     **/
    public static final String FUN_SHOW_EPG = "fun_showepg";

	/** ************************************查看推荐 ****************************************************************/

    public static final String CON_RECOMMEND = "con_recommend";
    /**
     * 查看推荐
     **/
    public static final String CON_RECOMMEND_TYPE = "con_recommendtype";
    /**
     * 查看更多
     **/
    public static final String CON_MORE_VOD_PLATE = "con_morevodplate";
    /**
     * 电视节目列表页
     **/
    public static final String CON_CHANNEL_LIST_TYPE = "con_channellisttype";
    /**
     * 查看应用
     **/
    public static final String CON_APPS = "con_apps";
    /**
     * 删除收藏
     **/
    public static final String CON_DEL_RECORD = "con_delrecord";


    /**
     * 取消预约
     **/
    public static final String FUN_CANCEL_RESERVE = "fun_cancelreserve";
    /**
     * 录制节目
     **/
    public static final String FUN_RECORD = "fun_record";
    /**
     * 切换到标清
     **/
    public static final String PLAYING_LRATE = "playing_lrate";
    /**
     * 切换到高清
     **/
    public static final String PLAYING_MRATE = "playing_mrate";
    /**
     * 切换到超清
     **/
    public static final String PLAYING_HRATE = "playing_hrate";
    /**
     * 分享按钮
     **/
    public static final String PLAYING_SHARE = "playing_share";
    /**
     * 分享到QQ
     **/
    public static final String PLAYING_SHARE_QQ = "playing_share_qq";
    /**
     * 分享到微博
     **/
    public static final String PLAYING_SHARE_SINA = "playing_share_sina";
    /**
     * 分享到腾讯微博
     **/
    public static final String PLAYING_SHARE_SINA_QQ = "playing_share_sinaqq";
    /**
     * 锁定频道
     **/
    public static final String PLAYING_LOCK = "playing_lock";

    /**
     * 暂停
     **/
    public static final String PLAYING_PAUSE = "playing_pause";

    /**
     * 恢复播放
     **/
    public static final String PLAYING_RESUME = "playing_resume";
    /**
     * 切换码率
     **/
    public static final String PLAYING_CHANGE_RATE = "playing_changerate";

    /**
     * 下载
     **/
    public static final String PLAYING_DOWNLOAD = "playing_download";

    /**
     * 切换电台
     **/
    public static final String PLAYING_CHANGE_RADIO = "playing_changeradio";

    /**
     * 进入全屏
     **/
    public static final String PLAYING_FULL_SCREEN = "playing_fscreen";

    /**
     * 取消全屏
     **/
    public static final String PLAYING_CANCEL_FULL_SCREEN = "playing_cancelfscreen";


    /**
     * 播放出错
     **/
    public static final String ERROR_2 = "error-2";

    /**
     * 添加收藏
     **/
    public static final String ADD_FAV = "Add_Fav";
    /**
     * 点击了收藏
     **/
    public static final String PLAYING_FAVORITE = "playing_Favorite";
    /**
     * 取消收藏
     **/
    public static final String PLAYING_CANCEL_FAVORITE = "playing_cancelfavorite";


    /**
     * 显示全部频道
     **/
    public static final String PLAYING_ALL_CHANNEL_LIST = "playing_allChannelList";
    /**
     * 视频id
     **/
    public static final String VIDEO_ID = "videoid";

    /**
     * 视频名称
     **/
    public static final String VIDEO_NAME = "videoname";
    /**
     * 视频是标清还是高清
     **/
    public static final String VIDEO_FLAG = "videoflag";
    /**
     * 当前频道URL
     **/
    public static final String URL_2 = "url";
    /**
     * 当前频道的类型
     **/
    public static final String VIDEO_TYPE = "videotype";
    /**
     * 当前频道对应的v3.id
     **/
    public static final String V3_ID = "v3id";
    /**
     * 当前视频所属的频道父id
     **/
    public static final String PID = "pid";
    /**
     * 当前视频所属的cp
     **/
    public static final String CP_ID = "cpid";
    /**
     * cp名称
     **/
    public static final String CP_NAME = "cpname";
    /**
     * 是否是会员视频
     **/
    public static final String VIP = "vip";
    /**
     * 搜索的关键字
     **/
    public static final String KEYWORD = "keyword";
    /**
     * 当前p2p类型
     **/
    public static final String P2P_TYPE = "p2p_type";
    /**
     * 是否是用户预约的视频
     **/
    public static final String IS_SUB = "issub";
    /**
     * 促成播放失败的错误码
     **/
    public static final String ERROR_CODE = "error_code";
    /**
     * 播放id
     **/
    public static final String PLAY_ID = "play_id";

    /**
     * 应用推荐
     **/
    public static final String APP_RECOMMEND = "apprecommend";

    /** ************************************登录 ****************************************************************/
    public static final String CON_LOGIN = "con_login";
    /**
     * 最近访问
     **/
    public static final String CON_LAST_VIEW = "con_lastview";
    /**
     * 我的收藏
     **/
    public static final String CON_MY_FAVORITE = "con_myfavorite";
    /**
     * 我的预约
     **/
    public static final String CON_MY_RESERVE = "con_myreserve";
    /**
     * 我的录制
     **/
    public static final String CON_MY_RECORD = "con_myrecord";
    /**
     * 使用指南
     **/
    public static final String CON_GUIDE = "con_guide";
    /**
     * 反馈留言
     **/
    public static final String CON_FEEDBACK = "con_feedback";
    /**
     * 提交反馈留言
     **/
    public static final String CON_SUBMIT_FEEDBACK = "con_submitfeedback";
    /**
     * 个人设置
     **/
    public static final String CON_SETTING = "con_setting";
    /**
     * 是否推送消息
     **/
    public static final String CON_IS_CONNECT = "con_isconnet";
    /**
     * 清除缓存
     **/
    public static final String CON_CACHE = "con_cache";
    /**
     * 关于我们
     **/
    public static final String CON_ABOUT = "con_about";
    /**
     * 点击更新
     **/
    public static final String CON_UPDATE = "con_update";
    /**
     * 取消更新
     **/
    public static final String CON_CANCEL_UPDATE = "con_cancelupdate";
    /**
     * 会话/页面逗留时间
     **/
    public static final String STAY_TIME = "staytime";
    /**
     * 会话/页面逗留类型
     **/
    public static final String STAY_TYPE = "staytype";

    /**任务大厅*/
    public static final String CON_MY_TASK = "con_mytask";
    /**积分商城*/
    public static final String CON_INTEGRAL_MALL = "con_integralmall";
    /**我的互动*/
    public static final String CON_MY_INTERACTION = "con_myinteraction";
    /**浏览所有互动*/
    public static final String CON_INTERACTION = "con_interaction";
    /**Q&A*/
    public static final String FUN_QA = "fun_qa";
    /**免责声明*/
    public static final String FUN_DISCLAIMER = "fun_disclaimer";


	/** 首页 **/
    public static final String CON_HOME = "con_home";
	/** 首页-发现 **/
    public static final String CON_FIND = "con_find";
    /**
     * CP列表
     **/
    public static final String CON_CP_LIST = "con_cplist";
    /**执行解锁**/
    public static final String PLAYING_UNLOCK = "playing_unlock";
    /** 收藏*/
    /**执行收藏**/
    public static final String FUN_FAVORITE = "fun_favorite";
    /**取消收藏**/
    public static final String FUN_CANCEL_FAVORITE = "fun_cancelfavorite";
    /**执行预约**/
    public static final String FUN_RESERVE = "fun_reserve";
    /**取消预约**/
    public static final String FUN_CANCEL_RESERVE_2 = "fun_cancelreserve";
    /**执行录制**/
    public static final String FUN_RECORD_2 = "fun_record";
    /**取消录制**/
    public static final String FUN_CANCEL_RECORD = "fun_cancelrecord";
    /**执行分享**/
    public static final String FUN_SHARE = "fun_share";
    /**统计上不需要录制和另存为**/
    public static final String FUN_NEED_NOT_RECORD = "fun_neednotrecord";
    /**统计上需要录制和另存为**/
    public static final String FUN_CONFIRM_RECORD = "fun_confirmrecord";
    /**用户执行登录操作**/
    public static final String FUN_LOGIN_GALMEVEL = "fun_logindopool";
    /**新浪微博登录**/
    public static final String FUN_LOGIN_SINA = "fun_loginsina";
    /**腾讯登录**/
    public static final String FUN_LOGIN_TENCENT = "fun_logintencent";
    /**确认登录**/
    public static final String FUN_LOGIN_CONFIRM = "fun_loginconfirm";
    /**用户进入注册界面**/
    public static final String FUN_REGISTER = "fun_register";
    /**用户进入忘记密码详情**/
    public static final String FUN_FORGET_PWD = "fun_forgetpwd";
    /**用户点击头像进行更换**/
    public static final String FUN_CHANGE_AVATAR = "fun_changeavatar";
    /**用户点击确定完成注册**/
    public static final String FUN_REGISTER_COMMIT = "fun_registercommit";
    /**用户在资料修改界面点击进入昵称修改界面**/
    public static final String FUN_MODIFY_NICKNAME = "fun_modifynickname";
    /**用户在资料修改界面点击进入绑定微博界面**/
    public static final String FUN_BINDING_MICROBLOG = "fun_bindingmicroblog";
    /**用户更改密码**/
    public static final String FUN_CHANGE_PWD = "fun_changepwd";
    /**注销账号**/
    public static final String FUN_LOGOFF = "fun_logoff";
    /**删除收藏**/
    public static final String FUN_DEL_RECORD = "fun_delrecord";
    /**执行预约提醒**/
    public static final String FUN_RESERVE_NOTIFY = "fun_reserve_notify";
    /**我的详情**/
    public static final String CON_MENU = "con_menu";
    /**个人信息**/
    public static final String CON_PERSONAL_INFO = "con_personalinfo";

    /**
     * 发现
     **/
    /**
     * 点击详情
     **/
    public static final String DO_ID = "doid";

    /**
     * 点击视频序号
     **/
    public static final String VIDEO_ID_POS = "videoidpos";
    /**
     * 点击推荐
     **/
    public static final String FUN_KEEP_ON = "fun_keepon";
    /**
     * Declared next to FUN_KEEP_ON but holds its own text, "iskeep".
     */
    public static final String IS_KEEP = "iskeep";
    /**
     * 点击首页话题tab
     **/
    public static final String CON_TOPIC_TYPE = "con_topictype";
    /**
     * 查看剧集详情bar
     **/
    public static final String CON_VOD_DETAIL = "con_voddetail";
    /**
     * 关闭消息通知
     **/
    public static final String FUN_CLOSE_MSG = "fun_closemsg";

    /**
     * 退出提示
     **/
    public static final String FUN_EXIT_TIPS = "fun_exittips";

    /** 踩帖 **/
    public static final String FUN_CAI = "fun_cai";
    /** 话题贴详情分享 按钮 **/
    public static final String FUN_TOPIC_SHARE = "fun_topicshare";
    /** 话题贴列表分享 按钮 **/
    public static final String FUN_TOPIC_SHARE_LIST = "fun_topicsharelist";
    /** 分享提交 **/
    public static final String FUN_SHARE_COMMIT = "fun_sharecommit";
    /** 分享完成 **/
    public static final String FUN_SHARE_FINISH = "fun_sharefinish";
    /**浏览全部互动**/
    public static final String CON_INTERACTION_2 = "con_interaction";
    /**查看互动的更多**/
    public static final String CON_MORE_INTERACTIONS = "con_moreinteractions";
    /**查看剧集的更多**/
    public static final String CON_VOD_PLATE = "con_vodplate";
    /**
     * 播放结束
     **/
    public static final String C_VIEW = "c_view";
    /**
     * Separate from LENGTH's plain "length"; the "c_" prefix here matches C_VIEW and C_SUCCESS.
     */
    public static final String C_LENGTH = "c_length";
    /**播放总共耗费流量**/
    public static final String PLAY_CONSUME = "play_consume";
    /**p2p耗费流量**/
    public static final String P2P_CONSUME = "p2p_consume";
    /**广告耗费流量**/
    public static final String AD_CONSUME = "ad_consume";
    /**整个播放时长**/
    public static final String PLAYER_PROGRESS = "player_progress";
    /**视频播放是否成功**/
    public static final String C_SUCCESS = "c_success";
    /**获取地址的类型**/
    public static final String GET_TYPE = "gettype";
    /**
     * 播放反馈
     **/
    public static final String PLAYER_FEEDBACK = "player_feedback";
    /** 标题 **/
    public static final String TITLE = "title";
    /**
     * A bare word, like TITLE above, with no prefix.
     */
    public static final String DATA = "data";
    /**查看剧集的列表**/
    public static final String CON_VOD_TYPE = "con_vodtype";
    /**点击频道直播列表**/
    public static final String CON_CHANNEL_LIST = "con_channellist";
    /** 点击频道列表**/
    public static final String CON_CHANNEL_LIST_TYPE_2 = "con_channellisttype";
    /** 点击首页查看更多**/
    public static final String CON_HOME_FIND_PLATE = "con_homefindplate";
    /** 点击发现页查看更多**/
    public static final String CON_FIND_PLATE = "con_findplate";
    /**点击CP进入直播列表**/
    public static final String CON_CP = "con_cp";

    public static final String AD_TAOBAO = "ad_taobao";
    /** 淘宝广告层，点击广告弹出的淘宝栏目名称**/
    public static final String T_NAME = "tname";
    /** 淘宝广告层，点击广告弹出的淘宝栏目的ID**/
    public static final String TPID = "tpid";
    /**浏览期待剧目列表**/
    public static final String CON_EXP_LATE = "con_explate";
    /**刷新**/
    public static final String CON_REFRESH = "con_refresh";

    /**查看最近频道的更多**/
    public static final String CON_MORE_LIST = "con_morelist";
    /**删除最近频道**/
    public static final String FUN_CLOSE_HISTORY = "fun_closehistory";

    /**浏览频道直播列表**/
    public static final String CON_CHANNEL_LIST_2 = "con_channellist";
    /**点击某个频道**/
    public static final String FUN_S_CHANNEL = "fun_schannel";

    /**进入频道列表统计**/
    public static final String CON_HOME_CHANNEL_LIST_TYPE = "con_homechannellisttype";
    /**浏览台站列表**/
    public static final String CON_EPG_LIST = "con_epglist";
    /**进入台站列表**/
    public static final String CON_EPG_LIST_TYPE = "con_epglisttype";
    /**进入剧集列表**/
    public static final String CON_VOD_LIST = "con_vodlist";
    /**剧集简介**/
    public static final String CON_SYNOPSIS = "con_synopsis";
    /** 消息中心*/
    public static final String MSG_CENTER = "msgcenter";
    /**消息ID*/
    public static final String MSG_ID = "msgid";
    /**点击消息**/
    public static final String PUSH_ENGINE_CLICK_MESSAGE = "pushengine_clickmessage";
    /**唤醒**/
    public static final String PUSH_ENGINE_START_APP = "pushengine_startapp";

    /** 内容ID **/
    public static final String SHOW_ID_2 = "showid";
    /** 节目名称 **/
    public static final String SHOW_NAME_2 = "showname";
    /** 动作 **/
    public static final String ACTION_TYPE = "action_type";
    /** what值 **/
    public static final String E_WHAT = "e_what";

    /**
     * One of three seek texts; SEEK_VIEW and SEEK_STOP carry the others.
     */
    public static final String SEEK_PAUSE = "seek_pause";

    //launch
    public static final String BACKGROUND = "background";
    //personal
    public static final String FUN_LOGIN = "fun_login";
    /**
     * Differs from CON_LAST_VIEW only in the prefix, "fun_" against "con_".
     */
    public static final String FUN_LAST_VIEW = "fun_lastview";
    /**
     * Same text as AnalyticsManager.CONTENT_ID, which buildParams fills from channelInfo.videoId.
     * VIDEO_ID's "videoid" is a different key.
     */
    public static final String CONTENT_ID = "content_id";

    /**
     * One word, unlike PAGE_NAME's "page_name" and PAGE_ID's "page_id".
     */
    public static final String PAGE_VIEW = "pageview";
    public static final String NAME = "name";
		/** AppStartUp **/
    public static final String COLD_BOOT = "cold_boot";
    /**
     * FRONT and BACK fall under the same AppStartUp group as COLD_BOOT, and neither matches
     * BACKGROUND's "background".
     */
    public static final String FRONT = "front";
    public static final String BACK = "back";

		/** MemberState **/
    public static final String MEMBER_CENTER = "member_center";

    public static final String AUTHOR = "author";

		/** ID pageview **/
    public static final String VIEW_KEY = "view";

    /**
     * Same text as START_PLAY and START_PLAY_3.
     */
    public static final String START_PLAY_2 = "start_play";
    /**
     * Same text as PLAYER_STOP.
     */
    public static final String PLAYER_STOP_2 = "player_stop";
		/** For live : Start/Stop playing **/
    public static final String PLAY_START = "play_start";
    /**
     * "play_stop" differs from PLAYER_STOP's "player_stop" by three letters, so the two keys never
     * match.
     */
    public static final String PLAY_STOP = "play_stop";
    /** Show **/
    public static final String PLAY_SHOW = "play_show";

    //Live Enter sign
    public static final String EPG_ID = "epgId";
    /**
     * Camel case with no underscore, unlike AnalyticsManager's EPG keys such as "curepg_title".
     */
    public static final String EPG_NAME = "epgName";

    /** For Vod: Dragging starts at**/
    public static final String TARGET_TIME = "taget_time";

    /** live &  For Vod: Drag end **/
    public static final String PLAY_SEEK = "play_seek";
		/** For Vod: total  **/
    public static final String BACK_PLAY_DURATION = "back_play_duration";
		/** For Vod，Stop the reason **/
    public static final String PLAY_STOP_TYPE = "play_stop_type";

		/** Nav left click icon**/
    public static final String CON_NAV_ICON = "con_nav_icon";
    /**
     * A separate text from CON_NAV_ICON, although both sit under the nav comment.
     */
    public static final String CON_LOOKING_BACK = "con_lookingback";

		/** 播放器类型  */
    public static final String MEDIA_PLAYER = "mediaplayer";
		/** 播放一次总耗时  **/
    public static final String PLAY_ONCE_TOTAL = "play_once_total";
		/** 仅广告播放一次总耗时  **/
    public static final String PLAY_ONCE_ONLY_AD = "play_once_onlyad";
    /**
     * Same text as TARGET_TIME, letter for letter, so both resolve to one key.
     */
    public static final String TARGET_TIME_2 = "taget_time";
		/** 是否温馨提示 **/
    public static final String PLAYING_TIPS = "playing_tips";
		/** provider   **/
    public static final String PROVIDER = "provider";
		/** Previous App Version**/
    public static final String PRE_APP_VERSION = "pre_appv";

		/** UpgradeMarket **/
    public static final String UPGRADED = "upgraded";
    /**
     * Separate from FIRST_TIME's "ftime".
     */
    public static final String IS_FIRST = "is_first";
    /**
     * "media_player" has an underscore, so it is a different key from MEDIA_PLAYER's
     * "mediaplayer", which matches AnalyticsManager.MEDIA_PLAYER.
     */
    public static final String MEDIA_PLAYER_2 = "media_player";
    /**
     * Same text as SEEK_VIEW.
     */
    public static final String SEEK_VIEW_2 = "seek_view";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_ID = "page_id";

    /**
     * A third constant holding "start_play".
     */
    public static final String START_PLAY_3 = "start_play";

    public static final String RATE_TYPE = "rate_type";
    public static final String AD_TYPE = "ad_type";
    public static final String ADVERTISER = "advertiser";
    /**
     * Separate from C_SUCCESS's "c_success".
     */
    public static final String SUCCESS = "success";
    /**
     * START_DT and STOP_DT have no underscore, and they differ from AnalyticsManager's
     * "started_at" and "stopped_at".
     */
    public static final String START_DT = "startdt";
    public static final String STOP_DT = "stopdt";
    public static final String LENGTH = "length";

    public static final String MARKET_ID = "marketid";
    /**
     * "app_v" differs from PRE_APP_VERSION's "pre_appv" and PREVIOUS_VERSION's "previousversion".
     */
    public static final String APP_VERSION = "app_v";
    public static final String USER_ID = "userid";
    public static final String ANDROID_ID = "android_id";
    public static final String OPERATION_SYSTEM = "operation_system";
    public static final String OS_VERSION = "os_version";
    /**
     * Starts with a capital letter, unlike its neighbours; a lowercase "manufacturer" would not
     * match.
     */
    public static final String MANUFACTURER = "Manufacturer";
    public static final String DEVICE_TYPE = "device_type";
    public static final String RESOLUTION = "resolution";
    /**
     * AnalyticsManager reports Wi-Fi state as a boolean under "wifi", which is a separate key from
     * this one.
     */
    public static final String NETWORK = "network";
    public static final String ACCESS_POINT = "access_point";
    public static final String MAC_ADDRESS = "mac";
    public static final String LETTER_L = "l";
    public static final String IMEI = "imei";
    public static final String REFERER = "referer";
    /**
     * Same text as VIEW_KEY, but not the same as VIEW_EVENT's capitalised "View".
     */
    public static final String VIEW_ATTR = "view";
    public static final String FIRST_TIME = "ftime";
		/** 异常信息 **/
    public static final String EXCEPTION_MESSAGE = "exceptionMessage";
		/** 上一个版本信息 **/
    public static final String PREVIOUS_VERSION = "previousversion";

}
