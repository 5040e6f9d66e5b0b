package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;

public final class Game extends Canvas implements Runnable {
    private static EntityManager keys;

    private static Font font;

    private static short fontHeight;

    public static Graphics graphics;

    private static Graphics unused;

    private static int keyState;

    public static int keyPressed;

    public static Image frame_buffer;

    public static Image panelImage;

    private static Image[] splashImages;

    private static int bufferHeight;

    private int cachedLeft;

    private int cachedRight;

    public static int levelIndex2;

    public static byte[] fragmentsOwned;

    public static int countdown;

    /**
     * Indices 1 and 2 always hold the same value after a menu change, as do indices 3 and 4.
     */
    public static int[] barValues;

    public static int[] positionTable;

    private static Image hpTexture;

    private static Image maneuverHpTexture;

    private int currentLevel;

    private int scrollLeft;

    private int scrollEnd;

    public static int gameState;

    private static Image pilotTexture;

    private static Image otherTexture;

    private static Image signTexture;

    private static int lastFragment;

    public static boolean stageReady;

    private static boolean fragmentFound;

    private Image difficultyImage;

    private static int levelTick;

    private static int bossDelay;

    private int animTick;

    private static int gameSpeed;

    private boolean fragmentsLocked;

    private int lockedTicks;

    private int cursorOffset;

    private Image fontImage;

    private Image startScreenTexture;

    private int animTick2;

    private boolean outroStarted;

    private Image font2Image;

    private Image font3Image;

    static int screenWidth;

    static int screenHeight;

    static int frameCount2;

    private static int frameCount;

