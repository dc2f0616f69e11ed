// Stand-in for TalkingData analytics' TCAgent, a service no registry serves: events are accepted,
// logged under the tag "TCAgent" and kept in memory; none is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TCAgent {
    private static final List<String> RECORDED = new ArrayList<>();

    private TCAgent() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        RECORDED.add(eventId);
        Log.i("TCAgent", "event " + eventId);
    }
}
