/*
 * State that shows the free-gift screen in either a customized or a default variant. exec first
 * checks the module skin for three gift images and stores the result in a field, then hands over
 * to ShowScreenState. getScreenIdentifier reads that field, so the field has to be set before the
 * superclass asks for the identifier.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.promotion.inappitem.ui.InAppItemPromotionScreen;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

public class ShowGiftScreenState extends ShowScreenState {
    /**
     * False until the first exec, then recomputed on every exec from that call's skin.
     */
    private boolean customized;

    private boolean isImageSet(Image image) {
        // Compares references with the Image.EMPTY sentinel instead of using equals.
        return Image.EMPTY != image;
    }

    private boolean hasCustomSkin(Skin skin) {
        // All three named images must be set; if any one of them is Image.EMPTY, the default
        // FREE_GIFT screen is used.
        return isImageSet(skin.getImage("giftScreenBackground"))
                && isImageSet(skin.getImage("giftDialogBackground"))
                && isImageSet(skin.getImage("giftButtonBackground"));
    }

    /* (non-Javadoc)
    * @see com.solsalor.client.sunshine.state.State#exec(android.app.Activity, com.solsalor.client.sunshine.Session, com.solsalor.client.sunshine.module.ClientModuleConfig, com.solsalor.client.sunshine.event.EventListener, java.lang.Object[])
    */
    @Override
    public void exec(Activity parentActivity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener, Object... params) {
        Skin skin = moduleConfig.getSkin();
        // Runs before super.exec so that getScreenIdentifier sees this skin's result and not a
        // value left from an earlier exec.
        customized = hasCustomSkin(skin);
        super.exec(parentActivity, session, moduleConfig, eventListener, params);
    }

    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.state.ShowScreenState#getScreenIdentifier()
     */
    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return customized
                ? InAppItemPromotionScreen.CUSTOMIZED_FREE_GIFT
                : InAppItemPromotionScreen.FREE_GIFT;
    }
}
