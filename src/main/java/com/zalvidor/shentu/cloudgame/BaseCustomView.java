/*
 * Base for overlay views that inflate a subclass layout into themselves and attach to an activity
 * window's decor view. Construction inflates getLayoutId() and then dims the card background found
 * through getCardViewId(). Both abstract methods run inside the superclass constructor, before
 * subclass fields are initialized, so they must return constants. show adds the view once and
 * afterwards only makes it visible again, hide keeps it attached but invisible, and dismiss
 * detaches it.
 */
package com.zalvidor.shentu.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

public abstract class BaseCustomView extends FrameLayout {

    /**
     * Fixed at construction and read by show to choose full-size centred layout params.
     */
    private boolean inCenter;

    public BaseCustomView(@NonNull Context context) {
        this(context, false);
    }

    public BaseCustomView(@NonNull Context context, boolean inCenter) {
        super(context);
        this.inCenter = inCenter;
        setContentView();
    }

    /**
     * 初始化 View，并设置卡片透明度
     */
    private void setContentView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        setCardViewAlpha();
    }

    abstract int getLayoutId();

    abstract int getCardViewId();

    /**
     * 显示
     *
     * @param activity
     */
    public void show(Activity activity) {
        // Already attached: an INVISIBLE view is made visible again, while a GONE view stays gone,
        // and the view is never added twice.
        if (hasParent()) {
            if (getVisibility() == View.INVISIBLE) {
                this.setVisibility(VISIBLE);
            }

            return;
        }

        if (inCenter) {
            // MATCH_PARENT in both directions makes the overlay cover the whole window.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            ((ViewGroup)activity.getWindow().getDecorView()).addView(this, layoutParams);
        } else {
            ((ViewGroup)activity.getWindow().getDecorView()).addView(this);
        }
    }

    public boolean hasParent() {
        ViewParent viewParent = this.getParent();
        if (viewParent == null) {
            return false;
        } else {
            // The view counts as attached only if its parent actually lists it as a child.
            return ((ViewGroup)this.getParent()).indexOfChild(this) >= 0;
        }
    }

    /**
     * 隐藏，不从父容器中移除
     */
    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * 移除窗口
     *
     * @param activity
     */
    public void dismiss(Activity activity) {
        // There is nothing to remove when the view is not attached. Removal uses the passed
        // activity's decor view, so it must be the same activity that show was called with.
        if (!this.hasParent()) {
            return;
        }

        ((ViewGroup)activity.getWindow().getDecorView()).removeView(this);
    }

    /**
     * 设置卡片背景的透明度
     */
    protected void setCardViewAlpha() {
        int cardViewId = getCardViewId();
        // A zero id means the layout has no card to tint, which is what CloudFloatingView returns.
        if (cardViewId != 0) {
            CardView cardView = findViewById(cardViewId);
            if (cardView != null) {
                Drawable drawable = cardView.getBackground();
                // 229 out of 255 leaves the card background about 90% opaque.
                int alpha = 229;
                drawable.setAlpha(alpha);
            }
        }
    }
}
