/*
 * Tests the audio player against Robolectric's AudioTrack shadow. Setup accepts only some sample
 * formats, and a failed native setup gives 0. A started writer thread asks the engine for its next
 * buffer, logged as "b()", after each write until it is paused. The writer thread is reached by
 * reflection through its handler field, and requests are counted from the engine log that AppTest
 * collects.
 */
package com.elberex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

public class AudioPlayerTest extends AppTest
{
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own player.
     */
    private final AudioPlayer player = new AudioPlayer();

    /** Waits until the writer thread has run everything posted to it so far. */
    private void drainWriter() throws InterruptedException
    {
        // The handler field is only set once the writer thread is running, so the loop polls for
        // it for up to five seconds rather than posting to null just after startThread.
        for (long end = System.currentTimeMillis() + 5000; ReflectionHelpers.getField(player, "threadHandler") == null
                && System.currentTimeMillis() < end;)
            Thread.sleep(10);
        // The handler runs its messages in order, so when this countdown runs, everything posted
        // before it has also run.
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(player, "threadHandler")).post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static long buffersAsked()
    {
        // Each time the engine is asked for a buffer, "b()" is logged under the engine tag.
        return engine().stream().filter("b()"::equals).count();
    }

    @Test
    public void playsWritesAndChainsTheEnginesBuffersUntilPaused() throws Exception
    {
        // With a 4096-byte minimum, the assertion below shows the track is built with that size
        // even though the player asked for 1024.
        ShadowAudioTrack.setMinBufferSize(4096);
        List<byte[]> written = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));

        // The arguments are 44100 Hz, two channels, 16 bits and 1024 bytes. A result of 1 is
        // success, and the track is already playing.
        assertEquals(1, player.initAudio(44100, 2, 16, 1024));
        AudioTrack track = ReflectionHelpers.getField(player, "audioTrack");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(4096, (int) ReflectionHelpers.getField(track, "mNativeBufferSizeInBytes"));

        player.startThread();
        drainWriter();
        // Starting the thread asks the engine for one buffer straight away.
        assertEquals(1, buffersAsked());
        // A write returns the number of bytes it took, here 4. Those bytes reach the track once,
        // and the write sets off the next request.
        assertEquals(4, player.writeAudio(4, new byte[] { 1, 2, 3, 4 }));
        drainWriter();
        assertEquals(2, buffersAsked());
        assertEquals(1, written.size());

        player.pause();
        // While paused, a write takes 0 bytes, and no new request follows it.
        assertEquals(0, player.writeAudio(4, new byte[4]));
        drainWriter();
        assertEquals(2, buffersAsked());
        player.resume();
        // Resuming alone asks for nothing. Once the thread is started again it asks once more, and
        // no further data reaches the track.
        player.startThread();
        drainWriter();
        assertEquals(3, buffersAsked());
        assertEquals(1, written.size());

        player.stopAudio();
        // Stopping leaves the track uninitialised and clears the player's field.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertNull(ReflectionHelpers.getField(player, "audioTrack"));
    }

    /** A device whose audio output can't be set up. */
    @Implements(AudioTrack.class)
    public static class FailingAudioTrack extends ShadowAudioTrack
    {
        /**
         * Returning AudioTrack.ERROR from native setup gives the player a track that failed to set
         * up.
         */
        @Implementation
        protected int native_setup(Object track, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int format, int buffer, int mode, int[] session, Parcel attribution, long nativeTrack, boolean offload,
                int encapsulation, Object tuner, String packageName)
        {
            return AudioTrack.ERROR;
        }
    }

    @Test
    @Config(shadows = FailingAudioTrack.class)
    public void aTrackThatFailsToSetUpGivesZero()
    {
        // The player reports that failure as 0, and stopAudio after it must still run without
        // throwing.
        assertEquals(0, player.initAudio(44100, 2, 16, 1024));
        player.stopAudio();
    }

    @Test
    public void onlyEightOrSixteenBitsAndOneOrTwoChannelsAreTaken()
    {
        // 12 bits and 3 channels are each refused with 0, while 8-bit mono at 22050 Hz is
        // accepted.
        assertEquals(0, player.initAudio(44100, 2, 12, 1024));
        assertEquals(0, player.initAudio(44100, 3, 16, 1024));
        assertEquals(1, player.initAudio(22050, 1, 8, 1024));
    }
}
