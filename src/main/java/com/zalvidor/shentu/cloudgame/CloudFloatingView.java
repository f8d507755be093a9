/*
 * Draggable floating icon that moves within its parent, snaps to the nearest side edge on release,
 * and fades to partial opacity after a delay without touches. The touch listener measures the
 * parent and the icon's margins on the first touch. It moves the icon with translations while
 * dragging. On release it animates the icon to an edge, restarts the fade timer, and turns
 * undragged or quick touches into clicks. Clicks go through DebounceClickListener to
 * PlatformSDK.onClickCloudGameFloatingIconEvent. A java.util.Timer runs the fade on a background
 * thread and posts the alpha change back to the view; a press or detaching the view cancels it.
 */
package com.zalvidor.shentu.cloudgame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.plugin.R;

import java.util.Timer;
import java.util.TimerTask;

public class CloudFloatingView extends BaseCustomView {

    /**
     * Delay before the icon fades, in milliseconds; 60200 ms is a little over one minute.
     */
    private static final long DEFAULT_DURATION = 60200;
    /**
     * Alpha applied by the timer after the delay. Full opacity is restored on each press.
     */
    private static final float DEFAULT_HIDDEN_ALPHA = 0.7f;
    private static final float DEFAULT_SHOWN_ALPHA = 1.0f;

    ImageView ivFloating;
    /**
     * Stays 0 until the first touch reads the system value; ACTION_MOVE falls back to 8 pixels if
     * it is still 0.
     */
    private int mTouchSlop = 0;

