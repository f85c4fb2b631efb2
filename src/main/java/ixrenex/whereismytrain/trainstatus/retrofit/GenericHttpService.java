package ixrenex.whereismytrain.trainstatus.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <h1>GenericHttpService Interface</h1>
 * <p>
 * A http service interface providing <b>GET</b> and
 * <b>POST</b> methods to execute through Retrofit HTTP client.
 * <p/>
 */
public interface GenericHttpService {

    /**
     * Adds every entry of header as a request header.
     */
    @GET
    Call<ResponseBody> genericGet(
            @Url String url,
            @HeaderMap Map<String, String> header
    );

    @GET
    Call<ResponseBody> getData(
            @Url String url
    );

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getApiResult(
            @Url String url,
            @FieldMap Map<String, String> fieldsMap
    );


}
