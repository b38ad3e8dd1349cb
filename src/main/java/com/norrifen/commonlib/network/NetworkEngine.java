/*
 * Sends collector events to the backend through a Retrofit client built once per instance. A
 * request interceptor attaches the user's session cookie to each request. Callers reach it through
 * NetworkRequest, and each event is posted without waiting for or acting on the reply.
 */
package com.norrifen.commonlib.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Singleton;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.collector.CollectorEvent;
import com.norrifen.commonlib.model.session.User;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@Singleton
public class NetworkEngine implements NetworkRequest {

  private CollectorService collectorService;

  private static final String API_URL = "https://backend.example";
  private static final String API_SESSION_PREFIX = "_tvinsessid=";
  private static final String API_TOKEN_HEADER = "Cookie";

  public NetworkEngine()
  {
    // serializeNulls makes null event fields go out as JSON null instead of being left out.
    final Gson gson = new GsonBuilder().serializeNulls().create();
    // requestInterceptor is declared further down, but field initializers run before the
    // constructor body, so it is already set here.
    collectorService = new RestAdapter.Builder().setEndpoint(API_URL).setRequestInterceptor(requestInterceptor)
            .setLogLevel(RestAdapter.LogLevel.NONE).setConverter(new GsonConverter(gson)).build().create(CollectorService.class);
  }

  private final RequestInterceptor requestInterceptor = new RequestInterceptor() {
    @Override
    public void intercept(final RequestFacade request)
    {
      // Runs for every request, so the cookie reflects the user state at send time; with no user
      // or no valid token the request is sent without it. A session id of abc123 yields the header
      // "Cookie: _tvinsessid=abc123".
      final User user = TvinApp.getAppAbstraction().getUserModel().getUserData();
      if (user != null && user.hasValidToken()) {
        request.addHeader(API_TOKEN_HEADER, API_SESSION_PREFIX + user.getTvinsessId());
      }
    }
  };

  @Override
  public void sendCollectorEvent(CollectorEvent event)
  {
    // Both outcomes are ignored, so a failed send is neither retried nor reported to the caller.
    collectorService.sendEvent(event, new Callback<CollectorEvent>() {
      @Override
      public void success(CollectorEvent nullEvent, Response response)
      {
        // Stub
      }

      @Override
      public void failure(RetrofitError retrofitError)
      {
        // Stub
      }
    });
  }
}
