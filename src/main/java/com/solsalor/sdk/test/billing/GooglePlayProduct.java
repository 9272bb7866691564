/*
 * Holds one in-app product's metadata (id, state, purchase type, per-locale texts and per-country
 * prices), assembled through the nested Builder and immutable once built. The Builder collects raw
 * strings and lists, then build() hands them to the private constructor, which parses the two flag
 * strings and indexes locales and prices into insertion-ordered maps. Lookups then go through
 * those maps, and the first price added serves as the default when no country is given.
 */
package com.solsalor.sdk.test.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GooglePlayProduct {

	private final String productId;
	private final String publishedState;
	private final String purchaseType;
	
	private final boolean autoTranslate;
	/**
	 * Keyed by ProductLocale.getLocale(), in the order the Builder added the locales.
	 */
	private final Map<String, ProductLocale> productLocales;
	
	private final boolean autoFillPrices;
	/**
	 * Keyed by country in insertion order; the first entry is what getDefaultLocalisedPrice
	 * returns.
	 */
	private final Map<String, LocalisedPrice> localisedPrices;
	
	private GooglePlayProduct(String productId,
			String publishedState,
			String purchaseType,
			String autoTranslate,
			List<ProductLocale> productLocales,
			String autoFillPrices,
			List<LocalisedPrice> localisedPrices) {
		this.productId = productId;
		this.publishedState = publishedState;
		this.purchaseType = purchaseType;
		// Boolean.parseBoolean yields true only for "true" in any letter case, so the Builder's
		// default "" or a null gives false.
		this.autoTranslate = Boolean.parseBoolean(autoTranslate);
		this.productLocales = new LinkedHashMap<String, ProductLocale>();
		for (ProductLocale productLocale: productLocales) {
			// If the same locale is added twice, the later entry replaces the earlier one but
			// keeps the earlier one's position in the order.
			this.productLocales.put(productLocale.getLocale(), productLocale);
		}
		this.autoFillPrices = Boolean.parseBoolean(autoFillPrices);
		this.localisedPrices = new LinkedHashMap<String, LocalisedPrice>();
		for (LocalisedPrice localisedPrice: localisedPrices) {
			// Same rule for countries: a repeated country keeps its first position, so the default
			// price can be a later value at the first slot.
			this.localisedPrices.put(localisedPrice.getCountry(), localisedPrice);
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getPublishedState() {
		return publishedState;
	}

	public String getPurchaseType() {
		return purchaseType;
	}

	public boolean isAutoTranslate() {
		return autoTranslate;
	}

	public Collection<ProductLocale> getProductLocales() {
		// Returns the map's value view in insertion order rather than a separate list.
		return productLocales.values();
	}
	
	public ProductLocale getProductLocale(String locale) {
		// A null or empty locale gives null instead of a map lookup; an unknown locale also gives
		// null.
		if ((locale == null) || (locale.length() == 0)) {
			return null;
		}
		return productLocales.get(locale);
	}
	
	public boolean isAutoFillPrices() {
		return autoFillPrices;
	}

	public Collection<LocalisedPrice> getLocalisedPrices() {
		return localisedPrices.values();
	}

	public LocalisedPrice getDefaultLocalisedPrice() {
		if (localisedPrices.size() == 0) {
			return null;
		}
		// With prices added as "US" then "GB", this returns the "US" entry, since LinkedHashMap
		// iterates in insertion order.
		return localisedPrices.values().iterator().next();
	}

	public LocalisedPrice getLocalisedPrice(String country) {
		// Null or empty country falls back to the default price, while a non-empty country with no
		// entry returns null.
		if ((country == null) || (country.length() == 0)) {
			return getDefaultLocalisedPrice();
		}
		return localisedPrices.get(country);
	}
	
	public static class Builder {
		
		private String productId = "";
		private String publishedState = "";
		private String purchaseType = "";
		
		private String autoTranslate = "";
		private List<ProductLocale> productLocales = new ArrayList<GooglePlayProduct.ProductLocale>();
		
		private String autoFillPrices = "";
		private List<LocalisedPrice> localisedPrices = new ArrayList<GooglePlayProduct.LocalisedPrice>();
		
		public Builder() {
		}

		public Builder productId(String productId) {
			this.productId = productId;
			return this;
		}
		
		public Builder publishedState(String publishedState) {
			this.publishedState = publishedState;
			return this;
		}
		
		public Builder purchaseType(String purchaseType) {
			this.purchaseType = purchaseType;
			return this;
		}
		
		public Builder autoTranslate(String autoTranslate) {
			this.autoTranslate = autoTranslate;
			return this;
		}
		
		public Builder productLocale(String locale, String title, String description) {
			productLocales.add(new ProductLocale(locale, title, description));
			return this;
		}
		
		public Builder autoFillPrices(String autoFillPrices) {
			this.autoFillPrices = autoFillPrices;
			return this;
		}
		
		public Builder localisedPrice(String country, String microUnitsPrice) {
			localisedPrices.add(new LocalisedPrice(country, microUnitsPrice));
			return this;
		}
		
		/**
		 * The constructor copies the lists into new maps, so later Builder calls do not change a
		 * product already built.
		 */
		public GooglePlayProduct build() {
			return new GooglePlayProduct(productId, 
															publishedState, 
															purchaseType, 
															autoTranslate, 
															productLocales, 
															autoFillPrices, 
															localisedPrices);
		}
	}
	
	public static class ProductLocale {
		
		private final String locale;
		private final String title;
		private final String description;
		
		public ProductLocale(String locale, String title, String description) {
			this.locale = locale;
			this.title = title;
			this.description = description;
		}
		
		public String getLocale() {
			return locale;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getDescription() {
			return description;
		}

	}
	
	public static class LocalisedPrice {

		private final String country;
		private final Long microUnitsPrice;
		
		private LocalisedPrice(String country, String microUnitsPrice) {
			this.country = country;
			// Long.valueOf throws NumberFormatException for a non-numeric or empty string, so a
			// bad price fails inside Builder.localisedPrice.
			this.microUnitsPrice = Long.valueOf(microUnitsPrice);
		}

		public String getCountry() {
			return country;
		}

		public Long getMicroUnitsPrice() {
			return microUnitsPrice;
		}

		public String getFormattedPrice() {
			// Divides by one million as a float, e.g. 990000 micro-units gives 0.99 and the string
			// "0.99".
			return (getMicroUnitsPrice() / 1000000f) + "";
		}
		
	}

}
