/*
 * Serialises a set of memorisables to bytes and back, using the registry to map classes to integer
 * type ids. The layout is an int count, then per item an int id followed, for registered types, by
 * that object's own encoded fields. Objects without a registered type are written as their
 * immutable id alone and resolved back through the registry on reading. toMemorisables can only
 * read bytes written by toByteArray against a registry with the same ids.
 */
package com.solsalor.client.core;

import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MemorisableConverter {
    final IRegistry registry;

    public MemorisableConverter(IRegistry registry) {
        this.registry = registry;
    }

    /**
     * Memorisables without a registered type are written as their immutable type id only.
     * 
     * @param memorisables the objects to transform
     * @return the transformed byte array
     */
    public byte[] toByteArray(Set<IMemorisable> memorisables) throws IOException {
        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(bufferStream);

        dataOutputStream.writeInt(memorisables.size());

        for (IMemorisable memorisable : memorisables) {
            Integer typeId = registry.getMemorisableTypeId(memorisable.getClass());
            if (typeId != null) {
                dataOutputStream.writeInt(registry.getMemorisableTypeId(memorisable.getClass()));
                memorisable.encode(dataOutputStream);
            }
            else {
                dataOutputStream.writeInt(registry.getImmutableMemorisableTypeId(memorisable));
            }
        }

        dataOutputStream.flush();

        return bufferStream.toByteArray();
    }

    public Set<IMemorisable> toMemorisables(byte[] bytes) throws IOException, IllegalAccessException, InstantiationException, ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

        // The count only sizes the set; items equal to one another collapse, so the returned set
        // can hold fewer than count entries.
        int count = dataInputStream.readInt();
        Set<IMemorisable> memorisables = new HashSet<IMemorisable>(count);

        for (int i = 0; i < count; i++) {
            Integer memorisableTypeId = dataInputStream.readInt();
            // The branch is chosen only by whether the id maps to a class, so registered type ids
            // and immutable ids must not overlap, or the stream goes out of step.
            Class<IMemorisable> memorisableClass = registry.getMemorisableClass(memorisableTypeId);

            final IMemorisable memorisable;
            if (memorisableClass != null) {
                // newInstance needs an accessible no-argument constructor, and decode must read
                // exactly the fields encode wrote.
                memorisable = memorisableClass.newInstance();
                memorisable.decode(dataInputStream);
            }
            else {
                memorisable = registry.getImmutableMemorisable(memorisableTypeId);
            }

            memorisables.add(memorisable);
        }

        return memorisables;
    }
}
