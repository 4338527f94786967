/*
 * Binds a LocationSearchActivity to its layout. Each view is found by id under source and stored
 * in the activity's field. The three row views and the toolbar back button also get a click
 * listener that calls the matching activity method. unbind clears those fields, detaches each
 * listener through the bound* references and drops the target, so it can run once per binding.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.component.ComponentEmptyState;

public class LocationSearchActivity_ViewBinding<T extends LocationSearchActivity> implements Unbinder {
  /**
   * Null only after unbind, which checks it to reject a second call.
   */
  protected T target;

  private View boundCurrentLocationContainer;

  private View boundRemoveLocation;

  private View boundCustomLocationContainer;

  /**
   * Kept only so its listener can be detached later, since the activity has no field for the back
   * button.
   */
  private View boundBackButton;

  public LocationSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and clicks are debounced so quick
    // repeated taps call clickCurrentLocation once.
    view = Utils.findRequiredView(source, R.id.currentLocationContainer, "field 'currentLocationContainer' and method 'clickCurrentLocation'");
    target.currentLocationContainer = view;
    boundCurrentLocationContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.clickCurrentLocation();
      }
    });
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.adHocEventLocationTitle, "field 'locationTitle'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.adHocEventLocationAddress, "field 'location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.removeLocation, "field 'removeLocation' and method 'removeLocation'");
    target.removeLocation = view;
    boundRemoveLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.removeLocation();
      }
    });
    target.locationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.locationsRecyclerView, "field 'locationsRecyclerView'", RecyclerView.class);
    target.loadingOverlay = Utils.findRequiredView(source, R.id.loadingOverlayLocationSearch, "field 'loadingOverlay'");
    view = Utils.findRequiredView(source, R.id.customLocationContainer, "field 'customLocationContainer' and method 'clickCustomLocation'");
    target.customLocationContainer = view;
    boundCustomLocationContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.clickCustomLocation();
      }
    });
    target.customEventTitle = Utils.findRequiredViewAsType(source, R.id.adHocCustomEventTitle, "field 'customEventTitle'", TextView.class);
    target.permissionView = Utils.findRequiredViewAsType(source, R.id.locationSearchEmptyState, "field 'permissionView'", ComponentEmptyState.class);
    // A missing id here throws at bind time, as every required lookup in this constructor does.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'toolbarBackPressed'");
    boundBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.toolbarBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.currentLocationContainer = null;
    target.locationTitle = null;
    target.location = null;
    target.removeLocation = null;
    target.locationsRecyclerView = null;
    target.loadingOverlay = null;
    target.customLocationContainer = null;
    target.customEventTitle = null;
    target.permissionView = null;

    // The listeners reference the activity, so detaching them ends the views' hold on it.
    boundCurrentLocationContainer.setOnClickListener(null);
    boundCurrentLocationContainer = null;
    boundRemoveLocation.setOnClickListener(null);
    boundRemoveLocation = null;
    boundCustomLocationContainer.setOnClickListener(null);
    boundCustomLocationContainer = null;
    boundBackButton.setOnClickListener(null);
    boundBackButton = null;

    this.target = null;
  }
}
