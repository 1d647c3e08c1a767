package com.dalsalix.game.dkiii.ui;

public class SendDialog extends GameDialog {
	public SendDialog(String message) {
		super(message, (byte) 1);
	}

	public void acceptNotify() {
		System.out.println("开始发送");
		System.out.println("开始完成");
	}
}
