/*
 * Builds a scratch card whose contents depend on the type code passed at construction. Each card
 * gets a random UUID id. The constructor then sets the cover amount, the real bonus, the
 * reward-video flag and a drawable poster id by type, and any type it does not match keeps zeros,
 * false and a poster of 0. Gson names on the fields let cards round-trip through JSON.
 */
package com.evralix.livetv.model.domain;

import com.google.gson.annotations.SerializedName;
import com.evralix.livetv.R;

import java.io.Serializable;
import java.util.Random;
import java.util.UUID;

public class ScratchCard implements Serializable {

    public static final int TYPE_IAD_1 = 240;
    public static final int TYPE_IAD_2 = 241;
    public static final int TYPE_KOUHONG = 243;
    public static final int TYPE_FLYBIRD = 244;
    public static final int TYPE_RANDOM = 245;
    public static final int TYPE_RANDOM_NOAD = 246;
    public static final int TYPE_99_PLUS = 249;
    public static final int TYPE_LOGIN_3 = 250;
    public static final int TYPE_FRESHER = 255;

    /**
     * Holds 49 amounts against 52 posters, and a random index drawn from this array's length is
     * always valid in both arrays, pairing one amount with one poster.
     */
    private static int[] _cashCoverStock = {2000, 200, 10000, 1000, 500, 2000, 10000, 200, 1000, 100000, 2000, 50000, 1000, 500, 6000, 2000, 20000, 100, 10000, 500, 200, 2000, 1000, 50000, 10000, 500, 100000, 1000, 10000, 500, 2000, 200, 100000, 1000, 500, 2000, 10000, 200, 1000, 10000, 2000, 50000, 1000, 500, 6000, 2000, 20000,250000,100000};

    private static int[] _cardPosterStock = {R.drawable.card_poster_1, R.drawable.card_poster_2, R.drawable.card_poster_3, R.drawable.card_poster_4, R.drawable.card_poster_5, R.drawable.card_poster_6, R.drawable.card_poster_7, R.drawable.card_poster_8, R.drawable.card_poster_9, R.drawable.card_poster_10, R.drawable.card_poster_11, R.drawable.card_poster_12, R.drawable.card_poster_13, R.drawable.card_poster_14, R.drawable.card_poster_15, R.drawable.card_poster_16, R.drawable.card_poster_17, R.drawable.card_poster_18, R.drawable.card_poster_19, R.drawable.card_poster_20, R.drawable.card_poster_21, R.drawable.card_poster_22, R.drawable.card_poster_23, R.drawable.card_poster_24, R.drawable.card_poster_25, R.drawable.card_poster_26, R.drawable.card_poster_27, R.drawable.card_poster_28, R.drawable.card_poster_29, R.drawable.card_poster_30, R.drawable.card_poster_31, R.drawable.card_poster_32, R.drawable.card_poster_33, R.drawable.card_poster_34, R.drawable.card_poster_35, R.drawable.card_poster_36, R.drawable.card_poster_37, R.drawable.card_poster_38, R.drawable.card_poster_39, R.drawable.card_poster_40, R.drawable.card_poster_41, R.drawable.card_poster_42, R.drawable.card_poster_43, R.drawable.card_poster_44, R.drawable.card_poster_45, R.drawable.card_poster_46, R.drawable.card_poster_47, R.drawable.card_poster_48, R.drawable.card_poster_49, R.drawable.card_poster_50, R.drawable.card_poster_51, R.drawable.card_poster_52};

    @SerializedName("_id")
    public String _id = "";

    @SerializedName("_type")
    public int _type = TYPE_RANDOM;

    @SerializedName("_bonus")
    public int _bonus = 0;

    @SerializedName("_bonusCover")
    public int _bonusCover = 0;
    @SerializedName("_rewardVideo")
    public boolean _rewardVideo = false;

    public
    @SerializedName("_cardPoster")
    int _cardPoster;

    /**
     * Shared by all cards and seeded with the current time when the class loads.
     */
    static Random random = new Random(System.currentTimeMillis());

    public ScratchCard(int type) {
        _id = UUID.randomUUID().toString();
        _type = type;

        if (_type == TYPE_RANDOM) {
            // nextInt gives 0 to 48; e.g. i = 9 gives a cover of 100000 and card_poster_10.
            int i = random.nextInt(_cashCoverStock.length);  // 设置奖励的真实数据
            // Only the cover is set here, so _bonus stays 0 for random cards.
            _bonusCover = _cashCoverStock[i];
            _cardPoster = _cardPosterStock[i];
            // 三分之一的机会可观看视频
            if (random.nextInt(3) == 1)
                _rewardVideo = true;

        } else if (_type == TYPE_RANDOM_NOAD) {
            // The same draw as TYPE_RANDOM but with no reward-video roll, so _rewardVideo stays
            // false.
            int i = random.nextInt(_cashCoverStock.length);  // 设置奖励的真实数据
            _bonusCover = _cashCoverStock[i];
            _cardPoster = _cardPosterStock[i];

        } else if (_type == TYPE_FRESHER) {
            // The fresher card is the only type that sets _bonus, equal to its 500 cover, and it
            // always shows card_poster_2.
            _bonusCover = 500;
            _bonus = 500;
            _cardPoster = _cardPosterStock[1];

        } else if (_type == TYPE_KOUHONG) {
            // The kouhong, IAD and flybird types set only a fixed poster, so their cover and bonus
            // stay 0.
            _cardPoster = R.drawable.iad_kouhong;
        } else if (_type == TYPE_IAD_1) {
            _cardPoster = R.drawable.iad_poster_1;
        } else if (_type == TYPE_IAD_2) {
            _cardPoster = R.drawable.iad_poster_2;
        } else if (_type == TYPE_LOGIN_3) {
            // Fixed 250000 cover with card_poster_3 and no bonus.
            _bonusCover = 250000;
            _cardPoster = _cardPosterStock[2];
        } else if (_type == TYPE_FLYBIRD) {
            _cardPoster = R.drawable.iad_flyknife;
        }

    }

    public String getId() {
        return _id;
    }

    public int getType() {
        return _type;
    }

    public int getBonus() {
        return _bonus;
    }

    public int getBonusCover() {
        return _bonusCover;
    }

    public boolean isRewardVideo() {
        return _rewardVideo;
    }

    public int getPoster() {
        return _cardPoster;
    }

    @Override
    public String toString() {
        // Joins cover, bonus and the reward flag with bars; e.g. a fresher card gives
        // |500|500|no-reward.
        return new StringBuffer().append("|").append(this._bonusCover).append("|").append(_bonus).append("|").append(_rewardVideo ? "reward" : "no-reward").toString();
    }
}
