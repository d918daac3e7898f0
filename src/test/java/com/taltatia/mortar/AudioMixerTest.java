package com.taltatia.mortar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The engine's mixer writes its sound to a streaming 16-bit stereo track. */
@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest
{
	@Test
	public void theMixerStreamsTheEnginesSamples()
	{
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		final AudioFormat[] format = new AudioFormat[1];
		final int[] state = new int[1];
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, f) -> {
			played.write(data, 0, data.length);
			format[0] = f;
			state[0] = track.getPlayState();
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try
		{
			MortarAudioMixerOut mixer = MortarAudioMixerOut.Create();
			assertEquals(44100, mixer.Init(44100));
			byte[] samples = { 1, 2, 3, 4, 5, 6, 7, 8 };
			mixer.WriteData(samples);
			assertArrayEquals(samples, played.toByteArray());
			assertEquals(AudioTrack.PLAYSTATE_PLAYING, state[0]);
			assertEquals(44100, format[0].getSampleRate());
			assertEquals(2, format[0].getChannelCount());
			assertEquals(AudioFormat.ENCODING_PCM_16BIT, format[0].getEncoding());
		}
		finally
		{
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}
}
