/*
 * Drives the widget style page: three colour modes with a preview, a transparency slider stepped
 * in tens from 0 to 100 percent, and an option box. Mode and alpha live only in fields here until
 * confirm is pressed or saveSettings is called, while the option box writes at once. Touches on
 * the thumb or the preview move the slider and mode taps switch icons and preview; either can set
 * the changed flag, which makes the back button ask about saving before the page closes.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Activity;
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

public final class WidgetSettingsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Start values that later edits are compared against.
     */
    private int initialAlpha;
    private int initialMode;
    AppConfig prefs;
    private int touchStartX;
    private TextView alphaLabel = null;
    private ImageView modeIconOne = null;
    private ImageView modeIconTwo = null;
    private ImageView modeIconThree = null;
    /**
     * Package-visible, along with mode, alpha and the widths, for the helper classes built with
     * this fragment.
     */
    ImageView sliderThumb = null;
    ImageView modePreview = null;
    private CheckBox optionBox = null;
    int mode = 0;
    int alpha = 0;
    /**
     * Pixel widths used to turn percentages into thumb positions and back.
     */
    int trackWidth = 0;
    int thumbWidth = 0;
    /**
     * Thumb position in pixels from the track start during a drag; unlike alpha it is not clamped.
     */
    private int dragOffset = 0;
    private KeyEvent backEvent = null;
    /**
     * Set once mode or alpha differs from its start value and never cleared, so undoing a change
     * still prompts on back.
     */
    private boolean changed = false;
    int touched = 0;

    final void showAlpha(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sliderThumb.getLayoutParams();
        // Centres the thumb on the percentage point: trackWidth 200, thumbWidth 20 and i 50 give
        // 100 - 10 = 90.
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
     * Shows only the chosen mode's check icon and swaps the preview image; values other than 0 to
     * 2 leave the views as they are.
     */
    private void showMode(int mode) {
        switch (mode) {
            case 0:
                this.modeIconOne.setVisibility(View.VISIBLE);
                this.modeIconTwo.setVisibility(View.GONE);
                this.modeIconThree.setVisibility(View.GONE);
                this.modePreview.setImageResource(R.drawable.widget_preview_white);
                break;
            case 1:
                this.modeIconTwo.setVisibility(View.VISIBLE);
                this.modeIconOne.setVisibility(View.GONE);
                this.modeIconThree.setVisibility(View.GONE);
                this.modePreview.setImageResource(R.drawable.widget_preview_green);
                break;
            case 2:
                this.modeIconThree.setVisibility(View.VISIBLE);
                this.modeIconOne.setVisibility(View.GONE);
                this.modeIconTwo.setVisibility(View.GONE);
                this.modePreview.setImageResource(R.drawable.widget_preview_black);
                break;
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_previous /* 2131296503 */:
                this.backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                // With unsaved changes a dialog offers save or cancel, and its two buttons get
                // listeners built with this fragment and the dialog.
                if (this.changed) {
                    BlankDialog blankDialog = new BlankDialog(getActivity());
                    blankDialog.setContentLayout(R.layout.dialog_save_changes);
                    blankDialog.show();
                    blankDialog.findViewById(R.id.save_sure).setOnClickListener(new ConfirmClickListener(this, blankDialog));
                    blankDialog.findViewById(R.id.save_cancel).setOnClickListener(new CancelClickListener(this, blankDialog));
                    break;
                }
                getActivity().finish();
                // Called right after finish so the closing animation replaces the default one.
                getActivity().overridePendingTransition(R.anim.widget_settings_close_enter, R.anim.widget_settings_close_exit);
                break;
            case R.id.btn_confirm /* 2131296504 */:
                // Both values are saved before all widgets are refreshed so the refresh picks them up.
                AppConfig.setWidgetStyle(this.mode);
                AppConfig.setWidgetAlpha(this.alpha);
                RemoteWidget.refreshAllWidgets();
                // Reports success to the caller before the notice is shown or the activity
                // finishes.
                getActivity().setResult(Activity.RESULT_OK);
                // When getDialogRemind is 0 a notice dialog is shown and the activity is not
                // finished here; any other value finishes at once.
                if (this.prefs.getDialogRemind() == 0) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.widget_notice_title).setMessage(R.string.widget_notice_message).setPositiveButton(R.string.widget_notice_button, new ExitDialogClickListener(this)).show();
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
        // Runs after every click, back and confirm included.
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
        View view = inflater.inflate(R.layout.settings_widget_style, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.widget_content);
        if (Build.VERSION.SDK_INT >= 9) {
            linearLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.prefs = AppConfig.getInstance();
        // Start values are copied so later edits can be compared with them.
        this.mode = AppConfig.getWidgetStyle();
        this.alpha = AppConfig.getWidgetAlpha();
        this.initialMode = this.mode;
        this.initialAlpha = this.alpha;
        this.alphaLabel = (TextView) view.findViewById(R.id.widget_alpha_rate);
        this.modeIconOne = (ImageView) view.findViewById(R.id.widget_white_checked);
        this.modeIconTwo = (ImageView) view.findViewById(R.id.widget_green_checked);
        this.modeIconThree = (ImageView) view.findViewById(R.id.widget_black_checked);
        this.sliderThumb = (ImageView) view.findViewById(R.id.widget_slip);
        this.modePreview = (ImageView) view.findViewById(R.id.widget_progress);
        this.optionBox = (CheckBox) view.findViewById(R.id.widget_flower_slip);
        // Both views share onTouch; the view id tells the preview apart from the thumb.
        this.sliderThumb.setOnTouchListener(this);
        this.modePreview.setOnTouchListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.widget_mode_one).setOnClickListener(this);
        view.findViewById(R.id.widget_mode_two).setOnClickListener(this);
        view.findViewById(R.id.widget_mode_three).setOnClickListener(this);
        // Set before the listener is attached, so loading the box does not write back or refresh
        // widgets.
        this.optionBox.setChecked(AppConfig.isWidgetFlower());
        this.optionBox.setOnCheckedChangeListener(new WidgetOptionListener(this));
        showMode(this.mode);
        // Queued on the thumb's message loop rather than run now, after this method returns the
        // view.
        this.sliderThumb.post(new WidthUpdateRunnable(this));
        return view;
    }

    /**
     * Handles both dragging the thumb and tapping the preview. Always returns true so the view
     * keeps receiving the gesture.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw x recorded here is the base for the next move's delta.
                this.touchStartX = (int) motionEvent.getRawX();
                if (view.getId() == R.id.widget_progress) {
                    // Jump to the touched position, rounded to the nearest ten percent
                    this.alpha = (((int) motionEvent.getX()) * 100) / this.trackWidth;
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
                // Rederives the pixel offset from alpha, so a drag starts from the thumb's shown
                // step: 70 percent of 200 px is 140.
                this.dragOffset = (this.alpha * this.trackWidth) / 100;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the distance moved since the last event, then makes this event the new
                // base.
                this.dragOffset += ((int) motionEvent.getRawX()) - this.touchStartX;
                this.touchStartX = (int) motionEvent.getRawX();
                // Convert the drag offset to a percentage, rounded to the nearest ten
                this.alpha = (this.dragOffset * 100) / this.trackWidth;
                this.alpha = (this.alpha + 5) / 10;
                this.alpha *= 10;
                // Because the offset itself is not clamped, a drag past either end has to be
                // undone before the value leaves 0 or 100.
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
        // Any move away from the start value marks the page changed; the event is consumed either
        // way.
        if (this.alpha != this.initialAlpha) {
            this.changed = true;
            return true;
        }
        return true;
    }
}
