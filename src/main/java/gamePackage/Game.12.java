package gamePackage;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Game canvas. Almost all state is static and read by other classes through the public fields.
 */
public final class Game extends Canvas implements Runnable {
    private static Game instance;
    private static int startMode = 1;
    public static Random random = new Random();
    private static Actor actor;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    public static int keyState;
    private static boolean paused = false;
    private static boolean muted = false;
    public static int[] sharedValues;
    public static Image heroImage1;
    public static Image heroImage2;
    private static Image panelImage;
    public static Image effectImage;
    public static Image heroImage3;
    public static Image npcImage1;
    public static Image npcImage2;
    public static Image npcImage3;
    public static Image npcImage4a;
    public static Image npcImage4b;
    public static Image heroImage4;
    public static Image sceneImage;
    private static Image[] frameImages = new Image[4];
    private static Image[] tileImages;
    private static Image stageImage;
    private static Image bottomBarImage;
    private static int frameCount;
    public static int levelIndex2;
    private static boolean active;
    private static int dialogLineCount;
    private static int keyCounter;
    private Image[] spriteImages;
    public static int[] positionTable;
    private static int currentStage;
    private static int currentSubStage;
    private final int fixedScale;
    private static boolean confirmLocked;
    private static int scrollX;
    private static int scrollY;
    private int tick;
    public static int gameState;
    private static int cutsceneStep;
    public static int stageCode;
    private Image gameLogo;
    private Image panelImage2;
    static int screenWidth;
    static int screenHeight;
    static boolean exitRequested;
    private static boolean endingShown;
    private static boolean messageShown;
    private static String[] messageTop;
    private static String[] messageBottom;
    private static int messageTimer;
    private static int tutorialStep;
    private static int[] flagValues;
    private static int sceneId;
    private static Image cgImage;
    private static String[] cgTexts;
    private static int cgWipe;
    private static String[] optionTitles;
    private static String[] optionDescs;
    private static int optionSelected;
    private static int idleTimer;
    private static int optionId;
    private static Image bossBarImage;
    static int bossHp2;
    private static int bossMaxHp;
    private static int bossBlinkTimer;
    private static int[] bossPosTable;
    private static int mapCursor;
    private static int[] bossTimers;
    private static int[] bossHpTable;
    private int[] animIndices;
    private static int logoY;
    private int[][] attackPatterns;
    private static int cameraOffset;
    private static Image logoImageA;
    private static Image logoImage;
    private static boolean cutscenePlaying;
    private int introShake;
    private static Image backgroundImage;
    private static Image[] hudImages;

    // Asks whether to wipe the saved game and start over.
    private void drawNewGameConfirm() {
        fillScreen(0);
        graphics.setColor(16777215);
        graphics.setFont(Game.font);
        // Anchor 17 is HCENTER | TOP. The four lines sit 20 px apart.
        graphics.drawString("\u5f00\u59cb\u65b0\u7684\u6e38\u620f\u5c06\u4f1a\u6e05\u7a7a", Game.screenWidth >> 1, 2, 17);
        graphics.drawString("\u4ee5\u524d\u7684\u6e38\u620f\u8bb0\u5f55\uff0c\u5305\u62ec", Game.screenWidth >> 1, 22, 17);
        graphics.drawString("\u5173\u5361\u548c\u9053\u5177\u3002\u662f\u5426\u5f00\u59cb", Game.screenWidth >> 1, 42, 17);
        graphics.drawString("\u65b0\u7684\u6e38\u620f\uff1f", Game.screenWidth >> 1, 62, 17);
        drawStatusBar("\u662f", "\u5426");
        if (isKeyPressed(32768)) {
            try {
                // A missing store is ignored, so a new game can start when nothing was saved.
                RecordStore.deleteRecordStore("wudangkkkk99");
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            }
            // Both the store and the in-memory arrays are cleared before the new game starts.
            resetArrays();
            gameState = 12;
            startNewGame();
            return;
        }
        // This key returns to state 5 and leaves the save untouched.
        if ((Game.keyState & 0x10000) != 0) {
            gameState = 5;
            return;
        }
    }

