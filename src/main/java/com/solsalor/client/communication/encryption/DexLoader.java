package com.solsalor.client.communication.encryption;

import android.content.Context;
import android.os.AsyncTask;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DexLoader {

    private static final int BUF_SIZE = 64 * 1024;

    private final Context context;

    public DexLoader(Context context) {
        this.context = context;
    }

    /**
     * load calls doInBackground directly instead of execute, so the copy runs on the caller's
     * thread before the class is loaded.
     */
    private class PrepareDexTask extends AsyncTask<File, Void, Boolean> {

        private String inDexFolder;
        private String inDexFileName;

        public PrepareDexTask(String inDexFolder, String inDexFileName) {
            this.inDexFolder = inDexFolder;
            this.inDexFileName = inDexFileName;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(File... params) {
            prepareDex(params[0], inDexFolder, inDexFileName);
            return true;
        }
    }

    /**
     * Copies the asset at inDexFolder/inDexFileName into the given file in 64 KiB chunks. Returns
     * true after a full copy. On any IOException it closes whichever streams were opened and
     * returns false.
     */
    private boolean prepareDex(File dexInternalStoragePath,
            String inDexFolder, String inDexFileName) {
        final String inDexPath = inDexFolder + "/" + inDexFileName;
        OutputStream dexWriter = null;

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(context.getAssets().open(inDexPath));
            dexWriter = new BufferedOutputStream(new FileOutputStream(
                    dexInternalStoragePath));
            byte[] buf = new byte[BUF_SIZE];
            int len;
            // read returns -1 at end of stream. The loop also stops on 0.
            while ((len = bis.read(buf, 0, BUF_SIZE)) > 0) {
                dexWriter.write(buf, 0, len);
            }
            dexWriter.close();
            bis.close();
            return true;
        } catch (IOException e) {
            if (dexWriter != null) {
                try {
                    dexWriter.close();
                } catch (IOException e2) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e2) {
                }
            }
        }
        return false;
    }

    /**
     * dexFileName must split on "/" into exactly two parts. For example,
     * "flexion/flexion_images.bin" gives folder "flexion" and file "flexion_images.bin".
     */
    public Class<?> load(String dexFileName, String className) throws ClassNotFoundException {

        String[] inDexPaths = dexFileName.split("/");
        if (inDexPaths.length != 2) {
            throw new IllegalArgumentException("Dex file path should contain two elements: directory/filename");
        }
        String inDexFolder = inDexPaths[0];
        String inDexFileName = inDexPaths[1];

        // The copy goes into an app-private directory with ".bin" replaced by ".jar", so
        // "flexion_images.bin" becomes "flexion_images.jar". replaceAll takes a regex, so the "."
        // matches any character.
        File dexInternalStoragePath = new File(context.getDir(inDexFolder, Context.MODE_PRIVATE), inDexFileName.replaceAll(".bin", ".jar"));

        // The asset is copied only when no copy exists. An existing file is reused as it is.
        if (!dexInternalStoragePath.exists()) {
            (new PrepareDexTask(inDexFolder, inDexFileName)).doInBackground(dexInternalStoragePath);
        }

        File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);

        String absolutePath = dexInternalStoragePath.getAbsolutePath();

        // The parent is the app's class loader, so a class the app can already load is taken from
        // the parent first.
        DexClassLoader dcl = new DexClassLoader(absolutePath, optimizedDexOutputPath.getAbsolutePath(), null, context.getClassLoader());
        Class<?> clazz = dcl.loadClass(className);

        return clazz;
    }
}
