/*
 * Reads and writes byte arrays in the app's private file storage and reads bundled assets, all
 * through the Android Context given at construction. Each method opens its stream, hands the byte
 * copy to StreamUtil, and closes the stream in a finally block, so it is released even when
 * reading or writing throws.
 */
package com.solsalor.client.core;

import android.content.Context;

import com.solsalor.util.StreamUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileService implements IFileService {
    private final Context context;
    
    public FileService(Context context) {
        this.context = context;
    }

    @Override
    public boolean doesFileExist(String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    @Override
    public byte[] readFromFile(String fileName) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);

            return StreamUtil.readBytes(inputStream);
        }
        finally {
            StreamUtil.close(inputStream);
        }
    }
    
    @Override
    public byte[] readFromAssetFile(String assetFileName) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetFileName);

            return StreamUtil.readBytes(inputStream);
        }
        finally {
            StreamUtil.close(inputStream);
        }
    }

    @Override
    public void saveToFile(byte[] bytes, String fileName) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name instead of appending, so each
            // save holds only the bytes passed in.
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            StreamUtil.writeBytes(bytes, fileOutputStream);
        }
        finally {
            StreamUtil.close(fileOutputStream);
        }
    }
}
