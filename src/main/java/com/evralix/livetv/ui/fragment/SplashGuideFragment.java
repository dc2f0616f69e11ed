package com.evralix.livetv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evralix.livetv.R;

import jonathanfinerty.once.Once;

/**
 * The consent shown over the splash on first start. Agreeing is remembered ("tag_splash_guide"),
 * so the splash goes straight to its ad afterwards; either answer goes to the host's AnpListener.
 */
public class SplashGuideFragment extends Fragment {
    public interface AnpListener {
        void onAgree();

        void onDisagree();
    }

    private AnpListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (AnpListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_guide, container, false);
        view.findViewById(R.id.splash_guide_agree).setOnClickListener(v -> {
            Once.markDone("tag_splash_guide");
            listener.onAgree();
        });
        view.findViewById(R.id.splash_guide_disagree).setOnClickListener(v -> listener.onDisagree());
        return view;
    }
}
