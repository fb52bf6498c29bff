package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

/**
 * Shows each growth count against its requirement; level-up is enabled only when every nonzero
 * requirement is met.
 */
public final class LevelUpDialog extends BaseDialog {
    private boolean canLevelUp;
    private int[] currentValues;
    private int[] currentViewIds;
    private GrowthSystem growth;
    private int[] hideIds;
    private int[] requiredValues;
    private int[] requiredViewIds;

    public LevelUpDialog(Context ctx) {
        super(ctx, 0x7F0C0023);
        // Starts true and is only ever cleared, so one unmet requirement disables level-up for
        // this dialog.
        this.canLevelUp = true;
        // The three id arrays are parallel and hold four entries, so getCounts must return at most
        // four values.
        this.hideIds = new int[]{0x7F0901E3, 0x7F0901E6, 0x7F0901E9, 0x7F0901EC};
        this.currentViewIds = new int[]{0x7F0901E4, 0x7F0901E7, 0x7F0901EA, 0x7F0901EE};
        this.requiredViewIds = new int[]{0x7F0901E5, 0x7F0901E8, 0x7F0901EB, 0x7F0901EF};
        this.setContentLayout(0x7F030036);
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
        // Loops over currentValues; requiredValues must be at least as long.
        for(index = 0; true; ++index) {
            if(index >= this.currentValues.length) {
                break;
            }

            ((TextView)this.contentView.findViewById(this.currentViewIds[index])).setText(String.valueOf(this.currentValues[index]));
            ((TextView)this.contentView.findViewById(this.requiredViewIds[index])).setText(String.valueOf(this.requiredValues[index]));
            // A zero requirement hides its row and never blocks level-up.
            if(this.requiredValues[index] != 0) {
                if(this.currentValues[index] < this.requiredValues[index]) {
                    this.canLevelUp = false;
                }
                else {
                    ((TextView)this.contentView.findViewById(this.currentViewIds[index])).setTextColor(this.context.getResources().getColor(0x7F0A0035));
                }
            }
            else {
                this.contentView.findViewById(this.hideIds[index]).setVisibility(8);
            }
        }

        // The title names the next level: current level 3 shows 4.
        String title = String.format(this.context.getResources().getString(0x7F070229), new Object[]{Integer.valueOf(this.growth.getLevel() + 1)});
        ((TextView)this.contentView.findViewById(0x7F0901E2)).setText(title);
        this.contentView.findViewById(0x7F0901F1).setOnClickListener(this);
        TextView levelUpView = this.contentView.findViewById(0x7F0901F0);
        if(this.canLevelUp) {
            levelUpView.setBackgroundResource(0x7F020291);
            levelUpView.setClickable(true);
            levelUpView.setOnClickListener(this);
        }
        else {
            levelUpView.setBackgroundResource(0x7F0200E2);
            levelUpView.setClickable(false);
            levelUpView.setTextColor(-7829368);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
            case 2131296752: {
                if(this.canLevelUp) {
                    // Cleared first so that a repeated click cannot advance the level twice.
                    this.canLevelUp = false;
                    this.growth.advanceLevel();
                    App.getInstance().helper.checkAndNotify();
                    com.umeng.a.a.a(this.context, "zq00014", this.context.getString(0x7F070139, new Object[]{Integer.valueOf(this.growth.getLevel())}));
                    AchievementManager achievements = AchievementManager.getInstance(this.getContext());
                    // Achievement count is set to the level after advancing.
                    achievements.setCount(this.growth.getLevel());
                    achievements.checkAchievement(6);
                    // The callback must be set before a level-up click, or this throws.
                    this.callback.onResult("Levelup");
                }

                this.dismiss();
                break;
            }
            case 2131296753: {
                this.dismiss();
                break;
            }
        }
    }
}
