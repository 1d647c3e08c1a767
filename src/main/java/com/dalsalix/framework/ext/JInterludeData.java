/*
 * Reads one scripted sequence from a binary stream in a single pass: a header with stage name,
 * title and frame count, then one record per frame, then one block per sprite. Each frame record
 * holds a chat value and a view position. Each sprite block holds a name, an effect flag and, for
 * every frame, a position, action, direction and visibility byte. Accessors expose the per-frame
 * values and resolve the stage by name through JDisplay.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JDisplay;

import java.io.DataInputStream;

public class JInterludeData {


	public String file;
	public String stageName;
	public String title;
	public short frameCount;
	public short chatData[];
	
	public short viewX[];
	public short viewY[];
	
	public String spriteName[];
	public short spriteX[][];
	public short spriteY[][];
	public byte spriteAction[][];
	public byte spriteDirection[][];
	public byte spriteVisible[][];
	public boolean showEffect[];

	public JInterludeData(String file , DataInputStream dis ) throws Exception {
		this.file			 = file;
		this.stageName		 = dis.readUTF();
		this.title			 = dis.readUTF();
		// frameCount sizes every per-frame array below, so a negative value makes the first
		// allocation throw.
		this.frameCount		 = dis.readShort();

		this.chatData  = new short[this.frameCount];
		
		this.viewX = new short[this.frameCount];
		this.viewY = new short[this.frameCount];
		

		// The three per-frame values are interleaved in the stream, chat then view x then view y
		// for each frame, not stored as three separate runs.
		for (int j = 0; j < this.frameCount; j++) {

			chatData[j]  	= dis.readShort();
			viewX[j]  		= dis.readShort();
			viewY[j]  		= dis.readShort();
		}
		
		// The sprite count follows all frame records and is kept only as the length of spriteName,
		// which getSpriteCount returns.
		int spriteCount  = dis.readShort();

		this.spriteName = new String[spriteCount];
		this.showEffect = new boolean[spriteCount];
		
		// Sprite tables are indexed [sprite][frame], so spriteX[2][5] is sprite 2 at frame 5.
		this.spriteX			  = new short[spriteCount][this.frameCount];
		this.spriteY			  = new short[spriteCount][this.frameCount];

		this.spriteAction		  = new byte[spriteCount][this.frameCount];
		this.spriteDirection	  = new byte[spriteCount][this.frameCount];
		this.spriteVisible		  = new byte[spriteCount][this.frameCount];

		for (int j = 0; j < spriteCount; j++) {
			
			this.spriteName[j]	 = dis.readUTF();
			this.showEffect[j]	 = dis.readBoolean();
			
			// Each sprite's frames come right after its name and effect flag, at five fields per
			// frame.
			for (int i = 0; i < this.frameCount; i++) {


				this.spriteX[j][i]	      		 = dis.readShort();
				this.spriteY[j][i]	      		 = dis.readShort();
				this.spriteAction[j][i]	  		 = dis.readByte();
				this.spriteDirection[j][i]	 	 = dis.readByte();
				this.spriteVisible[j][i]	 	 = dis.readByte();
			}
		}

	}

	public String getStageName() {
		return this.stageName;
	}

	public int getFrameCount() {
		return (int) frameCount;
	}

	public int getChatData(int i) {
		return (int) chatData[i];
	}
	public int getSpriteCount() {
		return spriteName.length;
	}

	public int getViewX(int i) {
		return (int) viewX[i];
	}

	public int getViewY(int i) {
		return (int) viewY[i];
	}


	/**
	 * The stage is looked up by name on every call; the result is not stored here.
	 */
	public JStageData getStageData() {
		return JDisplay.getStage(stageName);
	}

}
