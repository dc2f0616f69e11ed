/*
 * Renders a self-drawn feed ad into a layout it inflates itself. Binding fills the image, title,
 * description and logo, then registers the image with the SDK as the clickable view. The SDK's
 * show callback and both its click callbacks feed the shared proxy. Views are inflated lazily and
 * shared by onBind and getView. Bind success is reported right after onBind, through the default
 * immediate callback.
 */
package com.cmcm.cmgame.adnew.tt.result;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdOperationListener;
import com.cmcm.cmgame.adnew.result.AbstractAdResult;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAdResult extends AbstractAdResult<TTFeedAd> {

    /**
     * Root of the inflated layout; it stays null until ensureViews runs, and the four child views
     * are looked up from it.
     */
    private ViewGroup container;

    private ImageView imageView;

    private ImageView logoView;

    private TextView descView;

    private TextView titleView;

    public TTFeedAdResult(TTFeedAd originObj, AdConfig adConfig, AdSource adSource) {
        super(originObj, adConfig, adSource);
    }

    @Override
    protected void onBind(Activity activity, AdParams params, IAdOperationListener listener) {

        // Views must exist before they are filled; getView may already have inflated them.
        ensureViews();

        // Loads only the first image, and only when the list is non-null and non-empty and its
        // first URL is non-empty; otherwise the image view keeps its layout content.
        if (originObj.getImageList() != null && !originObj.getImageList().isEmpty() && !TextUtils.isEmpty(originObj.getImageList().get(0).getImageUrl())) {
            ImageLoader.loadImage(ContextHolder2.getContext(), originObj.getImageList().get(0).getImageUrl(), imageView);
        }

        descView.setText(originObj.getDescription());

        titleView.setText(originObj.getTitle());

        logoView.setImageBitmap(originObj.getAdLogo());

        // The same one-item list is passed as both click and creative views, so only the image
        // reacts to taps.
        List<View> clickViews = new ArrayList<>();

        clickViews.add(imageView);

        // The container is registered as the ad's root view, so the SDK tracks exposure on the
        // whole layout.
        originObj.registerViewForInteraction(container, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                getAdOperationListenerProxy().onAdClicked();
            }

            // A creative click also counts as a click; the proxy still reports only the first one.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                getAdOperationListenerProxy().onAdClicked();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                getAdOperationListenerProxy().onAdShowed();
            }
        });
    }

    @Override
    public void onHandleShow(Activity activity) {
        View view = getView();
        // The view is attached only when it has no parent yet, so calling show again does not add
        // it a second time.
        if (view != null && view.getParent() == null) {
            if (adParams != null && adParams.getBannerContainer() != null) {
                adParams.getBannerContainer().addView(view);
            }
        }
    }

    @Override
    public View getView() {
        // Calling getView before bindAd inflates an empty layout that onBind fills later.
        ensureViews();
        return container;
    }

    private void ensureViews() {

        if (container == null) {

            // Inflated with no parent from the held context, so it stays detached until
            // onHandleShow adds it to the banner container.
            container = (ViewGroup) LayoutInflater.from(ContextHolder2.getContext())
                    .inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null);

            imageView = (ImageView) container.findViewById(R.id.cmgame_sdk_flow_ad_image);
            logoView = (ImageView) container.findViewById(R.id.cmgame_sdk_ad_logo);
            descView = (TextView) container.findViewById(R.id.cmgame_sdk_ad_desc);
            titleView = (TextView) container.findViewById(R.id.cmgame_sdk_ad_title);

        }
    }

}
