/*
 * Holds items in a fixed grid of column by row cells, stored row-major in one array so that cell
 * (row, col) is index row * column + col, and tracks one selected index. Arrow-style moves, touch
 * lookup and painting convert between that index and pixels using the 40-pixel cell size. Packs
 * start empty, are loaded from a stream, are filled with random shop items or wrap a given array.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ItemPack {
	public static final int CELL_WIDTH = 40;
	public static final int CELL_HEIGHT = 40;

	public static final ItemPack createShopPack(int w, int h) {
		GameItem[] it = new GameItem[w * h];
		for (int i = 0; i < it.length; i++) {
			it[i] = new GameItem(JMath.random(GameData.instance.itemName.length));
		}
		return new ItemPack(it, w, h);
	}

	public static final ItemPack createPack(DataInputStream dis, int w, int h) throws Exception {
		return new ItemPack(dis, w, h);
	}

	public static final ItemPack createPack(int w, int h) {
		return new ItemPack(w, h);
	}

	public static final ItemPack createPack(GameItem[] items, int w, int h) {
		return new ItemPack(items, w, h);
	}

	private GameItem[] items;

	private int selection;
	private int column;
	private int row;

	/**
	 * Keeps the given array itself; grid indexing expects it to hold at least w * h items.
	 */
	public ItemPack(GameItem[] gi, int w, int h) {
		items = gi;
		column = w;
		row = h;
	}

	public ItemPack(int w, int h) {
		items = new EquipItem[w * h];
		for (int i = 0; i < items.length; i++) {
			items[i] = new EquipItem();
		}
		column = w;
		row = h;
	}

	/**
	 * Reads w * h items in the row-major order that save writes them.
	 */
	public ItemPack(DataInputStream dis, int w, int h) throws Exception {
		items = new EquipItem[w * h];
		for (int i = 0; i < items.length; i++) {
			items[i] = new EquipItem(dis);
		}
		column = w;
		row = h;
	}

	public int getCount() {
		return items.length;
	}

	public void save(DataOutputStream dos) throws Exception {
		for (int i = 0; i < items.length; i++)
			items[i].save(dos);
	}

	/**
	 * Copies play into the existing object of the first empty slot instead of storing play itself.
	 * It returns that index, or -1 when the pack is full and nothing is copied.
	 */
	public int addItem(GameItem play) {
		int first = getFirstEmpty();
		if (first >= 0)
			play.copyInto(items[first]);
		return first;
	}

	/**
	 * Replaces the slot's object, whereas setItem(int, GameItem) copies into the object already
	 * there.
	 */
	public void setItem(GameItem it, int index) {
		items[index] = it;
	}
	
	public int getFirstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (items[i].isEmpty())
				return i;
		}
		return -1;
	}

	public void setItem(int index, GameItem e) {
		items[index].copyOf(e);
	}

	public GameItem getItem(int index) {
		return items[index];
	}

	public GameItem getSelectedItem() {
		return getItem(selection);
	}

	public final int getWidth() {
		return column * CELL_WIDTH;
	}

	public final int getHeight() {
		return row * CELL_HEIGHT;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getSize() {
		return column * row;
	}

	/**
	 * Checks only non-empty items whose quality is above 3, and returns the first match or -1.
	 */
	public int getUniqueIndexAtID(int id) {
		for (int i = 0; i < items.length; i++) {
			if (!items[i].isEmpty() && items[i].getQuality() > 3) {
				if (items[i].getUniqueID() == id)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Uses the same filter as getUniqueIndexAtID, but matches on set ID.
	 */
	public int getSetIndexAtID(int id) {
		for (int i = 0; i < items.length; i++) {
			if (!items[i].isEmpty() && items[i].getQuality() > 3) {
				if (items[i].getSetID() == id)
					return i;
			}
		}
		return -1;
	}

	public int getIndexAtID(int id) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getID() == id)
				return i;
		}
		return -1;
	}

	/**
	 * Moves up one row without wrapping, and returns false in the top row. With column 5,
	 * selection 7 becomes 2.
	 */
	public boolean prevRow() {
		boolean moved = false;
		if (selection / column > 0) {
			selection -= column;
			moved = true;
		}
		return moved;
	}

	public boolean nextRow() {
		boolean moved = false;
		if (selection / column < row - 1) {
			selection += column;
			moved = true;
		}
		return moved;
	}

	public boolean prevColumn() {
		boolean moved = false;
		if (selection % column > 0) {
			selection--;
			moved = true;
		}
		return moved;
	}

	public boolean nextColumn() {
		boolean moved = false;
		if (selection % column < column - 1) {
			selection++;
			moved = true;
		}
		return moved;
	}

	public int getSelection() {
		return selection;
	}

	/**
	 * Clamps into 0..size-1; in a 5 by 4 pack, 25 becomes 19 and -3 becomes 0.
	 */
	public void setSelection(int sel) {
		if (sel < 0)
			sel = 0;
		selection = sel > (getSize() - 1) ? getSize() - 1 : sel;
	}

	public int getSelectedRow() {
		return selection / column;
	}

	public int getSelectedColumn() {
		return selection % column;
	}

	public int getSelectionX(int x) {
		return selection % column * CELL_WIDTH + x;
	}

	public int getSelectionY(int y) {
		return selection / column * CELL_HEIGHT + y;
	}

	/**
	 * Maps a touch to a cell index relative to the grid origin (fx, fy), or returns -1 outside the
	 * grid. The sign check comes before dividing because integer division rounds toward zero, so x
	 * = -10 would otherwise give column 0.
	 */
	public int onTouchPressed(int x, int y, int fx, int fy) {
		int index = -1;
		x -= fx;
		y -= fy;

		if (x >= 0 && y >= 0) {
			int col = x / CELL_WIDTH;
			int row = y / CELL_HEIGHT;

			if (row >= 0 && row < this.row && col >= 0 && col < this.column)
				index = row * column + col;
		}
		return index;
	}

	public int getSelectionIndex(int x, int y) {
		int col = x / CELL_WIDTH;
		int row = y / CELL_HEIGHT;
		return col >= 0 && col < getColumn() && row >= 0 && row < getRow() ? row * column + col : -1;
	}

	public GameItem getSelectionItem(int x, int y) {
		int col = x / CELL_WIDTH;
		int row = y / CELL_HEIGHT;
		return col >= 0 && col < getColumn() && row >= 0 && row < getRow() ? items[row * column + col] : null;
	}

	/**
	 * Draws each cell's item anchored at its top-left, advancing one cell per column and one row
	 * height per row.
	 */
	public void paint(JGraphics g, int sx, int sy) {
		int px = sx;
		int py = sy;
		for (int i = 0, index = 0; i < row; i++) {
			for (int j = 0; j < column; j++, index++) {
				items[index].paint(g, px, py, JGraphics.TOP|JGraphics.LEFT);
				px += CELL_WIDTH;
			}
			py += CELL_HEIGHT;
			px = sx + 1;
		}
	}
}
