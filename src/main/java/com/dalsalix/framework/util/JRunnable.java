package com.dalsalix.framework.util;

/**
 * A repeating task that JTimer polls on each tick.
 */
public interface JRunnable {
	/**
	 * 
	 * @return false表示该线程已经终止，在JTimer中会被自动移除
	 */
	public boolean run();
}
