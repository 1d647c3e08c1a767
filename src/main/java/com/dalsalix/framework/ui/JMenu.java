/*
 * Holds command strings and a selected index that up and down keys (or 2 and 8) move, optionally
 * wrapping at either end. Fire, the left soft key or 5 runs firePerform, whose default
 * performedNotify disposes the menu; the right soft key disposes it directly. The index is never
 * range-checked, so setSelectedIndex must stay within the array for getSelectedCommand.
 */
package com.dalsalix.framework.ui;

import com.dalsalix.framework.JConstant;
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

	/**
	 * With looping on, index 0 of four commands wraps to 3; with looping off it stays at 0.
	 */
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

	/**
	 * Returns true for every key, including unhandled ones, so popups below never see them.
	 */
	@Override
	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.UP:
		case JConstant.NUM2:
			prevSelectedIndex();
			break;
		case JConstant.DOWN:
		case JConstant.NUM8:
			nextSelectedIndex();
			break;
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			firePerform();
			break;
		case JConstant.SOFT_RIGHT:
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
