package com.sydato.android.app.activity.discovery.download;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.android.R;

/**
 * Connects DownloadButton's annotated fields and click handler to its inflated child views, and
 * releases them again on unbind. The constructor finds the required button and progress bar, casts
 * them to their declared types and assigns them to the target. It sends button clicks to
 * download() through a debouncing listener. unbind clears both fields and the listener; a second
 * call throws.
 */
public class DownloadButton_ViewBinding<T extends DownloadButton> implements Unbinder {
  protected T target;

  private View downloadButtonView;

  public DownloadButton_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'downloadButton' and method 'download'");
    target.downloadButton = Utils.castView(view, R.id.downloadButton, "field 'downloadButton'", AppCompatButton.class);
    // The button view is kept so unbind can remove the click listener even after the target field
    // is cleared.
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.downloadProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so repeated calls fail fast instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.downloadButton = null;
    target.progressBar = null;

    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;

    this.target = null;
  }
}
