/*
 * Loads a tile sheet description: an image file name, a short block count, then x, y, width and
 * height as shorts for each block. createTile(file) opens the resource through this class, prints
 * any read error, and returns null in that case. The stream is closed either way.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

public class JTileData extends JData {

	public static final JTileData createTile(String file, DataInputStream dis)
			throws Exception {
		JTileData data = new JTileData(file);

		data.imageFile = dis.readUTF();

		int blockCount = dis.readShort();

		data.blockX = new short[blockCount];
		data.blockY = new short[blockCount];
		data.blockWidth = new short[blockCount];
		data.blockHeight = new short[blockCount];

		// blocks are filled from the last index down
		for (int i = blockCount; --i >= 0;) {

			data.blockX[i] = dis.readShort();
			data.blockY[i] = dis.readShort();
			data.blockWidth[i] = dis.readShort();
			data.blockHeight[i] = dis.readShort();
		}

		return data;
	}

	public static final JTileData createTile(String file) throws Exception {
		DataInputStream dis = new DataInputStream(JTileData.class
				.getResourceAsStream(file));
		try {
			return JTileData.createTile(file, dis);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}

		return null;
	}

	public String imageFile;

	public short blockX[];
	public short blockY[];
	public short blockWidth[];
	public short blockHeight[];

	private JTileData(String name) {
		super(name);
	}
}
