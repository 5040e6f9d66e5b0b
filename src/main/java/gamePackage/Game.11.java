package gamePackage;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.Dialog;

public final class Game extends Canvas implements Runnable {
    public static boolean stateFlag;
    private static int menuOffset;
    private static int menuIndex = 1;
    private static Level level;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    private static int releasedKeys;
    public static int pressedKeys;
    public static int heldKeys;
    private static int inputDelay;
    public static int[] data;
    private static int[] buffer;
    private static int[] coords = new int[2];
    public static Image bgImage;
    public static Image fgImage;
    public static Image iconImage;
    public static Image frameImage;
    private static Image[] images;
    private static Image logoImage;
    private int offsetX;
    private int offsetY;
    private static byte selection;
    private static String soundLabel;
    private static int stateTimer;
    private static int[][] menus;
    private static int[] currentMenu;
    private static int subTimer;
    private static int selectedCommand;
    private static int enabledItemCount;
    private static int splashTicks;
    private static int menuTimer;
    public static int stage;
    private static boolean soundOn;
    private static byte subMenuIndex;
    public static boolean finished;
    private static boolean specialMode;
    private static boolean dialogOpen;
    private static int[] timers;
    public static byte[] itemCounts;
    public static int[] stats;
    static int score;
    private static int[] liveValues;
    private static int[] defaultStats;
    public static int[] playerPos;
    private static int[] levels;
    private static int[] defaultLevels;
    private static int[] startValues;
    private static int[] baseValues;
    private static int[] progress;
    private static int[] defaultProgress;
    private static int[] order;
    private static int counter;
    private static int[] marks;
    public static int state;
    private static int bonus;
    private int introFrame;
    private int[] skillLevels;
    private static int[] skillFlags;
    private static int coins;
    private static int bonusCoins;
    private static boolean menuShown;
    private int pauseCursor;
    private boolean started;
    private int tick;
    private static int waveIndex;
    private static byte phase;
    public static int[] records;
    private static int[] unlocked;
    private int menuOffsetY;
    private Image menuFrameImage;
    private int arrowAnimStep;
    private static int menuDelay;
    private byte hintIndex;
    private int fadeStep;
    private Image menuLabelsImage;
    private int scrollA;
    private int scrollB;
    private int scrollDirection;
    private int wheelTopY;
    private int wheelBottomY;
    private Image arrowImage;
    private int arrowUpOffset;
    private int arrowDownOffset;
    private static Player player;
    private static String[] mimeTypes;
    private static String currentTrack;
    static int screenWidth;
    static int screenHeight;
    private static int soundArrowX;
    private int curtainHeight;
    private int creditsScroll;
    private int creditsPhase;
    private int creditsSpeed;
    private static int[] killCounts;
    private static int[] pickups;
    private static int[] weaponSlots;
    private static int[] spawnRange;

