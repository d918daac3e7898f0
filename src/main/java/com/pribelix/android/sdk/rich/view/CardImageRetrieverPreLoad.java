/*
 * Fetches card images for a batch of rich messages in parallel so RichMessageUtility already holds
 * them when banners are drawn, then notifies an ImagePreloadHandler on the UI thread. Images
 * already held are skipped, and downloads go through OkHttp's asynchronous queue. A CountDownLatch
 * sized to the batch makes the background thread wait until every message is accounted for or 30
 * seconds pass.
 */
package com.pribelix.android.sdk.rich.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class CardImageRetrieverPreLoad extends AsyncTask<RichMessage, Void, Void> {

    interface ImagePreloadHandler {
        void onPreLoad();
    }

    private ImagePreloadHandler imageHandler;
    private Context context;

    public CardImageRetrieverPreLoad(ImagePreloadHandler imageHandler, Context context) {
        this.imageHandler = imageHandler;
        this.context = context;
    }

    /**
     * Each message takes exactly one of three paths, and each path counts the latch down once: no
     * image URL, image already held, or a queued download whose callback counts down on failure or
     * after decoding.
     */
    protected Void doInBackground(RichMessage... messages) {

        final RichMessageUtility richMessageUtil = new RichMessageUtility(context);

        // One client serves the whole batch; it retries on connection failure and gives up a read
        // after 10 seconds.
        OkHttpClient client = new OkHttpClient();
        client.setRetryOnConnectionFailure(true);
        client.setReadTimeout(10, TimeUnit.SECONDS);

        final CountDownLatch latch = new CountDownLatch(messages.length);

        for (final RichMessage message : messages) {
            String url = message.getCardImageUrl();

            if (url != null && !"".equals(url)) {
                Bitmap bitmap = richMessageUtil.getImageForMessage(message);

                if (bitmap != null) {
                    latch.countDown();
                } else {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // enqueue returns at once and the callbacks run on OkHttp worker threads,
                    // which is why the loop blocks on the latch afterward.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            latch.countDown();
                            Logger.e("Failed to retrieve image: " + e.getMessage(), e);
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {

                            try {
                                // The body is decoded whatever the status code; a null result
                                // leaves nothing saved.
                                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());

                                if (bitmap != null) {
                                    //Cache the image
                                    richMessageUtil.saveImageForMessage(message, bitmap);
                                }
                            } finally {
                                // Counting down in finally keeps a decode exception from making
                                // the wait run to its timeout.
                                latch.countDown();
                                response.body().close();
                            }
                        }
                    });
                }
            } else {
                latch.countDown();
            }
        }

        // Only wait for 30 seconds before timing out
        try {
            // Whether the count reached zero is ignored: after 30 seconds, or on interruption, the
            // task returns and the handler fires while any unfinished downloads keep running.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Do nothing
        }

        return null;
    }

    /**
     * Called on the UI thread once the wait ends; it says nothing about which images were saved.
     */
    protected void onPostExecute(Void result) {
        imageHandler.onPreLoad();
    }
}
