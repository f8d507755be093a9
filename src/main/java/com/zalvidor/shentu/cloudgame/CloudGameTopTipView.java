/*
 * Centred tip overlay with no behaviour of its own: it supplies its layout and card id, and the
 * base class inflates it and dims the card.
 */
package com.zalvidor.shentu.cloudgame;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalvidor.shentu.plugin.R;

public class CloudGameTopTipView extends BaseCustomView {

    public CloudGameTopTipView(@NonNull Context context) {
        super(context, true);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_top_tip_view;
    }

    @Override
    int getCardViewId() {
        return R.id.card_view;
    }
}
