package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bda.controller.Controller;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowLog;

/** Keys, touches, gamepad axes, controllers and the soft keyboard reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	@Test
	public void keysGoToTheEngineAndSystemKeysStayWithTheSystem()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		assertTrue(GameDriver.saw("native_keyEvent(96, true, false, 0)"));

		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(GameDriver.saw("native_keyEvent(24"));
	}

	@Test
	public void everyPointerOfATouchReachesTheEngineUnderItsId()
	{
		View view = GameDriver.launch().get().mView.getSurfaceView();
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 10));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 10, 300, 30));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 120, 10, 300, 50));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 120, 10, 300, 50));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400, 120, 10));

		List<String> touches = new ArrayList<String>();
		for (String line : GameDriver.engine())
			if (line.startsWith("native_touchEvent")) touches.add(line.replaceAll("native_touchEvent\\((\\d+), \\d+, (\\d+), .*", "$1 $2"));
		// began 0, began 1, moved 0, moved 1, ended 1, ended 0
		assertEquals("[0 0, 0 1, 1 0, 1 1, 2 1, 2 0]", touches.toString());
		assertTrue(GameDriver.saw("native_touchEvent(1, 200, 0, 120.0, 10.0, 100.0, 0.0)"));
	}

	@Test
	public void touchesAndKeysDoNotReachTheEngineWhileItHasTurnedInputOff()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		MortarGameView view = (MortarGameView) activity.mView.getSurfaceView();
		view.SetInputEnabled(false);
		try
		{
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 10));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
			assertFalse(GameDriver.saw("native_touchEvent"));
			assertFalse(GameDriver.saw("native_keyEvent"));
		}
		finally
		{
			view.SetInputEnabled(true);
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 10));
		assertTrue(GameDriver.saw("native_touchEvent(0,"));
	}

	@Test
	public void gamepadAxesReachTheEngineOnFourChannels()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_LTRIGGER, 0.25f);
		coords.setAxisValue(MotionEvent.AXIS_GAS, 0.75f);
		coords.setAxisValue(MotionEvent.AXIS_X, 0.3f);
		coords.setAxisValue(MotionEvent.AXIS_HAT_X, -1.0f);
		coords.setAxisValue(MotionEvent.AXIS_RZ, 0.5f);
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);

		activity.dispatchGenericMotionEvent(event);

		assertTrue(GameDriver.saw("native_motionEvent(7, 0, 0.250, 0.000)"));
		assertTrue(GameDriver.saw("native_motionEvent(7, 1, 0.750, 0.000)"));
		assertTrue(GameDriver.saw("native_motionEvent(7, 2, -1.000, 0.000)"));
		assertTrue(GameDriver.saw("native_motionEvent(7, 3, 0.000, 0.500)"));
	}

	@Test
	public void gamepadsAreAttachedAndDetachedButOtherDevicesAreNot()
	{
		InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
		shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(12).setName("Pad")
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(13).setName("Keys")
				.setSources(InputDevice.SOURCE_KEYBOARD).build());

		MortarGameActivity activity = GameDriver.launch().get();
		assertTrue(GameDriver.saw("native_onGameControllerAttach(12, Pad)"));
		assertFalse(GameDriver.saw("native_onGameControllerAttach(13"));

		activity.mAndroidGameControllerManager.onInputDeviceRemoved(12);
		assertTrue(GameDriver.saw("native_onGameControllerDetach(12)"));
	}

	@Test
	public void aMogaControllerReachesTheEngineUnderItsOwnDeviceId()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		Controller controller = Controller.getInstance(activity);
		controller.connect(true);
		GameDriver.idle(10);
		controller.press(com.bda.controller.KeyEvent.KEYCODE_BUTTON_A, com.bda.controller.KeyEvent.ACTION_DOWN);
		controller.move(com.bda.controller.MotionEvent.AXIS_X, 0.5f);
		controller.disconnect();
		GameDriver.idle(10);

		assertTrue(GameDriver.saw("native_onGameControllerAttach(666999, Moga Pro Controller)"));
		assertTrue(GameDriver.saw("native_keyEvent(96, true, false, 666999)"));
		assertTrue(GameDriver.saw("native_motionEvent(666999, 2, 0.500, 0.000)"));
		assertTrue(GameDriver.saw("native_onGameControllerDetach(666999)"));
	}

	@Test
	public void softKeyboardTextAndDoneReachTheEngine()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		SoftKeyboard.Show("ab");
		GameDriver.idle(10);
		ShadowLog.clear();
		FrameLayout container = activity.findViewById(R.id.MortarViewContainer);
		EditText field = (EditText) container.getChildAt(1);
		assertTrue(field.hasFocus());

		field.append("c");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertTrue(GameDriver.saw("native_keyboardUpdateText(abc, 0, 3, 3, 0)"));
		assertTrue(GameDriver.saw("native_keyboardProcessDone()"));
		assertFalse(field.hasFocus());
	}

	@Test
	public void backCancelsTheOpenKeyboardAndLaterKeysGoToTheGame()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		SoftKeyboard.Show("ab");
		GameDriver.idle(10);
		FrameLayout container = activity.findViewById(R.id.MortarViewContainer);
		EditText field = (EditText) container.getChildAt(1);

		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(GameDriver.saw("native_keyboardProcessCancelled()"));
		assertFalse(GameDriver.saw("native_keyEvent(4,"));
		assertFalse(field.hasFocus());

		press(activity, KeyEvent.KEYCODE_C);
		assertEquals("ab", field.getText().toString());
		assertTrue(GameDriver.saw("native_keyEvent(31, true"));
	}

	/** A key, down and up, as the window hands it on: to the focused view before the IME, then to the views and the activity. */
	private static void press(MortarGameActivity activity, int keyCode)
	{
		View window = activity.getWindow().getDecorView();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			if (!window.dispatchKeyEventPreIme(new KeyEvent(action, keyCode)))
				window.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	private static MotionEvent touch(int action, long time, float... xy)
	{
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
