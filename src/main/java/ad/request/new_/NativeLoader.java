/*
 * Loads native ads. It creates an ADNative, keeps it in extra and requests one adId; unlike the
 * card and download loaders, its load takes no Context. Results, clicks, shows and errors go to
 * the base helpers. GDT status changes become a GdtEventTask queued on the worker.
 */
package ad.request.new_;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADNative;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.loader.BaseWorker;

import java.util.ArrayList;
import java.util.List;

public final class NativeLoader extends AdTypeBase<NativeLoader, CoralADListener> {

    public NativeLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean load(){
        if (!super.load()) {
            return false;
        }
        ADNative adNative = new ADNative();
        extra = adNative;
        adNative.load(new AdInfoListener() {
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
                // The status code travels with this loader inside the task; with a null worker the
                // task is never queued.
                GdtEventTask task = new GdtEventTask(NativeLoader.this, i);
                BaseWorker worker = NativeLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(task, false);
                }
            }
        }, new ArrayList<AdID>(){{add(adId);}});
        return true;
    }
}
