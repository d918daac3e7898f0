package com.solsalor.client.ui.progressdialog;

/**
 * A progress dialog shared by nested callers: shown by the first show, closed by the last close.
 */
public interface IProgressDialogManager {

    void showProgressDialog();

    void closeProgressDialog();

    void reset();

    void stop();

    void restart();
}
