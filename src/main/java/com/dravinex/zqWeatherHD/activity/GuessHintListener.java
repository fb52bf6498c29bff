/*
 * Handles the hint button of the guess tip dialog. It charges 10 flowers, raises hintNum and saves
 * both, redraws the current question from scratch, and then prefills one answer slot per hint. It
 * reads and writes GuessActivity's shared state (flowerNum, hintNum, letters, answerSlots,
 * hintOrder, answerIndexes), so that state must already describe currentQuestion.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

/**
 * Spends flowers on one more hint letter. At least 10 flowers are needed; otherwise only
 * the not-enough-flowers notice is shown.
 */
final class GuessHintListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessHintListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        // The dialog is dismissed before the flower check, so a click without enough flowers still
        // closes the tip before the info dialog shows.
        dialog.dismiss();
        if(activity.flowerNum >= 10) {
            activity.flowerNum -= 10;
            // This saves the lowered flower count before the hint count changes; e.g. 25 flowers
            // become 15 and are stored as 15.
            activity.saveFlowerAndCombo();
            // The hint count is saved right away so a restart keeps the revealed letters.
            activity.hintNum = 1 + activity.hintNum;
            ((TextView)activity.findViewById(R.id.guess_flower_num)).setText((new StringBuilder()).append("").append(activity.flowerNum).toString());
            android.content.SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt("guess_question_hint_num", activity.hintNum);
            editor.commit();
            // The board is rebuilt from scratch: cursor, letters, slots and answer views are reset
            // before the question is drawn again.
            activity.slotCursor = 0;
            if(activity.letters != null)
                activity.letters.clear();
            if(activity.answerSlots != null)
                activity.answerSlots.clear();
            if(activity.answerLayout != null)
                activity.answerLayout.removeAllViews();
            activity.showImage(activity.currentQuestion.image);
            activity.splitLetters(activity.currentQuestion.option);
            activity.buildAnswerSlots(activity.currentQuestion.answer.length());
            activity.optionGrid.setAdapter(new GuessGridAdapter(activity));
            activity.optionGrid.setOnItemClickListener(activity);
            // The first hintNum entries of hintOrder name the slots to prefill, and the matching
            // answerIndexes entry gives the letter. For example, hintNum 2 fills slots
            // hintOrder[0] and hintOrder[1].
            for(int j = 0; j < activity.hintNum; j++) {
                // hintOrder and answerIndexes must each hold at least hintNum entries, since the
                // loop indexes both by j.
                GuessSlotHolder hintSlot = activity.answerSlots.get(activity.hintOrder.get(j));
                if(hintSlot != null) {
                    // The letter comes from letters at answerIndexes[j]. tagIndex records that
                    // option index, which marks the slot as filled for the cursor search below.
                    hintSlot.label.setText(activity.letters.get(activity.answerIndexes.get(j)));
                    hintSlot.label.setBackgroundResource(R.drawable.answer_slot);
                    hintSlot.text = activity.letters.get(activity.answerIndexes.get(j));
                    hintSlot.tagIndex = activity.answerIndexes.get(j);
                }
            }

            GuessSlotHolder slot;
            // The cursor moves to the first slot still empty (tagIndex -1). If every slot is
            // filled, the cursor stays at 0.
            for(; i < activity.answerSlots.size(); i++) {
                slot = activity.answerSlots.get(i);
                if(slot.tagIndex == -1) {
                    activity.slotCursor = i;
                    break;
                }
            }

            // Once hints have filled every slot, the question is shown as solved.
            if(activity.hintNum == activity.hintOrder.size())
                activity.showSuccessDialog();
        } else {
            activity.showInfoDialog();
        }
    }
}
