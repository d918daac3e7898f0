package com.solsalor.client.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.solsalor.shared.ProductVersion;

import java.io.IOException;

/**
 * Copies every file under assets/flexion into private storage through IFileService, once per
 * product version.
 */
public class Assets {
    
    protected static final String ASSETS_SUBDIRECTORY_FLEXION = "flexion";
    protected static final String ASSETS_PRODUCT_VERSION_FILE_NAME = "pv.flx";
    protected static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private final Context context;
    private final IFileService fileService;
    
    public Assets(Context context, IFileService fileService) {
        this.context = context;
        this.fileService = fileService;
    }
    
    /**
     * Copies again only when the stored version marker is missing or differs from
     * ProductVersion.CURRENT.
     */
    public void read() throws IOException  {
        
        if (!isPersistedAssetsUpToDate()) {
            storeAssetsInPrivateStorage();
            // The version marker is written after the assets. If copying throws, the marker is not
            // updated and the next read tries again.
            storeProductVersionInPrivateStorage();
        }
    }
    
    
    /**
     * Compares version strings rather than objects. A missing marker counts as out of date.
     */
    private boolean isPersistedAssetsUpToDate() throws IOException {
        ProductVersion privateStorage = getProductVersionInPrivateStorage();
        ProductVersion clientProductVersion = ProductVersion.CURRENT;
        boolean equals = false;
        if (privateStorage != null) {
             String privateStorageProductVersionString = privateStorage.toVersionString();
             String clientProductVersionString = clientProductVersion.toVersionString();
             equals = privateStorageProductVersionString.equals(clientProductVersionString);
        }
        
        return equals;
    }
    
    private void storeAssetsInPrivateStorage() throws IOException {
        String[] assetNames = getFlexionAssetFileNames();
        for (String assetName : assetNames) {
            byte[] assetFileBytes = fileService.readFromAssetFile(ASSETS_SUBDIRECTORY_FLEXION + FILE_SEPARATOR + assetName);
            // Saved under the bare asset name, so the "flexion" folder prefix is not part of the
            // stored name.
            fileService.saveToFile(assetFileBytes, assetName);
        }
    }
    
    private String[] getFlexionAssetFileNames() throws IOException {
        Resources resources = context.getResources();
        AssetManager assets = resources.getAssets();
        
        try {
            return assets.list(ASSETS_SUBDIRECTORY_FLEXION);
        } catch (IOException e) {
            throw e;
        }
    }
    
    private void storeProductVersionInPrivateStorage() throws IOException {
        // Encoded with the platform default charset, and the marker is decoded with the same
        // default when read.
        byte[] productVersionBytes = ProductVersion.CURRENT.toVersionString().getBytes();
        fileService.saveToFile(productVersionBytes, ASSETS_PRODUCT_VERSION_FILE_NAME);
    }
    
    private ProductVersion getProductVersionInPrivateStorage() throws IOException {
        if (fileService.doesFileExist(ASSETS_PRODUCT_VERSION_FILE_NAME)) {
            byte[] versionBytes = fileService.readFromFile(ASSETS_PRODUCT_VERSION_FILE_NAME);
            String versionString = new String(versionBytes);
            return ProductVersion.fromVersionString(versionString);
        } else {
            return null;
        }
    }
}
