package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's dialogs, with their buttons back to the engine or to the app. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest
{
	@Test
	public void quitConfirmationAnswersTheEngine()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.showDialog(1);
		AlertDialog dialog = latest();
		assertEquals(activity.getString(R.string.quit_game_title), shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(GameDriver.saw("native_confirmQuitRequest(true)"));

		activity.showDialog(1);
		latest().cancel();
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("native_confirmQuitRequest(false)"));
	}

	@Test
	public void aDialogThatTheEngineBuildsReportsItsButtons()
	{
		GameDriver.launch();
		MortarDialog.createDialog(7, "Title", "Text", "Yes", "No");
		GameDriver.idle(10);
		MortarDialog.showDialog(7);
		GameDriver.idle(10);
		AlertDialog dialog = latest();
		assertEquals("Text", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(GameDriver.saw("ButtonWasPressedNative(7, 1)"));
	}

	@Test
	public void unlicensedCopyOffersTheStorePageAndQuits()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.showDialog(0);
		AlertDialog dialog = latest();
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://market.android.com/details?id=" + activity.getPackageName(), store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedMarketCheckWithAnUnknownMessageShowsItsNameAndQuits()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.failMarketCheck("quit_game_title", "no_such_message");
		AlertDialog dialog = latest();
		assertEquals(activity.getString(R.string.quit_game_title), shadowOf(dialog).getTitle().toString());
		assertEquals("Unknown license validation error message: no_such_message", shadowOf(dialog).getMessage().toString());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedMarketCheckWithKnownStringsShowsThem()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.failMarketCheck("unlicensed_dialog_title", "unlicensed_dialog_body");
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(latest()).getMessage().toString());
	}

	@Test
	public void updateDialogOpensTheGivenMarketplace()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.UpdateDialog("market://details?id=com.example");
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("market://details?id=com.example", update.getDataString());
	}

	private static AlertDialog latest()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		GameDriver.idle(10);
	}
}
