package com.dalsalix.framework.ui;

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

	public boolean onKeyPressed(int key) {
		switch (key) {
		case 16:
		case 32:
		case 8192:
			acceptNotify();
			break;
		case 64:
			cancelNotify();
			break;
		}
		return true;
	}

}
