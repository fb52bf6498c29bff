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

/**
 * Quiet-hours page: a master check box, a repeat interval choice, and start and end times, each
 * time stored in AppConfig as minutes after midnight.
 */
public final class QuietHoursFragment extends Fragment implements View.OnClickListener {
    AppConfig prefs;
    private CheckBox quietBox = null;
    private ScrollView scrollView = null;
    TextView repeatText = null;
    TextView startText = null;
    TextView endText = null;
    private TimePicker startPicker = null;
    private TimePicker endPicker = null;
    View rootView = null;
    String[] repeatOptions = null;
    private boolean startPickerShown = false;
    private boolean endPickerShown = false;

    /**
     * The six rows are shown or hidden together: visible (0, View.VISIBLE) only when update way is
     * 0, which is what a checked quiet box stores.
     */
    final void applyQuietVisibility(View view) {
        if (this.prefs.getUpdateWay() == 0) {
            view.findViewById(2131296486).setVisibility(0);
            view.findViewById(2131296490).setVisibility(0);
            view.findViewById(2131296496).setVisibility(0);
            view.findViewById(2131296489).setVisibility(0);
            view.findViewById(2131296495).setVisibility(0);
            view.findViewById(2131296501).setVisibility(0);
            return;
        }
        view.findViewById(2131296486).setVisibility(8);
        view.findViewById(2131296490).setVisibility(8);
        view.findViewById(2131296496).setVisibility(8);
        view.findViewById(2131296489).setVisibility(8);
        view.findViewById(2131296495).setVisibility(8);
        view.findViewById(2131296501).setVisibility(8);
    }

    @Override // android.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeat_selection_item /* 2131296486 */:
                // Copies the string array resource into a list for the picker dialog.
                ArrayList items = new ArrayList();
                for (int i = 0; i < this.repeatOptions.length; i++) {
                    items.add(this.repeatOptions[i]);
                }
                ListPickerDialog listPickerDialog = new ListPickerDialog(getActivity(), items);
                listPickerDialog.setHeaderText(getResources().getString(2131165953));
                // The stored interval index preselects a row; RepeatDismissListener saves whatever
                // index is selected whenever the dialog closes.
                listPickerDialog.setSelectedIndex(this.prefs.getUpdateIntervalIndex());
                listPickerDialog.setOnDismissListener(new RepeatDismissListener(this, listPickerDialog));
                listPickerDialog.show();
                break;
            case R.id.start_item_layout /* 2131296490 */:
                // Each row tap toggles its picker open or closed (8 is View.GONE).
                if (this.startPickerShown) {
                    this.startPicker.setVisibility(8);
                    this.startPickerShown = false;
                } else {
                    this.startPicker.setVisibility(0);
                    this.startPicker.setIs24HourView(true);
                    // Stored minutes split into hour and minute, e.g. 570 becomes 9 and 30;
                    // 24-hour view is set first so the hour shows as 0-23.
                    this.startPicker.setCurrentHour(this.prefs.getUpdateTimeStart() / 60);
                    this.startPicker.setCurrentMinute(this.prefs.getUpdateTimeStart() % 60);
                    // The listener is attached after the stored time is set, so loading it into
                    // the picker does not write it back.
                    this.startPicker.setOnTimeChangedListener(new QuietStartListener(this));
                    this.startPickerShown = true;
                    break;
                }
                break;
            case R.id.end_item_layout /* 2131296496 */:
                if (this.endPickerShown) {
                    this.endPicker.setVisibility(8);
                    this.endPickerShown = false;
                } else {
                    this.endPicker.setVisibility(0);
                    this.endPicker.setIs24HourView(true);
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
        this.prefs = AppConfig.getInstance();
        // prefs is loaded first because everything below reads it.
        View view = inflater.inflate(2130903057, null);
        this.rootView = view;
        this.scrollView = (ScrollView) view.findViewById(2131296482);
        if (Build.VERSION.SDK_INT >= 9) {
            this.scrollView.setOverScrollMode(2);
        }
        this.quietBox = (CheckBox) view.findViewById(2131296484);
        // Checked means update way 0; set before the listener is attached so loading the state
        // does not store it again.
        this.quietBox.setChecked(this.prefs.getUpdateWay() == 0);
        this.quietBox.setOnCheckedChangeListener(new QuietHoursToggleListener(this));
        // This fragment handles all three row clicks, told apart by view id in onClick.
        view.findViewById(2131296486).setOnClickListener(this);
        view.findViewById(2131296490).setOnClickListener(this);
        view.findViewById(2131296496).setOnClickListener(this);
        this.repeatText = (TextView) view.findViewById(2131296488);
        this.startText = (TextView) view.findViewById(2131296493);
        this.endText = (TextView) view.findViewById(2131296499);
        this.startPicker = (TimePicker) view.findViewById(2131296494);
        this.endPicker = (TimePicker) view.findViewById(2131296500);
        this.repeatOptions = getResources().getStringArray(2131230763);
        // Splits stored minutes for display; e.g. 1350 gives hour 22 and minute 30, recombined to
        // 1350 for formatMinutes.
        int startHour = this.prefs.getUpdateTimeStart() / 60;
        int startMinute = this.prefs.getUpdateTimeStart() % 60;
        int endHour = this.prefs.getUpdateTimeEnd() / 60;
        int endMinute = this.prefs.getUpdateTimeEnd() % 60;
        this.startText.setText(AppConfig.formatMinutes((startHour * 60) + startMinute));
        this.endText.setText(AppConfig.formatMinutes((endHour * 60) + endMinute));
        // The stored interval index must lie inside repeatOptions or this throws
        // ArrayIndexOutOfBoundsException.
        this.repeatText.setText(this.repeatOptions[this.prefs.getUpdateIntervalIndex()]);
        // Sets the initial row visibility; the toggle listener reapplies it later through
        // rootView.
        applyQuietVisibility(view);
        return view;
    }

    @Override // android.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }
}