    /**
     * Draws and handles the difficulty menu each frame. levelTick is the selected row (0..3),
     * gameSpeed the preset (0..2), and bossDelay a running total of how far the settings lie from
     * preset 1.
     */
    private void renderUpgradeMenu() {
        fillScreen(0x242424);
        this.animTick++;
        drawImageClipped(pilotTexture, 0, 20, 240, 280, 0, 0);
        drawPanel(27, 40, screenWidth - 55, screenHeight - 80);
        drawImageClipped(this.difficultyImage, screenWidth / 2 - 43, 50, 86, 21, 82, 0);
        for (int i = 1; i < 4; i++) {
            drawImageClipped(this.difficultyImage, screenWidth / 2 - 71, screenHeight / 2 - 60 + i * 25, 143, 21, 0, 44 + (i - 1) * 21);
        }
        drawImageClipped(this.difficultyImage, screenWidth / 4, screenHeight - 80, 56, 14, 99, 21);
        // The preset label comes from a strip of 33 px cells indexed by gameSpeed 0..2.
        drawImageClipped(this.difficultyImage, screenWidth / 2 - 15, 97, 34, 16, 0 + gameSpeed * 33, 25);
        // Rows 1..3 get a highlight that alternates between two source rows every 3 ticks; row 0
        // instead gets arrows beside the preset label.
        if (levelTick != 0) {
            drawImageClipped(this.difficultyImage, screenWidth / 2 - 72, screenHeight / 2 - 61 + levelTick * 25, 145, 23, 0, 107 + this.animTick / 3 % 2 * 23);
        } else {
            drawImageClipped(otherTexture, screenWidth / 2 - 37 - Math.abs(this.scrollLeft), 93, 13, 21, 1, 104);
            drawImageClipped(otherTexture, screenWidth / 2 + 25 + Math.abs(this.scrollEnd), 93, 13, 21, 14, 104);
        }
        drawImageClipped(this.difficultyImage, screenWidth / 2, screenHeight - 85, 81, 23, 0, 0);
        drawScore(signTexture, Math.abs(bossDelay), screenWidth / 2 + 46, screenHeight - 78, 8, 9, 1);
        // Bar width scales the tuned range to 0..50 px. For example, 300 gives 50*250/250 = 50 and
        // 100 gives 50*50/250 = 10. For countdown, 20 gives 50.
        drawBar(50 * (barValues[1] - 50) / 250, screenWidth / 2 - 1, screenHeight / 2 - 3 - 25);
        drawBar(50 * (barValues[3] - 60) / 140, screenWidth / 2 - 1, screenHeight / 2 - 3);
        drawBar(50 * (countdown - 5) / 15, screenWidth / 2 - 1, screenHeight / 2 - 3 + 25);
        drawImageClipped(hpTexture, 0, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hpTexture, screenWidth - 51, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hpTexture, 10, screenHeight - 19, 28, 19, 0, 0);
        drawImageClipped(hpTexture, screenWidth - 51 + 10, screenHeight - 19, 27, 19, 28, 0);
        drawImageClipped(maneuverHpTexture, screenWidth / 2 + 53, screenHeight - 78, 10, 9, 0, 0);
        drawImageClipped(maneuverHpTexture, screenWidth / 2 + 10, screenHeight - 78, 10, 9, 10 + ((bossDelay > 0) ? 0 : 10), 0);
        // Top row switches between the three presets; the other rows tune single values
        if (levelTick == 0) {
            if (isKeyPressed(4112)) {
                if (gameSpeed > 0)
                    gameSpeed--;
                // The switch also runs when gameSpeed is already at its bound, so pressing again
                // re-applies that preset and discards any per-row tuning.
                switch (gameSpeed) {
                    case 0:
                        barValues[2] = barValues[1] = 300;
                        barValues[4] = barValues[3] = 200;
                        countdown = 20;
                        // Each preset's bossDelay equals the sum of the per-step changes from
                        // preset 1 (100, 100, 10, 0). For example, 300 is 20 steps of +2 (+40),
                        // 200 is 10 steps of +2 (+20) and countdown 20 is 5 steps of +5 (+25), so
                        // 85. Change a preset value and this sum must change with it.
                        bossDelay = 85;
                        break;
                    case 1:
                        barValues[2] = barValues[1] = 100;
                        barValues[4] = barValues[3] = 100;
                        countdown = 10;
                        bossDelay = 0;
                        break;
                    case 2:
                        barValues[2] = barValues[1] = 50;
                        barValues[4] = barValues[3] = 60;
                        countdown = 4;
                        bossDelay = -75;
                        break;
                }
            } else if (isKeyPressed(8256)) {
                if (gameSpeed < 2)
                    gameSpeed++;
                switch (gameSpeed) {
                    case 0:
                        barValues[2] = barValues[1] = 300;
                        barValues[4] = barValues[3] = 200;
                        countdown = 20;
                        bossDelay = 85;
                        break;
                    case 1:
                        barValues[2] = barValues[1] = 100;
                        barValues[4] = barValues[3] = 100;
                        countdown = 10;
                        bossDelay = 0;
                        break;
                    case 2:
                        barValues[2] = barValues[1] = 50;
                        barValues[4] = barValues[3] = 60;
                        countdown = 4;
                        bossDelay = -75;
                        break;
                }
            }
        } else if (isKeyHeld(4112)) {
            // Held, not pressed, so a row keeps stepping every frame while the key stays down.
            // Index 2 is the guarded value and index 1 always receives a copy of it, and the same
            // holds for indices 4 and 3.
            switch (levelTick) {
                case 1:
                    // Up and down steps use matching thresholds on the new value, so any path back
                    // to a value restores bossDelay exactly. For example, 90 to 100 adds 5 and 100
                    // to 90 takes 5; 100 to 110 adds 2 and 110 to 100 takes 2.
                    if (barValues[2] > 50) {
                        barValues[2] -= 10;
                        barValues[1] = barValues[2];
                        if (barValues[2] < 100) {
                            bossDelay -= 5;
                        } else {
                            bossDelay -= 2;
                        }
                    }
                    break;
                case 2:
                    if (barValues[4] > 60) {
                        barValues[4] -= 10;
                        barValues[3] = barValues[4];
                        if (barValues[3] < 100) {
                            bossDelay -= 5;
                        } else {
                            bossDelay -= 2;
                        }
                    }
                    break;
                case 3:
                    // Going 10 to 8 costs 10 and 8 to 10 gives 10; 12 to 10 costs 5 and 10 to 12
                    // gives 5. From preset 2 the value is 4, which this guard blocks from going
                    // lower.
                    if (countdown > 5) {
                        countdown -= 2;
                        if (countdown < 10) {
                            bossDelay -= 10;
                        } else {
                            bossDelay -= 5;
                        }
                    }
                    break;
            }
        } else if (isKeyHeld(8256)) {
            switch (levelTick) {
                case 1:
                    if (barValues[2] < 300) {
                        barValues[2] += 10;
                        barValues[1] = barValues[2];
                        if (barValues[1] <= 100) {
                            bossDelay += 5;
                        } else {
                            bossDelay += 2;
                        }
                    }
                    break;
                case 2:
                    if (barValues[4] < 200) {
                        barValues[4] += 10;
                        barValues[3] = barValues[4];
                        if (barValues[3] <= 100) {
                            bossDelay += 5;
                        } else {
                            bossDelay += 2;
                        }
                    }
                    break;
                case 3:
                    if (countdown < 20) {
                        countdown += 2;
                        if (countdown > 10) {
                            bossDelay += 5;
                        } else {
                            bossDelay += 10;
                        }
                    }
                    break;
            }
        }
        if (isKeyPressed(1028) &&
                levelTick > 0)
            levelTick--;
        if (isKeyPressed(2304) &&
                levelTick < 3)
            levelTick++;
        // Leaving the menu hides any dialog so it does not stay over the next state.
        if ((keyPressed & 0x10000) != 0) {
            gameState = 301;
            Dialog.setVisible(false);
        }
        // The lock is only ever set in the confirm block further down, so the message first draws
        // on the frame after it. It then stays up until lockedTicks passes 60.
        if (this.fragmentsLocked) {
            this.lockedTicks++;
            drawPanel(0, screenHeight / 2 - 40, screenWidth, 80);
            // The box is ten wide glyphs wide and two lines tall, centred horizontally by halving
            // the leftover width.
            Dialog.drawMessage(graphics, "您未收集齐全部的碎片。无法进入。", 16777215, 0, (screenWidth - font.charWidth('哈') * 10 >> 1), (42 - (fontHeight << 1) >> 1) + screenHeight / 2 - 30, font.charWidth('哈') * 10, fontHeight << 1);
            if (this.lockedTicks > 60) {
                this.lockedTicks = 0;
                this.fragmentsLocked = false;
                Dialog.setVisible(false);
            }
        }
        // Fragment state is cleared before the level data is chosen, even when level 5 is then
        // refused.
        if ((keyPressed & 0x8000) != 0) {
            fragmentFound = false;
            lastFragment = 0;
            stageReady = false;
            if (this.currentLevel == 0) {
                levelIndex2 = 11;
                positionTable[0] = 0;
                positionTable[1] = 26;
                positionTable[2] = 367;
                frameCount2 = 90000;
                frameCount = 90000;
            }
            if (this.currentLevel == 1) {
                levelIndex2 = 10;
                positionTable[0] = 0;
                positionTable[1] = 26;
                positionTable[2] = 447;
                frameCount2 = 2000;
                frameCount = 2000;
            }
            if (this.currentLevel == 2) {
                levelIndex2 = 20;
                positionTable[0] = 0;
                positionTable[1] = 24;
                positionTable[2] = 271;
                frameCount2 = 2000;
                frameCount = 2000;
            }
            if (this.currentLevel == 3) {
                levelIndex2 = 40;
                positionTable[0] = 0;
                positionTable[1] = 40;
                positionTable[2] = 367;
                frameCount2 = 2000;
                frameCount = 2000;
            }
            if (this.currentLevel == 4) {
                levelIndex2 = 50;
                positionTable[0] = 0;
                positionTable[1] = 40;
                positionTable[2] = 303;
                frameCount2 = 2000;
                frameCount = 2000;
            }
            // Level 5 can only be entered once every fragment is owned
            if (this.currentLevel == 5) {
                for (int i = 0; i < fragmentsOwned.length; i++) {
                    if (fragmentsOwned[i] == 0) {
                        this.fragmentsLocked = true;
                        Dialog.setVisible(false);
                    }
                }
                if (!this.fragmentsLocked) {
                    levelIndex2 = 89;
                    positionTable[0] = 0;
                    positionTable[1] = 428;
                    positionTable[2] = 463;
                    frameCount2 = 20000;
                    frameCount = 20000;
                }
            }
            // Skipping the state change keeps the menu up so the locked message can show. A
            // repeated confirm does not reset lockedTicks, so the message still clears after the
            // same count.
            if (this.currentLevel == 5 && this.fragmentsLocked)
                return;
            gameState = 2;
        }
    }

