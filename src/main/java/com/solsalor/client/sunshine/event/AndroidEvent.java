/*
 * Lists the lifecycle, back-navigation, orientation, locale and recreate events. Each event
 * carries a fixed string id, which it exposes through the Event interface.
 */
package com.solsalor.client.sunshine.event;

import com.solsalor.shared.sunshine.event.Event;

public enum AndroidEvent implements Event {

    /**
     * Most ids are the camel-case constant name, but BACK uses "back" and LOCALE_CHANGED has no
     * "on" prefix.
     */
    ON_START("onStart"),

    ON_RESTART("onRestart"),

    ON_RESUME("onResume"),

    ON_PAUSE("onPause"),

    ON_STOP("onStop"),

    ON_DESTROY("onDestroy"),

    BACK("back"),

    ORIENTATION_CHANGED("onOrientationChanged"),

    LOCALE_CHANGED("localeChanged"),

    ON_RECREATE("onRecreate");

    private String id;

	private AndroidEvent(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

}
