/*
 * Defines the prizes of a spinning wheel and draws the wheel's fixed backdrop. The ten prize ids
 * index parallel arrays for name, skin drawable, weight, reward count and the start angle of each
 * sector. getReward credits a prize to GameInfo, fillUIInfo shows it in a reward dialog, and
 * getThingAngle picks a stop angle inside its sector. The actor's draw pauses the sprite batch,
 * paints filled shapes in skin colours with a ShapeRenderer, then resumes the batch.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.utils.MyMathUtils;

public class SpinBg extends Actor {
	/**
	 * Ids are indexes into thingName, drawNames, weights, rewardNum and thingAngles, which each
	 * hold ten entries in id order.
	 */
	public static final int PAPER10 = 0;
	public static final int ADDFULL1 = 1;
	public static final int PASS1 = 2;
	public static final int ADD1_5 = 3;
	public static final int PAPER1000 = 4;
	public static final int ADDFULL5 = 5;
	public static final int PAPER100 = 6;
	public static final int PASS5 = 7;
	public static final int PAPER500 = 8;
	public static final int ADD1_1 = 9;
	public static final String[] thingName = new String[]{
		"PAPER10", "ADDFULL1", "PASS1", "ADD1_5", "PAPER1000",
		"ADDFULL5", "PAPER100", "PASS5", "PAPER500", "ADD1_1"};
	public static final String[] drawNames = new String[]{
		"juanzhi", "full", "pass", "add1", "juanzhi", "full",
		"juanzhi", "pass", "juanzhi", "add1"};
	public static final int[] weights = new int[]{
		100, 50, 100, 20, 5, 5, 50,
		20, 10, 100};

	/**
	 * The amount given for each id; for example PAPER500 (8) gives 500.
	 */
	public static final int[] rewardNum = new int[]{
		10, 1, 1, 5, 1000, 5, 100, 5, 500, 1};

	/**
	 * Picks the GameInfo counter from the id's group and the amount from rewardNum, so ADD1_5 (3)
	 * calls addAdd1(5). Ids outside 0 to 9 reach default and add nothing.
	 */
	public static void getReward(int thingId, GameInfo info) {
		switch (thingId) {
			case PAPER10:
			case PAPER100:
			case PAPER1000:
			case PAPER500:
				info.addCommonPaper(rewardNum[thingId]);
				break;
			case ADDFULL1:
			case ADDFULL5:
				info.addAddFull(rewardNum[thingId]);
				break;
			case ADD1_1:
			case ADD1_5:
				info.addAdd1(rewardNum[thingId]);
				break;
			case PASS1:
			case PASS5:
				info.addPass(rewardNum[thingId]);
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog must contain an Image named spinDialogContent and a Label named
	 * spinDialogRewardNum whose parent carries its scale. The image and label are centred as a
	 * pair in 800 * 0.6 = 480 units: with an image 100 wide, a label 60 wide and a parent scale of
	 * 0.5, sumWidth is 2 + 100 + 30 = 132, the image goes to x = 174 and the label's parent to
	 * 276.
	 */
	public static void fillUIInfo(Group rewardDialog, Skin skin, int thingId) {
		final Image image = rewardDialog.findActor("spinDialogContent");
		final Label label = rewardDialog.findActor("spinDialogRewardNum");
		final float width = image.getWidth(), height = image.getHeight();
		image.setScaling(Scaling.fit);
		image.setDrawable(skin, drawNames[thingId]);
		// Puts back the size from before the drawable change, so the slot keeps its size and
		// Scaling.fit fits the new drawable inside it.
		image.setSize(width, height);
		label.setText("X" + rewardNum[thingId]);
		final float space = 2;
		final float sumWidth = space + width + label.getPrefWidth()
			* label.getParent().getScaleX();
		image.setX((800 * 0.6f - sumWidth) / 2);
		label.getParent().setX(image.getX() + width + space);
	}

	/**
	 * A sector runs from its own angle to the next one. The last sector wraps: id 9 spans 315 to 0
	 * + 360, so the angle is drawn from 322 to 353. For id 2 (90 to 135), a draw of 100 returns
	 * -100 + 90 = -10.
	 */
	public static float getThingAngle(int thing) {
		final float startAngle = thingAngles[thing % thingAngles.length];
		float endAngle = thingAngles[(thing + 1) % thingAngles.length];
		if (endAngle < startAngle) {
			endAngle += 360;
		}
		// 7 度误差容纳范围
		return -MyMathUtils.rangeRandom(startAngle + 7, endAngle
			- 7) + 90f;
	}

	public SpinBg(ShapeRenderer render, Skin skin) {
		super();
		this.render = render;
		this.skin = skin;
	}

	final ShapeRenderer render;
	final Skin skin;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch is ended because it and the ShapeRenderer cannot both be drawing; begin() at
		// the end restores the state the caller expects.
		batch.end();
		final float alpha = parentAlpha * getColor().a;

		// Sharing the batch's projection lets the shapes use the same stage coordinates as the
		// sprites; positions are fixed and ignore the actor's x and y.
		render.setProjectionMatrix(batch.getProjectionMatrix());
		render.begin(ShapeRenderer.ShapeType.Filled);
		// Draw the base trapezoid as two triangles
		render.setColor(skin.getColor("diskGray"));
		// setColor copies the skin colour into the renderer, so changing its alpha here leaves the
		// skin's colour untouched; this is repeated after every setColor.
		render.getColor().a = alpha;
		// Corners of a trapezoid, 448 wide at y 560 and 512 wide at y 285, split into two
		// triangles.
		final float[] vertices = new float[]{
			16f, 560f, -16f, 285f, 496f, 285f, 464f, 560f,
		};
		render.triangle(vertices[0], vertices[1], vertices[2], vertices[3],
			vertices[4], vertices[5]);
		render.triangle(vertices[0], vertices[1], vertices[4], vertices[5],
			vertices[6], vertices[7]);
		// Outer ring of radius 231.5 centred at (239.5, 539.5); the gray circle of radius 217
		// drawn over it at (240, 540) leaves an edge about 14.5 wide.
		float x = 8;
		float y = 308;
		float circleWidth = 463;
		render.setColor(skin.getColor("diskEdge"));
		render.getColor().a = alpha;
		render.circle(x + circleWidth / 2, y + circleWidth / 2,
			circleWidth / 2, 100);
		x = 23;
		y = 323;
		circleWidth = 434;
		render.setColor(skin.getColor("diskGray"));
		render.getColor().a = alpha;
		render.circle(x + circleWidth / 2, y + circleWidth / 2,
			circleWidth / 2, 100);
		render.setColor(skin.getColor("diskWhite"));
		render.getColor().a = alpha;
		render.rect(0, 128, 480, 157);
		render.setColor(skin.getColor("diskGray"));
		render.getColor().a = alpha;
		render.rect(0, 0, 480, 128);
		render.end();
		batch.begin();
	}

	/**
	 * Ascending sector start angles in degrees, one per prize id.
	 */
	public static final float[] thingAngles = new float[]{
		0, 60, 90, 135, 165, 180, 210, 255, 285, 315};

}
