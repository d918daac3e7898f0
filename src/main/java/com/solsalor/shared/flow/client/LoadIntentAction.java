/*
 * Carries one URL for the client to load as an intent, in two forms. On the stream the URL is
 * plain modified UTF-8. In the action URL form, toActionUrl appends it as the url parameter with
 * '&' and '?' escaped, and the map constructor undoes that escaping when the action is rebuilt
 * from its parameters. The nested helper handles both directions using a single escape character.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class LoadIntentAction extends BaseAction {

    private static final String KEY_URL = "url";

    /**
     * The helper holds no state, so one shared instance serves every action.
     */
    private static URLEscapeHelper ESCAPE_HELPER = new URLEscapeHelper();

    private String url;

    public LoadIntentAction() {
    }

    public LoadIntentAction(String url) {
        this.url = url;
    }

    /**
     * Expects the escaped form produced by toActionUrl; if the "url" key is missing, null reaches
     * unescapeUrl and url.length() throws NullPointerException.
     */
    public LoadIntentAction(Map<String, String> actionParameters) {
        this.url = ESCAPE_HELPER.unescapeUrl(actionParameters.get(KEY_URL));
    }

    @Override
    public final Integer getId() {
        return IId.ACTION_LOAD_INTENT;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_3_0;
    }

    @Override
    public String toActionUrl() {
        // For example, the url "a?b&c" becomes "url=a_qb_ac", appended after "$" to the base
        // action URL.
        return super.toActionUrl() + "$" + KEY_URL + "=" + ESCAPE_HELPER.escapeUrl(url);
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void encode(DataOutputStream stream) throws IOException {
        // The stream form carries the raw URL without escaping; only the action URL form is
        // escaped.
        stream.writeUTF(url);
    }

    @Override
    public void decode(DataInputStream stream) throws IOException {
        url = stream.readUTF();
    }

    /**
     * Helper used for escaping and unescaping URLs when used as an action parameter.
     * The chars "&" and "?" are replaced with "_" followed by "a" and "q" respectively.
     * The char "_" in the process is escaped as "__".
     */
    static class URLEscapeHelper {

        private static final char ESCAPE_CHARACTER = '_';
        private static final char QUESTION_MARK = '?';
        private static final char AMPERSAND = '&';
        private static final char QUESTION_MARK_SUBSTITUTE = 'q';
        private static final char AMPERSAND_SUBSTITUTE = 'a';

        /**
         * '_' is doubled so that a literal 'q' or 'a' after an underscore is not read back as an
         * escape; for example, "x_q" becomes "x__q", which unescapes to "x_q" and not "x?".
         */
        String escapeUrl(String url) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                final char c = url.charAt(i);
                switch (c) {
                    case ESCAPE_CHARACTER:
                        sb.append(ESCAPE_CHARACTER);
                        sb.append(c);
                        break;
                    case QUESTION_MARK:
                        sb.append(ESCAPE_CHARACTER);
                        sb.append(QUESTION_MARK_SUBSTITUTE);
                        break;
                    case AMPERSAND:
                        sb.append(ESCAPE_CHARACTER);
                        sb.append(AMPERSAND_SUBSTITUTE);
                        break;
                    default:
                        sb.append(c);
                }
            }
            return sb.toString();
        }

        String unescapeUrl(String url) {
            StringBuilder sb = new StringBuilder();
            // Set by one '_' and cleared when the next '_', 'q' or 'a' is turned into '_', '?' or
            // '&'; outside an escape, 'q' and 'a' are copied unchanged.
            boolean escape = false;
            for (int i = 0; i < url.length(); i++) {
                final char c = url.charAt(i);
                switch (c) {
                    case ESCAPE_CHARACTER:
                        if (escape) {
                            sb.append(c);
                            escape = false;
                        } else {
                            escape = true;
                        }
                        break;
                    case QUESTION_MARK_SUBSTITUTE:
                        if (escape) {
                            sb.append(QUESTION_MARK);
                            escape = false;
                        } else {
                            sb.append(c);
                        }
                        break;
                    case AMPERSAND_SUBSTITUTE:
                        if (escape) {
                            sb.append(AMPERSAND);
                            escape = false;
                        } else {
                            sb.append(c);
                        }
                        break;
                    default:
                        sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
