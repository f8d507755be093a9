/*
 * Kinds of event that SDKManager hands to each registered delegate's onEvent.
 */
package com.mobile.game.sdklib.third;

public enum SDKEvent {
    INIT,
    REGISTER,
    LOGIN,
    LOGOUT,
    CREATE_ROLE,
    PAY,
    PAY_FINISH,
    PAY_FINISH_BY_SERVER,
    TOUCH_EVENT,
    ENTER_GAME_ACTIVITY,
    BUGLY_SET_CHANNEL
}
