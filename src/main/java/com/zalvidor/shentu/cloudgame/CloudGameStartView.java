/*
 * Centred start prompt with a tip text, a close button, an optional back button and a start
 * button. Close and back only hide the view. The debounced start button asks CloudGameManager to
 * start the game through its listener and then hides the view, which stays attached for reuse.
 */
package com.zalvidor.shentu.cloudgame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvidor.shentu.plugin.R;

public class CloudGameStartView extends BaseCustomView {

    TextView textView;
    ImageView ivBack;

    public CloudGameStartView(@NonNull Context context) {
        super(context, true);
        initView();
    }

    private void initView() {
        textView = findViewById(R.id.tv_tips);

        ImageView ivClose = findViewById(R.id.iv_close);
        // Close and back both just make the overlay invisible and leave it attached.
        ivClose.setOnClickListener(v -> CloudGameStartView.this.setVisibility(View.INVISIBLE));

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> CloudGameStartView.this.setVisibility(View.INVISIBLE));

        ImageView ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(new DebounceClickListener(v -> {
            CloudGameManager.getInstance().startGame();
            // Hidden after the start request, so the next show only needs to make it visible
            // again.
            hide();
        }));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden back button takes no layout space.
     */
    public void setShowBackBtn(Boolean isShow) {
        if (isShow) {
            ivBack.setVisibility(VISIBLE);
        } else {
            ivBack.setVisibility(GONE);
        }
    }

    public void setTextView(String tips) {
        textView.setText(tips);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_start_view;
    }

    @Override
    int getCardViewId() {
        return R.id.cv_start;
    }
}
