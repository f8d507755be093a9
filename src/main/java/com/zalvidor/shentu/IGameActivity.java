/*
 * Lets a game activity hand out the YidunEventManager it owns to other code.
 */
package com.zalvidor.shentu;

/**
 * 游戏Activity实现类的接口
 */
public interface IGameActivity {
    YidunEventManager getYidunEventManager();
}
