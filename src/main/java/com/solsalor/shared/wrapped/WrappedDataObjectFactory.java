/*
 * Converts the skin-and-texts tree to and from nested JSON shaped as
 * {"skin":{"texts":{lang:{key:value}}}}, using the keys returned by WrappedSkin.name() and
 * WrappedTexts.name(). Serializing turns each language's list of texts into one JSON object for
 * that language. Parsing walks those objects back into lists added to a fresh WrappedTexts. Both
 * private helpers catch every throwable and pass it to rethrow, so JSON and null-pointer failures
 * reach callers unchanged.
 */
package com.solsalor.shared.wrapped;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Factory for converting {@link WrappedData} to and from JSON strings
 */
public class WrappedDataObjectFactory {

    /**
     * Get the {@link WrappedData} in a specific JSON format
     */
    public static String getJson(WrappedData wrappedData) throws Exception {
        JSONObject mainObject = new JSONObject();
        // Fails with a NullPointerException if the data has no skin or the skin has no texts.
        JSONObject skinObject = getSkin(wrappedData);
        mainObject.put(WrappedSkin.name(), skinObject);
        return mainObject.toString();
    }

    /**
     * Parse a JSON string to get a {@link WrappedData} object
     */
    public static WrappedData parseJson(String json) throws Exception {
        WrappedData data = new WrappedData();
        WrappedSkin skin = parseSkinJson(json);
        data.setSkin(skin);
        return data;
    }

    private static JSONObject getSkin(WrappedData wrappedData) {
        try {
            JSONObject skinObject = new JSONObject();
            JSONObject textsObject = new JSONObject();
            WrappedSkin skin = wrappedData.getSkin();
            WrappedTexts texts = skin.getTexts();
            skinObject.put(WrappedTexts.name(), textsObject);
            for (String lang : texts.getEntries().keySet()) {
                List<WrappedText> textForLang = texts.get(lang);
                JSONObject langObject = new JSONObject();
                textsObject.put(lang, langObject);
                for (WrappedText text : textForLang) {
                    // A repeated key within one language replaces the earlier value, so only the
                    // last text with that key is written.
                    langObject.put(text.getKey(), text.getValue());
                }
            }
            return skinObject;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static WrappedSkin parseSkinJson(String json) {
        try {
            WrappedSkin skin = new WrappedSkin();
            WrappedTexts textsHolder = new WrappedTexts();
            skin.setTexts(textsHolder);

            //get skin property
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws JSONException when a key is missing or is not an object, so
            // input lacking either level fails rather than giving empty texts.
            jsonObject = jsonObject.getJSONObject(WrappedSkin.name());

            //get texts property
            jsonObject = jsonObject.getJSONObject(WrappedTexts.name());

            //go through languages
            Iterator<String> langs = jsonObject.keys();
            while (langs.hasNext()) {
                String lang = langs.next();
                JSONObject jsonObjectLang = jsonObject.getJSONObject(lang);
                ArrayList<WrappedText> texts = new ArrayList<WrappedText>();
                // The empty list is registered before it is filled; WrappedTexts stores this same
                // list for a new language, so the additions below land in the stored list.
                textsHolder.add(lang, texts);
                Iterator<String> keys = jsonObjectLang.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObjectLang.getString(key);
                    texts.add(new WrappedText(key, value));
                }
            }
            return skin;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without having to declare checked exceptions
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate as it is; the RuntimeException
        // return type only lets callers write throw rethrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }

}
