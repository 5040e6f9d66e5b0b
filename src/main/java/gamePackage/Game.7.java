package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;

// Game canvas. Among other things it draws the level select, main menu, records,
// magic and fragment panels, and handles menu key input.
public final class Game extends Canvas implements Runnable {
    public static boolean hasSave;
    private static int itemCount2 = 1;
    private static Level keys;
    public static Graphics graphics;
    private static int keyState;
    public static int keyPressed;
    private static boolean loaded = false;
    private static boolean initialized = false;
    private static int[] tempInts;
    private static int[] buttonStates = new int[2];
    private static Image backgroundImage2;
    public static Image bgImage2;
    public static Image panelImage;
    public static Image frameImage;
    public static Image buttonImage;
    public static Image cachedImage;
    private static Image attackImage;
    private static int frameTick;
    private static boolean hasSave2;
    /**
     * Best time in seconds for each of the five levels.
     */
    private static int[] bestTimes;
    public static byte[] fragmentsOwned;
    private byte[] enabledFlags;
    public static int countdown;
    /**
     * Entries 1..4 form two current/maximum pairs.
     */
    public static int[] barValues;
    private static Image hudBarImage;
    private static Image digitImage;
    private static boolean confirmLocked;
    private int cursorX;
    private int cursorY;
    private int cursorZ;
    private boolean attackActive;
    private int currentLevel;
    private static int[] levelScores;
    private String[] characterTexts;
    private int scrollX;
    private boolean[] scrolling;
    private int scrollSpeed;
    private int scrollLeft;
    private int scrollEnd;
    public static int gameState;
    private static Image rightHeadImage;
    private static Image leftHeadImage;
    private static Image backImage;
    private static Image menuImage;
    private static Image backBlueImage;
    private static Image magicImage;
    private static Image magicChooseImage;
    private static Image fragmentImage;
    private static Image fragmentTextImage;
    private static Image fragmentTextOffImage;
    private static Image recordTimeImage;
    private static Image menuTextImage;
    private static Image menuTextYesImage;
    private static Image menuChooseImage;
    private static int menuCursor;
    private static Image recordImage;
    private static Image bossImage;
    private static Image levelTextImage;
    private static Image levelMapImage;
    private static Image otherImage;
    private static Image[] iconImages;
    private static Image arrowImage;
    private static Image scoreImage1;
    private static Image medalImage;
    private static Image scoreImage3;
    private int animFrame3;
    /**
     * This is also the main menu cursor (0..3), and resetLevelData reads it to choose between
     * refill and full reset.
     */
    private static byte animFrame4;
    private int boxWidth;
    private int boxHeight;
    private static int lastFragment;
    private static int bossTimer;
    private static boolean fragmentFound;
    private static int bonusCounter;
    private static int bigHits;
    private static int elapsedTicks;
    private static int bossOffsetY;
    private Image difficultyImage;
    private static int levelTick;
    private static int bossDelay;
    private static int gameSpeed;
    private int cursorOffset;
    private byte lastInput;
    private int blinkFrame;
    private int buttonAX;
    private int buttonBX;
    private int buttonCX;
    private int buttonYA;
    private int buttonYB;
    static int screenWidth;
    static int screenHeight;
    static boolean exitRequested;

