/*
 * Declares the backend calls as Retrofit methods: each returns nothing and delivers its result to
 * its Callback, and each path is resolved against the endpoint set in RequestClient.
 */
package bralatec.musicaparabebes.restclient;

import bralatec.musicaparabebes.datamodel.Config;
import bralatec.musicaparabebes.datamodel.Video;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Interfaz de los request
 */
public interface RequestInterface {

    @GET( "/apps/app_167" )
    void getConfig( Callback<Config> config );

    /**
     * The category fills the path segment and sortby is sent as a query parameter, so a request
     * looks like /categories/{category}?sortby=...
     */
    @GET( "/categories/{category}" )
    void getCategory( @Path("category") String category, @Query("sortby") String sortby, Callback<List<Video>> videos );

    @POST( "/items/{id}/view" )
    void viewVideo( @Path("id") String id, Callback<Response> response );

    @POST( "/items/{id}/like" )
    void likeVideo( @Path("id") String id, Callback<Response> response );

    @POST( "/items/{id}/share" )
    void shareVideo( @Path("id") String id, Callback<Response> response );
}
