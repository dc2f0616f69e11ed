package do_.do_.do_.do_.if_.download;

import com.google.gson.Gson;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainSpUtil;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tz.sdk.core.utils.LogUtil;

/**
 * The report proxy of download.
 */
public class DownloadReportProxy {
    public static Gson gson = new Gson();

    /**
     * The method is for report download start.
     *
     * @param adDisplayModel ad display model of SHH.
     */
    public static void reportStartDownload(AdDisplayModel adDisplayModel) {
        ShanHuAD.reportStartDownload(adDisplayModel);
        LogUtil.debug("TZSDK_DownloadReportProxy_reportStartDownload", adDisplayModel.toSDKString(), true);
    }

    /**
     * The method is for report download finish.
     *
     * @param adMetaInfo     ad meta info of SHH.
     * @param adDisplayModel ad display model of SHH.
     * @param localFilePath  the local file path.
     */
    public static void reportDownloaded(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String localFilePath) {
        ShanHuAD.reportDownloadFinish(adDisplayModel);
        AppRetainUtil.putDownloadAppToSp(adDisplayModel.packageName, new AppRetainModel(System.currentTimeMillis(),
                adDisplayModel.packageName, -1, adDisplayModel.uniqueKey, localFilePath, 1,
                adMetaInfo.title, adMetaInfo.cta, adMetaInfo.icon));
        LogUtil.debug("TZSDK_DownloadReportProxy_reportDownloaded", String.format("apk = %s, %s", localFilePath, adDisplayModel), true);
    }


    /**
     * The method is for report install finish.
     *
     * @param adMetaInfo     ad meta info of SHH.
     * @param adDisplayModel ad display model of SHH.
     */
    public static void reportInstalled(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        ShanHuAD.reportInstalled(adDisplayModel);
        AppRetainUtil.putInstalledAppToSp(adDisplayModel.packageName, new AppRetainModel(System.currentTimeMillis(), adDisplayModel.packageName, -1, adDisplayModel.uniqueKey, "", 2, adMetaInfo.title, adMetaInfo.cta, adMetaInfo.icon));
        LogUtil.debug("TZSDK_DownloadReportProxy_reportInstalled", adDisplayModel.toSDKString(), true);
    }

    /**
     * The method is for report app activate.
     *
     * @param adMetaInfo     ad meta info of SHH.
     * @param adDisplayModel ad display model of SHH.
     */
    public static void reportActivated(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        ShanHuAD.reportActive(adDisplayModel);
        String str = AppRetainSpUtil.getISharePreferenceImp().getString(adDisplayModel.packageName, "");
        AppRetainModel appRetainModel = gson.fromJson(str, AppRetainModel.class);
        if (adMetaInfo != null) {
            appRetainModel.clickNum = 1;
        }

        AppRetainUtil.putInstalledAppToSp(adDisplayModel.packageName, appRetainModel);
        LogUtil.debug("TZSDK_DownloadReportProxy_reportActivated", adDisplayModel.toSDKString(), true);
    }
}
