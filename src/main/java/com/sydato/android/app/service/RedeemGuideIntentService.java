/*
 * Redeems private guide codes in the background. onHandleIntent reads the string array extra
 * "referralCodeExtra" and, for each code in order, runs a DownloadGuideTask around a
 * PrivateGuideDownloadBuilder and blocks until it ends. Each task builds a guide save from its
 * code and, when one results, writes it with GuideSaver using the application context. A code
 * rejected as invalid is logged and skipped, so it does not stop the remaining codes.
 */
package com.sydato.android.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sydato.android.network.GuideSaver;
import com.sydato.android.network.PrivateGuideDownloadBuilder;

import java.util.concurrent.ExecutionException;

public class RedeemGuideIntentService extends IntentService {

    private class DownloadGuideTask extends AsyncTask<Void, Void, Void> {

        private PrivateGuideDownloadBuilder builder;

        public DownloadGuideTask(PrivateGuideDownloadBuilder builder) {
            this.builder = builder;
        }

        @Override
        protected Void doInBackground(Void... params) {
            GuideSaver.GuideSave save = null;

            if (builder != null) {
                try {
                    save = builder.build();
                }
                catch (PrivateGuideDownloadBuilder.InvalidRedeemCodeException e) {
                    // ignore the exception.
                    Log.i("GAV3", "Invalid redeem code, ignored: " + builder.getRedeemCode());
                }
            }

            // save stays null when there is no builder or the code was rejected, and then nothing
            // is written.
            if (save != null) {
                new GuideSaver(save).save(getApplicationContext());
            }
            return null;
        }
    }

    public RedeemGuideIntentService() {
        super(RedeemGuideIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String[] referralCodes = intent.getStringArrayExtra("referralCodeExtra");

        if (referralCodes != null && referralCodes.length > 0) {
            for (String referralCode : referralCodes) {
                Log.i("GAV3", "start downloading guide: " + referralCode);
                downloadTask(new DownloadGuideTask(new PrivateGuideDownloadBuilder(referralCode, this.getApplicationContext())));
            }
        }
    }

    private void downloadTask(DownloadGuideTask task) {
        // Each code runs on the shared thread pool and is waited for, so the service is not
        // stopped while a guide is still being saved.
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]).get();
        } catch (InterruptedException | ExecutionException e) {
            // An interruption, or a failure inside the task, is rethrown unchecked, which ends
            // handling of the remaining codes in this intent.
            throw new RuntimeException(e);
        }
    }
}
