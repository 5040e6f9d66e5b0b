package gamePackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Dialog;

public final class Game extends Canvas implements Runnable {
    public static boolean startupFlag = false;
    private static Game instance;
    public static int stageTimer;
    public static int stageCounter;
    public static boolean activeFlag;
    private static int musicInit;
    public static Random random = new Random();
    private static Level currentLevel;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    private static int keyState;
    public static int lastKeys;
    public static int heldKeys;
    private static int releasedKeys;
    private static int inputLockTimer;
    private static boolean screenDirty = false;
    private static byte[][] mapLayers = new byte[1][];
    public static int[] mapWidths;
    public static int[] mapHeights;
    private static int[] mapLayerSizes;
    private static int[] tilesPerRow = new int[2];
    public static Image hudImage;
    public static Image menuImage;
    public static Image iconImage;
    public static Image backImage;
    private static Image[] tileImages = new Image[4];
    private static Image[] loadedImages;
    private static Image logoImage;
    public static int tileWidth;
    public static int tileHeight;
    public static boolean eventFlag;
    public static boolean musicEnabled;
    private static int pauseTimer;
    private static int idleTimer;
    private static int waitCounter;
    private long frameStartTime;
    public static int stage;
    private static byte scriptState;
    private static boolean soundEnabled;
    private static boolean stageEnded;
    private static int[] progressData;
    public static byte[] itemFlags;
    static int hintStep;
    private static int eventId;
    public static Image ceoImage;
    public static int[] spawnPoint;
    private static int menuIndex;
    private final int noPauseState;
    private static boolean stageFailed;
    private static int loadPhase;
    private static int fadeStep;
    public static boolean gateEvent;
    private String[] hintTexts;
    private Image loadingImage;
    private int hintTextIndex;
    private int slideOffset;
    private int introX;
    private int introShake;
    private int introSpeed;
    private int introProgress;
    private boolean interrupted;
    public static boolean stageReady;
    public static int tickCount;
    private static byte[] scriptData;
    private int touchX;
    private int touchY;
    private int touchTimer;
    private boolean touchActive;
    private static int[] statsData;
    public static int gameState;
    private int panelX;
    private int panelY;
    private int panelIndex;
    private boolean panelOpen;
    private static boolean dialogOpen;
    private boolean firstFrame;
    private boolean secondLayerEnabled;
    public static boolean specialStage;
    public static int[] stageTileSets;
    private int barOffset;
    private int barScroll;
    private int barValue;
    private int barTimer;
    private int statusBarY;
    private int menuBarY;
    static int screenWidth;
    static int screenHeight;
    private int scoreBonus;
    static boolean fadeActive;
    private static boolean forcedSpawn;
    private int[][] enemySlots;
    private static int enemyCount;
    private static int[] enemyHp;
    private static int[] enemyX;
    private static int[] enemyY;
    private static int[] enemyState;
    private static int[] enemyTimer;
    private static int[] enemyFlags;
    private static int[] enemyFrames;

