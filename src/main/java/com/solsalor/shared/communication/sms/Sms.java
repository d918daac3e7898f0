/*
 * Base for text messages of the form 'keywords params', with the params joined by '-'. parseText
 * splits incoming text at its last space, keeps the left side as keywords and passes the
 * '-'-separated right side to the subclass's setParams. toText reverses this using the subclass's
 * getParams. Keywords are the only state held here, set either by parseText or by setKeywords.
 */
package com.solsalor.shared.communication.sms;

public abstract class Sms {

    private static String PARAM_DELIMITER = "-";
    private static String KEYWORD_PARAM_DELIMITER = " ";
    private String keywords;

    public final void parseText(String messageText) throws InvalidContentFormatException {

        // Null text is ignored, so the keywords and the subclass fields stay as they were.
        if (messageText != null) {
            // Splitting at the last space lets keywords contain spaces: 'BUY NOW 1-2' gives
            // keywords 'BUY NOW' and params '1-2'.
            int indexKeywordParamSplit = messageText.lastIndexOf(KEYWORD_PARAM_DELIMITER);

            String paramsText;
            // TODO what if there are more than one 'seperators' found?
            if (indexKeywordParamSplit != -1) {
                keywords = messageText.substring(0, indexKeywordParamSplit).trim();
                // The substring starts at the space itself, so trim is what removes it.
                paramsText = messageText.substring(indexKeywordParamSplit).trim();
            } else {
                // TODO what if namely only the keyword was found?
                keywords = "";
                paramsText = messageText.trim();
            }

            try {
                String[] params = paramsText.split(PARAM_DELIMITER);
                setParams(params);
            } catch (Exception e) {
                throw new InvalidContentFormatException(e);
            }
        }
    }

    public final String toText() throws Exception {
        return getKeywords() + KEYWORD_PARAM_DELIMITER + buildText(getParams(), PARAM_DELIMITER);
    }

    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String keywords) {
        this.keywords = keywords != null ? keywords.trim() : null;
    }

    private static String buildText(String[] values, String delimiter) {
        StringBuilder text = new StringBuilder();

        if (values != null && delimiter != null) {
            int valueSize = values.length;

            // A delimiter follows every value but the last: ['a','b','c'] gives 'a-b-c', and an
            // empty array gives ''.
            for (int i = 0; i < valueSize - 1; i++) {
                text.append(values[i]).append(delimiter);
            }

            if (valueSize > 0) {
                text.append(values[valueSize - 1]);
            }
        }

        return text.toString();
    }

    @Override
    public String toString() {
        String s;

        try {
            s = toText();
        } catch (Exception e) {
            e.printStackTrace();
            s = super.toString();
        }

        return s;
    }

    protected abstract String[] getParams() throws Exception;

    protected abstract void setParams(String[] params) throws Exception;
}
