/*
 * Fresco's pipeline calls createFetchState and then fetch for each network image. fetch runs the
 * download on a private pool and reports through the pipeline's callback. The worker resolves
 * redirects itself: it reads Location and reopens only when the scheme changes. A cancellation
 * listener on the producer context lets the pipeline abort a fetch that has not completed.
 */
package com.braranor.pixy.biz.network;

import android.net.Uri;

import com.obrilia.android.http.ServiceMappingManager;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Network fetcher that opens image connections through the service mapping and
 * follows redirects to another scheme by hand.
 */
public class HttpImageFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Five worker threads, so at most five images download at once; further fetches wait in the
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public HttpImageFetcher() {
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {

            @Override
            public void run() {
                String scheme = fetchState.getUri().getScheme();
                String url = fetchState.getUri().toString();

                HttpURLConnection connection = null;

                // Example: an http URL whose reply carries a Location with an https URL is opened
                // again with that URL, and the loop now compares against https. A reply with no
                // Location, or one that keeps the scheme, is read directly.
                while (true) {
                    try {
                        connection = ServiceMappingManager.getSingleton().openURLConnection(url, true).connection;

                        url = connection.getHeaderField("Location");
                        String newScheme = null;
                        if (url != null) {
                            newScheme = Uri.parse(url).getScheme();
                        }

                        if (url == null || newScheme.equals(scheme)) {
                            InputStream is = connection.getInputStream();

                            // A length of -1 tells the callback that the content length is
                            // unknown.
                            callback.onResponse(is, -1);
                            return;
                        }

                        scheme = newScheme;
                    } catch (Exception e) {
                        callback.onFailure(e);
                        return;
                    } finally {
                        // Runs after onResponse returns, after each redirect hop and after each
                        // failure, so every connection opened in the loop is disconnected.
                        if (connection != null)
                            connection.disconnect();
                    }
                }
            }
        });

        fetchState.getContext().addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        // cancel(false) does not interrupt a download that is already running.
                        // onCancellation is reported only when cancel succeeds, that is, when the
                        // task had not completed.
                        if (future.cancel(false)) {
                            callback.onCancellation();
                        }
                    }
                });
    }
}
