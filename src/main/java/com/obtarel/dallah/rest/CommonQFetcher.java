/*
 * Loads the FAQ topic list in the background and reports it to a listener. The constructor reads
 * the saved language, defaulting to en, and starts the task at once, so the listener must be ready
 * before construction. The network call runs in doInBackground; onPostExecute then calls onSuccess
 * with the topics, or Error when the fetch returned null.
 */
package com.obtarel.dallah.rest;

import android.content.Context;
import android.os.AsyncTask;

import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.models.ImageTextModel;

import java.util.List;

public class CommonQFetcher {

    private CategoryListener listener;
    private CategoryFetcher categoryFetcher;
    private String lang;

    public CommonQFetcher(Context context, CategoryListener listener) {
        this.listener = listener;
        this.categoryFetcher = new CategoryFetcher(context);
        this.lang = PrefsHelper.getString(context, "language_pref", "en");
        beginFetcherTask();
    }

    private void beginFetcherTask() {
        new FetchCommonQsTask().execute();
    }

    public interface CategoryListener {
        public void onSuccess(List<ImageTextModel> topics);

        public void Error(Exception e);
    }


    /**
     * Fetches the FAQ topics in the saved language; a null list from CategoryFetcher is a failure.
     */
    private class FetchCommonQsTask extends AsyncTask<Void, Void, Void> {
        private List<ImageTextModel> topics;

        @Override
        protected Void doInBackground(Void... invoke) {
            // Calls fetchCategories directly, so only the topic list is loaded and not the
            // encrypted items.
            topics = categoryFetcher.getCommonQuestions().fetchCategories(lang,
                    CategoryFetcher.CategoryType.faqs.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (topics != null) {
                listener.onSuccess(topics);
            } else {
                listener.Error(new Exception("Common questions topics could not be fetched"));
            }
        }
    }
}
