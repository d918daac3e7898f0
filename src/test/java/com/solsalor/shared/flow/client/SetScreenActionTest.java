package com.solsalor.shared.flow.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen built with SetScreenAction's builder, in the current and in the legacy protocol. */
@RunWith(RobolectricTestRunner.class)
public class SetScreenActionTest {

    private static final Integer CONTENT = 0x00010050;

    private static SetScreenAction.Builder.ViewStep tripleScreen() {
        return SetScreenAction.Builder.newBuilder().dontReload().tripleLayout().header().withExit().withMyAccount()
                .footer().empty().content().addView(CONTENT).withAnimation(5);
    }

    @Test
    public void screenIsBuiltInTheCurrentForm() throws Exception {
        SetScreenAction screen = tripleScreen().build();
        screen.acceptContext(new Context(ProductVersion.CURRENT, ProductType.ANDROID));
        Map<Integer, Integer> views = new LinkedHashMap<Integer, Integer>();
        views.put(IId.VIEW_CONTAINER_1, IId.VIEW_TOP_EXIT_AND_MY_ACCOUNT_BUTTON);
        views.put(IId.VIEW_CONTAINER_2, CONTENT);
        views.put(IId.VIEW_CONTAINER_3, IId.VIEW_FOOTER);
        assertEquals(views, screen.getViews());
        assertEquals(IId.LAYOUT_TRIPLE, screen.getLayout());

        String url = screen.toActionUrl();
        assertEquals("action://" + IId.ACTION_SET_SCREEN + "$", url.substring(0, url.indexOf('$') + 1));
        Map<String, String> parameters = new HashMap<String, String>();
        for (String parameter : url.substring(url.indexOf('$') + 1).split("&")) {
            parameters.put(parameter.split("=")[0], parameter.split("=")[1]);
        }
        SetScreenAction fromUrl = new SetScreenAction(parameters);
        assertEquals(views, fromUrl.getViews());
        assertEquals(screen.getAnimations(), fromUrl.getAnimations());
        assertEquals(SetScreenAction.TRANSITION_NOT_DEFINED, fromUrl.getTransition());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        screen.encode(new DataOutputStream(bytes));
        SetScreenAction decoded = new SetScreenAction();
        decoded.decode(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(views, decoded.getViews());
        assertEquals(IId.LAYOUT_TRIPLE, decoded.getLayout());
    }

    @Test
    public void screenIsBuiltInTheLegacyForm() {
        List<IAction> actions = tripleScreen().buildForContext(new Context(ProductVersion.V_3_1_0, ProductType.ANDROID));
        assertEquals(4, actions.size());
        assertEquals(IId.LAYOUT_TRIPLE.intValue(), ((SetLayoutAction) actions.get(0)).layoutId);
        SetViewAction content = (SetViewAction) actions.get(2);
        assertEquals(IId.VIEW_CONTAINER_2, content.viewContainerId);
        assertEquals(CONTENT, content.viewId);
        assertEquals(IId.VIEW_FOOTER, ((SetViewAction) actions.get(3)).viewId);

        SetScreenAction screen = tripleScreen().build();
        screen.acceptContext(new Context(ProductVersion.V_3_1_0, ProductType.ANDROID));
        assertEquals("action://" + IId.ACTION_SET_LAYOUT + "$layoutId=" + IId.LAYOUT_TRIPLE
                + "," + IId.ACTION_SET_VIEW + "$viewContainerId=" + IId.VIEW_CONTAINER_1 + "&viewId=" + IId.VIEW_TOP_EXIT_AND_MY_ACCOUNT_BUTTON
                + "," + IId.ACTION_SET_VIEW + "$viewContainerId=" + IId.VIEW_CONTAINER_2 + "&viewId=" + CONTENT
                + "," + IId.ACTION_SET_VIEW + "$viewContainerId=" + IId.VIEW_CONTAINER_3 + "&viewId=" + IId.VIEW_FOOTER, screen.toActionUrl());
    }

    @Test
    public void headerFollowsItsButtons() {
        assertEquals(IId.VIEW_TOP_BACK_BUTTON_ONLY, SetScreenAction.Builder.newBuilder().dontReload().intelligentLayout().header().withBack()
                .withoutMyAccount().footer().empty().content().addBlankView().noAnimation().addView(CONTENT).noAnimation().build()
                .getViews().get(IId.VIEW_CONTAINER_1));
        assertEquals(IId.VIEW_TOP_BLANK, SetScreenAction.Builder.newBuilder().dontReload().tripleLayout().header().blank()
                .footer().empty().content().addView(CONTENT).noAnimation().build().getViews().get(IId.VIEW_CONTAINER_1));
    }

    @Test
    public void screenWithAnEmptyContainerIsRefused() {
        assertThrows(IllegalStateException.class, () -> SetScreenAction.Builder.newBuilder().fullReload().showProgressDialog()
                .intelligentLayout().header().withExit().withoutRightButton().footer().empty().content().addView(CONTENT).noAnimation().build());
    }
}
