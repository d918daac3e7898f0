package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.mopub.mobileads.AdServer;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The ads that the engine asks for, laid over the game, and their results back to the engine. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/** An ad's HTML whose click link carries the attribution parameters. */
	private static final Map<String, String> HTML_AD = Collections.singletonMap("Html-Response-Body",
			"<a href=\"http://ads.example.com/click?attributionTarget=store&provider=net&content=melon\">Play</a>");

	private MortarGameActivity activity;
	private HttpServer images;

	@Before
	public void startAds()
	{
		activity = GameDriver.launch().get();
		Provider_MoPubBackend.Initialise();
		Provider_MoPubBackend.SetViewportBounds(0, 0, 1280, 720);
	}

	@After
	public void stopAds()
	{
		Provider_MoPubBackend.Destroy();
		for (String unit : new String[] { "banner-unit", "fullscreen-unit", "native-unit" })
			AdServer.serve(unit, null);
		com.applovin.sdk.AdServer.setFill(false);
		if (images != null) images.stop(0);
	}

	@Test
	public void aBannerShowsOverTheGameMovesFadesAndReportsItsClickByAlias()
	{
		AdServer.serve("banner-unit", HTML_AD);
		Provider_MoPubBackend.LoadBannerAd("banner-unit", "top", "melon", 320, 50);
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("SetAdProperty(top, attributionTarget, store)"));
		assertTrue(GameDriver.saw("AdLoadResult(top, true)"));
		assertTrue(Provider_MoPubBackend.IsBannerAdLoaded("banner-unit"));
		assertEquals(50, Provider_MoPubBackend.GetAdHeight("banner-unit"));

		// The game view is 320x470 and the viewport 1280x720: the banner is centred at x 640.
		Provider_MoPubBackend.ShowBannerAd("banner-unit", 640, 0, true, 320, 50);
		GameDriver.idle(10);
		MoPubView banner = (MoPubView) activity.mViewContainer.getChildAt(activity.mViewContainer.getChildCount() - 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(75, ((FrameLayout.LayoutParams) banner.getLayoutParams()).leftMargin);

		Provider_MoPubBackend.MoveBannerAdWithScale("banner-unit", 0, 0, false, 2f);
		Provider_MoPubBackend.SetBannerAdOpacity("banner-unit", 0.5f);
		GameDriver.idle(10);
		assertEquals(-42, ((FrameLayout.LayoutParams) banner.getLayoutParams()).leftMargin);
		assertEquals(0.5f, banner.getAlpha(), 0f);

		banner.getChildAt(0).performClick();
		assertTrue(GameDriver.saw("AdClicked(top)"));
		assertTrue(GameDriver.saw("SendAttibutionTrackingClick(store, banner, net, melon)"));

		Provider_MoPubBackend.HideBannerAd("banner-unit");
		GameDriver.idle(10);
		assertNull(banner.getParent());
		assertFalse(Provider_MoPubBackend.IsBannerAdLoaded("banner-unit"));
	}

	@Test
	public void aBannerWithoutFillFailsUnderItsAlias()
	{
		Provider_MoPubBackend.LoadBannerAd("banner-unit", "top", "", 320, 50);
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoadResult(top, false)"));
		assertFalse(Provider_MoPubBackend.IsBannerAdLoaded("banner-unit"));
	}

	@Test
	public void aBannerThatTheGameThreadAsksForRightAfterInitialiseLoads() throws InterruptedException
	{
		Provider_MoPubBackend.Destroy();
		AdServer.serve("banner-unit", HTML_AD);
		final Throwable[] failure = new Throwable[1];
		Thread game = new Thread(() -> {
			try
			{
				Provider_MoPubBackend.Initialise();
				Provider_MoPubBackend.LoadBannerAd("banner-unit", "top", "", 320, 50);
			}
			catch (Throwable t)
			{
				failure[0] = t;
			}
		});
		game.start();
		game.join();
		assertNull(failure[0]);
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoadResult(top, true)"));
	}

	@Test
	public void anInterstitialShowsReportsItsClickAndItsDismissal()
	{
		AdServer.serve("fullscreen-unit", HTML_AD);
		Provider_MoPubBackend.LoadFullscreenAd("fullscreen-unit", "between-levels", "");
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoadResult(between-levels, true)"));
		assertTrue(GameDriver.saw("SetAdProperty(between-levels, content, melon)"));
		assertTrue(Provider_MoPubBackend.IsFullscreenAdLoaded());

		Provider_MoPubBackend.ShowFullscreenAd();
		GameDriver.idle(10);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		((FrameLayout) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(GameDriver.saw("SendAttibutionTrackingClick(store, fullscreen, net, melon)"));

		ad.dismiss();
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdDismissed(between-levels)"));
	}

	@Test
	public void anInterstitialWithoutFillFailsAndShowingNoneIsDismissedAtOnce()
	{
		Provider_MoPubBackend.LoadFullscreenAd("fullscreen-unit", "between-levels", "");
		assertFalse(Provider_MoPubBackend.IsFullscreenAdLoaded());
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoadResult(between-levels, false)"));

		Provider_MoPubBackend.ShowFullscreenAd();
		assertTrue(GameDriver.saw("AdDismissed(between-levels)"));
	}

	@Test
	public void aNativeAdReachesTheEngineTracksItsImpressionAndClickAndGetsItsImage() throws Exception
	{
		String image = serveImage();
		Map<String, String> ad = new HashMap<String, String>();
		ad.put("title", "Melon Rush");
		ad.put("text", "Slice faster");
		ad.put("mainimage", image);
		ad.put("iconimage", image);
		ad.put("ctatext", "Install");
		ad.put("starrating", "4.5");
		ad.put("clk", "http://ads.example.com/melon");
		ad.put("sponsor", "Orchard Co");
		AdServer.serve("native-unit", ad);

		Provider_MoPubBackend.LoadNativeAd("native-unit", "feed", "melon");
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("BuildNativeAd(native-unit, feed, [MAIN_IMAGE, ICON_IMAGE, TITLE, TEXT, CALL_TO_ACTION_TEXT, STAR_RATING, sponsor], ["
				+ image + ", " + image + ", Melon Rush, Slice faster, Install, 4.5, Orchard Co], http://ads.example.com/melon)"));

		Provider_MoPubBackend.ShowNativeAd("native-unit");
		assertEquals(1, ShadowLog.getLogsForTag("MoPub").stream().filter(l -> l.msg.equals("native ad impression recorded")).count());
		Provider_MoPubBackend.ClickNativeAd("native-unit");
		assertEquals("http://ads.example.com/melon", shadowOf(activity).getNextStartedActivity().getDataString());

		Provider_MoPubBackend.LoadNativeAdTextureFromURL("native-unit", "MAIN_IMAGE", image);
		GameDriver.await(() -> GameDriver.saw("SetTextureToNativeAd(feed, MAIN_IMAGE, int[8], 4, 2)"));
	}

	@Test
	public void aNativeAdWithoutFillOrWithUnreadableDataFailsUnderItsAlias() throws Exception
	{
		Provider_MoPubBackend.LoadNativeAd("native-unit", "feed", "");
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoadResult(feed, false)"));

		ShadowLog.clear();
		Provider_MoPubBackend.LoadNativeAd("native-unit", "feed", "");
		Field instance = Provider_MoPubBackend.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		((Provider_MoPubBackend) instance.get(null)).onNativeLoad(new NativeAd(activity, null));
		assertTrue(GameDriver.saw("AdLoadResult(feed, false)"));
	}

	@Test
	public void aNativeAdImageFailsForAnUnknownAdOrAnUnreachableServer() throws Exception
	{
		Provider_MoPubBackend.LoadNativeAdTextureFromURL("no-such-unit", "MAIN_IMAGE", "http://ads.example.com/none.png");
		assertTrue(GameDriver.saw("LoadNativeAdTextureFailed()"));

		ShadowLog.clear();
		String image = serveImage();
		images.stop(0);
		images = null;
		AdServer.serve("native-unit", Collections.singletonMap("mainimage", image));
		Provider_MoPubBackend.LoadNativeAd("native-unit", "feed", "");
		GameDriver.idle(10);
		Provider_MoPubBackend.LoadNativeAdTextureFromURL("native-unit", "MAIN_IMAGE", image);
		GameDriver.await(() -> GameDriver.saw("LoadNativeAdTextureFailed()"));
	}

	@Test
	public void aRewardedVideoPlayedThroughRewardsTheEngine()
	{
		com.applovin.sdk.AdServer.setFill(true);
		Provider_AppLovinBackend.LoadAd();
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoaded(true)"));

		Provider_AppLovinBackend.ShowAd();
		GameDriver.idle(10);
		Dialog video = ShadowDialog.getLatestDialog();
		assertTrue(video.isShowing());
		GameDriver.idle(AppLovinIncentivizedInterstitial.VIDEO_MILLIS);
		assertTrue(GameDriver.saw("AdClosed(true)"));
		assertFalse(video.isShowing());
	}

	@Test
	public void aRewardedVideoWithoutFillNotYetLoadedOrClosedEarlyGivesNoReward()
	{
		Provider_AppLovinBackend.LoadAd();
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("AdLoaded(false)"));

		com.applovin.sdk.AdServer.setFill(true);
		Provider_AppLovinBackend.LoadAd();
		Provider_AppLovinBackend.ShowAd();
		assertTrue(GameDriver.saw("AdClosed(false)"));

		ShadowLog.clear();
		GameDriver.idle(10);
		Provider_AppLovinBackend.ShowAd();
		GameDriver.idle(10);
		ShadowDialog.getLatestDialog().dismiss();
		GameDriver.idle(AppLovinIncentivizedInterstitial.VIDEO_MILLIS);
		assertTrue(GameDriver.saw("AdClosed(false)"));
		assertFalse(GameDriver.saw("AdClosed(true)"));
	}

	/** Serves a 4x2 PNG on loopback; returns its URL. */
	private String serveImage() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		final byte[] bytes = png.toByteArray();
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/main.png", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		images.start();
		return "http://127.0.0.1:" + images.getAddress().getPort() + "/main.png";
	}
}
