package com.evralix.livetv.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.google.gson.Gson;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Random;

public class CommonUtil {
    public static final Gson gson = new Gson();
    public static final Random random = new Random();

    /**
     * The "tada" attention animation: a small scale pulse with a wobble, scaled by shakeFactor.
     */
    public static ObjectAnimator tada(View view, float shakeFactor) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.2f, -3f * shakeFactor), Keyframe.ofFloat(.4f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor), Keyframe.ofFloat(.8f, 3f * shakeFactor), Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }

    public static class STAT {
        /**
         * Reports the event to both analytics services.
         */
        public static void onEvent(Context context, String eventId) {
            TCAgent.onEvent(context, eventId);
            StatService.trackCustomEvent(context, eventId);
        }
    }

    public static class Device {
        public static float getWidthDp() {
            Resources res = Resources.getSystem();
            return res.getDisplayMetrics().widthPixels / res.getDisplayMetrics().density;
        }
    }

    public static class MTAConfig {
        /** The audit list used until the remote config gives one (the splash screen's). */
        private static final String AUDIT_CONFIG = "[{\"channel\":\"vivo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"tencent\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"baidu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"oppo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"xiaomi\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"huawei\",\"version_audit\":[\"1.0.0\"]}]";

        /**
         * True while this channel's version is under store audit: ads, rewards and balances stay
         * hidden then.
         */
        public static boolean isInAudit() {
            return !LiveTvApp.getMtaPageState("CHANNEL_VERSION_AUDIT", AUDIT_CONFIG);
        }

        /**
         * Picks one bean's key, each with a chance of its weight over the sum of weights.
         */
        public static int getWeightedRandom(List<MTAWeightBean> beans) {
            int sum = 0;
            for (MTAWeightBean bean : beans) sum += bean.weight;
            int r = random.nextInt(sum);
            for (MTAWeightBean bean : beans) {
                r -= bean.weight;
                if (r < 0) return bean.key;
            }
            return beans.get(beans.size() - 1).key;
        }
    }
}