    public CloudFloatingView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ivFloating = findViewById(R.id.iv_st_cloud_floating);
        // Schedules the first fade as soon as the view is built.
        hidden();
        ivFloating.setOnClickListener(new DebounceClickListener(v -> PlatformSDK.onClickCloudGameFloatingIconEvent()));
        ivFloating.setOnTouchListener((v, event) ->
        {
            // One-time setup on the first touch, when the parent already has a size. It repeats
            // only if the system touch slop reads as 0.
            if (mTouchSlop == 0) {
                mTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

                ((View)v.getParent()).getGlobalVisibleRect(parentLocation);

                parentViewHeight = ((View)v.getParent()).getHeight();
                parentViewWidth = ((View)v.getParent()).getWidth();

                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    // Each margin is captured only while it is still 0, so the first nonzero
                    // layout value is kept.
                    if (leftMargin == 0) {
                        leftMargin = ((ViewGroup.MarginLayoutParams)params).leftMargin;
                    }

                    if (topMargin == 0) {
                        topMargin = ((ViewGroup.MarginLayoutParams)params).topMargin;
                    }

                    if (rightMargin == 0) {
                        rightMargin = ((ViewGroup.MarginLayoutParams)params).rightMargin;
                    }

                    if (bottomMargin == 0) {
                        bottomMargin = ((ViewGroup.MarginLayoutParams)params).bottomMargin;
                    }
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts out as a tap. The icon becomes fully opaque and any
                    // pending fade is cancelled.
                    isDrag = false;
                    ivFloating.setAlpha(DEFAULT_SHOWN_ALPHA);
                    stopTimer();

                    //禁止父容器拦截TouchEvent
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //记录按下位置
                    lastPosX = (int)event.getX();
                    lastPosY = (int)event.getY();
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE: {

                    if (mTouchSlop == 0) {
                        mTouchSlop = 8;
                    }

                    // The gesture becomes a drag once the finger moves more than the slop from the
                    // press point on either axis, and the flag stays set until the next press.
                    if (Math.abs(event.getX() - lastPosX) > mTouchSlop ||
                            Math.abs(event.getY() - lastPosY) > mTouchSlop) {
                        isDrag = true;
                    }

                    if (isDrag) {
                        //获取按钮坐标
                        int rawX = (int)event.getRawX();
                        int rawY = (int)event.getRawY();

                        // Converts the screen position to parent coordinates and centres the icon
                        // under the finger. For example, rawX 500 with parent left 0, icon width
                        // 100 and view left 20 gives x = 450 and translationX = 430.
                        int l = rawX - parentLocation.left;
                        int t = rawY - parentLocation.top;

                        int x = l - v.getWidth() / 2;
                        int y = t - v.getHeight() / 2;
                        v.setTranslationX(x - v.getLeft());
                        y = y - v.getTop();

                        y -= topMargin;
                        // Clamps the bottom edge. For example, parent height 1000, icon height
                        // 100, top 0 and bottomMargin 20 cap y at 880.
                        if (y + v.getHeight() + v.getTop() + bottomMargin > parentViewHeight) {
                            y = parentViewHeight - v.getHeight() - v.getTop() - bottomMargin;
                        }

                        // Clamps the top edge so the icon's top never goes above topMargin.
                        if (y + v.getTop() - topMargin < 0) {
                            y = -v.getTop() + topMargin;
                        }
                        v.setTranslationY(y);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The snap and the restarted fade happen on every release, including taps and
                    // cancels.
                    doPullOverAnimation(v);
                    // Lets the parent intercept touches again.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    v.setPressed(false);
                    // A release counts as a click when no drag happened, or when it came within
                    // 120 ms of the press even after moving past the slop.
                    if (!isDrag || System.currentTimeMillis() - lastDownTime < 120) { //事件为点击事件
                        v.performClick();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the ImageView from handling it itself, which is why
            // clicks are fired by hand through performClick.
            return true;
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.st_floating_view;
    }

    @Override
    int getCardViewId() {
        // Zero tells the base class there is no card background to tint.
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the fade timer so no task runs after the view has left the window.
        stopTimer();
    }

    //父容器在屏幕中的可见区域
    private final Rect parentLocation = new Rect();
    //是否处于拖动状态
    private boolean isDrag = false;
    //点击点位置
    private int lastPosX = 0;
    private int lastPosY = 0;

    /**
     * Parent size in pixels, measured on the first touch and used for clamping and for choosing
     * the snap edge.
     */
    private int parentViewHeight = 0;
    private int parentViewWidth = 0;

    /**
     * The icon's layout margins, kept so that dragging and snapping leave the same gap from the
     * parent's edges.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    /**
     * Press time in milliseconds, used to accept quick releases as clicks.
     */
    private long lastDownTime = 0;


    /**
     * 抬起贴边效果
     */
    private void doPullOverAnimation(View v) {
        //present the moving position on x
        float distanceX = v.getTranslationX() + v.getWidth() / 2f + v.getLeft();

        ObjectAnimator animator;

        // Compares the icon's centre, in parent coordinates, with half the parent width. For
        // example, width 1000, left 20, icon width 100 and translation 430 give a centre of 500.
        // That is not above 500, so the icon snaps left to translation leftMargin - 20.
        if (distanceX > parentViewWidth / 2f) {
            animator = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(),
                    parentViewWidth - v.getWidth() - v.getLeft() - rightMargin);
        } else {
            animator = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(),
                    -v.getLeft() + leftMargin);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The slide to the edge lasts 200 ms.
        animator.setDuration(200);
        animator.start();

        // Schedules a new fade after every release.
        hidden();
    }

    /**
     * Created lazily by hidden and discarded by stopTimer, because a cancelled Timer cannot accept
     * new tasks.
     */
    Timer alphaTimer;

    /**
     * Each call adds another task to the same timer. Pending tasks are cancelled by stopTimer on
     * the next press or when the view is removed.
     */
    private void hidden() {
        if (alphaTimer == null) {
            alphaTimer = new Timer();
        }

        TimerTask task = new TimerTask() {
            public void run() {
                // The timer thread must not touch views, so the alpha change is posted to run on
                // the view's UI thread.
                ivFloating.post(() -> ivFloating.setAlpha(DEFAULT_HIDDEN_ALPHA));
            }
        };
        alphaTimer.schedule(task, DEFAULT_DURATION);
    }

    private void stopTimer() {
        if (alphaTimer != null) {
            // cancel drops every pending fade task and ends the timer's thread.
            alphaTimer.cancel();
            alphaTimer.purge();
            alphaTimer = null;
        }
    }

}
