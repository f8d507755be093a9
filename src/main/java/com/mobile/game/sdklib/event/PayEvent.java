/*
 * Immutable value carrying one payment's channel, success flag and message. All three are set in
 * the constructor and read back through getters or toString.
 */
package com.mobile.game.sdklib.event;

/**
 * Result of an in-game payment. payChannel: 1 Alipay, 2 WeChat.
 */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    /**
     * True when the payment succeeded; the message is kept in either case.
     */
    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        return "PayEvent{payChannel=" + payChannel + ", payResult=" + payResult + ", payMessage=" + payMessage + "}";
    }
}