    // Draws a block-dissolve fade; the mode selects the direction and what happens when it ends.
    private static void drawFade(int columns, int mode) {
        graphics.setColor(0);
        setClipArea(0, 0, screenWidth, screenHeight);
        if (mode == 1) {
            // Growing modes finish one step past 16 and shrinking ones one step below 0, then hand
            // over through loadPhase or gameState.
            if (++fadeStep > 16) {
                loadPhase = 1;
                return;
            }
        } else if (mode == 2) {
            if (--fadeStep < 0) {
                loadPhase = 8;
                return;
            }
        } else if (mode == 3) {
            if (++fadeStep > 16) {
                System.out.println("gate= " + stage + "," + gateEvent);
                // On these gate stages with gateEvent set, the event is consumed and gameState
                // moves to 501 instead of loading a stage.
                if ((stage == 16 || stage == 31 || stage == 44 || stage == 59 || stage == 89) && gateEvent) {
                    gateEvent = false;
                    gameState = 501;
                    fadeActive = false;
                    return;
                }
                // Stage 2 saves progress and goes to state 301 instead of loading.
                if (stage == 2) {
                    gameState = 301;
                    fadeActive = false;
                    saveRecord();
                    return;
                }
                prepareStage();
                gameState = 2;
                fadeActive = false;
            }
        } else if (mode == 4) {
            if (++fadeStep > 16) {
                if (eventId == 53) {
                    forcedSpawn = true;
                    setStage(32);
                    spawnPoint[0] = 0;
                    spawnPoint[1] = 334;
                    spawnPoint[2] = 415;
                }
                gameState = 2;
                fadeActive = false;
                return;
            }
        } else if (mode == 5) {
            // Mode 5 keeps growing fadeStep with no end condition of its own.
            fadeStep++;
        } else if (mode == 6 && --fadeStep < 0) {
            gameState = 7;
            return;
        }
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < screenHeight / 16; row++) {
                // Each 16x16 cell gets a centred black square of side fadeStep: fadeStep 8 draws
                // 8x8 at offset 4, and 16 fills the cell.
                graphics.fillRect((column << 4) + (16 - fadeStep) / 2, (row << 4) + (16 - fadeStep) / 2, fadeStep, fadeStep);
            }
        }
    }

    private void drawMessage(int n) {
        graphics.setFont(font);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Text sits at three quarters of the screen height plus slideOffset, so it moves down with
        // the opening curtain.
        Dialog.drawWrappedText(graphics, hintTexts[n], 0xCCCCCC, 40, screenHeight / 2 + screenHeight / 4 + slideOffset, screenWidth - 60, screenHeight);
    }

    // Slides the loading banner in and fills the progress bar; returns true once it is full.
    private boolean runIntroAnimation() {
        fillScreen(0);
        // The shake offset alternates sign by parity: 5 gives -5, then +4, -3 and so on down to 0.
        drawRegion(loadingImage, 5 - screenWidth + introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 - 20, screenWidth, 40, 0, 0);
        drawRegion(loadingImage, 5 + screenWidth - introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 + 2, screenWidth, 40, 0, 40);
        drawRegion(loadingImage, screenWidth / 2 - 82 - screenWidth + (introShake % 2 == 0 ? introShake : -introShake) + introX, screenHeight / 2 + 2, 165, 18, 0, 78);
        if (introX < screenWidth) {
            introX += introSpeed;
            // Speed grows by 5 per frame and drops back to 1 once it reaches 100.
            if (introSpeed < 100) {
                introSpeed += 5;
            } else {
                introSpeed = 1;
            }
            if (introX >= screenWidth) {
                introX = screenWidth;
                introShake = 5;
            }
            drawMessage(hintTextIndex);
        } else {
            if (introShake > 0) {
                introShake--;
            }
            drawRegion(loadingImage, screenWidth / 2 - 82, screenHeight / 2 + 2, 0 + introProgress, 18, 0, 96);
            drawRegion(loadingImage, screenWidth - 47 + introProgress / 9 % 3 * 11, screenHeight / 2 - 14, 11, 11, loadingImage.getWidth() - 11, loadingImage.getHeight() - 11);
            drawMessage(hintTextIndex);
            // The bar grows 5 pixels per frame up to its 165-pixel width, 34 frames once the
            // banner has settled.
            if (introProgress >= 165) {
                return true;
            }
            introProgress += 5;
        }
        return false;
    }

    // Stage loading state machine, advanced once per frame by loadPhase.
    private void updateState() {
        // These resets run on every call, in every phase.
        Dialog.setVisible(false);
        panelIndex = 0;
        barOffset = 0;
        barScroll = 0;
        barValue = 0;
        barTimer = 0;
        // With barOffset 0, statusBarY is screenHeight - 38 and menuBarY is screenHeight - 134; on
        // a 320-pixel screen, 282 and 186.
        statusBarY = screenHeight - 57 + 16 + barOffset + 3;
        menuBarY = screenHeight - 57 + 16 - 95 + barOffset + 2;
        panelOpen = false;
        panelY = 0;
        panelX = 0;
        if (loadPhase == 0) {
            secondLayerEnabled = checkSecondLayer();
            // Special stages are 10 to 19 and 51 to 79.
            if (stage >= 10 && stage <= 19 || stage > 50 && stage < 60 || stage >= 60 && stage < 80) {
                specialStage = true;
            } else {
                specialStage = false;
            }
            stopSound();
            // enemySlots is allocated here and set back to null in phase 2.
            if (enemySlots == null) {
                enemySlots = new int[20][7];
            }
            touchTimer = 0;
            touchActive = false;
            stageTimer = 0;
            firstFrame = true;
            dialogOpen = false;
            eventFlag = false;
            stageCounter = 0;
            if (stage == 0) {
                hintStep = 0;
            }
            stageEnded = false;
            stageFailed = false;
            enemyCount = 0;
            // Thirty enemy slots; enemyFrames holds three values per slot at n, n+30 and n+60, so
            // it needs at least 90 entries.
            for (int n = 0; n < 30; n++) {
                enemyHp[n] = 0;
                enemyX[n] = 0;
                enemyY[n] = 0;
                enemyState[n] = 0;
                enemyTimer[n] = 0;
                enemyFlags[n] = 0;
                enemyFrames[n] = 0;
                enemyFrames[n + 30] = 0;
                enemyFrames[n + 60] = 0;
            }
            scriptState = 0;
            Level.clearScript();
            loadScript("/script" + stage + ".bin");
            Level.parseScript(scriptData, scriptData.length);
            Level.setActive(false);
            if (musicInit == 0) {
                musicEnabled = true;
                musicInit = 1;
            }
            loadPhase = 1;
            fadeStep = 17;
            fillScreen(0);
            try {
                loadingImage = Image.createImage("/loading.png");
            } catch (Exception e) {}
            introSpeed = 1;
            introX = 0;
            slideOffset = 0;
            introShake = 0;
            introProgress = 0;
            // Remainder of a negative int is negative, hence abs; the index is 0..4, so hintTexts
            // needs at least five entries.
            hintTextIndex = Math.abs(random.nextInt() % 5);
            return;
        }
        if (loadPhase == 1) {
            if (runIntroAnimation()) {
                loadPhase = 2;
            }
            return;
        }
        if (loadPhase == 2) {
            stageTimer = 0;
            musicEnabled = true;
            Level.cameraX = 0;
            Level.cameraY = 0;
            loadMap("/p" + stage + ".bin");
            setupStage();
            enemySlots = null;
            try {
                if (ceoImage == null) {
                    ceoImage = Image.createImage("/ceo.png");
                }
            } catch (Exception e) {}
            loadStageImages();
            try {
                // Each tile slot is loaded only while null, so an image stays across stages until
                // its slot is cleared.
                if (tileImages[0] == null) {
                    tileImages[0] = Image.createImage("/level" + (stageTileSets[stage] + 1) + "_tile.png");
                }
                if (tileImages[1] == null) {
                    tileImages[1] = Image.createImage("/level" + (stageTileSets[stage] + 1) + "_0_tile.png");
                }
                if (secondLayerEnabled && tileImages[2] == null) {
                    tileImages[2] = Image.createImage("/level" + (stageTileSets[stage] + 1) + "_1_tile.png");
                }
                // Depends on tileWidth read by loadMap above, which must run first.
                tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
                tilesPerRow[1] = tileImages[1].getWidth() / tileWidth;
            } catch (Exception e) {}
            fillScreen(0);
            Level.spawnActors();
            stageReady = false;
            Level.initActors();
            currentLevel.init();
            runIntroAnimation();
            // No return follows, so the phase 7 branch below also runs in this same call.
            loadPhase = 7;
        }
        if (loadPhase == 7) {
            drawMap(Level.cameraX, Level.cameraY);
            drawStageLayer(stage, Level.cameraX);
            Level.drawActors();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - slideOffset);
            graphics.fillRect(0, screenHeight / 2 + slideOffset, screenWidth, screenHeight / 2);
            drawRegion(loadingImage, 5 - screenWidth + introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 - 20 - slideOffset, screenWidth, 40, 0, 0);
            drawRegion(loadingImage, 5 + screenWidth - introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 + 2 + slideOffset, screenWidth, 40, 0, 40);
            // The curtain opens by screenHeight/16 per frame up to screenHeight/2 + 25; on a
            // 320-pixel screen that is 20 per frame, capped at 185 after 10 frames.
            slideOffset += screenHeight / 16;
            drawMessage(hintTextIndex);
            boolean opened;
            if (slideOffset >= screenHeight / 2 + 25) {
                slideOffset = screenHeight / 2 + 25;
                opened = true;
            } else {
                opened = false;
            }
            if (opened) {
                loadPhase = 8;
                Dialog.setVisible(false);
            }
            // fadeStep is held at -1 on every curtain frame.
            fadeStep = -1;
            return;
        }
        if (loadPhase == 8) {
            loadPhase = 0;
            musicInit = 0;
            if (stage == 0) {
                showHint(0);
            }
            if (stage == 2) {
                showHint(9);
            }
            if (stage == 89) {
                Level.setTarget(-1, -1);
            }
            if (soundEnabled && stage != 105) {
                playSound("s", true, 1);
            }
            gameState = 7;
            return;
        }
        // Phases with no branch above step forward one per call.
        loadPhase++;
    }

    // Maps a device key code to the game's key bit mask.
    private static int keyToMask(int keyCode) {
        switch (keyCode) {
            case -7:
                return 65536;
            case -6:
                return 32768;
            case -5:
                // Codes -5 to -1 set their own bit plus the bit of a digit key: 16416 is 16384 |
                // 32, the KEY_NUM5 bit. Codes -4, -3, -2 and -1 likewise add the bits of 6, 4, 8
                // and 2, so a test on a digit bit also matches the paired code.
                return 16416;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            default:
                switch (keyCode) {
                    case Canvas.KEY_POUND:
                        return 524288;
                    case Canvas.KEY_STAR:
                        return 262144;
                    case Canvas.KEY_NUM0:
                        return 1;
                    case Canvas.KEY_NUM1:
                        return 2;
                    case Canvas.KEY_NUM2:
                        return 4;
                    case Canvas.KEY_NUM3:
                        return 8;
                    case Canvas.KEY_NUM4:
                        return 16;
                    case Canvas.KEY_NUM5:
                        return 32;
                    case Canvas.KEY_NUM6:
                        return 64;
                    case Canvas.KEY_NUM7:
                        return 128;
                    case Canvas.KEY_NUM8:
                        return 256;
                    case Canvas.KEY_NUM9:
                        return 512;
                    default:
                        return 0;
                }
        }
    }

    public final void pointerPressed(int x, int y) {}

    public final void pointerReleased(int x, int y) {}

    public final void keyPressed(int keyCode) {
        if (inputLockTimer > 0) {
            return;
        }
        // Assignment, not OR, so keyState holds only the latest pressed key. Presses and repeats
        // are dropped while inputLockTimer is above zero; run() counts it down once per frame.
        keyState = keyToMask(keyCode);
    }

    public final void keyReleased(int keyCode) {
        int mask = keyToMask(keyCode);
        // A release of a key already in heldKeys clears it from keyState; any other release is
        // only recorded in releasedKeys. Releases are never blocked by inputLockTimer.
        if ((heldKeys & mask) != 0) {
            keyState &= ~mask;
            return;
        }
        releasedKeys |= mask;
    }

    public final void keyRepeated(int keyCode) {
        if (inputLockTimer > 0) {
            return;
        }
        keyState = keyToMask(keyCode);
    }

    protected final void hideNotify() {
        if (gameState != 293 && gameState != 291 && gameState != noPauseState && gameState != 0) {
            // Pause is flagged only outside states 0, 291, 293 and noPauseState; sound is paused
            // only when it is enabled.
            interrupted = true;
            if (soundEnabled) {
                pauseSound();
                return;
            }
        } else {
            interrupted = false;
        }
    }

    protected final void showNotify() {}

    private static void repaintNow() {
        instance.repaint();
        instance.serviceRepaints();
    }

    private static void waitFrames(int count, int delay) {
        long time = System.currentTimeMillis();
        waitCounter = -1;
        // waitCounter goes -1, 0, 1, so this loop repaints exactly twice and waits delay ms after
        // each. The elapsed >= 0 test ends a wait if the clock goes backwards.
        while (waitCounter <= 0) {
            Thread.yield();
            repaintNow();
            waitCounter++;
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - time) < delay && elapsed >= 0L);
            time = System.currentTimeMillis();
        }
    }

    public final void run() {
        // In MIDP terms this is a proportional, plain, small font.
        fontHeight = (short) (font = Font.getFont(64, 0, 8)).getHeight();
        Thread.yield();
        try {
            logoImage = Image.createImage("/cyno.png");
            if (loadedImages[0] == null) {
                loadImage(0, "/splash.png");
            }
        } catch (Exception e) {}
        gameState = 1;
        waitFrames(1, 400);
        waitFrames(1, 300);
        // Main loop, about 30 ms per frame.
        while (gameState != 0) {
            Thread.yield();
            if (inputLockTimer > 0) {
                inputLockTimer--;
            }
            frameStartTime = System.currentTimeMillis();
            repaintNow();
            tickCount++;
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - frameStartTime) < 30L && elapsed > 0L);
        }
        stopSound();
        // Setting gameState to 0 ends the loop; sound stops before the MIDlet is destroyed.
        cMIDlet.instance.destroyApp(true);
    }

    /**
     * Record layout: stage as an int, one byte per itemFlags entry, then progressData and
     * statsData as ints. loadRecord reads the same order with lengths taken from the current
     * arrays, so changing any array length makes older records unreadable.
     */
    private static void saveRecord() {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(arrayOutputStream)).writeInt(stage);
            for (int n = 0; n < itemFlags.length; n++) {
                out.writeByte(itemFlags[n]);
            }
            for (int n = 0; n < progressData.length; n++) {
                out.writeInt(progressData[n]);
            }
            for (int n = 0; n < statsData.length; n++) {
                out.writeInt(statsData[n]);
            }
            buffer = arrayOutputStream.toByteArray();
            arrayOutputStream.close();
            out.close();
        } catch (Exception e) {}
        try {
            RecordStore store;
            // Record 1 is overwritten once the store holds any record; otherwise the record is
            // added. If building the buffer failed, buffer is null, the exception is swallowed and
            // nothing is written.
            if ((store = RecordStore.openRecordStore("wudangkkkk99", true)).getNumRecords() > 0) {
                store.setRecord(1, buffer, 0, buffer.length);
                return;
            }
            store.addRecord(buffer, 0, buffer.length);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns false when there is no record or a read fails; a read that fails partway leaves
     * stage and the arrays partly overwritten.
     */
    private static boolean loadRecord() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("wudangkkkk99", true)).getNumRecords() <= 0) {
                return false;
            }
            byte[] buffer = store.getRecord(1);
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(buffer);
            DataInputStream in;
            stage = (in = new DataInputStream(arrayInputStream)).readInt();
            for (int n = 0; n < itemFlags.length; n++) {
                itemFlags[n] = in.readByte();
            }
            for (int n = 0; n < progressData.length; n++) {
                progressData[n] = in.readInt();
            }
            for (int n = 0; n < statsData.length; n++) {
                statsData[n] = in.readInt();
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Reads a big-endian 16-bit value.
    public static int readUnsignedShort(InputStream stream) {
        try {
            return (stream.read() & 0xff) << 8 | stream.read() & 0xff;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static int readByte(InputStream stream) {
        try {
            return stream.read();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns count even past end of stream, where each missing byte is stored as (byte)-1; -1 is
     * returned only when a read throws.
     */
    public static int readBytes(InputStream stream, byte[] buffer, int offset, int count) {
        try {
            for (int n = 0; n < count; n++) {
                buffer[offset + n] = (byte) stream.read();
            }
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Undoes Java's signed bytes: {0x01, 0xF4} gives high 1 and low -12, and (1<<8) - 12 + 256 =
     * 500.
     */
    static final int getUnsignedShort(byte[] data, int offset) {
        int high;
        if ((high = data[offset++]) < 0) {
            high += 256;
        }
        int value = (high << 8) + data[offset];
        if (data[offset] < 0) {
            value += 256;
        }
        return value;
    }

    // Loads the map header and tile layer; returns the number of bytes read or -1.
    private int loadMap(String path) {
        int size = 0;
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            mapLayers = new byte[1][];
            mapWidths = new int[1];
            mapHeights = new int[1];
            mapLayerSizes = new int[1];
            for (int n = 0; n <= 0; n++) {
                mapWidths[0] = readUnsignedShort(stream);
                mapHeights[0] = readUnsignedShort(stream);
                tileWidth = readUnsignedShort(stream);
                tileHeight = readUnsignedShort(stream);
                // Shift binds looser than multiply, so this is (height*width)*2, and byteCount
                // doubles it again to four bytes per cell. A 20x15 map gives layerSize 600,
                // byteCount 1200, and a return of 1208 with the 8-byte header.
                int layerSize = mapHeights[0] * mapWidths[0] << 1;
                int byteCount = layerSize << 1;
                mapLayerSizes[0] = layerSize;
                mapLayers[0] = new byte[byteCount];
                size = 8 + readBytes(stream, mapLayers[0], 0, byteCount);
            }
            stream.close();
            return size;
        } catch (Exception e) {
            return -1;
        }
    }

    // Loads all animation definitions from /a.bin; returns the number of bytes read or 0.
    private int loadAnimations() {
        try {
            InputStream stream = getClass().getResourceAsStream("/a.bin");
            int count = readUnsignedShort(stream);
            int total = 2;
            Level.animations = new Animation[count];
            for (int n = 0; n < count; n++) {
                Animation animation = new Animation();
                Level.animations[n] = animation;
                animation.id = readUnsignedShort(stream);
                int frameCount = readUnsignedShort(stream);
                animation.frameData = new byte[frameCount << 2];
                int read = 4 + readBytes(stream, animation.frameData, 0, frameCount << 2);
                int partCount = readUnsignedShort(stream);
                read += 2;
                animation.frameRects = new byte[partCount << 3];
                animation.frameParts = new byte[partCount][];
                for (int part = 0; part < partCount; part++) {
                    readByte(stream);
                    int size = readByte(stream);
                    read += 2;
                    animation.frameParts[part] = new byte[size << 2];
                    read += readBytes(stream, animation.frameParts[part], 0, size << 2);
                    read += readBytes(stream, animation.frameRects, part << 3, 8);
                }
                int sequenceCount = readUnsignedShort(stream);
                read += 2;
                animation.sequenceLengths = new byte[sequenceCount];
                animation.sequences = new byte[sequenceCount][];
                animation.sequenceFlags = new byte[sequenceCount];
                // Four param slots are reserved per sequence, starting at sequence*4; a sequence
                // with more than four params writes into the next sequence's slots.
                animation.sequenceParams = new short[sequenceCount << 2];
                for (int sequence = 0; sequence < sequenceCount; sequence++) {
                    int blockSize = readByte(stream);
                    int length = readByte(stream);
                    read += 2;
                    animation.sequenceLengths[sequence] = (byte) length;
                    animation.sequences[sequence] = new byte[length << 1];
                    read += readBytes(stream, animation.sequences[sequence], 0, length << 1);
                    animation.sequenceFlags[sequence] = (byte) readByte(stream);
                    read++;
                    // blockSize counts the length byte, the sequence bytes, the flag byte and the
                    // 16-bit params, so what is left, halved, is the param count; blockSize 14
                    // with length 3 gives (14-1-6-1)/2 = 3 params.
                    int paramCount = (blockSize - 1 - (length << 1) - 1) / 2;
                    for (int param = 0; param < paramCount; param++) {
                        animation.sequenceParams[(sequence << 2) + param] = (short) readUnsignedShort(stream);
                        read += 2;
                    }
                }
                total += read;
            }
            stream.close();
            return total;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void loadScript(String path) {
        try {
            DataInputStream stream;
            short length;
            // The length prefix is a signed 16-bit value. If opening the stream or reading the
            // prefix fails, scriptData keeps its previous array; a failure inside the body leaves
            // the new array partly zero.
            scriptData = new byte[length = (stream = new DataInputStream(path.getClass().getResourceAsStream(path))).readShort()];
            for (short n = 0; n < length; n++) {
                scriptData[n] = stream.readByte();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void setTouchPosition(int x, int y) {
        // A new touch is ignored while one is active; phase 0 of updateState clears touchActive.
        if (touchActive) {
            return;
        }
        touchActive = true;
        touchTimer = 0;
        touchX = x - 17;
        touchY = y - 34;
    }
}
