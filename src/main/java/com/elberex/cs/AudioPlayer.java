/*
 * Plays PCM audio through a streaming AudioTrack and runs a Looper thread on which l.b() is
 * called. initAudio releases any earlier track and looper, builds and starts the new track, and
 * creates the writer thread without starting it. startThread then starts that thread or, once it
 * is alive, posts a PlaybackTask to it. Each writeAudio call made while not paused posts another
 * PlaybackTask, so pause() stops the posting until startThread posts again.
 */
package com.elberex.cs;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.lib.l;

public final class AudioPlayer
{
	private boolean paused = false;
	private Thread writerThread;
	private Handler threadHandler;
	private AudioTrack audioTrack;

	private final class PlaybackTask implements Runnable
	{

		public final void run()
		{
			l.b();
		}

	}

	public final int writeAudio(int len, byte[] buf)
	{
		int result = 0;

		// Writes only while unpaused and playing; otherwise the samples are dropped and 0 is
		// returned.
		if (!paused && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			result = audioTrack.write(buf, 0, len);
		}

		if (!paused)
		{
			threadHandler.post(new PlaybackTask());
		}

		return result;
	}

	public final int initAudio(int sampleRate, int channels, int bits, int dataLen)
	{
		int encoding, channelConfig;
		if (audioTrack != null)
		{
			audioTrack.stop();
			audioTrack.release();
		}
		if (threadHandler != null)
		{
			threadHandler.getLooper().quit();
		}

		if (bits == 16)
		{
			encoding = AudioFormat.ENCODING_PCM_16BIT;
		}
		else if (bits == 8)
		{
			encoding = AudioFormat.ENCODING_PCM_8BIT;
		}
		else
		{
			return 0;
		}

		if (channels == 2)
		{
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		else if (channels == 1)
		{
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}
		else
		{
			return 0;
		}

		int minPlaybackBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
		// The buffer is never smaller than the platform minimum: with dataLen 2048 and a minimum
		// of 4096, the track gets 4096 bytes.
		if (dataLen < minPlaybackBuffer)
		{
			dataLen = minPlaybackBuffer;
		}
		
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding, dataLen, AudioTrack.MODE_STREAM);
		if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			audioTrack.release();
			audioTrack = null;
			return 0;
		}

		audioTrack.play();
		// threadHandler is assigned on this thread once it runs, so it stays null until
		// startThread has started the thread.
		writerThread = new Thread()
		{
			public final void run()
			{
				Looper.prepare();
				threadHandler = new Handler();
				l.b();
				Looper.loop();
			}
		};

		return 1;
	}

	public final void startThread()
	{
		if (!writerThread.isAlive())
		{
			writerThread.start();
		}
		else
		{
			threadHandler.post(new PlaybackTask());
		}
	}

	public final void stopAudio()
	{
		if (audioTrack != null)
		{
			audioTrack.stop();
			audioTrack.release();
		}
		if (threadHandler != null)
		{
			threadHandler.getLooper().quit();
		}

		audioTrack = null;
	}

	public final void pause()
	{
		paused = true;
	}

	public final void resume()
	{
		paused = false;
	}
}
