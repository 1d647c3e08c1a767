/*
 * Loads a tiled map from a binary stream, renders its tile layers once into an offscreen bitmap,
 * and draws that bitmap shifted by a camera's position; it also answers collision queries from a
 * per-cell code grid. createBackgrond fills the grid fields, install turns them into the buffer
 * through updateBuffer, and paintView draws the buffer, so install must run after loading before
 * painting shows anything. The collision methods read the collide grid directly or through
 * getRectCollide, which maps a cell code to a full or half-cell rectangle in unscaled cell units,
 * while map bounds come from getMapWidth and getMapHeight, which include the JConstant.SCAL
 * factor.
 */
package com.dalsalix.framework.ext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * 背景图层
 */
public class JBackgroundView extends JView {
	public JBackgroundView(String name) {
		this.name = name;
	}

	/**
	 * 创建场景数据
	 * 
	 * @param name 数据名
	 */
	public static final JBackgroundView createBackgrond(String name, DataInputStream dis) {
		// Reads, in order: cell width, cell height, column count and row count as shorts, a layer
		// count byte, then for each layer its image name, its mask flag and rows times columns
		// tile shorts in row-major order, and last one collision byte per cell, row by row. Any
		// read failure is caught and printed, and the partly filled view is still returned.
		JBackgroundView data = new JBackgroundView(name);
		try {
			data.cellWidth = dis.readShort();
			data.cellHeight = dis.readShort();
			data.cellColumns = dis.readShort();
			data.cellRows = dis.readShort();
			int layers = dis.readByte();
			// Each layer is a flat array indexed row * cellColumns + column; with 10 columns, row
			// 2 column 3 sits at index 23.
			data.data = new short[layers][data.cellColumns * data.cellRows];
			data.imageFile = new String[layers];
			data.mask = new boolean[layers];
			for (int i = 0, index; i < layers; i++) {// 读层数
				data.imageFile[i] = dis.readUTF();
				data.mask[i] = dis.readBoolean();
				if (data.mask[i]) {
					data.hasMask = true;
				}
				// Reset for each layer because every layer's array starts at 0.
				index = 0;
				for (int j = 0; j < data.cellRows; j++) {
					for (int k = 0; k < data.cellColumns; k++, index++) {
						/*
						 * 高4位 翻转方式, 低12位 瓦片索引, 负数表示空格子
						 */
						data.data[i][index] = dis.readShort();
					}
				}
			}
			// The collision grid is indexed [row][column], the reverse of the (col, row) argument
			// order used by the query methods.
			data.collide = new byte[data.cellRows][data.cellColumns];
			for (int i = 0; i < data.cellRows; i++) {
				for (int j = 0; j < data.cellColumns; j++) {
					data.collide[i][j] = dis.readByte();
				}
			}
		} catch (Exception re) {
			re.printStackTrace();
		}
		return data;
	}

	/**
	 * 创建场景数据
	 * 
	 * @param file 数据文件名
	 * @throws Exception
	 */
	public static final JBackgroundView createBackgrond(String file) throws Exception {
		// The same string serves both as the resource path and as the view's name.
		InputStream is = file.getClass().getResourceAsStream(file);
		DataInputStream dis = new DataInputStream(is);
		return createBackgrond(file, dis);
	}

	private boolean hasMask;			// 是否有遮罩层
	/**
	 * Built by install and read by paintBuffer; distroy sets it back to null, after which nothing
	 * is drawn until install runs again.
	 */
	private Bitmap buff;				// 图层地形绘图缓存

	public String name;					// 数据名
	public int cellWidth;				// 格子宽
	public int cellHeight;				// 格子高
	public int cellRows;				// 多少行格子
	public int cellColumns;				// 多少列格子
	public String imageFile[];			// 图片文件
	public boolean mask[];				// 顶是否遮罩
	public short data[][];				// 瓦片索引
	public byte collide[][];			// 碰撞事件

	/**
	 * Releases only the drawing buffer; tile and collision data stay, so install can rebuild it.
	 */
	@Override
	public void distroy() {
		buff = null;
	}

	/**
	 * Pixel width of the whole map: cell width times column count, scaled by JConstant.SCAL and
	 * truncated to int.
	 */
	public int getMapWidth() {
		return (int) (cellWidth * cellColumns * JConstant.SCAL);
	}

