/*
 * Shows and edits the push-notification preferences held by the Urban Airship push manager: a
 * quiet-time switch with a from/to interval, and two switches that add or remove the "Men" and
 * "Women" tags. onCreateView inflates the layout and calls initialize, which wires the switches
 * and both time containers, then copies the push manager's current state into the widgets. Tapping
 * a time container records in setToValue which end of the interval is being edited and opens a
 * dialog holding a time picker. The dialog's set button writes the picked time to that end and
 * keeps the other end from the stored interval, and every change goes straight to the push
 * manager.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.widgets.CustomTimePicker;
import com.urbanairship.UAirship;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Fragment that displays Push Settings
 */
public class PushSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initialize and setupTimerLayout do all their lookups
     * through it, so it must be set before initialize runs.
     */
    private View view;
    /**
     * Dialog most recently built by showTimePickerDialog; the set and cancel branches of onClick
     * dismiss this one.
     */
    private Dialog dialog;
    private TextView fromTimeTextView;
    private TextView toTimeTextView;
    /**
     * Picker inside the current dialog, read by setSelectedTime when set is tapped.
     */
    private CustomTimePicker timePicker;
    /**
     * True while the "to" end is being edited and false for "from"; onClick sets it before opening
     * the dialog and reads it when set is tapped.
     */
    private boolean setToValue;

    public static PushSettingsFragment newInstance() {
        return new PushSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {

    }

    @Override
    void initialize() {
        // Records the class name with crash reporting and names the performance-monitoring
        // interaction.
        Crashlytics.log(PushSettingsFragment.class.getName());
        NewRelic.setInteractionName(PushSettingsFragment.class.getName());

        CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.push_settings_title));

        SwitchCompat quietOnOffSwitch = (SwitchCompat) view.findViewById(R.id.quiet_on_off);
        // Registered before initQuiteTime calls setChecked, so when the stored value differs from
        // the switch's inflated state, restoring it fires this listener, which sets the timer
        // layout's visibility and writes the same value back.
        quietOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                    boolean isChecked) {
                setupTimerLayout(isChecked);
                UAirship.shared().getPushManager().setQuietTimeEnabled(isChecked);
            }

        });

        fromTimeTextView = (TextView) view.findViewById(R.id.from_time);
        toTimeTextView = (TextView) view.findViewById(R.id.to_time);
        view.findViewById(R.id.toContainer).setOnClickListener(this);
        view.findViewById(R.id.fromContainer).setOnClickListener(this);
        // Runs after the two time text views are looked up, because initQuiteTime writes into
        // them.
        initQuiteTime(quietOnOffSwitch);
        setMenWomensNotification();
    }

    /***
     * Initialize the quiet time switch and the displayed quiet time interval,
     * storing a default interval when none is set
     */
    private void initQuiteTime(SwitchCompat quietOnOffSwitch) {
        // The switch and the timer layout visibility follow the stored enabled flag.
        boolean isQuiteTimeEnable = UAirship.shared().getPushManager().isQuietTimeEnabled();
        quietOnOffSwitch.setChecked(isQuiteTimeEnable);
        setupTimerLayout(isQuiteTimeEnable);
        Date[] quiteTimeInterval = UAirship.shared().getPushManager().getQuietTimeInterval();
        // With no stored interval, shows 10:00 PM to 06:00 AM and also stores that default, so
        // that setSelectedTime later finds both ends present.
        if (quiteTimeInterval == null) {
            fromTimeTextView.setText(getTimeToDisplay(22, 0));
            toTimeTextView.setText(getTimeToDisplay(6, 0));
            UAirship.shared()
                    .getPushManager()
                    .setQuietTimeInterval(Utilities.getTimeInDateFormat(22, 0),
                            Utilities.getTimeInDateFormat(6, 0));
        } else {
            // Only the hour and minute of each stored Date are shown, read in the device's default
            // time zone; the date part plays no role.
            Calendar calendarFromDate = Calendar.getInstance();
            calendarFromDate.setTime(quiteTimeInterval[0]);
            Calendar calendarToDate = Calendar.getInstance();
            calendarToDate.setTime(quiteTimeInterval[1]);
            fromTimeTextView.setText(
                    getTimeToDisplay(calendarFromDate.get(Calendar.HOUR_OF_DAY),
                            calendarFromDate.get(Calendar.MINUTE)));
            toTimeTextView.setText(
                    getTimeToDisplay(calendarToDate.get(Calendar.HOUR_OF_DAY),
                            calendarToDate.get(Calendar.MINUTE)));
        }
    }

    /***
     * Set Men and Women notification switches from the current tags
     *
     */
    private void setMenWomensNotification() {
        SwitchCompat mensSwitchButton = (SwitchCompat) view.findViewById(R.id.mens_switch);
        SwitchCompat womensSwitchButton = (SwitchCompat) view.findViewById(R.id.womens_switch);
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        // With a non-empty tag set, a switch is turned on only if its exact, case-sensitive tag is
        // present; a switch whose tag is absent keeps its inflated state.
        if (tags != null && !tags.isEmpty()) {
            if (tags.contains("Women")) {
                womensSwitchButton.setChecked(true);
            }
            if (tags.contains("Men")) {
                mensSwitchButton.setChecked(true);
            }
        } else {
            womensSwitchButton.setChecked(false);
            mensSwitchButton.setChecked(false);
        }

        // Listeners are attached after the initial state is set, so restoring the switches does
        // not write tags back.
        mensSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                    boolean isChecked) {
                addTagToUAirsip(isChecked, "Men");
            }
        });
        womensSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                    boolean isChecked) {
                addTagToUAirsip(isChecked, "Women");
            }
        });
    }

    public void setupTimerLayout(boolean isChecked) {
        if (isChecked) {
            view.findViewById(R.id.timerLayout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.timerLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh dialog on each call, replacing both the dialog and timePicker fields.
     */
    public void showTimePickerDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the fragment's root for layout parameters but not attached to it; this
        // local view shadows the field of the same name.
        View view = inflater.inflate(R.layout.app_overlay_timer, ((ViewGroup) getView()), false);

        View setTimePickerButton = view.findViewById(R.id.set);
        // Set, cancel and cancel_time_txt all route to this fragment's onClick.
        setTimePickerButton.setOnClickListener(this);
        View cancelTimePickerButton = view.findViewById(R.id.cancel);
        cancelTimePickerButton.setOnClickListener(this);
        View cancelTimeTextView = view.findViewById(R.id.cancel_time_txt);
        cancelTimeTextView.setOnClickListener(this);
        timePicker = (CustomTimePicker) view.findViewById(R.id.timePicker);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Replaces one end of the stored interval with the picked time and keeps the other; the
     * interval must be non-null, which initQuiteTime ensures by storing a default. Example:
     * editing "to" with the picker at 7:30 shows "07:30 AM" and stores (old from, 7:30).
     */
    private void setSelectedTime(CustomTimePicker timePicker, boolean setToValue) {
        Date[] quiteTimeInterval = UAirship.shared().getPushManager().getQuietTimeInterval();
        if (setToValue) {
            toTimeTextView.setText(getTimeToDisplay(timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute()));
            UAirship.shared()
                    .getPushManager()
                    .setQuietTimeInterval(quiteTimeInterval[0],
                            Utilities.getTimeInDateFormat(timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute()));
        } else {
            fromTimeTextView.setText(getTimeToDisplay(timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute()));
            UAirship.shared()
                    .getPushManager()
                    .setQuietTimeInterval(Utilities.getTimeInDateFormat(timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute()),
                            quiteTimeInterval[1]);
        }
    }

    /**
     * Turns 24-hour values into 12-hour text: (22, 0) gives AM_PM = PM and HOUR = 10, so "10:00
     * PM"; (0, 5) gives HOUR = 0, so "12:05 AM"; (12, 0) gives "12:00 PM".
     */
    private String getTimeToDisplay(int hourOfDay, int minutes) {
        // The "00" pattern pads the hour and minute to two digits, e.g. 6 becomes "06".
        NumberFormat formatter = new DecimalFormat("00");
        String timeSet = "";
        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        datetime.set(Calendar.MINUTE, minutes);
        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
            timeSet = "AM";
        else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
            timeSet = "PM";
        // Calendar.HOUR is 0 at both midnight and noon, which is shown as "12".
        String hour = (datetime.get(Calendar.HOUR) == 0) ? "12"
                : "" + formatter.format(datetime.get(Calendar.HOUR));

        return hour + ":" + formatter.format(minutes) + " " + timeSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // The field is assigned before initialize, which reads it.
        view = inflater.inflate(R.layout.fragment_push_settings, container, false);
        initialize();
        return view;
    }

    /**
     * Shared handler for the two container taps and the three dialog buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.cancel_time_txt:
                dialog.dismiss();
                break;
            case R.id.set:
                // The picked time is stored before the dialog closes.
                setSelectedTime(timePicker, setToValue);
                dialog.dismiss();
                break;
            case R.id.fromContainer:
                setToValue = false;
                showTimePickerDialog();
                break;
            case R.id.toContainer:
                setToValue = true;
                showTimePickerDialog();
                break;
        }
    }

    /***
     * Add or remove the Men or Women tag on UA
     *
     * @param shouldAdd if this is add or remove tag
     * @param tag the tag that should be added or removed
     */
    private void addTagToUAirsip(boolean shouldAdd, String tag) {
        // Reads the current tag set, adds or removes one tag and writes the whole set back, so
        // other tags are kept; adding a tag already present or removing one that is absent leaves
        // the set unchanged.
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        if (shouldAdd)
            tags.add(tag);
        else
            tags.remove(tag);
        UAirship.shared().getPushManager().setTags(tags);
    }
}
