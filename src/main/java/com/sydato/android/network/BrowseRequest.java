/*
 * Template for browse-list requests: a subclass supplies only the Retrofit call, and execute runs
 * it synchronously on a worker against the API host from Settings. A non-success HTTP status or a
 * network failure gives a null result. On the main thread, onPostExecute turns null into a failure
 * event and any list into a completion event carrying it.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.ui.view.BrowseList;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A request for a list of browse items (guides and categories). Its answer is posted as
 * BrowseRequestCompleted, or BrowseRequestFailed when there is none.
 */
public abstract class BrowseRequest extends Task<BrowseList> {
    protected final Context context;

    protected BrowseRequest(Context context) {
        // Only the application context is kept, so a queued request holds no reference to the
        // screen that started it.
        this.context = context.getApplicationContext();
    }

    protected abstract Call<RecommendGuidesResponse> call(DiscoveryApi api);

    @Override
    protected BrowseList execute() {
        try {
            // A new DiscoveryApi is made for each run, so the host is read from Settings at
            // execution time, not at construction.
            Response<RecommendGuidesResponse> response =
                    call(RetrofitProvider.newApi(DiscoveryApi.class, Settings.getAPIHost(context))).execute();
            // Any status outside 2xx gives null, which onPostExecute reports the same way as an
            // IOException.
            return response.isSuccessful() ? response.body().getBrowseList() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute() {
        // Null is the only failure signal; there is no separate error field.
        if (getResult() != null) {
            new BrowseRequestCompleted(this, getResult()).post();
        } else {
            new BrowseRequestFailed(this).post();
        }
    }
}
