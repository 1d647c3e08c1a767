/*
 * Holds string-keyed values in a Hashtable, with typed put and get helpers that box ints as
 * Integer and return the bundle so that puts can be chained.
 */
package com.dalsalix.framework.util;

import java.util.Hashtable;

public class JBundle {
	private Hashtable data = new Hashtable();
	
	public JBundle() {	
	}
	
	public JBundle(String key, int value) {
		this(key, new Integer(value));
	}
	
	public JBundle(String key, Object value) {
		this();
		data.put(key, value);
	}

	public void clear() {
		data.clear();
	}

	public void remove(String key) {
		data.remove(key);
	}

	public Object getValue(String key) {
		return data.get(key);
	}

	/**
	 * Throws NullPointerException when the key is absent and ClassCastException when the stored
	 * value is not an Integer.
	 */
	public int getInt(String key) {
		return ((Integer) getValue(key)).intValue();
	}

	public String getString(String key) {
		return (String) getValue(key);
	}

	public JBundle putValue(String key, Object value) {
		data.put(key, value);
		return this;
	}

	public JBundle putString(String key, String value) {
		return putValue(key, value);
	}

	public JBundle putInt(String key, int value) {
		return putValue(key, new Integer(value));
	}

}
