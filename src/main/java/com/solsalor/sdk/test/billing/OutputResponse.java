/*
 * Reads the "output" element of a test script and turns its billingResponse attribute into one of
 * three outcomes: OK, cancelled, or a billing error with an optional message. parseXml sets the
 * state, and isOk, isCancelled, getBillingError and toString read it back. With no attribute, or
 * with the plain constructor, the result stays OK.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import org.xmlpull.v1.XmlPullParser;

class OutputResponse implements XmlParserUtil.IXmlParser {
	
	private boolean isCancelled;
	private BillingError billingError;

	OutputResponse() {
	}
	
	OutputResponse(BillingError billingError) {
		this.billingError = billingError;
	}

	boolean isCancelled() {
		return this.isCancelled;
	}
	
	boolean isOk() {
		return !isCancelled() && (this.billingError == null);
	}

	BillingError getBillingError() {
		return this.billingError;
	}
	
	@Override
	public void parseXml(XmlPullParser xmlDoc, String namespace) throws Exception {
		String billingResponseStr = xmlDoc.getAttributeValue(namespace, "billingResponse");
		// A missing attribute leaves both fields untouched, so the response counts as OK.
		if (billingResponseStr != null) {
			if ("CANCELLED".equals(billingResponseStr)) {
				this.isCancelled = true;
			} else if (!"OK".equalsIgnoreCase(billingResponseStr.trim().toUpperCase())){
				BillingError.ResponseType responseType = BillingError.ResponseType.valueOf(billingResponseStr);
				if (responseType == null) {
					throw new IllegalArgumentException("Invalid billingResponse value '" + billingResponseStr + "'");
				}
				// The raw attribute string names the response type; errorMessage is null when that
				// attribute is absent.
				this.billingError = new TestBillingErrorImpl(responseType, xmlDoc.getAttributeValue(namespace, "errorMessage"));
			}			
		}
	}

	@Override
	public void validateXml() throws Exception {
	}

	@Override
	public String xmlTagName() {
		return "output";
	}

	@Override
	public String toString() {
		if (isOk()) {
			return "{OK}";
		} else if (isCancelled()) {
			return "{USER_CANCELED}";
		}
		return "{" + this.billingError + "}";
	}
	
}
