package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;

public final class Game extends Canvas implements Runnable {
	private static Game instance;
	public static int frameCount;
	public static int cameraY;	
	public static Random random = new Random();
	private static Level keys;
	private static Font font;
	private static short fontHeight;
	public static Graphics graphics;
	public static int counter;
	private static Image bottomBarImage;
	public static boolean gameOver;
	private String[] labels;
	private byte[] flags;
	static int frameCounter2;
	private static int confirmCount;
	private static int keyCounter;
	private static Image faceImage;
	public static boolean bossActive;
	private static int attackPhase;
	static int screenWidth;
	static int screenHeight;
	static boolean exitRequested;
	static int bossHp2;
	private static int bossMaxHp;

	public static void enterStage(int stageId) {
		if (!gameOver) {
			confirmCount = 0;
			frameCounter2 = stageId;
			gameOver = true;
			Dialog.setOpen(false);
		}
	}

	private void renderStage() {
		if (!gameOver) {
			return;
		}
		int offsetY = 0;
		if (flags[frameCounter2] > 0) {
			// Minus binds tighter than the shift, so this is -((screenHeight - 50) >> 1). With
			// screenHeight 320 it gives -135, lifting the dialog toward mid-screen for stages
			// whose flag is set.
			offsetY = -(screenHeight - 50 >> 1);
		}
		if (offsetY == 0) {
			drawImageClipped(bottomBarImage, 0, screenHeight - bottomBarImage.getHeight() + offsetY, screenWidth,
					bottomBarImage.getHeight(), 0, 0);
		} else {
			drawImageClipped(bottomBarImage, 0, screenHeight - bottomBarImage.getHeight() + 27 + offsetY, screenWidth, 70, 0, 27);
		}
		// The box is ten wide characters across, centred horizontally, and two lines tall. With
		// fontHeight 16, (42 - 32) >> 1 = 5 px of top padding.
		Dialog.draw(graphics, labels[frameCounter2], 14269306, 0, screenWidth - font.charWidth('\u54c8') * 10 >> 1,
				(42 - (fontHeight << 1) >> 1) + screenHeight - 55 + offsetY, font.charWidth('\u54c8') * 10, fontHeight << 1);
		String label = "";
		switch (Dialog.getStageId()) {
		case 1:
			label = "\u5c24\u3000\u5229";
			break;
		case 2:
			label = "\u5b88\u3000\u536b";
			break;
		case 4:
			label = "\u6492\u65e6";
			break;
		case 5:
			label = "\u8def\u897f\u6cd5";
			break;
		case 6:
			label = "\u6d77\u4f26";
			break;
		case 7:
			label = "\u52a0\u767e\u5217";
			break;
		case 13:
			label = "\u66fc\u8499";
			if (keyCounter >= 78) {
				label = "\u6c99\u5229\u53f6";
			}
			break;
		case 17:
			label = "\u5730\u72f1\u72ac";
			break;
		case 21:
			// A null label skips the name plate entirely.
			label = null;
			break;
		default:
			break;
		}
		// This compares references, which only matches because both sides are the same literal. A
		// label built at runtime would never match.
		if (label == "\u5c24\u3000\u5229") {
			drawImageClipped(faceImage, screenWidth - 104, screenHeight - 71 - 164, -1, -1, 0, 0);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		if (label != null) {
			// Four black passes one pixel apart form the outline; the white pass on top fills it.
			graphics.drawString(label, 21, screenHeight - 95, 0);
			graphics.drawString(label, 19, screenHeight - 95, 0);
			graphics.drawString(label, 20, screenHeight - 95 + 1, 0);
			graphics.drawString(label, 20, screenHeight - 95 - 1, 0);
			graphics.setColor(16777215);
			graphics.drawString(label, 20, screenHeight - 95, 0);
		}
		if (isKeyPressed(49184)) {
			if (Dialog.isConfirmed()) {
				confirmCount++;
				if (!Dialog.hasNext()) {
					// gameOver is cleared before enterStage, otherwise its guard would ignore the
					// chained call.
					gameOver = false;
					Dialog.setOpen(false);
					switch (frameCounter2) {
					case 4:
						bossActive = true;
						attackPhase = 46;
						break;
					case 5:
						bossActive = true;
						attackPhase = 4;
						for (int index = 0; index < 3; ++index) {
							Level.actors[index + 3].values[0] = 0;
						}
						break;
					case 6:
						bossActive = true;
						attackPhase = 1;
						break;
					case 8:
						bossActive = true;
						attackPhase = 10;
						for (int index = 0; index < 4; ++index) {
							Level.actors[index + 9].values[0] = 0;
						}
						break;
					case 9:
						cameraY = 5;
						break;
					case 10:
						cameraY = 0;
						Level.actors[0].setAction(1, 1);
						break;
					case 11:
						Level.actors[0].values[0] = 0;
						for (int index = 0; index < 6; ++index) {
							Level.actors[index + 6].values[0] = 0;
						}
						Level.lockCamera(-1, -1);
						bossHp2 = 10000;
						bossMaxHp = 10000;
						break;
					case 12:
						exitRequested = true;
						break;
					}
					if (Dialog.isDone()) {
						// Pre-increment chains straight into the next stage's dialog.
						enterStage(++frameCounter2);
					}
					return;
				}
			} else {
				Dialog.reset();
			}
		}
	}
}
