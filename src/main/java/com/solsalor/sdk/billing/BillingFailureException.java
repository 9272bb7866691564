/*
 * Unchecked billing error that pairs a message with a ResponseType, so it can be thrown and still
 * be read through the BillingError interface; fromBillingError copies another error's description
 * and type into a new throwable.
 */
package com.solsalor.sdk.billing;

/**
 * Billing error carrying a {@link ResponseType}.
 *
 * <p>
 * You can determine the response type with the {@link #getResponseType()} method.
 */
public class BillingFailureException extends RuntimeException implements BillingError {

    private final static long serialVersionUID = 1L;
    private final ResponseType responseType;

    public BillingFailureException(String detailMessage, ResponseType responseType) {
        super(detailMessage);
        this.responseType = responseType;
    }

    @Override
    public ResponseType getResponseType() {
        return responseType;
    }

    @Override
    public String getDescription() {
        return super.getMessage();
    }

    @Override
    public String toString() {
        // Puts the response type in brackets in front of the usual class-and-message text.
        return "[" + responseType.toString() + "] " + super.toString();
    }

    public static BillingFailureException fromBillingError(BillingError error) {
        return new BillingFailureException(error.getDescription(), error.getResponseType());
    }

}
