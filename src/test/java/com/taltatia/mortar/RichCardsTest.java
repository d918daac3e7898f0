package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.view.RichCardBannerFragment;
import com.pribelix.android.sdk.rich.view.RichCardBannerHandler;
import com.pribelix.android.sdk.rich.view.RichCardDetailActivity;
import com.pribelix.android.sdk.rich.view.RichCardGridActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.messaging.MessagingServer;

/** The rich inbox's screens: the card grid, a card's detail and the banner, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RichCardsTest
{
	private MessagingServer server;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		server = MessagingDriver.start();
		app = RuntimeEnvironment.getApplication();
		Options options = new Options();
		options.appKey = MessagingDriver.APP_KEY;
		options.trackingId = "player-1";
		OlAndroidLibrary.init(app, options);
	}

	@After
	public void tearDown() throws Exception
	{
		server.stop();
		MessagingDriver.reset();
	}

	private static <T extends View> List<T> views(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
			found.add(type.cast(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			views(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	private static <T extends View> T view(View root, Class<T> type, String text)
	{
		for (T view : views(root, type, new ArrayList<T>()))
			if (text.equals(((TextView) view).getText().toString()))
				return view;
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	@Test
	public void cardGridShowsTheInboxAndACardOpensItsDetail() throws Exception
	{
		Activity grid = Robolectric.buildActivity(RichCardGridActivity.class).setup().get();
		GridView cards = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
		MessagingDriver.await(() -> cards.getAdapter().getItem(0) instanceof RichMessage);
		assertEquals(2, cards.getAdapter().getCount());
		Button card = (Button) cards.getAdapter().getView(0, null, cards);
		assertEquals("Double points weekend", card.getText().toString());
		MessagingDriver.await(() -> card.getCompoundDrawables()[1] != null);

		card.performClick();
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(RichCardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("MESSAGE_ID", 0));
		Activity shown = Robolectric.buildActivity(RichCardDetailActivity.class, detail).setup().get();
		View content = shown.findViewById(android.R.id.content);
		view(content, TextView.class, "Double points weekend");
		MessagingDriver.await(() -> ((ImageView) shown.findViewById(1111111111)).getDrawable() != null);
		MessagingDriver.await(() -> server.received("/0.8/register_app_event").size() == 1);
		assertEquals("Rich Tile View Message Opened", server.received("/0.8/register_app_event").get(0).getString("value"));

		view(content, Button.class, "Play now").performClick();
		assertEquals("https://example.org/double-points", shadowOf(shown).getNextStartedActivity().getDataString());
		MessagingDriver.await(() -> server.received("/0.8/register_app_event").size() == 2);
		JSONObject click = server.received("/0.8/register_app_event").get(1);
		assertEquals("Button Click", click.getString("action"));
		assertEquals("rich-101", click.getString("phash"));
	}

	/** A card whose text colour has an alpha part shows in it, and its action button without a link opens nothing. */
	@Test
	public void aCardInAColourWithAlphaShowsAndItsButtonWithoutALinkOpensNothing() throws Exception
	{
		Activity grid = Robolectric.buildActivity(RichCardGridActivity.class).setup().get();
		GridView cards = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
		MessagingDriver.await(() -> cards.getAdapter().getCount() == 2 && cards.getAdapter().getItem(1) instanceof RichMessage);
		Button card = (Button) cards.getAdapter().getView(1, null, cards);
		assertEquals(0xFF0D47A1, card.getCurrentTextColor());

		card.performClick();
		Activity shown = Robolectric.buildActivity(RichCardDetailActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
		shadowOf(app).checkActivities(true);
		view(shown.findViewById(android.R.id.content), Button.class, "See it").performClick();
		assertNull(shadowOf(shown).getNextStartedActivity());
	}

	@Test
	public void bannerRotatesTheMessagesAndOpensTheOneShown() throws Exception
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RichCardBannerFragment banner = new RichCardBannerFragment();
		List<String> told = new ArrayList<String>();
		banner.setRichCardBannerHandler(new RichCardBannerHandler()
		{
			@Override
			public void willDisplayBanner()
			{
				told.add("will");
			}

			@Override
			public void bannerDidDisplay()
			{
				told.add("did");
			}
		});
		host.getFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
		MessagingDriver.await(() -> !views(banner.getView(), TextView.class, new ArrayList<TextView>()).isEmpty());
		view(banner.getView(), TextView.class, "Double points weekend");
		assertEquals(List.of("will", "did"), told);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		view(banner.getView(), TextView.class, "New blade: Katana");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		view(banner.getView(), TextView.class, "Double points weekend");

		((ViewGroup) banner.getView()).getChildAt(0).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(101, detail.getIntExtra("MESSAGE_ID", 0));
		assertEquals("Ticker View", detail.getStringExtra("SOURCE_VIEW"));
		assertNotNull(detail.getComponent());
	}
}
