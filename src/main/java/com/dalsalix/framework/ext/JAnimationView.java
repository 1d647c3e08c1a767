/*
 * Plays and draws one animation tick by tick. update advances a per-view position of action, step
 * (sequence) and tick count (state), firing overridable change hooks, and either loops the action
 * or falls back to action 0 when it ends. install must run before drawing: it resolves the
 * animation's tile files to tile data and images, and until it runs, paintFrame returns without
 * drawing. paintView and the paintFrame variants place each part of the current frame using its
 * tile's block rectangle, mirrored according to the direction bits.
 */
package com.dalsalix.framework.ext;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JTrans;

public class JAnimationView extends JView{

	/**
	 * Makes the first update leave the position unchanged, so step 0 tick 0 is shown for a full
	 * tick after construction.
	 */
	private boolean first = true;
	private JAnimationData data;
	private JTileData[] useTile;
	private Bitmap[] useImage;
	private int direction;
	private int action;
	private int sequence;
	private int state;
	/**
	 * Starts at -1; setMark keeps only the low byte, so 300 is stored as 44.
	 */
	private byte mark;

	public JAnimationView(JAnimationData data,int x,int y,int z){
		super(x,y,z);
		this.data = data;
		mark = -1;
	}
	public JAnimationView(String file,int x,int y,int z){
		this(JDisplay.getAnimation(file),x,y,z);
	}
	
	public JAnimationData getData(){
		return data;
	}
	public void setData(JAnimationData data){
		this.data = data;
	}
	
	public byte getMark(){
		return mark;
	}
	public void setMark(int mark){
		this.mark = (byte)mark;
	}
	
	public int getDirection(){
		return direction;
	}
	public void setDirection(int dir){
		direction = dir;
	}
	
	public int getAction(){
		return action;
	}
	/**
	 * The step is reset to 0 even when the same action is set again, restarting it, but
	 * onActionChanged fires only on a real change.
	 */
	public void setAction(int action){
		if(isActionChangable(action)){
			int old = this.action;
			this.action = action;
			setSequence(0);
			if(old!=action)
				onActionChanged(old,action);
		}
	}
	
	public int getSequence(){
		return sequence;
	}
	/**
	 * Resetting state to 0 makes every new step count its duration from the start.
	 */
	public void setSequence(int sequence){
		if(isSequenceChangeable(sequence)){
			int old = this.sequence;
			this.sequence = sequence;
			setState(0);
			if(old!=sequence)
				onSequenceChanged(old,sequence);
		}
	}
	public int getState(){
		return state;
	}
	public void setState(int state){
		int old = this.state;
		this.state = state;
		if(old!=state){
			onStateChanged(old,state);
		}
	}
	
	public void update(){
		updateSequence();
	}
	public void updateSequence(){
		if(first){
			first = false;
		}else{
			// state counts ticks within the current step: with a duration of 3 it goes 0, 1, 2 and
			// the next call moves on; a duration of 0 or 1 advances on every call.
			if(state < data.sequenceDuration[action][sequence]-1){
				setState(state+1);
			}else{
				if(sequence < data.sequenceFrame[action].length-1){
					setSequence(sequence+1);
				}else{
					updateActionCompleted(action);
				}
			}
		}
	}
	
