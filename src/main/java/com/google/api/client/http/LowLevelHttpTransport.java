package com.google.api.client.http;

import java.io.IOException;

/**
 * Abstract low level transport.
 */
public abstract class LowLevelHttpTransport {

  /** Returns {@code true} when PATCH is supported or {@code false} when not. */
  public abstract boolean supportsPatch();

  /** Returns a new low-level HTTP request for the given DELETE URL. */
  public abstract LowLevelHttpRequest buildDeleteRequest(String url) throws IOException;

  /** Returns a new low-level HTTP request for the given GET URL. */
  public abstract LowLevelHttpRequest buildGetRequest(String url) throws IOException;

  /** Returns a new low-level HTTP request for the given POST URL. */
  public abstract LowLevelHttpRequest buildPostRequest(String url) throws IOException;

  /** Returns a new low-level HTTP request for the given PUT URL. */
  public abstract LowLevelHttpRequest buildPutRequest(String url) throws IOException;

  /** Returns a new low-level HTTP request for the given PATCH URL. */
  public abstract LowLevelHttpRequest buildPatchRequest(String url) throws IOException;
}