    /**
     * Drops scene images and clears the actor cache, then asks for a collection so the memory can
     * be reused before the next set loads. spriteImages must hold at least ten slots.
     */
    private void releaseImages() {
        for (int i = 0; i < 10; i++) {
            this.spriteImages[i] = null;
        }
        Game.sceneImage = null;
        Game.stageImage = null;
        Game.heroImage1 = null;
        Game.heroImage2 = null;
        Game.tileImages[0] = null;
        Game.frameImages[0] = null;
        Game.frameImages[1] = null;
        Game.frameImages[2] = null;
        Game.frameImages[3] = null;
        Actor.clearCache();
        System.gc();
    }

    /**
     * Loads each character image lazily, once. A failed load leaves the field null so the next
     * call tries again. Codes outside 2-9 do nothing.
     */
    public static void loadCharacterImage(final int n) {
        try {
            switch (n) {
                case 2:
                    if (Game.heroImage2 == null) {
                        Game.heroImage2 = Image.createImage("/zhujiao2.png");
                        break;
                    }
                    return;
                case 3:
                    if (Game.heroImage3 == null) {
                        Game.heroImage3 = Image.createImage("/zhujiao3.png");
                        break;
                    }
                    return;
                case 4:
                    if (Game.heroImage4 == null) {
                        Game.heroImage4 = Image.createImage("/zhujiao4.png");
                        break;
                    }
                    return;
                case 5:
                    if (Game.npcImage1 == null) {
                        Game.npcImage1 = Image.createImage("/npc_1.png");
                        break;
                    }
                    return;
                case 6:
                    if (Game.npcImage2 == null) {
                        Game.npcImage2 = Image.createImage("/npc_2.png");
                        break;
                    }
                    return;
                case 7:
                    if (Game.npcImage3 == null) {
                        Game.npcImage3 = Image.createImage("/npc_3.png");
                        break;
                    }
                    return;
                case 8:
                    if (Game.npcImage4a == null) {
                        Game.npcImage4a = Image.createImage("/npc_4_1.png");
                        break;
                    }
                    return;
                case 9:
                    if (Game.npcImage4b == null) {
                        Game.npcImage4b = Image.createImage("/npc_4_2.png");
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    private static void updateStageIndex() {
        // Keeps only the last two digits; 1234 gives 34.
        Game.levelIndex2 = Game.stageCode % 100;
    }

    /**
     * The argument is adopted only while endingShown is set. endingShown is cleared on every call
     * either way.
     */
    private static void setStage(final int levelIndex2) {
        if (Game.endingShown) {
            Game.levelIndex2 = levelIndex2;
        }
        Game.endingShown = false;
    }

    private static void drawMessage(final int n) {
        ++Game.messageTimer;
        graphics.setColor(3154470);
        drawImageClipped(Game.bottomBarImage, 0, Game.screenHeight / 2 - Game.bottomBarImage.getHeight() / 2, Game.screenWidth, Game.bottomBarImage.getHeight(), 0, 0);
        graphics.setFont(Game.font);
        graphics.setClip(0, Game.screenHeight / 2 - Game.bottomBarImage.getHeight() / 2, Game.screenWidth, Game.bottomBarImage.getHeight());
        // Both lines start fontHeight * 5 left of center. With width 240 and fontHeight 16 that is
        // x = 80.
        graphics.drawString(Game.messageTop[n], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2 - Game.fontHeight, 20);
        graphics.drawString(Game.messageBottom[n], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2, 20);
        // The timer ignores presses for the first ten frames a message is shown, so a press that
        // is still held does not dismiss it at once.
        if (isKeyPressed(49184) && Game.messageTimer > 10) {
            // These steps advance the tutorial but return before messageShown is cleared, so the
            // message stays up for the next step.
            if (Game.tutorialStep == 9 || Game.tutorialStep == 10 || Game.tutorialStep == 15) {
                ++Game.tutorialStep;
                return;
            }
            if (Game.tutorialStep == 12) {
                gameState = 116;
                Game.messageShown = false;
                Game.messageTimer = 0;
                enterStage(129);
                return;
            }
            if (Game.tutorialStep == 13) {
                gameState = 117;
                Game.messageShown = false;
                Game.messageTimer = 0;
                enterStage(133);
                return;
            }
            if (Game.tutorialStep == 14) {
                gameState = 117;
                Game.messageShown = false;
                Game.messageTimer = 0;
                enterStage(137);
            }
            if (Game.tutorialStep == 16) {
                gameState = 116;
                Game.messageShown = false;
                Game.messageTimer = 0;
                Actor.actors[7].setAction(0, 1);
                Actor.actors[7].flags[3] = true;
            }
            Game.messageShown = false;
            incrementTicks();
            Game.messageTimer = 0;
        }
    }

    private static void drawCg(final int n) {
        try {
            if (Game.cgImage == null) {
                Game.cgImage = Image.createImage("/cg/CG-" + n + ".png");
            }
        } catch (Exception e) {
        }
        graphics.setColor(0);
        fillArea(0, 0, Game.screenWidth, Game.screenHeight);
        if (Game.cgWipe > 0) {
            --Game.cgWipe;
        }
        drawImageClipped(Game.cgImage, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
        drawImageClipped(Game.bottomBarImage, 0, Game.screenHeight - Game.bottomBarImage.getHeight(), Game.screenWidth, Game.bottomBarImage.getHeight(), 0, 0);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        graphics.setColor(0);
        // vertical stripes that shrink to reveal the picture
        for (int i = 0; i < Game.screenWidth / 16; ++i) {
            // Stripes start every 16 px and are cgWipe wide. cgWipe drops by one per frame, so the
            // picture shows through as they narrow.
            graphics.fillRect(i << 4, 0, Game.cgWipe, Game.screenHeight);
        }
        // Text and input wait until the wipe has finished.
        if (Game.cgWipe == 0) {
            // Box width is ten of a sample glyph. The x shift binds after the subtraction, so the
            // box is centered. y centers two lines in a 42 px band that starts 50 px above the
            // bottom; with fontHeight 16 that is screenHeight - 45.
            unnamed.TextBox.drawText(graphics, Game.cgTexts[n], 3154470, Game.screenWidth - Game.font.charWidth('\u54c8') * 10 >> 1,
                    (42 - (Game.fontHeight << 1) >> 1) + Game.screenHeight - 50, Game.font.charWidth('\u54c8') * 10, Game.fontHeight << 1);
            if (isKeyPressed(49184)) {
                // The first press finishes the current page and only a later press advances. When
                // no page is left the CG closes.
                if (unnamed.TextBox.isPageComplete()) {
                    ++Game.dialogLineCount;
                    if (!unnamed.TextBox.nextPage()) {
                        unnamed.TextBox.setActive(false);
                        gameState = 7;
                        // Reset to 17 so the next picture starts fully covered, because a 17 px
                        // stripe overlaps the 16 px spacing.
                        Game.cgWipe = 17;
                        switch (n) {
                            case 2:
                                Actor.actors[0].flags[3] = true;
                                Actor.actors[0].setAction(19, 1);
                                Actor.actors[0].setEnabled(true);
                                Actor.actors[9].setAction(1, 1);
                                Game.confirmLocked = true;
                                break;
                            case 3:
                                Actor.actors[0].flags[3] = true;
                                Actor.actors[0].setAction(19, 1);
                                Actor.actors[0].setEnabled(true);
                                Game.confirmLocked = true;
                                break;
                            case 4:
                                gameState = 118;
                                Game.cutsceneStep = 1;
                                break;
                            default:
                                break;
                        }
                        // Dropping the image makes the next call load the new number, since
                        // loading only happens when cgImage is null.
                        Game.cgImage = null;
                        return;
                    }
                } else {
                    unnamed.TextBox.completePage();
                }
            }
        }
    }

    /**
     * A new option always opens with the first row selected.
     */
    private static void showOption(final int optionId) {
        Game.optionSelected = 0;
        Game.optionId = optionId;
        gameState = 94;
    }

    /**
     * The n parameter chooses how input is handled. optionId chooses the text.
     */
    private static void drawOptionMenu(final int n) {
        if (Game.optionId == 4 || Game.optionId == 5) {
            fillScreen(0);
            drawImageClipped(null, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
            graphics.setColor(2424853);
            graphics.fillRect(Game.currentStage - 2, Game.currentSubStage - 2, 180, 212);
            drawImageClipped(null, Game.currentStage, Game.currentSubStage, Game.screenWidth, Game.screenHeight, 0, 0);
            for (int i = 0; i < 6; ++i) {
                if (Game.bossPosTable[i * 3 + 2] == 0) {
                    drawImageClipped(null, Game.currentStage + Game.bossPosTable[i * 3] - 18, Game.currentSubStage + Game.bossPosTable[i * 3 + 1], ((Image) null).getWidth(), ((Image) null).getHeight(), 0, 0);
                }
            }
        }
        // Red marks the selected row. Selection 0 colors the title red and the description
        // 3154470; selection 1 reverses them. optionSelected must stay 0 or 1 because it is used
        // with +1 as an index.
        final int[] array = { 16711680, 3154470, 16711680 };
        drawImageClipped(Game.bottomBarImage, 0, Game.screenHeight / 2 - Game.bottomBarImage.getHeight() / 2, Game.screenWidth, Game.bottomBarImage.getHeight(), 0, 0);
        graphics.setFont(Game.font);
        graphics.setClip(0, Game.screenHeight / 2 - Game.bottomBarImage.getHeight() / 2, Game.screenWidth, Game.bottomBarImage.getHeight());
        graphics.setColor(array[Game.optionSelected]);
        graphics.drawString(Game.optionTitles[Game.optionId], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2 - Game.fontHeight, 20);

        graphics.setColor(array[Game.optionSelected + 1]);
        graphics.drawString(Game.optionDescs[Game.optionId], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2, 20);
        graphics.setColor(16777215);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // Modes 2 and 5 take no keys and move on by themselves once idleTimer passes its limit.
        if (n != 2 && n != 5) {
            if (n == 4) {
                graphics.setColor(0);
            }
            graphics.drawString("\u63090\u952e\u9009\u62e9", Game.screenWidth / 2 - (Game.fontHeight << 2) / 2, Game.screenHeight / 2 - Game.bottomBarImage.getHeight(), 20);
            if (isKeyPressed(1028)) {
                Game.optionSelected = 0;
            }
            if (isKeyPressed(2304)) {
                Game.optionSelected = 1;
            }
            if (isKeyPressed(1)) {
                gameState = 7;
                // Every confirm goes back to state 7 unless a case below switches state.
                switch (n) {
                    case 0:
                    case 3: {
                        if (Game.optionSelected == 0) {
                            Game.bossTimers[0] -= 10;
                            Game.bossTimers[1] += 10;
                        }
                        if (Game.optionSelected == 1) {
                            ++Game.keyCounter;
                        }
                        incrementTicks();
                        return;
                    }
                    case 1: {
                        if (Game.optionSelected == 0) {
                            // Saving locks confirm until mode 2 clears it again after its delay.
                            Game.confirmLocked = true;
                            saveRecord();
                            if (Actor.actors[Actor.findActorOfType(39, 0)].action == 2) {
                                showOption(2);
                                return;
                            }
                            Actor.actors[Actor.findActorOfType(39, 0)].setAction(1, 1);
                            return;
                        }
                        break;
                    }
                    case 4: {
                        if (Game.optionSelected == 1) {
                            gameState = 106;
                            break;
                        }
                        // Going back to state 2 recomputes levelIndex2 from stageCode first.
                        gameState = 2;
                        updateStageIndex();
                        exitRequested = false;
                        return;
                    }
                    case 6: {
                        if (Game.optionSelected == 0) {
                            Game.bossTimers[0] += 10;
                        }
                        if (Game.optionSelected == 1) {
                            ++Game.keyCounter;
                            Game.bossTimers[1] += 10;
                        }
                        incrementTicks();
                        return;
                    }
                    case 7: {
                        if (Game.optionSelected == 0) {
                            Game.bossTimers[1] += 10;
                            Game.bossTimers[0] -= 10;
                        }
                        if (Game.optionSelected == 1) {
                            ++Game.keyCounter;
                            Game.bossTimers[1] -= 10;
                            Game.bossTimers[0] += 10;
                        }
                        incrementTicks();
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        } else if (++Game.idleTimer > 20) {
            if (n == 2) {
                Game.idleTimer = 0;
                gameState = 7;
                saveRecord();
                Game.confirmLocked = false;
            }
            // Mode 5 waits until idleTimer passes 60, which takes 61 frames, and then opens option
            // 4.
            if (n == 5 && Game.idleTimer > 60) {
                Game.idleTimer = 0;
                showOption(4);
            }
        }
    }

    /**
     * Only cases 2 and 89 draw. The image is loaded on first use.
     */
    private static void drawBossBar(final int n) {
        if (bossHp2 < 0) {
            bossHp2 = 0;
        }
        try {
            if (bossBarImage == null) {
                bossBarImage = Image.createImage("/bosshp.png");
            }
        } catch (Exception obj) {
        }
        switch (n) {
            case 2:
            case 89: {
                drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2, 30, bossBarImage.getWidth(), 18, 0, 0);
                // Fill width is 86 * bossHp2 / bossMaxHp, so with a max of 200 and 50 left it
                // draws 21 px. The clamp above keeps the width from going negative.
                drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2 + 8, 36, 86 * bossHp2 / bossMaxHp, 6, 0, 18);
                // Below 30% health the bar blinks. With a max of 200, that starts under 60.
                if (bossHp2 < bossMaxHp * 3 / 10) {
                    ++bossBlinkTimer;
                    // bossBlinkTimer / 3 % 2 switches the overlay strip every three frames: frames
                    // 0-2 draw source row 24, frames 3-5 draw row 34.
                    if (bossBlinkTimer / 3 % 2 == 0) {
                        drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2 + 6, 34, bossBarImage.getWidth(), 10, 0, 24);
                    }
                    if (bossBlinkTimer / 3 % 2 == 1) {
                        drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2 + 6, 34, bossBarImage.getWidth(), 10, 0, 34);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private static void drawMapMenu() {
        fillScreen(0);
        drawImageClipped(null, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
        graphics.setColor(2424853);
        graphics.fillRect(Game.currentStage - 2, Game.currentSubStage - 2, 180, 212);
        drawImageClipped(null, Game.currentStage, Game.currentSubStage, Game.screenWidth, Game.screenHeight, 0, 0);
        int n = 0;
        for (int i = 0; i < 6; ++i) {
            if (Game.bossPosTable[i * 3 + 2] == 0) {
                drawImageClipped(null, Game.currentStage + Game.bossPosTable[i * 3] - 18, Game.currentSubStage + Game.bossPosTable[i * 3 + 1], ((Image) null).getWidth(), ((Image) null).getHeight(), 0, 0);
            }
            else {
                ++n;
            }
        }
        drawImageClipped(null, Game.currentStage + Game.bossPosTable[Game.mapCursor * 3], Game.currentSubStage + Game.bossPosTable[Game.mapCursor * 3 + 1], ((Image) null).getWidth(), ((Image) null).getHeight(), 0,
                0);
        // n counts entries whose third field is nonzero, so the cursor stays within 0 to n - 1.
        if (isKeyPressed(5140) && Game.mapCursor < n - 1) {
            ++Game.mapCursor;
        }
        if (isKeyPressed(10560) && Game.mapCursor > 0) {
            --Game.mapCursor;
        }
        if (isKeyPressed(49184)) {
            switch (Game.mapCursor) {
                case 0: {
                    setStage(31);
                    gameState = 2;
                    Game.positionTable[0] = 0;
                    Game.positionTable[1] = 62;
                    Game.positionTable[2] = 287;
                    return;
                }
                case 1: {
                    // Entry 1 branches on the flag of entry 2, the next triple.
                    if (Game.bossPosTable[(Game.mapCursor + 1) * 3 + 2] != 0) {
                        setStage(34);
                        int mapIndex = 1;
                        int flag = 1;
                        int entryY = 28;
                        int entryX = 34;
                        // flagValues holds three values per sceneId, written at sceneId * 3
                        // onward.
                        Game.flagValues[Game.sceneId * 3] = 34;
                        Game.flagValues[Game.sceneId * 3 + 1] = 28;
                        Game.flagValues[Game.sceneId * 3 + 2] = 1;
                        gameState = 2;
                        Game.positionTable[0] = 1;
                        Game.positionTable[1] = 540;
                        Game.positionTable[2] = 415;
                        return;
                    }
                    setStage(11);
                    gameState = 2;
                    Game.positionTable[0] = 1;
                    Game.positionTable[1] = 1379;
                    Game.positionTable[2] = 895;
                    return;
                }
                case 2: {
                    if (Game.keyCounter == 58) {
                        setStage(14);
                    }
                    else {
                        setStage(33);
                    }
                    gameState = 2;
                    Game.positionTable[0] = 0;
                    Game.positionTable[1] = 40;
                    Game.positionTable[2] = 303;
                    return;
                }
                default:
            }
        }
    }

    /**
     * Failures from platformRequest are ignored.
     */
    private static void openWebsite() {
        try {
            cMIDlet.instance.platformRequest("http://portal.example/go/more");
        }
        catch (Exception obj) {
        }
    }

    /**
     * Returns null when the image can't be created and prints the path.
     */
    private static Image loadImage(final String text) {
        Image image = null;
        try {
            image = Image.createImage(text);
        }
        catch (Exception ex) {
            System.out.println("CGame createImage---->" + text + "----->Exception");
        }
        return image;
    }

    private void drawLogo(final Graphics graphics) {
        graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        // Anchor 3 is HCENTER | VCENTER, so the background is centered on screen.
        graphics.drawImage(backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, 3);
        for (int i = 0; i < 3; ++i) {
            // Each row of attackPatterns holds three (kind, value) pairs. Kind -1 leaves that
            // column empty.
            if (attackPatterns[Game.cameraOffset][i << 1] != -1) {
                int n2 = Game.bossHpTable[i];
                // Kinds 3 and 4 use the left and right column x instead of their own column.
                if (attackPatterns[Game.cameraOffset][i << 1] == 3) {
                    n2 = Game.bossHpTable[0];
                }
                else if (attackPatterns[Game.cameraOffset][i << 1] == 4) {
                    n2 = Game.bossHpTable[2];
                }
                // For kind 5, the value is matched against animIndices to choose which of three
                // images is drawn.
                if (attackPatterns[Game.cameraOffset][i << 1] == 5) {
                    // Columns 1 and 2 are shifted 1 px left.
                    int[] array = { 0, -1, -1 };
                    if (attackPatterns[Game.cameraOffset][(i << 1) + 1] == animIndices[0]) {
                        graphics.drawImage(Game.logoImageA, n2 + array[i], Game.logoY + 55, 17);
                    }
                    else if (attackPatterns[Game.cameraOffset][(i << 1) + 1] == animIndices[1]) {
                        graphics.drawImage(Game.hudImages[attackPatterns[Game.cameraOffset][i << 1]], n2, Game.logoY + 28 + 55, 3);
                    }
                    else if (attackPatterns[Game.cameraOffset][(i << 1) + 1] == animIndices[2]) {
                        graphics.drawImage(Game.logoImage, n2 + array[i], Game.logoY + 55, 17);
                    }
                }
                else {
                    graphics.drawImage(Game.hudImages[attackPatterns[Game.cameraOffset][i << 1]], n2, attackPatterns[Game.cameraOffset][(i << 1) + 1] + Game.logoY + 28 + 55, 3);
                }
            }
        }
    }

    private void initLogo() {
        if (Game.backgroundImage == null) {
            Game.backgroundImage = loadImage("/logo/bg.png");
        }
        Game.cameraOffset = 0;
        // Only empty slots are loaded, so calling this again after disposeLogo reloads everything
        // and otherwise reuses what is there.
        for (int i = 0; i < Game.hudImages.length; ++i) {
            if (Game.hudImages[i] == null) {
                Game.hudImages[i] = loadImage("/logo/logo" + i + ".png");
            }
        }
        if (Game.logoImageA == null) {
            Game.logoImageA = loadImage("/logo/logo51.png");
        }
        if (Game.logoImage == null) {
            Game.logoImage = loadImage("/logo/logo52.png");
        }
        this.introShake = 0;
        // bossHpTable is reused here as the three column x positions. With width 240 they are 48,
        // 120 and 190.
        Game.bossHpTable[0] = Game.screenWidth / 2 - 72;
        Game.bossHpTable[1] = Game.screenWidth / 2;
        Game.bossHpTable[2] = Game.screenWidth / 2 + 70;
        // With height 320 the logo rows start at y = 80.
        Game.logoY = Game.screenHeight / 2 - 80;
        Game.cutscenePlaying = true;
    }

    /**
     * Clears references so the logo images can be collected. initLogo loads them again when
     * needed.
     */
    private void disposeLogo() {
        Game.backgroundImage = null;
        for (int i = 0; i < Game.hudImages.length; ++i) {
            if (Game.hudImages[i] != null) {
                Game.hudImages[i] = null;
            }
        }
        Game.logoImageA = null;
        Game.logoImage = null;
        this.gameLogo = null;
        this.panelImage2 = null;
    }
}
