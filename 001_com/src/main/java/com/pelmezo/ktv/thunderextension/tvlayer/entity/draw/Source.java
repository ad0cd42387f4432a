/*
 * Abstract base for an image source whose concrete type Jackson picks from the existing "opt"
 * property: "store" maps to StoreSource and "qrcode" maps to QRCodeSource. Unknown JSON fields are
 * ignored. Subclasses supply a key through getKey, which is kept out of serialization.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.entity.draw;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.EXISTING_PROPERTY,
		property = "opt")
@JsonSubTypes({
		@JsonSubTypes.Type(value = StoreSource.class, name = Source.OPT_STORE),
		@JsonSubTypes.Type(value = QRCodeSource.class, name = Source.OPT_QRCODE),
})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Source {
	public static final String OPT_STORE = "store";
	public static final String OPT_QRCODE = "qrcode";

	@Retention(RetentionPolicy.SOURCE)
	@StringDef({OPT_STORE, OPT_QRCODE})
	public @interface OPTS{}

	@OPTS
	public String opt;

	// No-argument constructor used by Jackson, which then fills opt from the JSON like any other
	// property.
	public Source() {
	}

	public Source(@OPTS String opt) {
		this.opt = opt;
	}

	@JsonIgnore
	public abstract String getKey();
}
