package com.zenratro.open.record.core;

public class JniClient {
	static {
		System.loadLibrary("icesshout");
	}

	/**
	 * 开始录音，
	 * @param filepath 音频文件目录
	 * @param samplerate 音频文件采样率 16000
	 * @param title 音频文件头标题
	 * @param album 音频文件所属专辑
	 * @param genre 音频文件类型
	 * @param channel 录音通道
	 * @param avg_bitrate_kbps 比特率 128
	 * @param quality 音频文件质量
	 * @param mode 录音清晰度
	 * @param streamformat 音频文件的格式
	 * @param feed 录音回掉
	 * @return 录音id
	 */
	public native static int startRecord(String filepath, int samplerate,
			String title, String album, String genre, int channel,
			int avg_bitrate_kbps, int quality, int mode, String streamformat,
			Recorder.RecorderFeed feed);

	/**
	 * 停止录音
	 * @param recordid
	 */
	public native static void stopRecord(int recordid);


	public native static int updateTitle(String title);
}
