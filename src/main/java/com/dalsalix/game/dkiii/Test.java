/*
 * An activity that does nothing beyond the base onCreate.
 */
package com.dalsalix.game.dkiii;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
