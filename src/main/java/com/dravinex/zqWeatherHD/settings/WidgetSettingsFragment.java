package com.dravinex.zqWeatherHD.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

/**
 * Widget style and transparency editor. mode and alpha are only saved when confirm is pressed;
 * changed records whether either has differed from the values loaded at start, so leaving can
 * prompt first.
 */
public final class WidgetSettingsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private int initialAlpha;
    private int initialMode;
    AppConfig prefs;
    private int touchStartX;
    private TextView alphaLabel = null;
    private ImageView modeIconOne = null;
    private ImageView modeIconTwo = null;
    private ImageView modeIconThree = null;
    ImageView sliderThumb = null;
    ImageView modePreview = null;
    private CheckBox optionBox = null;
    int mode = 0;
    int alpha = 0;
    int trackWidth = 0;
    int thumbWidth = 0;
    private int dragOffset = 0;
    private KeyEvent backEvent = null;
    private boolean changed = false;
    int touched = 0;

    /**
     * Centres the slider thumb at i percent of the track, i in 0-100. E.g. trackWidth 400,
     * thumbWidth 40, i 50 gives leftMargin 200 - 20 = 180.
     */
    final void showAlpha(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sliderThumb.getLayoutParams();
        layoutParams.leftMargin = ((this.trackWidth * i) / 100) - (this.thumbWidth / 2);
        this.sliderThumb.setLayoutParams(layoutParams);
        this.alphaLabel.setText(i + "%");
    }

    /**
     * Stores the fragment's style and alpha, then redraws every widget with them.
     */
    static void saveSettings(WidgetSettingsFragment fragment) {
        AppConfig.setWidgetStyle(fragment.mode);
        AppConfig.setWidgetAlpha(fragment.alpha);
        RemoteWidget.refreshAllWidgets();
    }

    /**
     * Shows only the icon for the chosen mode and the matching preview image; a mode outside 0-2
     * changes nothing.
     */
    private void showMode(int mode) {
        switch (mode) {
            case 0:
                this.modeIconOne.setVisibility(0);
                this.modeIconTwo.setVisibility(8);
                this.modeIconThree.setVisibility(8);
                this.modePreview.setImageResource(2130838120);
                break;
            case 1:
                this.modeIconTwo.setVisibility(0);
                this.modeIconOne.setVisibility(8);
                this.modeIconThree.setVisibility(8);
                this.modePreview.setImageResource(2130838119);
                break;
            case 2:
                this.modeIconThree.setVisibility(0);
                this.modeIconOne.setVisibility(8);
                this.modeIconTwo.setVisibility(8);
                this.modePreview.setImageResource(2130838118);
                break;
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_previous /* 2131296503 */:
                this.backEvent = new KeyEvent(0, 4);
                KeyEvent keyEvent = this.backEvent;
                // With unsaved changes a dialog asks first, its two buttons handled by the confirm
                // and cancel listeners; otherwise the activity closes with a custom transition.
                if (this.changed) {
                    BlankDialog blankDialog = new BlankDialog(getActivity());
                    blankDialog.setContentLayout(2130903100);
                    blankDialog.show();
                    blankDialog.findViewById(2131296690).setOnClickListener(new ConfirmClickListener(this, blankDialog));
                    blankDialog.findViewById(2131296691).setOnClickListener(new CancelClickListener(this, blankDialog));
                    break;
                }
                getActivity().finish();
                getActivity().overridePendingTransition(2130968577, 2130968576);
                break;
            case R.id.btn_confirm /* 2131296504 */:
                // Both values are saved before all widgets are refreshed so the refresh picks them
                // up; -1 is Activity.RESULT_OK.
                AppConfig.setWidgetStyle(this.mode);
                AppConfig.setWidgetAlpha(this.alpha);
                RemoteWidget.refreshAllWidgets();
                getActivity().setResult(-1);
                // The notice dialog appears only while getDialogRemind returns 0, and its button
                // listener decides what happens next; otherwise the activity finishes at once.
                if (this.prefs.getDialogRemind() == 0) {
                    new AlertDialog.Builder(getActivity()).setTitle(2131165544).setMessage(2131165543).setPositiveButton(2131165545, new ExitDialogClickListener(this)).show();
                    break;
                }
                getActivity().finish();
                break;
            case R.id.widget_mode_one /* 2131296506 */:
                this.mode = 0;
                showMode(this.mode);
                break;
            case R.id.widget_mode_two /* 2131296509 */:
                this.mode = 1;
                showMode(this.mode);
                break;
            case R.id.widget_mode_three /* 2131296512 */:
                this.mode = 2;
                showMode(this.mode);
                break;
        }
        // Runs after every click, including back and confirm; changed is never cleared once set.
        if (this.mode != this.initialMode) {
            this.changed = true;
        }
    }

    @Override // android.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(2130903058, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(2131296505);
        if (Build.VERSION.SDK_INT >= 9) {
            linearLayout.setOverScrollMode(2);
        }
        this.prefs = AppConfig.getInstance();
        this.mode = AppConfig.getWidgetStyle();
        this.alpha = AppConfig.getWidgetAlpha();
        this.initialMode = this.mode;
        this.initialAlpha = this.alpha;
        this.alphaLabel = (TextView) view.findViewById(2131296516);
        this.modeIconOne = (ImageView) view.findViewById(2131296508);
        this.modeIconTwo = (ImageView) view.findViewById(2131296511);
        this.modeIconThree = (ImageView) view.findViewById(2131296514);
        this.sliderThumb = (ImageView) view.findViewById(2131296518);
        this.modePreview = (ImageView) view.findViewById(2131296517);
        this.optionBox = (CheckBox) view.findViewById(2131296520);
        this.sliderThumb.setOnTouchListener(this);
        this.modePreview.setOnTouchListener(this);
        view.findViewById(2131296503).setOnClickListener(this);
        view.findViewById(2131296504).setOnClickListener(this);
        view.findViewById(2131296506).setOnClickListener(this);
        view.findViewById(2131296509).setOnClickListener(this);
        view.findViewById(2131296512).setOnClickListener(this);
        this.optionBox.setChecked(AppConfig.isWidgetFlower());
        this.optionBox.setOnCheckedChangeListener(new WidgetOptionListener(this));
        showMode(this.mode);
        // Width-dependent work is posted to run on the UI thread after onCreateView returns; until
        // then trackWidth and thumbWidth stay 0.
        this.sliderThumb.post(new WidthUpdateRunnable(this));
        return view;
    }

    /**
     * Handles both dragging the thumb and tapping the preview; action 0 is ACTION_DOWN, 2 is
     * ACTION_MOVE. Always returns true so the view keeps receiving the gesture.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                this.touchStartX = (int) motionEvent.getRawX();
                if (view.getId() == 2131296517) {
                    // Jump to the touched position, rounded to the nearest ten percent
                    this.alpha = (((int) motionEvent.getX()) * 100) / this.trackWidth;
                    // E.g. trackWidth 400 and a touch at x 130: 130 * 100 / 400 = 32, (32 + 5) /
                    // 10 = 3, times 10 gives 30. Dividing throws ArithmeticException while
                    // trackWidth is 0.
                    this.alpha = (this.alpha + 5) / 10;
                    this.alpha *= 10;
                    if (this.alpha < 0) {
                        this.alpha = 0;
                    }
                    if (this.alpha > 100) {
                        this.alpha = 100;
                    }
                    showAlpha(this.alpha);
                }
                // A drag starts from the thumb's pixel offset for the rounded value, not from the
                // raw touch point.
                this.dragOffset = (this.alpha * this.trackWidth) / 100;
                break;
            case 2:
                // Raw screen X is used so each delta stays correct while the thumb moves under the
                // finger.
                this.dragOffset += ((int) motionEvent.getRawX()) - this.touchStartX;
                this.touchStartX = (int) motionEvent.getRawX();
                // Convert the drag offset to a percentage, rounded to the nearest ten
                this.alpha = (this.dragOffset * 100) / this.trackWidth;
                this.alpha = (this.alpha + 5) / 10;
                this.alpha *= 10;
                // Clamping after rounding keeps alpha within 0-100; dragOffset is not clamped, so
                // the finger must come back past the track end before the value changes.
                if (this.alpha < 0) {
                    this.alpha = 0;
                }
                if (this.alpha > 100) {
                    this.alpha = 100;
                }
                LogUtils.info("SettingsWidgetFragment", "alpha=" + this.alpha);
                showAlpha(this.alpha);
                break;
        }
        if (this.alpha != this.initialAlpha) {
            this.changed = true;
            return true;
        }
        return true;
    }
}
