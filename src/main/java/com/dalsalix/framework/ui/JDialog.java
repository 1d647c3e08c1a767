/*
 * A component that disposes itself when the fire key, left soft key or 5 accepts it, or the right
 * soft key cancels it.
 */
package com.dalsalix.framework.ui;

import com.dalsalix.framework.JConstant;

public class JDialog extends JComponent {

	private boolean modal;

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	protected void acceptNotify() {
		dispose();
	}

	protected void cancelNotify() {
		dispose();
	}

	/**
	 * Returns true for every key, so as a popup it keeps keys from popups beneath it.
	 */
	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			acceptNotify();
			break;
		case JConstant.SOFT_RIGHT:
			cancelNotify();
			break;
		}
		return true;
	}

}
