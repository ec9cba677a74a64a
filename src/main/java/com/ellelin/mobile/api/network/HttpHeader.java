package com.ellelin.mobile.api.network;

/**
 * One header of an HttpRequest: its field name and value.
 */
public class HttpHeader {
	private String headerField;
	private String value;

	public String getHeaderField() {
		return headerField;
	}

	public void setHeaderField(String headerField) {
		this.headerField = headerField;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
