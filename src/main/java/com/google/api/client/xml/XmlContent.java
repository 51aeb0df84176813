package com.google.api.client.xml;

import com.google.api.client.http.HttpContent;

/**
 * Abstract XML HTTP content, which serializes using the {@code com.google.api.client.xml} package.
 */
public abstract class XmlContent implements HttpContent {

  public XmlNamespaceDictionary namespaceDictionary;

  @Override
  public long getLength() {
    // Minus one signals an unknown length, since the XML is serialized on the fly rather than
    // buffered first.
    return -1;
  }

  @Override
  public String getEncoding() {
    return null;
  }
}
