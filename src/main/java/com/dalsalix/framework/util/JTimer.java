/*
 * Runs JRunnable tasks kept in two priority lists each time run is called, unless the timer is
 * paused.
 */
package com.dalsalix.framework.util;

import java.util.Vector;

public class JTimer {
	public static final byte SIZE = 2;
	public static final byte PRIORITY_LOW = 0;
	public static final byte PRIORITY_HIGH = 1;
	
	private Vector [] runnables = new Vector[SIZE];
	private boolean paused;
	public JTimer() {
		for(int i=0;i<SIZE;i++) runnables[i] = new Vector();
	}

	public void put(JRunnable r, byte priority) {
		// priority must be 0 or 1 to index the array.
		runnables[priority].addElement(r);
	}
	/**
	 * 暂停
	 */
	public void pause() {
		this.paused = true;
	}
	/**
	 * 继续
	 */
	public void resume() {
		this.paused = false;
	}
	/**
	 * 执行
	 */
	public void run() {
		if(!paused)
		for(int i=SIZE-1;i>=0;i--) {
			if(run(runnables[i])) {
				break;
			}
		}
	}
	
	private boolean run(Vector v) {
		if(v == null || v.isEmpty())
			return false;
		for(int i=0;i<v.size();i++) {
			JRunnable r = (JRunnable)v.elementAt(i);
			if(!r.run()) {
				v.removeElementAt(i);
				// Steps back so the element shifted into the removed slot is not skipped.
				i--;
			}
		}
		return true;
	}

}
