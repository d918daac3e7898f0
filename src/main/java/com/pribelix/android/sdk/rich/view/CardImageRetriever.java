/*
 * Downloads one image off the UI thread and hands the decoded Bitmap to an ImageHandler on the UI
 * thread. A URL already in ImageCache is returned with no network call, and a fresh download that
 * decodes is stored in ImageCache under its URL.
 */
package com.pribelix.android.sdk.rich.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pribelix.android.sdk.internal.log.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

class CardImageRetriever extends AsyncTask<String, Void, Bitmap> {

    interface ImageHandler {
        void onReceivedImage(Bitmap bitmap);
    }

    private ImageHandler imageHandler;

    public CardImageRetriever(ImageHandler imageHandler) {
        this.imageHandler = imageHandler;
    }

    /**
     * Only the first argument is used. The result is null for a null or empty URL, a failed or
     * unsuccessful request, or a body that does not decode as an image.
     */
    protected Bitmap doInBackground(String... uriString) {
        String url = uriString[0];

        Bitmap bitmap = null;

        // Check if can get from cache first
        if (url != null && !"".equals(url)) {
            bitmap = ImageCache.getBitmapFromMemCache(url);

            if (bitmap == null) {
                OkHttpClient client = new OkHttpClient();
                client.setRetryOnConnectionFailure(true);
                client.setReadTimeout(10, TimeUnit.SECONDS);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    try {
                        if (response.isSuccessful()) {

                            bitmap = BitmapFactory.decodeStream(response.body().byteStream());

                            if (bitmap != null) {
                                //Cache the image
                                ImageCache.addBitmapToMemoryCache(url, bitmap);
                            }
                        }
                    } finally {
                        // Closing in finally releases the connection even when the status is
                        // unsuccessful or decoding throws.
                        response.body().close();
                    }
                } catch (IOException e) {
                    // Network errors are only logged, and the null bitmap is still delivered.
                    Logger.e("Failed to retrieve image: " + e.getMessage(), e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Runs on the UI thread, so the handler may touch views but must accept null.
     */
    protected void onPostExecute(Bitmap result) {
        imageHandler.onReceivedImage(result);
    }
}
