package com.evralix.livetv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evralix.livetv.R;
import com.evralix.livetv.model.domain.ScratchCard;
import com.evralix.livetv.ui.activity.ScratchActivity;
import com.evralix.livetv.ui.adapter.ScratchCardAdapter;
import com.evralix.livetv.utils.ScratchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch-card tab: today's cards left; a card opens the scratch screen, and a card scratched
 * there leaves the list.
 */
public class ScratchCardFragment extends Fragment implements ScratchCardAdapter.ScratchCardListener {
    private static final int REQUEST_SCRATCH = 1;
    private ScratchCardAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scratch_card, container, false);
        List<ScratchCard> cards = new ArrayList<>();
        for (int i = 0; i < ScratchUtil.calculateCards(); i++) {
            cards.add(new ScratchCard(ScratchCard.TYPE_RANDOM));
        }
        adapter = new ScratchCardAdapter(getContext(), cards, this);
        RecyclerView list = view.findViewById(R.id.scratch_card_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onClickScratchCard(ScratchCard scratchCard) {
        startActivityForResult(new Intent(getActivity(), ScratchActivity.class).putExtra("EXTRA_CARD", scratchCard), REQUEST_SCRATCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCRATCH && resultCode == Activity.RESULT_OK && data != null) {
            adapter.removeItem((ScratchCard) data.getSerializableExtra("EXTRA_CARD_RESULT"));
        }
    }
}
