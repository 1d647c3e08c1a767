/*
 * An abstract Activity that hosts the game through one static instance, which is set by the
 * constructor; static accessors dereference it, so they fail before an instance exists. It keeps a
 * fixed 800x480 logical window, asset caches loaded from files under FILE_PATH[RES_PROFILE], and
 * the current JWindow scene. onStart starts a render thread that, about every SLEEP milliseconds,
 * locks the JCanvas surface, scales it to the real display and calls flushGraphics. flushGraphics
 * runs a state machine: setCurrent arms a fade to black, the old scene is then disposed and the
 * next one created, and after a fade-in the buffered key bits are dispatched to the scene each
 * frame. Touches from JCanvas are mapped back into logical coordinates before reaching the scene.
 */
package com.dalsalix.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamecommunity.api.GameCommunity;

import com.dalsalix.framework.ext.JAnimationData;
import com.dalsalix.framework.ext.JBackgroundView;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.ext.JTileData;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;

import dalvik.system.VMRuntime;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class JDisplay extends Activity implements SurfaceHolder.Callback { 
	
	/**
	 * Holds the most recently constructed JDisplay; all static helpers read their state through
	 * it.
	 */
	private static JDisplay instance;
	
	/******************************************TIME*******************************************/
	
	public static int FRAME = 0;
	
	/******************************************PATH*******************************************/
	
	public static final int HD = 0;
	
	public static final int MD = 1;
	
	public static final int SD = 2;
	
	/**
	 * Index into FILE_PATH; HD, MD and SD are its intended values.
	 */
	public static int RES_PROFILE = 0;
	
	/**
	 * The chosen entry is prepended to every asset path opened by this class.
	 */
	public static final String FILE_PATH[] = { "", "", "" };
	
	/******************************************DATA*******************************************/	
	
	public static String TILE_FILE = "tile.dat";
	
	public static String STAGE_FILE = "stage.dat";
	
	/**
	 * A folder prefix; getBackground appends the background name to it.
	 */
	public static String BACKGROUND_FILE = "background/";
	
	public static String ANIMATION_FILE = "animation.dat";
	
	public static String INTERLUDE_FILE = "interlude.dat";
	
	/******************************************CONFIG*****************************************/
	
	public static int SLEEP = 50;
	
	/**
	 * 16 * 1024 * 1024 = 16,777,216 bytes, passed as the minimum heap size in onCreate.
	 */
	private static final int CWJ_HEAP_SIZE = 16 * 1024 * 1024;
	
	/**
	 * onCreate sets this logical window to 0,0,800,480; getWidth and getHeight return right and
	 * bottom, which are width and height only because left and top are 0.
	 */
	private static final Rect window = new Rect();
	
	/**
	 * Filled lazily by getImage and emptied by clearImage on every scene swap.
	 */
	private static final Hashtable<String, Bitmap> images = new Hashtable<String, Bitmap>();
	
	/**
	 * The tiles, animations, stages and interludes tables are keyed by the names read from their
	 * data files; an unknown name returns null.
	 */
	private static final Hashtable<String, JTileData> tiles = new Hashtable<String, JTileData>();
	
	private static final Hashtable<String, JAnimationData> animations = new Hashtable<String, JAnimationData>();
	
	private static final Hashtable<String, JStageData> stages = new Hashtable<String, JStageData>();
	
	private static final Hashtable<String, JInterludeData> interludes = new Hashtable<String, JInterludeData>();
	
	public static final Rect getWindowRect() {
		return window;
	}
	
	public static final int getWidth() {
		return window.right;
	}
	
	public static final int getHeight() {
		return window.bottom;
	}
	
	/**
	 * Logical size times the scale, in physical pixels: on a 1280-pixel-wide display scaleX is
	 * 1.6, so 800 * 1.6 = 1280. Until the render thread sets the scale it is 1.0.
	 */
	public static final int getWidthP() {
		return (int)(window.right * instance.scaleX);
	}
	
	public static final int getHeightP() {
		return (int)(window.bottom * instance.scaleY);
	}
	
	public void onBackPressed() {
		// Back does not close directly; it goes through the exit confirmation.
		exitGame();
	}
	
	public void exitGame() {
		// Only onConfirmExit shuts down the community SDK and finishes the Activity; cancelling
		// leaves the game running.
		GameInterface.exit(new GameInterface.GameExitCallback() {
			
			public void onConfirmExit() {
				GameCommunity.exit();
				finish();
			}
			
			public void onCancelExit() {}
		});
	}
	
	public static final int getGameSpeed() {
		return 20;
	}
	
	public static JDisplay getInstance() {
		return instance;
	}
	
	public static final JWindow getCurrent() {
		// Null until the first scene swap in flushGraphics completes.
		return instance.current;
	}
	
	public static final Bitmap getImage(String file) {
		Bitmap image = images.get(file);
		// A failed load is not cached, so a missing file is retried on every call.
		if (image == null) {
			image = createImage(file);
			if (image != null)
				images.put(file, image);
		}
		return image;
	}
	
	public static final Bitmap createImage(String file) {
		Bitmap bitmap = null;
		try {
			// Errors from opening or decoding are printed and yield null rather than throwing.
			InputStream is = instance.getAssets().open(
					FILE_PATH[RES_PROFILE] + file);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Drops every cached bitmap reference, so the next getImage for any file reloads it from
	 * assets.
	 */
	public static final void clearImage() {
		Iterator<Bitmap> it = images.values().iterator();
		while (it.hasNext()) {
			Bitmap bitmap = it.next();
		}
		images.clear();
	}
	
	public static final JTileData getTile(String name) {
		return tiles.get(name);
	}
	
	public static final JAnimationData getAnimation(String name) {
		return animations.get(name);
	}
	
	public static final JBackgroundView getBackground(String name) {
		// Not cached: each call parses a new JBackgroundView from its file, and it returns null on
		// any failure.
		JBackgroundView background = null;
		try {
			DataInputStream dis = new DataInputStream(instance.getAssets()
					.open(FILE_PATH[RES_PROFILE] + BACKGROUND_FILE + name));
			background = JBackgroundView.createBackgrond(name, dis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return background;
	}
	
	public static final JStageData getStage(String name) {
		return stages.get(name);
	}
	
	public static final void loadTile() throws Exception {
		// Only opening the asset throws. The file holds a short count, then that many entries of a
		// UTF name followed by data that JTileData.createTile reads from the same stream, so each
		// parser must consume exactly its own bytes.
		DataInputStream dis = new DataInputStream(instance.getAssets().open(
				FILE_PATH[RES_PROFILE] + TILE_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				tiles.put(file, JTileData.createTile(file, dis));
			}
			System.out.println("Load TileData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}
	
	/**
	 * Same layout and error handling as loadTile, with each entry parsed by JAnimationData.
	 */
	public static final void loadAnimation() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets()
				.open(FILE_PATH[RES_PROFILE] + ANIMATION_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				animations.put(file, JAnimationData.createAnimation(file, dis));
			}
			System.out.println("Load AnimationData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}
	
	/**
	 * Same layout and error handling as loadTile, with each entry parsed by JStageData.
	 */
	public static final void loadStage() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets()
				.open(FILE_PATH[RES_PROFILE] + STAGE_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				stages.put(file, JStageData.createStage(file, dis));
			}
			System.out.println("Load StageData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}
	
	/**
	 * Same layout and error handling as loadTile, with each entry built by the JInterludeData
	 * constructor.
	 */
	public static final void loadInterlude() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets()
				.open(FILE_PATH[RES_PROFILE] + INTERLUDE_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				interludes.put(file, new JInterludeData(file, dis));
			}
			System.out.println("Load InterludeData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}
	
	public static final JInterludeData getInterludeData(String name) {
		return interludes.get(name);
	}
	
	public static final JInterludeData getInterludeData(int id) {
		// Numeric ids are looked up by their decimal string, so id 3 uses the key "3".
		return getInterludeData(String.valueOf(id));
	}
	
	/**
	 * Track id for JMusic; -1 until setMusic is called.
	 */
	private int music = -1;
	
	/**
	 * Keeps the window, paint, canvas and surface setup from running twice on the same instance.
	 */
	private boolean created = false;
	
	public JDisplay() {
		instance = this;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The heap hint is applied on every onCreate, outside the one-time guard.
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		if(!created) {
			created = true;
			window.left = 0;
			window.top = 0;
			window.right = 800;
			window.bottom = 480;
			paint = new Paint();
			canvas = new JCanvas(this);
			holder = canvas.getHolder();
			holder.addCallback(this);
			setContentView(canvas);
		}
		System.out.println("onCreate");
	}
	
	public void createGame() {}
	
	public void onDestroy() {
		// Clears the image, animation and stage caches while keeping tiles and interludes. It sets
		// exited so the render loop ends and drops the thread so the next onStart starts a fresh
		// one.
		super.onDestroy();
		clearImage();
		animations.clear();
		stages.clear();
		created = false;
		exited = true;
		thread = null;
		System.out.println("onDestroy");
	}
	
	private Thread thread;
	
	private boolean paused;
	
	private boolean exited;
	
	/**
	 * Makes the billing and community SDK initialization run only once per instance.
	 */
	private boolean cmins;
	
	public void onStart() {
		super.onStart();
		if(!cmins) {
			GameInterface.initializeApp(this, "",
					"Sample Studio", "");
			GameCommunity.initializeSDK(this, "",
					"", "", "YOUR_APP_ID", "");
			cmins = true;
		}
		// Cleared on every start so a new render thread does not exit immediately.
		exited = false;
		// A live thread is reused; a new one is created only after onDestroy drops it.
		if(thread == null) {
			Runnable task = new Runnable() {
				
				public void run() {
					try {
						if(GameInterface.isMusicEnabled()) {
							JMusic.on();
						} else {
							JMusic.off();
						}
						long time = System.currentTimeMillis();
						Display display = getWindowManager().getDefaultDisplay();
						// The scale is fixed once per thread from the display size over 800x480: a
						// 1280x720 display gives 1.6 and 1.5.
						scaleX = display.getWidth() / 800.00f;
						scaleY = display.getHeight() / 480.00f;
						while(!exited) {
							// Frames are drawn only while the Activity is not paused and its
							// window has focus.
							if(!paused && hasWindowFocus()) {
								JMusic.check(music);
								FRAME++;
								time = System.currentTimeMillis();
								// lockCanvas returns null while the surface is not ready, and the
								// frame is skipped.
								Canvas canvas = holder.lockCanvas();
								if(holder != null && canvas != null) {
									canvas.save();
									canvas.scale(scaleX, scaleY);
									try {
										// Drawing errors are printed so one failing frame does not
										// stop the loop.
										flushGraphics(new JGraphics(canvas));
									} catch (Exception e) {
										e.printStackTrace();
									}
									canvas.restore();
									holder.unlockCanvasAndPost(canvas);
								}
							}
							// Yields until SLEEP ms have passed since the last drawn frame began.
							// When no frame is drawn, time is not refreshed, so the loop keeps
							// checking without waiting.
							while(System.currentTimeMillis()
									- time < SLEEP) {
								Thread.yield();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread = new Thread(task);
			thread.start();
			System.out.println("onStart");
		}
	}
	
	public void onRestart() {
		super.onRestart();
		System.out.println("onRestart");
	}
	
	public void onPause() {
		super.onPause();
		// Clears all key bits so input from before the pause is not dispatched after resuming.
		keyPressedState = 0;
		keyReleasedState = 0;
		keyTypeState = 0;
		if(current != null) {
			current.onPause();
		}
		JMusic.stop();
		paused = true;
		System.out.println("onPause");
	}
	
	public void onResume() {
		super.onResume();
		// Restarts the stored track; JMusic.check keeps it checked on every drawn frame.
		JMusic.play(music);
		paused = false;
		System.out.println("onResume");
	}
	
	public void setMusic(int id) {
		music = id;
	}
	
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
	}
	
	/******************************************SCENE******************************************/

	private boolean login;
	
	/**
	 * Transition state for flushGraphics: -1 normal running, 0 fading out, 1 swapping scenes, 2
	 * fading in.
	 */
	private int loadingState = -1;
	
	/**
	 * Alpha from 0 to 255 of the black overlay drawn during transitions.
	 */
	private int loadingMask = 0;
	
	private float scaleX = 1.00f;
	
	private float scaleY = 1.00f;
	
	private JCanvas canvas;
	
	/**
	 * While true, keyPressed and keyReleased stop recording pressed and released bits; typed bits
	 * are still tracked.
	 */
	private boolean loading;
	
	private JWidget loadWidget;
	
	private SurfaceHolder holder;
	
	private JWindow current;
	
	/**
	 * Scene waiting for state 1 to swap it in; a second setCurrent before then replaces it.
	 */
	private JWindow next;
	
	private Paint paint;

	public static boolean LOGINED = false; 
	
	public static boolean LOGIN = false;
	
	public static final void setCurrent(JWindow scene) {
		instance.next = scene;
		// With a scene showing, the swap begins with a fade-out from 0. With none, it goes
		// straight to the swap with a full mask, so the first scene only fades in.
		if(instance.current != null) {
			instance.loadingState = 0;
			instance.loadingMask = 0;
		} else {
			instance.loadingState = 1;
			instance.loadingMask = 255;
		}
		instance.keyPressedState = 0;
		instance.keyReleasedState = 0;
		instance.keyTypeState = 0;
	}
	
	/******************************************INPUT******************************************/
	
	private int keyPressedState;
	
	private int keyReleasedState;
	
	private int keyTypeState;
	
	protected void keyPressed(int vk) {
		// Pressed and released bits build up between frames and are dispatched together at the
		// next normal frame.
		enableKeyType(vk);
		if(!loading) {
			keyPressedState |= vk;
		}
	}
	
	protected void keyReleased(int vk) {
		disableKeyType(vk);
		if(!loading) {
			keyReleasedState |= vk;
		}
	}
	
	protected void touchEvent(MotionEvent event) {
		// Touches are ignored during any transition and while no scene is set.
		if(loadingState != -1 || current == null)
			return;
		PointF[] pointers = new PointF[event.getPointerCount()];
		for (int i = 0; i < pointers.length; i++) {
			// Touch positions are divided by the scale to get logical coordinates: x 640 with
			// scaleX 1.6 becomes 400.
			pointers[i] = new PointF(event.getX(i) / scaleX, event.getY(i) / scaleY);
		}
		// Only ACTION_DOWN, ACTION_UP and ACTION_MOVE are forwarded; other action codes are
		// ignored.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:  
				current.touchPressed(pointers);
				break;
			case MotionEvent.ACTION_UP:
				current.touchReleased(pointers);
				break;
			case MotionEvent.ACTION_MOVE:
				current.touchDragged(pointers);
				break;
		}
	}
	
	public void enableKeyType(int vk) {
		// Marks a key as held until disableKeyType clears it on release.
		keyTypeState |= vk;
	}
	
	public void disableKeyType(int vk) {
		keyTypeState &= ~vk;
	}
	
	public boolean checkKeyPressed(int vk) {
		// vk may combine several bits; each check is true if any of them is set.
		return (keyPressedState & vk) != 0;
	}
	
	public boolean checkKeyReleased(int vk) {
		return (keyReleasedState & vk) != 0;
	}
	
	public boolean checkKeyTyped(int vk) {
		return (keyTypeState & vk) != 0;
	}
	
	/******************************************UPDATE*****************************************/
	
	public void flushGraphics(JGraphics g) {
		g.clearWindow();
		// Each fade step moves the mask by 15, so 255 / 15 = 17 frames reach the full value and
		// one more frame changes state; at SLEEP 50 a fade takes roughly 0.9 s.
		switch (loadingState) {
			case 0:
				if(current != null) {
					current.flushGraphics(g);
				}
				if(loadingMask < 255) {
					loadingMask = Math.min(255, loadingMask + 15);
				} else {
					loadingState = 1;
				}
				Paint p = new Paint();
				// Shifting the mask into the top byte gives black with alpha loadingMask in ARGB.
				p.setColor(loadingMask << 24);
				g.drawRect(0, 0, getWidth(), getHeight(), p);
				break;
			case 1:
				// If anything here throws, loadingState stays 1 and the swap is retried on the
				// next frame; only the cleared window is drawn this frame.
				try {
					if(current != null) {
						current.setVisible(false);
						current.onDispose();
						current = null;
					}
					// Images are dropped between scenes, so the new scene reloads what it needs.
					clearImage();
					System.gc();
					if(next != null) {
						next.onCreate();
						next.setVisible(true);
						next.setBounds(0, 0, window.right, window.bottom);
						instance.current = next;
						next = null;
					}
					loadingState = 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if(current != null) {
					current.flushGraphics(g);
				}
				if(loadingMask > 0) {
					loadingMask = JMath.max(0, loadingMask - 15);
				} else {
					// onStart runs once, after the fade-in finishes and input is enabled again.
					loadingState = -1;
					current.onStart();
				}
				Paint p2 = new Paint();
				p2.setColor(loadingMask << 24);
				g.drawRect(0, 0, getWidth(), getHeight(), p2);
				break;
			default:
				if(current != null) {
					// Keys are dispatched in KEY_EVENT order; the checks against NONE skip the
					// loop body when no bits are set.
					for (int i = 0; i < JConstant.KEY_EVENT.length; i++) {
						int key = JConstant.KEY_EVENT[i];
						if(keyPressedState != JConstant.NONE 
								&& checkKeyPressed(key)) {
							current.keyPressed(key);
						}
						if(keyReleasedState != JConstant.NONE 
								&& checkKeyReleased(key)) {
							current.keyReleased(key);
						}
						if(keyTypeState != JConstant.NONE 
								&& checkKeyTyped(key)) {
							current.keyTyped(key);
						}
					}
					// Pressed and released bits last one frame, but typed bits stay, so keyTyped
					// fires every frame while a key is held.
					keyPressedState = JConstant.NONE;
					keyReleasedState = JConstant.NONE;
					current.update();
					current.flushGraphics(g);
				}
				break;
		}
	}
	
	/**
	 * The surface callbacks do nothing; the render thread instead skips frames while lockCanvas
	 * returns null.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/******************************************GRAPHICS***************************************/
	
	public static float getScaleX() {
		return instance.scaleX;
	}
	
	public static float getScaleY() {
		return instance.scaleY;
	}
	
	public static int getScaleX(int x) {
		// The result is truncated toward zero: 101 * 1.5 = 151.5 becomes 151.
		return (int)(x * instance.scaleX);
	}
	
	public static int getScaleY(int y) {
		return (int)(y * instance.scaleY);
	}
	
	public static final Rect createScaleRect(int left, int top, int right, int bottom) {
		// Each edge is scaled separately, so the rounding of left and right can make the width
		// differ by a pixel from the scaled width.
		return new Rect(getScaleX(left), getScaleY(top), getScaleX(right), getScaleY(bottom));
	}
	
	public void paintSoftKey(Canvas canvas) {
		// Does nothing when no scene is set.
		if(getCurrent() != null) {
			getCurrent().paintSoftKey(canvas);
		}
	}
}
