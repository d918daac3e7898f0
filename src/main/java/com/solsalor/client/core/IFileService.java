package com.solsalor.client.core;

import java.io.IOException;

/**
 * Files in the app's private storage, and the bundled assets.
 */
public interface IFileService {

    boolean doesFileExist(String fileName);

    byte[] readFromFile(String fileName) throws IOException;

    byte[] readFromAssetFile(String assetFileName) throws IOException;

    void saveToFile(byte[] bytes, String fileName) throws IOException;
}
