/*
 * Wires a CreateAdHocEventActivity to its inflated layout. The constructor looks up each view by
 * id under source, stores it in the activity's matching field, and attaches listeners that forward
 * clicks or switch changes to the activity's methods. Every view that gets a listener is also kept
 * in a bound* field, so that unbind can detach that listener later. Binding happens once, after
 * the layout exists, and unbind undoes it once; a non-null target is what marks the binding as
 * live.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentEditText;

/**
 * The type parameter lets a subclass of the activity use this binding, but only the fields and
 * methods declared on CreateAdHocEventActivity are touched.
 */
public class CreateAdHocEventActivity_ViewBinding<T extends CreateAdHocEventActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which checks for null here to refuse a second call.
   */
  protected T target;

  /**
   * Each bound* field keeps a view whose listener was set, only so that unbind can clear it. The
   * activity's own fields would not cover the three views that are wired for clicks alone.
   */
  private View boundAllDaySwitch;

  private View boundStartDate;

  private View boundStartTime;

  private View boundEndDate;

  private View boundEndTime;

  private View boundAllDayStartDate;

  private View boundLocationContainerUnset;

  private View boundLocationContainerSet;

  private View boundDeleteEvent;

  private View boundDescriptionContainer;

  private View boundRemoveLocation;

  private View boundReminderContainer;

  public CreateAdHocEventActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class, and the quoted text names the field in the message. A layout change therefore
    // fails here at bind time rather than as a null later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.adHocEventTitle, "field 'title'", ComponentEditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.adHocEventDescription, "field 'description'", TextView.class);
    // The same view serves as both a field and a listener source, so it is looked up once and then
    // cast by Utils.castView to the field's type.
    view = Utils.findRequiredView(source, R.id.allDayEventSwitch, "field 'allDay' and method 'allDaySwitched'");
    target.allDay = Utils.castView(view, R.id.allDayEventSwitch, "field 'allDay'", SwitchCompat.class);
    boundAllDaySwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p1, boolean p2) {
        // The switch passes its new checked state straight to allDaySwitched. This happens on
        // every change of state, including a change made from code with setChecked.
        target.allDaySwitched(p2);
      }
    });
    target.startContainer = Utils.findRequiredView(source, R.id.startContainer, "field 'startContainer'");
    target.endContainer = Utils.findRequiredView(source, R.id.endContainer, "field 'endContainer'");
    view = Utils.findRequiredView(source, R.id.startDate, "field 'startDate' and method 'setStartDate'");
    target.startDate = Utils.castView(view, R.id.startDate, "field 'startDate'", TextView.class);
    boundStartDate = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one's reset has
    // been posted, so quick repeated taps call setStartDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.startTime, "field 'startTime' and method 'setStartTime'");
    target.startTime = Utils.castView(view, R.id.startTime, "field 'startTime'", TextView.class);
    boundStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.endDate, "field 'endDate' and method 'setEndDate'");
    target.endDate = Utils.castView(view, R.id.endDate, "field 'endDate'", TextView.class);
    boundEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.endTime, "field 'endTime' and method 'setEndTime'");
    target.endTime = Utils.castView(view, R.id.endTime, "field 'endTime'", TextView.class);
    boundEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setEndTime();
      }
    });
    target.allDayStartContainer = Utils.findRequiredView(source, R.id.allDayStartContainer, "field 'allDayStartContainer'");
    view = Utils.findRequiredView(source, R.id.allDayStartDate, "field 'allDayStartDate' and method 'setAllDayStartDate'");
    target.allDayStartDate = Utils.castView(view, R.id.allDayStartDate, "field 'allDayStartDate'", TextView.class);
    boundAllDayStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setAllDayStartDate();
      }
    });
    // The location containers are stored as plain Views with no cast, unlike the typed text views
    // above.
    view = Utils.findRequiredView(source, R.id.adHocEventLocationContainerUnset, "field 'locationContainerUnset' and method 'clickLocationUnset'");
    target.locationContainerUnset = view;
    boundLocationContainerUnset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.clickLocationUnset();
      }
    });
    view = Utils.findRequiredView(source, R.id.adHocEventLocationContainerSet, "field 'locationContainerSet' and method 'clickLocationSet'");
    target.locationContainerSet = view;
    boundLocationContainerSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.clickLocationSet();
      }
    });
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.adHocEventLocationTitle, "field 'locationTitle'", TextView.class);
    target.locationAddress = Utils.findRequiredViewAsType(source, R.id.adHocEventLocationAddress, "field 'locationAddress'", TextView.class);
    target.reminder = Utils.findRequiredViewAsType(source, R.id.adHocEventReminder, "field 'reminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_event, "field 'deleteEvent' and method 'deleteEvent'");
    target.deleteEvent = Utils.castView(view, R.id.delete_event, "field 'deleteEvent'", ComponentButton.class);
    boundDeleteEvent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.deleteEvent();
      }
    });
    target.startEndTimeDivider = Utils.findRequiredView(source, R.id.startEndTimeDivider, "field 'startEndTimeDivider'");
    target.visibilityNoticeLock = Utils.findRequiredView(source, R.id.visibilityNoticeLock, "field 'visibilityNoticeLock'");
    target.visibilityNoticeText = Utils.findRequiredView(source, R.id.visibilityNoticeText, "field 'visibilityNoticeText'");
    // From here on the views are wired for clicks only. The activity gets no field for them, and
    // only the bound* fields keep a reference.
    view = Utils.findRequiredView(source, R.id.adHocEventDescriptionContainer, "method 'clickDescription'");
    boundDescriptionContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.clickDescription();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeLocation, "method 'removeLocation'");
    boundRemoveLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.removeLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.adHocEventReminderContainer, "method 'setReminder'");
    boundReminderContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.setReminder();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the last step of the first call
    // clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared first, so after unbinding the activity holds none of these
    // views.
    target.toolbar = null;
    target.title = null;
    target.description = null;
    target.allDay = null;
    target.startContainer = null;
    target.endContainer = null;
    target.startDate = null;
    target.startTime = null;
    target.endDate = null;
    target.endTime = null;
    target.allDayStartContainer = null;
    target.allDayStartDate = null;
    target.locationContainerUnset = null;
    target.locationContainerSet = null;
    target.locationTitle = null;
    target.locationAddress = null;
    target.reminder = null;
    target.deleteEvent = null;
    target.startEndTimeDivider = null;
    target.visibilityNoticeLock = null;
    target.visibilityNoticeText = null;

    ((CompoundButton) boundAllDaySwitch).setOnCheckedChangeListener(null);
    boundAllDaySwitch = null;
    boundStartDate.setOnClickListener(null);
    boundStartDate = null;
    boundStartTime.setOnClickListener(null);
    boundStartTime = null;
    boundEndDate.setOnClickListener(null);
    boundEndDate = null;
    boundEndTime.setOnClickListener(null);
    boundEndTime = null;
    boundAllDayStartDate.setOnClickListener(null);
    boundAllDayStartDate = null;
    boundLocationContainerUnset.setOnClickListener(null);
    boundLocationContainerUnset = null;
    boundLocationContainerSet.setOnClickListener(null);
    boundLocationContainerSet = null;
    boundDeleteEvent.setOnClickListener(null);
    boundDeleteEvent = null;
    boundDescriptionContainer.setOnClickListener(null);
    boundDescriptionContainer = null;
    boundRemoveLocation.setOnClickListener(null);
    boundRemoveLocation = null;
    boundReminderContainer.setOnClickListener(null);
    boundReminderContainer = null;

    // Clearing target last marks the binding as spent; any later call fails at the check above.
    this.target = null;
  }
}
