/*
 * Connects the fragment's viewPager and loadingOverlay fields to views found by id in the inflated
 * layout; the constructor fills them and fails when a required view is missing, and unbind clears
 * them.
 */
package com.sydato.android.feature.photos.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.android.R;

public class GalleryFragment_ViewBinding<T extends GalleryFragment> implements Unbinder {
  protected T target;

  public GalleryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.photo_gallery_view_pager, "field 'viewPager'", ViewPager.class);
    target.loadingOverlay = Utils.findRequiredView(source, R.id.loadingOverlay, "field 'loadingOverlay'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.loadingOverlay = null;

    this.target = null;
  }
}
