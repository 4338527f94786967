/*
 * Keeps the edited values in start, end, location and reminderMinutes; every picker or dialog
 * callback changes one of them and calls refresh to redraw the fields. save copies that state into
 * the database item and then sets or cancels its reminder alarm, keyed by the item's id so a later
 * save or delete replaces or removes the same alarm. The open guide in GlobalsUtil supplies the
 * guide id, the time zone and the product identifier, so one must be set before this screen
 * starts.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.AdHocScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentEditText;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.GlobalsUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Arrays;

/**
 * Creates an ad hoc event in the open guide's schedule, or edits or deletes the one whose id is
 * in KEY_AD_HOC_ITEM_ID. Times are picked in the guide's time zone; the toolbar's save stores the
 * event and sets its reminder alarm.
 */
public class CreateAdHocEventActivity extends AppCompatActivity {
    public static final String KEY_AD_HOC_ITEM_ID = "ad_hoc_item_id";
    /**
     * Request code that ties the location search result back to this screen.
     */
    private static final int REQUEST_LOCATION = 1;
    /** The reminder choices of R.array.AD_HOC_REMINDERS, in minutes before the start. */
    private static final Integer[] REMINDER_MINUTES = {null, 0, 5, 15, 30, 60};

    Toolbar toolbar;
    ComponentEditText title;
    TextView description;
    SwitchCompat allDay;
    View startContainer;
    View endContainer;
    TextView startDate;
    TextView startTime;
    TextView endDate;
    TextView endTime;
    View allDayStartContainer;
    TextView allDayStartDate;
    View locationContainerUnset;
    View locationContainerSet;
    TextView locationTitle;
    TextView locationAddress;
    TextView reminder;
    ComponentButton deleteEvent;
    View startEndTimeDivider;
    View visibilityNoticeLock;
    View visibilityNoticeText;

