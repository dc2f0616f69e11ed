/*
 * Wraps an ad from one of three SDK objects (AdMetaInfo, AdDisplayModel or NativeUnifiedADData) in
 * the shared ADModel shape, tagged with the CORAL source. The constructors hand the SDK object to
 * ADModel, and initValue reads it back through origin. It picks a branch by the object's runtime
 * type and copies text, images, links, package name and ids into the common fields. Whatever
 * setExtra stores later decides whether playVideo can show a video.
 */
package com.tz.sdk.coral.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFullScreenVideo;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.AdJumpInfo;
import com.tz.sdk.core.ad.ADModel;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.utils.ClassUtil;
import com.tz.sdk.core.utils.PackageUtil;

/**
 * 广告模型
 */
public final class CoralAD extends ADModel {

    /** 请求广告时的参数Key */
    public interface Key {
        /** 广告任务类型 */
        String TASK_TYPE = "task_type";

        /** 登录Key */
        String LOGIN_KEY = "login_key";

        /** 账号ID */
        String ACCOUNT_ID = "account_id";

        /** 是否排除已安装应用 */
        String EXCLUDE_INSTALLED_PACKAGE = "exclude_installed_package";

        /** BANNER自动刷新时间 */
        String BANNER_REFRESH_TIME = "banner_refresh_time";

        /** 开屏广告容器，ViewGroup对象 */
        String SPLASH_IMAGE_CONTAINER_VIEW_GROUP = "splash_image_container_viewgroup";

        /** 开屏图片广告跳过按钮，View对象 */
        String SPLASH_IMAGE_SKIP_VIEW = "splash_image_skip_view";

        /**
         * BANNER广告容器
         */
        String BANNER_CONTAINER_VIEW_GROUP = "banner_container_viewgroup";

        /**
         * 视频自动播放
         */
        String VIDEO_AUTO_PLAY = "video_auto_play";

        /**
         * INFO_FEED视频无WiFi也自动播放
         */
        String INFO_FEED_AUTO_PLAY_WITHOUT_WIFI = "info_feed_auto_play_without_wifi";

        /**
         * INFO_FEED视频静音播放
         */
        String INFO_FEED_VIDEO_MUTED = "info_feed_video_muted";

    }

    /** 唯一标识 */
    public String uniqueKey;

    /** 视频地址 */
    public String videoUrl;

    /**
     * Wraps a native unified ad; initValue copies only its text and image fields.
     */
    public CoralAD(NativeUnifiedADData data) {
        super(data);
    }

    /**
     * Passes no source object; initValue then substitutes an empty AdDisplayModel, so the
     * AdDisplayModel branch still runs.
     */
    public CoralAD() {
        super(null);
    }

    public CoralAD(AdMetaInfo origin) {
        super(origin);
    }

    public CoralAD(AdDisplayModel origin) {
        super(origin);
    }

