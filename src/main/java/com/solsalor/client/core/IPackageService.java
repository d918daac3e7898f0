/*
 * Exposes the host app's version code and version name.
 */
package com.solsalor.client.core;

public interface IPackageService {
    int getVersionCode();

    String getVersionName();
}