    /**
     * cursorZ picks a frame from a horizontal strip: the clip width is the frame width and the
     * image is shifted left by the frame's offset in the strip. The effect ends after frame 2 has
     * been drawn, and the clip is left at the frame rectangle.
     */
    private void drawAttackEffect() {
        if (attackActive) {
            try {
                if (attackImage == null) {
                    attackImage = Image.createImage("/attackpro.png");
                }
            } catch (Exception e) {
            }
            switch (cursorZ) {
                case 0:
                    graphics.setClip(cursorX - Level.cameraX, cursorY - Level.cameraY, 71, 61);
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    graphics.drawImage(attackImage, cursorX - Level.cameraX, cursorY - Level.cameraY, 20);
                    break;
                case 1:
                    graphics.setClip(cursorX - Level.cameraX, cursorY - Level.cameraY, 44, 61);
                    graphics.drawImage(attackImage, cursorX - Level.cameraX - 71, cursorY - Level.cameraY, 20);
                    break;
                case 2:
                    graphics.setClip(cursorX - Level.cameraX, cursorY - Level.cameraY, 51, 61);
                    graphics.drawImage(attackImage, cursorX - Level.cameraX - 115, cursorY - Level.cameraY, 20);
                    break;
                case 3:
                    graphics.setClip(cursorX - Level.cameraX, cursorY - Level.cameraY, 59, 61);
                    graphics.drawImage(attackImage, cursorX - Level.cameraX - 168, cursorY - Level.cameraY, 20);
                    break;
            }
            ++cursorZ;
            if (cursorZ > 2) {
                attackActive = false;
            }
        }
    }

