/*
 * Keeps the client's key-value state as areas of memorisables keyed by integer ids, and stores it
 * as one encrypted file in private storage. Ids carry bit fields: the 0xFF0000 bits pick the area,
 * the 0xFF00 bits an index, and the 0x10000000 bit marks a value volatile, held in memory but
 * stripped before each save. read loads the private file, or on first run or failure the encrypted
 * asset, which is then rewritten under the device key. Lookups translate ids through registered
 * indexers, and saveState/restoreState carry a fixed set of values across Android state saves.
 */
package com.solsalor.client.core;

import android.os.Bundle;

import com.solsalor.client.DebugMode;
import com.solsalor.client.IStateSavable;
import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.ISequence;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.core.encryption.Encryptor;
import com.solsalor.shared.core.type.BooleanValue;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.core.util.MemoryUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Memory implements IMemory, IStateSavable
{
	/**
	 * Bundle key under which saveState writes and restoreState reads the serialised values.
	 */
	static final String BUNDLE_BYTE_ARRAY_VOLATILES = "BBA_V";
	
	private static final String FILE_NAME_MEMORY = "memory";

	/**
	 * Area id to (id to value); null until read or initialise runs, and getArea and clearVolatiles
	 * treat null as empty.
	 */
	private Map<Integer, Map<Integer, IMemorisable>> MEMORY;
	private final MemorisableConverter memorisableConverter;
	private final IFileService fileService;

	private final String TAG = "FlexionACS-" + Memory.class.getSimpleName();
	/**
	 * Ids with the 0x10000000 bit, collected by introduceIdInternal; their values are removed from
	 * any map before it is saved.
	 */
	private final Set<Integer> VOLATILE_IDS = new HashSet<Integer>();
	/**
	 * Maps a bare id, index bits cleared, to the key of the IndexerValue that selects its current
	 * index.
	 */
	private final HashMap<Integer, Integer> INDEXERS = new HashMap<Integer, Integer>(); 
	
	private final Encryptor encryptor;
	private final String uniqueDeviceId;
	private final String packageName;

	public Memory(Encryptor encryptor, MemorisableConverter memorisableConverter, IFileService fileService, String packageName, String uniqueDeviceId)
	{
		this.memorisableConverter = memorisableConverter;
		this.fileService = fileService;
		this.packageName = packageName;
		this.uniqueDeviceId = uniqueDeviceId;
		this.encryptor = encryptor;

		initIds();
	}

	private void initIds()
	{
		// Registers every static id declared on IId, reading each field reflectively with a null
		// instance.
		for (Field field:IId.class.getDeclaredFields())
		{
			try
			{
				Integer id = (Integer)field.get(null);
				
				// Skips 0xFF00 itself and ids with no bits below the top nibble, such as 0 or
				// 0x10000000.
				if (id != 0xFF00 && (id & (~0xF0000000)) > 0)
				{
					introduceIdInternal(id);
				}
			}
			catch (IllegalAccessException iae)
			{
				// Not interested in not accessible fields.
			}
		}
	}

	void initialise()
	{
		MEMORY = new HashMap<Integer, Map<Integer,IMemorisable>>();
	}

	/**
	 * Loads only on first use; later calls keep the in-memory state, including changes not yet
	 * persisted.
	 */
	@Override
	synchronized public void readIfNecessary() throws PersistenceException
	{
		if (MEMORY == null)
		{
			read();
		}
	}

	/**
	 * Prefers the private file; if it is missing or cannot be read, decrypted or parsed, the asset
	 * copy is loaded instead, and a failure there propagates.
	 */
	@Override
	synchronized public void read() throws PersistenceException
	{
		boolean dynamicMemoryFilePresent = fileService.doesFileExist(FILE_NAME_MEMORY);
		if (dynamicMemoryFilePresent)
		{
			try
			{
				readMemoryFromPrivateStorage();
			}
			catch (PersistenceException e)
			{
				readMemoryFromAssets();
			}
		}
		else
		{
			readMemoryFromAssets();
		}

		if (DebugMode.isOn())
		{
			for (Integer key : MEMORY.keySet())
			{
				Map<Integer,IMemorisable> entry = MEMORY.get(key);
				TreeSet<Integer> keySet = new TreeSet<Integer>(entry.keySet());

				for (Integer k : keySet) {
					if (k.intValue() == IId.STRING_VALUE_FLEXION_KEY.intValue()) {
					}
				}
			}
		}
	}

	private void readMemoryFromAssets() throws PersistenceException
	{
		// The asset key depends on the package name alone, while the client key also takes the
		// device id.
		String key = encryptor.getServerKey(packageName);

		try
		{
			byte[] memoryBytes = fileService.readFromAssetFile(FILE_NAME_MEMORY);

			MEMORY = decrypt(memoryBytes, key);

			// Rewrites the asset content at once under the client key so the next read finds a
			// private file; the flag is set after this write, so it stays in memory only until the
			// next persist.
			persistInternal(packageName, MEMORY);

			set(new BooleanValue(IId.BOOLEAN_VALUE_DYNAMIC_MEMORY_WAS_NOT_PRESENT_AT_STARTUP, true));
		}
		catch (Exception e)
		{
			throw new PersistenceException("Error during reading memory!", e);
		}
	}

	private void readMemoryFromPrivateStorage() throws PersistenceException
	{
		String key = encryptor.getClientKey(uniqueDeviceId, packageName);

		// Volatile values already in memory are lifted out before the map is replaced and put back
		// after, so a reload keeps them; on the first read MEMORY is null and the set is empty.
		Set<IMemorisable> volatiles = removeVolatiles(MEMORY);

		try
		{
			MEMORY = decrypt(fileService.readFromFile(FILE_NAME_MEMORY), key);
		}
		catch (Exception e)
		{
			throw new PersistenceException("Error during reading memory!", e);
		}

		set(volatiles);
	}

	@Override
	synchronized public void persist() throws PersistenceException
	{
		// Copies both map levels so stripping volatiles leaves the live map intact; the values
		// themselves are shared.
		Map<Integer, Map<Integer, IMemorisable>> memoryCopy = new HashMap<Integer, Map<Integer,IMemorisable>>(MEMORY.size());

		for (Map.Entry<Integer, Map<Integer, IMemorisable>> areaEntry:MEMORY.entrySet())
		{
			Map<Integer, IMemorisable> area = areaEntry.getValue();
			Map<Integer, IMemorisable> areaCopy = new HashMap<Integer, IMemorisable>(area.size());

			for (Map.Entry<Integer, IMemorisable> e:area.entrySet()) {
				areaCopy.put(e.getKey(), e.getValue());
			}

			memoryCopy.put(areaEntry.getKey(), areaCopy);
		}

		removeVolatiles(memoryCopy);

		try
		{
			persistInternal(packageName, memoryCopy);
		}
		catch (Exception e)
		{
			throw new PersistenceException("Error during persisting memory!", e);
		}
	}

	@Override
	synchronized public void clearVolatiles()
	{
		if (MEMORY != null)
		{
			for (Integer id:VOLATILE_IDS)
			{
				Map<Integer, IMemorisable> area = MEMORY.get(getAreaId(id));

				if (area != null)
				{
					area.remove(id);
				}
			}
		}
	}

	@Override
	public void introduceId(Integer id)
	{
		introduceIdInternal(id);
	}

	@Override
	public void set(IMemorisable memorisable)
	{
		// The value is stored under its id exactly as given, with no indexer translation, so an
		// indexed entry must already carry its index bits; MEMORY must be loaded or initialised
		// first.
		Integer id = memorisable.getId();
		Integer areaId = getAreaId(id);
		Map<Integer, IMemorisable> area = getArea(areaId);

		if (area == null)
		{
			area = new HashMap<Integer, IMemorisable>();
			MEMORY.put(areaId, area);
		}

		area.put(id, memorisable);
	}

	@Override
	public BooleanValue getBooleanValue(Integer id)
	{
		return (BooleanValue)get(id);
	}

	@Override
	public BooleanValue getBooleanValue(Integer id, BooleanValue defaultValue)
	{
		return get(id, defaultValue);
	}

	@Override
	public IntegerValue getIntegerValue(Integer id)
	{
		return (IntegerValue)get(id);
	}

	@Override
	public IndexerValue getIndexerValue(Integer id)
	{
		return (IndexerValue)get(id);
	}

	@Override
	public IndexerValue getIndexerValue(Integer id, IndexerValue defaultValue)
	{
		return get(id, defaultValue);
	}

	@Override
	public IntegerValue getIntegerValue(Integer id, IntegerValue defaultValue)
	{
		return get(id, defaultValue);
	}

	@Override
	public LongValue getLongValue(Integer id) {
		return (LongValue)get(id);
	}

	@Override
	public LongValue getLongValue(Integer id, LongValue defaultValue) {
		return get(id, defaultValue);
	}

	@Override
	public StringValue getStringValue(Integer id)
	{
		return (StringValue)get(id);
	}

	@Override
	public StringValue getStringValue(Integer id, StringValue defaultValue)
	{
		return get(id, defaultValue);
	}

	@Override
	public TranscodableHashMapValue getTranscodableHashMapValue(Integer id, TranscodableHashMapValue defaultValue)
	{
		return get(id, defaultValue);
	}

	@Override
	public ISequence getSequence(Integer id)
	{
		return (ISequence)get(id);
	}

	/**
	 * Returns all IMemorisable objects of all areas.
	 */
	@Override
	public Set<IMemorisable> getAll()
	{
		Set<IMemorisable> ids = new HashSet<IMemorisable>();

		for (Map.Entry<Integer, Map<Integer, IMemorisable>> areas:MEMORY.entrySet())
		{
			for (IMemorisable memorisable:areas.getValue().values())
			{
				ids.add(memorisable);
			}
		}

		return ids;
	}

	private void introduceIdInternal(Integer id)
	{		
		// Example: id 0x10020300 has the volatile bit, so it joins VOLATILE_IDS.
		if ((id & 0x10000000) != 0)
		{
			VOLATILE_IDS.add(id);
		}

		// Continuing, index byte 0x0300 becomes indexer key (0x03) | 0xFF0000 = 0xFF0003, stored
		// under bare id 0x10020000.
		int indexerId = id & 0xFF00;
		
		if (indexerId > 0)
		{
			indexerId = (indexerId >> 8) | 0xFF0000;
			
			INDEXERS.put(toBare(id) & (~0xFF00), indexerId);
		}
	}

	private void persistInternal(String packageName, Map<Integer, Map<Integer, IMemorisable>> memory) throws IOException, GeneralSecurityException
	{
		String key = encryptor.getClientKey(uniqueDeviceId, packageName);
		// Always encrypts with the client key for this device and package, whichever key the data
		// was read with.
		byte[] encryptedBytes = encryptor.encrypt(key, MemoryUtil.toByteArray(memory));

		fileService.saveToFile(encryptedBytes, FILE_NAME_MEMORY);
	}

	private Map<Integer, Map<Integer, IMemorisable>> decrypt(byte[] bytes, String key) throws Exception
	{
		byte[] decryptedBytes = encryptor.decrypt(key, bytes);

		return MemoryUtil.toMemory(decryptedBytes);
	}

	private Set<IMemorisable> removeVolatiles(Map<Integer, Map<Integer, IMemorisable>> memory)
	{
		// Removes the volatile values from the given map in place and returns them; a null map
		// yields an empty set.
		Set<IMemorisable> volatiles = new HashSet<IMemorisable>(VOLATILE_IDS.size());

		if (memory != null)
		{
			for(Integer id : VOLATILE_IDS)
			{
				Map<Integer, IMemorisable> area = memory.get(getAreaId(id));

				if (area != null)
				{
					IMemorisable memorisable = area.remove(id);

					if (memorisable != null)
					{
						volatiles.add(memorisable);
					}
				}
			}
		}

		return volatiles;
	}

	private void set(Set<IMemorisable> memorisables)
	{
		for (IMemorisable memorisable:memorisables) {
			set(memorisable);
		}
	}
	
	public <I extends IMemorisable> I get(Integer id, I defaultValue)
	{
		// The cast is unchecked, so a stored value of another type fails at the caller's typed
		// assignment rather than here.
		I memorisable = (I)get(id);
		
		if (memorisable == null)
		{
			memorisable = defaultValue;
		}

		return memorisable;
	}

	@Override
	public IMemorisable get(Integer id)
	{
		// The area comes from the raw id; the key within the area is the id after indexer
		// translation.
		return get(getAreaId(id), toIndexed(id));
	}

	public IMemorisable get(Integer areaId, Integer id)
	{
		IMemorisable memorisable = null;

		Map<Integer, IMemorisable> area = getArea(areaId);

		if (area != null)
		{
			memorisable = area.get(id);
		}

		return memorisable;
	}
	
	public static final Integer toBare(int id)
	{
		return (~0xFF00) & id;
	}
	
	private final Integer toIndexed(int id)
	{
		// Example: with INDEXERS mapping 0x10020000 to 0xFF0003, id 0x10020500 looks up the
		// IndexerValue in area 0xFF0000 under key 0x10FF0003; if it holds 2 the result is
		// 0x10020200, if absent the bare 0x10020000. Ids without an indexer come back unchanged.
		int bareId = toBare(id);
		Integer indexerId = INDEXERS.get(bareId);
		
		if (indexerId != null)
		{
			IndexerValue indexerValue = (IndexerValue)get(
					0xFF0000,
					indexerId | 0x10000000);

			if (indexerValue != null)
			{
				id = toIndexed(bareId, indexerValue.getValue());
			}
			else
			{
				id = bareId;
			}
		}
		
		return id;
	}
	
	public final Integer toIndexed(Integer bareId, int index)
	{
		// The index lands in the 0xFF00 bits, so it must stay within 0 to 255 or it spills into
		// the area bits.
		return bareId | (index << 8);
	}
	
	public final Integer getAreaId(int id)
	{
		// Example: 0x10020300 gives area 0x020000; volatile and index bits are dropped.
		return (id & 0xFF0000);
	}

	public final Map<Integer, IMemorisable> getArea(Integer areaId)
	{
		return MEMORY != null? MEMORY.get(areaId) : null;
	}

	@Override
	synchronized public void saveState(Bundle outState)
	{
		// Each value falls back to a constant default, so a value never set is still written.
		Set<IMemorisable> memorisables = new HashSet<IMemorisable>();

		memorisables.add(getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO));
		memorisables.add(getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY));
		memorisables.add(getBooleanValue(IId.BOOLEAN_VALUE_INIT_DONE, BooleanValue.FALSE));
		memorisables.add(getBooleanValue(IId.BOOLEAN_VALUE_HAS_ACCESS, BooleanValue.FALSE));
		memorisables.add(getBooleanValue(IId.BOOLEAN_VALUE_IS_AFTER_FREE_TRIAL, BooleanValue.FALSE));
		memorisables.add(getIntegerValue(IId.INT_VALUE_FREE_TRIAL_SECONDS, IntegerValue.ZERO));
		memorisables.add(getIntegerValue(IId.INT_VALUE_OFFLINE_RETRIES, IntegerValue.ZERO));

		try {
			// On any failure the bundle is left without this key.
			outState.putByteArray(BUNDLE_BYTE_ARRAY_VOLATILES, memorisableConverter.toByteArray(memorisables));
		} catch (Exception e) {
			// State saving is best effort.
		}
	}

	@Override
	synchronized public void restoreState(Bundle inState)
	{
		try
		{
			// A missing key or unreadable bytes fail before any value is set, and the exception is
			// swallowed.
			Set<IMemorisable> memorisables = memorisableConverter.toMemorisables(inState.getByteArray(BUNDLE_BYTE_ARRAY_VOLATILES));

			for (IMemorisable memorisable:memorisables)
			{
				set(memorisable);
			}
		}
		catch (Exception e)
		{
			// State restoring is best effort.
		}
	}
}
