/*
 * Lists scratch cards, picking one of three row layouts and holders from each card's type and
 * reporting taps to a listener. The adapter keeps its own copy of the cards, and removeItem drops
 * a card and animates its row out. getItemViewType, onCreateViewHolder and onBindViewHolder have
 * to agree on the type numbers, because creation picks a holder class by type and binding casts
 * back to that class by the same type.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralix.livetv.R;
import com.evralix.livetv.model.domain.ScratchCard;

import java.util.ArrayList;
import java.util.List;

import org.raphets.roundimageview.RoundImageView;

import pl.droidsonroids.gif.GifImageView;

public class ScratchCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _context;

    private ScratchCardListener _listener;
    /**
     * Filled from the constructor argument instead of holding it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<ScratchCard> mCards = new ArrayList<>();

    public ScratchCardAdapter(
            Context context,
            List<ScratchCard> cards,
            ScratchCardListener listener) {
        _context = context;
        _listener = listener;
        mCards.addAll(cards);
    }

    public void removeItem(ScratchCard card) {
        // Matches on id with equals, not on object identity, and stops at the first match; a card
        // whose id matches nothing leaves the list unchanged.
        for (int i = 0; i < mCards.size(); ++i) {
            if (mCards.get(i).getId().equals(card.getId())) {
                mCards.remove(i);
                // Notifying just the removed index lets the list animate that one row instead of
                // rebinding all rows.
                notifyItemRemoved(i);
                break;
            }
        }
    }

    // view types are the card types reported by ScratchCard.getType()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View rootView = null;

        // Types 240, 241, 243 and 244 share the ggk_iad layout, 245, 246 and 255 share ggk_random,
        // and 250 uses ggk_3days; any other type leaves holder null, and null is returned.
        if (viewType == 240
                || viewType == 241
                || viewType == 243
                || viewType == 244) {

            rootView = LayoutInflater.from(_context).inflate(R.layout.ggk_iad, parent, false);
            holder = new IADViewHolder(rootView);
            rootView.setTag(holder);
        } else if (viewType == 245
                || viewType == 246) {

            rootView = LayoutInflater.from(_context).inflate(R.layout.ggk_random, parent, false);
            holder = new RandomCardViewHolder(rootView);
            rootView.setTag(holder);
        } else if (viewType == 255) {
            rootView = LayoutInflater.from(_context).inflate(R.layout.ggk_random, parent, false);
            holder = new RandomCardViewHolder(rootView);
            rootView.setTag(holder);
        } else if (viewType == 250) {
            rootView = LayoutInflater.from(_context).inflate(R.layout.ggk_3days, parent, false);
            holder = new Login3DaysViewHolder(rootView);
            rootView.setTag(holder);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept final so the click listener below hands back this exact card object, not whatever
        // sits at this position later.
        final ScratchCard card = mCards.get(position);

        if (getItemViewType(position) == 243
                || getItemViewType(position) == 244) {
            ((IADViewHolder) holder).poster.setImageResource(card.getPoster());
        } else if (getItemViewType(position) == 245
                || getItemViewType(position) == 246) {
            RandomCardViewHolder cardHolder = (RandomCardViewHolder) holder;

            // If getBonusCover returns an integer type, the division truncates, so 1250 shows as
            // 12.
            cardHolder.bonus.setText(String.valueOf(card.getBonusCover() / 100));
            // The card's own toString supplies the second text line.
            cardHolder.bonusToString.setText(card.toString());
            cardHolder.poster.setImageResource(card.getPoster());
        } else if (getItemViewType(position) == 255) {
            RandomCardViewHolder cardHolder = (RandomCardViewHolder) holder;

            cardHolder.bonus.setText(String.valueOf(card.getBonusCover() / 100));
            cardHolder.bonusToString.setText(card.toString());
            cardHolder.poster.setImageResource(card.getPoster());
        } else if (getItemViewType(position) == 240
                || getItemViewType(position) == 241) {
            ((IADViewHolder) holder).poster.setImageResource(card.getPoster());
        } else if (getItemViewType(position) == 250) {
            // A type-250 row receives no card data, so its lock and summary show what the
            // ggk_3days layout defines.
            Login3DaysViewHolder vh = (Login3DaysViewHolder) holder;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (_listener != null) {
                    _listener.onClickScratchCard(card);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCards != null ? mCards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The card's type serves both as the view type and as the key that binding branches on, so
        // it must be one of the numbers onCreateViewHolder handles.
        return mCards.get(position).getType();
    }

    class RandomCardViewHolder extends RecyclerView.ViewHolder {
        TextView bonus;
        TextView bonusToString;
        RoundImageView poster;

        public RandomCardViewHolder(View view) {
            super(view);

            // ButterKnife.bind finds the matching _ViewBinding class for this holder by name and
            // fills bonus, bonusToString and poster from view.
            ButterKnife.bind(this, view);
        }
    }

    class Login3DaysViewHolder extends RecyclerView.ViewHolder {
        ImageView lock;
        TextView summary;

        public Login3DaysViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    class IADViewHolder extends RecyclerView.ViewHolder {
        GifImageView poster;

        public IADViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    class Card99PlusViewHolder extends RecyclerView.ViewHolder {
        public Card99PlusViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public interface ScratchCardListener {
        void onClickScratchCard(ScratchCard scratchCard);
    }
}