    private void drawMenu() {
        if (arrowImage == null) {
            arrowImage = loadImage("/menuArrows.png");
        }
        try {
            if (images[0] == null) {
                storeImage(0, "/splash.png");
            }
        } catch (Exception exception) {
        }
        fillScreen(0);
        graphics.drawImage(images[0], 0, 0, 20);
        drawImageClipped(menuFrameImage, screenWidth / 2 - 62, screenHeight - 57 + menuOffsetY + 2, 125, 49, 29, 175);
        drawImageClipped(menuFrameImage, screenWidth / 2 - 69, screenHeight - 60 + menuOffsetY, 16, 59, 97, 77);
        drawImageClipped(menuFrameImage, screenWidth / 2 + 57, screenHeight - 60 + menuOffsetY, 16, 59, 46, 229);
        graphics.setClip(screenWidth / 2 - 36, screenHeight - 57 + menuOffsetY + 2, 125, 49);
        if (wheelTopY + scrollA > screenHeight) {
            wheelTopY = 129;
            scrollA = 0;
        }
        if (wheelBottomY + scrollB > screenHeight) {
            wheelBottomY = 129;
            scrollB = 0;
        }
        // The wrap to 294 fires only when the sum equals 102 exactly. Any change to the per-frame
        // steps or start positions must still land on that value.
        if (wheelTopY + scrollA == 102) {
            wheelTopY = 294;
            scrollA = 0;
        }
        if (wheelBottomY + scrollB == 102) {
            wheelBottomY = 294;
            scrollB = 0;
        }
        if (scrollDirection == 0) {
            drawImageClipped(menuFrameImage, screenWidth / 2 - 3 - 56, screenHeight - 50 + menuOffsetY, 24, 39, 90, 136);
            drawImageClipped(menuFrameImage, screenWidth / 2 + 3 + 35, screenHeight - 50 + menuOffsetY, 24, 39, 90, 290);
        } else {
            // four-step wheel animation while the selection rolls
            if (arrowAnimStep / 2 == 0) {
                if (scrollDirection == 1) {
                    scrollA += 2;
                    scrollB += 2;
                } else {
                    scrollA -= 2;
                    scrollB -= 2;
                }
                drawImageClipped(menuFrameImage, screenWidth / 2 - 3 - 56, screenHeight - 50 + menuOffsetY, 18, 39, 115, 136);
                drawImageClipped(menuFrameImage, screenWidth / 2 + 3 + 35 + 5, screenHeight - 50 + menuOffsetY, 18, 39, 115, 290);
            } else if (arrowAnimStep / 2 == 1) {
                if (scrollDirection == 1) {
                    scrollA += 2;
                    scrollB += 2;
                } else {
                    scrollA -= 2;
                    scrollB -= 2;
                }
                drawImageClipped(menuFrameImage, screenWidth / 2 - 3 - 56, screenHeight - 50 + menuOffsetY, 18, 39, 135, 136);
                drawImageClipped(menuFrameImage, screenWidth / 2 + 3 + 35 + 14, screenHeight - 50 + menuOffsetY, 18, 39, 135, 290);
            } else if (arrowAnimStep / 2 == 2) {
                if (scrollDirection == 1) {
                    scrollA += 3;
                    scrollB += 3;
                } else {
                    scrollA -= 3;
                    scrollB -= 3;
                }
                drawImageClipped(menuFrameImage, screenWidth / 2 - 3 - 56, screenHeight - 50 + menuOffsetY, 18, 39, 135, 136);
                drawImageClipped(menuFrameImage, screenWidth / 2 + 3 + 35 + 14, screenHeight - 50 + menuOffsetY, 18, 39, 135, 290);
            } else if (arrowAnimStep / 2 == 3) {
                if (scrollDirection == 1) {
                    scrollA += 2;
                    scrollB += 2;
                } else {
                    scrollA -= 2;
                    scrollB -= 2;
                }
                drawImageClipped(menuFrameImage, screenWidth / 2 - 3 - 56, screenHeight - 50 + menuOffsetY, 18, 39, 115, 136);
                drawImageClipped(menuFrameImage, screenWidth / 2 + 3 + 40, screenHeight - 50 + menuOffsetY, 18, 39, 115, 290);
                arrowAnimStep = 0;
                scrollDirection = 0;
                // Returning here skips label drawing and key handling on the frame the roll ends.
                // Keys are only read again once scrollDirection is back to 0.
                return;
            }
            arrowAnimStep++;
        }
        if (scrollDirection == 0 && menuIndex != 4) {
            // Shift binds looser than minus, so the source row is (menuIndex - 1) * 16. For
            // example, entry 3 reads row 32 of the label sheet.
            drawImageClipped(menuLabelsImage, screenWidth / 2 - 3 - 56 + 23, screenHeight - 50 + menuOffsetY + 12, 73, 16, 0,
                    menuIndex - 1 << 4);
            // drawImageClipped leaves a small clip behind, so the full-screen clip must be
            // restored before drawing the arrows.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2,
                    screenWidth - arrowImage.getWidth() >> 1, 247 + arrowUpOffset, 0);
            graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 1,
                    screenWidth - arrowImage.getWidth() >> 1, 277 + arrowDownOffset, 0);
            // The two arrows bob in opposite directions with a four-frame period: up goes 0, -1,
            // -2, -3 and back to 0, down goes 0 to 3 and back to 0.
            if (arrowUpOffset > -3) {
                arrowUpOffset--;
            } else {
                arrowUpOffset = 0;
            }
            if (arrowDownOffset < 3) {
                arrowDownOffset++;
            } else {
                arrowDownOffset = 0;
            }
        } else if (scrollDirection == 0 && menuIndex == 4) {
            // sound entry: label plus on/off switch toggled with left/right
            drawImageClipped(menuLabelsImage, screenWidth / 2 - 3 - 56 + 23, screenHeight - 50 + menuOffsetY + 12, 32, 16, 0,
                    menuIndex - 1 << 4);
            drawImageClipped(menuLabelsImage, screenWidth / 2 - 3 - 56 + 23 + 34 + (soundOn ? 0 : 20),
                    screenHeight - 50 + menuOffsetY + 12, 18, 15, 34 + (soundOn ? 0 : 20), menuIndex - 1 << 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6,
                    soundArrowX - arrowImage.getWidth() + arrowUpOffset, 277, 0);
            graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 7,
                    soundArrowX + arrowDownOffset, 277, 0);
            if (arrowUpOffset > -3) {
                arrowUpOffset--;
            } else {
                arrowUpOffset = 0;
            }
            if (arrowDownOffset < 3) {
                arrowDownOffset++;
            } else {
                arrowDownOffset = 0;
            }
            if (isKeyPressed(4112)) {
                // The assignment toggles soundOn and tests the new value. Turning off releases the
                // player. Turning on restarts "s", which works because stopTrack cleared
                // currentTrack.
                if (!(soundOn = !soundOn)) {
                    stopTrack();
                } else {
                    playTrack("s", true, 1);
                }
            } else if (isKeyPressed(8256)) {
                if (!(soundOn = !soundOn)) {
                    stopTrack();
                } else {
                    playTrack("s", true, 1);
                }
            }
        }
        // menuIndex cycles through 1 to 7 in both directions. Entry 4 is the sound switch and has
        // no confirm action below.
        if (isKeyPressed(1028) && scrollDirection == 0) {
            scrollDirection = 1;
            if (--menuIndex <= 0) {
                menuIndex = 7;
            }
            arrowAnimStep = 0;
            return;
        }
        if (isKeyPressed(2304) && scrollDirection == 0) {
            scrollDirection = 2;
            if (++menuIndex > 7) {
                menuIndex = 1;
            }
            arrowAnimStep = 0;
            return;
        }
        // Confirm only acts while the wheel is idle, so a roll in progress cannot be interrupted
        // by a selection.
        if (isKeyPressed(49184) && scrollDirection == 0) {
            arrowAnimStep = 0;
            switch (menuIndex) {
                case 1:
                    resetArrays();
                    // Entries 1 and 2 differ only in the state used when loadRecord returns true.
                    // Both go to state 12 otherwise.
                    if (loadRecord()) {
                        state = 18;
                    } else {
                        System.out.println("1");
                        state = 12;
                    }
                    Dialog.setVisible(false);
                    stage = 0;
                    loadImages2();
                    introFrame = 0;
                    return;
                case 2:
                    resetArrays();
                    if (loadRecord()) {
                        state = 301;
                    } else {
                        state = 12;
                    }
                    Dialog.setVisible(false);
                    stage = 0;
                    loadImages2();
                    introFrame = 0;
                    return;
                case 3:
                    state = 291;
                    if (soundOn) {
                        pauseTrack();
                        return;
                    }
                    break;
                case 5:
                    setNextState(4);
                    Dialog.setVisible(false);
                    return;
                case 6:
                    setNextState(5);
                    Dialog.setVisible(false);
                    return;
                case 7:
                    state = 292;
                    if (soundOn) {
                        pauseTrack();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void setNextState(int nextState) {
        menuOffset = 0;
        // subMenuIndex is zero-based, so setNextState(4) stores 3. This matches the direct
        // assignment in the pause menu.
        subMenuIndex = (byte) (nextState - 1);
        state = 11;
    }

    private void resetGame() {
        menuIndex = 1;
        started = false;
        selectedCommand = -1;
        counter = 0;
        menuShown = false;
        dialogOpen = false;
        state = 5;
        // saveRecord runs before the +200 bump, so it sees records[1] unadjusted. The below-200
        // check keeps the bump from applying twice.
        if (stage >= 15) {
            saveRecord();
            if (records[1] < 200) {
                records[1] += 200;
            }
        }
        hintIndex = 0;
        fadeStep = 0;
        scrollA = 0;
        scrollB = 0;
        menuIndex = 1;
        scrollDirection = 0;
        // menuOffsetY must be set before the wheel positions are derived from it. With
        // screenHeight 320 the positions come to 262 and 166.
        menuOffsetY = -20;
        wheelTopY = screenHeight - 57 + 16 + menuOffsetY + 3;
        wheelBottomY = screenHeight - 57 + 16 - 95 + menuOffsetY + 2;
        Dialog.setVisible(false);
        // Stopping first clears currentTrack, so the menu music always restarts from the
        // beginning.
        stopTrack();
        if (soundOn) {
            playTrack("s", true, 1);
        }
    }

    private void resetArrays() {
        // Every timer restarts at 3600. itemCounts needs at least 9 entries, skillLevels and
        // skillFlags 5, and unlocked 4.
        for (int i = 0; i < timers.length; i++) {
            timers[i] = 3600;
        }
        for (int i = 0; i < 9; i++) {
            itemCounts[i] = 0;
        }
        for (int i = 0; i < marks.length; i++) {
            marks[i] = 0;
        }
        playerPos[1] = 16;
        playerPos[2] = 271;
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = 0;
        }
        for (int i = 0; i < killCounts.length; i++) {
            killCounts[i] = 0;
        }
        bonus = 0;
        // The copy order matters: startValues is refreshed from baseValues before liveValues is
        // copied from it.
        System.arraycopy(defaultStats, 0, stats, 0, stats.length);
        System.arraycopy(baseValues, 0, startValues, 0, startValues.length);
        System.arraycopy(startValues, 0, liveValues, 0, liveValues.length);
        spawnRange[0] = 40;
        spawnRange[1] = 70;
        System.arraycopy(defaultLevels, 0, levels, 0, levels.length);
        System.arraycopy(defaultProgress, 0, progress, 0, progress.length);
        // weaponSlots holds triples, and only the third element of each is reset. The first two
        // triples are enabled, so the array needs at least 18 elements.
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                weaponSlots[i * 3 + 2] = 1;
            } else {
                weaponSlots[i * 3 + 2] = 0;
            }
        }
        // These later writes give the final start position of 0, 40, 367.
        playerPos[0] = 0;
        playerPos[1] = 40;
        playerPos[2] = 367;
        order[0] = 1;
        order[1] = 2;
        order[2] = 3;
        order[3] = 4;
        records[5] = 100;
        counter = 0;
        selection = -1;
        score = 0;
        finished = false;
        specialMode = false;
        tick = 0;
        waveIndex = 0;
        phase = 0;
        for (int i = 0; i < 5; i++) {
            skillLevels[i] = 0;
            skillFlags[i] = 1;
        }
        for (int i = 0; i < 4; i++) {
            unlocked[i] = 1;
        }
        coins = 0;
        bonusCoins = 0;
    }

    private void handleKey(int cursor) {
        switch (state) {
            case 5:
                {
                    int command;
                    // Only the low 16 bits carry the command. The upper bits hold flags such as
                    // the 0x20000 disabled marker.
                    switch (command = cursor & 0xffff) {
                        case 1:
                            resetArrays();
                            state = 2;
                            if (soundOn) {
                                playTrack("s", true, 1);
                                return;
                            }
                            return;
                        case 2:
                        case 3:
                        case 4:
                            setNextState(command);
                            return;
                        case 5:
                            state = 0;
                            return;
                        case 27:
                            // loadLevel resets menuIndex to 1, so menuIndex = 5 must come after it
                            // to take effect.
                            loadLevel(0, 1);
                            state = 5;
                            menuIndex = 5;
                            menuOffset = 1;
                            return;
                        // Commands 30, 33 and 34 fall through to the shared tail below, while
                        // unknown commands return without changing state. Commands 33 and 34 also
                        // force sound on.
                        case 30:
                            break;
                        case 33:
                        case 34:
                            soundOn = true;
                            playTrack("s", true, 1);
                            soundLabel = soundOn ? "\u958b\u5553" : "\u95dc\u9589";
                            break;
                        default:
                            return;
                    }
                    // Zeroing the key masks stops a key held during the switch from firing in the
                    // new menu.
                    clearInput(10);
                    state = 5;
                    loadLevel(0, 1);
                    state = 6;
                    menuTimer = 0;
                    menuOffset = 0;
                    stopTrack();
                    return;
                }
            case 9:
                // In this menu commands 1 and 36 both resume play, and 2 returns to the main menu
                // via resetGame.
                switch (cursor & 0xffff) {
                    case 1:
                    case 36:
                        state = 7;
                        pauseCursor = 0;
                        return;
                    case 2:
                        resetGame();
                        pauseCursor = 0;
                        return;
                    case 3:
                        soundLabel = (soundOn = !soundOn) ? "\u958b\u5553" : "\u95dc\u9589";
                        if (soundOn) {
                            playTrack("s", true, 1);
                            return;
                        }
                        return;
                    case 4:
                        state = 11;
                        subMenuIndex = 3;
                        return;
                    case 5:
                        state = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private static void clearInput(int delay) {
        inputDelay = 10;
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    private void updateMenuSelection() {
        // Navigation runs only with at least two enabled entries. This guarantees the skip loops
        // below find one and end.
        if (enabledItemCount > 1) {
            // entries flagged 0x20000 are disabled and skipped
            if ((pressedKeys & 0x1414) != 0) {
                // Selectable entries sit at 1 to length - 3, and disabled ones are skipped in both
                // directions. For example, a menu of length 7 cycles through 1 to 4.
                do {
                    if (--menuIndex <= 0) {
                        menuIndex = currentMenu.length - 3;
                    }
                } while ((currentMenu[menuIndex] & 0x20000) != 0);
                menuOffset = 0;
            } else if ((pressedKeys & 0x2940) != 0) {
                do {
                    if (++menuIndex > currentMenu.length - 3) {
                        menuIndex = 1;
                    }
                } while ((currentMenu[menuIndex] & 0x20000) != 0);
                menuOffset = 0;
            }
            if (((pressedKeys & 0x4020) != 0 || (pressedKeys & 0x8000) != 0) && enabledItemCount > 1) {
                selectedCommand = currentMenu[menuIndex];
                menuDelay = 3;
            }
        } else {
            // With fewer than two enabled entries, the last element is the command. It is
            // dispatched here only when no entry is enabled at all.
            selectedCommand = currentMenu[currentMenu.length - 1];
            menuDelay = 3;
            if (enabledItemCount == 0) {
                handleKey(selectedCommand);
            }
        }
    }

    private static void loadLevel(int menuNo, int startNo) {
        menuIndex = 1;
        currentMenu = menus[menuNo];
        enabledItemCount = 0;
        for (int k = 1; k <= currentMenu.length - 3; k++) {
            if ((currentMenu[k] & 0x20000) == 0) {
                enabledItemCount++;
            }
        }
        // Without this guard, a menu whose entries are all disabled would loop forever searching
        // for a selectable one.
        if (enabledItemCount > 0) {
            while ((currentMenu[menuIndex] & 0x20000) != 0) {
                if (++menuIndex > currentMenu.length - 3) {
                    menuIndex = 1;
                }
            }
        }
        menuDelay = 0;
        selectedCommand = -1;
    }

    private void playTrack(String name, boolean loop, int type) {
        // A track already playing under the same name is left running. currentTrack is set only
        // after start succeeds, so it must never be null here.
        if (!currentTrack.equals(name)) {
            stopTrack();
            loadTrack(name, true, 1);
            try {
                if (player != null) {
                    player.realize();
                    player.prefetch();
                    player.start();
                    currentTrack = name;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void loadTrack(String name, boolean loop, int type) {
        try {
            InputStream inputstream = getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString());
            // A missing resource leaves player unchanged, which after stopTrack means no player
            // and no sound. A loop count of -1 repeats without end.
            if (inputstream != null) {
                player = Manager.createPlayer(inputstream, mimeTypes[type]);
                player.realize();
                if (loop) {
                    player.setLoopCount(-1);
                }
            }
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadLoopTrack(String name, int loopCount, int type) {
        try {
            InputStream inputstream = getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString());
            if (inputstream != null) {
                // This variant also prefetches and takes an explicit loop count, but it does not
                // start playback.
                player = Manager.createPlayer(inputstream, mimeTypes[type]);
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);
            }
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void stopTrack() {
        try {
            if (player != null) {
                // The player is stopped, deallocated and closed, then dropped. Clearing
                // currentTrack lets the same name be played again. Failures here are ignored.
                player.stop();
                player.deallocate();
                player.close();
                player = null;
                currentTrack = "";
                System.gc();
            }
        } catch (Exception exception) {
        }
    }

    private static void pauseTrack() {
        try {
            if (player != null) {
                // Stop keeps the player allocated, so resumeTrack can continue from the same
                // position.
                player.stop();
            }
        } catch (Exception exception) {
        }
    }

    private static void resumeTrack() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * This draws the cropWidth by cropHeight area at srcX, srcY of a sheet at x, y by clipping and
     * offsetting the whole image. For example, with x = 10 and srcX = 29 the sheet is placed at
     * -19. The clip is left set for the caller to reset.
     */
    public static void drawImageClipped(Image image, int x, int y, int cropWidth, int cropHeight, int srcX, int srcY) {
        // -1 centres on screen or uses the full image size
        if (x == -1) {
            x = screenWidth / 2 - image.getWidth() / 2;
        }
        if (y == -1) {
            y = screenHeight / 2 - image.getHeight() / 2;
        }
        if (cropWidth == -1) {
            cropWidth = image.getWidth();
        }
        if (cropHeight == -1) {
            cropHeight = image.getHeight();
        }
        graphics.setClip(x, y, cropWidth, cropHeight);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
    }

    private static void showSplash() {
        splashTicks = 24;
        // This branch loads menu 5, clears input and enters state 100 with all menu timers at
        // zero.
        if (splashTicks >= 24) {
            loadLevel(5, 1);
            clearInput(10);
            state = 100;
            menuOffset = 0;
            stateTimer = 0;
            subTimer = 0;
            return;
        }
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/cyno.png");
            }
            Thread.sleep(30L);
            fillScreen(0);
            graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
        } catch (Exception exception) {
        }
        splashTicks++;
    }

    private void drawCredits(String[] creditLines) {
        try {
            if (images[0] == null) {
                storeImage(0, "/splash.png");
            }
        } catch (Exception exception) {
        }
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        fillScreen(0);
        if (creditsPhase == 0) {
            // The black bars grow one pixel per frame up to 30 before any text scrolls. The text
            // clip is the band between them.
            if (curtainHeight < 30) {
                curtainHeight++;
            } else {
                graphics.setClip(0, 30, screenWidth, screenHeight - 60);
                graphics.setFont(font);
                for (int i = 0; i < creditLines.length; i++) {
                    int lineY = screenHeight - 30 - creditsScroll + i * (fontHeight + 1);
                    int color = 16777215;
                    // lines fade out near the top and bottom edges
                    if (lineY >= 250 && lineY <= 310) {
                        // Grey steps of 0x111111 stay within each colour byte. For example, lineY
                        // 250 gives 70 / 7 = 10, which is 0xBBBBBB, and 310 gives 0x222222.
                        color = 1118481 + Math.abs(lineY - 320) / 7 * 1118481;
                    } else if (lineY >= 0 && lineY <= 50) {
                        // At the top edge, lineY 50 gives 0xBBBBBB and lineY 0 gives 0x111111.
                        color = 1118481 + lineY / 5 * 1118481;
                    }
                    drawOutlinedText(creditLines[i], -1, lineY, color, 0);
                }
                creditsScroll += creditsSpeed;
                // Scrolling ends once the whole list has passed the text band. The bars then close
                // and phase 1 shrinks them back to zero.
                if (creditsScroll > (creditLines.length + 1) * fontHeight + screenHeight - 60) {
                    creditsPhase = 1;
                }
            }
        } else if (curtainHeight > 0) {
            curtainHeight--;
        } else {
            creditsPhase = 0;
            creditsScroll = 0;
            stopTrack();
            // Credits shown from state 15 return to the main menu. Otherwise play goes to state 2.
            if (state == 15) {
                resetGame();
            } else {
                state = 2;
            }
        }
        // The skip key jumps straight to closing the bars, and holding a key in mask 0x900 scrolls
        // eight times faster.
        if ((pressedKeys & 0x10000) != 0) {
            creditsPhase = 1;
        }
        if ((heldKeys & 0x900) != 0) {
            creditsSpeed = 8;
        } else {
            creditsSpeed = 1;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, curtainHeight);
        graphics.fillRect(0, screenHeight - curtainHeight, screenWidth, curtainHeight);
        if (stage != 15) {
            drawStatusBar(null, "\u8df3\u8fc7");
            return;
        }
        drawStatusBar(null, "\u7ed3\u675f");
    }
}
