/*
 * Robolectric tests of VolumeManager on players with chosen track layouts. With two or more audio
 * tracks it switches tracks through selectTrack; with one track it splits the stereo channels by
 * volume. The tests read the left and right volumes back from the MediaPlayer shadow and the
 * selectTrack calls from the TrackPlayer's list.
 */
package com.prisazo.libweb.manage;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
import static android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VolumeManager switching original/accompaniment on a MediaPlayer (Robolectric's shadow keeps the volumes). */
@RunWith(RobolectricTestRunner.class)
public class VocalSwitchTest {

    /** ShadowMediaPlayer reports no tracks, so the player reports the given ones and records selectTrack. */
    static class TrackPlayer extends MediaPlayer {
        /**
         * Indices passed to selectTrack, in call order.
         */
        final List<Integer> selected = new ArrayList<>();
        private final MediaPlayer.TrackInfo[] tracks;

        TrackPlayer(int... types) {
            tracks = new MediaPlayer.TrackInfo[types.length];
            for (int i = 0; i < types.length; i++) {
                // TrackInfo has no public constructor, so reflection calls its (int, MediaFormat)
                // one; an empty MediaFormat is enough to carry the track type.
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, types[i]), ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
        }

        @Override
        public TrackInfo[] getTrackInfo() {
            return tracks;
        }

        @Override
        public void selectTrack(int index) {
            selected.add(index);
        }
    }

    @Test
    public void aTwoTrackPlayerSwitchesToTheOtherAudioTrack() {
        TrackPlayer player = new TrackPlayer(MEDIA_TRACK_TYPE_VIDEO, MEDIA_TRACK_TYPE_AUDIO, MEDIA_TRACK_TYPE_AUDIO);
        VolumeManager manager = new VolumeManager();
        manager.setMediaPlayer(player);
        // With the layout video, audio, audio, false selects index 2 and then true selects index
        // 1.
        manager.setYuanOrBan(false);
        manager.setYuanOrBan(true);
        assertEquals("[2, 1]", player.selected.toString());
        assertTrue(manager.isTrackAudio());
        // The selected track carries the mix: a new original volume (as a percentage) goes to both channels.
        manager.setVolumeProcess(2, 80);
        assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(0.8f, shadowOf(player).getRightVolume(), 0.001f);
    }

    @Test
    public void aFifthAudioTrackCountsWithoutOverwritingTheCount() {
        TrackPlayer player = new TrackPlayer(MEDIA_TRACK_TYPE_VIDEO, MEDIA_TRACK_TYPE_AUDIO, MEDIA_TRACK_TYPE_AUDIO,
                MEDIA_TRACK_TYPE_AUDIO, MEDIA_TRACK_TYPE_AUDIO, MEDIA_TRACK_TYPE_AUDIO, MEDIA_TRACK_TYPE_AUDIO);
        VolumeManager manager = new VolumeManager();
        manager.setMediaPlayer(player);
        // Six audio tracks at indices 1 to 6 give this five-entry index list, and false still
        // picks index 2, as in the two-track case.
        assertArrayEquals(new int[]{1, 2, 3, 4, 6}, manager.getAudioIndex());
        manager.setYuanOrBan(false);
        assertEquals("[2]", player.selected.toString());
    }

    @Test
    public void aSingleTrackPlayerSplitsTheChannelsByVolume() {
        TrackPlayer player = new TrackPlayer(MEDIA_TRACK_TYPE_VIDEO, MEDIA_TRACK_TYPE_AUDIO);
        VolumeManager manager = new VolumeManager();
        manager.setMediaPlayer(player);
        // With one audio track nothing is selected, and false sets the left channel to full and
        // the right to silent.
        manager.setYuanOrBan(false);
        assertTrue(player.selected.isEmpty());
        assertFalse(manager.isTrackAudio());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0.001f);
        // Type 1 with 0.5 sets the left volume to 0.5 and leaves the right at 0.
        manager.setVolumeProcess(1, 0.5f);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0.001f);
    }
}
