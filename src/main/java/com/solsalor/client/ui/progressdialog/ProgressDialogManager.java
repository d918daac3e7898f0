/*
 * Reference-counts show and close requests so that one full-screen, non-cancelable dialog stays up
 * while any request is still open. The first showProgressDialog builds or reuses the dialog, and
 * the close that brings the count back to zero dismisses it. stop drops the dialog but keeps the
 * count, so restart can show a new one on the then-current activity. reset also clears the count,
 * and every public method locks the instance.
 */
package com.solsalor.client.ui.progressdialog;

import android.app.Dialog;
import android.graphics.drawable.PaintDrawable;
import android.view.Window;

import com.solsalor.client.core.IClientContext;

public final class ProgressDialogManager implements IProgressDialogManager {

    private final IClientContext clientContext;
    
    private final IProgressDialogContentFactory dialogContentFactory;
    
    /**
     * Number of unmatched showProgressDialog calls; closeProgressDialog ignores calls at zero, so
     * it never goes negative.
     */
    private int progressDialogShowCount;

    private Dialog progressDialog;
    
    
    public ProgressDialogManager(IClientContext clientContext, IProgressDialogContentFactory dialogContentFactory) {
        this.clientContext = clientContext;
        this.dialogContentFactory = dialogContentFactory;
    }

    
    @Override
    public synchronized void showProgressDialog() {
        // For example, two shows and one close leave the count at 1, so the dialog stays visible.
        if (progressDialogShowCount == 0) {
            showNewProgressDialog();
        }
        progressDialogShowCount++;
    }

    @Override
    public synchronized void closeProgressDialog() {
        if (progressDialogShowCount != 0) {
            progressDialogShowCount--;
            if (progressDialogShowCount == 0) {
                closeExistingProgressDialog();
            }            
        }
    }

    @Override
    public synchronized void reset() {
        stop();
        progressDialogShowCount = 0;        
    }
    
    @Override
    public synchronized void stop() {
        closeExistingProgressDialog();
        // Clearing the reference makes the next showNewProgressDialog create a new dialog for the
        // current activity instead of reusing the old one.
        progressDialog = null;
    }
    
    @Override
    public synchronized void restart() {
        if (progressDialogShowCount > 0) {
            showNewProgressDialog();
        }
    }
    
    private void create() {
        progressDialog = new Dialog(clientContext.getCurrentActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A PaintDrawable with color 0 is fully transparent, so only the content view is visible.
        progressDialog.getWindow().setBackgroundDrawable(new PaintDrawable(0));
        progressDialog.setCancelable(false);
    }
    
    private synchronized void showNewProgressDialog() {        
        boolean isNew = progressDialog == null;
        if (isNew) {
            create();
        }

        // The content view is set again on every show, even for a reused dialog; the factory is
        // told whether the dialog was just created.
        progressDialog.setContentView(dialogContentFactory.make(isNew));
        progressDialog.show();   
    }
    
    private synchronized void closeExistingProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