    public static void fillScreen(int color) {
        // The clip is reset first so an earlier clip cannot limit the fill.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private static final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    private void drawLevelSelect() {
        fillScreen(2368548);
        drawImageClipped(backImage, 0, 20, 240, 280, 0, 0);
        drawPanel(27, screenHeight - 145, screenWidth - 55, 105);
        drawImageClipped(otherImage, 32, 53, 171, 103, 0 * 171, 0 * 103);
        drawImageClipped(otherImage, 32, 31, 81, 22, 86, 127);
        drawImageClipped(bossImage, 30, screenHeight - 135, 65, 81, (currentLevel - 1) * 65, 0);
        // The icons are confined to the level window, and the clip is restored to the full screen
        // before the HUD is drawn.
        graphics.setClip(35, 55, 166, screenHeight);
        for (int index = 0; index < 5; ++index) {
            // Icons sit 128 px apart, so at rest the current level's icon lands at x 66.
            graphics.drawImage(iconImages[index], 66 - scrollX + (index << 7), 69, 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawDigits(digitImage, levelScores[currentLevel - 1], screenWidth - 60 + bossOffsetY, 42, 7, 7, 8);
        // This is (currentLevel - 1) * 16, the row of the level title inside the text strip.
        drawImageClipped(levelTextImage, 43, 34, 60, 16, 0, currentLevel - 1 << 4);
        Dialog.drawText(graphics, characterTexts[currentLevel - 1], 103, screenHeight - 126, screenWidth - 130, 80);
        if (scrolling[0]) {
            if (scrollEnd != 3) {
                ++scrollEnd;
            }
            scrollX += scrollSpeed;
            ++scrollSpeed;
            // The shift binds looser than the minus, so the target is (currentLevel - 1) * 128,
            // which matches the 128 px icon spacing. Speed grows by 1 each frame, so after n
            // frames the view has moved n(n+1)/2 px; 15 frames give 120 px and the 16th overshoots
            // to 136, which is clamped to the target.
            if (scrollX >= currentLevel - 1 << 7) {
                scrollX = currentLevel - 1 << 7;
                scrolling[0] = false;
            }
        } else if (scrolling[1]) {
            if (scrollLeft != 3) {
                ++scrollLeft;
            }
            scrollX -= scrollSpeed;
            ++scrollSpeed;
            if (scrollX <= currentLevel - 1 << 7) {
                scrollX = currentLevel - 1 << 7;
                scrolling[1] = false;
            }
        } else {
            // The map and fragment markers are drawn only once scrolling has stopped. Fragments
            // 0-2 belong to level 1, 3-5 to level 2, 6-7 to level 3 and 8 to level 4.
            drawImageClipped(levelMapImage, 54, 58, 132, 91, 0 * 132, (currentLevel - 1) * 91);
            if (currentLevel == 1) {
                if (fragmentsOwned[0] == 1) {
                    drawLevelIcon(0, 60, 129);
                }
                if (fragmentsOwned[1] == 1) {
                    drawLevelIcon(1, 73, 129);
                }
                if (fragmentsOwned[2] == 1) {
                    drawLevelIcon(2, 87, 129);
                }
            } else if (currentLevel == 2) {
                if (fragmentsOwned[3] == 1) {
                    drawLevelIcon(3, 62, 129);
                }
                if (fragmentsOwned[4] == 1) {
                    drawLevelIcon(4, 75, 128);
                }
                if (fragmentsOwned[5] == 1) {
                    drawLevelIcon(5, 89, 128);
                }
            } else if (currentLevel == 3) {
                if (fragmentsOwned[6] == 1) {
                    drawLevelIcon(6, 65, 129);
                }
                if (fragmentsOwned[7] == 1) {
                    drawLevelIcon(7, 82, 129);
                }
            } else if (currentLevel == 4 && fragmentsOwned[8] == 1) {
                drawLevelIcon(8, 73, 129);
            }
        }
        drawImageClipped(hudBarImage, 0, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hudBarImage, screenWidth - 51, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hudBarImage, 10, screenHeight - 19, 28, 19, 0 * 28, 0 * 0);
        drawImageClipped(hudBarImage, screenWidth - 51 + 10, screenHeight - 19, 27, 19, 28, 0);
        // scrollLeft and scrollEnd are set to -3 on a press and count up to 3, so the absolute
        // value runs 3, 2, 1, 0, 1, 2, 3 and the arrow bounces in and back out.
        drawImageClipped(otherImage, 45 - Math.abs(scrollLeft), 93, 13, 21, 1, 104);
        drawImageClipped(otherImage, 182 + Math.abs(scrollEnd), 93, 13, 21, 14, 104);
        // Stepping left is refused while a rightward scroll runs, but a left press during a
        // leftward scroll retargets one level further and restarts the speed at 1. Levels stay
        // within 1..5.
        if (isKeyPressed(4112) && !scrolling[0] && currentLevel > 1) {
            Dialog.playSelectSound();
            scrollLeft = -3;
            --currentLevel;
            scrolling[1] = true;
            scrollSpeed = 1;
        }
        if (isKeyPressed(8256) && !scrolling[1] && currentLevel < 5) {
            Dialog.playSelectSound();
            scrollEnd = -3;
            scrollSpeed = 1;
            ++currentLevel;
            scrolling[0] = true;
        }
        if ((keyPressed & 32768 * 2) != 0) {
            gameState = 5;
            lastInput = 0;
            blinkFrame = 0;
            buttonAX = 0;
            buttonBX = 0;
            itemCount2 = 1;
            buttonCX = 0;
            cursorOffset = -20;
            // With cursorOffset -20 these come to screenHeight - 58 and screenHeight - 154; for
            // height 320 that is 262 and 166.
            buttonYA = screenHeight - 57 + 16 + cursorOffset + 3;
            buttonYB = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
        }
        if (isKeyPressed(49184)) {
            gameState = 404;
            // Entering state 404 resets bars and timers for the chosen level. The difficulty image
            // is loaded once, and a failed load leaves it null.
            resetLevelData();
            try {
                if (difficultyImage == null) {
                    difficultyImage = Image.createImage("/nanduxuanze.png");
                }
            } catch (Exception e) {
            }
        }
    }

    private static void drawLevelIcon(int index, int x, int y) {
        // Icon source x is 50 + index * 13, so fragment 3 reads from x 89.
        drawImageClipped(otherImage, x, y, 13, 14, 50 + index * 13, 111);
    }

    /**
     * With animFrame4 == 1 both bars are refilled to their existing maximum and bossDelay and
     * countdown are kept. Any other value resets both bars to 100/100 along with those two values.
     */
    private static void resetLevelData() {
        if (animFrame4 != 1) {
            barValues[1] = 100;
            barValues[2] = 100;
            barValues[3] = 100;
            barValues[4] = 100;
            bossDelay = 0;
            countdown = 10;
        } else {
            barValues[1] = barValues[2];
            barValues[3] = barValues[4];
        }
        levelTick = 0;
        bossTimer = 0;
        bonusCounter = 0;
        bigHits = 0;
        elapsedTicks = 0;
        gameSpeed = 1;
    }

    /**
     * Each image is loaded only while null, so repeated calls fetch only what releaseImages2
     * dropped. The single try means one failed load leaves every later image in the list null.
     */
    private static void loadImages2() {
        try {
            if (scoreImage1 == null) {
                scoreImage1 = Image.createImage("/zongfen01.png");
            }
            if (medalImage == null) {
                medalImage = Image.createImage("/zongfen02.png");
            }
            if (scoreImage3 == null) {
                scoreImage3 = Image.createImage("/zongfen03.png");
            }
            if (arrowImage == null) {
                arrowImage = Image.createImage("/baifenhao.png");
            }
            if (bossImage == null) {
                bossImage = Image.createImage("/xuanguan-Boss.png");
            }
            if (levelTextImage == null) {
                levelTextImage = Image.createImage("/xuanguan-text.png");
            }
            for (int index = 0; index < 5; ++index) {
                if (iconImages[index] == null) {
                    iconImages[index] = Image.createImage(new StringBuffer().append("/guan").append('0').append(index).append(".png").toString());
                }
            }
            if (levelMapImage == null) {
                levelMapImage = Image.createImage("/xuanguan-guanka.png");
            }
            if (otherImage == null) {
                otherImage = Image.createImage("/xuanguan-other.png");
            }
            if (rightHeadImage == null) {
                rightHeadImage = Image.createImage("/UI/ui_Righthead.png");
            }
            if (leftHeadImage == null) {
                leftHeadImage = Image.createImage("/UI/ui_Lefthead.png");
            }
            if (backImage == null) {
                backImage = Image.createImage("/UI/ui_back.png");
            }
            if (menuImage == null) {
                menuImage = Image.createImage("/UI/ui_menu.png");
            }
            if (backBlueImage == null) {
                backBlueImage = Image.createImage("/UI/ui_back_blue.png");
            }
            if (magicImage == null) {
                magicImage = Image.createImage("/UI/ui_magic.png");
            }
            if (magicChooseImage == null) {
                magicChooseImage = Image.createImage("/UI/ui_magic_choose.png");
            }
            if (fragmentImage == null) {
                fragmentImage = Image.createImage("/UI/ui_suipian.png");
            }
            if (fragmentTextOffImage == null) {
                fragmentTextOffImage = Image.createImage("/UI/ui_suipianwen_no.png");
            }
            if (fragmentTextImage == null) {
                fragmentTextImage = Image.createImage("/UI/ui_suipianwen.png");
            }
            if (recordImage == null) {
                recordImage = Image.createImage("/UI/ui_jilu.png");
            }
            if (recordTimeImage == null) {
                recordTimeImage = Image.createImage("/UI/ui_jilu_time.png");
            }
            if (menuTextYesImage == null) {
                menuTextYesImage = Image.createImage("/UI/ui_menu_wen_yes.png");
            }
            if (menuTextImage == null) {
                menuTextImage = Image.createImage("/UI/ui_menu_wen.png");
            }
            if (menuChooseImage == null) {
                menuChooseImage = Image.createImage("/UI/ui_menu_choose.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only this subset is dropped. backBlueImage, menuImage, fragmentImage, otherImage and the
     * level select images stay cached, so drawPanel and unlockFragment can still use them.
     */
    private static void releaseImages2() {
        menuChooseImage = null;
        menuTextImage = null;
        menuTextYesImage = null;
        recordTimeImage = null;
        rightHeadImage = null;
        leftHeadImage = null;
        backImage = null;
        magicChooseImage = null;
        magicImage = null;
        fragmentTextOffImage = null;
    }

    private void updateMainMenu() {
        // State 7 is the state that item 0 switches to after releasing the menu images, so nothing
        // may be drawn from them here.
        if (gameState == 7) {
            return;
        }
        drawPanel(17, 41, screenWidth - 37, screenHeight - 79);
        for (int index = 0; index < 4; ++index) {
            drawImageClipped(menuTextImage, screenWidth / 2 - 45, 70 + index * 27, 92, 23, 0 * 92,
                    index * menuTextYesImage.getHeight() / 4);
        }
        if (isKeyPressed(1028) && animFrame4 > 0) {
            --animFrame4;
        }
        if (isKeyPressed(2304) && animFrame4 < 3) {
            ++animFrame4;
        }
        if (isKeyPressed(49184)) {
            switch (animFrame4) {
                case 0:
                    releaseImages2();
                    gameState = 7;
                    confirmLocked = false;
                    keyState = 0;
                    // The "s" track resumes looping only when hasSave2 is set; otherwise music
                    // stops.
                    if (!hasSave2) {
                        stopTrack();
                        break;
                    } else {
                        playTrack("s", true, 1);
                        break;
                    }
                case 1:
                    gameState = 294;
                    break;
                case 2:
                    // The current gameState is stored in animFrame3 before the state changes.
                    animFrame3 = gameState;
                    setNextState(3);
                    Dialog.setDialogShown(false);
                    break;
                case 3:
                    animFrame3 = gameState;
                    setNextState(4);
                    Dialog.setDialogShown(false);
                    break;
                case 97:
                    gameState = 0;
                    break;
                case 98:
                    gameState = 301;
                    Dialog.setDialogShown(false);
                    loadImages2();
                    stopTrack();
                    if (hasSave2) {
                        playTrack("s", true, 1);
                    }
                    Dialog.setDialogShown(false);
                    break;
                case 99:
                    exitRequested = true;
                    releaseImages2();
                    gameState = 7;
                    confirmLocked = false;
                    keyState = 0;
                    resetLevelData();
                    break;
            }
        } else {
            drawImageClipped(menuTextYesImage, screenWidth / 2 - 45, 70 + animFrame4 * 27, 92, 23, 0 * 92,
                    animFrame4 * menuTextYesImage.getHeight() / 4);
            if (animFrame4 >= 0) {
                int leftOffset = 50;
                int rightOffset = 37;
                // Items 1 and 3 have wider labels, so their markers sit 10 px further out.
                if (animFrame4 == 1 || animFrame4 == 3) {
                    leftOffset = 60;
                    rightOffset = 47;
                }
                drawImageClipped(menuChooseImage, screenWidth / 2 - leftOffset, 74 + animFrame4 * 27, 15, 16, 0 * 15, 0 * 16);
                drawImageClipped(menuChooseImage, screenWidth / 2 + rightOffset, 74 + animFrame4 * 27, 15, 16, 0 * 15, 0 * 16);
            }
        }
    }

    private void drawRecords() {
        drawPanel(17, 41, screenWidth - 37, screenHeight - 79);
        drawImageClipped(fragmentImage, screenWidth / 2 - 65, 50, 130, 17, 0 * 130, 17);
        for (int index = 0; index < 5; ++index) {
            drawImageClipped(recordImage, 35, 85 + index * 36, 110, 24, 0 * 110, 0 * 24);
            drawImageClipped(recordTimeImage, 155, 85 + index * 36, 61, 21, 0 * 61, 0 * 21);
            drawImageClipped(recordImage, 82, 85 + index * 36, 18, 24, index * 18, 24);
            // best time as minutes, separator, then two digits of seconds
            drawScore(digitImage, bestTimes[index] / 60, screenWidth - 61, 91 + index * 36, 7, 7, 1);
            drawImageClipped(digitImage, screenWidth - 58, 91 + index * 36, 7, 7, 10 * 7, 0 * 7);
            // 125 seconds shows as 2, separator, 0, 5 because 125 % 60 = 5.
            drawScore(digitImage, bestTimes[index] % 60 / 10, screenWidth - 48, 91 + index * 36, 7, 7, 0 * 7);
            drawScore(digitImage, bestTimes[index] % 60 % 10, screenWidth - 41, 91 + index * 36, 7, 7, 0 * 7);
        }
    }

    private void drawMagicPanel() {
        for (int row = 0; row < 2; ++row) {
            for (int col = 0; col < 3; ++col) {
                // The column step is (screenWidth + 35) / 4 + 5; at width 240 that is 73 px.
                drawImageClipped(magicImage, 35 + col * ((screenWidth + 35) / 4 + 5), 55 + row * 50, 28, 30, 0 * 28, 0 * 30);
                drawImageClipped(magicChooseImage, 25 + col * ((screenWidth + 35) / 4 + 5), 85 + row * 50, 48, 18, 0 * 48, 17);
                drawImageClipped(magicImage, 27 + col * ((screenWidth + 35) / 4 + 5), 87 + row * 50, 46, 13, col * 47, 31 + row * 13);
                // enabledFlags holds six entries indexed row * 3 + col; 1 marks an enabled slot.
                if (enabledFlags[row * 3 + col] == 1) {
                    drawImageClipped(magicImage, 39 + col * ((screenWidth + 35) / 4 + 5), 60 + row * 50, 20, 20, 30 + (row * 3 + col) * 21, 10);
                }
            }
        }
        for (int row = 0; row < 2; ++row) {
            for (int col = 0; col < 2; ++col) {
                // This piece sits right after each of the first two slots in a row (35 + 28 = 63).
                drawImageClipped(magicImage, 63 + col * ((screenWidth + 35) / 4 + 5), 65 + row * 50, 45, 9, 30, 1);
            }
        }
        drawPanel(27, 160, screenWidth - 59, 125);
        drawImageClipped(magicChooseImage, 82, 166, 68, 17, 0 * 68, 0 * 17);
    }

    private void drawFragmentPanel() {
        // releaseImages2 nulls this image, so a null here means the menu images have been dropped
        // and nothing is drawn.
        if (fragmentTextOffImage == null) {
            return;
        }
        drawImageClipped(menuImage, 25, 50, 58, 56, 92, 24);
        drawImageClipped(menuImage, screenWidth - 126, 35, 90, 20, 0 * 90, 43);
        drawImageClipped(menuImage, screenWidth - 120, 65, 79, 12, 0 * 79, 0 * 12);
        // barValues[1]/[2] and [3]/[4] are current/maximum pairs scaled to a 75 px bar; 40 of 100
        // gives 30 px. The maximum entries must be nonzero.
        drawImageClipped(menuImage, screenWidth - 118, 67, barValues[1] * 75 / barValues[2], 8, 0 * 83, 26);
        drawImageClipped(menuImage, screenWidth - 120, 85, 79, 12, 0 * 79, 13);
        drawImageClipped(menuImage, screenWidth - 118, 87, barValues[3] * 75 / barValues[4], 8, 0 * 83, 35);
        if (isKeyPressed(1028)) {
            ++boxWidth;
        }
        if (isKeyPressed(2304)) {
            ++boxHeight;
        }
        drawPanel(27, 160, screenWidth - 59, 125);
        drawImageClipped(fragmentImage, screenWidth / 2 - 65, 135, 130, 17, 0 * 130, 0 * 17);
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                // fragmentsOwned is indexed 0..8 here and needs at least nine entries; 1 marks an
                // owned fragment.
                if (fragmentsOwned[row * 3 + col] == 1) {
                    drawImageClipped(fragmentTextImage, 50 + col * 52, 170 + row * 38, 34, 34, col * 34, row * 34);
                } else {
                    drawImageClipped(fragmentTextOffImage, 50 + col * 52, 170 + row * 38, 33, 33, 0 * 33, 0 * 33);
                }
            }
        }
    }

    /**
     * The fragment index must be 0..8. Images are loaded here, so this works even before
     * loadImages2 has run. The record is saved after the flag is set.
     */
    public static void unlockFragment(int fragment) {
        fragmentsOwned[fragment] = 1;
        lastFragment = fragment;
        fragmentFound = true;
        try {
            if (fragmentTextImage == null) {
                fragmentTextImage = Image.createImage("/UI/ui_suipianwen.png");
            }
            if (backBlueImage == null) {
                backBlueImage = Image.createImage("/UI/ui_back_blue.png");
            }
        } catch (Exception e) {
        }
        saveRecord();
    }

    // Tiles a framed panel out of pieces of the blue back image.
    private static void drawPanel(int x, int y, int width, int height) {
        int columns = (width - 12) / 30;
        int rows = (height - 12) / 30;
        int innerColumns = (width - 6) / 25;
        int innerRows = (height - 6) / 25;
        for (int k = 0; k < columns; ++k) {
            drawImageClipped(backBlueImage, x + k * 30 + 6, y, 30, 3, 27, 0);
            drawImageClipped(backBlueImage, x + k * 30 + 6, y + height - 3, 30, 3, 27, 3);
        }
        for (int k = 0; k < innerColumns; ++k) {
            for (int m = 0; m < innerRows; ++m) {
                drawImageClipped(backBlueImage, x + k * 25 + 3, y + m * 25 + 3, 25, 25, 33, 6);
            }
        }
        for (int k = 0; k < innerColumns; ++k) {
            drawImageClipped(backBlueImage, x + k * 25 + 3, y + height - 25 - 3, 25, 25, 33, 6);
        }
        for (int k = 0; k < innerRows; ++k) {
            drawImageClipped(backBlueImage, x + width - 24 - 3, y + k * 25 + 4, 25, 25, 33, 6);
        }
        for (int k = 0; k < rows; ++k) {
            drawImageClipped(backBlueImage, x, y + k * 30 + 6, 3, 30, 27, 6);
            drawImageClipped(backBlueImage, x + width - 3, y + k * 30 + 6, 3, 30, 30, 6);
        }
        drawImageClipped(backBlueImage, x + width - 3, y + height - 36, 3, 30, 30, 6);
        drawImageClipped(backBlueImage, x, y + height - 36, 3, 30, 27, 6);
        drawImageClipped(backBlueImage, x + width - 36, y, 30, 3, 27, 0);
        drawImageClipped(backBlueImage, x + width - 36, y + height - 3, 30, 3, 27, 3);
        drawImageClipped(backBlueImage, x, y, 26, 26, 0, 0);
        drawImageClipped(backBlueImage, x + width - 26, y, 26, 26, 58, 0);
        drawImageClipped(backBlueImage, x, y + height - 26, 26, 26, 0, 27);
        drawImageClipped(backBlueImage, x + width - 26, y + height - 26, 26, 26, 58, 27);
    }

    /**
     * Only menu positions 0 and 3 can be reached: moving right from 0 lands on 1 and is forced to
     * 3, and moving left from 3 lands on 2 and is forced to 0. Both keys therefore toggle between
     * 0 and 3, and each press also resets animFrame4 to 0.
     */
    private void handleMenuKeys() {
        if (isKeyPressed(8256)) {
            if (menuCursor < 3) {
                ++menuCursor;
            } else {
                menuCursor = 0;
            }
            animFrame4 = 0;
            if (menuCursor == 1) {
                menuCursor = 3;
            }
        }
        if (isKeyPressed(4112)) {
            if (menuCursor > 0) {
                --menuCursor;
            } else {
                menuCursor = 3;
            }
            animFrame4 = 0;
            if (menuCursor == 2) {
                menuCursor = 0;
            }
        }
        if (isKeyPressed(65536)) {
            releaseImages2();
            gameState = 7;
            animFrame4 = 0;
            if (!hasSave2) {
                stopTrack();
            } else {
                playTrack("s", true, 1);
            }
        }
    }
}
