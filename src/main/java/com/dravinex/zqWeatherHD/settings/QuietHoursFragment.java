/*
 * Runs the quiet-hours settings page. A check box switches the period on or off, and its state
 * decides whether the repeat, start and end rows are shown. Start and end are kept in the settings
 * as minutes past midnight and edited in inline 24-hour time pickers that open when their rows are
 * tapped; the repeat row opens a list dialog of interval names. The listener classes in this
 * package write each change back through the package-visible fields, so onCreateView fills them
 * before any listener can fire.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

import java.util.ArrayList;

public final class QuietHoursFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with the listener classes, together with the three labels, rootView and repeatOptions
     * below.
     */
    AppConfig prefs;
    private CheckBox quietBox = null;
    private ScrollView scrollView = null;
    TextView repeatText = null;
    TextView startText = null;
    TextView endText = null;
    private TimePicker startPicker = null;
    private TimePicker endPicker = null;
    /**
     * Kept so the toggle listener can rerun applyQuietVisibility on the whole page.
     */
    View rootView = null;
    /**
     * Interval names; the stored interval index picks one of them, so it must stay below this
     * length.
     */
    String[] repeatOptions = null;
    /**
     * Mirror the pickers' visibility so the next row tap knows whether to open or close.
     */
    private boolean startPickerShown = false;
    private boolean endPickerShown = false;

    /**
     * The six rows are shown or hidden together: visible only when update way is
     * 0, which is what a checked quiet box stores.
     */
    final void applyQuietVisibility(View view) {
        if (this.prefs.getUpdateWay() == 0) {
            view.findViewById(R.id.repeat_selection_item).setVisibility(View.VISIBLE);
            view.findViewById(R.id.start_item_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.end_item_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider_3).setVisibility(View.VISIBLE);
            return;
        }
        view.findViewById(R.id.repeat_selection_item).setVisibility(View.GONE);
        view.findViewById(R.id.start_item_layout).setVisibility(View.GONE);
        view.findViewById(R.id.end_item_layout).setVisibility(View.GONE);
        view.findViewById(R.id.divider_1).setVisibility(View.GONE);
        view.findViewById(R.id.divider_2).setVisibility(View.GONE);
        view.findViewById(R.id.divider_3).setVisibility(View.GONE);
    }

    @Override // android.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeat_selection_item /* 2131296486 */:
                // The dialog takes a list, so the array is copied in order and the dialog's
                // indices match repeatOptions.
                ArrayList items = new ArrayList();
                for (int i = 0; i < this.repeatOptions.length; i++) {
                    items.add(this.repeatOptions[i]);
                }
                ListPickerDialog listPickerDialog = new ListPickerDialog(getActivity(), items);
                listPickerDialog.setHeaderText(getResources().getString(R.string.update_interval_title));
                // Preselects the stored interval; the dismiss listener reads the final choice
                // back.
                listPickerDialog.setSelectedIndex(this.prefs.getUpdateIntervalIndex());
                listPickerDialog.setOnDismissListener(new RepeatDismissListener(this, listPickerDialog));
                listPickerDialog.show();
                break;
            case R.id.start_item_layout /* 2131296490 */:
                // Each row tap toggles its picker open or closed.
                if (this.startPickerShown) {
                    this.startPicker.setVisibility(View.GONE);
                    this.startPickerShown = false;
                } else {
                    this.startPicker.setVisibility(View.VISIBLE);
                    this.startPicker.setIs24HourView(true);
                    // Stored minutes split into hour and minute, so 1350 gives 22 and 30.
                    this.startPicker.setCurrentHour(this.prefs.getUpdateTimeStart() / 60);
                    this.startPicker.setCurrentMinute(this.prefs.getUpdateTimeStart() % 60);
                    // Attached after the stored time is loaded, so the load itself does not reach
                    // this new listener.
                    this.startPicker.setOnTimeChangedListener(new QuietStartListener(this));
                    this.startPickerShown = true;
                    break;
                }
                break;
            case R.id.end_item_layout /* 2131296496 */:
                if (this.endPickerShown) {
                    this.endPicker.setVisibility(View.GONE);
                    this.endPickerShown = false;
                } else {
                    this.endPicker.setVisibility(View.VISIBLE);
                    this.endPicker.setIs24HourView(true);
                    // Same split as the start picker, taken from the end time.
                    this.endPicker.setCurrentHour(this.prefs.getUpdateTimeEnd() / 60);
                    this.endPicker.setCurrentMinute(this.prefs.getUpdateTimeEnd() % 60);
                    this.endPicker.setOnTimeChangedListener(new QuietEndListener(this));
                    this.endPickerShown = true;
                    break;
                }
                break;
        }
    }

    @Override // android.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Read first, since every step below reads stored values through it.
        this.prefs = AppConfig.getInstance();
        View view = inflater.inflate(R.layout.settings_quiet_hours, null);
        this.rootView = view;
        this.scrollView = (ScrollView) view.findViewById(R.id.update_content);
        if (Build.VERSION.SDK_INT >= 9) {
            this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.quietBox = (CheckBox) view.findViewById(R.id.update_way_slip);
        // Checked exactly when update way is 0, and set before the listener is attached so loading
        // the box neither writes back nor reruns the visibility.
        this.quietBox.setChecked(this.prefs.getUpdateWay() == 0);
        this.quietBox.setOnCheckedChangeListener(new QuietHoursToggleListener(this));
        view.findViewById(R.id.repeat_selection_item).setOnClickListener(this);
        view.findViewById(R.id.start_item_layout).setOnClickListener(this);
        view.findViewById(R.id.end_item_layout).setOnClickListener(this);
        this.repeatText = (TextView) view.findViewById(R.id.update_interval_time);
        this.startText = (TextView) view.findViewById(R.id.update_start_time);
        this.endText = (TextView) view.findViewById(R.id.update_end_time);
        this.startPicker = (TimePicker) view.findViewById(R.id.update_start_timepicker);
        this.endPicker = (TimePicker) view.findViewById(R.id.update_end_timepicker);
        // Loaded before the repeat label is set from it below.
        this.repeatOptions = getResources().getStringArray(R.array.update_interval_entries);
        // Split and then rejoined, so each label gets the same minute count as stored: 480 becomes
        // 8 and 0, then 480 again.
        int startHour = this.prefs.getUpdateTimeStart() / 60;
        int startMinute = this.prefs.getUpdateTimeStart() % 60;
        int endHour = this.prefs.getUpdateTimeEnd() / 60;
        int endMinute = this.prefs.getUpdateTimeEnd() % 60;
        this.startText.setText(AppConfig.formatMinutes((startHour * 60) + startMinute));
        this.endText.setText(AppConfig.formatMinutes((endHour * 60) + endMinute));
        this.repeatText.setText(this.repeatOptions[this.prefs.getUpdateIntervalIndex()]);
        // Runs last, after every row it touches has been found, so the rows match the loaded check
        // box.
        applyQuietVisibility(view);
        return view;
    }

    @Override // android.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }
}