    private AdHocScheduleItemDao dao;
    private AdHocScheduleItem item;
    /**
     * Both times carry the guide's time zone; end is kept at or after start.
     */
    private DateTime start;
    private DateTime end;
    private Location location;
    /**
     * Null means no reminder, matching the first entry of the reminder list.
     */
    private Integer reminderMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ad_hoc_event);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        dao = new GuidebookDatabase(this).newAppSession().getAdHocScheduleItemDao();
        // An absent extra gives -1; when no row is loaded the screen sets up a new item.
        item = dao.load(getIntent().getLongExtra(KEY_AD_HOC_ITEM_ID, -1));
        if (item == null) {
            item = new AdHocScheduleItem();
            item.setGuideId(GlobalsUtil.GUIDE.getGuideId());
            // A new event starts at the next full hour in the guide's zone, for example 13:20
            // becomes 14:00, and lasts one hour.
            start = DateTime.now(GlobalsUtil.GUIDE.getSummary().dateTimeZone).hourOfDay().roundCeilingCopy();
            end = start.plusHours(1);
            deleteEvent.setVisibility(View.GONE);
        } else {
            title.setText(item.getTitle());
            description.setText(item.getDescription());
            start = new DateTime(item.getStartTime(), GlobalsUtil.GUIDE.getSummary().dateTimeZone);
            // The end is read in the start's zone so both fields show the same clock.
            end = new DateTime(item.getEndTime(), start.getZone());
            allDay.setChecked(item.getAllDay());
            if (item.getLocationName() != null) {
                location = new Location(item.getLocationName(), item.getLocationAddress(), item.getLatitude(), item.getLongitude());
            }
            reminderMinutes = item.getReminderMinutes();
        }
        // The switch's state decides whether the timed rows or the single all-day date row are
        // shown.
        allDaySwitched(allDay.isChecked());
        refresh();
    }

    private void refresh() {
        startDate.setText(DateTimeFormat.mediumDate().print(start));
        startTime.setText(DateTimeFormat.shortTime().print(start));
        endDate.setText(DateTimeFormat.mediumDate().print(end));
        endTime.setText(DateTimeFormat.shortTime().print(end));
        allDayStartDate.setText(DateTimeFormat.mediumDate().print(start));
        locationContainerUnset.setVisibility(location == null ? View.VISIBLE : View.GONE);
        locationContainerSet.setVisibility(location == null ? View.GONE : View.VISIBLE);
        if (location != null) {
            locationTitle.setText(location.getName());
            locationAddress.setText(location.getAddress());
        }
        // indexOf finds the reminder's position in REMINDER_MINUTES, null included, so 15 minutes
        // picks label 3.
        reminder.setText(getResources().getStringArray(R.array.AD_HOC_REMINDERS)[Arrays.asList(REMINDER_MINUTES).indexOf(reminderMinutes)]);
    }

    void allDaySwitched(boolean isAllDay) {
        startContainer.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
        endContainer.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
        startEndTimeDivider.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
        allDayStartContainer.setVisibility(isAllDay ? View.VISIBLE : View.GONE);
    }

    void setStartDate() {
        pickDate(true);
    }

    void setStartTime() {
        pickTime(true);
    }

    void setEndDate() {
        pickDate(false);
    }

    void setEndTime() {
        pickTime(false);
    }

    /**
     * The all-day row edits the start date, the only date an all-day event keeps.
     */
    void setAllDayStartDate() {
        pickDate(true);
    }

    private void pickDate(final boolean isStart) {
        final DateTime value = isStart ? start : end;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // The picker counts months from 0 and Joda from 1, hence the +1 here and the -1 when
            // opening; March is picker month 2.
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                set(isStart, value.withDate(year, month + 1, day));
            }
        }, value.getYear(), value.getMonthOfYear() - 1, value.getDayOfMonth()).show();
    }

    private void pickTime(final boolean isStart) {
        final DateTime value = isStart ? start : end;
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                set(isStart, value.withTime(hour, minute, 0, 0));
            }
        }, value.getHourOfDay(), value.getMinuteOfHour(), DateFormat.is24HourFormat(this)).show();
    }

    /**
     * A new start keeps the event's length; an end is never before the start.
     */
    private void set(boolean isStart, DateTime value) {
        if (isStart) {
            // The old length carries over: start 10:00 and end 11:30, moved to start 14:00, gives
            // end 15:30.
            end = value.plus(end.getMillis() - start.getMillis());
            start = value;
        } else {
            // An end picked before the start is clamped to the start, giving a zero-length event.
            end = value.isBefore(start) ? start : value;
        }
        refresh();
    }

    void clickLocationUnset() {
        LocationSearchActivity.start(this, null, REQUEST_LOCATION);
    }

    void clickLocationSet() {
        LocationSearchActivity.start(this, location, REQUEST_LOCATION);
    }

    void removeLocation() {
        location = null;
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            // The chosen Location comes back as a parcelable under KEY_LOCATION; a cancelled
            // search leaves the old one.
            location = data.getParcelableExtra(LocationSearchActivity.KEY_LOCATION);
            refresh();
        }
    }

    void clickDescription() {
        final EditText input = new EditText(this);
        input.setText(description.getText());
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog edits a copy, and only OK writes it back to the description
                        // field.
                        description.setText(input.getText());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void setReminder() {
        new AlertDialog.Builder(this)
                .setItems(R.array.AD_HOC_REMINDERS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's position indexes REMINDER_MINUTES, so the array and
                        // R.array.AD_HOC_REMINDERS must share order.
                        reminderMinutes = REMINDER_MINUTES[which];
                        refresh();
                    }
                })
                .show();
    }

    void deleteEvent() {
        // Deleting also cancels the event's alarm and clears its notification, both found by the
        // item's id.
        dao.delete(item);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(reminderIntent());
        EventAlertAlarm.removeEventNotificationAtBar(this, item.getId().intValue());
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ad_hoc_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.saveAdHocEvent) {
            // Saving and closing happen together; leaving any other way discards the edits.
            save();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void save() {
        boolean isAllDay = allDay.isChecked();
        item.setTitle(title.getText().toString());
        item.setDescription(description.getText().toString());
        item.setAllDay(isAllDay);
        // An all-day event spans its start day: 14:30 on a day is stored from that midnight to the
        // next, and the picked end is ignored.
        item.setStartTime(isAllDay ? start.withTimeAtStartOfDay().getMillis() : start.getMillis());
        item.setEndTime(isAllDay ? start.withTimeAtStartOfDay().plusDays(1).getMillis() : end.getMillis());
        item.setLocationName(location == null ? null : location.getName());
        item.setLocationAddress(location == null ? null : location.getAddress());
        item.setLatitude(location == null ? null : location.getLatitude());
        item.setLongitude(location == null ? null : location.getLongitude());
        item.setReminderMinutes(reminderMinutes);
        // The alarm is set only after the row is stored, since reminderIntent keys its
        // PendingIntent by the item's id.
        dao.insertOrReplace(item);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (reminderMinutes == null) {
            alarmManager.cancel(reminderIntent());
        } else {
            // The alarm fires reminderMinutes before the stored start; 15 minutes is 900000 ms
            // earlier, computed in long.
            alarmManager.set(AlarmManager.RTC_WAKEUP, item.getStartTime() - reminderMinutes * 60000L, reminderIntent());
        }
    }

    private PendingIntent reminderIntent() {
        int id = item.getId().intValue();
        Intent intent = new Intent(this, EventAlertAlarm.class)
                .putExtra(EventAlertAlarm.KEY_EVENT_TITLE, item.getTitle())
                .putExtra(EventAlertAlarm.KEY_PRODUCT_ID, GlobalsUtil.GUIDE.getProductIdentifier())
                .putExtra(EventAlertAlarm.KEY_EVENT_ID, id)
                .putExtra(EventAlertAlarm.KEY_EVENT_DB_ID, id)
                .putExtra(EventAlertAlarm.KEY_GUIDE_ID, item.getGuideId().intValue())
                .putExtra(EventAlertAlarm.KEY_IS_ADHOC, true);
        // The item id as request code, with FLAG_UPDATE_CURRENT, makes each event's PendingIntent
        // match across saves, so set replaces and cancel finds the earlier alarm.
        return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
