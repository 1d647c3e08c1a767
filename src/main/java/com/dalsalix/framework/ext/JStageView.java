/*
 * Builds and draws a game stage from JStageData: install() creates the collision areas, a
 * background, a camera bounded by the background's map size, a foreground group and one animation
 * group per layer. update() advances the background, layers, foreground and then the camera,
 * skipping any part not yet created. paintView draws the background, the layers in index order and
 * the foreground, clipped to the camera's view size. Movement checks combine the limits from the
 * stage data and the background. install() must run before area queries, clearing, reinstalling or
 * distroy(), which read the fields it sets.
 */
package com.dalsalix.framework.ext;

import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.util.Vector;

public class JStageView extends JView {

	private JStageData data;

	private JCamera camera;

	private JBackgroundView background;

	private JGroup layers[];

	private JGroup foreground;
	/**
	 * Holds JStageArea objects in the order they were built from data.areaName, so every lookup
	 * returns the first match in that order.
	 */
	private Vector areas;

	public JStageView(String file) {
		this(JDisplay.getStage(file));
	}

	public JStageView(JStageData data) {
		this.data = data;
	}

	public void setCamera(JCamera camera) {

		this.camera = camera;
	}

	public JCamera getCamera() {
		return this.camera;
	}

	public JBackgroundView getBackground() {
		return this.background;
	}

	public JGroup getLayer(int i) {
		return this.layers[i];
	}

	public JGroup getForeground() {

		return this.foreground;
	}

	public void update() {
		updateBackground();
		updateLayers();
		updateForeground();
		updateCamera();
	}

	protected void updateBackground() {
		if (this.background != null) {
			this.background.update();
		}
	}

	protected void updateLayers() {
		if (this.layers != null) {
			for (int i = 0; i < this.layers.length; i++) {
				this.layers[i].update();
			}
		}
	}

	protected void updateForeground() {
		if (this.foreground != null) {
			this.foreground.update();
		}
	}

	protected void updateCamera() {
		if (this.camera != null) {
			this.camera.update();
		}
	}

	public void install() {
		// Area i is built from entry i of areaName, areaCollide and areaData, so these arrays must
		// be at least as long as areaName.
		this.areas = new Vector(this.data.areaName.length);
		
		for (int i = 0; i < this.data.areaName.length; i++) {
			this.areas.addElement(creatArea(i, this.data.areaName[i], this.data.areaCollide[i], this.data.areaData[i]));
		}
		
		// The background must be created and installed before createCamera(), which reads its map
		// width and height to set the camera limit.
		this.background = createBackground();
		this.background.install();
		
		this.camera = createCamera();
		
		this.foreground = createForeground();
		
		// The layer count comes from layerName; the animation arrays are indexed
		// [layer][animation] and need an entry for every layer.
		this.layers = new JGroup[this.data.layerName.length];
		
		for (int n = 0; n < layers.length; n++) {
			
			this.layers[n] = createAnimationLayer(n, this.data.layerName[n]);
			
			for (int i = 0; i < this.data.animationFile[n].length; i++) {
				
				JAnimationView animation = createAnimation(
						this.data.animationFile[n][i],
						this.data.animationMark[n][i],
						this.data.animationX[n][i],
						this.data.animationY[n][i],
						this.data.animationAction[n][i],
						this.data.animationDirection[n][i]);

				// Null results from createAnimation are skipped, so a subclass can drop an entry
				// by returning null.
				if (animation != null) {
					this.layers[n].add(animation);
				}
			}
		}
	}

	/**
	 * Releases the background and foreground and empties the area list and every layer group; the
	 * layers array and camera are kept.
	 */
	public void distroy() {

		this.data = null;

		this.background.distroy();
		this.background = null;

		this.foreground.distroy();
		this.foreground = null;

		clearArea();
		clearSprite();

	}

	public void clearArea() {
		this.areas.removeAllElements();
	}

	public void reinstallArea() {
		this.areas.removeAllElements();
		for (int i = 0; i < this.data.areaName.length; i++) {
			this.areas.addElement(creatArea(i, this.data.areaName[i],
					this.data.areaCollide[i], this.data.areaData[i]));
		}
	}
	
	public void clearSprite() {

		for (int i = 0; i < layers.length; i++) {

			this.layers[i].clear();
		}
	}

	/**
	 * The cleared groups are replaced by new ones from createAnimationLayer and refilled from the
	 * stage data.
	 */
	public void reinstallSprite() {

		this.clearSprite();

		for (int n = 0; n < layers.length; n++) {
			this.layers[n] = createAnimationLayer(n, this.data.layerName[n]);

			for (int i = 0; i < this.data.animationFile[n].length; i++) {

				layers[n].add(createAnimation(this.data.animationFile[n][i],
						this.data.animationMark[n][i],
						this.data.animationX[n][i],
						this.data.animationY[n][i],
						this.data.animationAction[n][i],
						this.data.animationDirection[n][i]));

			}
		}
	}

