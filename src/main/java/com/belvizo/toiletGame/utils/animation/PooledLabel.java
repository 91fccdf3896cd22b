/*
 * A Label recycled through Pools. Each request picks a LabelStyle from the given skin by key, sets
 * the text and packs the label. It can also attach an action that ends by hiding the label.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PooledLabel extends Label implements Pool.Poolable{
	/**
	 * Read by the no-argument constructor that Pools uses; getPooledLabel sets it before obtain,
	 * so a newly created label has a skin.
	 */
	private static Skin skin;

	public PooledLabel(){super("TEST",skin);}

	@Override
	public void reset() {
		// Restores the font scale and placeholder text so the next user starts from defaults.
		setFontScale(1);
		setText("TESTINFO");
		PooledGroup.resetActor(this);
	}

	public static PooledLabel getPooledLabel(Skin skin, String fontkey, String info){
		return getPooledLabel(skin,fontkey,info,null);
	}

	public static PooledLabel getPooledLabel(Skin spriteSkin, String fontkey, String info, Action action){
		// Set before obtain, because obtain may construct a new label that needs the skin.
		skin = spriteSkin;
		PooledLabel label = Pools.obtain(PooledLabel.class);
		Label.LabelStyle style = spriteSkin.get(fontkey,Label.LabelStyle.class);
		label.setStyle(style);

		label.setText(info);
		// Sizes and lays out now so the size fits the new text before the label is placed.
		label.pack();
		if(action!=null) {
			label.addAction(Actions.sequence(action, Actions.hide()));
		}
		return label;
	}

}
