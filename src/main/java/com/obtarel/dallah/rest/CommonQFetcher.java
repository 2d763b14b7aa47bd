package com.obtarel.dallah.rest;

import android.content.Context;
import android.os.AsyncTask;

import com.obtarel.dallah.models.ImageTextModel;

import java.util.List;

public class CommonQFetcher {

    private CategoryListener listener;

    public CommonQFetcher(Context context, CategoryListener listener) {
        beginFetcherTask();
    }

    private void beginFetcherTask() {
    }

    /**
     * onSuccess receives the topic list; Error receives the failure.
     */
    public interface CategoryListener {
        public void onSuccess(List<ImageTextModel> topics);

        public void Error(Exception e);
    }


    private class FetchCommonQsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... invoke) {
            return null;
        }
    }
}
