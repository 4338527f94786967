/*
 * search() creates the API lazily, cancels any pending call and enqueues a new one. A callback
 * fills the adapter only if its call is still the current one. clear() cancels and empties the
 * list. Tapping a row hands that row's DiscoveryApi.Item to the listener.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.model.GuideItem;
import com.sydato.android.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The guides found by a search, by name. Each search asks the server in the background; the
 * answer of an older search that is still on its way is dropped.
 */
public class SearchResultsView extends ListView {
    public interface Listener {
        void onClick(DiscoveryApi.Item item);

        void onClick(GuideItem item);
    }

    private final ArrayAdapter<DiscoveryApi.Item> adapter;
    private Listener listener;
    private DiscoveryApi api;
    /**
     * The latest search call, or null after cancel; callbacks compare against it to tell a current
     * answer from a stale one.
     */
    private Call<List<DiscoveryApi.Item>> call;

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(adapter.getItem(position));
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void search(String query) {
        if (api == null) {
            // Built on the first search, using the API host set at that moment.
            api = RetrofitProvider.newApi(DiscoveryApi.class, Settings.getAPIHost(getContext()));
        }
        // The earlier call is cancelled before being replaced, so at most one search is pending at
        // a time.
        cancel();
        call = api.search(query);
        call.enqueue(new Callback<List<DiscoveryApi.Item>>() {
            @Override
            public void onResponse(Call<List<DiscoveryApi.Item>> answered, Response<List<DiscoveryApi.Item>> response) {
                // Identity check: after searching "ab" and then "abc", this field holds the "abc"
                // call, so an answer for "ab" fails the check and is dropped; after clear() the
                // field is null and every late answer is dropped.
                if (answered == call && response.isSuccessful()) {
                    // The results replace the list rather than being appended to it.
                    adapter.clear();
                    adapter.addAll(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<DiscoveryApi.Item>> answered, Throwable t) {
            }
        });
    }

    public void clear() {
        cancel();
        adapter.clear();
    }

    private void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
