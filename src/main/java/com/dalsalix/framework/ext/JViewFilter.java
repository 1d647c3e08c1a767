/*
 * A predicate that JStageView.filtLayerView applies to choose which views to collect.
 */
package com.dalsalix.framework.ext;

public interface JViewFilter {
	public boolean accept(JView view);
}
