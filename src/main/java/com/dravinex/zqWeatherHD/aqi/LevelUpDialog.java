/*
 * Shows up to four growth requirements for the next level beside the current counts from
 * GrowthSystem. It offers a level-up button that works only when every non-zero requirement is
 * met. bindData decides this while filling the rows. onClick then advances the level, updates the
 * time-slot controller, statistics and achievements, and reports to the callback.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

public final class LevelUpDialog extends BaseDialog {
    /**
     * Starts true; bindData clears it when any row falls short.
     */
    private boolean canLevelUp;
    private int[] currentValues;
    private int[] currentViewIds;
    private GrowthSystem growth;
    private int[] hideIds;
    private int[] requiredValues;
    private int[] requiredViewIds;

    public LevelUpDialog(Context ctx) {
        super(ctx, R.style.zq_dialog_levelup);
        this.canLevelUp = true;
        // The three id arrays are parallel, one entry per row, so growth counts with more than
        // four entries would run past them.
        this.hideIds = new int[]{R.id.flower_0, R.id.flower_1, R.id.flower_2, R.id.flower_3};
        this.currentViewIds = new int[]{R.id.flower_curnum_0, R.id.flower_curnum_1, R.id.flower_curnum_2, R.id.flower_curnum_3};
        this.requiredViewIds = new int[]{R.id.flower_neednum_0, R.id.flower_neednum_1, R.id.flower_neednum_2, R.id.flower_neednum_3};
        this.setContentLayout(R.layout.dialog_level_up);
    }

    @Override
    public void initViews() {
        this.growth = GrowthSystem.getInstance();
    }

    @Override
    public void bindData() {
        int index;
        this.currentValues = this.growth.getCounts();
        this.requiredValues = this.growth.getRequirements();
        // Counts and requirements are read in parallel by index, so the requirements array must be
        // at least as long as the counts.
        for(index = 0; true; ++index) {
            if(index >= this.currentValues.length) {
                break;
            }

            ((TextView)this.contentView.findViewById(this.currentViewIds[index])).setText(String.valueOf(this.currentValues[index]));
            ((TextView)this.contentView.findViewById(this.requiredViewIds[index])).setText(String.valueOf(this.requiredValues[index]));
            // A requirement of zero hides that row and never blocks levelling. For example, counts
            // {3, 5} against required {4, 0} leave row 0 short, which disables the button, and
            // hide row 1.
            if(this.requiredValues[index] != 0) {
                if(this.currentValues[index] < this.requiredValues[index]) {
                    this.canLevelUp = false;
                }
                else {
                    ((TextView)this.contentView.findViewById(this.currentViewIds[index])).setTextColor(this.context.getResources().getColor(R.color.levelup_requirement_met));
                }
            }
            else {
                this.contentView.findViewById(this.hideIds[index]).setVisibility(View.GONE);
            }
        }

        // The title names the level being reached: level 4 is formatted as 5.
        String title = String.format(this.context.getResources().getString(R.string.levelup_require_title), new Object[]{Integer.valueOf(this.growth.getLevel() + 1)});
        ((TextView)this.contentView.findViewById(R.id.levelup_require)).setText(title);
        this.contentView.findViewById(R.id.levelup_cancel).setOnClickListener(this);
        TextView levelUpView = this.contentView.findViewById(R.id.levelup_sure);
        // The disabled button gets no click listener and is not clickable, so onClick never sees
        // it.
        if(this.canLevelUp) {
            levelUpView.setBackgroundResource(R.drawable.levelup_btn_enabled);
            levelUpView.setClickable(true);
            levelUpView.setOnClickListener(this);
        }
        else {
            levelUpView.setBackgroundResource(R.drawable.levelup_btn_disabled);
            levelUpView.setClickable(false);
            levelUpView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
            case R.id.levelup_sure: {
                if(this.canLevelUp) {
                    // Cleared before advancing so a repeated tap cannot advance the level twice.
                    this.canLevelUp = false;
                    this.growth.advanceLevel();
                    App.getInstance().timeSlotController.checkAndNotify();
                    com.umeng.a.a.a(this.context, "zq00014", this.context.getString(R.string.stat_level_up_label, new Object[]{Integer.valueOf(this.growth.getLevel())}));
                    AchievementManager achievements = AchievementManager.getInstance(this.getContext());
                    // The deflower check value is set to the level after advancing.
                    achievements.setDeflowerCheck(this.growth.getLevel());
                    achievements.checkAchievement(6);
                    // callback is used without a null check, so setCallback must be called before
                    // this button can be tapped.
                    this.callback.onResult("Levelup");
                }

                this.dismiss();
                break;
            }
            case R.id.levelup_cancel: {
                this.dismiss();
                break;
            }
        }
    }
}
