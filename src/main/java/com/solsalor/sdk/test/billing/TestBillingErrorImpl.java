/*
 * Holds an immutable pair of response type and description for a billing error and renders it as
 * {type: description}.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import java.io.Serializable;

/**
 * Class representing error information
 *
 */
class TestBillingErrorImpl implements BillingError, Serializable {
  
  private static final long serialVersionUID = 1L;
  
  private final ResponseType responseType;
  
  private final String description;
  
  /**
   * Create an instance representing error information
   * @param responseType
   * @param description
   */
  public TestBillingErrorImpl(final ResponseType responseType, final String description) {
    this.responseType = responseType;
    this.description = description;
  }

  @Override
  public ResponseType getResponseType() {
    return responseType;
  }

  @Override
  public String getDescription() {
    return description;
  }
  
  @Override
  public String toString() {
    // Null fields print as the text null, since string concatenation converts them.
    return "{" + responseType + ": " + description + "}";
  }
}
