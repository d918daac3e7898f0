/*
 * Shows a YouTube video in a WebView placed over the game's view container, driven through public
 * methods. Each method posts its work to Advertising.handler, so the view changes run on that
 * handler in the order they were called. The constructor posts Init, so the WebView exists only
 * once that runnable has run, and later posted calls queue behind it. LoadMovie writes an HTML
 * page holding an embed iframe and a full-page link. A tap on that link is caught and opened as an
 * external intent. Loading the page titled EmbeddedYoutubeVideo calls back into native code.
 * mIsAdded records whether the view is currently in the container.
 */
package com.taltatia.mortar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.List;

class YoutubeEmbedded extends WebViewClient
{
	public YoutubeEmbedded()
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// If Init throws, the error is only logged and mWebView stays null.
					Init();
				}
				catch (Exception e)
				{
					Log.e("taltatia.Mortar", "Exception encountered while running 'Init()'");
					e.printStackTrace();
				}
			}
		});
	}

	WebView		mWebView;
	long		mNativePtr;
	/**
	 * True while mWebView is a child of the activity's view container; only runnables on the
	 * handler set or clear it.
	 */
	boolean		mIsAdded = false;

	/**
	 * Implemented in native code; onPageFinished calls it once the embed page has loaded.
	 */
	private native void FinishedLoading();

	private void Init()
	{
		WebView theWebView = new WebView(MortarGameActivity.sActivity);
		// Makes this object the client, so onPageFinished and shouldOverrideUrlLoading below
		// receive this view's events.
		theWebView.setWebViewClient(this);
		theWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is enabled so the embedded player page can run its scripts; LOAD_NO_CACHE
		// makes each load fetch from the network.
		theWebView.getSettings().setJavaScriptEnabled(true);
		theWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		theWebView.setVerticalScrollBarEnabled(false);
		theWebView.setHorizontalScrollBarEnabled(false);

		mWebView = theWebView;
	}

	private void ImmediateRemoveFromView()
	{
		// The flag makes repeated removals do nothing and keeps removeView away from a view that
		// was never added.
		if (mIsAdded)
		{
			mIsAdded = false;
			MortarGameActivity.sActivity.mViewContainer.removeView(mWebView);
		}
	}

	public void ClearContents()
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Shows an empty black page; its title is not the embed title, so this load does
				// not trigger FinishedLoading.
				mWebView.loadData("<html><body style=\"margin:0px; background-color: black;\"></body></html>", "text/html", null);
			}
		});
	}

	public void Destroy()
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ImmediateRemoveFromView();
				// The view is taken out of the container first, then the field is cleared before
				// destroy so it no longer refers to a destroyed WebView.
				WebView theWebView = mWebView;
				mWebView = null;
				theWebView.destroy();
			}
		});
	}

	public void LoadMovie(final String videoID, String quality)
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The anchor after the iframe is absolutely positioned over the whole page, so a
				// tap lands on the vnd.youtube link that shouldOverrideUrlLoading turns into an
				// intent. onPageFinished matches the title element to report that loading is done.
				String source = "<html>\n"
								+ "\t<head>\n"
								+ "\t<title>EmbeddedYoutubeVideo</title>\n"
								+ "\t</head>\n"
								+ "\t<body style=\"overflow: hidden; margin: 0px; padding: 0px; background-color: black; color: white\">\n"
								+ "\t<iframe style=\"margin: 0px; padding: 0px;\" width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + videoID + "?controls=0&playsinline=0&showinfo=0\" frameborder=\"0\" allowfullscreen>\n"
								+ "\t\t<div style=\"margin: 0px; padding: 0px; font-size: 200%; width: 100%; height: 100%; display: flex; text-align: center; align-items: center; justify-content: center;\">\n"
								+ "\t\t\tPreview image not available<br/> Please tap to play"
								+ "\t\t</div>\n"
								+ "\t</iframe>\n"
								+ "\t<a href=\"vnd.youtube:" + videoID + "\" style=\"\n"
								+ "\t\tmargin: 0px; padding: 0px;\n"
								+ "\t\tposition: absolute;\n"
								+ "\t\ttop: 0;\n"
								+ "\t\twidth: 100%;\n"
								+ "\t\theight: 100%;\n"
								+ "\t\tleft: 0;\n"
								+ "\t\t\">\n"
								+ "\t</a>\n"
								+ "\t</body>\n"
								+ "</html>";
				Log.e("taltatia.Mortar", "YouTube web page:\n" + source);
				// The YouTube site is given as base URL so the inline page takes that origin
				// instead of a data URL's.
				mWebView.loadDataWithBaseURL("https://www.youtube.com/", source, "text/html", null, null);
			}
		});
	}

	public void RemoveFromView()
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ImmediateRemoveFromView();
			}
		});
	}

	public void SetRenderPos(final int theX, final int theY, final int theWidth, final int theHeight)
	{
		Advertising.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				FrameLayout theViewContainer = MortarGameActivity.sActivity.mViewContainer;

				// The first call adds the view; later calls only move or resize it.
				if (!mIsAdded)
				{
					mIsAdded = true;
					// The first placement is 10 larger each way, then a reposted pass sets the
					// exact size while the view is still added: 320x180 is added as 330x190, then
					// updated to 320x180.
					FrameLayout.LayoutParams theLayoutParams = new FrameLayout.LayoutParams(theWidth + 10, theHeight + 10);
					theLayoutParams.leftMargin = theX;
					theLayoutParams.topMargin = theY;
					theLayoutParams.rightMargin = 0;
					theLayoutParams.bottomMargin = 0;
					theLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					theViewContainer.addView(mWebView, theLayoutParams);

					// Post again so the freshly added view gets its final layout
					Advertising.handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again because a RemoveFromView posted in between may already
							// have taken the view out.
							if (mIsAdded)
							{
								// Reuses the same params object and shrinks it to the exact
								// requested size.
								theLayoutParams.width = theWidth;
								theLayoutParams.height = theHeight;
								MortarGameActivity.sActivity.mViewContainer.updateViewLayout(mWebView, theLayoutParams);
							}
						}
					});
				}
				else
				{
					FrameLayout.LayoutParams theLayoutParams = new FrameLayout.LayoutParams(theWidth, theHeight);
					theLayoutParams.leftMargin = theX;
					theLayoutParams.topMargin = theY;
					theLayoutParams.rightMargin = 0;
					theLayoutParams.bottomMargin = 0;
					theLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					theViewContainer.updateViewLayout(mWebView, theLayoutParams);
				}
			}
		});
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		Log.e("taltatia.Mortar", "Finished loading(\"" + url + "\")");

		String theTitle = view.getTitle();

		if (theTitle != null)
		{
			Log.e("taltatia.Mortar", "Title: " + theTitle);
		}
		else
		{
			Log.e("taltatia.Mortar", "No Title!");
		}

		// Only notify once our own embed page has loaded
		if( "EmbeddedYoutubeVideo".equals(theTitle) )
		{
			FinishedLoading();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Log.e("taltatia.Mortar", "shouldOverrideUrlLoading(\"" + url + "\"");

		// Launch plain vnd.youtube links
		boolean needToOverride = url.startsWith("vnd.youtube:");

		if( needToOverride )
		{
			Intent theIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			List<ResolveInfo> theApps = MortarGameActivity.sActivity.getPackageManager().queryIntentActivities(theIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if( theApps.size() == 0 )
			{
				Log.e("taltatia.Mortar", "YOUTUBE : ResolveInfo list empty.");

				// Try to use YouTube desktop link as a fallback
				String theNewUrl = url.replace("vnd.youtube:", "http://www.youtube.com/watch?v=");
				theNewUrl += "&autoplay=1&showinfo=0";

				Intent theWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theNewUrl));

				MortarGameActivity.sActivity.startActivity(theWebIntent);
			}
			else
			{
				Log.e("taltatia.Mortar", "YOUTUBE : Activity started.");

				// Start YouTube app
				MortarGameActivity.sActivity.startActivity(theIntent);
			}
		}
		else
		{
			// Other URLs get the default WebViewClient answer, so the WebView loads them itself.
			needToOverride = super.shouldOverrideUrlLoading(view, url);
		}

		// Returning true for vnd.youtube links stops the WebView from trying to load them.
		return needToOverride;
	}
}
