/*
 * Holds one game launch's parameters. init reads each known key with optInt or optString, passing
 * the current value as fallback, so an absent key keeps its default. wxAppId is not read from the
 * JSON; it changes only through setWxAppId. getHookType's value is an ordinal of HookType.
 */
package com.zalvidor.shentu.gamedata;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game start data, read from the "jsonData" extra (a JSON object string) the launcher puts on the
 * game intent. Missing keys, a missing extra or bad JSON leave the defaults.
 */
public class DmsGameData {
    // -1表示非云游戏
    private int cloudDeviceId = -1;
    private String gameGroupDir = "";
    private String cookieStr = "";
    private int packageIndex;
    private String tid = "";
    private int hookType;
    private String agentId = "";
    private String wxAppId = "";

    public void init(Intent intent) {
        // A null intent is treated like one without the extra.
        String jsonData = intent == null ? null : intent.getStringExtra("jsonData");
        if (jsonData == null) {
            return;
        }
        // Only the JSONObject constructor can throw here, so either every key is read or every
        // field stays as it was.
        try {
            // org.json is lenient: unquoted keys, as in {cloudDeviceId:-1,hookType:1}, parse as
            // well.
            JSONObject json = new JSONObject(jsonData);
            // A value of another type is coerced where it can be, e.g. "7" as text gives 7, while
            // "x" leaves the fallback -1.
            cloudDeviceId = json.optInt("cloudDeviceId", cloudDeviceId);
            // A non-string value is turned into its text, e.g. the number 12 gives "12".
            gameGroupDir = json.optString("gameGroupDir", gameGroupDir);
            cookieStr = json.optString("cookieStr", cookieStr);
            packageIndex = json.optInt("packageIndex", packageIndex);
            tid = json.optString("tid", tid);
            hookType = json.optInt("hookType", hookType);
            agentId = json.optString("agentId", agentId);
        } catch (JSONException ignored) {
            // bad JSON: keep the defaults
        }
    }

    public int getCloudDeviceId() {
        return cloudDeviceId;
    }

    public String getGameGroupDir() {
        return gameGroupDir;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public String getTid() {
        return tid;
    }

    public int getHookType() {
        return hookType;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
