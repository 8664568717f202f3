/*
 * Switches media played by a MediaPlayer between original vocals ("yuan") and accompaniment
 * ("ban"), and keeps a separate volume for each. changeVocalTract tries three strategies in turn:
 * selecting one of at least two audio tracks; on listed device models with checkTrackFlag 0,
 * picking a channel through MediaPlayTrackInfo; and otherwise balancing left and right volume.
 * multiTrackFlag, set by the last switch, and yuanFlag together decide how setVolumeProcess
 * applies a level change. setMediaPlayer must be called before setYuanOrBan; otherwise the switch
 * is only logged.
 */
package com.prisazo.libweb.manage;

import android.media.MediaPlayer;
import android.os.Build;

import com.prisazo.libweb.iml.IVolumeManager;
import com.prisazo.libweb.util.LogUtils;

import java.util.ArrayList;

/**
 * <br>功能描述 : 设置音量 媒体资源的左右声道
 */
public class VolumeManager implements IVolumeManager {

    protected String TAG = "VolumeManager";
    /**
     * volumeY is the original-vocal level and volumeB the accompaniment level, in the 0–1 range
     * expected by MediaPlayer.setVolume.
     */
    protected float volumeY = 1f;
    protected float volumeB = 1f;
    /**
     * In stereo accompaniment mode, true keeps the left channel and silences the right; false does
     * the opposite.
     */
    protected boolean isBanFlagLeft = true;
    protected boolean multiTrackFlag;
    protected boolean yuanFlag;
    protected MediaPlayer mMediaPlayer;
    protected int checkTrackFlag;
    private ArrayList<String> hisSTBList;

    public VolumeManager() {
        hisSTBList = new ArrayList<>();
        hisSTBList.add("hi3798mv300");
    }

    @Override
    public void setYuanOrBan(boolean flag) {
        LogUtils.i(TAG, "setYuanOrBan:yuan " + flag);
        yuanFlag = flag;
        changeVocalTract(flag);
    }

    protected void changeVocalTract(boolean flag) {
        try {
            // Cleared first so setVolume takes the stereo branch unless selectTrack sets it again.
            // An exception anywhere below skips the rest, including the final log line.
            multiTrackFlag = false;
            if (mMediaPlayer == null) {
                LogUtils.i(TAG, "changeVocalTract: 切换原伴唱 视频未准备好");
                return;
            }
            //获得视频文件包含的Track信息
            int audioIndex[] = getAudioIndex();
            if (isTracksAudio(audioIndex)) {//多音轨
                selectTrack(flag, audioIndex);
                setVolume(flag);
            } else {
                //设置左或者右声道
                if (isTrackInfo()) {
                    LogUtils.i(TAG, "changeVocalTract:isTrackInfo=true ");
                    MediaPlayTrackInfo mediaPlayerTrackInfo = new MediaPlayTrackInfo();
                    if (flag) {
                        // Channel 1 is passed for original and 2 for accompaniment; a false result
                        // falls back to volume balancing.
                        if (!mediaPlayerTrackInfo.playLeft(mMediaPlayer, 1)) {
                            setVolume(flag);
                        }
                    } else {
                        if (!mediaPlayerTrackInfo.playLeft(mMediaPlayer, 2)) {
                            setVolume(flag);
                        }
                    }
                } else {
                    // 设置音量播放 左边 0或者右边0
                    setVolume(flag);
                }
            }
            LogUtils.i(TAG, "  changeVocalTract: 设置左右声道音量:" + (flag ? "原唱" : "伴唱"));
        } catch (Exception e) {

        }
    }

    protected void selectTrack(boolean flag, int[] audioIndex) {
        if (mMediaPlayer == null) {
            return;
        }
        multiTrackFlag = true;
        LogUtils.i(TAG, "changeVocalTract: 切换音轨, " + (flag ? "原唱" : "伴唱"));
        // The first audio track found is treated as original and the second as accompaniment: with
        // {1, 2, 0, 0, 2}, original selects track 1 and accompaniment selects track 2.
        if (flag) {
            LogUtils.i(TAG, "changeVocalTract: audioIndex[0]=" + audioIndex[0]);
            mMediaPlayer.selectTrack(audioIndex[0]);
        } else {
            LogUtils.i(TAG, "changeVocalTract: audioIndex[1]=" + audioIndex[1]);
            mMediaPlayer.selectTrack(audioIndex[1]);
        }
    }

    protected boolean isTracksAudio(int[] audioIndex) {
        // Slot 4 holds the audio-track count: {1, 2, 0, 0, 2} is multi-track, and {1, 0, 0, 0, 1}
        // is not.
        return audioIndex != null && audioIndex.length >= 5 && audioIndex[4] >= 2;
    }