	public int getMapHeight() {
		return (int) (cellHeight * cellRows * JConstant.SCAL);
	}

	/**
	 * Clamps the cell into the grid, so an outside cell answers with the nearest edge cell's
	 * shape; row is clamped first because the column bound is read from collide[row]. Codes 2 and
	 * 3 are the top and bottom halves, 4 and 5 the left and right halves, 1 and 6 to 9 the whole
	 * cell; any other code leaves the rectangle as its no-argument constructor made it. Example:
	 * cellHeight 32, code 3 at row 1 gives y 48 and height 16.
	 */
	public JRectangle getRectCollide(int col, int row) {
		row = row < 0 ? 0 : row;
		row = row >= collide.length ? collide.length - 1 : row;
		col = col < 0 ? 0 : col;
		col = col >= collide[row].length ? collide[row].length - 1 : col;
		JRectangle c = new JRectangle();
		switch (collide[row][col]) {
		case 2:
			c.x = cellWidth * col;
			c.y = cellHeight * row;
			c.width = cellWidth;
			c.height = cellHeight >> 1;
			break;
		case 3:
			c.x = cellWidth * col;
			c.y = cellHeight * row + (cellHeight >> 1);
			c.width = cellWidth;
			c.height = cellHeight >> 1;
			break;
		case 4:
			c.x = cellWidth * col;
			c.y = cellHeight * row;
			c.width = cellWidth >> 1;
			c.height = cellHeight;
			break;
		case 5:
			c.x = cellWidth * col + (cellWidth >> 1);
			c.y = cellHeight * row;
			c.width = cellWidth >> 1;
			c.height = cellHeight;
			break;
		case 1:
		case 6:
		case 7:
		case 8:
		case 9:
			c.x = cellWidth * col;
			c.y = cellHeight * row;
			c.width = cellWidth;
			c.height = cellHeight;
		}
		return c;
	}

	/**
	 * 取碰撞事件
	 * 
	 * @param col 格子列数
	 * @param row 格子行数
	 * @return int 返回事件码，超出上下界返回0
	 */
	public int getEvent(int col, int row) {
		return col < 0 || row < 0 || col >= cellColumns || row >= cellRows ? 0 : collide[row][col];
	}