	public void removeArea(String name) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea area = (JStageArea) areas.elementAt(i);

			if (area.name.equals(name)) {
				areas.removeElementAt(i);
				// Stepping back re-checks the element that shifted into slot i, so neighbouring
				// areas with the same name are all removed.
				i--;
			}
		}
	}

	public void removeArea(JStageArea area) {
		areas.removeElement(area);
	}

	public JStageArea getArea(String name) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea area = (JStageArea) areas.elementAt(i);

			if (name.equals(area.name)) {
				return area;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(JRectangle r) {
		return getCollideArea(r.x, r.y, r.width, r.height);
	}

	/**
	 * Returns the first area, in list order, that intersects the rectangle, or null if none does;
	 * the point form below works the same way with contain.
	 */
	public JStageArea getCollideArea(int x, int y, int w, int h) {
		for (int i = 0; i < areas.size(); i++) {

			JStageArea area = (JStageArea) areas.elementAt(i);
			if (area.intersects(x, y, w, h)) {
				return area;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(int x, int y) {
		for (int i = 0; i < areas.size(); i++) {

			JStageArea area = (JStageArea) areas.elementAt(i);
			if (area.contain(x, y)) {
				return area;
			}
		}
		return null;
	}

	public JStageData getData() {
		return data;
	}

	public void paint(JGraphics g) {
		this.paint(g, camera);
	}

	/**
	 * The guard also requires this.camera, although drawing uses the camera passed in; the
	 * previous clip is restored afterwards.
	 */
	public void paintView(JGraphics g, JCamera camera) {

		if (this.data != null && this.background != null
				&& this.foreground != null && this.layers != null
				&& this.camera != null) {
			Rect clip = g.getClipBounds();
			g.setClip(0, 0, camera.getViewWidth(), camera.getViewHeight());
			this.background.paint(g, camera);
			for (int i = 0; i < this.layers.length; i++) {
				this.layers[i].paint(g, camera);
			}
			this.foreground.paint(g, camera);
			g.setClip(clip);
		}

	}

	public int checkMovebale(int srcX, int srcY, int srcW, int srcH, int rang,
			int dir) {
		// The result from the stage data is narrowed by the background's own result for the four
		// listed directions; any other direction returns the data result unchanged.
		int d = this.data.checkMovebale(srcX, srcY, srcW, srcH, rang, dir);
		if (this.background != null) {
			switch (dir) {
			case JConstant.DIR_RIGHT:
			case JConstant.DIR_DOWN:
				// Right and down keep the smaller value: data 8 and background 5 give 5.
				d = JMath.min(d, this.background.checkMoveable(srcX, srcY,
						srcW, srcH, rang, dir));
				break;
			case JConstant.DIR_LEFT:
			case JConstant.DIR_UP:
				// Left and up keep the larger value: values such as -8 and -3 give -3.
				d = JMath.max(d, this.background.checkMoveable(srcX, srcY,
						srcW, srcH, rang, dir));
				break;
			}
		}
		return d;
	}
	
	public JPoint checkMovebaleLocation(int srcX, int srcY,int srcW, int srcH ,int destX , int destY){
		JPoint p = this.data.checkMovebaleLocation(srcX, srcY, srcW, srcH, destX, destY);
		// The point allowed by the stage data becomes the destination for the background check, so
		// the background can only limit it further.
		return this.background != null ? this.background.checkMovebaleLocation(srcX,srcY,srcW,srcH,p.x,p.y) : p;
	}

	protected JStageArea creatArea(int index, String name, boolean collideable,	short[] data) {
		return new JStageArea(index,name , collideable , data);
	}

	protected JAnimationView createAnimation(String name, byte mark, int x,	int y, int action, int direction) {
		JAnimationView animation = new JAnimationView(JDisplay.getAnimation(name) , x ,0 , y);
		animation.setAction(action);
		animation.setDirection(direction);
		animation.setMark(mark);
		return animation;
	}

	public Vector flitArea(String name) {
		return this.data.flitArea(name);
	}

	protected JCamera createCamera() {
		// The camera view covers the whole display, and its limit spans the background map from
		// the origin.
		JRectangle view = new JRectangle(0, 0, JDisplay.getWidth(),
				JDisplay.getHeight());
		JRectangle limit = new JRectangle(0, 0, this.background.getMapWidth(),
				this.background.getMapHeight());

		return new JCamera(view, limit);
	}

	protected JBackgroundView createBackground() {
		return JDisplay.getBackground(this.data.backgroundFile);
	}

	protected JGroup createAnimationLayer(int index, String name) {
		return new JGroup();
	}

	protected JGroup createForeground() {
		return new JGroup();
	}

	public JGroup filtLayerView(JViewFilter filter) {

		// The same new group is passed to each layer's filt in layer order, then returned.
		JGroup g = new JGroup();
		for (int i = 0; i < this.layers.length; i++) {

			this.layers[i].filt(g, filter);
		}

		return g;
	}
}
