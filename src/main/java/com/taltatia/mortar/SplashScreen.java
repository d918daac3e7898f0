package com.taltatia.mortar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start-up image, drawn by the game view's renderer while the engine initialises. It is
 * fitted to the screen, keeping its aspect, and shows for at least MIN_DISPLAY_MS. Its pixels are
 * handed to the engine (SetStartupTexture) so that the game can keep showing it while it loads.
 */
public class SplashScreen
{
	public static final long MIN_DISPLAY_MS = 2000;

	private int[] mPixels = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int[] mTexture = null;
	private long mStartTime = -1;

	public SplashScreen(Context context, int rawResId)
	{
		try
		{
			InputStream in = context.getResources().openRawResource(rawResId);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			mWidth = bitmap.getWidth();
			mHeight = bitmap.getHeight();
			mPixels = new int[mWidth * mHeight];
			bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
			bitmap.recycle();
		}
		catch (Exception e)
		{
			Log.e("taltatia.SplashScreen", "Failed to load the splash image: " + e.toString());
		}
	}

	public void SetScreenSize(int width, int height)
	{
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public boolean HasFinished()
	{
		return mStartTime >= 0 && SystemClock.uptimeMillis() - mStartTime >= MIN_DISPLAY_MS;
	}

	public void SetStartupTexture()
	{
		NativeGameLib.SetStartupTexture(mPixels, mWidth, mHeight, true);
	}

	public void Render(GL10 gl)
	{
		if (mStartTime < 0)
			mStartTime = SystemClock.uptimeMillis();

		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (mPixels == null || mScreenWidth == 0 || mScreenHeight == 0)
			return;

		// The texture's sides are powers of two; the image fills its top left corner.
		int texWidth = Integer.highestOneBit(mWidth * 2 - 1);
		int texHeight = Integer.highestOneBit(mHeight * 2 - 1);
		if (mTexture == null)
		{
			mTexture = new int[1];
			gl.glGenTextures(1, mTexture, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			ByteBuffer rgba = ByteBuffer.allocateDirect(texWidth * texHeight * 4);
			for (int y = 0; y < mHeight; y++)
			{
				rgba.position(y * texWidth * 4);
				for (int x = 0; x < mWidth; x++)
				{
					int argb = mPixels[y * mWidth + x];
					rgba.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
				}
			}
			rgba.position(0);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texWidth, texHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
		}

		float scale = Math.min((float) mScreenWidth / mWidth, (float) mScreenHeight / mHeight);
		float sx = mWidth * scale / mScreenWidth;
		float sy = mHeight * scale / mScreenHeight;
		float u = (float) mWidth / texWidth;
		float v = (float) mHeight / texHeight;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Floats(-sx, sy, -sx, -sy, sx, sy, sx, -sy));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Floats(0, 0, 0, v, u, 0, u, v));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/** Frees the texture; the next Render uploads it again. */
	public void ReleaseResources(GL10 gl)
	{
		if (mTexture != null)
		{
			gl.glDeleteTextures(1, mTexture, 0);
			mTexture = null;
		}
	}

	private static FloatBuffer Floats(float... values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