    /**
     * frame is the width in pixels taken from a fixed 7 px tall strip, so 0 draws nothing.
     */
    private void drawBar(int frame, int x, int y) {
        drawImageClipped(this.difficultyImage, x, y, frame, 7, 100, 36);
    }

    /**
     * Each sprite stage is held for 3 ticks. Stage 8 (ticks 24..26) switches to state 5 and resets
     * the counter. The early return skips the increment. While outroStarted is set the counter
     * does not advance.
     */
    private void drawIntroFrame() {
        fillScreen(0);
        graphics.drawImage(splashImages[0], 0, 0, 20);
        if (this.animTick2 / 3 == 0) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 12, screenHeight - 43 + this.cursorOffset, 24, 25, 27, 23);
        } else if (this.animTick2 / 3 == 1) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 16, screenHeight - 43 + this.cursorOffset, 28, 25, 50, 23);
        } else if (this.animTick2 / 3 == 2) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 49, screenHeight - 43 + this.cursorOffset, 95, 26, 80, 23);
        } else if (this.animTick2 / 3 == 3) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 66, screenHeight - 43 + this.cursorOffset, 129, 25, 25, 52);
        } else if (this.animTick2 / 3 == 4) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + 12 + this.cursorOffset + 2, 125, 26, 29, 175);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 66, screenHeight - 60 + this.cursorOffset, 16, 59, 29, 77);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 66 - 12, screenHeight - 60 + this.cursorOffset, 16, 59, 114, 229);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 6 - 31 - 21, screenHeight - 50 + this.cursorOffset, 9, 39, 28, 136);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 6 + 31 + 14, screenHeight - 50 + this.cursorOffset, 9, 39, 28, 290);
        } else if (this.animTick2 / 3 == 5) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + 12 + this.cursorOffset + 2, 125, 26, 29, 175);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 66, screenHeight - 60 + this.cursorOffset, 16, 59, 46, 77);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 66 - 12, screenHeight - 60 + this.cursorOffset, 16, 59, 97, 229);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 6 - 31 - 22, screenHeight - 50 + this.cursorOffset, 9, 39, 37, 136);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 6 + 31 + 15, screenHeight - 50 + this.cursorOffset, 9, 39, 37, 290);
        } else if (this.animTick2 / 3 == 6) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + 12 + this.cursorOffset + 2, 125, 26, 29, 175);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 67, screenHeight - 60 + this.cursorOffset, 16, 59, 63, 77);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 67 - 12, screenHeight - 60 + this.cursorOffset, 16, 59, 80, 229);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 6 - 31 - 23, screenHeight - 50 + this.cursorOffset, 12, 39, 48, 136);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 6 + 33 + 12, screenHeight - 50 + this.cursorOffset, 12, 39, 48, 290);
        } else if (this.animTick2 / 3 == 7) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + 8 + this.cursorOffset + 2, 125, 34, 29, 175);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 68, screenHeight - 60 + this.cursorOffset, 16, 59, 80, 77);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 68 - 12, screenHeight - 60 + this.cursorOffset, 16, 59, 63, 229);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 6 - 31 - 24, screenHeight - 50 + this.cursorOffset, 13, 39, 58, 136);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 6 + 34 + 9, screenHeight - 50 + this.cursorOffset, 13, 39, 58, 290);
        } else if (this.animTick2 / 3 == 8) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + this.cursorOffset + 2, 125, 49, 29, 175);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 69, screenHeight - 60 + this.cursorOffset, 16, 59, 97, 77);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 69 - 12, screenHeight - 60 + this.cursorOffset, 16, 59, 46, 229);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 3 - 31 - 25, screenHeight - 50 + this.cursorOffset, 18, 39, 72, 136);
            drawImageClipped(this.startScreenTexture, screenWidth / 2 + 3 + 35 + 7, screenHeight - 50 + this.cursorOffset, 18, 39, 72, 290);
            gameState = 5;
            this.animTick2 = 0;
            return;
        }
        if (!this.outroStarted) {
            this.animTick2++;
        }
    }

    private void updateIntroFrame() {
        // This is checked before drawing, so the frame on which a key arrives is already drawn as
        // stage 3 (tick 9).
        if (keyState > 0 && !this.outroStarted) {
            this.animTick2 = 9;
            this.outroStarted = true;
        }
        // Each image loads only while its field is null. A failed load is silently dropped and
        // tried again on the next call.
        try {
            if (this.fontImage == null)
                this.fontImage = Image.createImage("/font.png");
            if (this.font2Image == null)
                this.font2Image = Image.createImage("/font2.png");
            if (this.font3Image == null)
                this.font3Image = Image.createImage("/font3.png");
            if (this.startScreenTexture == null)
                this.startScreenTexture = Image.createImage("/cover2.png");
        } catch (Exception exception) {
        }
        fillScreen(0);
        graphics.drawImage(splashImages[0], 0, 0, 20);
        if (this.animTick2 / 3 == 0) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 12, screenHeight - 43 + this.cursorOffset, 24, 25, 27, 23);
        } else if (this.animTick2 / 3 == 1) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 16, screenHeight - 43 + this.cursorOffset, 28, 25, 50, 23);
        } else if (this.animTick2 / 3 == 2) {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 49, screenHeight - 43 + this.cursorOffset, 95, 26, 80, 23);
        } else {

            drawImageClipped(this.startScreenTexture, screenWidth / 2 - 66, screenHeight - 43 + this.cursorOffset, 129, 25, 25, 52);
            // The three font rows are 16 px apart and cycle every 3 ticks: tick 9 draws row 0,
            // ticks 12..14 row 1, ticks 15..17 row 2.
            drawImageClipped(this.fontImage, screenWidth / 2 - 44, screenHeight - 40 + this.cursorOffset, 88, 16, 0, this.animTick2 / 3 % 3 << 4);
        }
        // Once a key was pressed the animation runs backwards to zero
        if (this.outroStarted) {
            this.animTick2--;
            if (this.animTick2 == 0) {
                gameState = 401;
                this.outroStarted = false;
            }
        } else {
            this.animTick2++;
        }
    }
}