	/**
	 * 碰撞检测
	 * 
	 * @param srcX 当前坐标X
	 * @param srcY 当前坐标Y
	 * @param srcW 当前宽
	 * @param srcH 当前高
	 * @param range 移动步长
	 * @param dir 方向 0:右 1:下 2:左 3:上
	 * @return int 可移动距离
	 */
	public int checkMoveable(int srcX, int srcY, int srcW, int srcH, int range, int dir) {
		// Both the target d and the start s are first clamped into the map along the moving axis,
		// so a range that would leave the map stops at its edge. The value returned is the
		// reachable coordinate on that axis, not a distance.
		int d = 0, s = 0;
		switch (dir) {
		case JConstant.DIR_RIGHT:
			d = srcX + range;
			s = srcX;
			d = d > getMapWidth() - srcW ? getMapWidth() - srcW : d;
			s = s > getMapWidth() - srcW ? getMapWidth() - srcW : s;
			break;
		case JConstant.DIR_DOWN:
			d = srcY + range;
			s = srcY;
			d = d > getMapHeight() - srcH ? getMapHeight() - srcH : d;
			s = s > getMapHeight() - srcH ? getMapHeight() - srcH : s;
			break;
		case JConstant.DIR_LEFT:
			d = srcX - range;
			s = srcX;
			d = d < 0 ? 0 : d;
			s = s < 0 ? 0 : s;
			break;
		case JConstant.DIR_UP:
			d = srcY - range;
			s = srcY;
			d = d < 0 ? 0 : d;
			s = s < 0 ? 0 : s;
			break;

		}

		// Each pass advances s by at most one cell toward d and tests the cells at the leading
		// edge across the box's span; a hit pulls d back to the contact position, and the loop
		// ends once s reaches d. Example moving right with cellWidth 32, srcX 10, srcW 20, range
		// 50: d is 60, s becomes 42, leading column (42+20-1)/32 = 1; a full cell there has x 32,
		// so d becomes 32-20 = 12, the next pass sets s to min(74, 12) = 12 and 12 is returned.
		while (d != s) {
			switch (dir) {
			case JConstant.DIR_RIGHT:
				s = JMath.min(cellWidth + s, d);
				// 垂直方向有几个网格
				for (int i = srcY / cellHeight, right, imax = (srcY + srcH - 1) / cellHeight; i <= imax; i++) {
					// Rows outside the grid are skipped; the column needs no check here because
					// getRectCollide clamps it.
					if (i < 0 || i >= cellRows)
						continue;
					// 右侧网格
					right = (s + srcW - 1) / cellWidth;
					JRectangle dest = getRectCollide(right, i);
					if (dest.intersects(s, srcY, srcW, srcH)) {
						d = JMath.min(d, dest.x - srcW);
					}
				}
				break;
			case JConstant.DIR_DOWN:
				s = JMath.min(cellHeight + s, d);
				// 横向有几个网格
				for (int i = srcX / cellWidth, down, imax = (srcX + srcW - 1) / cellWidth; i <= imax; i++) {
					// 下侧网格
					if (i < 0 || i >= cellColumns)
						continue;
					down = (s + srcH - 1) / cellHeight;
					JRectangle dest = getRectCollide(i, down);
					if (dest.intersects(srcX, s, srcW, srcH)) {
						d = JMath.min(d, dest.y - srcH);
					}
				}
				break;
			case JConstant.DIR_LEFT:
				s = JMath.max(s - cellWidth, d);
				// 垂直方向有几个网格
				for (int i = srcY / cellHeight, left, imax = (srcY + srcH - 1)/ cellHeight; i <= imax; i++) {
					if (i < 0 || i >= cellRows)
						continue;
					left = s / cellWidth;
					JRectangle dest = getRectCollide(left, i);
					if (dest.intersects(s, srcY, srcW, srcH)) {
						d = JMath.max(d, dest.x + dest.width);
					}
				}
				break;
			case JConstant.DIR_UP:
				s = JMath.max(s - cellHeight, d);
				// 横向有几个网格
				for (int i = srcX / cellWidth, up, imax = (srcX + srcW - 1) / cellWidth; i <= imax; i++) {
					// 上侧网格
					if (i < 0 || i >= cellColumns)
						continue;
					up = s / cellHeight;
					JRectangle dest = getRectCollide(i, up);
					if (dest.intersects(srcX, s, srcW, srcH)) {
						d = JMath.max(d, dest.y + dest.height);
					}
				}
				break;
			}
		}

		return d;
	}

