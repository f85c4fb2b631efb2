package ixrenex.whereismytrain.trainstatus.retrofit;

/**
 * <h1>APIResponse Interface</h1>
 * A Interface which handles an response of service(success scenario or
 * failure scenario).
 */
public interface APIResponse {


    /**
     * This methods will be executed by {@link APIClient},
     * if service is completed successfully
     *
     * @param response Service response
     */
    void onSuccess(String response);

    /**
     * This methods will be executed by {@link APIClient},
     * if service failed at some point
     *
     * @param error Error response
     */
    void onFailure(String error);

}
