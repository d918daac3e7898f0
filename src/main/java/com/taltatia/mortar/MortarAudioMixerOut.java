/*
 * Streams 16-bit stereo PCM to the platform music stream. Init sizes the buffer to the minimum the
 * platform reports for the given rate, builds a streaming AudioTrack and starts it playing. Either
 * WriteData overload then pushes a whole array. Init must run before any WriteData, because
 * m_track stays null until then.
 */
package com.taltatia.mortar;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class MortarAudioMixerOut
{
  private AudioTrack     m_track;
  private int            m_bufferSizeInBytes;

  int Init(int i_sampleRate)
  {
    m_bufferSizeInBytes = AudioTrack.getMinBufferSize(i_sampleRate,
        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

    Log.e( "taltatia.mortar", "m_bufferSizeInBytes: " + m_bufferSizeInBytes );

    m_track = new AudioTrack(AudioManager.STREAM_MUSIC,i_sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT, m_bufferSizeInBytes, AudioTrack.MODE_STREAM);

    m_track.play();

    // Returns the requested rate unchanged; no other rate is chosen here, even if the track could
    // not use it.
    return i_sampleRate;
  }

  static int GetNativeSampleRate()
  {
    return AudioTrack.getNativeOutputSampleRate( AudioManager.STREAM_MUSIC );
  }

  public void WriteData( byte[] i_outputBuffer )
  {
    // The byte overload counts its length in bytes, while the short overload counts in 16-bit
    // samples.
    m_track.write( i_outputBuffer, 0, i_outputBuffer.length);
  }

  public void WriteData( short[] i_outputBuffer )
  {
    m_track.write( i_outputBuffer, 0, i_outputBuffer.length);
  }

  public static MortarAudioMixerOut Create()
  {
    return new MortarAudioMixerOut();
  }
}
