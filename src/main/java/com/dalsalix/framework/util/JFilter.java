package com.dalsalix.framework.util;

/**
 * A predicate that accepts or rejects any object.
 */
public interface JFilter {
	
	public boolean accept(Object object);

}
