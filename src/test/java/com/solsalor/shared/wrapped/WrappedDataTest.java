package com.solsalor.shared.wrapped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wrapped skin texts to and from JSON. */
@RunWith(RobolectricTestRunner.class)
public class WrappedDataTest {

    @Test
    public void skinTextsGoToJsonAndBack() throws Exception {
        WrappedTexts texts = new WrappedTexts();
        texts.add("en", Arrays.asList(new WrappedText("exitStr", "Exit")));
        texts.add("fi", Arrays.asList(new WrappedText("exitStr", "Poistu"), new WrappedText("loadingMsg", "Ladataan")));
        WrappedSkin skin = new WrappedSkin();
        skin.setTexts(texts);
        WrappedData data = new WrappedData();
        data.setSkin(skin);

        String json = WrappedDataObjectFactory.getJson(data);
        assertEquals("{\"skin\":{\"texts\":{\"en\":{\"exitStr\":\"Exit\"},\"fi\":{\"exitStr\":\"Poistu\",\"loadingMsg\":\"Ladataan\"}}}}", json);

        WrappedTexts back = WrappedDataObjectFactory.parseJson(json).getSkin().getTexts();
        assertEquals(Arrays.asList("en", "fi"), Arrays.asList(back.getEntries().keySet().toArray()));
        List<WrappedText> finnish = back.get("fi");
        assertEquals(2, finnish.size());
        assertEquals("loadingMsg", finnish.get(1).getKey());
        assertEquals("Ladataan", finnish.get(1).getValue());
    }

    @Test
    public void jsonWithoutSkinIsRefused() {
        assertThrows(JSONException.class, () -> WrappedDataObjectFactory.parseJson("{\"texts\":{}}"));
    }
}
