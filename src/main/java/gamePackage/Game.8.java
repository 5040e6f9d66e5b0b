package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main game canvas.
 */
public final class Game extends Canvas implements Runnable {
    private static Game instance;
    private static int levelSelectIndex;
    private static int auxIndex;
    private static int entryCount = 1;
    private static World world;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    private static Graphics offscreenGraphics;
    private static int frameTimer;
    public static int pressedKeys;
    public static int heldKeys;
    private static int previousKeys;
    private static int[] intBuffer;
    private static Image offscreenImage;
    public static Image uiImage;
    public static Image menuImage;
    public static Image digitImage;
    public static Image iconImage;
    private static String soundLabel;
    private static int[] entryFlags;
    private static int menuShown;
    public static int mapIndex;
    private static boolean showHint;
    static int storyStep;
    private static int tickCount;
    public static int[] startPoint;
    public static int gameState;
    private static int introScene;
    private int introTimer;
    private int introOffset;
    private int introTextIndex;
    private Image introImage1;
    private Image introImage2;
    private Image introImage3;
    private Image introImage4;
    private String[] introTexts;
    private boolean introAdvancing;
    private Image manRunImage;
    private Image womanRunImage;
    private int manRunFrame;
    private int womanRunFrame;
    private String[] levelNames;
    private int[][] slotPositions;
    private int[] slotOrder;
    private int selectedUpgrade;
    private int slideStep;
    private int slideDirection;
    private int[][] upgradeCosts;
    private int[] investedPoints;
    private static int[] upgradeLevels;
    private static int upgradePoints;
    private int[] maxUpgradeLevels;
    private byte holdFrames;
    private int delayCounter;
    private static String[] menuLines;
    private static int unlockState;
    private int[] decorPositions;
    private int decorFrame;
    private static int comboTimer;
    private int hintFrame;
    private static int hintIcon;
    private static boolean comboActive;
    private static int comboScore;
    private static int bigHitCount;
    private static int comboCount;
    private int blinkCounter;
    static int screenWidth;
    static int screenHeight;
    private int stageStart;
    private static int stageIndex;
    static int timeLimit;
    private static int timeLeft;

