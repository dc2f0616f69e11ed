/*
 * Loads interstitial ads through the platform's ADScreen and routes each of its callbacks to the
 * matching AdTypeBase handler.
 */
package ad.request.new_;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADScreen;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.loader.BaseWorker;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAdType extends AdTypeBase<InterstitialAdType, CoralADListener> {

    public InterstitialAdType(Context ctx, BaseWorker worker) {
        super(ctx, worker);
    }

    @Override
    public boolean load() {
        // super.load validates, fills default sizes and builds adId, which the request below
        // needs. On failure its error has already been reported.
        if (!super.load()) {
            return false;
        }
        ADScreen screen = new ADScreen();
        // Stored as extra, so every loaded ad carries this screen.
        extra = screen;
        screen.load(new AdInfoListener() {
            @Override
            public void onAdShow(AdMetaInfo info) {
                handleShowInfo(info);
            }

            @Override
            public void onAdClick(NativeUnifiedADData unifiedADData, AdMetaInfo adMetaInfo) {
                handleNativeClick(unifiedADData, adMetaInfo);
            }

            @Override
            public void onAdError(ADError adError) {
                handleError(adError);
            }

            @Override
            public void onAdLoaded(List<AdMetaInfo> adMetaInfoList) {
                handleLoadedList(adMetaInfoList);
            }

            @Override
            public void onGDTEventStatusChanged(int eventType) {
                dispatchGdtEvent(eventType);
            }
        }, new ArrayList<AdID>() {{
            add(adId);
        }});
        return true;
    }
}
