/*
 * Shared paper colours and the vertical spacing between drawn paper lines.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.Color;

public class Paper {
	final static Color paperColorUp = new Color(0xEDEAE6ff), paperColorDown = new Color(0xDFD4CAff);
	final static float lineSpan = 357f;
}
