package com.solsalor.client.ui.progressdialog;

import android.view.View;

/**
 * Makes the content view of the progress dialog.
 */
public interface IProgressDialogContentFactory {

    View make(boolean isNewDialog);
}
