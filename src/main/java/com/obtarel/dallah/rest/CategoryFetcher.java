/*
 * Fetches signed category lists and encrypted item payloads from the backend and keeps only
 * responses whose hash checks out. Each request carries the user id, a server-time timestamp, a
 * stored token and, in the password field, an HMAC-SHA256 of a formatted request string keyed with
 * the user password. Calls are synchronous through execute, so they must run off the main thread,
 * as CommonQFetcher does. Inner classes for each content kind reuse BaseCategory, and any failure,
 * including a hash mismatch, is logged and returned as null.
 */
package com.obtarel.dallah.rest;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obtarel.dallah.misc.HmacSigner;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.misc.TimeProvider;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.CategoriesPojoModel;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.pojo.EncryptedDataModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;

public class CategoryFetcher {

    private static final String TAG = "CategoryFetcher";

    /**
     * Each constant's string is the type value that is sent and signed, and for item requests it
     * is also the path segment; two strings differ from their constant names (signs_test,
     * point_test).
     */
    public enum CategoryType {
        questions ("questions"),
        signs ("signs"),
        hints ("hints"),
        faqs ("faqs"),
        signsTest ("signs_test"),
        pointsTest("point_test"),
        points("points");

        private final String text;

        private CategoryType(final String text) {
            this.text = text;
        }

        @Override
        public String toString () {
            return text;
        }
    }
    private final Context context;
    // Retrofit service to access the categories
    private RestClient.DallahApiInterface service;

    public CategoryFetcher(Context callingContext) {
        context = callingContext;
        // Uses the single lazily built client from RestClient.getClient.
        service = RestClient.getClient();
    }

    /**
     * True when any active network exists; it does not check whether the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * An inner (non-static) class, so every subclass instance can reach the outer context and
     * service; it holds the signing and fetch logic shared by all content kinds.
     */
    class BaseCategory {
        /**
         * The signed string joins method, path and values with +; for user 7, type signs, lang en
         * and ts 1000 it becomes GET+/v3/categories+7+signs+en+1000.
         */
        protected static final String HMAC_CATEGORIES = "GET+/v3/categories+%s+%s+%s+%s";
        /**
         * The first placeholder is the content kind; for points, user 7, lang en and ts 1000 the
         * string is GET+/v3/points+7+en+1000.
         */
        protected static final String HMAC_ITEMS = "GET+/v3/%s+%s+%s+%s";
        String getHmacForCategories(String userId, String type, String lang, String ts) throws Exception {
            String message = String.format(HMAC_CATEGORIES, userId, type, lang, ts);
            return HmacSigner.hmacSha256(message, UserSession.getUserPassword());
        }

        String getHmacForItems(String category, String userId, String lang, String ts) throws Exception {
            String message = String.format(HMAC_ITEMS, category, userId, lang, ts);
            return HmacSigner.hmacSha256(message, UserSession.getUserPassword());
        }