    @Override
    public void setPositionId(String positionId) {
        super.setPositionId(positionId);
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 判断是否已安装app
     *
     * @param context 用于判断app是否安装的上下文
     * @return 是否安装app
     */
    @Override
    public boolean isAppInstalled(Context context) {
        // packageName is filled by initValue from whichever source object was wrapped; the check
        // itself is left to PackageUtil.
        return PackageUtil.isPackageInstalled(context, this.packageName);
    }

    /**
     * 调用播放内置视频
     *
     * @param activity 播放视频的Activity
     */
    public void playVideo(Activity activity) {
        // extra holds whatever setExtra received; only a RewardVideo or ADFullScreenVideo is
        // shown, and a null or any other object makes this call do nothing.
        if (this.extra != null) {
            if (this.extra instanceof RewardVideo) {
                ((RewardVideo) this.extra).showAD(activity);
            } else if (this.extra instanceof ADFullScreenVideo) {
                ((ADFullScreenVideo) this.extra).showAD(activity);
            }
        }
    }

    /**
     * Sets the source to CORAL, then fills the fields from origin. An AdMetaInfo returns early,
     * and a null origin is replaced by an empty AdDisplayModel.
     */
    @Override
    public void initValue() {
        // 设置广告来源
        this.adSource = ADSource.CORAL;

        // AdMetaInfo类型的广告封装
        if (origin != null && origin instanceof AdMetaInfo) {
            AdMetaInfo adMetaInfo = (AdMetaInfo) origin;
            this.title = adMetaInfo.title;
            this.description = adMetaInfo.desc;
            this.cta = adMetaInfo.cta;
            this.image = adMetaInfo.image;
            this.icon = adMetaInfo.icon;
            this.imageList = adMetaInfo.imageList;
            this.uniqueKey = adMetaInfo.uniqueKey;
            this.downloadUrl = adMetaInfo.getDownLoadUrl();
            this.packageName = adMetaInfo.getPackageName();
            // The display model found inside the meta info supplies h5Url, positionId, videoUrl
            // and a fallback uniqueKey; when none is found these stay unset while the text fields
            // above are kept.
            AdDisplayModel adDisplayModel = ClassUtil.getFieldObjectByClass(adMetaInfo, AdDisplayModel.class);
            if (adDisplayModel != null) {
                // The jump info's h5Url wins only when present and non-empty; a jump info with an
                // empty h5Url still falls back to jumpUrl.
                if (adDisplayModel.mAdJumpInfo != null && !TextUtils.isEmpty(adDisplayModel.mAdJumpInfo.h5Url)) {
                    this.h5Url = adDisplayModel.mAdJumpInfo.h5Url;
                } else {
                    this.h5Url = adDisplayModel.jumpUrl;
                }
                this.positionId = String.valueOf(adDisplayModel.positionId);
                this.videoUrl = adDisplayModel.videoUrl;
                // The meta info's own key is kept when it has text; only a null or empty one is
                // replaced by the display model's key.
                if (TextUtils.isEmpty(this.uniqueKey)) {
                    this.uniqueKey = adDisplayModel.uniqueKey;
                }
            }
            // uniqueKey also becomes the model id; the return keeps the later type checks from
            // running on this origin.
            setId(this.uniqueKey);
            return;
        }

        if (origin == null) {
            origin = new AdDisplayModel();
        }

        // AdDisplayModel类型的广告封装
        if (origin instanceof AdDisplayModel) {
            AdDisplayModel adDisplayModel = (AdDisplayModel) origin;
            this.title = adDisplayModel.text1;
            this.description = adDisplayModel.text2;
            this.cta = adDisplayModel.text3;
            this.image = adDisplayModel.imageUrl1;
            this.icon = adDisplayModel.imageUrl2;
            this.imageList = adDisplayModel.imgList;
            this.uniqueKey = adDisplayModel.uniqueKey;
            if (adDisplayModel.mAdJumpInfo != null && !TextUtils.isEmpty(adDisplayModel.mAdJumpInfo.h5Url)) {
                this.h5Url = adDisplayModel.mAdJumpInfo.h5Url;
            } else {
                this.h5Url = adDisplayModel.jumpUrl;
            }
            // Falls back to the jump info's downloadUrl only when appDownloadUrl is empty and jump
            // info exists; an empty appDownloadUrl with a null mAdJumpInfo leaves downloadUrl as
            // that empty value.
            this.downloadUrl = TextUtils.isEmpty(adDisplayModel.appDownloadUrl) && adDisplayModel.mAdJumpInfo != null ? adDisplayModel.mAdJumpInfo.downloadUrl : adDisplayModel.appDownloadUrl;
            this.positionId = String.valueOf(adDisplayModel.positionId);
            this.videoUrl = adDisplayModel.videoUrl;
            this.packageName = adDisplayModel.packageName;
            setId(this.uniqueKey);
        }

        // 优量汇广告封装
        if (origin instanceof NativeUnifiedADData) {
            // Unlike the two branches above, this one leaves uniqueKey, positionId, the links and
            // the id as they were.
            NativeUnifiedADData data = (NativeUnifiedADData) origin;
            this.title = data.getTitle();
            this.description = data.getDesc();
            this.cta = data.getCTAText();
            this.image = data.getImgUrl();
            this.icon = data.getIconUrl();
            this.imageList = data.getImgList();
        }
    }

    /**
     * Delegates unchanged to ADModel; the stored object is what playVideo later checks for a
     * playable video type.
     */
    @Override
    public void setExtra(Object obj) {
        super.setExtra(obj);
    }

    @Override
    public void setAdType(String adType) {
        super.setAdType(adType);
    }

    @Override
    public String toString() {
        // Prints the common fields plus uniqueKey and videoUrl; origin and extra are not included.
        return "CoralAD{" +
                "adSource=" + adSource +
                ", adType='" + adType + '\'' +
                ", positionId='" + positionId + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", uniqueKey='" + uniqueKey + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", cta='" + cta + '\'' +
                ", image='" + image + '\'' +
                ", icon='" + icon + '\'' +
                ", imageList=" + imageList +
                ", h5Url='" + h5Url + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
