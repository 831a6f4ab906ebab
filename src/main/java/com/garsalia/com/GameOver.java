package com.garsalia.com;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen each quiz opens after its twentieth round.
 */
public class GameOver extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's first view is a TextView with text; the quiz tests check that it is not
		// empty.
		setContentView(R.layout.gameover);
	}
}
