/*
 * Shows a timed sequence of splash images, then asks whether music should play before opening the
 * title screen. A state index selects both the fill colour and the image; states 0 to 2 each load
 * their image and last DELAY milliseconds, after which update moves to the next state, and state 3
 * waits for the player. The answer, given by soft key or by tapping a bottom corner, switches
 * music on or off and replaces this window with a new CoverManager.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;

public class LogoManager extends JWindow {
 /**
  * Time each splash state stays up, in milliseconds.
  */
 private static final long DELAY = 2000;
 private static final byte STATE_SB = 0;
 private static final byte STATE_SP = 1;
 private static final byte STATE_CP = 2;
 private static final int STATE_SOUND = 3;

 /**
  * Indexed by state; the splash states fill white behind their image.
  */
 private static final int[] COLOR = new int[] { 0xffffffff, 0xffffffff,
   0xffffffff, 0, 0 };
 private static final String[] IMAGE = new String[] { "uc.png", "zy.png",
   "cp.png", "", "" };

 /**
  * Start time of the current state, reset in onStart and on entering each image state.
  */
 private long time;
 private Bitmap background;
 private Rect left;
 private Rect right;

 private int state;

 @Override
 public void onStart() {
  this.time = System.currentTimeMillis();
 }

 @Override
 public void onCreate() {
  this.changeState(STATE_SB);
 }

 @Override
 public void onDispose() throws Exception {
  super.onDispose();
 }

 /**
  * Only states 0 to 2 load an image and restart the timer; any other state drops the background,
  * so the image and the timer always belong to the current state.
  */
 public void changeState(int state) {
  switch (state) {
  case STATE_SP:
  case STATE_SB:
  case STATE_CP:
   this.time = System.currentTimeMillis();
   this.background = JDisplay.createImage(IMAGE[state]);
   break;
  default:
   this.background = null;
   break;
  }
  this.state = state;
 }

 @Override
 public void update() {
  switch (this.state) {
  case STATE_SP:
  case STATE_SB:
  case STATE_CP:
   // After 2000 ms state n moves to n+1, so state 2 leads into the sound prompt.
   if (System.currentTimeMillis() - this.time >= DELAY)
    this.changeState(this.state + 1);
   break;
  default:
   break;
  }
 }

 @Override
 public void paintComponent(JGraphics g) {
  Paint p = JGraphics.createTextPaint();
  p.setStyle(Paint.Style.FILL);
  p.setTextSize(32);
  p.setColor(COLOR[this.state]);
  g.drawRect(0, 0, this.getWidth(), this.getHeight(), p);

  switch (this.state) {
  case STATE_SP:
  case STATE_SB:
  case STATE_CP:
   if (this.background != null)
    g.drawImage(this.background, this.getWidth() >> 1,
      this.getHeight() >> 1, JGraphics.HCENTER|JGraphics.VCENTER);
   break;
  case STATE_SOUND:
   // The prompt paints its own opaque black over the fill, then draws the question and the two
   // soft-key labels in the bottom corners.
   p.setColor(0xff000000);
   g.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
   g.drawStockeString("是否开启音乐？", 0xff646464, 0xffffffff,
     this.getWidth() >> 1, (this.getHeight() - 4) >> 1, JGraphics.BOTTOM|JGraphics.HCENTER, p);
   p.setColor(0xffffffff);
   g.drawString("开启", 4, this.getHeight() - 4, JGraphics.BOTTOM|JGraphics.LEFT, p);
   g.drawString("关闭", this.getWidth() - 4, this.getHeight() - 4, JGraphics.BOTTOM|JGraphics.RIGHT, p);
   break;
  }
 }

 @Override
 public boolean onTouchPressed(PointF[] p) {
  // Touch areas are built on the first tap from the window size; each is a 64x32 box in a bottom
  // corner, under the matching label.
  if (this.left == null) {
   this.left = new Rect(0, this.getHeight() - 32, 64, this.getHeight());
  }
  if (this.right == null) {
   this.right = new Rect(this.getWidth() - 64, this.getHeight() - 32,
     this.getWidth(), this.getHeight());
  }
  // The first pointer that hits a corner is turned into the matching soft key.
  for (int i = 0; i < p.length; i++) {
   int x = (int) p[i].x;
   int y = (int) p[i].y;
   if (this.left.contains(x, y)) {
    this.onKeyPressed(JConstant.SOFT_LEFT);
    break;
   }
   if (this.right.contains(x, y)) {
    this.onKeyPressed(JConstant.SOFT_RIGHT);
    break;
   }
  }
  return true;
 }

 @Override
 public boolean onKeyPressed(int key) {
  // Only the sound prompt reacts; both answers replace this window with the title screen, and
  // other keys leave it waiting.
  switch (this.state) {
  case STATE_SOUND:
   if (key == JConstant.SOFT_LEFT) {
    JMusic.on();
    JDisplay.setCurrent(new CoverManager());
   } else if (key == JConstant.SOFT_RIGHT) {
    JMusic.off();
    JDisplay.setCurrent(new CoverManager());
   }
   break;
  default:
   // Logo界面不接受任何按键
   break;
  }
  return true;
 }
}
