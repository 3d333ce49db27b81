package com.zenratro.open.record.core;

/**
 * 录音默认配置
 */
public class RecorderSetting {
    //默认采样率
    public static final int SAMPLE_RATE = 16000;
    //默认比特率
    public static final int BRATE = 128;
    //通道数
    public static final int CHANNEL = 1;
}
