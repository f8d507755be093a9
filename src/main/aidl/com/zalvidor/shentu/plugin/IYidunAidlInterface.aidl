package com.zalvidor.shentu.plugin;

interface IYidunAidlInterface {
    void setGuid(long guid);
    void setRoleInfo(String roleId, String roleName, String serverId, String serverName, String serverZone);
    void setHTPImpIoctl(int ioctlCode, int params);
    void startPay(String goods_id, String order_id, String price, String user_id);
    void finishPay(int result);
    void serverFinishPay(String product_id, String transactionId, String payment, String uid, int success);
    void login(String account);
    void createRole(String value);
    void logout();
}
