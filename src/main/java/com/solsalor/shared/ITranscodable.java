package com.solsalor.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes itself to and reads itself from a binary stream; decode reads what encode wrote.
 */
public interface ITranscodable {

    void encode(DataOutputStream dataOutputStream) throws IOException;

    void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException;
}
