/*
 * Tip popup whose text depends on the mode set before showing. Mode 0 describes the current growth
 * level and mode 1 shows the max-level message. Any other mode, including the default -1, leaves
 * the layout's own text. A tap on the dialog or outside it closes it.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

public final class TipDialog extends BaseDialog {
    private final int typeSpanned;
    private final int typeText;
    private TextView messageView;

    public TipDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.typeSpanned = 0;
        this.typeText = 1;
        this.setContentLayout(R.layout.dialog_tip);
    }

    @Override
    public void initViews() {
        this.messageView = this.contentView.findViewById(R.id.reward_content);
        this.contentView.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void bindData() {
        String message;
        switch(this.getMode()) {
            case 0: {
                int level = GrowthSystem.getInstance().getLevel();
                // Levels above 12 with an odd number, such as 13, get a plain formatted string.
                // Every other level uses the coloured three-part text below and needs an entry in
                // the names array at that index.
                if(level > 12 && level % 2 != 0) {
                    this.messageView.setText(this.context.getString(R.string.tip_level_up_format, new Object[]{Integer.valueOf(level)}));
                    break;
                }

                String[] names = this.context.getResources().getStringArray(R.array.tip_level_names);
                String[] parts = this.context.getResources().getStringArray(R.array.tip_level_up_parts);
                int[] spanEnds = new int[3];
                // Example: parts "A", "B", "C", level 3 and name "Xy" give "A3B", so spanEnds[0]
                // is 3 and spanEnds[1] is 5. The final text "A3BXyC" then gives spanEnds[2] = 6.
                String text = parts[0] + level + parts[1];
                spanEnds[0] = text.length();
                spanEnds[1] = spanEnds[0] + names[level].length();
                text = text + names[level] + parts[2];
                spanEnds[2] = text.length();
                int textColor = this.context.getResources().getColor(R.color.levelup_requirement_met);
                int nameColor = this.context.getResources().getColor(R.color.tip_level_name);
                // The level name in the middle gets its own color
                SpannableString spannable = new SpannableString(text);
                // The three spans cover the whole text with no gap; EXCLUSIVE_INCLUSIVE lets text
                // inserted at a span's end join that span.
                spannable.setSpan(new ForegroundColorSpan(textColor), 0, spanEnds[0], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(nameColor), spanEnds[0], spanEnds[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(textColor), spanEnds[1], spanEnds[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                this.messageView.setText(spannable);
                break;
            }
            case 1: {
                message = this.context.getResources().getString(R.string.tip_level_max);
                this.messageView.setText(message);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        this.dismiss();
    }
}
