/*
 * Checks whether a package is installed, and opens a link through an Intent only when some
 * activity can handle it.
 */
package com.solsalor.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.solsalor.util.LogTag;

public class PackageManagerUtil {

    private static final String TAG = LogTag.SDK.getTag(PackageManagerUtil.class);

    /**
     * Has the value of Intent.FLAG_INCLUDE_STOPPED_PACKAGES, which exists from API 12.
     */
    private static final int FLAG_INCLUDE_STOPPED_PACKAGES = 0x00000020;

    private static final int BUILD_VERSION_HONEYCOMB_MR1 = 12;

    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManger = context.getPackageManager();
        try {
            // The returned info is discarded; only whether NameNotFoundException is thrown decides
            // the result.
            packageManger.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void sendIntent(Context context, String link) {
        Uri uri = Uri.parse(link);

        Intent intent = new Intent();
        intent.setData(uri);
        if (Build.VERSION.SDK_INT >= BUILD_VERSION_HONEYCOMB_MR1) {
            // FLAG_INCLUDE_STOPPED_PACKAGES is only used from API 12 on
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // resolveActivity returns null when no activity handles the URI, and calling startActivity
        // then would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
