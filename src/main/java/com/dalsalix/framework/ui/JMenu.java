package com.dalsalix.framework.ui;

import com.dalsalix.framework.JGraphics;

/**
 * <p>
 * All methods in this class are not thread safety.
 * </p>
 */
public class JMenu extends JComponent {

	private String[] command;
	private int selectedIndex;
	private boolean loopSelection;

	public JMenu(String[] command) {
		this.command = command;
	}

	public String getCommand(int index) {
		return command[index];
	}

	public int getCommandCount() {
		return command.length;
	}

	public String getSelectedCommand() {
		return command[selectedIndex];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public boolean isLoopSelection() {
		return loopSelection;
	}

	public void setLoopSelection(boolean loopSelection) {
		this.loopSelection = loopSelection;
	}

	public void prevSelectedIndex() {
		if (selectedIndex > 0) {
			selectedIndex--;
		} else if (loopSelection) {
			selectedIndex = command.length - 1;
		}
	}

	public void nextSelectedIndex() {
		if (selectedIndex < command.length - 1) {
			selectedIndex++;
		} else if (loopSelection) {
			selectedIndex = 0;
		}
	}

	@Override
	protected void paintComponent(JGraphics g) {
		super.paintComponent(g);
	}

	@Override
	public boolean onKeyPressed(int key) {
		switch (key) {
		case 1:
		case 1024:
			prevSelectedIndex();
			break;
		case 2:
		case 65536:
			nextSelectedIndex();
			break;
		case 16:
		case 32:
		case 8192:
			firePerform();
			break;
		case 64:
			dispose();
			break;
		}
		return true;
	}

	public void firePerform() {
		performedNotify();
	}

	@Override
	protected void performedNotify() {
		dispose();
	}

}
