/*
 * Holds only an empty Vector created with initial capacity four, and declares no methods.
 */
package com.dalsalix.game.dkiii.ui.pane;

import java.util.Vector;

public class UIItemDetail {

	private Vector cells = new Vector(4);

}
