package com.zalvidor.shentu.cloudgame;

/**
 * Told when the player presses start on the cloud-game panel.
 */
public interface StartCloudGameListener {
    void onStart();
}
