// Stand-in for the shanhu ad SDK's base of its ad builders (shanhuAD.b, the SDK's own obfuscated
// name), which no registry serves. A slot fills when its position id is set (not 0); the plain ad
// is made from the position id. For the native-style builders it loads the ads of the filled
// slots and, once a view is registered for an ad, reports its show and, on a tap, its click.
package shanhuAD;

import android.view.View;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public abstract class b {
    private AdInfoListener listener;
    private final List<AdMetaInfo> loaded = new ArrayList<>();

    protected static boolean fills(AdID id) {
        return id != null && id.posID != 0;
    }

    protected static PlainAd plainAd(AdID id) {
        return new PlainAd(String.valueOf(id.posID));
    }

    protected static ADError noAd() {
        return new ADError(ADError.NO_AD, "no ad for an empty position id");
    }

    protected void deliver(final AdInfoListener listener, final List<AdID> ids) {
        this.listener = listener;
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                loaded.clear();
                if (ids != null) for (AdID id : ids) if (fills(id)) loaded.add(new AdMetaInfo(plainAd(id)));
                if (loaded.isEmpty()) listener.onAdError(noAd());
                else listener.onAdLoaded(new ArrayList<>(loaded));
            }
        });
    }

    protected void register(final AdMetaInfo info, View view) {
        final AdInfoListener l = listener;
        if (l == null || info == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { l.onAdClick(null, info); }
        });
        PlainAd.post(new Runnable() {
            @Override
            public void run() { l.onAdShow(info); }
        });
    }

    protected AdMetaInfo first() {
        return loaded.isEmpty() ? null : loaded.get(0);
    }
}
