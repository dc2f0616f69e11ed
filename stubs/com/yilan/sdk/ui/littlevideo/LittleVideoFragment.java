// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: its short-video feed
// page. No feed can be had here, so it shows a plain page saying so and plays nothing.
package com.yilan.sdk.ui.littlevideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yilan.sdk.player.UserCallback;

public class LittleVideoFragment extends Fragment {
    private UserCallback userCallback;

    public static LittleVideoFragment newInstance() {
        return new LittleVideoFragment();
    }

    public void setUserCallBack(UserCallback callback) {
        userCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("No short videos");
        return empty;
    }
}
