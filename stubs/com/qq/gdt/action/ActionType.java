// Plain stand-in for Tencent's GDT user action SDK (ActionType), which no registry serves.
package com.qq.gdt.action;

public class ActionType {
    public static final String START_APP = "START_APP";
    public static final String REGISTER = "REGISTER";
    public static final String LOGIN = "LOGIN";
    public static final String PURCHASE = "PURCHASE";
    public static final String CREATE_ROLE = "CREATE_ROLE";
}