	public boolean isActionChangable(int action){
		return true;
	}
	public boolean isSequenceChangeable(int sequence){
		return true;
	}
	public boolean isLoopAction(int action){
		return true;
	}
	public void updateActionCompleted(int action){
		// Checks the current action rather than the parameter; a non-looping action returns to
		// action 0, which also restarts at step 0.
		if(isLoopAction(this.action)){
			setSequence(0);
		}else{
			setAction(0);
		}
	}
	public void onActionChanged(int o,int n){
	}
	public void onSequenceChanged(int o,int n){
	}
	public void onStateChanged(int o,int n){
	}
	public int getCurrentFrame(){
		return data.sequenceFrame[action][sequence];
	}
	public void paintView(JGraphics g,JCamera camera){
		if(data!=null){
			int viewX,viewY;
			// Drawing is shifted by the negated camera view position; without a camera nothing is
			// shifted.
			viewX = (camera==null?0:camera.getViewX());
			viewY = (camera==null?0:camera.getViewY());
			// Any error while locating or drawing the frame is caught and reported with the
			// animation's file name instead of propagating.
			try{
				int frame = data.sequenceFrame[action][sequence];
				paintFrame(g,frame,direction,-viewX,-viewY);
			}catch(Exception e){
				System.out.println("显示错误 "+data.getFile());
			}
		}
	}
	public void paintFrame(JGraphics g,int frame,int dir,int vx,int vy){
		if(useTile==null){return;}
		int i,x,y,tile,block,trans;
		g.translate(vx,vy);
		for(i=0;i<data.frameTile[frame].length;i++){
			tile=data.frameTile[frame][i]; // 图片Tile组ID
			block=data.frameBlock[frame][i]; // 图片Block组帧ID
			x = data.frameX[frame][i]; // 映射x轴偏移
			y = data.frameY[frame][i]; // 映射y轴偏移
			trans = data.frameTrans[frame][i]; // 变换镜像
			int dx = useTile[tile].blockX[block];
			int dy = useTile[tile].blockY[block];
			int dw = useTile[tile].blockWidth[block];
			int dh = useTile[tile].blockHeight[block];
			// Bit value 2 of dir mirrors horizontally: the offset is reflected and moved by the
			// drawn width, so x=10 with dw=20 becomes -30 and the part spans -30..-10 instead of
			// 10..30; when the combined transform rotates, the drawn width is dh.
			if((dir&2)!=0){ // flipx
				trans = JTrans.transform(trans,JTrans.HORIZONTAL);
				boolean rotated = JTrans.isRateted(trans);
				x = - x - (rotated?dh:dw);
			}
			// Bit value 1 mirrors vertically the same way, using dw as the drawn height when the
			// transform rotates.
			if((dir&1)!=0){ // flipy
				trans = JTrans.transform(trans,JTrans.VERTICAL);
				boolean rotated = JTrans.isRateted(trans);
				y = - y - (rotated?dw:dh);
			}
			paintUseImage(g,tile,dx,dy,dw,dh,trans,x,y,0);
		}
		g.translate(-vx,-vy);
	}
	public void paintUseImage(JGraphics g,int tile,int dx,int dy,int dw,int dh,int trans,int x,int y,int a){
		g.drawImage(useImage[tile],dx,dy,dw,dh,trans,x,y,0);
	}
	public void setUseImage(int i,String file){
		setUseImage(i,JDisplay.getImage(file));
	}
	public void setUseImage(int i,Bitmap image){
		useImage[i] = image;
	}
	public Bitmap  createUseImage(int i){
		return JDisplay.getImage(useTile[i].imageFile);
	}
	public Bitmap  getUseImage(int i){
		return useImage[i];
	}
	/**
	 * Replaces the image in every tile slot whose image file matches, since several tiles may
	 * share one file.
	 */
	public void setUseImage(String file,Bitmap img){
		if(useTile == null){return;}
		for(int i=0;i<useTile.length;i++){
			if(useTile[i].imageFile.equals(file)){
				useImage[i] = img;
			}
		}
	}
	/**
	 * Each array is built only when absent, so repeated calls keep images already set through
	 * setUseImage; slots follow data.tileFile order, which is what frameTile indexes.
	 */
	public void install(){
		if(useTile==null){
			useTile = new JTileData[data.tileFile.length];
			for(int i=0;i<useTile.length;i++){
				useTile[i]=JDisplay.getTile(data.tileFile[i]);
			}
		}
		if(useImage == null){
			useImage = new Bitmap[useTile.length];
			for(int i=0;i<useImage.length;i++){
				useImage[i] = createUseImage(i);
			}
		}
	}
	/**
	 * Drops both tables, so paintFrame draws nothing until a later install rebuilds them through
	 * JDisplay.
	 */
	public void distroy(){
		if(useTile!=null){
			for(int i=0;i<useTile.length;i++){
				useTile[i] = null;
			}
			useTile = null;
		}
		if(useImage!=null){
			for(int i=0;i<useImage.length;i++){
				useImage[i] = null;
			}
			useImage = null;
		}
	}
	public void paintFrame(JGraphics g,int frame,int dir,int vx,int vy,float scale){
		paintFrame(g,frame,dir,vx,vy,scale,scale);
	}
	/**
	 * Same placement and mirroring as the five-argument paintFrame, with sx and sy passed on to
	 * drawImage.
	 */
	public void paintFrame(JGraphics g,int frame,int dir,int vx,int vy,float sx,float sy){
		if(useTile==null){return;}
		int i,x,y,tile,block,trans;
		g.translate(vx,vy);
		for(i=0;i<data.frameTile[frame].length;i++){
			tile=data.frameTile[frame][i]; // 图片Tile组ID
			block=data.frameBlock[frame][i]; // 图片Block组帧ID
			x = data.frameX[frame][i]; // 映射x轴偏移
			y = data.frameY[frame][i]; // 映射y轴偏移
			trans = data.frameTrans[frame][i]; // 变换镜像
			int dx = useTile[tile].blockX[block];
			int dy = useTile[tile].blockY[block];
			int dw = useTile[tile].blockWidth[block];
			int dh = useTile[tile].blockHeight[block];
			
			if((dir&2)!=0){ // flipx
				trans = JTrans.transform(trans,JTrans.HORIZONTAL);
				boolean rotated = JTrans.isRateted(trans);
				x = - x - (rotated?dh:dw);
			}
			if((dir&1)!=0){ // flipy
				trans = JTrans.transform(trans,JTrans.VERTICAL);
				boolean rotated = JTrans.isRateted(trans);
				y = - y - (rotated?dw:dh);
			}
			
			g.drawImage(useImage[tile],dx,dy,dw,dh,trans,x,y,sx,sy);
		}
		g.translate(-vx,-vy);
	}
}
