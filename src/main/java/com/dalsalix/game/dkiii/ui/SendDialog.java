/*
 * Yes/no dialog whose accept action only writes two lines to standard output.
 */
package com.dalsalix.game.dkiii.ui;

public class SendDialog extends GameDialog {
	public SendDialog(String message) {
		super(message, OPTION_YES_NO);
	}

	public void acceptNotify() {
		System.out.println("开始发送");
		System.out.println("开始完成");
	}
}
