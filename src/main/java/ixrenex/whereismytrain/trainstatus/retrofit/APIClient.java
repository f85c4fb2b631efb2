package ixrenex.whereismytrain.trainstatus.retrofit;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <h1>APIClient to perform the network requests with <b>Retrofit</b></h1>
 * APIClient class makes <b>GET, POST</b> api request
 * using Retrofit HTTP client.
 */
public class APIClient {

    /**
     * Every getClient call replaces this, and it is set back to null when a request finishes.
     * Reading it from elsewhere may give null or another call's client.
     */
    public static Retrofit retrofit = null;
    /**
     * Made on the first getInstance call and reused afterwards.
     */
    private static APIClient uniqInstance = null;

    private GenericHttpService apiService;

    /**
     * Ends with "/" because Retrofit rejects a base URL whose path lacks the trailing slash.
     * Request paths are also appended straight to it.
     */
    private static String baseURL = "http://trainservice.example/";

    /**
     * This method creates an HTTP client
     * using <b>Retrofit</b> with specified <b>BaseURL</b>
     *
     * @param baseUrl Base URL of the HTTP client
     * @return Object of <b>Retrofit</b> HTTP client
     */
    public static Retrofit getClient(String baseUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and full bodies of every request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        // Reads or connects slower than 60 s end in onFailure with the timeout message.
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient client = httpClient.build();

        Retrofit.Builder builder = new Retrofit
                .Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);

        retrofit = builder.build();
        return retrofit;
    }

    /**
     * This method returns the instance of <b>APIClient</b>
     *
     * @return Instance of api <b>APIClient</b>
     */
    public static APIClient getInstance() {
        if (uniqInstance == null) {
            uniqInstance = new APIClient();
        }
        return uniqInstance;
    }

    /**
     * This method provide the layer to make api request and handles the
     * response of request
     *
     * @param context     Context calling the APIClient
     * @param apiUrl      URL of API with all the parameters, requested with <b>GET</b>
     * @param apiResponse Callback interface <b>APIResponse</b>
     */
    public void apiCall(final Context context, String apiUrl, final APIResponse apiResponse) {

        // A fresh OkHttpClient, Retrofit and service are built for every request. Nothing is
        // reused between calls.
        apiService =
                getClient(baseURL).create(GenericHttpService.class);

        Call<ResponseBody> call = apiService.getData(baseURL + apiUrl);
        //Call to queue the event
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //If response is not success, will call onFailure
                if (!response.isSuccessful()) {
                    // Any non-2xx status lands here. Neither the body nor the status code is
                    // passed on.
                    apiResponse.onFailure("Oops! Data Connection Error");
                } else {
                    // An exception thrown from onSuccess is caught here too, so the caller may get
                    // onFailure after onSuccess.
                    try {
                        if (response.body() == null || response.body().equals("")) {
                            apiResponse.onFailure("Oops! Data Error");
                            return;
                        }

                        // string() loads the whole body into memory and can be read once. A read
                        // error goes to the catch below.
                        retrofit = null;
                        //Converting response to JSON string
                        apiResponse.onSuccess(response.body().string());

                    } catch (Exception e) {
                        //If any error occurs in this block,
                        // the response, it will return here
                        apiResponse.onFailure(e.getMessage());
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // getMessage() can be null, so the caller may receive a null error.
                retrofit = null;
                apiResponse.onFailure(e.getMessage());
            }

        });
    }

    /**
     * This method provide the layer to make api request and handles the
     * response of request
     *
     * @param apiUrl      URL of API with all the parameters.
     * @param params      Form fields sent with the <b>POST</b> request
     * @param apiResponse Callback interface <b>APIResponse</b>
     */
    public void apiCallPost(String apiUrl, Map<String, String> params, final APIResponse apiResponse) {

        apiService =
                getClient(baseURL).create(GenericHttpService.class);

        // params are sent as form-encoded fields in the POST body.
        Call<ResponseBody> call = apiService.getApiResult(baseURL+apiUrl, params);
        //Call to queue the event
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //If response is not success, will call onFailure
                if (!response.isSuccessful()) {
                    apiResponse.onFailure("Oops! Data Connection Error");
                } else {
                    try {
                        if (response.body() == null || response.body().equals("")) {
                            apiResponse.onFailure("Oops! Data Error");
                            return;
                        }

                        //Converting response to JSON string
                        String responseString = response.body().string();
                        // The body is read before retrofit is cleared here, so a read error leaves
                        // the field set.
                        retrofit = null;
                            apiResponse.onSuccess(responseString);

                    } catch (Exception e) {
                        //If any error occurs in this block,
                        // the response, it will return here
                        apiResponse.onFailure(e.getMessage());
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                retrofit = null;
                    apiResponse.onFailure(e.getMessage());
            }

        });
    }


}
