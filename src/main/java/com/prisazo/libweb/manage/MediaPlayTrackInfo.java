package com.prisazo.libweb.manage;

import android.media.MediaPlayer;

import com.prisazo.libweb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能描述 : 按MediaPlayer.TrackInfo选择原唱/伴唱的音轨
 */
public class MediaPlayTrackInfo {
    private static final String TAG = "MediaPlayTrackInfo";

    /**
     * mode 1 = 原唱 (the first audio track), 2 = 伴唱 (the second). Selects that track and returns
     * true; returns false when the media has no such separate track (one track carrying both
     * voices in its two channels), so the caller splits the channels by volume.
     */
    public boolean playLeft(MediaPlayer mediaPlayer, int mode) {
        if (mediaPlayer == null || (mode != 1 && mode != 2)) {
            return false;
        }
        try {
            List<Integer> audio = audioTracks(mediaPlayer.getTrackInfo());
            LogUtils.i(TAG, "playLeft: mode=" + mode + ", audio tracks=" + audio);
            if (audio.size() < 2) {
                return false;
            }
            mediaPlayer.selectTrack(audio.get(mode - 1));
            return true;
        } catch (Exception e) {
            LogUtils.i(TAG, "playLeft: " + e);
            return false;
        }
    }

    /**
     * Indexes of the audio tracks, in order.
     */
    private static List<Integer> audioTracks(MediaPlayer.TrackInfo[] trackInfos) {
        List<Integer> audio = new ArrayList<>();
        if (trackInfos == null) {
            return audio;
        }
        for (int i = 0; i < trackInfos.length; i++) {
            if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audio.add(i);
            }
        }
        return audio;
    }
}
