/*
 * Holds the cloud-game overlay views for one activity and shows them on demand through the
 * BaseCustomView show and dismiss calls. The activity is set first through
 * setActivityWeakReference. Every show method reads the activity back from the weak reference, so
 * an activity must be set before any of them runs. startGame is called from the start view's
 * button and relays to the registered StartCloudGameListener.
 */
package com.zalvidor.shentu.cloudgame;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Single holder of the cloud-game overlays. Each view is created on first use with the activity
 * referenced at that moment, and is reused until another activity is set.
 */
public class CloudGameManager {
    private CloudGameStartView cloudGameStartView;
    private CloudGameTopTipView cloudGameTipDialog;
    private CloudFloatingView cloudFloatingView;
    private CloudGameResultMessage cloudGameResultMessage;

    private WeakReference<Activity> activityWeakReference;
    private StartCloudGameListener listener;

    private CloudGameManager() {

    }

    public void setListener(StartCloudGameListener listener) {
        this.listener = listener;
    }

    public void setActivityWeakReference(Activity activity) {
        // Switching to a different activity drops every cached view, so the next show builds it
        // with the new activity as context. Setting the same activity again keeps the cached
        // views.
        if (activityWeakReference == null || activityWeakReference.get() != activity) {
            cloudGameStartView = null;
            cloudGameTipDialog = null;
            cloudFloatingView = null;
            cloudGameResultMessage = null;
        }
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Enum singleton: the JVM creates INSTANCE, and with it the manager, exactly once on first
     * access and without races between threads.
     */
    enum Singleton {
        INSTANCE;

        private final CloudGameManager cloudGameManager;

        Singleton() {
            cloudGameManager = new CloudGameManager();
        }
    }

    public static CloudGameManager getInstance() {
        return CloudGameManager.Singleton.INSTANCE.cloudGameManager;
    }

    public void showTipDialog() {
        // Created on first use and reused afterwards; show on an already attached view only makes
        // it visible again.
        if (cloudGameTipDialog == null) {
            cloudGameTipDialog = new CloudGameTopTipView(activityWeakReference.get());
        }
        cloudGameTipDialog.show(activityWeakReference.get());
    }

    public void dismissTipDialog() {
        // Does nothing if the tip has never been created.
        if (cloudGameTipDialog != null) {
            cloudGameTipDialog.dismiss(activityWeakReference.get());
        }
    }

    public void showFloatingView() {
        if (cloudFloatingView == null) {
            cloudFloatingView = new CloudFloatingView(activityWeakReference.get());
        }
        cloudFloatingView.show(activityWeakReference.get());
    }

    public void showStartView(boolean isShowBack, String tips) {
        if (cloudGameStartView == null) {
            cloudGameStartView = new CloudGameStartView(activityWeakReference.get());
        }
        // Button visibility and text are updated on every call, including when the cached view is
        // reused.
        cloudGameStartView.setShowBackBtn(isShowBack);
        cloudGameStartView.setTextView(tips);
        cloudGameStartView.show(activityWeakReference.get());
    }

    public void startGame() {
        // Without a listener the start press does nothing here.
        if (listener != null) {
            listener.onStart();
        }
    }

    public void showResult(String message) {
        if (cloudGameResultMessage == null) {
            cloudGameResultMessage = new CloudGameResultMessage(activityWeakReference.get());
        }
        // The text is replaced before showing, so a reused view displays the latest message.
        cloudGameResultMessage.setMessage(message);
        cloudGameResultMessage.show(activityWeakReference.get());
    }
    
}
