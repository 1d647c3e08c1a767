/*
 * A 615 by 92 speech box centred horizontally near the bottom of the screen, with a portrait on
 * the left or right and text wrapped to the text area for that side. Text is shown two lines per
 * page. A touch or fire key only sets a flag; the next update() turns the page or, after the last
 * page, calls acceptNotify to close. setDir must run before any wrapping, since the split width
 * comes from rect.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class ChatDialog extends JDialog {
	
	public static final byte LEFT = 0;
	public static final byte RIGHT = 1;
	
	private String[] text;
	private int max, page;
	
	private byte dir = LEFT;
	
	private int chatHeight;
	private int chatWidth;
	
	private JAnimationView face;
	private int faceID=-1;

	private String name;

	private static final short FACE_WIDTH = 128;

	private boolean needNext;
	
	private Paint p;
	private Rect rect;
	private int faceX;
	private Bitmap arrow;

	public ChatDialog(String chat,String name) {
		this(chat,name,LEFT,0);
	}
	
	public ChatDialog(String chat,String name,byte dir,int face) {
		super();
		this.setBounds(JDisplay.getWidth() - 615 >> 1, JDisplay.getHeight() - 100,615, 92);
		arrow = JDisplay.createImage("ui/chat_arrow.png");
		// Must come before the split below, which reads rect.
		setDir(dir);
		p = JGraphics.createTextPaint();
		p.setTextSize(30.0f);
		chatWidth = 480;
		// The wrap width is 458 for LEFT and 452 for RIGHT.
		text = JMath.split(chat, rect.right - rect.left, p);
		page = 0;
		// Index of the last two-line page: 5 lines give 2 (pages 0, 1, 2), and an empty split
		// gives (0-1)/2 = 0 because integer division truncates toward zero.
		max = ((text.length-1) / 2);
		this.name=name;
		setFace(face);
	}
	
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	public void setName(String name){
		this.name=name;
	}
	
	public void setFace(int i) {
		try {
			// Any id of 0 or more is used directly, -1 picks the player's job portrait at offset
			// 16, and other negative values leave the face unchanged.
			if(i>=0){
				faceID = i;
				face = new JAnimationView(GameData.CHAT_FILE[i], 0, 0, 0);
				face.install();
				System.out.println("face "+faceID);
			}
			else if(i == -1){
				i = GameRecord.getJob() + 16;
				faceID = i;
				face = new JAnimationView(GameData.CHAT_FILE[i], 0, 0, 0);
				face.install();
				System.out.println("face "+faceID);
			}
		} catch (Exception e) {
			System.out.println("错误的脸部表情 "+i);
			// A failed load falls back to portrait 0.
			setFace(0);
		}
	}
	
	public void setDir(byte dir) {
			this.dir = dir;
			if(dir==LEFT){
				rect=new Rect((124),(24),(582),(86));
			}
			else{
				rect=new Rect((36),(24),(488),(86));
			}
	}
	
	public void setText(String c) {
		text = JMath.split(c, rect.right - rect.left, p);
		page = 0;
		max = ((text.length-1) / 2);
	}
	
	public boolean onTouchPressed(PointF[] e){
		// A touch anywhere behaves like the fire key.
		return onKeyPressed(JConstant.FIRE);
	}
	
	public boolean onKeyPressed(int key){
		switch(key){
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			// Only flags the advance and update() does the paging, so several presses before one
			// update move a single page.
			needNext=true;
			break;
		case JConstant.SOFT_RIGHT:
			cancelNotify();
			break;
		}
		return true;
	}
	
	public void cancelNotify(){
		
	}
	public void acceptNotify(){
		dispose();
	}
	public void update(){
		if(needNext){
			needNext=false;
			if(page<max){
				page++;
			}
			else{
				acceptNotify();
			}
		}
	}
	
	protected void paintComponent(JGraphics g){
		try{
		int a=0;
		UIResource.paintUIBorder(g, 0, 0, 620, 92, JGraphics.TOP|JGraphics.LEFT, false);
		// The arrow bobs 8 pixels upward for four frames out of every eight.
		if(JDisplay.FRAME%8<4){
			a=8;
		}
		if(dir==LEFT){
			if(face!=null){
				face.paintFrame(g, GameData.CHAT_FACE[faceID], 0, 2*24, getHeight()+8);
			}
			g.drawImage(arrow, rect.right+20 , rect.bottom - a, JGraphics.BOTTOM|JGraphics.HCENTER);
		}
		else{
			if(face!=null){
				face.paintFrame(g, GameData.CHAT_FACE[faceID], 2, getWidth()-2*24, getHeight()+8);
			}
			g.drawImage(arrow, rect.left-20, rect.bottom - a, JGraphics.BOTTOM|JGraphics.HCENTER);
		}
		int xx=rect.left;
		int yy=rect.top;
		int s=page*2;
		int m = Math.min(text.length, s+2);
		for(int i=s;i<m;i++){
			g.drawString(text[i], xx, yy, JGraphics.TOP|JGraphics.LEFT, p);
			yy+=30;
		}
	}catch(Exception e){
		// Any painting error is routed to cancelNotify instead of propagating.
		cancelNotify();
	}
}
}