    private void drawIntro() {
        fillScreen(0);
        switch (introScene) {
            case 0:
                // Each image is loaded only the first time it is null. A failed load is ignored
                // and leaves that field null.
                try {
                    if (introImage1 == null) {
                        introImage1 = Image.createImage("/flash/1-1.png");
                    }
                    if (introImage2 == null) {
                        introImage2 = Image.createImage("/flash/1-2.png");
                    }
                    if (introImage3 == null) {
                        introImage3 = Image.createImage("/flash/1-3.png");
                    }
                    if (introImage4 == null) {
                        introImage4 = Image.createImage("/flash/1-4.png");
                    }
                    if (manRunImage == null) {
                        manRunImage = Image.createImage("/flash/manrun.png");
                    }
                    if (womanRunImage == null) {
                        womanRunImage = Image.createImage("/flash/womanrun.png");
                    }
                } catch (Exception e) {}
                if (introTimer >= 0) {
                    drawRegion(introImage1, 0 + introOffset, 34, 240, 144, 0, 0);
                    // The two panels sit 291 px apart and scroll together. At 3 px per frame, the
                    // second reaches x 0 after 97 frames, when introOffset hits -291.
                    drawRegion(introImage2, 291 + introOffset, 34, 240, 144, 0, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    // Black bars above 34 and from 178 (34 + 144) frame the 144-px-high picture
                    // strip.
                    graphics.fillRect(0, 0, screenWidth, 34);
                    graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                }
                // The story stays on the first frame until this fade call returns true.
                if (introTimer == 0 && unnamed.Fader.fade(graphics, false, 0)) {
                    introTimer = 1;
                }
                graphics.setColor(16777215);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                unnamed.TextBox.draw(graphics, introTexts[introTextIndex], 16777215, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                // The intro moves on only when the last page of the current text is fully shown
                // and key 40 is pressed.
                if (unnamed.TextBox.isPageDone() && unnamed.Keys.isPressed(40) && !unnamed.TextBox.hasNextPage()) {
                    introAdvancing = true;
                }
                if (introOffset <= -291) {
                    introScene = 1;
                    unnamed.TextBox.reset(false);
                    introTextIndex = 1;
                    introAdvancing = false;
                    introTimer = 1;
                    return;
                }
                if (introAdvancing) {
                    introOffset -= 3;
                    return;
                }
                break;
            case 1:
                try {
                    if (introImage2 == null) {
                        introImage2 = Image.createImage("/flash/1-2.png");
                    }
                } catch (Exception e) {}
                if (introTimer >= 0) {
                    drawRegion(introImage2, 0, 34, 240, 144, 0, 0);
                    // After text 3, the picture flashes black and white on alternate frames until
                    // introTimer passes 10, then scene 2 starts at text 4.
                    if (introAdvancing) {
                        // flash between black and white
                        graphics.setColor(introTimer % 2 == 0 ? 0 : 16777215);
                        graphics.fillRect(0, 34, screenWidth, 142);
                        introTimer++;
                        if (introTimer > 10) {
                            unnamed.TextBox.reset(false);
                            introScene = 2;
                            introTimer = 1;
                            introTextIndex = 4;
                        }
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, 34);
                    graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    if (introTimer > 0) {
                        graphics.setColor(16777215);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        unnamed.TextBox.draw(graphics, introTexts[introTextIndex], 16777215, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                        if (unnamed.TextBox.isPageDone() && unnamed.Keys.isPressed(40) && !unnamed.TextBox.hasNextPage()) {
                            if (introTextIndex == 1) {
                                introTextIndex = 2;
                                unnamed.TextBox.reset(false);
                                return;
                            }
                            if (introTextIndex == 2) {
                                introTextIndex = 3;
                                unnamed.TextBox.reset(false);
                                return;
                            }
                            if (introTextIndex == 3) {
                                introAdvancing = true;
                                return;
                            }
                        }
                    }
                }
                break;
            case 2:
                if (introTimer >= 0) {
                    drawRegion(introImage3, 0, 34, 240, 144, 0, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, 34);
                    graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                    introTimer++;
                }
                // Text appears only after introTimer passes 20. Texts 4 to 7 page forward, and
                // text 8 leads to scene 3.
                if (introTimer > 20) {
                    graphics.setColor(16777215);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    unnamed.TextBox.draw(graphics, introTexts[introTextIndex], 16777215, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                    if (unnamed.TextBox.isPageDone() && unnamed.Keys.isPressed(40) && !unnamed.TextBox.hasNextPage()) {
                        if (introTextIndex != 4 && introTextIndex != 5 && introTextIndex != 6 && introTextIndex != 7) {
                            if (introTextIndex == 8) {
                                unnamed.TextBox.reset(false);
                                introScene = 3;
                                introAdvancing = false;
                                introTimer = 1;
                                introOffset = 0;
                                return;
                            }
                            break;
                        }
                        introTextIndex++;
                        unnamed.TextBox.reset(false);
                        return;
                    }
                }
                break;
            case 3:
                drawRegion(introImage4, 0, 34, 240, 144, introTimer, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, 34);
                graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                // The pan advances 2 px per frame and stops once the source x reaches 512 minus
                // the screen width. At 240 wide, that is 272, so the window's right edge ends at
                // 512.
                if (introTimer < 512 - screenWidth) {
                    introTimer += 2;
                } else {
                    introAdvancing = true;
                }
                if (introAdvancing) {
                    introOffset += 4;
                }
                drawRunner(0, 30 + introOffset, 118);
                drawRunner(1, 0 + introOffset, 112);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // The runners move 4 px per frame once the pan ends. The game starts only when
                // they have moved 144 px and the fade call returns true.
                if (introOffset >= 144 && unnamed.Fader.fade(graphics, true, 2)) {
                    mapIndex = 11;
                    startPoint[0] = 0;
                    startPoint[1] = 26;
                    startPoint[2] = 367;
                    timeLimit = 90000;
                    timeLeft = 90000;
                    gameState = 2;
                    return;
                }
                break;
            case 4:
                graphics.setColor(16777215);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                unnamed.TextBox.draw(graphics, introTexts[4], 16777215, 4, 20, screenWidth - 8, screenHeight - 120 - 20);
                if (unnamed.TextBox.isPageDone() && unnamed.Keys.isPressed(40) && !unnamed.TextBox.hasNextPage()) {
                    unnamed.TextBox.reset(false);
                    // The first picture is released here, and the state moves to 116.
                    gameState = 116;
                    introImage1 = null;
                    playSound(150);
                    fillScreen(0);
                }
                break;
            default:
                break;
        }
    }

    private void drawRunner(int runner, int x, int y) {
        switch (runner) {
            case 0:
                // The frame counter cycles 0..17, and dividing by 3 gives six poses. For example,
                // frame 17 uses pose 5 at source x 175.
                if (manRunFrame < 17) {
                    manRunFrame++;
                } else {
                    manRunFrame = 0;
                }
                drawRegion(manRunImage, x, y, 35, 49, manRunFrame / 3 * 35, 0);
                return;
            case 1:
                if (womanRunFrame < 17) {
                    womanRunFrame++;
                } else {
                    womanRunFrame = 0;
                }
                drawRegion(womanRunImage, x, y, 47, 55, manRunFrame / 3 * 47, 0);
                break;
            default:
                break;
        }
    }

    private void updateLevelSelect() {
        if (blinkCounter % 20 >= 10 && blinkCounter % 20 >= 15) {
            blinkCounter = 0;
        }
        blinkCounter++;
        for (int i = 0; i < levelNames.length; i++) {
            if (i == levelSelectIndex) {
                // Rows are 20 px apart from y 4. The current row is wrapped in "< >", and row 0
                // gets its own colour.
                drawText(new StringBuffer().append("< ").append(levelNames[i]).append(" >").toString(), -1, 4 + i * 20, 16366392, 0);
            } else if (i <= 0) {
                drawText(levelNames[i], -1, 4 + i * 20, 224141, 0);
            } else {
                drawText(levelNames[i], -1, 4 + i * 20, 6579813, 0);
            }
        }
        drawSoftKeys("\u786e\u5b9a", "\u8fd4\u56de");
        if (isKeyPressed(5140)) {
            if (--levelSelectIndex < 0) {
                levelSelectIndex = 0;
                return;
            }
        } else if (isKeyPressed(10560)) {
            if (++levelSelectIndex > 0) {
                levelSelectIndex = 0;
                return;
            }
        } else {
            if (isKeyPressed(49184)) {
                gameState = 2;
                // Entry 0 overrides the state set above with 10 and restarts the story. The other
                // entries keep state 2 and only pick map, stage and stage start.
                switch (levelSelectIndex) {
                    case 0:
                        storyStep = 0;
                        gameState = 10;
                        mapIndex = 0;
                        stageIndex = 0;
                        stageStart = 0;
                        return;
                    case 1:
                        mapIndex = 1;
                        stageIndex = 1;
                        stageStart = 14;
                        return;
                    case 2:
                        mapIndex = 4;
                        stageIndex = 2;
                        stageStart = 26;
                        return;
                    case 3:
                        mapIndex = 6;
                        stageIndex = 3;
                        stageStart = 40;
                        return;
                    case 4:
                        mapIndex = 7;
                        stageIndex = 4;
                        stageStart = 42;
                        return;
                    case 5:
                        mapIndex = 9;
                        stageIndex = 5;
                        stageStart = 48;
                        return;
                    case 6:
                        mapIndex = 10;
                        stageIndex = 6;
                        stageStart = 52;
                        return;
                    case 7:
                        mapIndex = 12;
                        stageIndex = 7;
                        stageStart = 56;
                        return;
                    case 8:
                        mapIndex = 14;
                        stageIndex = 8;
                        stageStart = 64;
                        break;
                    default:
                        break;
                }
                return;
            }
            if (isKeyPressed(65536)) {
                gameState = 5;
            }
        }
    }

    private void updateUpgradeMenu() {
        fillScreen(0);
        graphics.drawImage(null, 0, 0, 20);
        for (int i = 0; i < 10; i += 2) {
            // Each slideStep row holds five x,y pairs, so i walks 0, 2, …, 8 and i / 2 picks the
            // slot.
            graphics.setClip(slotPositions[slideStep][i], slotPositions[slideStep][i + 1], 45, 44);
            graphics.drawImage(null, slotPositions[slideStep][i], slotPositions[slideStep][i + 1], 20);
            if (slideDirection == 0) {
                graphics.setClip(slotPositions[slideStep][i] + 7, slotPositions[slideStep][i + 1] + 3, 34, 35);
                graphics.drawImage(null, slotPositions[slideStep][i] + 7 - 45 - slotOrder[i / 2] * 34, slotPositions[slideStep][i + 1] + 3 - (i == 0 ? 0 : 35), 20);
            } else {
                graphics.setClip(slotPositions[slideStep][i] + 7, slotPositions[slideStep][i + 1] + 3, 34, 35);
                graphics.drawImage(null, slotPositions[slideStep][i] + 7 - 45 - slotOrder[i / 2] * 34, slotPositions[slideStep][i + 1] + 3 - 35, 20);
            }
        }
        graphics.setClip(173, 93, 53, 19);
        switch (selectedUpgrade) {
            case 0:
                graphics.drawImage(null, 118, 23, 20);
                break;
            case 1:
                graphics.drawImage(null, 173, 4, 20);
                break;
            case 2:
                graphics.drawImage(null, 12, 23, 20);
                break;
            case 3:
                graphics.drawImage(null, 65, 23, 20);
                break;
            case 4:
                graphics.drawImage(null, 173, 23, 20);
                break;
            default:
                break;
        }
        drawNumber(upgradePoints, 145, 196);
        drawNumber(upgradeLevels[selectedUpgrade], 202, 152);
        // The cost row is indexed by the current level, so this is only read while the level is
        // below its maximum.
        if (upgradeLevels[selectedUpgrade] < maxUpgradeLevels[selectedUpgrade]) {
            graphics.setClip(101, 276, 40, 20);
            graphics.drawImage(null, 101, 226, 20);
            drawNumber(upgradeCosts[selectedUpgrade][upgradeLevels[selectedUpgrade]] - investedPoints[selectedUpgrade], 120, 302);
        }
        drawSoftKeys(null, "\u5b8c\u6210");
        // advance the slide animation of the item ring
        if (delayElapsed(6)) {
            // Selection wraps within 0..4 both ways. This matches the five slots and the
            // five-entry rotate.
            if (slideDirection == 1) {
                if (slideStep > 0) {
                    slideStep--;
                } else {
                    slideDirection = 0;
                    selectedUpgrade--;
                    if (selectedUpgrade < 0) {
                        selectedUpgrade = 4;
                    }
                }
            } else if (slideDirection == 2) {
                if (slideStep < 2) {
                    slideStep++;
                } else {
                    slideStep = 0;
                    slideDirection = 0;
                    selectedUpgrade++;
                    if (selectedUpgrade > 4) {
                        selectedUpgrade = 0;
                    }
                    rotate(slotOrder, false);
                }
            }
        }
        // Left rotates the ring at once and animates slideStep 2, 1, 0 before moving the selection
        // down. Right animates 1 to 2 and rotates only at the end. New slides are taken only when
        // none is running.
        if (isKeyPressed(1028) && slideDirection == 0) {
            rotate(slotOrder, true);
            slideStep = 2;
            slideDirection = 1;
        } else if (isKeyPressed(2304) && slideDirection == 0) {
            slideStep = 1;
            slideDirection = 2;
        } else if ((heldKeys & 0x4020) != 0 && slideDirection == 0 && upgradeLevels[selectedUpgrade] < maxUpgradeLevels[selectedUpgrade]) {
            // holding the key longer spends points in steps of 10
            if (holdFrames > 6 && upgradeCosts[selectedUpgrade][upgradeLevels[selectedUpgrade]] - investedPoints[selectedUpgrade] >= 10) {
                if (upgradePoints >= 10) {
                    investedPoints[selectedUpgrade] += 10;
                    upgradePoints -= 10;
                }
            } else {
                holdFrames++;
                if (upgradePoints > 0) {
                    investedPoints[selectedUpgrade]++;
                    upgradePoints--;
                }
            }
            // A level is bought once the invested points reach its cost. Both spending paths stop
            // at the exact cost, so the subtraction leaves zero for the next level.
            if (investedPoints[selectedUpgrade] >= upgradeCosts[selectedUpgrade][upgradeLevels[selectedUpgrade]]) {
                investedPoints[selectedUpgrade] -= upgradeCosts[selectedUpgrade][upgradeLevels[selectedUpgrade]];
                upgradeLevels[selectedUpgrade]++;
            }
        } else if ((heldKeys & 0x4020) == 0) {
            holdFrames = 0;
        }
        if (isKeyPressed(65536)) {
            saveRecords();
            gameState = 2;
        }
    }

    private static boolean isKeyPressed(int mask) {
        // Any bit of the mask matches, so a mask with several bits accepts any of those keys.
        if ((pressedKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    private static boolean isKeyHeld(int mask) {
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    /** Rotates the five entries one step left when {@code left} is set, else one step right. */
    private static void rotate(int[] values, boolean left) {
        // Only indexes 0..4 are touched, so the array needs at least five entries. For example,
        // {0,1,2,3,4} rotated left becomes {1,2,3,4,0}.
        if (left) {
            int first = values[0];
            for (int k = 0; k < 4; k++) {
                values[k] = values[k + 1];
            }
            values[4] = first;
            return;
        }
        int last = values[4];
        for (int k = 4; k > 0; k--) {
            values[k] = values[k - 1];
        }
        values[0] = last;
    }

    private static void drawNumber(int value, int centerX, int y) {
        if (value > 9999) {
            value = 9999;
        }
        // The strip is drawn 86 px above the target, so its row at 86 lands on y.
        int sourceY = y - 86;
        int[] digits;
        (digits = new int[4])[3] = value / 1000;
        digits[2] = value / 100 % 10;
        digits[1] = value / 10 % 10;
        digits[0] = value % 10;
        int count;
        // At least two digits are always drawn. For example, 7 gives digits {7,0,0,0}, the count
        // stops at 2, and "07" appears, starting 9 px left of centerX.
        for (count = 4; count > 2 && digits[count - 1] <= 0; count--) {}
        int left;
        int drawX = left = centerX - count * 9 / 2;
        for (int k = 0; k < count; k++) {
            graphics.setClip(left + k * 9, y, 9, 13);
            // Shifting the strip by the digit times 9 puts that digit's column inside the 9-px
            // clip of slot k.
            graphics.drawImage(null, drawX + (k - digits[count - 1 - k]) * 9, sourceY, 0);
        }
    }

    private boolean delayElapsed(int frames) {
        // One counter is shared by every caller. With 6 it returns true on every sixth call and
        // then starts over.
        delayCounter++;
        if (delayCounter >= frames) {
            delayCounter = 0;
            return true;
        }
        return false;
    }

    private static void drawMenuLines(int x, int centerY) {
        int y = centerY - menuLines.length * fontHeight / 2;
        int index = 0;
        // Lines start one font height below the computed top, lifted by 13 px. drawMenuHighlight
        // repeats this sum, so both must change together.
        int line = 1;
        y -= 13;
        for (; index < menuLines.length; index++) {
            String s = menuLines[index];
            if (index == 2) {
                s = new StringBuffer().append(menuLines[index]).append(soundLabel).toString();
            }
            drawOutlinedText(s, x, y + line * fontHeight, 0, 16777215, 17);
            line++;
        }
    }

    private static void drawMenuHighlight(int centerY) {
        if (menuShown <= 0) {
            return;
        }
        int y = centerY - menuLines.length * fontHeight / 2 - 13;
        // The highlight moves 10 px down unless the low 16 bits of the first entry's flags equal
        // 39.
        if ((entryFlags[0] & 0xffff) != 39) {
            y += 10;
        }
        // The highlighted line is the last entry minus one for each entry flagged with 0x20000.
        int selected = entryCount - 1;
        for (int k = 0; k < entryCount; k++) {
            if ((entryFlags[k] & 0x20000) != 0) {
                selected--;
            }
        }
        String s = menuLines[selected];
        if (selected == 2) {
            s = new StringBuffer().append(menuLines[selected]).append(soundLabel).toString();
        }
        drawOutlinedText(s, -1, y + selected * fontHeight + fontHeight, 0, 6461906, 20);
    }

    public static void updateUnlockState() {
        // The first call moves the state from 0 to 1. Being on map 17 sets 2. Nothing here returns
        // it to 0.
        if (unlockState == 0) {
            unlockState = 1;
        }
        if (mapIndex == 17) {
            unlockState = 2;
        }
    }

    private static void incrementTick() {
        tickCount++;
    }

    private void drawDecor(int map, int viewLeft) {
        decorFrame++;
        if (decorFrame > 30) {
            decorFrame = 0;
        }
        switch (map) {
            case 7:
                for (int k = 0; k < 3; k++) {
                    // A decoration is drawn while its x lies after viewLeft - 100 and before the
                    // right screen edge. This keeps 91-px-wide sprites that are partly on screen
                    // visible.
                    if (viewLeft + screenWidth > decorPositions[k << 1] && decorPositions[k << 1] > viewLeft - 100) {
                        int decorX = decorPositions[k << 1];
                        int decorY = decorPositions[(k << 1) + 1];
                        // The frame counter runs 0..30, and /3 % 3 picks one of three 91-px
                        // columns. For example, frame 30 gives column 1.
                        drawRegion(null, decorX - World.cameraX, decorY - World.cameraY, 91, 160, decorFrame / 3 % 3 * 91, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void drawHint() {
        if (!showHint) {
            return;
        }
        // The icon alternates every three frames between two spots 3 px apart, so it bobs.
        if (hintFrame % 6 < 3) {
            graphics.setClip(12, 272, 25, 27);
            graphics.drawImage(null, 12, 257, 20);
            drawHintIcon(17, 275, hintIcon);
        } else {
            graphics.setClip(12, 275, 25, 27);
            graphics.drawImage(null, -13, 260, 20);
            drawHintIcon(17, 278, hintIcon);
        }
        hintFrame++;
    }

    private static void drawHintIcon(int x, int y, int icon) {
        graphics.setClip(17, y, 15, 15);
        // The icon strip is 15 px per icon, so the icon number picks its column.
        graphics.drawImage(null, 17 - icon * 15, y, 20);
    }

    /** Draws a number from a digit strip; align 1 right-aligns at x, align 2 centres on x. */
    private static void drawDigits(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align) {
        // Values outside 0..99999999 are drawn as 0, since only eight digits fit.
        if (value > 99999999 || value < 0) {
            value = 0;
        }
        int[] digits;
        (digits = new int[8])[7] = value / 10000000 % 10;
        digits[6] = value / 1000000 % 10;
        digits[5] = value / 100000 % 10;
        digits[4] = value / 10000 % 10;
        digits[3] = value / 1000 % 10;
        digits[2] = value / 100 % 10;
        digits[1] = value / 10 % 10;
        digits[0] = value % 10;
        int count;
        // At least one digit is drawn, so 0 shows as "0". For example, 305 with 10-px digits and
        // align 2 gives count 3 and moves x left by 15.
        for (count = 8; count > 1 && digits[count - 1] <= 0; count--) {}
        if (align == 1) {
            x -= count * digitWidth;
        } else if (align == 2) {
            x -= count * digitWidth / align;
        }
        int startX = x;
        for (int k = 0; k < count; k++) {
            graphics.setClip(x + k * digitWidth, y, digitWidth, digitHeight);
            graphics.drawImage(image, startX + (k - digits[count - 1 - k]) * digitWidth, y, 20);
        }
        // The full-screen clip is restored so later drawing is not cut to the last digit cell.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /** Draws all eight digits of a number, right to left from x, with 7-pixel digits. */
    private static void drawPaddedDigits(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align) {
        // Same range rule as drawDigits: anything outside eight digits shows as all zeros.
        if (value > 99999999 || value < 0) {
            value = 0;
        }
        int[] digits;
        (digits = new int[8])[7] = value / 10000000 % 10;
        digits[6] = value / 1000000 % 10;
        digits[5] = value / 100000 % 10;
        digits[4] = value / 10000 % 10;
        digits[3] = value / 1000 % 10;
        digits[2] = value / 100 % 10;
        digits[1] = value / 10 % 10;
        digits[0] = value % 10;
        // Every position is drawn, with leading zeros: 42 becomes "00000042", ones digit at x and
        // higher digits to its left.
        for (int k = 7; k >= 0; k--) {
            graphics.setClip(x - k * 7, y, 7, 7);
            graphics.drawImage(image, x - k * 7 - digits[k] * 7, y, 20);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void addComboHit(int score) {
        comboActive = true;
        comboTimer = 1;
        // Hits worth more than 50 are also counted as big hits. Each hit restarts the combo timer
        // at 1.
        if (score > 50) {
            bigHitCount++;
        }
        comboScore += score;
    }

    private static void updateCombo() {
        // The timer triples on every call (1, 3, 9, … 177147, 531441), so it passes 200000 on the
        // twelfth call after the last hit. At that point the combo is counted and its score and
        // timer restart.
        if ((comboTimer *= 3) > 200000) {
            comboActive = false;
            comboScore = 0;
            if (!comboActive) {
                comboCount++;
                comboActive = true;
                comboScore = 0;
                comboTimer = 1;
            }
        }
    }
}
