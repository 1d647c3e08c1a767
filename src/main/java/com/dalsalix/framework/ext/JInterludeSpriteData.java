/*
 * Reads one sprite track from a stream: a name, an effect flag, then x, y, action, direction and
 * visibility for each frame. This is the same field order as one sprite block in JInterludeData.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

public class JInterludeSpriteData {

	public String spriteName;

	public short spriteX[];
	public short spriteY[];

	public byte spriteAction[];
	public byte spriteDirection[];
	public byte spriteVisible[];
	public boolean showEffect;


	
	/**
	 * The frame count is not read from the stream, so the caller must pass the count from the
	 * enclosing header or later fields will be misread.
	 */
	public JInterludeSpriteData(DataInputStream dis, int frameCount) throws Exception {
		this.spriteName	 = dis.readUTF();
		this.showEffect	 = dis.readBoolean();
		
		this.spriteX		= new short[frameCount];
		this.spriteY		= new short[frameCount];
		this.spriteAction		= new byte[frameCount];
		this.spriteDirection	= new byte[frameCount];
		this.spriteVisible		= new byte[frameCount];


		for (int i = 0; i < frameCount; i++) {

			this.spriteX[i]	 = dis.readShort();
			this.spriteY[i]	 = dis.readShort();
			this.spriteAction[i]	 = dis.readByte();
			this.spriteDirection[i]	 = dis.readByte();
			this.spriteVisible[i]	 = dis.readByte();
		}
	}



	

}
