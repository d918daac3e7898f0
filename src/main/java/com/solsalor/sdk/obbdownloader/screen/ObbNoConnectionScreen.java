package com.solsalor.sdk.obbdownloader.screen;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.obbdownloader.flow.ObbEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Says that the server could not be reached; the button fires OK.
 */
public class ObbNoConnectionScreen implements FlexionScreen {

	@Override
	public ScreenIdentifier getIdentifier() {
		return ScreenIdentifierConstants.NO_CONNECTION;
	}

	@Override
	public View getView(Activity activity, ClientModuleConfig config, EventListener listener,
			ResolutionHandler resolutionHandler, Object... parameters) {
		// As on the download screen, the orange theme stands in for a missing skin.
		Skin skin = config.getSkin();
		if (skin == null) {
			skin = SkinProvider.getInstance().getSkin(SkinTheme.ORANGE);
		}
		return FlexionDialogBuilder.newBuilder(activity, skin, resolutionHandler)
			.header()
			.body()
			.withText(skin.getText(ObbKeys.OPERATOR_CONNECTION_FAIL_TEXT))
			.footer()
			.withRightButton(skin.getText(ObbKeys.OPERATOR_OK_BUTTON_TEXT), new TriggerEventCommand(listener, ObbEvent.OK))
			.build();
	}
}
