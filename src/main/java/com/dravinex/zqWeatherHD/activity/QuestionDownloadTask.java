/*
 * Downloads a run of questions in the background, for each one an xml file and then its picture,
 * at consecutive positions of the activity's question order. The execute() arguments give the
 * start position and count. The constructor's startIndex and count are read only afterwards to
 * compute the new total, so the two pairs must describe the same range. On completion it clears
 * the shared downloading flag, hides progress, and either saves and displays the new total or
 * shows a failure toast.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

final class QuestionDownloadTask extends AsyncTask {
    final GuessActivity activity;
    final int startIndex;
    final int count;

    QuestionDownloadTask(GuessActivity guessactivity, int startIndex, int count) {
        activity = guessactivity;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean download = true;
        Integer[] range = (Integer[])params;

        // Range {20, 10} visits positions 20 to 29. A count of 0 skips the loop and reports
        // success.
        for(int i = range[0]; i < (range[0] + range[1]); i++) {
            LogUtils.info("GuessActivity", "Download id: " + activity.questionOrder.get(i));
            download = activity.downloadFile(activity.questionOrder.get(i), "xml");
            // A failed xml download stops the loop without any toast; only a failed picture checks
            // the card state.
            if(!download){
                break;
            }
            download = activity.downloadFile(activity.questionOrder.get(i), "pic");
            if(!download){
                if(!GuessActivity.isSdCardMounted()){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ShowDownloadErrorToast(this));
                }else if(GuessActivity.getSdCardFreeKb() < 100){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ShowSdCardSpaceToast(this));
                }
                break;
            }
        }
        return download;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean ret = (Boolean)result;
        GuessActivity.isDownloading = false;
        activity.findViewById(R.id.dl_progress).setVisibility( View.GONE);
        if(GuessActivity.progressDialog != null) {
            GuessActivity.progressDialog.dismiss();
            GuessActivity.releaseProgressDialog();
        }
        if(ret){
            // startIndex 20 with count 10 saves a total of 30 and shows it as "/30".
            activity.questionTotal = (startIndex + count);
            android.content.SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt("guess_question_total", activity.questionTotal);
            editor.commit();
            ((TextView)activity.findViewById(R.id.guess_question_total)).setText((new StringBuilder()).append("/").append(activity.questionTotal).toString());
            // nextQuestion runs after success when fewer than 10 questions remain, and after
            // failure only once the index has reached the total.
            if(activity.questionIndex >= activity.questionTotal - 10){
                activity.nextQuestion();
            }
        }else{
            GuessActivity.showDownloadFailedToast();
            LogUtils.warn("GuessActivity", "Download Failed");
            if(activity.questionIndex >= activity.questionTotal){
                activity.nextQuestion();
            }
        }
    }
}