        /**
         * Returns the list only when the HMAC of the joined entries equals the response hash,
         * compared ignoring case; otherwise it returns null.
         */
        List<ImageTextModel> fetchCategories(String lang, String type) {
            String hash = "";
            try {
                String userId = UserSession.getUserId();
                String ts = String.valueOf(TimeProvider.getServerTime());
                String token = PrefsHelper.getString(context, "token", "");

                Map<String, String> options = new HashMap<>();
                options.put("user_id", userId);
                options.put("timestamp", ts);
                options.put("token", token);
                options.put("lang", lang);
                options.put("type", type);
                String hmac = getHmacForCategories(userId, type, lang, ts); // security hash
                // The HMAC, not the password itself, is sent under the password key.
                options.put("password", hmac);
                // Blocking call; network errors are thrown here, and the catch turns them into a
                // null result.
                Response<CategoriesPojoModel> response = CategoryFetcher.this.service.getCategoriesList(options).execute();

                if (response.isSuccess()) {
                    // get hashes of data and string servers for comparison

                    List<ImageTextModel> imageTextModels = Arrays.asList(response.body().getData());
                    // Joins each entry's id and title with +; entries (1, Cars) and (2, Bikes)
                    // give 1+Cars+2+Bikes+ before trimming.
                    for (ImageTextModel model: imageTextModels ) {
                        hash += model.getCategoryId() + "+" + model.getTitle() + "+";
                    }
                    // Drops the trailing +. With an empty data array the string is empty, so
                    // substring throws and the catch returns null.
                    hash = hash.substring(0, hash.length() - 1);
                    String generatedHash = HmacSigner.hmacSha256(hash, UserSession.getUserPassword());
                    if (generatedHash.equalsIgnoreCase(response.body().getHash())) {
                        return imageTextModels;
                    }
                }
                // Reached on an unsuccessful response or a hash mismatch, so both cases end in the
                // null return of the catch.
                throw new Exception("Subscription: Error occurred");
            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Checks the payload with an HMAC over its data string, compared case-sensitively, and
         * returns the whole body, still encrypted, or null.
         */
        EncryptedDataModel fetchEncryptedCategoriesItems (String category, String type) {

            try {
                String userId = UserSession.getUserId();
                String ts = String.valueOf(TimeProvider.getServerTime());
                String token = PrefsHelper.getString(context, "token", "");

                Map<String, String> options = new HashMap<>();
                options.put("user_id", userId);
                options.put("timestamp", ts);
                options.put("token", token);
                options.put("category", category);
                // Here the signed string carries the category where category lists carry the
                // language; for signs, user 7, category 12 and ts 1000 it is
                // GET+/v3/signs+7+12+1000.
                String hmac = getHmacForItems(type, userId, category, ts); // security hash
                options.put("password", hmac);
                // The type becomes the path segment, giving for example /api/v3/signs.
                Response<EncryptedDataModel> response = CategoryFetcher.this.service.getCategoriesItems(type, options).execute();

                if (response.isSuccess()) {
                    // get hashes of data and string servers for comparison
                    String dataHash = response.body().getData();
                    String generatedHash = HmacSigner.hmacSha256(dataHash, UserSession.getUserPassword());
                    if (generatedHash.equals(response.body().getHash())) {
                        return response.body();
                    }
                }
                throw new Exception("Subscription: Error occurred");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    /**
     * Contract for hints categories
     */
    public Hints getHints() {
        return new Hints();
    }
    public class Hints extends BaseCategory {


        /**
         * Returns null on any failure, so callers must check the result before using it.
         */
        public List<ImageTextModel> getTopics(final String lang) {

            return fetchCategories(lang, CategoryType.hints.toString());

        }

        public EncryptedDataModel getDetailItems(String category) {
            return fetchEncryptedCategoriesItems(category, CategoryType.hints.toString());
        }
    }


    // Fetches the points table for the given language
    public EncryptedDataModel getPointsTable(final String lang) {
        return new PointsTable().getPointsTable(lang);
    }
    public class PointsTable extends BaseCategory {

        /**
         * Signs with the points type and the language, and calls the dedicated points endpoint
         * rather than the generic items path.
         */
        public EncryptedDataModel getPointsTable(final String lang) {
            try {
                String userId = UserSession.getUserId();
                String ts = String.valueOf(TimeProvider.getServerTime());
                String token = PrefsHelper.getString(context, "token", "");

                Map<String, String> options = new HashMap<>();
                options.put("user_id", userId);
                options.put("timestamp", ts);
                options.put("token", token);
                options.put("lang", lang);
                String hmac = getHmacForItems(CategoryType.points.toString(), UserSession.getUserId(), lang, ts); // security hash
                options.put("password", hmac);
                Response<EncryptedDataModel> response = CategoryFetcher.this.service.getPointsTable(options).execute();

                if (response.isSuccess()) {
                    // get hashes of data and string servers for comparison
                    String dataHash = response.body().getData();
                    String generatedHash = HmacSigner.hmacSha256(dataHash, UserSession.getUserPassword());
                    // The comparison is case-sensitive here, unlike the check on category lists.
                    if (generatedHash.equals(response.body().getHash())) {
                        return response.body();
                    }
                }
                throw new Exception("Subscription: Error occurred");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Contract for signs categories
     */
    public Signs getSigns() {
        return new Signs();
    }
    public class Signs extends BaseCategory {

        public List<ImageTextModel> getTopics(final String lang) {

            return fetchCategories(lang, CategoryType.signs.toString());

        }

        public EncryptedDataModel getDetailItems(String category) {
            return fetchEncryptedCategoriesItems(category, CategoryType.signs.toString());
        }
    }



    public CommonQuestions getCommonQuestions() {
        return new CommonQuestions();
    }
    public class CommonQuestions extends BaseCategory {


        /**
         * Fetches the FAQ topic list, joins its ids with commas (ids 3 and 5 give 3,5) and
         * requests the items for all topics in one call.
         */
        public EncryptedDataModel getCommonQuestions(final String lang) {
            List<ImageTextModel> models = fetchCategories(lang, CategoryType.faqs.toString());
            String topics = "";
            for (ImageTextModel model: models) {
                topics += model.getCategoryId() +",";
            }
            // The check leaves an empty topic list as an empty string instead of cutting a
            // character.
            if (topics.endsWith(",")) {
                topics = topics.substring(0, topics.length() -1);
            }
            return fetchEncryptedCategoriesItems(topics, CategoryType.faqs.toString());
        }
    }


    /**
     * Contract for mocktests categories
     */
    public ExamQuestions getMockTests() {
        return new ExamQuestions();
    }
    public class ExamQuestions extends BaseCategory {

        /**
         * Unlike the other kinds, the type comes from the caller rather than from a fixed
         * constant.
         */
        public List<ImageTextModel> getTopics(final String lang, final String type) {

            return fetchCategories(lang, type);

        }

        public EncryptedDataModel getDetailItems(String category, String type) {
            return fetchEncryptedCategoriesItems(category, type);
        }
    }


}