	/**
	 * 碰撞位置
	 * 
	 * @param srcX 当前坐标X
	 * @param srcY 当前坐标Y
	 * @param srcW 当前宽
	 * @param srcH 当前高
	 * @param destX 目标坐标x
	 * @param destY 目标坐标y
	 * @return JPoint 合法移动位置
	 */
	public JPoint checkMovebaleLocation(int srcX, int srcY, int srcW, int srcH, int destX, int destY) {
		// Both start and target are clamped into the map first. The start then steps toward the
		// target by at most one cell per axis per pass, and at each step the cells along the
		// leading edges are tested; a hit moves xx or yy back to where the box touches the
		// blocker, using max or min so the tightest stop wins. The stepping follows sx and sy to
		// the clamped target regardless of hits; only xx and yy carry the adjustments.
		int maxX = getMapWidth();
		int maxY = getMapHeight();
		int cw = cellWidth, ch = cellHeight;
		int dx = destX, dy = destY;
		int sx = srcX, sy = srcY;
		dx = dx < 0 ? 0 : dx;
		dx = dx > maxX - srcW ? maxX - srcW : dx;
		dy = dy < 0 ? 0 : dy;
		dy = dy > maxY - srcH ? maxY - srcH : dy; // 目标点处理
		sx = sx < 0 ? 0 : sx;
		sx = sx > maxX - srcW ? maxX - srcW : sx;
		sy = sy < 0 ? 0 : sy;
		sy = sy > maxY - srcH ? maxY - srcH : sy; // 起点处理
		int xx = dx, yy = dy;// 地形碰撞调整
		int check = 0, row0, row1, col0, col1, row, col, ww, hh;
		JRectangle destCollide;
		// The check bits accumulate and are never cleared, so a direction once taken stays tested
		// in later passes; up is tested before down and left before right, and only one of each
		// pair runs.
		while (sx != dx || sy != dy) {
			if (sx != dx) {
				ww = JMath.abs(sx - dx);
				if (sx > dx) {
					check |= JConstant.MASK_LEFT;
					sx -= JMath.min(ww, cw);
				} else {
					check |= JConstant.MASK_RIGHT;
					sx += JMath.min(ww, cw);
				}
			}
			if (sy != dy) {
				hh = JMath.abs(sy - dy);
				if (sy > dy) {
					check |= JConstant.MASK_UP;
					sy -= JMath.min(hh, ch);
				} else {
					check |= JConstant.MASK_DOWN;
					sy += JMath.min(hh, ch);
				}
			}
			if ((check & JConstant.MASK_UP) != 0) {
				// 上方向碰撞,地形向下修正
				col0 = sx / cw;// 左,四个角个网格
				col1 = (sx + srcW - 1) / cw;// 右,四个角网格
				row = sy / ch;// 上,四个角网格
				for (col = col0; col <= col1; col++) {
					if (col < 0 || col >= cellColumns)
						continue;
					destCollide = getRectCollide(col, row);
					if (destCollide.intersects(sx, sy, srcW, srcH)) {
						yy = JMath.max(yy, destCollide.y + destCollide.height);
					}
				}
			} else if ((check & JConstant.MASK_DOWN) != 0) {
				// 下方向碰撞,地形向上修正
				col0 = sx / cw;// 左,四个角个网格
				col1 = (sx + srcW - 1) / cw;// 右,四个角网格
				row = (sy + srcH - 1) / ch;// 下,四个角网格
				for (col = col0; col <= col1; col++) {
					if (col < 0 || col >= cellColumns)
						continue;
					destCollide = getRectCollide(col, row);// 向下移动时碰撞
					if (destCollide.intersects(sx, sy, srcW, srcH)) {
						// Example: ch 32, srcH 20, moving down into a full cell at row 2 whose
						// rectangle has y 64, so yy becomes at most 64-20 = 44.
						yy = JMath.min(yy, destCollide.y - srcH);
					}
				}
			}
			if ((check & JConstant.MASK_LEFT) != 0) {
				// 左方向碰撞,地形向右修正
				row0 = sy / ch;// 上,四个角网格
				row1 = (sy + srcH - 1) / ch;// 下,四个角网格
				col = sx / cw;// 左,四个角网格
				for (row = row0; row <= row1; row++) {
					if (row < 0 || row >= cellRows)
						continue;
					destCollide = getRectCollide(col, row);
					if (destCollide.intersects(sx, sy, srcW, srcH)) {
						xx = JMath.max(xx, destCollide.x + destCollide.width);
					}
				}
			} else if ((check & JConstant.MASK_RIGHT) != 0) {
				// 右方向碰撞,地形向左修正
				row0 = sy / ch;// 上,四个角网格
				row1 = (sy + srcH - 1) / ch;// 下,四个角网格
				col = (sx + srcW - 1) / cw;// 右,四个角网格
				for (row = row0; row <= row1; row++) {
					if (row < 0 || row >= cellRows)
						continue;
					destCollide = getRectCollide(col, row);
					if (destCollide.intersects(sx, sy, srcW, srcH)) {
						xx = JMath.min(xx, destCollide.x - srcW);
					}
				}
			}
		}
		return new JPoint(xx, yy);
	}

	/**
	 * 取领域碰撞块
	 * 
	 * @param srcX 当前坐标X
	 * @param srcY 当前坐标Y
	 * @param srcW 当前宽
	 * @param srcH 当前高
	 * @return Vector 碰撞块, 每项为 int[]{x, y, w, h}
	 */
	public Vector getCollideEvents(int srcX, int srcY, int srcW, int srcH) {
		// The cell range covers every cell the box overlaps, with end indices exclusive and
		// clamped to the grid. Example: cellWidth 32, srcX 40, srcW 30 gives columns from 1 up to
		// (40+30-1)/32+1 = 3, so columns 1 and 2. A box wholly left of or above the map gets an
		// end of 0 and yields no cells.
		int sColumn = JMath.max(0, srcX / cellWidth);
		int sRow = JMath.max(0, srcY / cellHeight);
		int eColumn = srcX + srcW <= 0 ? 0 : JMath.min(cellColumns, (srcX + srcW - 1) / cellWidth + 1);
		int eRow = srcY + srcH <= 0 ? 0 : JMath.min(cellRows, (srcY + srcH - 1) / cellHeight + 1);
		Vector v = new Vector();
		// Cells are visited from the last row and column backward, so the list starts at the
		// bottom-right cell; only codes 1 to 5 add an entry, while getRectCollide also treats 6 to
		// 9 as a whole cell.
		for (int i = eRow, temp; --i >= sRow;) {
			temp = i * cellHeight;
			for (int j = eColumn; --j >= sColumn;) {
				int ax = j * cellWidth;
				int ay = temp;
				switch (collide[i][j]) {
				case 2:
					v.addElement(new int[] { ax, ay, cellWidth, cellHeight >> 1 });
					break;
				case 3:
					v.addElement(new int[] { ax, ay + (cellHeight >> 1), cellWidth, cellHeight >> 1 });
					break;
				case 4:
					v.addElement(new int[] { ax, ay, cellWidth >> 1, cellHeight });
					break;
				case 5:
					v.addElement(new int[] { ax + (cellWidth >> 1), ay, cellWidth >> 1, cellHeight });
					break;
				case 1:
					v.addElement(new int[] { ax, ay, cellWidth, cellHeight });
				}
			}
		}
		return v;
	}

