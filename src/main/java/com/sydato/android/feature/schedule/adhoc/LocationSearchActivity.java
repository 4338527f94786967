/*
 * Lets the user pick a location for an event and hands it back to the caller through the activity
 * result. A caller starts it with start and may pass the current location, which then shows as a
 * removable row. Typed queries are sent, together with the Google API client, to an
 * AsyncTaskLocationSearch bounded around the last known device position, and its results fill the
 * list. Picking a result, tapping the typed text, tapping the current row, or going back all end
 * in returnLocationToCallingActivity, which looks up a postal address off the main thread, fills
 * it into the location and finishes. Without location permission, a permission view replaces the
 * list and the rows.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.sydato.android.R;
import com.sydato.android.component.ComponentEmptyState;
import com.sydato.android.feature.user.search.SearchActivity;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.android.util.LocationTracker;
import com.sydato.android.util.LocationUtil;
import com.sydato.android.util.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends SearchActivity implements GoogleApiClient.OnConnectionFailedListener, LocationsAdapter.ItemClickListener {
    /**
     * Bundle key for the search results kept across recreation; it is written only when the list
     * has items.
     */
    public static final String KEY_SEARCH_RESULTS = "search_results";
    /**
     * Bundle key used for three things: the location passed in by start, the saved state, and the
     * result handed back.
     */
    public static final String KEY_LOCATION = "location";

    LocationsAdapter adapter;
    GoogleApiClient googleApiClient;
    /**
     * The search in flight, if any. A new query cancels it, so an older, slower search cannot
     * overwrite newer results.
     */
    AsyncTaskLocationSearch asyncTaskLocationSearch;

    @BindView(R.id.currentLocationContainer)
    View currentLocationContainer;

    @BindView(R.id.adHocEventLocationTitle)
    TextView locationTitle;

    @BindView(R.id.adHocEventLocationAddress)
    TextView location;

    @BindView(R.id.removeLocation)
    View removeLocation;

    @BindView(R.id.locationsRecyclerView)
    RecyclerView locationsRecyclerView;

    @BindView(R.id.loadingOverlayLocationSearch)
    View loadingOverlay;

    @BindView(R.id.customLocationContainer)
    View customLocationContainer;

    @BindView(R.id.adHocCustomEventTitle)
    TextView customEventTitle;

    @BindView(R.id.locationSearchEmptyState)
    ComponentEmptyState permissionView;

    LocationTracker locationTracker;

    /**
     * The location in effect. It is set from the intent, replaced from saved state, and cleared by
     * removeLocation, and it is returned on back or when its row is tapped.
     */
    Location passedInLocation;

    /**
     * Makes search skip its first call. It is not saved, so it is true again after the activity is
     * recreated.
     */
    boolean firstLoad = true;
    /**
     * The latest query text. It drives the custom-location row and becomes the location name when
     * that row is tapped. It stays null until a search call runs past firstLoad.
     */
    String currentQuery;

    public static void start(AppCompatActivity activity, Location location, int requestCode) {
        Intent intent = new Intent(activity, LocationSearchActivity.class);

        // With no location the intent carries no extras, which onCreate reads as nothing passed
        // in.
        if (location != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(LocationSearchActivity.KEY_LOCATION, location);
            intent.putExtras(bundle);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        searchEditText.setHint(R.string.ENTER_LOCATION);

        // Create an instance of GoogleAPIClient
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationsAdapter(this);
        adapter.setAllItems(null);
        locationsRecyclerView.setAdapter(adapter);

        locationTracker = new LocationTracker(getApplicationContext());

        // Each check guards the next, so a missing bundle, a missing key or a null value leaves
        // passedInLocation null.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(KEY_LOCATION)
                && getIntent().getExtras().getParcelable(KEY_LOCATION) != null) {
            passedInLocation = getIntent().getExtras().getParcelable(KEY_LOCATION);
        }

        if (savedInstanceState != null) {
            ArrayList<Location> results = savedInstanceState.getParcelableArrayList(KEY_SEARCH_RESULTS);
            adapter.setAllItems(results);
            // The location in effect, which the user may have removed, replaces the passed-in one.
            passedInLocation = savedInstanceState.getParcelable(KEY_LOCATION);
        }

        // This runs before any search, so currentQuery is still null here and only the passed-in
        // location row can show.
        refreshCurrentLocation();

        permissionView.setTitle(getResources().getString(R.string.LOCATION_PERMISSION_SEARCH_MESSAGE, getResources().getString(R.string.app_name)));
        permissionView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtil.displayPermissionScreen(getApplicationContext());
            }
        });

        // Asks for the permission when it is missing. onResume checks again, so a grant given
        // while the activity was paused is picked up on return.
        if (!PermissionsUtil.hasLocationPermission(this)) {
            PermissionsUtil.showLocationRequest(this, R.string.LOCATION_PERMISSION_SEARCH_MESSAGE, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracking starts only with permission and stops unconditionally in onPause, so each
        // resume starts it afresh and hides the permission view.
        if (PermissionsUtil.hasLocationPermission(this)) {
            togglePermissionView(false);
            locationTracker.startLocationTracking();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationTracker.stopLocationTracking();
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a removed location stays removed after recreation instead of
        // reverting to the intent's.
        outState.putParcelable(KEY_LOCATION, passedInLocation);
        // A null or empty list is not saved. On restore the missing key gives null, which is
        // passed to setAllItems just as at first creation.
        if (adapter.getAllItems() != null && !adapter.getAllItems().isEmpty()) {
            outState.putParcelableArrayList(KEY_SEARCH_RESULTS, new ArrayList<>(adapter.getAllItems()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. The permission view shows when the grant fails.
        if (requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
            togglePermissionView(!PermissionsUtil.requestedPermissionGranted(grantResults));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.backButton) {
            // The back item returns the location in effect; any typed query is ignored.
            returnLocationToCallingActivity(passedInLocation);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void search(String query) {
        // The first call is ignored.
        if (firstLoad) {
            firstLoad = false;
            return;
        }

        // The query is stored and the rows refreshed before searching, so the custom row shows the
        // typed text even when no search can run.
        currentQuery = query;
        refreshCurrentLocation();

        if (asyncTaskLocationSearch != null && asyncTaskLocationSearch.getStatus() != AsyncTask.Status.FINISHED) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the old
            // task's results never reach the adapter.
            asyncTaskLocationSearch.cancel(true);
        }

        // With no last known position no search starts, and the list keeps its previous results.
        android.location.Location myLocation = locationTracker.getLastKnownLocation();
        if (myLocation != null) {
            asyncTaskLocationSearch = new AsyncTaskLocationSearch(googleApiClient, query, LocationUtil.getBoundsAroundLocation(myLocation, 1.0), null) {
                @Override
                protected void onPostExecute(List<Location> locations) {
                    super.onPostExecute(locations);
                    adapter.setAllItems(locations);
                }
            };
            asyncTaskLocationSearch.execute();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_search;
    }

    @OnClick
    void removeLocation() {
        // Only clears the choice on screen. Nothing reaches the caller until the activity
        // finishes, and it then returns a null location.
        passedInLocation = null;
        currentLocationContainer.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Snackbar.make(findViewById(android.R.id.content), R.string.ERROR_CHECK_CONNECTION, Snackbar.LENGTH_SHORT).show();
    }

    private void refreshCurrentLocation() {
        // Example: the query "cafe" shows the custom row titled cafe, while a null or empty query
        // hides the row and blanks its title.
        if (!TextUtils.isEmpty(currentQuery)) {
            customEventTitle.setText(currentQuery);
            customLocationContainer.setVisibility(View.VISIBLE);
        } else {
            customEventTitle.setText("");
            customLocationContainer.setVisibility(View.GONE);
        }

        // A location without a name is treated as none, even if it has an address.
        if (passedInLocation != null && !TextUtils.isEmpty(passedInLocation.getName())) {
            locationTitle.setText(passedInLocation.getName());
            location.setText(passedInLocation.getAddress());
            location.setVisibility(!TextUtils.isEmpty(passedInLocation.getAddress()) ? View.VISIBLE : View.GONE);
            removeLocation.setVisibility(View.VISIBLE);
            currentLocationContainer.setVisibility(View.VISIBLE);
        } else {
            currentLocationContainer.setVisibility(View.GONE);
        }

    }

    @OnClick
    void clickCustomLocation() {
        if (!TextUtils.isEmpty(currentQuery)) {
            // The typed text becomes a new Location with only its name set here. With no query,
            // the location in effect is returned instead.
            Location locationFromQuery = new Location();
            locationFromQuery.setName(this.currentQuery);
            returnLocationToCallingActivity(locationFromQuery);
        } else {
            returnLocationToCallingActivity(passedInLocation);
        }
    }

    @OnClick
    void clickCurrentLocation() {
        returnLocationToCallingActivity(passedInLocation);
    }

    @OnClick
    void toolbarBackPressed() {
        returnLocationToCallingActivity(passedInLocation);
    }

    @Override
    public void onItemClick(int position) {
        returnLocationToCallingActivity(adapter.getItem(position));
    }

    private void togglePermissionView(boolean isVisible) {
        // true hides both location rows and the list, shows the permission view and disables the
        // search field. false rebuilds the rows from current state through refreshCurrentLocation
        // and shows the list again.
        if (isVisible) {
            customLocationContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            currentLocationContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        } else {
            refreshCurrentLocation();
        }

        locationsRecyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        permissionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        searchEditText.setEnabled(!isVisible);
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity finishes from returnLocationToCallingActivity once the
        // address lookup completes.
        returnLocationToCallingActivity(passedInLocation);
    }

    private void returnLocationToCallingActivity(final Location location) {
        // The overlay stays up until finish, covering the screen while the address is looked up.
        loadingOverlay.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Address>() {

            @Override
            protected Address doInBackground(Void... params) {
                // A latitude or longitude of exactly zero counts as unset, so such a location
                // skips the lookup and is returned as it is. A null location also skips the
                // lookup.
                if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                    return LocationUtil.getAddressFromLocation(getApplicationContext(), location.getLatitude(), location.getLongitude());
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Address address) {
                super.onPostExecute(address);

                Intent returnIntent = new Intent();

                // The address fields overwrite those on the location object itself, which may be a
                // list item or passedInLocation.
                if (location != null && address != null) {
                    location.setStreet(address.getThoroughfare());
                    location.setZipcode(address.getPostalCode());
                    location.setCity(address.getLocality());
                    location.setState(address.getAdminArea());
                    location.setCountry(address.getCountryName());
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable(LocationSearchActivity.KEY_LOCATION, location);
                returnIntent.putExtras(bundle);
                // RESULT_OK is set in every case, so a caller can only tell that no location was
                // chosen by a null KEY_LOCATION extra.
                setResult(RESULT_OK, returnIntent);
                finish();
            }

        }.execute();
    }
}
