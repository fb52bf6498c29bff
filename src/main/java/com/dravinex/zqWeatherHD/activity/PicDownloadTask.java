/*
 * Downloads the picture for one question, using the first execute() argument as a position in the
 * activity's question order. Afterwards it clears the shared downloading flag, hides the progress
 * view and dialog, and shows the current question's image only on success.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dravinex.zqWeatherHD.R;

final class PicDownloadTask extends AsyncTask {
    final GuessActivity activity;

    PicDownloadTask(GuessActivity guessactivity) {
        activity = guessactivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Integer[] positions = (Integer[])params;
        Boolean ret = activity.downloadFile(activity.questionOrder.get(positions[0]), "pic");
        if(!ret){
            // Toasts are posted to a main-looper handler because this runs on a worker thread. A
            // failure with the card mounted and getSdCardFreeKb at 100 or more shows no toast
            // here.
            if(!GuessActivity.isSdCardMounted()){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ShowPicErrorToast(this));
            }else if(GuessActivity.getSdCardFreeKb() < 100){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ToastRunnable(this));
            }
        }
        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean ret = (Boolean)result;
        GuessActivity.isDownloading = false;
        activity.findViewById(R.id.dl_progress).setVisibility(View.GONE);
        if(GuessActivity.progressDialog != null){
            GuessActivity.progressDialog.dismiss();
            GuessActivity.releaseProgressDialog();
        }
        if(ret){
            activity.showImage(activity.currentQuestion.image);
        }
    }
}
