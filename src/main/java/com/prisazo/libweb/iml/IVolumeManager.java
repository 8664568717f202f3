package com.prisazo.libweb.iml;

import android.media.MediaPlayer;

/**
 * <br>功能描述 : 原伴唱切换与左右声道音量
 */
public interface IVolumeManager {

    /**
     * true 原唱, false 伴唱
     */
    void setYuanOrBan(boolean flag);

    void setVolume(float left, float right);

    /**
     * channel: 1 左声道(伴唱), 2 右声道(原唱); volume 0..1 or a percentage above 1.
     */
    void setVolumeProcess(float channel, float volume);

    double getCheckTrackFlag();

    MediaPlayer getMediaPlayer();

    boolean isTrackAudio();

    boolean isYuanFlag();

    void setCheckTrackFlag(int checkTrackFlag);

    void setMediaPlayer(MediaPlayer mediaPlayer);
}
