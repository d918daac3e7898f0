package com.solsalor.shared.obbdownloader;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server for the OBB downloader's data; it carries no fields.
 */
public class ObbDownloaderJsonAction extends ServerAction {

    public ObbDownloaderJsonAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_OBB_DOWNLOADER_JSON;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
    }
}
