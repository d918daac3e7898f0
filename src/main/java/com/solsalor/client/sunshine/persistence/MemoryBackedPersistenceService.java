/*
 * Maps four fixed string ids onto typed values in an IMemory: find reads them and persist writes
 * them, then flushes the store. The module argument and find's entityClass are never consulted.
 * Three ids hold strings and one holds a transcodable hash map, each under its own memory key. A
 * value written by persist is read back by find under the same id, so the id strings in both
 * methods must stay in step.
 */
package com.solsalor.client.sunshine.persistence;

import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.util.StringUtil;

/**
 * A {@link PersistenceService} implementation that retrieves and persists values via an {@link IMemory}.
 */
@Deprecated
public class MemoryBackedPersistenceService implements PersistenceService {

    /**
     * Shared by find and persist; persist writes into it and then flushes it with persist().
     */
    private final IMemory memory;

    public MemoryBackedPersistenceService(IMemory memory) {
        this.memory = memory;
    }

    /**
     * Returns null for an unknown id, and also for a string id whose stored value is empty, since
     * the empty StringValue default stands in when nothing is stored. The result is cast to T
     * unchecked, so a mismatched entityClass surfaces as a ClassCastException at the caller.
     */
    public <T> T find(String module, Class<T> entityClass, String id) {
        if ("userLang".equals(id)) {
            String languageCode = memory.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE, StringValue.EMPTY).getValue();
            if (!StringUtil.isEmpty(languageCode)) {
                return (T) languageCode;
            }
        } else if ("lastLocaleLang".equals(id)) {
            String lastLocaleLang = memory.getStringValue(IId.STRING_VALUE_LAST_LOCALE_LANG, StringValue.EMPTY).getValue();
            if (!StringUtil.isEmpty(lastLocaleLang)) {
                return (T) lastLocaleLang;
            }
        } else if ("currentSamsungPurchase".equals(id)) {
            String lastLocaleLang = memory.getStringValue(IId.STRING_VALUE_CURRENT_PURCHASE, StringValue.EMPTY)
                    .getValue();
            if (!StringUtil.isEmpty(lastLocaleLang)) {
                return (T) lastLocaleLang;
            }
        } else if ("successfulSamsungPurchases".equals(id)) {
            // Unlike the string branches, this one has no emptiness check: it passes a default
            // wrapping TranscodableHashMap.EMPTY and returns whatever memory gives back.
            TranscodableHashMapValue successfulPurchases = memory
                    .getTranscodableHashMapValue(
                            IId.STRING_VALUE_SUCCESSFUL_PURCHASES,
                            new TranscodableHashMapValue(IId.STRING_VALUE_SUCCESSFUL_PURCHASES, TranscodableHashMap.EMPTY));

            return (T) successfulPurchases;
        }

        return null;
    }

    /**
     * The entity must be a String for the three string ids and a TranscodableHashMap for the
     * purchases id, or the cast throws a ClassCastException that is not caught here. Unknown ids
     * write nothing but still reach memory.persist().
     */
    public void persist(String module, String id, Object entity) {
        try {
            if ("userLang".equals(id)) {
                memory.set(new StringValue(IId.STRING_VALUE_LANGUAGE_CODE, (String) entity));
            } else if ("lastLocaleLang".equals(id)) {
                memory.set(new StringValue(IId.STRING_VALUE_LAST_LOCALE_LANG, (String) entity));
            } else if ("currentSamsungPurchase".equals(id)) {
                memory.set(new StringValue(IId.STRING_VALUE_CURRENT_PURCHASE, (String) entity));
            } else if ("successfulSamsungPurchases".equals(id)) {
                memory.set(new TranscodableHashMapValue(IId.STRING_VALUE_SUCCESSFUL_PURCHASES,
                        (TranscodableHashMap) entity));
            }

            // Runs on every call; a PersistenceException is caught and dropped, so the method
            // returns normally even when the flush fails.
            memory.persist();
        } catch (PersistenceException pe) {
        }
    }

}
