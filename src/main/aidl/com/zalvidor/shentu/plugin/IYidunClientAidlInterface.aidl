package com.zalvidor.shentu.plugin;

interface IYidunClientAidlInterface {
    void sendYidunHeartData(String info, in byte[] bytes);
    void sendYidunToken(String businessId, String productId, String token);
}
