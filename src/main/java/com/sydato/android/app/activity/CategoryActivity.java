/*
 * onCreate reads the category from the intent, binds a list of guide cards to an adapter,
 * subscribes to the EventBus and queues the category's browse request. The main-thread event
 * handlers accept only events for that request. They fill the adapter from a completed request, or
 * show a network error on the empty view when it fails.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.browse.GuidePageView;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.CategoryRequest;

import de.greenrobot.event.EventBus;

/**
 * All guides of one category (the extras of CategoryItem.setExtras), as guide cards that open
 * like those of the home screen.
 */
public class CategoryActivity extends AppCompatActivity {
    private CategoryItem category;
    private CategoryRequest request;
    private ArrayAdapter<GuideItem> adapter;
    /**
     * Until an event arrives, this view shows its layout text, so "no guides" is shown only after
     * a load has actually finished.
     */
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        category = CategoryItem.fromExtras(getIntent());
        ((TextView) findViewById(R.id.category_name)).setText(category.name);
        empty = (TextView) findViewById(R.id.category_empty);
        adapter = new ArrayAdapter<GuideItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled card is reused; otherwise a new one is inflated without being
                // attached to the list.
                GuidePageView card = (GuidePageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.view_card_guide, parent, false));
                card.setItem(getItem(position));
                // Each card is marked as opened from a category and tagged with that category's
                // name.
                card.setDownloadMethod("category");
                card.setCategory(category.name);
                return card;
            }
        };
        ListView guides = (ListView) findViewById(R.id.category_guides);
        guides.setAdapter(adapter);
        guides.setEmptyView(empty);
        // Subscribing before queueing the request keeps an answer that arrives quickly from being
        // lost.
        EventBus.getDefault().register(this);
        request = category.getRequest(0, this);
        request.queue();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the bus from holding on to the destroyed activity or calling into
        // it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BrowseRequestCompleted event) {
        // Events from other browse requests on the same bus are ignored.
        if (event.matches(request)) {
            for (BrowseItem item : event.store) {
                // Only guide entries are listed; any other kind of browse item in the answer is
                // skipped.
                if (item instanceof GuideItem) {
                    adapter.add((GuideItem) item);
                }
            }
            empty.setText(R.string.CATEGORY_EMPTY);
        }
    }

    public void onEventMainThread(BrowseRequestFailed event) {
        // The list keeps whatever it already has, and the empty view reports the network error.
        if (event.matches(request)) {
            empty.setText(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR);
        }
    }
}
