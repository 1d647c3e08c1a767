/*
 * Runs the title screen: a logo fades in over a background, then a one-line menu band opens
 * beneath it, and the player steps left or right through nine entries and confirms one.
 * updateComponent drives the intro through alpha, showing and menuh, and paintComponent draws from
 * those same fields. Touch input is ignored until the band is fully open, while keys act at any
 * time. Confirming an entry adds a child pane or popup, calls an external launcher, or triggers
 * the display's back handling.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamecommunity.api.GameCommunity;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

public class CoverManager extends JWindow {
 /**
  * Only the length of MENU is used here, to wrap the selection; the labels on screen come from
  * rows of the menu image, and index picks both the row and the action.
  */
 private static final String[] MENU = { "开始游戏", "继续游戏", "更多游戏", "游戏设置",
   "游戏帮助", "游戏圈圈", "积分排行", "游戏关于", "退出游戏" };
 private static boolean FIRST = false;

 /**
  * Opacity of the logo during the fade-in, from 0 to 255.
  */
 private int alpha = 0;
 /**
  * Half-height of the menu band in pixels; it grows 0, 8, 16, 24, 32 after the fade and gates menu
  * drawing and touch input.
  */
 private int menuh = 0;
 /**
  * Vertical centre of the menu band and of all three touch areas, e.g. 372 on a 480-pixel-high
  * display.
  */
 private int menuy = JDisplay.getHeight() - 108;
 /**
  * Selected menu entry, kept within 0..MENU.length-1 by wrapping.
  */
 private int index = 0;
 private boolean showing = true;

 private Rect leftRect;
 private Rect rightRect;
 private Rect acceptRect;

 private JAnimationView hero[];

 private Bitmap background;
 private Bitmap main;
 private Bitmap menu;
 private Bitmap II;
 private Bitmap arrow;
 private Bitmap sub;

 public CoverManager() {
  // 确定按钮区域
  int xx = JDisplay.getWidth() >> 1;
  int yy = this.menuy;
  // The accept area is 160x64 around the middle of the band, where the current menu label is
  // drawn.
  this.acceptRect = new Rect(xx - 80, yy - 32, xx + 80, yy + 32);
  // 左右箭头区域
  xx = (JDisplay.getWidth() - 256) >> 1;
  // Arrow areas sit 128 px either side of centre; the left one ends at centre-112 and the right
  // one starts at centre+112, so neither overlaps the accept area's centre±80 and a tap hits at
  // most one area.
  this.leftRect = new Rect(xx - 48, yy - 32, xx + 16, yy + 32);
  xx = (JDisplay.getWidth() + 256) >> 1;
  this.rightRect = new Rect(xx - 16, yy - 32, xx + 48, yy + 32);

  // 如果存在存档 直接点击续玩
  if (DKIII.HAS_RECORD)
   this.index = 1;
 }

 @Override
 public void onCreate() throws Exception {
  this.background = JDisplay.createImage("cover_background.png");
  this.main = JDisplay.createImage("cover_main.png");
  this.menu = JDisplay.createImage("ui/cover_menu.png");
  this.II = JDisplay.createImage("II.png");
  this.sub = JDisplay.createImage("cover_sub.png");
  this.arrow = JDisplay.createImage("cover_arrow.png");
  // 载入动画
  this.hero = new JAnimationView[GameRecord.FILE.length];
  for (int i = 0; i < this.hero.length; i++) {
   this.hero[i] = new JAnimationView(GameRecord.FILE[i], 0, 0, 0);
   this.hero[i].install();
  }
  // 播放封面音乐
  JDisplay.getInstance().setMusic(0);
 }

 @Override
 public void onDispose() throws Exception {
  // The null checks let dispose run even if onCreate stopped before filling the array.
  if (this.hero != null) {
   for (int i = 0; i < this.hero.length; i++) {
    if (this.hero[i] != null)
     this.hero[i].distroy();
   }
   this.hero = null;
  }
  this.main = null;
  this.menu = null;
  this.II = null;
  this.sub = null;
  this.arrow = null;
  this.background = null;
 }

 @Override
 public void updateComponent() {
  if (this.showing) {
   // Alpha steps 0, 32, ... 224 and is then capped at 255; the tick after it reaches 255 ends the
   // fade and vibrates once.
   if (this.alpha < 255)
    this.alpha = Math.min(this.alpha + 32, 255);
   else {
    this.showing = false;
    JDisplay.getCurrent().vibrate(6, 4);
   }
  } else {
   // After the fade the band opens by 8 px per tick, reaching its full 32 in four ticks.
   if (this.menuh < 32)
    this.menuh += 8;
  }
 }

 @Override
 protected void paintComponent(JGraphics g) {
  g.drawImage(this.background, 0, 0, 0);
  // Logo centre is 20 px above screen centre; II is drawn 80 px above it and sub 90 px below it.
  int mainy = (this.getHeight() - 40) >> 1;
  if (this.showing) {
   Paint p = new Paint();
   p.setAlpha(this.alpha);
   g.drawImage(this.main, this.getWidth() >> 1, mainy, JGraphics.HCENTER|JGraphics.VCENTER, p);
  } else {
   if (this.II != null)
    g.drawImage(this.II, this.getWidth() >> 1, mainy - 80, JGraphics.HCENTER|JGraphics.VCENTER);
   g.drawImage(this.sub, this.getWidth() >> 1, mainy + 90, JGraphics.HCENTER|JGraphics.VCENTER);
   g.drawImage(this.main, this.getWidth() >> 1, mainy, JGraphics.HCENTER|JGraphics.VCENTER);
   // 绘制菜单
   if (this.menuh > 0) {
    // 绘制背景
    UIResource.paintDimBackground(g, 0, this.menuy - this.menuh,
      JDisplay.getWidth(), this.menuh * 2);
    Paint p = new Paint();
    p.setColor(0xffaa8d60);
    g.drawLine(0, this.menuy - this.menuh, JDisplay.getWidth(),
      this.menuy - this.menuh, p);
    g.drawLine(0, this.menuy + this.menuh, JDisplay.getWidth(),
      this.menuy + this.menuh, p);
   }
   // The label appears once the band is at least 24 px tall, one tick before it is fully open.
   if (this.menuh >= 24) {
    // 绘制文字
    g.drawImage(this.menu, 0, this.index * 52, 162, 52, 0,
      JDisplay.getWidth() >> 1, this.menuy, JGraphics.HCENTER|JGraphics.VCENTER);
    // 绘制左右箭头
    int i = JDisplay.FRAME % 8;
    if (i < 4)
     i = 0;
    else
     i = 8;
    int xx = (JDisplay.getWidth() - 256 - i) >> 1;
    Paint p = new Paint();
    p.setColor(0xffff0000);
    // The left arrow is the right arrow's image mirrored.
    g.drawImage(this.arrow, JTrans.MIRROR, xx, this.menuy, JGraphics.HCENTER|JGraphics.VCENTER);
    xx = (JDisplay.getWidth() + 256 + i) >> 1;
    g.drawImage(this.arrow, xx, this.menuy, JGraphics.HCENTER|JGraphics.VCENTER);
   }
  }
 }

 @Override
 public boolean onKeyPressed(int key) {
  // The entry actions here mirror those in onTouchPressed, so both must change together.
  switch (key) {
  case JConstant.LEFT:
  case JConstant.NUM4:
   // Selection wraps: left from 0 goes to 8, and right from 8 goes to 0.
   if (this.index > 0)
    this.index--;
   else
    this.index = MENU.length - 1;
   break;
  case JConstant.RIGHT:
  case JConstant.NUM6:
   if (this.index < MENU.length - 1)
    this.index++;
   else
    this.index = 0;
   break;
  case JConstant.FIRE:
  case JConstant.SOFT_LEFT:
  case JConstant.NUM5:
   switch (this.index) {
   case 0:
    this.addChild(new SelectHeroList(0));
    break;
   case 1:
    this.addPopups(new RecordLoadPane(0));
    break;
   case 2:
    GameInterface.viewMoreGames(DKIII.getInstance());
    break;
   case 3:
    // 打开游戏社区
    GameCommunity.launchGameCommunity(DKIII.getInstance());
    break;
   case 4:
    // 打开精品推荐
    GameCommunity.launchGameRecommend(DKIII.getInstance());
    break;
   case 5:
    this.addChild(new GameSoundPane());
    break;
   case 6:
    this.addChild(new GameHelpPane());
    break;
   case 7:
    this.addChild(new GameAboutPane());
    break;
   case 8:
    JDisplay.getInstance().onBackPressed();
    break;
   }
   break;
  }
  // Every key is reported as consumed.
  return true;
 }

 @Override
 public boolean onTouchDragged(PointF[] e) {
  if (this.menuh < 32)
   return true;
  return true;
 }

 @Override
 public boolean onTouchPressed(PointF[] e) {
  // Taps are ignored until the band has reached its full 32.
  if (this.menuh < 32)
   return true;
  // Only the first pointer is used.
  int x = (int) e[0].x;
  int y = (int) e[0].y;

  System.out.println(x + "  " + y);

  if (this.leftRect.contains(x, y)) {
   if (this.index > 0)
    this.index--;
   else
    this.index = MENU.length - 1;
  }
  if (this.rightRect.contains(x, y)) {
   if (this.index < MENU.length - 1)
    this.index++;
   else
    this.index = 0;
  }
  if (this.acceptRect.contains(x, y)) {
   switch (this.index) {
   case 0:
    this.addChild(new SelectHeroList(0));
    break;
   case 1:
    this.addPopups(new RecordLoadPane(0));
    break;
   case 2:
    GameInterface.viewMoreGames(DKIII.getInstance());
    break;
   case 3:
    // 打开游戏社区
    GameCommunity.launchGameCommunity(DKIII.getInstance());
    break;
   case 4:
    // 打开精品推荐
    GameCommunity.launchGameRecommend(DKIII.getInstance());
    break;
   case 5:
    this.addChild(new GameSoundPane());
    break;
   case 6:
    this.addChild(new GameHelpPane());
    break;
   case 7:
    this.addChild(new GameAboutPane());
    break;
   case 8:
    JDisplay.getInstance().onBackPressed();
    break;
   }
  }
  return true;
 }

 @Override
 public boolean onTouchReleased(PointF[] e) {
  if (this.menuh < 32)
   return true;
  return true;
 }
}
