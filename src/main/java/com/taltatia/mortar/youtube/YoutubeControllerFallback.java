package com.taltatia.mortar.youtube;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.taltatia.mortar.Advertising;
import com.taltatia.mortar.MortarGameActivity;

/**
 * Plays videos without the YouTube app: a WebView with YouTube's embedded player, laid over the
 * whole game view. Every WebView call is posted to Advertising.handler. Errors go to the engine
 * through Factory.ReportNativeError.
 */
class YoutubeControllerFallback extends WebViewClient implements YoutubeController
{
	private final long mNativePtr;
	WebView mWebView = null;

	public YoutubeControllerFallback(long nativePtr)
	{
		mNativePtr = nativePtr;
	}

	public void Initialize(final String videomap)
	{
		Log.i("YouTube", "Initialize(" + videomap + ")");
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					WebView theWebView = new WebView(MortarGameActivity.sActivity);
					theWebView.setWebViewClient(YoutubeControllerFallback.this);
					theWebView.getSettings().setJavaScriptEnabled(true);
					theWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
					mWebView = theWebView;
				}
				catch (Exception e)
				{
					Log.e("YouTube", e.toString());
					Factory.ReportNativeError(mNativePtr, PlayerError.PE_FailedToInitialize);
				}
			}
		});
	}

	public void PlayVideo(final String videoID)
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWebView == null)
				{
					Factory.ReportNativeError(mNativePtr, PlayerError.PE_FailedToInitialize);
					return;
				}
				if (mWebView.getParent() == null)
				{
					MortarGameActivity.sActivity.mViewContainer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}
				mWebView.loadUrl("https://www.youtube.com/embed/" + videoID + "?autoplay=1");
			}
		});
	}

	public void HidePlayer()
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWebView != null && mWebView.getParent() != null)
				{
					// Stops the video, then takes the player off the game
					mWebView.loadUrl("about:blank");
					MortarGameActivity.sActivity.mViewContainer.removeView(mWebView);
				}
			}
		});
	}

	public void Destroy()
	{
		HidePlayer();
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWebView != null)
				{
					mWebView.destroy();
					mWebView = null;
				}
			}
		});
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Log.e("YouTube", "Failed to load " + failingUrl + ": " + description);
		Factory.ReportNativeError(mNativePtr, PlayerError.PE_FailedToLoadVideo);
	}
}
