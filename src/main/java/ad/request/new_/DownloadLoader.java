/*
 * Loads download-type ads. It builds an ADDownLoad sized by the base count, keeps it in extra and
 * requests the single adId. Loaded lists, clicks, shows and errors go to the base helpers. GDT
 * event status changes are queued on the worker as a GdtEventTask.
 */
package ad.request.new_;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.loader.BaseWorker;

import java.util.ArrayList;
import java.util.List;

public final class DownloadLoader extends AdTypeBase<DownloadLoader, CoralADListener> {

    public DownloadLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean load(){
        if (!super.load()) {
            return false;
        }
        // count goes to the ADDownLoad constructor, while the id list below still holds only one
        // entry; the card and native loaders pass no count.
        ADDownLoad adDownLoad = new ADDownLoad(count);
        extra = adDownLoad;
        adDownLoad.load(context, new AdInfoListener() {

            @Override
            public void onAdLoaded(List<AdMetaInfo> list) {
                notifyLoaded(list);
            }

            @Override
            public void onAdError(ADError e) {
                reportAdError(e);
            }

            @Override
            public void onAdClick(NativeUnifiedADData nativeUnifiedADData, AdMetaInfo adMetaInfo) {
                notifyClick(nativeUnifiedADData, adMetaInfo);
            }

            @Override
            public void onAdShow(AdMetaInfo adMetaInfo) {
                notifyShow(adMetaInfo);
            }

            @Override
            public void onGDTEventStatusChanged(int i) {
                // The event code is queued with this loader as a task; when the worker is null the
                // event is silently dropped.
                GdtEventTask task = new GdtEventTask(DownloadLoader.this, i);
                BaseWorker worker = DownloadLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(task, false);
                }
            }
        }, new ArrayList<AdID>(){{add(adId);}});
        return true;
    }
}
