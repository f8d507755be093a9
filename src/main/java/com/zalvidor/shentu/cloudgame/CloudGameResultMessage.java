/*
 * Centred overlay that shows one result message on a card at the base class's card opacity;
 * setMessage replaces the text in place.
 */
package com.zalvidor.shentu.cloudgame;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvidor.shentu.plugin.R;

public class CloudGameResultMessage extends BaseCustomView {

    public CloudGameResultMessage(@NonNull Context context) {
        super(context, true);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_result_message_view;
    }

    @Override
    int getCardViewId() {
        return R.id.card_view;
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_bubble_tip)).setText(message);
    }
}
