/*
 * Contract for a store of IMemorisable entries keyed by Integer ids, with typed getters and
 * persistence operations. Most typed getters come in pairs, one of which also takes a default
 * value of the same wrapper type. Implementations decide how ids map to stored values and when
 * reading or persisting happens.
 */
package com.solsalor.shared.core;

import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.ISequence;
import com.solsalor.shared.core.type.BooleanValue;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.type.TranscodableHashMapValue;

import java.util.Set;

public interface IMemory {

    /**
     * Only persist, read and readIfNecessary declare PersistenceException; the other methods
     * declare no checked exceptions.
     */
    void persist() throws PersistenceException;
    
    void read() throws PersistenceException;
    
    void readIfNecessary() throws PersistenceException;
    
    void clearVolatiles();

    void introduceId(Integer memorisableId);
    
    void set(IMemorisable memorisable);

    Set<IMemorisable> getAll();

    StringValue getStringValue(Integer memorisableId);

    StringValue getStringValue(Integer memorisableId, StringValue defaultValue);

    IntegerValue getIntegerValue(Integer memorisableId);

    IntegerValue getIntegerValue(Integer memorisableId, IntegerValue defaultValue);
    
    LongValue getLongValue(Integer memorisableId);

    LongValue getLongValue(Integer memorisableId, LongValue defaultValue);
    
    BooleanValue getBooleanValue(Integer memorisableId);

    BooleanValue getBooleanValue(Integer memorisableId, BooleanValue defaultValue);

    IndexerValue getIndexerValue(Integer memorisableId);

    IndexerValue getIndexerValue(Integer memorisableId, IndexerValue defaultValue);
    
    /**
     * Unlike the other typed getters, this one exists only in the form that takes a default value.
     */
    TranscodableHashMapValue getTranscodableHashMapValue(Integer memorisableId, TranscodableHashMapValue defaultValue);
    
    /**
     * getSequence and get have no default-value variant.
     */
    ISequence getSequence(Integer memorisableId);

    IMemorisable get(Integer memorisableId);
}
