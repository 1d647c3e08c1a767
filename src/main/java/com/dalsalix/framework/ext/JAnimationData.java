/*
 * Loads binary animation and tile descriptions from classpath resources into parallel arrays.
 * createTile fills the class-wide tile tables (image file, name and block rectangles per tile),
 * and indexOfTile searches those tables, so createTile must run first. createAnimation builds one
 * object per animation holding the tile files it uses, frames made of placed blocks, and sequences
 * of frame/duration pairs. Parallel arrays share their indices, so frameX[f][k] and
 * frameTile[f][k] describe the same placed block.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

public class JAnimationData extends JData{

	/**
	 * Static tables shared by every instance and replaced wholesale on each createTile call; index
	 * i of each array belongs to the same tile, and the block arrays hold x, y, width and height
	 * of one source rectangle.
	 */
	public static String[] imageFile;
	public static String[] tileName;
	public static short[][] blockX;
	public static short[][] blockY;
	public static short[][] blockWidth;
	public static short[][] blockHeight;
	
	/**
	 * Frame arrays are indexed [frame][part] and sequence arrays [action][step], where
	 * sequenceFrame holds a frame index and sequenceDuration the number of ticks that step is
	 * shown.
	 */
	public String[] tileFile;
	public short[][] sequenceFrame;
	public short[][] sequenceDuration;
	public byte[][] frameTile;
	public short[][] frameBlock;
	public short[][] frameX;
	public short[][] frameY;
	public byte[][] frameTrans;

	public static final JAnimationData createAnimation(String file,DataInputStream dis)throws Exception{
		JAnimationData data = new JAnimationData(file);
		int i;
		int j;
		int length;
		int count;
		length = dis.readUnsignedByte();
		data.tileFile = new String[length];
		// Loops count down, so the first record in the stream lands at the highest index; the same
		// holds for frames, parts and sequences below.
		for(i=length;--i>=0;)data.tileFile[i]=dis.readUTF();
		// Frame and part counts are signed shorts, so a negative count makes the array allocation
		// throw.
		length = dis.readShort();
		data.frameTile=new byte[length][];
		data.frameBlock=new short[length][];
		data.frameX=new short[length][];
		data.frameY=new short[length][];
		data.frameTrans=new byte[length][];
		for(i=length;--i>=0;){
			count = dis.readShort();
			data.frameTile[i]=new byte[count];
			data.frameBlock[i]=new short[count];
			data.frameX[i]=new short[count];
			data.frameY[i]=new short[count];
			data.frameTrans[i]=new byte[count];
			for(j=count;--j>=0;){
				data.frameTile[i][j]=dis.readByte();
				data.frameBlock[i][j]=dis.readShort();
				data.frameX[i][j]=dis.readShort();
				data.frameY[i][j]=dis.readShort();
				data.frameTrans[i][j]=dis.readByte();
			}
			// collision boxes are read and skipped
			count=dis.readByte();
			// Each skipped box is five shorts, ten bytes, read only to keep the stream aligned
			// with the next frame.
			for(j=count;--j>=0;){
				dis.readShort();
				dis.readShort();
				dis.readShort();
				dis.readShort();
				dis.readShort();
			}
		}
		length = dis.readByte();
		data.sequenceFrame = new short[length][];
		data.sequenceDuration = new short[length][];
		for(i=length;--i>=0;){
			count = dis.readUnsignedByte();
			data.sequenceFrame[i] = new short[count];
			data.sequenceDuration[i] = new short[count];
			for(j=count;--j>=0;){
				// Frame index and duration are unsigned bytes, so a step can name frames 0 to 255
				// and last at most 255 ticks.
				data.sequenceFrame[i][j] = (short)dis.readUnsignedByte();
				data.sequenceDuration[i][j] = (short)dis.readUnsignedByte();
			}
		}
		return data;
	}
	
	public static final JAnimationData createAnimation(String file) throws Exception {
		DataInputStream dis=new DataInputStream(file.getClass().getResourceAsStream(file));
		try{
			return createAnimation(file,dis);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dis.close();
		}
		return null;
	}
	
	public static final void createTile(String file)throws Exception{
		DataInputStream dis = new DataInputStream(file.getClass().getResourceAsStream(file));
		try{
			int length = dis.readShort();
			imageFile = new String[length];
			tileName = new String[length];
			blockX = new short[length][];
			blockY = new short[length][];
			blockWidth = new short[length][];
			blockHeight = new short[length][];
			// Unlike animations, tiles are read in stream order, though each tile's blocks are
			// still filled from the last index down.
			for(int i=0,count,j;i<length;i++){
				tileName[i] = dis.readUTF();
				imageFile[i] = dis.readUTF();
				count = dis.readShort();
				blockX[i] = new short[count];
				blockY[i] = new short[count];
				blockWidth[i] = new short[count];
				blockHeight[i] = new short[count];
				for(j=count;--j>=0;){
					blockX[i][j] = dis.readShort();
					blockY[i][j] = dis.readShort();
					blockWidth[i][j] = dis.readShort();
					blockHeight[i][j] = dis.readShort();
				}
			}
			System.out.println("Load TileData Succeed");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dis.close();
		}
	}
	
	public static final int indexOfTile(String name){
		int length;
		// Searches from the end; when no name matches, the loop exits with -1, which is returned
		// as the not-found value.
		for(length=tileName.length;--length>=0;){
			if(name.equals(tileName[length])){break;}
		}
		return length;
	}
	
	private JAnimationData(String file){
		super(file);
	}
	
	public String getTileFile(int i){
		return tileFile[i];
	}
	
	public int getActionCount(){
		return sequenceFrame.length;
	}
	public int getActionFrameCount(int action){
		return sequenceFrame[action].length;
	}
	public int getLastActionFrame(int action){
		return sequenceFrame[action].length-1;
	}
	/**
	 * True once sequence reaches the last step index; for a 4-step action this gives true for
	 * sequence 3 or more.
	 */
	public boolean isLastActionFrame(int action,int sequence){
		return sequence>=getLastActionFrame(action);
	}
}
