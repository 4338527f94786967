/*
 * Wires an InviteView to its layout. The constructor looks up each view by id in the source view,
 * assigns it to the target's fields, and attaches click listeners that forward to the target's
 * handler methods. unbind reverses this. The binding keeps its own references to the clickable
 * views so unbind can detach their listeners after the target's fields are cleared. unbind may be
 * called only once per binding, and a second call throws.
 */
package com.sydato.android.attendance.ui;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentProgressIndeterminateOverlay;

public class InviteView_ViewBinding<T extends InviteView> implements Unbinder {
  /**
   * Set from construction until unbind; a null value marks a binding that has already been
   * cleared.
   */
  protected T target;

  private View actionView;

  private View secondaryActionView;

  private View closeView;

  public InviteView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing from source or the view has a different
    // type, so the layout must contain every bound view except close.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    View view;
    // The action view is looked up once as a plain View and cast for the field. It is also kept
    // raw in actionView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", ComponentButton.class);
    actionView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap runs onAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.secondaryAction, "field 'secondaryAction' and method 'onSecondaryAction'");
    target.secondaryAction = Utils.castView(view, R.id.secondaryAction, "field 'secondaryAction'", TextView.class);
    secondaryActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecondaryAction();
      }
    });
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", AppCompatEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", AppCompatEditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    target.loadingOverlay = Utils.findRequiredViewAsType(source, R.id.loadingOverlay, "field 'loadingOverlay'", ComponentProgressIndeterminateOverlay.class);
    target.guideImage = Utils.findRequiredViewAsType(source, R.id.guideImage, "field 'guideImage'", GuideImageView.class);
    // close is optional: findViewById returns null when the layout lacks it, and then no listener
    // is set and closeView stays null.
    view = source.findViewById(R.id.close);
    if (view != null) {
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClose();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the already
    // nulled actionView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.message = null;
    target.action = null;
    target.secondaryAction = null;
    target.email = null;
    target.password = null;
    target.progressBar = null;
    target.check = null;
    target.loadingOverlay = null;
    target.guideImage = null;

    // Removing the listeners means the views no longer reach the target through the anonymous
    // listener objects once the binding is cleared.
    actionView.setOnClickListener(null);
    actionView = null;
    secondaryActionView.setOnClickListener(null);
    secondaryActionView = null;
    if (closeView != null) {
      closeView.setOnClickListener(null);
      closeView = null;
    }

    this.target = null;
  }
}
