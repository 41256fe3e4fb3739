/*
 * Gives BasicNameValuePair a local name and adds no behaviour.
 */
package com.soldador.sdk.bean;

import org.apache.http.message.BasicNameValuePair;

public class ValuePair extends BasicNameValuePair{

	public ValuePair(String name, String value) {
		super(name, value);
	}

}
