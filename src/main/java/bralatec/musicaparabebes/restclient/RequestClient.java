/*
 * Lazily builds one Retrofit service on the first getApiService call and hands back that cached
 * instance on every later call; the api.url system property, when set, overrides the default
 * endpoint.
 */
package bralatec.musicaparabebes.restclient;

import retrofit.RestAdapter;

/**
 * Clase singleton para comunicar con el servidor
 */
public class RequestClient {

    private static final String API_URL = System.getProperty("api.url", "https://backend.example/");
    private static RequestInterface sApiClient;
    
    public static RequestInterface getApiService() {
        if (sApiClient == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .build();
            sApiClient = adapter.create(RequestInterface.class);
        }

        return sApiClient;
    }
}
