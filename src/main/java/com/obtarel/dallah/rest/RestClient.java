/*
 * Configures the Retrofit client for the backend and declares its endpoints. A static block builds
 * one Gson that skips transient, static and final fields and writes nulls, and a builder with a
 * String converter and the Gson converter. getClient creates one DallahApiInterface on first use,
 * on a shared OkHttpClient with retries and timeouts, and caches it. createService builds other
 * interfaces from the stored builder on the same client.
 */
package com.obtarel.dallah.rest;

import com.obtarel.dallah.models.CategoriesPojoModel;
import com.obtarel.dallah.pojo.ActiveUserPojoModel;
import com.obtarel.dallah.pojo.CurrentVersionPojoModel;
import com.obtarel.dallah.pojo.EncryptedDataModel;
import com.obtarel.dallah.pojo.RegisterPurchasePojoModel;
import com.obtarel.dallah.pojo.RegisterUserPojoModel;
import com.obtarel.dallah.pojo.SubscriptionsPojoModel;
import com.obtarel.dallah.pojo.TimestampPojoModel;
import com.obtarel.dallah.pojo.TokenPojoModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public class RestClient {

    /**
     * getClient and createService use this same OkHttpClient, so settings made in getClient also
     * apply to services created later.
     */
    private static OkHttpClient httpClient = new OkHttpClient();
    private static Gson gson;
    private static Retrofit.Builder builder;
    private static DallahApiInterface apiInterface;
    // The system property dallah.baseUrl points the app at another server, e.g. a local stand-in.
    private static String baseUrl = System.getProperty("dallah.baseUrl", "https://backend.example");

    static {

        // Because final fields are excluded, a final field in a model is neither read from nor
        // written to JSON.
        gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.FINAL)
                .serializeNulls()
                .create();
        // Registers ToStringConverter for String results, which updateUser's Call<String> uses.
        builder =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverter(String.class, new ToStringConverter())
                        .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public interface DallahApiInterface {
        /**
         * The category argument fills the path, so the type string selects the endpoint, and the
         * map entries become query parameters.
         */
        @GET("/api/v3/{category}")
        Call<EncryptedDataModel> getCategoriesItems(@Path("category") String category, @QueryMap Map<String,
                String> options);

        @GET("/api/v3/categories")
        Call<CategoriesPojoModel> getCategoriesList(@QueryMap Map<String, String> options);

        /**
         * Form-encoded POST: the map entries are sent as form fields in the request body.
         */
        @FormUrlEncoded
        @POST("/api/v3/users")
        Call<RegisterUserPojoModel> createUser(@FieldMap Map<String, String> options);

        /**
         * A PUT with its parameters in the query string, answered with a String result.
         */
        @PUT("/api/v1/users/{user_id}")
        Call<String> updateUser(@Path("user_id") String userId, @QueryMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/api/v2/subscriptions")
        Call<RegisterPurchasePojoModel> postPurchaseInformation(@FieldMap Map<String, String> options);

        @GET("/api/v3/points")
        Call<EncryptedDataModel> getPointsTable( @QueryMap Map<String, String> options);

        @GET("api/v1/info")
        Call<CurrentVersionPojoModel> getCurrentVersion();


        @GET("/api/v3/user/subscriptions")
        Call<SubscriptionsPojoModel> getPurchaseInformation(@QueryMap Map<String, String> options);

        @GET("/api/v1/timestamp") Call<TimestampPojoModel> getTimestamp();


        @FormUrlEncoded
        @POST("/api/v3/user/subscriptions")
        Call<TokenPojoModel>getPurchaseToken( @FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("/api/v2/subscriptions/token")
        Call<ActiveUserPojoModel>getActiveUserState( @FieldMap Map<String, String> options);


    }


    /**
     * Builds a new Retrofit on every call from the static builder; it does not reuse the interface
     * cached by getClient.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = builder.client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    public static DallahApiInterface getClient() {

        // Configuration runs only on the first call; later calls return the cached instance.
        if (apiInterface ==null) {

                // Retries and timeouts are set on the shared client, so they are in place before
                // the first request made through getClient.
                httpClient.setRetryOnConnectionFailure(true);
                // 60 second connect, read and write timeouts
                httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
                httpClient.setReadTimeout(60, TimeUnit.SECONDS);
                httpClient.setWriteTimeout(60, TimeUnit.SECONDS);

                // Builds a separate Retrofit with the same base URL, converters and Gson instead
                // of reusing the static builder.
                apiInterface = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverter(String.class, new ToStringConverter())
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build().create(DallahApiInterface.class);

        }
        return apiInterface;
    }
}