	@Override
	public void paintView(JGraphics g, JCamera camera) {
		// Nothing is drawn if no tile data was loaded or the camera view has no area.
		if (data == null)
			return;
		camera.getViewX();
		camera.getViewY();
		int w = camera.getViewWidth();
		int h = camera.getViewHeight();
		if (w <= 0 || h <= 0)
			return;
		// The clip is set between save and restore so it does not outlast this draw.
		g.save();
		{
			g.setClip(0, 0, w, h);
			paintBuffer(g, camera);
		}
		g.restore();
	}

	public void paintBuffer(JGraphics g, JCamera c) {
		if (buff != null) {
			// The whole buffer is drawn offset by the negative camera origin, so map pixel (viewX,
			// viewY) lands at the clip's top-left corner.
			g.drawImage(buff, -c.getViewX(), -c.getViewY(), 0);
		}
	}

	/**
	 * Layers are drawn in array order over a cleared target, so a later layer covers an earlier
	 * one; useImage must hold one tile sheet per layer at the same index. dest walks the cells in
	 * pixels and returns to column 0 at each new row.
	 */
	public void updateBuffer(JGraphics g, Bitmap useImage[]) {
		if (data != null) {
			g.clearWindow();
			Point src= new Point();
			Point dest= new Point();
			Bitmap img;
			int imgColumn;
			for (int k = 0, i, j,pixelX,pixelY; k < data.length; k++) {
				img = useImage[k];
				dest.x = dest.y = 0;
				imgColumn = img.getWidth() / cellWidth;
				for (i = 0; i < cellRows; i++) {
					pixelY=i*cellHeight;
					for (j =0; j < cellColumns; j++) {
						pixelX=j*cellWidth;
						short d = data[k][i * cellColumns + j];
						if (d >= 0) {
							// Since d is not negative here, its top bit is 0 and the flip value
							// lies in 0 to 7. Example: d 0x2005 gives flip 2 and tile 5; a
							// 128-pixel-wide sheet with 32-pixel cells has 4 tiles per row, so the
							// source is at (5 % 4) * 32 = 32, (5 / 4) * 32 = 32.
							byte trans = (byte) ((0xf000 & d) >> 12);
							short cell = (short) (d & 0xfff);
							src.x = (cell % imgColumn) * cellWidth;
							src.y = (cell / imgColumn) * cellHeight;
							g.drawImage(img, src.x, src.y, cellWidth, cellHeight, trans, dest.x, dest.y, 0);
						}
						dest.x += cellWidth;
					}
					dest.x=0;
					dest.y += cellHeight;
				}
			}
		}
	}

	@Override
	public void install() {
		// Loads one image per layer by its stored name, then renders all layers once into a
		// map-sized RGB_565 bitmap, which has no alpha channel.
		int layers = data.length;
		Bitmap[] useImage = new Bitmap[layers];
		for (int i = 0; i < useImage.length; i++) {
			useImage[i] = JDisplay.getImage(imageFile[i]);
		}
		buff = Bitmap.createBitmap(getMapWidth(), getMapHeight(), Bitmap.Config.RGB_565);
		JGraphics g = new JGraphics(new Canvas(buff));
		updateBuffer(g, useImage);
	}
}
