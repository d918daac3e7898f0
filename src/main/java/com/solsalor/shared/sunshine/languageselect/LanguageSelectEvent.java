/*
 * Lists the language-selection events as Event constants, each bound to a string id; fromId maps
 * an id back to its constant, so ids must stay distinct.
 */
package com.solsalor.shared.sunshine.languageselect;

import com.solsalor.shared.sunshine.event.Event;

public enum LanguageSelectEvent implements Event {
    
    USE_CURRENT("useCurrent"),
    SKIP_SELECT("skipSelect"),
    SELECT_SUPPORTED("select"),
    LANGUAGE_SELECTED("languageSelected"),
    UPDATE_FAILED("updateFailed"),
    UPDATE_SUCCESS("updateSuccess"),
    ACKNOWLEDGE_UPDATE_FAIL("acknowledgeUpdateFail"),
    LANGUAGE_SET("languageSet");

    private String id;

    private LanguageSelectEvent(String id) {
        this.id = id;
    }

    /**
     * Scans values() in declaration order and compares with equals, so matching is case-sensitive;
     * a null or unmatched id throws IllegalArgumentException.
     */
    public static LanguageSelectEvent fromId(String id) {
        for (LanguageSelectEvent languageSelectEvent : values()) {
            if (languageSelectEvent.id.equals(id)) {
                return languageSelectEvent;
            }
        }
        throw new IllegalArgumentException("No LanguageSelectEvent exists with id '" + id + "'");
    }

    @Override
    public String getId() {
        return id;
    }
}
