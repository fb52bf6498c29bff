/*
 * Clears a player-filled answer slot when it is tapped: its letter is blanked and animated out,
 * the matching grid letter reappears, and the cursor moves back if needed.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.R;

public final class GuessAnswerClickListener implements View.OnClickListener {

	final GuessActivity activity;

	public GuessAnswerClickListener(GuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int i;

		// slots filled by hints cannot be cleared
		final int answerIndex = (Integer) v.getTag();
		for (i = 0; i < this.activity.hintNum; i++) {
			if (this.activity.hintOrder.get(i) == answerIndex) {
				return;
			}
		}
		final GuessSlotHolder answerSlot = this.activity.answerSlots.get(answerIndex);
		// tagIndex -1 marks an empty slot, so tapping it does nothing; otherwise it is the tag of
		// the grid cell that filled it.
		if (answerSlot != null && answerSlot.tagIndex != -1) {
			// recover letter and letter grid view
			answerSlot.label.setText("");
			answerSlot.label.startAnimation(this.activity.animations.get(2));
			this.activity.optionGrid.findViewWithTag(answerSlot.tagIndex).setVisibility(View.VISIBLE);
			// Reset only after the grid lookup, which needs the old tag.
			answerSlot.tagIndex = -1;
			// move the cursor back and reset slot colors
			if (answerIndex < this.activity.slotCursor) {
				this.activity.slotCursor = answerIndex;
				this.activity.answerLayout.clearAnimation();
				for (i = 0; i < this.activity.answerSlots.size(); i++) {
					if (this.activity.hintOrder != null && (this.activity.hintOrder.subList(0, this.activity.hintNum)).contains(i)) {
						this.activity.answerSlots.get(i).label.setTextColor(this.activity.getResources().getColor(R.color.color_guess_option_letter));
					} else {
						this.activity.answerSlots.get(i).label.setTextColor(this.activity.getResources().getColor(R.color.color_guess_answer_slot_n_txt));
					}
				}
			}
		}

	}

}
