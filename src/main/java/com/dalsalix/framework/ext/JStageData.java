/*
 * Loads a stage description from a binary resource: a background file, layers of placed
 * animations, and named rectangular areas, some of which block movement. Coordinates are scaled by
 * JConstant.SCAL as they are read. After loading, callers look up areas by name. They clamp a
 * moving rectangle against the collidable areas, either along one axis with a range or toward a
 * full destination point.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;

import java.io.DataInputStream;
import java.util.Vector;

public class JStageData extends JData {

	/**
	 * Stream order is the background name, a byte layer count, then for each layer a name, a short
	 * sprite count and the sprite records, then a short area count and the area records.
	 */
	public static final JStageData createStage(String file, DataInputStream dis)
			throws Exception {

		JStageData data = new JStageData(file);

		data.backgroundFile = dis.readUTF();

		// The count is read as a signed byte, so a stored value above 127 comes back negative.
		int layerCount = dis.readByte();
		data.layerName = new String[layerCount];

		data.animationFile = new String[layerCount][];
		data.animationMark = new byte[layerCount][];
		data.animationX = new short[layerCount][];
		data.animationY = new short[layerCount][];
		data.animationAction = new byte[layerCount][];
		data.animationDirection = new byte[layerCount][];

		for (int n = 0; n < layerCount; n++) {

			data.layerName[n] = dis.readUTF();

			int spriteCount = dis.readShort();

			data.animationFile[n] = new String[spriteCount];
			data.animationMark[n] = new byte[spriteCount];
			data.animationX[n] = new short[spriteCount];
			data.animationY[n] = new short[spriteCount];
			data.animationAction[n] = new byte[spriteCount];
			data.animationDirection[n] = new byte[spriteCount];

			for (int i = 0; i < spriteCount; i++) {
				data.animationFile[n][i] = dis.readUTF();
				data.animationMark[n][i] = dis.readByte();
				// The scaled value is cast back to short, so any product outside the short range
				// wraps around.
				data.animationX[n][i] = (short) (dis.readShort() * JConstant.SCAL);
				data.animationY[n][i] = (short) (dis.readShort() * JConstant.SCAL);
				data.animationAction[n][i] = dis.readByte();
				data.animationDirection[n][i] = dis.readByte();
			}

		}

		int areaCount = dis.readShort();
		data.areaName = new String[areaCount];
		// Each row is {x, y, width, height}, the layout used by the intersects calls and edge sums
		// in the collision checks.
		data.areaData = new short[areaCount][4];
		data.areaCollide = new boolean[areaCount];
		for (int i = 0; i < areaCount; i++) {

			data.areaName[i] = dis.readUTF();
			data.areaCollide[i] = dis.readBoolean();
			data.areaData[i][0] = (short) (dis.readShort() * JConstant.SCAL);
			data.areaData[i][1] = (short) (dis.readShort() * JConstant.SCAL);
			data.areaData[i][2] = (short) (dis.readShort() * JConstant.SCAL);
			data.areaData[i][3] = (short) (dis.readShort() * JConstant.SCAL);
		}

		return data;
	}

	/**
	 * Any read error is printed and the method returns null; the stream is closed in finally on
	 * both paths.
	 */
	public static final JStageData createStage(String file) throws Exception {
		DataInputStream dis = new DataInputStream(file.getClass()
				.getResourceAsStream(file));
		try {
			return JStageData.createStage(file, dis);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}

		return null;
	}

	public String backgroundFile;

	public String layerName[];

	public String animationFile[][];
	public byte animationMark[][];

	public short animationX[][];
	public short animationY[][];
	public byte animationAction[][];
	public byte animationDirection[][];

	public String areaName[];
	public short areaData[][];
	public boolean areaCollide[];

	private JStageData(String name) {
		super(name);
	}

	/**
	 * Every area with a matching name is returned in file order. The rows are the same arrays held
	 * here, so changing them changes this stage. The Vector is empty when nothing matches.
	 */
	public Vector flitArea(String name) {
		Vector v = new Vector();

		for (int i = 0; i < areaName.length; i++) {

			if (areaName[i].equals(name)) {
				v.addElement(this.areaData[i]);
			}
		}

		return v;
	}

	/**
	 * Returns the first area with this name, or null.
	 */
	public short[] getArea(String name) {
		for (int i = 0; i < areaName.length; i++) {
			if (areaName[i].equals(name)) {
				return this.areaData[i];
			}
		}

		return null;
	}

	/**
	 * Returns the coordinate the rectangle may reach on the moving axis, not a distance. For
	 * example, moving right from srcX=10 with srcW=20 and rang=15 gives d=25. A collidable area at
	 * x=40 that the shifted rectangle overlaps clamps d to min(25, 40-20)=20. An unlisted dir
	 * leaves d at 0 and the rectangle unshifted.
	 */
	public int checkMovebale(int srcX, int srcY, int srcW, int srcH, int rang,
			int dir) {
		JRectangle collide = new JRectangle(srcX, srcY, srcW, srcH);

		int d = 0;
		switch (dir) {
		case JConstant.DIR_RIGHT:
			d = srcX + rang;
			collide.x += rang;
			break;
		case JConstant.DIR_DOWN:
			d = srcY + rang;
			collide.y += rang;
			break;
		case JConstant.DIR_LEFT:
			d = srcX - rang;
			collide.x -= rang;
			break;
		case JConstant.DIR_UP:
			d = srcY - rang;
			collide.y -= rang;
			break;
		}

		// Only areas flagged as collidable block movement. Right and down stop at the area's near
		// edge minus the size, and left and up stop at its far edge.
		for (int i = 0; i < this.areaCollide.length; i++) {
			if (this.areaCollide[i]) {
				if (collide.intersects(this.areaData[i][0],
						this.areaData[i][1], this.areaData[i][2],
						this.areaData[i][3])) {
					switch (dir) {
					case JConstant.DIR_RIGHT:
						d = Math.min(d, this.areaData[i][0] - srcW);
						break;
					case JConstant.DIR_DOWN:
						d = Math.min(d, this.areaData[i][1] - srcH);
						break;
					case JConstant.DIR_LEFT:
						d = Math.max(d, this.areaData[i][0]
								+ this.areaData[i][2]);
						break;
					case JConstant.DIR_UP:
						d = Math.max(d, this.areaData[i][1]
								+ this.areaData[i][3]);
						break;
					}
				}
			}

		}

		return d;
	}

	/**
	 * The test rectangle is placed at the destination, and each axis is clamped only if the
	 * position changed on it. For example, moving up from srcY=50 to destY=30 into an area with
	 * y=20 and height 15 gives dy=max(30, 35)=35.
	 */
	public JPoint checkMovebaleLocation(int srcX, int srcY, int srcW, int srcH, int destX, int destY) {
		JRectangle collide = new JRectangle(destX, destY, srcW, srcH);

		int check=0;
		
		if(srcX  != destX){
			if(srcX > destX ){
				check |= JConstant.MASK_LEFT;
			}else{
				check |= JConstant.MASK_RIGHT;
			}
		}
		
		
		if(srcY != destY){
			if(srcY > destY){
				check |=JConstant.MASK_UP;
			}else{
				check |= JConstant.MASK_DOWN;
			}
		}

		int dx=destX;
		int dy=destY;
		
		for (int i = 0; i < this.areaCollide.length; i++) {
			if (this.areaCollide[i]) {
				if (collide.intersects(this.areaData[i][0],this.areaData[i][1], this.areaData[i][2],this.areaData[i][3])) {
					if((check & JConstant.MASK_UP)!=0){
						dy = Math.max(dy, this.areaData[i][1]+ this.areaData[i][3]);
					}else if((check & JConstant.MASK_DOWN)!=0){
						dy = Math.min(dy, this.areaData[i][1]- srcH);
					}
					
					if((check & JConstant.MASK_LEFT)!=0){
						dx = Math.max(dx, this.areaData[i][0]+ this.areaData[i][2]);
					}else if((check & JConstant.MASK_RIGHT)!=0){
						dx = Math.min(dx, this.areaData[i][0]- srcW);
					}
				}
			}
		}

		return new JPoint( dx,dy);
	}

}