    /**
     * Slot 4 is the audio count and the next write index; only the first four audio tracks are
     * recorded, later ones still count. With tracks [video, audio, audio]
     * the result is {1, 2, 0, 0, 2}. With no player, all slots stay 0, giving count 0, so the
     * media is not treated as multi-track.
     */
    protected int[] getAudioIndex() {
        /*
          0-3  音轨的track index
          4    音轨数  >=2 为多音轨
         */
        int audioIndex[] = new int[5];
        if (mMediaPlayer == null) {
            return audioIndex;
        }
        MediaPlayer.TrackInfo[] mediaPlayerTrackInfoArray = mMediaPlayer.getTrackInfo();
        //获取视频文件包含的Track信息
        LogUtils.i(TAG, "         mTrackInfo size =  " + mediaPlayerTrackInfoArray.length);
        for (int i = 0; i < mediaPlayerTrackInfoArray.length; ++i) {
            //解析获取音轨index和video index
            if (mediaPlayerTrackInfoArray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                if (audioIndex[4] < 4) audioIndex[audioIndex[4]] = i;
                audioIndex[4]++;
                LogUtils.i(TAG, " MEDIA_TRACK_TYPE_AUDIO : " + i);
            } else if (mediaPlayerTrackInfoArray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                LogUtils.i(TAG, " MEDIA_TRACK_TYPE_VIDEO : " + i);
            }
        }
        return audioIndex;
    }

    protected boolean isTrackInfo() {
        // Takes the device-specific channel path only on a listed model and only while
        // checkTrackFlag is 0; any other value disables it.
        return isHi() && checkTrackFlag == 0;
    }

    protected boolean isHi() {
        String devicesName = Build.DEVICE;
        for (int i = 0; i < hisSTBList.size(); i++) {
            // Matches Build.DEVICE against the list ignoring case; the list starts with one model
            // and can be replaced through setHisSTBList.
            if (hisSTBList.get(i).equalsIgnoreCase(devicesName)) {
                return true;
            }
        }
        return false;
    }

    protected void setVolume(boolean flag) {
        LogUtils.i(TAG, "setVolume: yuan=" + flag + ",,multiTrackFlag=" + multiTrackFlag + ",,isBanFlagLeft=" + isBanFlagLeft);
        if (getMediaPlayer() == null) {
            return;
        }
        // With a selected track, both channels use the same level. In stereo mode, original sets
        // left to volumeB and right to volumeY, and accompaniment silences one side: with volumeB
        // 0.6 and isBanFlagLeft true, the result is (0.6, 0).
        if (multiTrackFlag) {
            if (flag) {
                setVolume(volumeY, volumeY);
            } else {
                setVolume(volumeB, volumeB);
            }
        } else {
            if (flag) {
                setVolume(volumeB, volumeY);
            } else {
                if (isBanFlagLeft) {
                    setVolume(volumeB, 0f);
                } else {
                    setVolume(0, volumeB);
                }
            }
        }

    }

    @Override
    public void setVolume(float left, float right) {
        LogUtils.i(TAG, "setVolume:left= " + left + " ,righy=" + right);
        if (getMediaPlayer() != null) {
            getMediaPlayer().setVolume(left, right);
        }
    }

    @Override
    public void setVolumeProcess(float channel, float volume) {
        LogUtils.i(TAG, "setVolumeProcess:leftOrRight= " + channel + " ,volume=" + volume);
        // Values above 1 are read as percentages: 80 becomes 0.8. Exactly 1 is left unchanged.
        if (volume > 1.0f) {
            volume /= 100;
        }
        // channel: 1 左声道(伴唱), 2 右声道(原唱)
        if (multiTrackFlag) {
            if (channel == 1.0f) {
                this.volumeB = volume;
                if (!yuanFlag) {
                    setVolume(false);
                }

            } else if (channel == 2.0f) {
                this.volumeY = volume;
                if (yuanFlag) {
                    setVolume(true);
                }
            }
        } else {
            if (channel == 1.0f) {
                this.volumeB = volume;
                if (!yuanFlag) {
                    // On the device channel path both sides take the new level directly rather
                    // than going through the stereo balance.
                    if (isTrackInfo()) {
                        setVolume(volume, volume);
                    } else {
                        setVolume(false);
                    }
                }

            } else if (channel == 2.0f) {
                this.volumeY = volume;
                if (yuanFlag) {
                    setVolume(true);
                }
            }
        }
    }

    @Override
    public double getCheckTrackFlag() {
        // The stored int is returned widened to double.
        return checkTrackFlag;
    }

    public ArrayList<String> getHisSTBList() {
        return hisSTBList;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public float getVolumeB() {
        return volumeB;
    }

    public float getVolumeY() {
        return volumeY;
    }

    public boolean isBanFlagLeft() {
        return isBanFlagLeft;
    }

    public boolean isMultiTrackFlag() {
        return multiTrackFlag;
    }

    @Override
    public boolean isTrackAudio() {
        // Same value as isMultiTrackFlag: true only after the last switch selected an audio track.
        return multiTrackFlag;
    }

    @Override
    public boolean isYuanFlag() {
        return yuanFlag;
    }

    public void setBanFlagLeft(boolean banFlagLeft) {
        isBanFlagLeft = banFlagLeft;
    }

    @Override
    public void setCheckTrackFlag(int checkTrackFlag) {
        this.checkTrackFlag = checkTrackFlag;
    }

    public void setHisSTBList(ArrayList<String> hisSTBList) {
        this.hisSTBList = hisSTBList;
    }

    @Override
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setMultiTrackFlag(boolean multiTrackFlag) {
        this.multiTrackFlag = multiTrackFlag;
    }

    public void setVolumeB(float volumeB) {
        this.volumeB = volumeB;
    }

    public void setVolumeY(float volumeY) {
        this.volumeY = volumeY;
    }

    public void setYuanFlag(boolean yuanFlag) {
        this.yuanFlag = yuanFlag;
    }
}
