/*
 * Shows a URL in a full-window dialog containing a WebView, with a loading spinner and a close
 * button, and reports one outcome to an OnCompleteListener. onCreate builds the layout: a frame
 * holding a padded WebView container with the close image on top. Both stay hidden until the first
 * page finishes loading. DialogWebViewClient reads each URL and error to decide between success,
 * cancel and error, then dismisses. listenerCalled lets only the first outcome reach the listener.
 * isDetached keeps the spinner and super.dismiss from being touched after the window is gone.
 */
package com.taltatia.bricknet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GoogleWebDialog extends Dialog {

    private FrameLayout contentFrameLayout;

    private ImageView crossImageView;

    /**
     * If no listener is set, outcomes are silently dropped.
     */
    private OnCompleteListener onCompleteListener;

    /**
     * Created in onCreate; dismiss reads it whenever the dialog is attached, so it expects
     * onCreate to have run.
     */
    private ProgressDialog spinner;

    private WebView webView;

    private String url;
    /**
     * Prefix matching for these URLs only happens once a setter gives a non-empty value.
     */
    private String REDIRECT_URI = "";
    private String CANCEL_URI = "";

    /**
     * Set by the first outcome, so later cancels or errors raised by dismiss paths are ignored.
     */
    private boolean listenerCalled = false;

    private boolean isDetached = false;

    public GoogleWebDialog(Context context, String url) {
        this(context, url, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public GoogleWebDialog(Context context, String url, int theme) {
        super(context, theme);
        this.url = url;
    }

    /**
     * The cross stays invisible until onPageFinished, and a click reports the cancel before
     * dismissing.
     */
    private void createCrossImage() {
        crossImageView = new ImageView(getContext());

        crossImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendCancelToListener();
                GoogleWebDialog.this.dismiss();
            }
        });

        Drawable crossDrawable = getContext().getResources().getDrawable(R.drawable.com_facebook_close);
        crossImageView.setImageDrawable(crossDrawable);
        crossImageView.setVisibility(View.INVISIBLE);
    }

    private void sendCancelToListener() {
        sendErrorToListener(new Exception("cancelled"));
    }

    /**
     * Non-Exception throwables are wrapped so the listener always receives an Exception, with null
     * values.
     */
    private void sendErrorToListener(Throwable error) {
        if (onCompleteListener != null && !listenerCalled) {
            listenerCalled = true;
            onCompleteListener.onComplete(null, (error instanceof Exception) ? (Exception) error : new Exception(error));
        }
    }

    private void sendSuccessToListener(Bundle values) {
        if (onCompleteListener != null && !listenerCalled) {
            listenerCalled = true;
            onCompleteListener.onComplete(values, null);
        }
    }

    /**
     * The margin pads the WebView on all sides by half the cross width; for example, a 40 px cross
     * gives 20 px, so the cross, drawn at the frame's top-left, overlaps the page corner.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(int margin) {
        LinearLayout webViewContainer = new LinearLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new DialogWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts here while the view is still invisible; onPageFinished reveals it.
        webView.loadUrl(url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);

        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(webView);
        contentFrameLayout.addView(webViewContainer);
    }

    /**
     * Loading is always stopped, but the spinner and the dialog window are only dismissed while
     * attached to a window.
     */
    @Override
    public void dismiss() {
        if (webView != null) {
            webView.stopLoading();
        }

        if (!isDetached) {
            if (spinner.isShowing()) {
                spinner.dismiss();
            }

            super.dismiss();
        }
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    @Override
    public void onAttachedToWindow() {
        isDetached = false;

        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back-key or outside cancel reports a cancel; Dialog itself then closes.
        setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                sendCancelToListener();
            }

        });

        // Cancelling the spinner also reports a cancel and closes this dialog, since the spinner
        // is a separate window.
        spinner = new ProgressDialog(getContext());
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage(getContext().getString(R.string.com_facebook_loading));
        spinner.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                sendCancelToListener();
                GoogleWebDialog.this.dismiss();
            }
        });
        // Window features must be requested before addContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentFrameLayout = new FrameLayout(getContext());

        createCrossImage();

        int crossWidth = crossImageView.getDrawable().getIntrinsicWidth();

        setUpWebView(crossWidth / 2);

        // Added after the WebView container, so the cross is drawn above it.
        contentFrameLayout.addView(crossImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(contentFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
        isDetached = true;

        super.onDetachedFromWindow();
    }

    public void setCancelUrl(String URL) {
        CANCEL_URI = URL;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setRedirectUrl(String URL) {
        REDIRECT_URI = URL;
    }

    private class DialogWebViewClient extends WebViewClient {

        /**
         * Runs after every page load; it reveals the page and the cross and hides the spinner if
         * still attached.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isDetached) {
                spinner.dismiss();
            }
            contentFrameLayout.setBackgroundColor(Color.TRANSPARENT);
            webView.setVisibility(View.VISIBLE);
            crossImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Reaching either share-host prefix counts as success, with the URL passed back under
         * "url"; dismiss then stops that load. Other pages show the spinner.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(url.startsWith("http://login.social-portal.example/google") || url.startsWith("http://login.social-portal.example/share")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                sendSuccessToListener(bundle);
                GoogleWebDialog.this.dismiss();
            } else {
                super.onPageStarted(view, url, favicon);
                if (!isDetached) {
                    spinner.show();
                }
            }
        }

        /**
         * Any load error ends the dialog with a message joining description, code and failing URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            sendErrorToListener(new Exception(description + " code: " + errorCode + " url: " + failingUrl));
            GoogleWebDialog.this.dismiss();
        }

        /**
         * The SSL load is refused via handler.cancel and reported as an error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            sendErrorToListener(new Exception("ssl error"));
            handler.cancel();
            GoogleWebDialog.this.dismiss();
        }

        /**
         * Returning true keeps the WebView from loading a matched URL; a redirect match succeeds
         * with null values, and returning false lets other URLs load in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (REDIRECT_URI.length() > 0 && url.startsWith(REDIRECT_URI)) {
                sendSuccessToListener(null);
                GoogleWebDialog.this.dismiss();
                return true;
            } else if (CANCEL_URI.length() > 0 && url.startsWith(CANCEL_URI)) {
                sendCancelToListener();
                GoogleWebDialog.this.dismiss();
                return true;
            } else if ("touch".length() > 0 && url.contains("touch")) {
                return false;
            }
            return false;
        }
    }

    /**
     * On cancel or failure, error is non-null and values null; on success error is null and values
     * may be null after a redirect match.
     */
    public static interface OnCompleteListener {
        public void onComplete(Bundle values, Exception error);
    }
}
