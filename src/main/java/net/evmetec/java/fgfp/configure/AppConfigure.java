/*
 * Keeps app-wide settings in public static fields that any code can change: a timer date that
 * starts as the class-load time, a window colour and a proxy port.
 */
package net.evmetec.java.fgfp.configure;

import java.io.Serializable;
import java.util.Date;

import javafx.scene.paint.Color;

/**
 * アプリ全体設定bean
 */
public class AppConfigure implements Serializable {
    /**
     * Java serialization skips static fields, so a serialized instance carries none of these
     * settings.
     */
    private static final long serialVersionUID = 5365124249064325410L;
    /** 明石タイマー */
    public static Date akashiTimer = new Date();
    /** アプリウインドウ背景色 */
    public static Color windowColor = Color.ALICEBLUE;
    /** プロキシ待ち受けポート番号 */
    public static int proxyListenPort = 8888;
}
