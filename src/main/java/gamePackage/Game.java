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
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Dialog;
import unnamed.TransitionPanel;

// Main game canvas: shared state for sprites, images, sound, level data, input and menus.
public final class Game extends Canvas implements Runnable {

    public static boolean cameraMoved = false;
    private static Game instance;
    public static int stageTimer;
    public static int cameraActorIndex;
    public static boolean activeFlag;
    private static int levelSelectIndex;
	private static int stateFrame;
    private static int menuIndex = 1;
    public static Random random = new Random();
    private static Level levelInstance;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    // 绘制到 offscreenImage 上的画笔
    private static Graphics bufferGraphics;
    private static int keyState;
    public static int pressedKeys;
    public static int heldKeys;
    private static int releasedKeys;
    private static int inputLockTimer;
    private static boolean bDrawBG = false;
    private static boolean bInited = false;
    // 地图数据，每格两个字节：标志字节和图块编号低 8 位
    private static byte[][] mapData = new byte[1][];
    public static int[] mapWidths;
    public static int[] mapHeights;
    // 第二层数据在 mapData 中的偏移
    private static int[] layerOffsets;
    // 每张图块图片每行的图块数
    private static int[] tilesPerSheetRow = new int[2];
    public static Image heroImage;
    public static Image heroImage2;
    private static Image unusedBottomDigitImage;
	private static Image bottomImage;
    public static Image effectImage;
    public static Image bossPart1Image;
    public static Image bossPart2Image;
    public static Image heroImage3;
    public static Image npcImage1;
    public static Image npcImage2;
    public static Image npcImage3;
    public static Image npcImage4a;
    public static Image npcImage4b;
    public static Image heroImage4;
    private static Image killMoveImage;
    public static Image itemImage;
    public static Image hudImageLevel;
    private static Image unusedArrowImage;
    private Image hudImage;
    private static Image[] mapImage = new Image[4];
    private static Image offscreenImage;
    private static Image attackImage;
    private static Image[] splashImages;
    private static Image stageImage;
    private static Image[] buttonImages;
    private static Image dialogBoxImage;
    private static Image logoStripImage;
    private static Image upgradeBackImage;
    private static Image upgradeImage;
    private static Image upgradeDigitImage;
    private static Image hintImage;
    private static Image mapBackImage;
    private static Image worldMapImage;
    private static Image mapMarkImage;
    private static Image mapCursorImage;
    private static Image decorImage;
    /**
     * Size of the ring buffer in pixels; buffer positions are taken modulo these.
     */
    private static int tileBufferWidth;
    private static int tileBufferHeight;
    public static int mapTileWidth;
    public static int mapTileHeight;
    // 上次已绘制到缓冲图中的图块范围
    private int cachedLeft;
    private int cachedRight;
    private int cachedTop;
    private int cachedBottom;
    public static boolean eventFlag;
    // 为 true 时整屏重绘缓冲图
    public static boolean redrawAllTiles;
    private static byte scrollInput;
    private static String soundLabel;
	private static int animFrame;
    private static int[][] menuLayouts;
    private static int[] currentMenu;
	private static int spawnCount;
    private static int selectedCommand;
    private static int enabledItemCount;
    private static int splashTicks;
    private long frameStartTime;
	private static int loadingStep;
    public static int stageNumber;
    /**
     * First visible text line; it moves by ten per page.
     */
    private static byte scrollLine;
    private static boolean musicOn;
    private static boolean textFinished;
	private static byte menuKey;
	public static boolean dialogShowing;
    private static boolean specialMode;
    private static boolean dialogOpen;
    /**
     * Best time in seconds for each of the five levels.
     */
    private static int[] bestTimes;
    public static byte[] fragmentsOwned;
    private byte[] enabledFlags;
    public static int attackPower;
    /**
     * Entries 1..4 form two current/maximum pairs.
     */
    /**
     * Indices 1 and 2 always hold the same value after a menu change, as do indices 3 and 4.
     */
    public static int[] barValues;
    private String[] dialogTexts;
    private byte[] dialogRaised;
	static int dialogIndex;
	private static int confirmCount;
    private static int keyCounter;
    private Image[] smallImages;
    public static Image ceoImage;
    public static boolean respawning;
    public static int respawnX;
    public static int respawnY;
    private static int[] eventTable;
    private static int[] defaultBarValues;
    public static int[] playerStart;
    private static int[] enemySpawnTable;
    private static int[] bossSpawnTable;
    private static int[] startValues;
    private static int[] baseValues;
    private static int[] progress;
    private static int[] defaultProgress;
    private static int[] order;
    private static int worldMapX;
    private static int worldMapY;
    private final int fixedScale;
    private Thread gameThread;
    private static Image sceneImage;
    private static Image hudBarImage;
    private static Image number01Image;
    private static Image digitImage;
    private static Image faceImage;
    private static boolean confirmLocked;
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
    private boolean pauseRequested;
	public static boolean keyHintShown;
	private static int keyHintCode;
	public static int frameTick;
    private static Image bottomDigitImage;
    private static byte[] scriptData;
    private static boolean isDialogOpen;
    private int attackX;
    private int attackY;
    private int attackFrame;
    private int selectIndex;
    private boolean attackActive;
    private int currentLevel;
    private static int[] statsData;
    private String[] characterTexts;
    private int scrollX;
    private boolean[] scrolling;
    private int scrollSpeed;
    private int scrollLeft;
    private int scrollEnd;
    public static int gameState;
    private Image logoLastImage;
    private Image logoMoreImage;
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
    private static Image percentSignImage;
    private static Image scoreImage1;
    private static Image medalImage;
    private static Image scoreImage3;
    private boolean expanded;
	private int listCursor;
    private String[] listItems;
    private int returnState;
    private int uncheckedCount;
    /**
     * The main menu cursor (0..3); resetLevelData reads it to choose between
     * refill and full reset.
     */
    private static byte mainMenuCursor;
    private int boxWidth;
    private int boxHeight;
    private static int lastFragment;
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
	private static int scoreBase;
    private byte holdFrames;
    private int animStep2;
    private int delayCounter;
    private int fadeTarget;
	private static int frameRate;
    private static String[] menuLines;
	private static boolean gameFailed;
    private int animStep;
    private byte phase;
	private static int achievementState;
    private boolean firstFrame;
    private int[] decorPositions;
    private int decorFrame;
    private static int totalScore;
    private static int rollingNumber;
    public static boolean enteredByDoor;
    public static int doorCode;
    private static boolean fragmentFound;
	private static boolean flagC;
    private static boolean effectsEnabled;
	private static int waveTimer;
    private static String[] saveSlotNames;
    private static int[] effectX;
    private static int[] effectY;
    private static int[] effectFrame;
    private static int[] effectType;
    private static int[] expTable;
    private int hintFrame;
    private static int hintIcon;
    private static byte pauseState;
    private static boolean comboActive;
    private static int bonusCounter;
    private static int bigHits;
    private static int elapsedTicks;
    public static int[] records;
	private static int bannerTimer;
    private static int[] attributeLevels;
   private static String[] bannerTexts;
    private int scrollPosition;
    private boolean secondLayerEnabled;
    public static boolean isDemoLevel;
    /**
     * Scratch source offset of the current tile, rewritten by getFlipMode.
     */
    private static int srcOffsetX;
    private static int srcOffsetY;
    public static int[] stageTileSets;
    private static int flashFrame;
    private static int currentPage;
    private static int pageCount;
    private int logoTimer;
    private Image gameLogo;
    private Image soundPromptImage;
    private static int resultPhase;
    /**
     * Horizontal shake in pixels, added to every x on the result screen.
     */
    private static int shakeOffset;
    private Image difficultyImage;
    private static int difficultyRow;
    private static int scorePenaltyPercent;
    private int animTick;
    private static int difficultyPreset;
    private boolean fragmentsLocked;
    private int lockedTicks;
    private int cursorOffset;
    private Image fontImage;
    private Image startScreenTexture;
    private int animTick2;
    private boolean outroStarted;
    private static int menuDelay;
    private byte lastInput;
    private int blinkCounter;
    private Image font2Image;
    private Image font3Image;
    private int wheelTopOffset;
    private int wheelBottomOffset;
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
    private String[] aboutTexts;
    private String[] outroTexts;
    private String[] helpItems;
    private String[] endingTexts;
    private int stageStart;
    private int[] levelThresholds;
    private static int stageIndex;
    private static int[] killCounts;
    static boolean exitRequested;
    public static Image[] hitEffectImages;
    private static boolean endingShown;
    private int[][] enemySlots;
    private static int enemyCount;
    private static int[] enemyHp;
    private static int[] enemyX;
    private static int[] enemyY;
    private static int[] enemyState;
    private static int[] enemyTimer;
    private static int[] enemyFlags;
    private static int[] enemyFrames;
    private static int[] pickups;
    private static int[] weaponTable;
    private static int[] armorTable;
    private static int[] helmetTable;
    private static int[] starSlotTable;
    private static int[] priceTable;
    private static boolean messageShown;
    private static String[] messageTop;
    private static String[] messageBottom;
    private static int messageTimer;
    private static int tutorialStep;
    private static int totalLevelCount;
    private static int[] flagValues;
    private static int sceneId;
    private static Image cgImage;
    private static String[] cgTexts;
    private static int cgWipe;
    private static String[] firstChoices;
    private static String[] optionDescs;
    private static int optionSelected;
    private static int idleTimer;
    private static int optionId;
    private static int[] choiceResults;
    private static Image bossBarImage;
    static int bossHp;
    private static int bossMaxHp;
    private static int bossBlinkTimer;
    private static int[] mapLocations;
    private static int mapCursor;
    private static int[] choiceScores;
    private static int[] logoColumnX;
    private int[] logoPieceOffsets;
    private int[] logoImageCodes;
    private static int maxHitCount;
    private static int logoY;
    private int[][] logoFrames;
    private static int logoFrameIndex;
    private static Image logo51Image;
    private static Image logo52Image;
	private static boolean logoAnimating;
    private int logoHoldTimer;
    private static Image logoBackgroundImage;
    private static Image[] logoPartImages;

    static {
        int[] directionTable = {0, 1, 1, 0};
        splashImages = new Image[4];
        buttonImages = new Image[4];
        // 240 / 16 = 15 and 320 / 16 = 20, so the default screen size divides evenly by this cell
        // size.
        mapTileWidth = 16;
        mapTileHeight = 16;
        eventFlag = false;
        redrawAllTiles = true;
        byte[] levelSteps = {1, 4, 6, 8, 10};
        int[] damageTable = {10, 15, 15, 15, 20, 25, 30, 30, 30, 30, 35, 40, 40, 40, 45, 50};
        int[] bonusTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] costTable = {40, 50, 50, 50, 60, 70, 80, 80, 90, 100, 100, 110, 110, 120, 120, 300};
        (new String[1])[0] = "^";
        soundLabel = "";
        menuLayouts = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
                {3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
        int[] animationTable = {7, 7, 6, 11, 10, 2, 2, 7, 6, 11, 10, 2, 2, 7, 6, 11, 10, 2, 2, 7, 6, -1, -1, 3, 2, 7, 6, -1, -1, 2,
                2, 7, 6, -1, -1, 2, 2, 7, 6, -1, -1, 2, 2, 7, 6, -1, -1, 2, 2, 17, 15, -1, -1, 5};
        int[] mapWidths = {134, 543, 1034, 1288, 1106, 0, 400, 420, 520, 1811};
        textFinished = false;
        dialogShowing = false;
        specialMode = false;
        int[] bossData = {2580, 1, 2150, 1, 0, 1, 0, 1, 0, 1};
        int[] skillFlags = {1, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0};
        bestTimes = new int[]{3600, 3600, 3600, 3600, 3600};
        fragmentsOwned = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[][] comboTable = {{0, 0, 0}, {0, 0, 0}, {0, 0}, {0}};
        attackPower = 10;
        barValues = new int[]{1, 500, 500, 100, 100};
        byte[] slotMarks = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        confirmCount = 27;
        respawning = false;
        // The table holds three 15-int records, starting at indexes 0, 15 and 30. They have the
        // same shape as the first three records of startValues and baseValues.
        eventTable = new int[]{0, 10, 10, 150, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 2501, 11, 10, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 1902, 12, 10, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        defaultBarValues = new int[]{1, 300, 300, 100, 100, 100, 100, 0, 40, 30, 20, 30, 40, 0};
        playerStart = new int[]{0, 400, 187};
        // The table is laid out as 5-int records. The first record is 0, 0, 0, 0, 9, and every
        // record after it is -1, 500, 0, 0, 0.
        enemySpawnTable = new int[]{0, 0, 0, 0, 9, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500,
                0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1,
                500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0,
                -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0,
                0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0,
                0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500,
                0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1,
                500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0};
        // The first ten ints differ from enemySpawnTable. After them, the same -1, 500, 0, 0, 0
        // record repeats.
        bossSpawnTable = new int[]{0, 0, 0, 0, 511, 0, 0, 0, 0, 311, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500,
                0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1,
                500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0,
                -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0,
                0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0,
                0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500,
                0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1,
                500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0, -1, 500, 0, 0, 0};
        // This is a 15-int record layout, the same as eventTable. From the fourth record on, every
        // record repeats -1, 0, 10, 10, 0, 2, 5, 10, 5 followed by six zeros.
        startValues = new int[]{0, 10, 10, 150, 0, 0, 0, 0, 0, 0, 71001, 0, 0, 0, 0, 2901, 11, 10, 0, 8, 0, 0, 0, 0, 0, 2011, 0,
                0, 0, 0, 1502, 12, 10, 0, 10, 0, 0, 0, 0, 0, 3111, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0,
                0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0,
                0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1,
                0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5,
                0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0,
                0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0,
                0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0,
                -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0,
                10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5,
                0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0,
                0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0,
                0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0,
                -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0,
                10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0};
        // It uses the same record layout and length as startValues. The only differences are
        // in the first three records, for example 180 in place of 150 at index 3.
        baseValues = new int[]{0, 10, 10, 180, 0, 0, 0, 0, 0, 0, 71000, 0, 0, 0, 0, 2901, 11, 10, 0, 8, 0, 0, 0, 0, 0, 2000, 0,
                0, 0, 0, 1502, 12, 10, 0, 10, 0, 0, 0, 0, 0, 3000, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0,
                0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0,
                0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1,
                0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5,
                0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0,
                0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0,
                0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0,
                -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0,
                10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5,
                0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0,
                0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0,
                0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0,
                -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0,
                10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10,
                10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0,
                2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5,
                10, 5, 0, 0, 0, 0, 0, 0, -1, 0, 10, 10, 0, 2, 5, 10, 5, 0, 0, 0, 0, 0, 0};
        int[] itemSlotTable = {-1, 0, 0, 0, 0, 0, -1, 1, 1014, 0, 0, 0, -1, 1, 1015, 0, 0, 0, -1, 1, 1016, 0, 0, 0, -1, 1, 1017,
                0, 0, 0, -1, 1, 1018, 0, 0, 0, -1, 1, 1019, 0, 0, 0, -1, 1, 1020, 0, 0, 0, -1, 1, 1021, 0, 0, 0, -1, 1,
                1022, 0, 0, 0, -1, 1, 1023, 0, 0, 0, -1, 1, 1024, 0, 0, 0, -1, 1, 1025, 0, 0, 0, -1, 1, 1026, 0, 0, 0,
                -1, 1, 1027, 0, 0, 0, -1, 1, 1028, 0, 0, 0, -1, 1, 1029, 0, 0, 0};
        // The table is laid out as 6-int records. The first five records begin with 0 to 4, and
        // the later ones begin with -1. The third field of each record runs 1010, 1011, … 1029 in
        // order, one value per record.
        progress = new int[]{0, 1, 1010, 2020, 1045, 0, 1, 11, 1011, 0, 0, 0, 2, 21, 1012, 0, 0, 0, 3, 31, 1013, 0, 0, 0, 4,
                41, 1014, 0, 0, 0, -1, 1, 1015, 0, 0, 0, -1, 1, 1016, 0, 0, 0, -1, 1, 1017, 0, 0, 0, -1, 1, 1018, 0, 0,
                0, -1, 1, 1019, 0, 0, 0, -1, 1, 1020, 0, 0, 0, -1, 1, 1021, 0, 0, 0, -1, 1, 1022, 0, 0, 0, -1, 1, 1023,
                0, 0, 0, -1, 1, 1024, 0, 0, 0, -1, 1, 1025, 0, 0, 0, -1, 1, 1026, 0, 0, 0, -1, 1, 1027, 0, 0, 0, -1, 1,
                1028, 0, 0, 0, -1, 1, 1029, 0, 0, 0};
        defaultProgress = new int[]{0, 1, 1010, 2020, 1045, 0, 1, 11, 1011, 0, 0, 0, 2, 21, 1012, 0, 0, 0, 3, 31, 1013, 0, 0, 0, 4,
                41, 1014, 0, 0, 0, -1, 1, 1015, 0, 0, 0, -1, 1, 1016, 0, 0, 0, -1, 1, 1017, 0, 0, 0, -1, 1, 1018, 0, 0,
                0, -1, 1, 1019, 0, 0, 0, -1, 1, 1020, 0, 0, 0, -1, 1, 1021, 0, 0, 0, -1, 1, 1022, 0, 0, 0, -1, 1, 1023,
                0, 0, 0, -1, 1, 1024, 0, 0, 0, -1, 1, 1025, 0, 0, 0, -1, 1, 1026, 0, 0, 0, -1, 1, 1027, 0, 0, 0, -1, 1,
                1028, 0, 0, 0, -1, 1, 1029, 0, 0, 0};
        order = new int[]{1, 2, 3, 4};
        String[] potionNames = {"\u91d1\u521b\u836f1", "\u91d1\u521b\u836f2", "\u91d1\u521b\u836f3", "\u91d1\u521b\u836f4",
                "\u91d1\u521b\u836f5", "\u91d1\u521b\u836f6", "\u91d1\u521b\u836f6", "\u91d1\u521b\u836f6",
                "\u91d1\u521b\u836f6", "\u91d1\u521b\u836f6", "\u91d1\u521b\u836f6", "\u91d1\u521b\u836f6",
                "\u91d1\u521b\u836f6"};
        String[][] ultimateSkillNames = {{"\u98de\u884c\u653b\u51fb", "\u795e\u5723\u4e4b\u9524", "\u5929\u5802\u706b", "\u9707\u6151",
                "\u4f17\u795e\u4e4b\u6012", "\u4f17\u795e\u4e4b\u6012"},
                {"\u98de\u884c\u653b\u51fb", "\u6b7b\u4ea1\u4e4b\u62e5", "\u5fcf\u6094", "\u6697\u9ed1\u4eea\u5f0f",
                "\u4e16\u754c\u672b\u65e5", "\u4e16\u754c\u672b\u65e5"}};
        String[][] helpTexts = {{"\u63095\u952e\u8fdb\u5165\u9053\u5177\u83dc\u5355\u3002\u5408\u7406\u4f7f\u7528\u9053\u5177\u66f4\u80fd\u65b9\u4fbf\u60a8\u5feb\u901f\u901a\u5173\u3002",
                "\u91d1\u521b\u836f",
                "\u6076\u9b54\u8840\u6db2: \n\u52a0\u5de5\u8fc7\u7684\u6076\u9b54\u9b54\u8840\u6db2\u3002\u5929\u4f7f\u4f7f\u7528\u540e\u53ef\u4ee5\u6682\u65f6\u5f97\u5230\u5815\u5929\u4f7f\u7684\u80fd\u529b\u3002",
                "\u5fcf\u6094\u5723\u6c34\uff1a\n\u795e\u79d8\u7684\u836f\u6c34\uff0c\u5815\u5929\u4f7f\u4f7f\u7528\u540e\u53ef\u4ee5\u6682\u65f6\u5f97\u5230\u5929\u4f7f\u7684\u80fd\u529b\u3002",
                "\u6cd5\u529b\u836f\u6c34: \n\u4f7f\u7528\u540e\u6062\u590d\u4e00\u5b9a\u6570\u503c\u6cd5\u529b\u3002",
                "\u6cd5\u529b\u5408\u5242: \n\u4f7f\u7528\u540e\u6062\u590d\u4e00\u5b9a\u6570\u503c\u6cd5\u529b\u3002",
                "\u5c0f\u751f\u547d\u836f\u6c34: \n\u4f7f\u7528\u540e\u6062\u590d\u4e00\u5b9a\u6570\u503c\u751f\u547d\u3002",
                "\u751f\u547d\u5408\u5242: \n\u4f7f\u7528\u540e\u6062\u590d\u4e00\u5b9a\u6570\u503c\u751f\u547d\u3002",
                "\u80fd\u91cf\u836f\u6c34: \n\u4f7f\u7528\u540e\u6062\u590d\u4e00\u5b9a\u6570\u91cf\u7684\u751f\u547d\u53ca\u6cd5\u529b\u3002",
                "\u6012\u6c14\u74f6: \n\u4f7f\u7528\u540e\u6012\u6c14\u683c\u589e\u6ee1\u3002",
                "\u81ea\u7531\u4e4b\u5149: \n\u4f7f\u7528\u540e\u89e3\u9664\u5b9a\u8eab\u72b6\u6001\u3002",
                "\u89e3\u6bd2\u5242: \n\u4f7f\u7528\u540e\u89e3\u9664\u4e2d\u6bd2\u72b6\u6001\u3002",
                "\u89e3\u5c01\u836f\u5242: \n\u4f7f\u7528\u540e\u89e3\u9664\u5c01\u5370\u6280\u80fd\u72b6\u6001\u3002",
                "\u795e\u5723\u836f\u5242: \n\u4f7f\u7528\u540e\u89e3\u9664\u6240\u6709\u72b6\u6001\u3002"},
                {"\u63095\u952e\u8fdb\u5165\u88c5\u5907\u83dc\u5355\u3002\u8fdb\u5165\u83dc\u5355\u540e\u63090\u952e\u53ef\u4ee5\u67e5\u8be2\u8be5\u88c5\u5907\u4fe1\u606f\u3002\u63095\u952e\u53ef\u76f4\u63a5\u88c5\u5907\u3002",
                "\u914d\u5251:", "\u9b54\u9570:", "\u94f6\u5149\u5251:", "\u5229\u5203\u9570\u5200:",
                "\u5723\u5802\u5251:", "\u6076\u7075\u9570\u5200\uff08\u6076\u7075\u5957\uff09",
                "\u5929\u4f7f\u5251\uff08\u5929\u4f7f\u5957\uff09", "\u6076\u9b54\u5de6\u7ffc",
                "\u5723\u5149\u5de8\u5251", "\u70bd\u5929\u4f7f\u4e4b\u7ffc\uff08\u70bd\u5929\u4f7f\u5957\uff09",
                "\u7075\u9b42\u6536\u5272\u8005\uff08\u7075\u9b42\u5957\uff09", "\u795e\u4e4b\u5149\u8292",
                "\u70bc\u72f1\u53ec\u5524", "\u5929\u795e\u4e4b\u6012\uff08\u5929\u795e\u5957\uff09",
                "\u6b7b\u795e\u5de8\u9570\uff08\u6b7b\u795e\u5957\uff09", "\u76ae\u7532", "\u9501\u7532",
                "\u677f\u7532", "\u91cd\u7532", "\u9b54\u94e0",
                "\u6076\u7075\u62ab\u98ce\uff08\u6076\u7075\u5957\uff09",
                "\u5929\u4f7f\u94e0\uff08\u5929\u4f7f\u5957\uff09", "\u5929\u4f7f\u6218\u7532", "\u9ab7\u9ac5\u94e0",
                "\u70bd\u5929\u4f7f\u6218\u888d\uff08\u70bd\u5929\u4f7f\u5957\uff09",
                "\u7075\u9b42\u62ab\u98ce\uff08\u7075\u9b42\u5957\uff09", "\u795e\u9b54\u5b88\u62a4",
                "\u5929\u795e\u5723\u5149\uff08\u5929\u795e\u5957\uff09",
                "\u6b7b\u795e\u9b54\u888d\uff08\u6b7b\u795e\u5957\uff09", "\u76ae\u5e3d", "\u94c1\u76d4",
                "\u89d2\u76d4", "\u9b54\u76ae\u5e3d", "\u9ab7\u9ac5\u5e3d",
                "\u6076\u7075\u5934\u51a0\uff08\u6076\u7075\u5957\uff09",
                "\u5929\u4f7f\u53d1\u5e26\uff08\u5929\u4f7f\u5957\uff09", "\u6076\u9b54\u5934\u76d4",
                "\u5723\u5929\u4f7f\u51a0", "\u70bd\u5929\u4f7f\u5149\u73af\uff08\u70bd\u5929\u4f7f\u5957\uff09",
                "\u7075\u9b42\u675f\u7f1a\uff08\u7075\u9b42\u5957\uff09", "\u661f\u75d5\u795e\u51a0",
                "\u5929\u795e\u5b88\u62a4\uff08\u5929\u795e\u5957\uff09",
                "\u6b7b\u795e\u9ed1\u6d1e\uff08\u6b7b\u795e\u5957\uff09"},
                {"\u63095\u952e\u8fdb\u5165\u661f\u75d5\u83dc\u5355\u3002\u8fdb\u5165\u83dc\u5355\u540e\u63090\u952e\u53ef\u4ee5\u67e5\u8be2\u8be5\u661f\u75d5\u4fe1\u606f\u3002",
                "\u70c8\u7130\u661f\u75d5", "\u51b0\u971c\u661f\u75d5", "\u6c38\u751f\u661f\u75d5",
                "\u9ed1\u6697\u661f\u75d5", "\u5929\u6012\u661f\u75d5"},
                {"\u98de\u884c\u72b6\u6001\u653b\u51fb\uff1a\u89d2\u8272\u6ed1\u884c\u8fc7\u7a0b\u7a81\u7136\u659c\u5411\u4e0b\u51b2\u51fb\u3002\uff08\u4e0d\u80fd\u8bbe\u7f6e\u5feb\u6377\u952e\uff09\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea77\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a20000",
                "\u795e\u5723\u4e4b\u9524\uff1a\u53ec\u5524\u4e00\u67c4\u5145\u6ee1\u5723\u5149\u7684\u5de8\u9524\u4ece\u5929\u800c\u964d\u653b\u51fb\u654c\u4eba\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea77\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u5929\u5802\u706b\uff1a\u53ec\u5524\u5929\u5802\u4e4b\u706b\u653b\u51fb\u6c34\u5e73\u65b9\u5411\u654c\u4eba\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea79\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u9707\u6151\uff1a\u4ef0\u5929\u957f\u5578\uff0c\u4f7f\u654c\u4eba\u4e00\u6bb5\u65f6\u95f4\u5185\u4e0d\u6562\u9760\u8fd1\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea70\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u4f17\u795e\u4e4b\u6012\uff1a\u4f17\u795e\u7684\u6124\u6012\u53ec\u5524\u65e0\u6570\u795e\u5723\u4e4b\u9524\u4ece\u5929\u800c\u964d\u653b\u51fb\u654c\u4eba\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea71\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a20000",
                "\u5929\u4f7f6\u8bf4\u660e\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48",
                "\u98de\u884c\u72b6\u6001\u653b\u51fb\uff1a\u89d2\u8272\u6ed1\u884c\u8fc7\u7a0b\u7a81\u7136\u659c\u5411\u4e0b\u51b2\u51fb\u3002\uff08\u4e0d\u80fd\u8bbe\u7f6e\u5feb\u6377\u952e\uff09\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea77\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u6b7b\u4ea1\u4e4b\u62e5\uff1a\u5f20\u5f00\u6b7b\u4ea1\u53cc\u7fc5\u5c06\u654c\u4eba\u62e5\u5165\u7fc5\u8180\u4e0b\u3002\uff08\u4ec5\u5bf9\u666e\u901a\u602a\u7269\u6709\u6548\uff09\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea79\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u5fcf\u6094\uff1a\u6076\u9b54\u4e4b\u5fc3\uff0c\u4e3a\u5815\u843d\u611f\u5230\u7684\u5fcf\u6094\u3002\u589e\u52a0\u9632\u5fa1\u529b\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea70\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a30000",
                "\u6697\u9ed1\u4eea\u5f0f\uff1a\u53d1\u51fa\u56db\u9053\u6b7b\u4ea1\u4e4b\u5149\u653b\u51fb\u654c\u4eba\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea71\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a20000",
                "\u4e16\u754c\u672b\u65e5\uff1a\u53ec\u5524\u5730\u72f1\u4e4b\u706b\u7838\u5411\u5927\u5730\uff0c\u604d\u5982\u4e16\u754c\u672b\u65e5\u3002\n\u5f53\u524d\u6280\u80fd\u7b49\u7ea72\uff1a\n\u5347\u7ea7\u8d39\u7528\uff1a50000",
                "\u6076\u9b546\u8bf4\u660e\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48"},
                {"\u64cd\u4f5c\u8bf4\u660e\uff1a\u63095\u952e\u62160\u952e\u9009\u62e9\u88c5\u5907\u6216\u661f\u75d5\u3002\u8fdb\u5165\u754c\u9762\u540e\u63095\u952e\u786e\u5b9a\uff0c\u6309\u53f3\u8f6f\u952e\u8fd4\u56de\u3002\u7b49\u7ea750\u65b9\u53ef\u9576\u5d4c"}};
        worldMapX = 0;
        worldMapY = 0;
        confirmLocked = false;
        // The data is laid out as 12 records of 19 bytes each.
        scriptData = new byte[]{0, 0, 12, 0, 0, 99, 0, 0, 8, 1, 100, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11, 12, 0, 0, 0, 0, 0, 8, 0,
                100, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10, 12, 0, 0, 0, 0, 0, 8, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 99, 0, 13, 0,
                0, 99, 0, 1, -116, 1, 111, 0, 0, 0, 0, 0, 0, 0, 0, 99, 0, 12, 0, 0, 99, 0, 1, -60, 1, 111, 0, 0, 0, 0,
                0, 0, 0, 0, 10, 0, 13, 0, 0, 0, 0, 1, -88, 1, 111, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1,
                -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 11, 0, 4, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12,
                0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0,
                0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0,
                99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0};
        isDialogOpen = false;
        statsData = new int[]{0, 1, 2, 3, 4};
        gameState = 1;
        iconImages = new Image[5];
        mainMenuCursor = 0;
        lastFragment = 0;
        upgradeLevels = new int[]{0, 0, 0, 0, 0};
        upgradePoints = 0;
        scoreBase = 0;
        frameRate = 60;
        menuLines = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3",
                "\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
        flagC = true;
        effectsEnabled = true;
        saveSlotNames = new String[]{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a",
                "\u7a7a", "\u7a7a"};
        // The four effect arrays share one length, 10, and are read with a common index. They must
        // be resized together.
        effectX = new int[10];
        effectY = new int[10];
        effectFrame = new int[10];
        effectType = new int[10];
        // The table holds two ascending runs in one array. Indexes 0 to 41 run from 120 to 601201.
        // Indexes 42 to 81 then restart at 20 and rise to 1724, so a lookup into the second run is
        // offset by 42. The largest value, 601201, fits comfortably in an int.
        expTable = new int[]{120, 140, 160, 190, 260, 300, 460, 570, 680, 900, 1400, 1600, 2240, 3020, 4340, 5430, 25620,
                32140, 50000, 55340, 61324, 67004, 75140, 82462, 86432, 92302, 103420, 120340, 150000, 163480, 174954,
                189524, 206521, 222378, 257813, 284510, 305211, 342156, 400000, 486451, 531546, 601201, 20, 28, 34, 40,
                55, 76, 89, 110, 134, 157, 179, 194, 214, 235, 268, 294, 351, 394, 435, 489, 547, 592, 642, 681, 721,
                763, 790, 831, 872, 910, 1001, 1084, 1154, 1194, 1254, 1276, 1342, 1410, 1512, 1724};
        elapsedTicks = 0;
        records = new int[]{1, 20, 0, 100, 100, 100, 100, 0};
        attributeLevels = new int[]{1, 1, 1, 1, 0, 0};
        String[] attributeLabels = {"\u653b\u51fb\u529b\u3000\u7b49\u7ea7 ", "\u9632\u5fa1\u529b\u3000\u7b49\u7ea7 ",
                "HP\u4e0a\u9650\u3000\u7b49\u7ea7 ", "MP\u4e0a\u9650\u3000\u7b49\u7ea7 ", "", ""};
        bannerTexts = new String[]{"\u592a\u6781\u6c14\u529f\u6ce2", "\u592a\u6781\u53cc\u63a8\u638c",
                "\u592a\u6781\u4e03\u661f\u5251"};
        String[] increaseLabels = {"\u589e\u52a0", "\u589e\u52a0", "\u589e\u52a0", "\u589e\u52a0", "", ""};
        String[] attributeNames = {"\u653b\u51fb\u529b", "\u9632\u5fa1\u529b", "HP\u4e0a\u9650", "MP\u4e0a\u9650", "", ""};
        String[] attributeSuffixes = {"\u7684\u653b\u51fb\u529b", "\u7684\u9632\u5fa1\u529b", "\u7684HP\u4e0a\u9650",
                "\u7684MP\u4e0a\u9650", "", ""};
        stageTileSets = new int[]{3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3,
                3, 3, 3, 1, 1, 1, 1, 1, 6, 1, 1, 1, 0, 0, 0, 1, 1, 1, 1, 0, 0, 6, 6, 2, 0, 0, 0, 0, 0, 2, 2, 1, 2};
        flashFrame = 2;
        int[] toggleValues = {0, 1};
        int[] angelSkillIds = {5, 6, 11, 12, 17};
        int[] demonSkillIds = {8, 13, 14, 15, 16};
        int[] mixedSkillIds = {7, 8, 14, 15, 16};
        int[] flashColors = {16711680, 14811136, 12517376, 10485760, 0, 0, 0, 0};
        // These are the standard MIME strings accepted by the Mobile Media API when creating a
        // player. Their order matters, because the type loadTrack gets is an index into this array.
        mimeTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
        currentTrack = "";
        screenWidth = 240;
        screenHeight = 320;
        soundArrowX = screenWidth >> 1;
        killCounts = new int[]{0, 0, 0, 0, 0};
        hitEffectImages = new Image[3];
        String[] mapNames = {"\u4f0a\u7538\u56ed-1", "\u5929\u8def", "\u5929\u5802-\u9996\u9886", "\u4f0a\u7538\u56ed-2",
                "\u4f0a\u7538\u56ed-\u9996\u9886", "\u5730\u72f1\u4e4b\u57ce-1", "\u5730\u72f1\u4e4b\u57ce-2",
                "\u5730\u72f1\u4e4b\u57ce-3", "\u5730\u72f1\u4e4b\u57ce-4", "\u5730\u72f1\u4e4b\u57ce-5",
                "\u5730\u72f1\u4e4b\u57ce-\u9996\u9886", "\u5730\u72f1\u901a\u9053-1", "\u5730\u72f1\u901a\u9053-2",
                "\u5730\u72f1\u901a\u9053-\u9996\u9886", "\u897f\u5948\u5c71-1", "\u897f\u5948\u5c71-2",
                "\u897f\u5948\u5c71-3", "\u897f\u5948\u5c71-4", "\u897f\u5948\u5c71-\u9996\u9886",
                "\u661f\u8fb0\u955c-1", "\u661f\u8fb0\u955c-2", "\u661f\u8fb0\u955c-3",
                "\u661f\u8fb0\u955c-\u9996\u9886", "\u5929\u5802-1", "\u5929\u5802-2", "\u5929\u5802-3",
                "\u5929\u5802-4", "\u5929\u5802-\u9996\u9886", "\u4ea4\u901a\u5173\u5361\u4e8c\u5c42",
                "\u4ea4\u901a\u5173\u5361\u5c0f\u5c4b\u5185", "\u5730\u72f1", "\u5730\u72f1",
                "\u4e34\u6d77\u57ce\u5e02", "", "\u9053\u5177\u5e97", "\u6b66\u5668\u5e97", "\u5360\u535c\u623f",
                "\u65c5\u5e97", "\u9152\u5e97", "\u9053\u5177\u5e97", "\u9152\u5e97"};
        int[] frameSequence = {1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7,
                10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1,
                5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13, 17, 1, 5, 3, 7, 10, 15, 13,
                17};
        enemyHp = new int[30];
        enemyX = new int[30];
        enemyY = new int[30];
        enemyState = new int[30];
        enemyTimer = new int[30];
        enemyFlags = new int[30];
        // The array has 90 entries, which is three times the 30 slots of the other npc arrays.
        enemyFrames = new int[90];
        pickups = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The table is laid out as 15-int records. Their first fields run 0, 100, 200, … 1400. The
        // first fields carry on in armorTable (1500 to 2800) and then in helmetTable (2900 to
        // 4200). Inserting a row here shifts that sequence unless the other two tables are
        // renumbered as well.
        weaponTable = new int[]{0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 100, 4, 10, 120, 0, 0, 0, 0, 0, 0, 450000, 0,
                0, 0, 0, 200, 0, 240, 10, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 300, 4, 360, 10, 0, 0, 0, 0, 0, 0,
                450000, 0, 0, 0, 0, 400, 0, 480, 10, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 500, 4, 203, 10, 0, 0, 0, 0,
                0, 1, 450000, 0, 0, 0, 0, 600, 0, 403, 10, 0, 0, 0, 0, 0, 2, 70000, 0, 0, 0, 0, 700, 4, 600, 10, 0, 0,
                0, 0, 0, 0, 450000, 0, 0, 0, 0, 800, 0, 720, 10, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 900, 0, 603, 10,
                0, 0, 0, 0, 0, 3, 70000, 0, 0, 0, 0, 1000, 4, 703, 10, 0, 0, 0, 0, 0, 4, 450000, 0, 0, 0, 0, 1100, 0,
                840, 10, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 1200, 0, 840, 10, 0, 0, 0, 0, 0, 0, 450000, 0, 0, 0, 0,
                1300, 0, 903, 10, 0, 0, 0, 0, 0, 5, 70000, 0, 0, 0, 0, 1400, 0, 903, 10, 0, 0, 0, 0, 0, 6, 450000, 0, 0,
                0, 0};
        // The table holds 15-int records whose first fields step by 100 from 1500 to 2800, and
        // every record has 2 as its second field.
        armorTable = new int[]{1500, 2, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1600, 2, 80, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 1700, 2, 200, 0, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1800, 2, 320, 0, 28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                1900, 2, 440, 0, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2000, 2, 203, 0, 25, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
                2100, 2, 403, 0, 25, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2200, 2, 560, 0, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                2300, 2, 680, 0, 88, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2400, 2, 603, 0, 97, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0,
                2500, 2, 703, 0, 97, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 2600, 2, 800, 0, 152, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                2700, 2, 903, 0, 240, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 2800, 2, 903, 0, 240, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0};
        // The table holds 15-int records whose first fields step by 100 from 2900 to 4200, and
        // every record has 1 as its second field.
        helmetTable = new int[]{2900, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3000, 1, 10, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                3100, 1, 220, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3200, 1, 340, 0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                3300, 1, 460, 0, 28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3400, 1, 203, 0, 11, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
                3500, 1, 403, 0, 11, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 3600, 1, 580, 0, 35, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                3700, 1, 700, 0, 49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3800, 1, 603, 0, 55, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0,
                3900, 1, 703, 0, 55, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 4000, 1, 820, 0, 81, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                4100, 1, 903, 0, 158, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 4200, 1, 903, 0, 158, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0};
        // The table has five 6-int records. The first four follow the pattern of progress's
        // opening records, while the fifth is 4, 41, 1010, 2010, 3005, 4010.
        starSlotTable = new int[]{0, 1, 1010, 0, 0, 0, 1, 11, 2010, 0, 0, 0, 2, 21, 3003, 0, 0, 0, 3, 31, 4005, 0, 0, 0, 4, 41,
                1010, 2010, 3005, 4010};
        // The table holds twelve 5-int rows. The last field of each row runs 0, 100, 200, … 1100.
        priceTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 200, 0, 0, 200, 0, 300, 0, 0, 1000, 0, 400, 0, 200,
                0, 0, 500, 0, 1000, 0, 0, 600, 0, 500, 500, 100, 700, 0, 0, 0, 50, 800, 0, 0, 0, 0, 900, 0, 0, 0, 0,
                1000, 0, 0, 0, 0, 1100};
        messageTop = new String[]{"\u5f53\u5f53\u5f53\uff01", "\u63094\u30016\u952e\u5de6\u53f3\u79fb\u52a8\u3002",
                "\u63092\u952e\u53ef\u4ee5\u8df3\u8dc3", "\u83b7\u5f97\u4e86\u706b\u7130\u661f\u8fb0\uff0c\u5e76",
                "\u63091,3,7,9\u53ef\u4ee5", "\u6b64\u65f6\u7c73\u51ef\u5c14\u7684\u529b\u91cf",
                "\u7c73\u51ef\u5c14\u88c5\u5907\u4e0a\u4e86\u52a0", "\u6d77\u4f26\u52a0\u5165\u961f\u4f0d",
                "\u83b7\u5f97\u5929\u6012\u661f\u75d5\uff01", "\u7c73\u51ef\u5c14\u4ece\u5730\u72f1\u72ac\u8eab",
                "\u83b7\u5f97\u5929\u6012\u661f\u75d5\u53ef\u4f7f", "\u754c\u9762\u628a\u661f\u75d5\u9576\u5d4c\u5230",
                "\u52a0\u767e\u5217\u4ed4\u7ec6\u7684\u67e5\u770b", "\u52a0\u767e\u5217\u8d70\u540e\u6d77\u4f26\u7ec6",
                "\u5929\u8272\u6e10\u6e10\u7684\u6697\u4e0b\u53bb\u4e86\u3002",
                "\u6d77\u4f26\u542c\u5230\u52a0\u767e\u5217\u7684\u811a",
                "\u7d27\u5f20\u7684\u7ad9\u5728\u7c73\u51ef\u5c14\u8eab",
                "\u52a0\u767e\u5217\u628a\u7c73\u51ef\u5c14\u4e2d"};
        messageBottom = new String[]{"(\u4e00\u9547\u7d27\u6025\u7684\u949f\u54cd\u58f0)", "",
                "\u518d\u63092\u952e\u53ef\u4ee52\u6bb5\u8df3",
                "\u5c06\u661f\u8fb0\u9576\u5d4c\u5230\u6b66\u5668\u4e0a", "\u65bd\u653e\u6280\u80fd\uff01",
                "\u5df2\u7ecf\u88ab\u5438\u8d70\u4e86\u3002", "\u767e\u5217\u7ed9\u4e88\u7684\u6b66\u5668\u3002",
                "\uff08\u5267\u60c5\u5f71\u54cd\uff09", "\uff08\u4ea4\u56de\u7ed9\u5730\u72f1\u72ac\uff09",
                "\u4e0a\u627e\u5230\u5929\u6012\u661f\u75d5\u3002", "\u7528\u53f3\u8f6f\u952e\u8fdb\u5165\u9576\u5d4c",
                "\u62e5\u6709\u9576\u5d4c\u5b54\u7684\u88c5\u5907\u4e0a\u3002",
                "\u4e86\u7c73\u51ef\u5c14\u7684\u8eab\u4f53\u3002",
                "\u5fc3\u7684\u7167\u987e\u7740\u7c73\u51ef\u5c14\u2026\u2026", "",
                "\u6b65\u58f0\u614c\u5fd9\u8d77\u8eab\uff0c\u7565\u5e26", "\u65c1\u3002",
                "\u6bd2\u7684\u7ecf\u8fc7\u8bb2\u4e86\u4e00\u904d\u3002"};
        int[] monsterStats = {20, 15, 10, 1, 500, 30, 10, 15, 1, 300, 20, 30, 30, 0, 1000, 50, 30, 20, 0, 4000, 150, 120, 35, 0,
                5000, 30, 30, 40, 0, 1000};
        int[] counters = {0, 0, 0, 0, 0, 0};
        tutorialStep = 0;
        flagValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        sceneId = 0;
        cgTexts = new String[]{"", "",
                "\u7c73\u51ef\u5c14\u5f97\u5230\u795e\u5723\u7684\u529b\u91cf\uff0c\u4f7f\u5c3d\u5168\u529b\u6323\u8131\u67b7\u9501\u3002",
                "\u7c73\u51ef\u5c14\u5f97\u5230\u4e86\u6076\u9b54\u7684\u529b\u91cf\u5e76\u6323\u8131\u67b7\u9501\u3002",
                "\u6d77\u4f26\u8f7b\u8f7b\u62b1\u4f4f\u7c73\u51ef\u5c14\uff0c\u7f13\u7f13\u7684\u5438\u53d6\u7c73\u51ef\u5c14\u8116\u9888\u4e0a\u7684\u6bd2\u6db2\u2026\u2026",
                "\u7c73\u51ef\u5c14\u54ac\u4f4f\u4e86\u66fc\u8499\u7684\u8116\u5b50\uff0c\u5438\u53d6\u4e86\u6076\u9b54\u7684\u8840\u6db2"};
        cgWipe = 17;
        // Both arrays have eight entries, so the same index pairs an entry in firstChoices with
        // the entry at that index in optionDescs. optionDescs has empty strings at indexes 2
        // and 5.
        firstChoices = new String[]{"1.\u4e0d\u5438\u53d6\u6076\u9b54\u8840\u6db2", "1.\u50a8\u5b58\u8bb0\u5f55",
                "\u50a8\u5b58\u8bb0\u5f55\u6210\u529f", "1.\u5141\u8bb8\u6d77\u4f26\u52a0\u5165\u961f\u4f0d",
                "1.\u8fdb\u5165\u4e0b\u4e00\u5173\u5361", "\u65b0\u7684\u5730\u56fe\u5df2\u5f00\u542f",
                "1.\u52a0\u767e\u5217\uff1a\u7c73\u51ef\u5c14\uff01",
                "1.\u6d77\u4f26\u8c22\u8c22\u4f60\u7684\u7167\u987e\u3002"};
        optionDescs = new String[]{"2.\u5438\u53d6\u6076\u9b54\u8840\u6db2", "2.\u4e0d\u50a8\u5b58\u8bb0\u5f55", "",
                "2.\u62d2\u7edd\u6d77\u4f26\u52a0\u5165\u961f\u4f0d", "2.\u9009\u62e9\u5176\u4ed6\u5173\u5361", "",
                "2.\u6d77\u4f26\uff1a\u554a\uff01\u4f60\u600e\u4e48\u6837\uff1f",
                "2.\u52a0\u767e\u5217\u591a\u4e8f\u4e86\u4f60\u554a\uff01"};
        choiceResults = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        bossHp = 10000;
        bossMaxHp = 10000;
        // The table holds six groups of three ints, and the third int of each group is 0 or 1.
        mapLocations = new int[]{139, 162, 1, 38, 150, 0, 92, 101, 0, 151, 85, 0, 96, 31, 0, 22, 25, 0};
        choiceScores = new int[]{50, 50};
        logoColumnX = new int[]{80, 80, 80};
        maxHitCount = 72;
        logoY = 40;
        logoFrameIndex = 0;
        logo51Image = null;
        logo52Image = null;
        logoAnimating = true;
        logoBackgroundImage = null;
        logoPartImages = new Image[6];
    }

	public static void openDialog(int dialogNumber) {
		if (!dialogShowing) {
			confirmCount = 0;
			dialogIndex = dialogNumber;
			dialogShowing = true;
			Dialog.reset(false);
		}
	}

	private void drawDialog() {
		if (!dialogShowing) {
			return;
		}
		int offsetY = 0;
		if (dialogRaised[dialogIndex] > 0) {
			// Dialogs whose flag is set are lifted toward mid-screen (-135 with screenHeight 320).
			offsetY = -(screenHeight - 50 >> 1);
		}
		if (offsetY == 0) {
			drawImageClipped(dialogBoxImage, 0, screenHeight - dialogBoxImage.getHeight() + offsetY, screenWidth,
					dialogBoxImage.getHeight(), 0, 0);
		} else {
			drawImageClipped(dialogBoxImage, 0, screenHeight - dialogBoxImage.getHeight() + 27 + offsetY, screenWidth, 70, 0, 27);
		}
		// The box is ten wide characters across, centred horizontally, and two lines tall. With
		// fontHeight 16, (42 - 32) >> 1 = 5 px of top padding.
		Dialog.draw(graphics, dialogTexts[dialogIndex], 0xD9BB7A, screenWidth - font.charWidth('\u54c8') * 10 >> 1,
				(42 - (fontHeight << 1) >> 1) + screenHeight - 55 + offsetY, font.charWidth('\u54c8') * 10, fontHeight << 1);
		String label = "";
		switch (Dialog.getSpeakerCode()) {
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
			graphics.setColor(0xFFFFFF);
			graphics.drawString(label, 20, screenHeight - 95, 0);
		}
		if (isKeyPressed(49184)) {
			if (Dialog.isPageDone()) {
				confirmCount++;
				if (!Dialog.nextPage()) {
					// dialogShowing is cleared before openDialog, otherwise its guard would ignore the
					// chained call.
					dialogShowing = false;
					Dialog.reset(false);
					switch (dialogIndex) {
					case 4:
						keyHintShown = true;
						keyHintCode = 46;
						break;
					case 5:
						keyHintShown = true;
						keyHintCode = 4;
						for (int index = 0; index < 3; ++index) {
							Level.actors[index + 3].values[0] = 0;
						}
						break;
					case 6:
						keyHintShown = true;
						keyHintCode = 1;
						break;
					case 8:
						keyHintShown = true;
						keyHintCode = 10;
						for (int index = 0; index < 4; ++index) {
							Level.actors[index + 9].values[0] = 0;
						}
						break;
					case 9:
						cameraActorIndex = 5;
						break;
					case 10:
						cameraActorIndex = 0;
						Level.actors[0].setAction(1, 1);
						break;
					case 11:
						Level.actors[0].values[0] = 0;
						for (int index = 0; index < 6; ++index) {
							Level.actors[index + 6].values[0] = 0;
						}
						Level.lockCamera(-1, -1);
						bossHp = 10000;
						bossMaxHp = 10000;
						break;
					case 12:
						exitRequested = true;
						break;
					}
					if (Dialog.hasNext()) {
						// Pre-increment chains straight into the next dialog.
						openDialog(++dialogIndex);
					}
					return;
				}
			} else {
				Dialog.finishPage();
			}
		}
	}

    public Game() {
        String[] emptyTexts = {"", "", "", ""};
        String[] exitMenuItems = {"\u9000\u51fa\u6e38\u620f? ", "\u65b0\u7684\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f",
                "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e",
                "\u9000\u51fa\u6e38\u620f"};
        enabledFlags = new byte[]{1, 1, 1, 1, 1, 1};
        dialogTexts = new String[]{"\u0002\u8b66\u544a\uff01\u524d\u65b9\u662f\u5c01\u9501\u533a\u57df\uff0c\u8bf7\u7acb\u523b\u8fd4\u56de\uff01",
                "\u0001\u5b88\u536b\u8fd8\u771f\u4e0d\u5c11\u554a\u3002",
                "\u0002\u7acb\u523b\u8fd4\u56de\uff0c\u5426\u5219\u6211\u4eec\u5c06\u4f1a\u5f00\u706b\u3002",
                "\u0001\u5c31\u51ed\u4f60\u4eec\u8fd9\u5806\u5e9f\u94dc\u70c2\u94c1\u4e5f\u60f3\u963b\u6b62\u6211\uff0c\u5c11\u7b11\u6b7b\u4eba\u4e86\u3002",
                "\u0011\u63094/6\u952e\u63a7\u5236\u89d2\u8272\u79fb\u52a8\u3002 ",
                "\u0011\u63095\u952e\u653b\u51fb\u3002\u8fde\u7eed\u63095\u952e\u53ef\u4ee5\u591a\u6bb5\u653b\u51fb\u3002 ",
                "\u0011\u63092\u952e\u8df3\u8dc3\u3002\u8fde\u7eed\u63092\u952e\u53ef\u4ee5\u4e8c\u6bb5\u8df3\u3002  ",
                "\u0001\u53ef\u6076\uff0c\u8d8a\u6765\u8d8a\u591a\u554a\u3002\u770b\u6765\u5f97\u8ba4\u771f\u4e00\u4e9b\u4e86\u3002",
                "\u0011\u6309#\u952e\u53ef\u4ee5\u4f7f\u7528\u5fc5\u6740\u6280\u3002 ",
                "\u0001\u55ef\uff1f\u90a3\u8fb9\u662f\uff1f ",
                "\u0001\u4f60\u4eec\u51e0\u4e2a\uff01\u5feb\u628a\u90a3\u5973\u5b69\u653e\u5f00\uff01 ",
                "\u0001\u53ef\u6076\uff0c\u5757\u5934\u4e0d\u5c0f\u554a\uff0c\u770b\u6765\u5f97\u803d\u8bef\u51e0\u79d2\u949f\u6765\u6536\u62fe\u4f60\u4e86\u3002 ",
                "\u0001\u88ab\u90a3\u5e2e\u5bb6\u4f19\u7ed9\u8dd1\u4e86\u3002\u4e0d\u77e5\u9053\u521a\u624d\u90a3\u4e2a\u5973\u5b69\u4f1a\u88ab\u4ed6\u4eec\u5e26\u5230\u54ea\u91cc\u3002\u5148\u56de\u53bb\u4f11\u6574\u518d\u8003\u8651\u4e0b\u4e00\u6b65\u7b56\u7565\u5427\u3002 "};
        dialogRaised = new byte[]{0, 0, 0, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0};
        smallImages = new Image[10];
        gameThread = null;
        hintTexts = new String[]{"", "", "", "", ""};
        hintTextIndex = 0;
        slideOffset = 0;
        introX = 0;
        pauseRequested = false;
        attackX = 0;
        attackY = 0;
        attackFrame = 0;
        selectIndex = 0;
        attackActive = false;
        currentLevel = 1;
        characterTexts = new String[]{"\u88c5\u5907\u4e86\u8fdc\u7a0b\u6b66\u5668\uff0c\u706b\u529b\u51f6\u731b\uff0c\u4f46\u4e0d\u64c5\u957f\u63a5\u8fd1\u6218\uff0c\u9632\u5fa1\u529b\u8f83\u4f4e\u3002",
                "\u8d1f\u8d23\u8b66\u6212\u548c\u641c\u5bfb\u76ee\u6807\uff0c\u79fb\u52a8\u901f\u5ea6\u5feb\uff0c\u64c5\u4e8e\u7a81\u88ad\u3002",
                "\u5916\u58f3\u575a\u56fa\uff0c\u529b\u91cf\u5de8\u5927\uff0c\u5728\u654c\u4eba\u4e2d\u5145\u5f53\u9632\u5fa1\u8005\u7684\u89d2\u8272\u3002",
                "\u88c5\u5907\u4e86\u8fdc\u7a0b\u6b66\u5668\uff0c\u706b\u529b\u51f6\u731b\uff0c\u4f46\u4e0d\u64c5\u957f\u63a5\u8fd1\u6218\uff0c\u9632\u5fa1\u529b\u8f83\u4f4e\u3002",
                "\u795e\u79d8\u7684\u80cc\u540e\u7a76\u7adf\u85cf\u7740\u600e\u6837\u7684\u5371\u673a\u3002\u3002\u3002"};
        scrolling = new boolean[2];
        scrollLeft = -4;
        scrollEnd = -4;
        logoLastImage = null;
        logoMoreImage = null;
        listItems = new String[]{"\u6ed1\u94f2\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u63099\u952e\u6216\u79fb\u52a8\u8fc7\u7a0b\u4e2d\u6309\u4e0b\u65b9\u5411\u952e\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u7a7f\u8d8a\u602a\u7269\u3002\u8d70\u4e00\u4e9b\u6bd4\u8f83\u77ee\u7684\u9053\u8def",
                "\u4e8c\u6bb5\u8df3\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u8df3\u8dc3\u8fc7\u7a0b\u4e2d\u518d\u6309\u4e0a\u65b9\u5411\u952e\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u8fbe\u5230\u4e00\u6bb5\u8df3\u65e0\u6cd5\u5230\u8fbe\u7684\u5730\u65b9\u3002",
                "\u964d\u843d\u4f1e\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u8df3\u8dc3\u8fc7\u7a0b\u4e2d\u4f7f\u7528\u6309\u952e0\u952e\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u8fdb\u884c\u8fdc\u8ddd\u79bb\u7684\u6ed1\u884c\u3002",
                "\u6252\u5899\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u5728\u8d34\u8fd1\u5899\u58c1\u65f6\u4f7f\u7528\u6309\u952e0\u952e\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u6500\u722c\u5230\u4e00\u4e9b\u8df3\u8dc3\u65e0\u6cd5\u5230\u8fbe\u7684\u4f4d\u7f6e\u3002",
                "\u70b8\u5f39\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u8e72\u4e0b\u540e\u4f7f\u7528\u6309\u952e0\u952e\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u7206\u7834\u5927\u90e8\u5206\u7684\u654c\u4eba\u53ca\u7269\u54c1\u3002",
                "\u6f5c\u6c34\uff1a\n\u4f7f\u7528\u65b9\u6cd5\uff1a\u88ab\u52a8\u6280\u80fd\u3002\n\u6548\u679c\uff1a\u53ef\u4ee5\u5728\u6c34\u4e0b\u65e0\u9650\u547c\u5438\u3002"};
        returnState = 0;
        uncheckedCount = 0;
        boxWidth = 40;
        boxHeight = 40;
        introTexts = new String[]{"\u4e9a\u5a1c\uff1a\u88ab\u5173\u5728\u8fd9\u91cc\u5df2\u7ecf\u56db\u5929\u4e86\uff0c\u4e0d\u8fc7\u6211\u8fd8\u80fd\u575a\u6301\u5f97\u4f4f\u3002\u7231\u5fb7\u534e\uff0c\u5343\u4e07\u4e0d\u8981\u6765\u6551\u6211\u554a\uff0c\u4ed6\u4eec\u7684\u771f\u6b63\u76ee\u6807\u662f\u4f60\u3002\u3002\u3002",
                "\u7231\u5fb7\u534e\uff1a\u4e9a\u5a1c\uff01\uff01", "\u4e9a\u5a1c\uff1a\u662f\u8c01\uff1f\uff1f",
                "\u7231\u5fb7\u534e\uff1a\u662f\u6211\u3002~\u7231\u5fb7\u534e\uff01\u6211\u8fd9\u5c31\u5e26\u4f60\u51fa\u53bb\uff01\uff01\uff01",
                "\u4e9a\u5a1c\uff1a\u4f60\u600e\u4e48\u6765\u4e86\uff01\uff1f\u8fd9\u662f\u4ed6\u4eec\u7684\u9677\u9631\u3002",
                "\u7231\u5fb7\u534e\uff1a\u8bf4\u4ec0\u4e48\u50bb\u8bdd\uff01\u5c31\u51ed\u4ed6\u4eec\u4e5f\u60f3\u6293\u4f4f\u6211\uff1f\u51b5\u4e14\u65e0\u8bba\u53d1\u751f\u4ec0\u4e48\uff0c\u6211\u4e5f\u4e0d\u4f1a\u4e22\u4e0b\u4f60\u4e00\u4e2a\u4eba\u7684\u3002",
                "\u4e9a\u5a1c\uff1a\u7231\u5fb7\u534e\u3002\u3002\u3002",
                "\u7231\u5fb7\u534e\uff1a\u8d70\u3002\u6211\u4eec\u5148\u79bb\u5f00\u8fd9\u91cc\u3002\uff01",
                "\u4e9a\u5a1c\uff1a\u55ef\uff01"};
        introAdvancing = false;
        levelNames = new String[]{"\u7b2c\u4e00\u7ae0", "\u7b2c\u4e8c\u7ae0", "\u7b2c\u4e09\u7ae0", "\u7b2c\u56db\u7ae0",
                "\u7b2c\u4e94\u7ae0", "\u7b2c\u516d\u7ae0", "\u7b2c\u4e03\u7ae0", "\u7b2c\u516b\u7ae0",
                "\u7b2c\u4e5d\u7ae0"};
        slotPositions = new int[][]{{55, 92, 26, 133, -23, 155, 62, -12, 67, 41}, {48, 106, 12, 143, -40, 161, 64, 2, 64, 55},
                {37, 120, -8, 151, 57, -28, 66, 22, 62, 73}};
        slotOrder = new int[]{0, 1, 2, 3, 4};
        selectedUpgrade = 0;
        slideStep = 0;
        slideDirection = 0;
        upgradeCosts = new int[][]{{0, 400, 800, 1600}, {0, 400, 800, 1600}, {0, 400, 800, 1600}, {0, 400, 800, 1600},
                {0, 400, 800, 1600}};
        investedPoints = new int[]{0, 0, 0, 0, 0};
        maxUpgradeLevels = new int[]{4, 4, 4, 1, 4};
        holdFrames = 0;
        animStep2 = 0;
        delayCounter = 0;
        fadeTarget = 0;
        int[][] stageData = {{0, 300, 30, 4, 5, 2, 4, 4, 1, 1}, {0, 240, 80, 5, 6, 2, 6, 6, 1, 1},
                {0, 310, 120, 6, 2, 2, 10, 10, 1, 1}, {0, 240, 250, 4, 2, 2, 10, 10, 1, 1},
                {0, 240, 120, 6, 2, 2, 10, 10, 1, 1}, {0, 420, 100, 3, 2, 2, 10, 10, 1, 1}};
        animStep = 0;
        phase = 0;
        decorPositions = new int[]{47, 142, 767, 142, 1168, 142};
        decorFrame = 0;
        logoTimer = 0;
        gameLogo = null;
        soundPromptImage = null;
        cursorOffset = -20;
        lastInput = 0;
        blinkCounter = 0;
        wheelTopY = screenHeight - 57 + 16 + cursorOffset + 3;
        wheelBottomY = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
        arrowImage = null;
        arrowUpOffset = 0;
        arrowDownOffset = 0;
        curtainHeight = 0;
        creditsScroll = 0;
        creditsPhase = 0;
        creditsSpeed = 1;
        String[] introLines = {"\u6b66\u5b66\u4e4b\u4e2d\uff0c\u201c\u592a\u6781\u62f3\u201d",
                "\u662f\u53d1\u5c55\u4eba\u7c7b\u672c\u80fd\u53ca\u6f5c\u8d28",
                "\u7684\u4e00\u79cd\u8868\u73b0\u5f62\u5f0f\uff0c\u5f3a\u8c03",
                "\u201c\u4ee5\u5f31\u80dc\u5f3a\uff0c \u4ee5\u67d4\u5236",
                "\u521a\u201d\u4e4b\u9053\uff0c\u4eba\u4eba\u53ef\u5b66\uff0c",
                "\u5b66\u4e4b\u6709\u7528\uff0c\u7528\u4e4b\u6709\u76ca\u3002",
                "\u592a\u6781\u62f3\u521b\u59cb\u4eba\u5f20\u4e09\u4e30\uff0c",
                "\u539f\u662f\u5c11\u6797\u5bfa\u6253\u6742\u50e7\u4eba\uff0c",
                "\u540e\u56e0\u6545\u4e0b\u5c71\uff0c\u7ecf\u5386\u91cd\u91cd",
                "\u78e8\u96be\uff0c\u7ec8\u4e8e\u609f\u51fa\u201c\u4ee5\u67d4",
                "\u5236\u80dc\uff0c\u540e\u53d1\u5236\u4eba\u201d\u7684\u9053",
                "\u7406\uff0c\u521b\u7acb\u6b66\u5f53\u6d3e\uff0c\u6210\u4e3a",
                "\u4eba\u4eba\u666f\u4ef0\u7684\u6b66\u5b66\u5b97\u5e08\u3002", "",
                "\u672c\u4f5c\u8bb2\u8ff0\u7684\u4fbf\u662f\u5f20\u4e09\u4e30",
                "\u4e60\u6b66\u957f\u609f\u9053\u7684\u6545\u4e8b\u2026\u2026"};
        aboutTexts = new String[]{"\u516c\u51432016\u5e74\uff0c\u7b2c\u4e09\u6b21",
                "\u4e16\u754c\u5927\u6218\u7ed3\u675f\uff0c\u5730\u7403",
                "\u4eba\u53e3\u5927\u5e45\u51cf\u5c11\u3002\u667a\u80fd",
                "\u673a\u5668\u4eba\u7edf\u6cbb\u4e86\u4e16\u754c\uff0c",
                "\u5e76\u5efa\u7acb\u4e86\u81ea\u5df1\u7684\u56fd\u5bb6",
                "\u3002\u5e78\u5b58\u7684\u4eba\u7c7b\u60f3\u8981\u5149",
                "\u590d\u6587\u660e\u793e\u4f1a\uff0c\u8fd9\u4e2a\u5e0c",
                "\u671b\u5c31\u5bc4\u6258\u5728\u4e86\u6539\u9020\u6218", "\u58eb--", "", "",
                "        \u201c\u5c24\u5229\u201d"};
        outroTexts = new String[]{"\u5c24\u5229\u6467\u6bc1\u4e86\u673a\u68b0\u5e1d\u56fd",
                "\u7684\u603b\u6307\u6325\u5b98\uff0c\u667a\u80fd\u673a",
                "\u673a\u5668\u4eba\u56e0\u4e3a\u5931\u53bb\u4e86\u9996",
                "\u9886\u800c\u9677\u5165\u6df7\u4e71\uff0c\u4e92\u76f8",
                "\u6b8b\u6740\uff0c\u6700\u7ec8\u6bc1\u706d\u6b86\u5c3d",
                "\u3002\u5c3d\u7ba1\u7ecf\u8fc7\u8fd9\u573a\u6d69\u52ab",
                "\uff0c\u5e78\u5b58\u7684\u4eba\u7c7b\u5df2\u7ecf\u5ed6",
                "\u5ed6\u65e0\u51e0\uff0c\u4f46\u662f\u4ed6\u4eec\u575a",
                "\u4fe1\u51ed\u501f\u81ea\u5df1\u7684\u529b\u91cf\uff0c",
                "\u4eba\u7c7b\u793e\u4f1a\u80fd\u518d\u4e00\u6b21\u7e41",
                "\u8363\u3002\u5c24\u5229\u8fd4\u56de\u4e86\u6545\u4e61",
                "\uff0c\u6210\u4e3a\u4e86\u4e00\u540d\u54e8\u5175\uff0c",
                "\u7ee7\u7eed\u5728\u8fdc\u65b9\u5b88\u671b\u7740\u8fd9", "\u7247\u5927\u9646\u3002", "", "",
                "      \u5168\u5267\u7ec8\u3002    "};
        String[] subtitleLines = {"\u6b77\u76e1\u5343\u8f9b\u842c\u82e6,\u7d42\u65bc\u627e",
                "\u5230\u4e86\u79d8\u7c4d,\u5927\u958b\u4e00\u770b\u539f",
                "\u4f86\u662f\u6b66\u529f\u65b0\u6cd5,\u543e\u7de3\u6709",
                "\u5fc3\u7121\u5fc3\u7684\u8a18\u4e0b\u4e86\u5e7e\u53e5\u53e3",
                "\u8a23.\u5c31\u8d77\u8eab\u56de\u53bb\u898b\u65b9\u4e08", ".",
                "\u5c31\u5728\u543e\u7de3\u5f80\u56de\u8d95\u8def\u6642",
                "\u5019,\u96a8\u8457\u8f5f\u7684\u4e00\u8072,\u5c11",
                "\u6797\u5bfa\u7684\u5927\u6bbf\u88ab\u70b8\u7684\u652f\u96e2\u7834",
                "\u788e,\u6574\u500b\u5c11\u6797\u5bfa\u5c31\u50cf\u6230\u5834",
                "\u4e00\u6a23,\u5230\u8655\u5f4c\u6f2b\u8457\u706b\u85e5",
                "\u7684\u6c23\u5473,\u543e\u7de3\u88ab\u9a5a\u5446\u4e86",
                "\u8a31\u4e45\u624d\u56de\u904e\u795e\u4f86,\u52a0\u5feb", "\u811a\u6b65\u6c96\u4e0a\u5c11\u6797"};
        helpItems = new String[]{"\u5712\u7a7a\u6b7b\u4e86,\u5c11\u6797\u5bfa\u6062\u5fa9\u4e86",
                "\u5e73\u975c,\u56e0\u7232\u9019\u6b21\u4e8b\u4ef6\uff0c",
                "\u543e\u7de3\u4e0e\u5e2b\u5144\u5f1f\u9593\u7684\u8aa4",
                "\u6703\u4e5f\u89e3\u9664\u4e86,\u5f9e\u6b64,\u5c11",
                "\u6797\u8fce\u4f86\u4e86\u4e00\u5404\u5149\u8f1d\u7684\u6642", "\u4ee3."};
        endingTexts = new String[]{"\u4e8c\u5e74\u4e4b\u540e\u2026\u2026", "",
                "\u5929\u5b9d\u51ed\u501f\u81ea\u5df1\u7684\u52aa\u529b",
                "\u5728\u987a\u5929\u5e9c\u505a\u5230\u4e86\u9526\u8863", "\u536b\u6b63\u7ea2\u4f7f\u3002", "",
                "\u8fd9\u4e00\u5e74\uff0c\u5929\u4e0b\u5927\u65f1\u3002",
                "\u5929\u5b9d\u5949\u671d\u5ef7\u4e4b\u547d\u5f81\u6536", "\u82db\u6350\u6742\u7a0e\u3002",
                "\u4e3a\u4e86\u6ee1\u8db3\u671d\u5ef7\u7684\u8981\u6c42",
                "\u5929\u5b9d\u4e0d\u60dc\u52a8\u7528\u5404\u79cd\u6b8b",
                "\u9177\u7684\u5211\u6cd5\uff0c\u5f04\u7684\u6c11\u95f4",
                "\u5356\u59bb\u5356\u5973\uff0c\u6028\u58f0\u8f7d\u9053\u3002", "",
                "\u541b\u5b9d\u62dc\u522b\u4e86\u5e08\u5085\uff0c\u4e00\u6b65",
                "\u4e09\u56de\u5934\u7684\u79bb\u5f00\u4e86\u5c11\u6797\u5bfa",
                "\u4ed6\u6240\u4e0d\u77e5\u9053\u7684\u662f\uff0c\u5728\u4ed6",
                "\u9762\u524d\u7684\u5c06\u4e0d\u518d\u662f\u5e73\u9759\u7684", "\u4fee\u884c\u3002",
                "\u800c\u662f\u9669\u6076\u7684\u6c5f\u6e56\u2026\u2026",
                "\u541b\u5b9d\u6f2b\u65e0\u76ee\u6807\u7684\u5728\u4e61\u95f4",
                "\u6e38\u79bb\u7684\u51e0\u5929\uff0c\u60f3\u8981\u6253\u63a2",
                "\u5929\u5b9d\u7684\u6d88\u606f\uff0c\u53ef\u662f\u4e00\u65e0",
                "\u6240\u83b7\u3002\u8fd9\u4e00\u5929\uff0c\u4ed6\u5728\u91ce",
                "\u5916\u65e0\u610f\u4e2d\u76ee\u7779\u4e86\u5b98\u5175\u7684",
                "\u66b4\u884c\uff0c\u6fc0\u8d77\u4e86\u4ed6\u7684\u6124\u6012",
                "\u4e8e\u662f\u541b\u5b9d\u5728\u7b11\u4f5b\u697c\u5b89\u987f", "\u4e0b\u6765\u3002",
                "\u541b\u5b9d\u767d\u5929\u5916\u51fa\u6253\u63a2\u5929\u5b9d",
                "\u7684\u6d88\u606f\uff0c\u665a\u4e0a\u5c31\u5728\u7b11\u4f5b",
                "\u697c\u4f11\u606f\u3002\u51e0\u5929\u4e0b\u6765\uff0c\u8fce",
                "\u5f97\u4e86\u7b11\u4f5b\u697c\u5f20\u8001\u677f\u7684\u4fe1",
                "\u4efb\u3002\u5f20\u8001\u677f\u544a\u8bc9\u541b\u5b9d\uff0c",
                "\u7b11\u4f5b\u697c\u5176\u5b9e\u662f\u53cd\u6297\u5218\u516c",
                "\u516c\u4e49\u58eb\u7684\u805a\u96c6\u5730\u3002\u7531\u4e8e",
                "\u5218\u516c\u516c\u5f3a\u8d48\u66b4\u7a0e\uff0c\u6fc0\u8d77",
                "\u4e86\u8001\u767e\u59d3\u7684\u6124\u6168\uff0c\u5927\u5bb6",
                "\u51b3\u5b9a\u6d88\u706d\u4e3a\u6c11\u9664\u5bb3\uff0c\u94f2", "\u9664\u5218\u516c\u516c\u3002", "",
                "\u5f53\u5929\u665a\u4e0a\u2026\u2026", "",
                "\u4e09\u5929\u540e\u7684\u508d\u665a\uff0c\u541b\u5b9d\u4e00",
                "\u884c\u4eba\u79d8\u5bc6\u7684\u6765\u5230\u4e86\u987a\u5929",
                "\u5e9c\uff0c\u7531\u4e8e\u6b63\u95e8\u6212\u5907\u68ee\u4e25",
                "\uff0c\u541b\u5b9d\u4e00\u884c\u4eba\u65e0\u6cd5\u5165\u5185",
                "\u6240\u4ee5\u541b\u5b9d\u51b3\u5b9a\u4ece\u5730\u7262\u6f5c", "\u5165\u987a\u5929\u5e9c\u3002",
                "\u4eb2\u5386\u670b\u53cb\u7684\u80cc\u53db\uff0c\u541b\u5b9d",
                "\u906d\u5230\u4e86\u5de8\u5927\u7684\u6253\u51fb\uff0c\u5f3a",
                "\u70c8\u7684\u6068\u610f\u8ba9\u4ed6\u611f\u5230\u8ff7\u832b",
                "\u4ece\u6b64\u4e00\u8e76\u4e0d\u632f\u3002",
                "\u4e3a\u4e86\u6d88\u706d\u90aa\u6076\u7684\u6839\u6e90\uff0c",
                "\u541b\u5b9d\u5355\u67aa\u5339\u9a6c\u52c7\u95ef\u987a\u5929", "\u5e9c\u3002", "",
                "\u5728\u541b\u5b9d\u4e0e\u5fc3\u5b9d\u8fdb\u884c\u6fc0\u70c8",
                "\u6218\u6597\u7684\u8fc7\u7a0b\u4e2d\u3002\u987a\u5929\u5e9c",
                "\u4e5f\u6b63\u7ecf\u5386\u7740\u4e00\u573a\u5de8\u5927\u7684", "\u53d8\u52a8\u3002",
                "\u7531\u4e8e\u610f\u89c1\u4e0d\u548c\uff0c\u5929\u5b9d\u6740",
                "\u6b7b\u4e86\u5218\u516c\u516c\uff0c\u6210\u4e3a\u987a\u5929", "\u5e9c\u7684\u4e3b\u4eba\u3002", ""};
        levelThresholds = new int[]{13, 25, 39, 41, 47, 51, 55, 63};
        int[] stageFlags = {1, 1, 2, 1, 1};
        enemySlots = null;
        int[][] spriteRects = {{0, 0, 5, 5}, {6, 1, 3, 3}, {11, 2, 1, 1}};
        int[][] spriteRects2 = {{0, 0, 31, 27}, {31, 0, 13, 12}, {31, 13, 10, 14}, {45, 7, 6, 5}, {45, 16, 3, 4}};
        logoPieceOffsets = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] damageTable = {16, 12, 2, -8, -12};
        logoImageCodes = new int[]{18, 15, -2, 0};
        logoFrames = new int[][]{{2, logoPieceOffsets[6], 0, logoPieceOffsets[6], 1, logoPieceOffsets[6], 500}, {2, logoPieceOffsets[2], 0, logoPieceOffsets[2], 1, logoPieceOffsets[2], maxHitCount},
                {2, logoPieceOffsets[1], 0, logoPieceOffsets[1], 1, logoPieceOffsets[1], maxHitCount}, {2, logoPieceOffsets[0], 0, logoPieceOffsets[0], 1, logoPieceOffsets[0], maxHitCount, 2},
                {-1, logoImageCodes[0], -1, logoImageCodes[0], -1, logoImageCodes[0], maxHitCount}, {-1, logoImageCodes[0], 5, logoImageCodes[0], -1, logoImageCodes[0], maxHitCount},
                {-1, logoImageCodes[0], 5, logoImageCodes[1], -1, logoImageCodes[0], maxHitCount}, {-1, logoImageCodes[0], 5, logoImageCodes[2], -1, logoImageCodes[0], maxHitCount},
                {-1, logoImageCodes[0], 5, logoImageCodes[3], -1, logoImageCodes[0], maxHitCount}, {-1, logoImageCodes[0], 5, logoImageCodes[0], -1, logoImageCodes[0], maxHitCount},
                {-1, logoImageCodes[0], 5, logoImageCodes[1], 5, logoImageCodes[0], maxHitCount, 1}, {-1, logoImageCodes[0], 5, logoImageCodes[2], 5, logoImageCodes[1], maxHitCount},
                {5, logoImageCodes[0], 5, logoImageCodes[3], 5, logoImageCodes[2], maxHitCount}, {5, logoImageCodes[1], 5, logoImageCodes[0], 5, logoImageCodes[3], maxHitCount},
                {5, logoImageCodes[2], 5, logoImageCodes[1], 5, logoImageCodes[0], maxHitCount}, {5, logoImageCodes[3], 5, logoImageCodes[2], 5, logoImageCodes[1], maxHitCount},
                {5, logoImageCodes[0], 5, logoImageCodes[3], 5, logoImageCodes[2], maxHitCount}, {5, logoImageCodes[1], 5, logoImageCodes[0], 5, logoImageCodes[3], maxHitCount},
                {5, logoImageCodes[2], 2, logoPieceOffsets[0], 5, logoImageCodes[0], maxHitCount}, {5, logoImageCodes[3], 2, logoPieceOffsets[1], 5, logoImageCodes[1], maxHitCount},
                {5, logoImageCodes[0], 2, logoPieceOffsets[2], 5, logoImageCodes[2], maxHitCount}, {5, logoImageCodes[1], 2, logoPieceOffsets[3], 5, logoImageCodes[3], maxHitCount},
                {5, logoImageCodes[2], 2, logoPieceOffsets[4], 5, logoImageCodes[0], maxHitCount}, {5, logoImageCodes[3], 2, logoPieceOffsets[5], 5, logoImageCodes[1], maxHitCount},
                {3, logoPieceOffsets[0], 2, logoPieceOffsets[6], 5, logoImageCodes[2], maxHitCount}, {3, logoPieceOffsets[1], 2, logoPieceOffsets[6], 5, logoImageCodes[3], maxHitCount},
                {3, logoPieceOffsets[2], 2, logoPieceOffsets[6], 5, logoImageCodes[0], maxHitCount}, {3, logoPieceOffsets[3], 2, logoPieceOffsets[6], 5, logoImageCodes[1], maxHitCount},
                {3, logoPieceOffsets[4], 2, logoPieceOffsets[6], 5, logoImageCodes[2], maxHitCount}, {3, logoPieceOffsets[5], 2, logoPieceOffsets[6], 5, logoImageCodes[3], maxHitCount},
                {4, logoPieceOffsets[0], 2, logoPieceOffsets[6], 3, logoPieceOffsets[6], maxHitCount}, {4, logoPieceOffsets[1], 2, logoPieceOffsets[6], 3, logoPieceOffsets[6], maxHitCount},
                {4, logoPieceOffsets[2], 2, logoPieceOffsets[6], 3, logoPieceOffsets[6], maxHitCount}, {4, logoPieceOffsets[6], 2, logoPieceOffsets[6], 3, logoPieceOffsets[6], 1000}};
        logoHoldTimer = 0;
        setFullScreenMode(true);
        instance = this;
        // Layout offsets for 240x320 screens
        worldMapX = screenWidth == 240 ? 32 : 0;
        worldMapY = screenHeight == 320 ? 56 : 0;
        gameState = 1;
        fixedScale = gameState;
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void loadImages() {
        try {
            for (int i = 0; i < 3; i++) {
                if (hitEffectImages[i] == null) {
                    hitEffectImages[i] = Image.createImage(new StringBuffer().append("/hit_texiao").append(i + 1).append(".png")
                            .toString());
                }
            }
            if (itemImage == null) {
                itemImage = Image.createImage("/item.png");
            }
            if (bottomImage == null) {
                bottomImage = Image.createImage("/bottom.png");
            }
            if (bottomDigitImage == null) {
                bottomDigitImage = Image.createImage("/bottom_number.png");
            }
            if (faceImage == null) {
                faceImage = Image.createImage("/face.png");
            }
            if (unusedArrowImage == null) {
                unusedArrowImage = Image.createImage("/jiantou.png");
            }
            if (killMoveImage == null) {
                killMoveImage = Image.createImage("/bisha01.png");
            }
            if (digitImage == null) {
                digitImage = Image.createImage("/number02.png");
            }
            if (number01Image == null) {
                number01Image = Image.createImage("/number01.png");
            }
            if (hudBarImage == null) {
                hudBarImage = Image.createImage("/ui-down.png");
            }
            if (hudImage == null) {
                hudImage = Image.createImage("/cool.png");
            }
            if (sceneImage == null) {
                sceneImage = Image.createImage("/1379.png");
            }
            if (heroImage == null) {
                heroImage = Image.createImage("/zhujiao.png");
            }
            if (dialogBoxImage == null) {
                dialogBoxImage = Image.createImage("/dalog.png");
            }
            if (bottomImage == null) {
                bottomImage = Image.createImage("/bottom.png");
            }
            if (unusedBottomDigitImage == null) {
                unusedBottomDigitImage = Image.createImage("/bottom_number.png");
            }
            if (effectImage == null) {
                effectImage = Image.createImage("/diya.png");
            }
            switch (stageNumber) {
                case 2:
                case 89:
                    if (bossPart1Image == null) {
                        bossPart1Image = Image.createImage("/Boss01_1.png");
                    }
                    if (Game.bossPart2Image == null) {
                        Game.bossPart2Image = Image.createImage("/Boss01_2.png");
                    }
                    break;
                default:
                    break;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    private static boolean loadSplash(int index, String path) {
        try {
            splashImages[index] = Image.createImage(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

/**
 * Canvas that runs the whole game as one state machine. Each paint call handles one frame of the
 * state in gameState: it reads the edge-detected keys and draws through the static Game.graphics.
 */
    public final void paint(Graphics g)
    {
        // keys that went down since the previous frame
        this.pressedKeys = ~this.heldKeys & this.keyState ;
        // This must come after the pressedKeys line. Example: heldKeys 0b0101 and keyState 0b0110
        // give pressedKeys 0b0010, then heldKeys becomes 0b0110. A key that stays down therefore
        // counts as pressed for one frame only.
        this.heldKeys = this.keyState ;
        
        // Every frame draws through the g of this call, also after the pause screen or the catch
        // path skipped the reset at the end of the previous frame.
        Game.graphics = g ;
        this.setClipRect(0 , 0 , Game.screenWidth , screenHeight) ;
		Game.graphics.setFont(Font.getFont(Font.FACE_SYSTEM , Font.STYLE_PLAIN , Font.SIZE_SMALL)) ;
     
        // The pause overlay replaces the whole state machine and returns early. No state advances
        // while paused, and the end-of-frame cleanup does not run.
        if (this.pauseRequested)
		{
			Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
			Game.graphics.setColor(0) ;
			Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
			Game.graphics.setColor(0xffffff) ;
			
			String str = "返回";
			String str1 = "暂停";
			int w = Game.graphics.getFont().stringWidth(str1);
			int height  = Game.graphics.getFont().getHeight()  + 2;

	         Game.graphics.drawString(str1, (screenWidth - w) >> 1  , (screenHeight - height) >> 1, 0 );
	         
	         Game.graphics.drawString(str, screenWidth - w , screenHeight - height, 0 );
	 	    
	         if (isKeyPressed(65536))
 			{
 				// musicOn is the music on/off switch: state 100 sets it from the
 				// player's answer and state 11 toggles it. Music resumes only outside the sound
 				// prompt, the in-game menu and the info pages.
 				if (gameState != 100 && gameState != 202 && gameState != 11 && musicOn)
 				{
 					this.resumeTrack() ;
 				}
				pauseRequested = false;
			}
			return;
		}
        
        // Any exception ends the frame in the catch below. That also skips the input-lock clear
        // and the graphics reset at the end, so a state that keeps throwing redraws nothing.
        try
        {
        	System.out.println("s_iGAME_STATE = " + gameState) ;
        	
        	int scroller ;
        	// The stateSwitch label lets the loading step's default branch leave the outer switch
        	// without reaching loadingStep++.
        	stateSwitch:
        	switch(gameState)
        	{
				case 1:
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0) ;
					Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
					
					if (gameLogo == null)
					{
						gameLogo = this.loadImage("/logo/gameLogo.png") ;
					}
					
					
					if (soundPromptImage == null)
					{
						this.soundPromptImage = this.loadImage("/logo/soundAsk.png") ;
					}
					logoTimer++;
					// The logo shows for logoTimer 1 to 19 and the sound panel for 20 to 39.
					// Anything outside the two ranges takes the final branch.
					if (this.logoTimer > 0 &&  this.logoTimer < 20) 
					{
						Game.graphics.drawImage(gameLogo , (screenWidth - gameLogo.getWidth()) >> 1, (screenHeight - gameLogo.getHeight()) >> 1 , 0 ) ;
					} 
					else if (this.logoTimer >= 20 && logoTimer < 40)
					{
						Game.graphics.drawImage(soundPromptImage , (screenWidth - soundPromptImage.getWidth()) >> 1, (screenHeight - soundPromptImage.getHeight())  , 0 ) ;
					} 
					else
					{
						String str = "sound1";
						// currentTrack must be set before this state runs. A null here throws into
						// the catch on every frame and the state never advances.
						if (!currentTrack.equals(str))
						{
							this.stopTrack();
							this.loadLoopTrack(str, 1, 1);
						}
						
						this.loadLevel(5, 1);
						this.clearInput(10);
						this.gameState = 100;
						this.stateFrame = 0;
						this.animFrame = 0;
						this.spawnCount = 0;
						logoTimer = 0;
					} 
					break;
				case 2:
					updateState();
					break;
				case 3:
					showSplash();
					break;
				case 4:
					
					fillScreen(0);
					
					if (logoStripImage == null)
					{
						logoStripImage = this.loadImage("/logo/strip.png") ;
					}
					this.setClipRect((screenWidth - 174) >> 1, (screenHeight - 93)  >> 1 , 174, 93);
					// The clip shows one 174x93 cell of a vertical strip, shifted 93 pixels up per
					// row. Frames 1 to 7 step through rows 0, 1, 2, 2, 2, 1, 0.
					switch(this.animFrame)
					{
						case 1:
						case 7:
							Game.graphics.drawImage(logoStripImage, (screenWidth - 174) >> 1, (screenHeight - 93) >> 1 , Graphics.TOP | Graphics.LEFT) ;
							break;
						case 2:
						case 6:
							Game.graphics.drawImage(logoStripImage, (screenWidth - 174) >> 1, ((screenHeight - 93) >> 1) - 93, Graphics.TOP | Graphics.LEFT) ;
							break;
						case 3:
						case 4:
						case 5:
							Game.graphics.drawImage(logoStripImage, (screenWidth - 174) >> 1, ((screenHeight - 93) >> 1 ) - 186, Graphics.TOP | Graphics.LEFT) ;
							break;
					}
					
					// animFrame advances once every 5 frames. Going from 0 to past 8 takes 9
					// steps, or 45 frames, before the switch to state 8.
					this.stateFrame ++ ;
					if (stateFrame % 5 == 0)
					{
						this.animFrame ++ ;
						if (this.animFrame > 8)
						{
							this.gameState = 8 ;
							this.stateFrame = 0 ;
							this.animFrame = 0 ;
						}
					}
					break;
				case 5:
					{
						drawMenu();
						break;
					}
				case 6:
					{
						// The splash is drawn only on the first loading frame. Later frames
						// repaint just the progress line over it.
						if (this.stateFrame <= 0)
						{
							this.setClipRect(0 , 0 ,screenWidth, screenHeight) ;
							if (animFrame == 0)
							{
								if (splashImages[0] != null)
								{
									fillScreen(0);
									Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;														
								}									
							}
							this.stateFrame = 1 ;
						}
						Game.graphics.setClip(0 , 0 , screenWidth, screenHeight) ;
						int progressWidth = (loadingStep * screenWidth) / 16 ;						
						Game.graphics.setColor(0xff0000) ;
		                Game.graphics.drawLine(0, screenHeight - 1, screenWidth, screenHeight - 1);
								
						Game.graphics.setColor(0xffffff) ;
						Game.graphics.drawLine(0, screenHeight - 1, progressWidth, screenHeight - 1);
						
						// one loading step per frame
						switch(loadingStep)
						{
							case 0:
								break;
							case 1:
							{
								// The bottom bar image is released and a collection requested one
								// frame before the level and splash images are loaded.
								stageImage = null;
								System.gc();
								break;
							}
							case 2:
							{
								
								levelInstance = new Level();
								if (splashImages[1] == null)
								{
									this.loadSplash(1, "/splash1.png") ;								
								}
								
								if (splashImages[2] == null)
								{
									this.loadSplash(2, "/splash2.png") ;
								}
									
								break;
							}
								
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							{
								// loadImages runs once per frame for ten consecutive steps.
								this.loadImages();
								break;
							}
							
							case 13:
							case 14:
							{
								if (loadingStep == 13)
								{
									this.loadAnimations();
								}
								else
								{
									// This rounds down to a multiple of the tile size plus a
									// margin of two tiles, which holds only when mapTileWidth and
									// mapTileHeight are powers of two. Example: screenWidth 170 and
									// mapTileWidth 16 give (170 + 32) & ~15 = 192. With screenHeight
									// 208 and mapTileHeight 16 the height is (208 - 16 + 32) & ~15 =
									// 224. A tile size of 0 gives a zero-sized buffer, which
									// createImage rejects.
									tileBufferWidth = (screenWidth +(mapTileWidth << 1)) & ~(mapTileWidth - 1);
									tileBufferHeight  = (screenHeight - 16 + (mapTileHeight << 1)) & ~( mapTileHeight- 1);
									offscreenImage = Image.createImage(tileBufferWidth, tileBufferHeight) ;
									bufferGraphics = offscreenImage.getGraphics();	
								}
								break;
							}
							
							case 15:
							{
								break;
							}
							
							default:
								{
									// loadingStep stays at 16 here. It has to be reset before
									// state 6 is entered again, or loading ends at once.
									gameState = 400;
									stateFrame=1;
									lastInput = 0;
									
									break stateSwitch;
								}
						}
						loadingStep ++ ;
						break;
					}
				case 7:
					{

						if (this.font3Image != null)
						{
							this.font3Image = null;
						}
						// The dead-player and game-over branches draw the scene but break before
						// input handling and actor updates, so the world is frozen.
						if (messageShown)
						{
							drawWorld(Level.cameraX, Level.cameraY);
							drawEnemies(stageNumber, Level.cameraX);
							Level.drawScene() ;
							drawTextLine(tutorialStep);
							drawTimer();
							drawHintArrow();
							break;
						}
						
						if (dialogShowing)
						{
							
							drawWorld(Level.cameraX, Level.cameraY) ;
							drawEnemies(stageNumber, Level.cameraX);		
							
							Level.drawScene() ;
							this.drawDialog();						
							this.drawHintArrow() ;
							break ;
						}
						
						// The in-game menu (state 202) opens only from stageNumber 3 onward and
						// only while confirmLocked is clear. It stops the music, and stateFrame -1
						// makes the next screen start fresh.
						if ((isKeyPressed(32768) && !confirmLocked) && stageNumber  >= 3)
						{
							this.stopTrack();
							this.gameState = 202 ;
							loadMenuImages();
							this.clearInputDone() ;
							this.loadLevel(3, 1) ;
							this.stateFrame = -1 ;
							break ;
						}
						
						levelInstance.updateActors() ;
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(stageNumber, Level.cameraX);			                      			
						if (!flagC)
						{
							fillScreen(waveTimer);
						}
						
						Level.drawScene() ;
						drawHintArrow() ;
						drawAttackEffect() ;
												
						// bannerTimer counts down every frame, and the banner's y is -70 +
						// bannerTimer, so the text rises one pixel per frame until the timer
						// reaches 0.
						bannerTimer = bannerTimer - 1;
						if (bannerTimer > 0)
						{
							this.drawOutlinedText(bannerTexts[0] , -25 , -70 + bannerTimer , 0 , 0xffffff);
						}
						
						if (this.keyHintShown)
						{
							 if (keyHintCode==20)
		                      {
		                          // posX and posY keep 8 fraction bits; >> 8 gives pixels.
		                          // Example: posX 25600 is x 100. Phases 20 and 46 draw two icons
		                          // side by side; every other phase draws one icon whose source
		                          // column is keyHintCode * 6.
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - 22 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 3 % 2 * 3, 6, 7, 6, 0);
		                          
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) + 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 3 % 2 * 3, 6, 7, 54, 0);
		                          
		                      }
		                      else if (keyHintCode==46)
		                      {
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - 22 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 3 % 2 * 3, 6, 7, 18, 0);
		                          
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) + 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 3 % 2 * 3, 6, 7, 30, 0);
		                      }
		                      else if (keyHintCode==4)
		                      {
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - 11 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 3 - Level.cameraX , (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 3 % 2 * 3, 6, 7, keyHintCode * 6, 0);
		                          
		                      }
		                      else
		                      {
		                          drawImageClipped(bottomImage, (Level.actors[0].posX >> 8) - 11 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick / 20 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick / 20 % 2 * 3, 6, 7, keyHintCode * 6, 0);
		                      }
						}
						
						Game.graphics.setColor(0xff0000) ;
						Game.graphics.setFont(font) ;
						
						Game.graphics.setClip(0 , 0, screenWidth, screenHeight) ; 	
						
						
						if (this.scoreBase >  0)
						{
							this.scoreBase -- ;
						}
						// The boss bar is hidden while the level is exiting and while a target is
						// locked (fadeStep other than -1).
						if ( (this.bossHp > 0 && !this.exitRequested) && this.fadeStep == -1)
    		        	{
    		        		 this.drawBossBar(this.stageNumber);
    		        	}	
						if (exitRequested)
						{
							drawFade(screenWidth /16 , 3);
						}
						
						if (!comboActive)
						{
                            drawDigits(digitImage, totalScore, screenWidth - 10 , 4 , 7, 7, 8);
						}else{
						 	// rollingNumber is multiplied by 6 every frame until it passes 200000, and
						 	// then the bonus is banked into totalScore. Example: starting at 1 it
						 	// takes 7 frames (…, 46656, 279936). rollingNumber must be positive on entry:
						 	// 0 never passes the limit, so the count never ends.
						 	if ((rollingNumber *=6) > 200000)
                            {
                                totalScore +=bonusCounter;
                                comboActive = false;
                                bonusCounter = 0;
                            }
							drawDigits(digitImage, rollingNumber, screenWidth - 10 , 4 , 7, 7, 8);
						}
						drawTimer();						
				
						if (achievementState == 1)
						{
							this.stateFrame = -1 ;
							this.gameFailed = true ;
							this.gameState = 9 ;
							achievementState = 0 ;
						}
						else if (achievementState == 2)
						{							
							// TransitionPanel.drawFade is called every frame until it reports completion.
							// Only then does the state move to 117 and achievementState clear.
							if (TransitionPanel.drawFade(graphics , true, 2))
							{
								gameState = 117;
								this.openDialog(13) ;
								achievementState = 0 ;
								this.clearInputDone();
							}
						}
						
						if (fragmentFound)
						{
		                    drawPanel(0 , (screenHeight / 2) - 40 ,screenWidth , 80 );		                    
		                    // The box is sized from one wide character times ten, so the message
		                    // must fit within ten such characters on two lines.
		                    Dialog.draw(graphics, "获得了1块时光碎片", 0xffffff,(screenWidth - (font.charWidth('哈') * 10) >> 1) , ((screenHeight / 2) - 30) + (42 - (fontHeight << 1) >> 1), font.charWidth('哈') * 10, fontHeight << 1) ;
							
		                    if (Dialog.isDone())
		                    {
		                        int n = lastFragment;
                                // The fragment sheet is 3 columns of 34x34 cells. Example:
                                // lastFragment 4 takes the cell at column 1, row 1, source (34,
                                // 34).
                                drawImageClipped(fragmentTextImage, screenWidth / 2 - 17, (screenHeight / 2), 34, 34, ((n % 3) *34), (n / 3) * 34);
		                    	
		                    	// The notice stays for at least 60 frames after the text finishes
		                    	// and until the dialog is closed. Finishing it on stageNumber 59
		                    	// also starts the level exit.
		                    	if (delayElapsed(60) && Dialog.isDone())
		    					{
		                    		this.fragmentFound = false;
		                    		
		                    		if (this.stageNumber == 59)
		                    		{
		                    			exitRequested = true;
		                    		}
		                    		lastFragment = 0;
		    						Dialog.reset(false);	
		    					}
		                    }		                    
						}
		                   
					
					break;
				}
				case 8:
				{				
					
					switch(fadeTarget)
					{
						case 0:
						{						
							fillScreen(0);
							
							// The splash is revealed through a centred clip that widens by 4
							// pixels per frame. Example: with screenWidth 240 and frameRate
							// starting at 0, 61 frames pass before the switch to loading.
							Game.graphics.setClip((screenWidth - frameRate ) >> 1, 0, frameRate, screenHeight);
							fillScreen(0);
							Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;								
												

							boolean close = ((frameRate += 4) > screenWidth);
							
							if (close)
							{
								this.fadeTarget = 1 ;
							}
							
							break ;						
						}
						
						case 1:
							{
							
								fillScreen(0);
								Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;								
								gameState = 6 ;			
								this.fadeTarget = 0 ;						
								break ;
							}							
						}
						
						break ;											
				}
				case 9: 
					{
						// stateFrame is raised at the top of every frame. Setting it to -1
						// elsewhere therefore makes it 0 here and forces one full background
						// redraw on the next frame.
						this.stateFrame ++ ;
						
						String str1 = this.musicOn ? "：开启" : "：关闭";
						soundLabel = str1;
						
						if (!musicOn)
						{
							stopTrack() ;
						}
						else if (musicOn)
						{
							this.playTrack("s" , true, 1);
						}
						
						if (stateFrame == 0)
						{
							this.setClipRect(0, 0, screenWidth, screenHeight) ;
							Game.graphics.setColor(0) ;
							drawWorld(Level.cameraX, Level.cameraY) ;
							drawEnemies(stageNumber, Level.cameraX);
							if (!gameFailed)
							{
                                Level.drawScene();
							}
							
							if (gameFailed)
							{
								Level.drawScene();
								
								drawOutlinedText("游戏失败" , -1, screenHeight >> 1, 0, 0xffffff);			
								
							}
							drawTimer();			
							if (!gameFailed)
							{
								drawStatusBar("确认" ,null);
							}
							else
							{
								drawStatusBar("回主菜单" ,"选择关卡");
							}
							this.stateFrame ++ ;
							
						}
						
						if (!gameFailed)
						{
							Game.graphics.setClip(0 , (screenHeight  >> 1) - this.animStep, Game.screenWidth, (this.animStep << 1));
							drawMenuLines(screenWidth >> 1 , screenHeight  >> 1 );							
						
							drawMenuHighlight(screenHeight  >>  1) ;	
							// the menu panel opens and closes a few pixels per frame
							if (phase == 0)
							{
								// The menu opens to half its label height. Example: fontHeight 14
								// and 4 labels give 35, reached in 9 steps of 4. animStep stays a
								// multiple of 4, so closing lands exactly on 0.
								int n = fontHeight * (menuLines.length  + 1) / 2;
								if (animStep < n)
								{
									animStep += 4 ;
									break;
								}
							}
							else if (phase == 1 && animStep > 0)
							{
								animStep -= 4 ;
								this.stateFrame = -1 ;
								break;
							}

							updateMenuSelection();
							
							// Selections 1, 2, 4, 5 and 36 first close the panel. handleKey runs
							// only once animStep is back to 0. Every other selection is handled on
							// the frame it is made.
							if (animStep != 0 && this.menuDelay > 0 &&
							(selectedCommand == 1 || selectedCommand == 2 || selectedCommand == 4 ||
									selectedCommand == 5 || selectedCommand == 36))
							{								
								phase = 1;
								break;
							}
							if (menuDelay > 0)
							{
								this.handleKey(selectedCommand);
								this.stateFrame = -1 ;
								menuDelay = 0 ;
								phase = 0;
							}
							
							break;
						}
						else
						{
							if ((pressedKeys & 0x10000) != 0 )
						   	{
						   		this.gameState = 301;
						   		Dialog.reset(false);
						   		this.clearInputDone();
						   		// Returning to level select refills the bar values at indexes 1 to
						   		// 4. Index 0 is left as it was.
						   		this.barValues[1] = 100;
						   		this.barValues[2] = 100;
						   		this.barValues[3] = 100;
						   		this.barValues[4] = 100;
						   		break;
						   	}
							else if ((pressedKeys & 0x8000) != 0 )
						   	{
						   		this.resetGame();
						   		break;
						   	}				
						}
						
						
						
						break;
					}
				case 10:
				{
					updateIntro();
					break;
				}
				
				case 11: 
					{
						
						if ((pressedKeys & 0x10000) != 0 )
						{
							
							if (!this.firstFrame)
							{
								this.gameState = 5;
							}
							else
							{
								this.stateFrame = -1;
								this.gameState = 9;
							}
							scrollInput = -1;
							currentPage = 0;							
							scrollLine = 0 ;
							
							// The gameState set in the branch above is always overwritten: it
							// becomes returnState when that is nonzero, otherwise 5.
							if (this.returnState != 0)
							{
								gameState = this.returnState;
								this.returnState = 0;
								break;
							}
							gameState = 5;
							break;
						}
						else						
						{
							if (menuKey == 3 || menuKey == 4 )
							{
								if ((pressedKeys & 0x404) != 0 )
								{
									scrollInput = 2;
									this.stateFrame = 0 ;
								}
								else if (isKeyPressed(51488))
								{
									scrollInput = 1;
									this.stateFrame = 0 ;
								}				
							}
							else if (menuKey == 2 )
							{
								// On the music page the listed keys only toggle musicOn. The
								// label is rebuilt from it on the redraw.
								if (isKeyPressed(49184))
								{
									musicOn = !musicOn ;
									this.stateFrame = 0 ;
								}								
							}
						}		
							
						// stateFrame 0 clears the screen and 1 draws the page. From 2 onward
						// nothing is redrawn until a key sets stateFrame back to 0.
						if (stateFrame == 0)
						{
							Game.graphics.setColor(0) ;

							Game.graphics.setClip(0, 0 , screenWidth, screenHeight) ;
							Game.graphics.fillRect(0, 0 , screenWidth, screenHeight) ;
							
						}
						
						else if (stateFrame == 1 )
						{
							if (menuKey == 4)
							{
								pageCount = 2 ;
								this.drawScrollingText("游戏关于^游戏名称：^火之意志-龙吟传说^发行商：^示例出版^集团^提供商：^样例工作室^客服电话：^000-00000000^客服信箱：^support@mail.example^" , 0xffe45f);
							}
							else if (menuKey == 3 )
							{
                                pageCount = 3 ;
                                this.drawScrollingText("故事背景：^公元2016年，第三次^世界大战结束，地球^人口大幅减少。智能^机器人统治了世界，^并建立了自己的国家^。幸存的人类想要光^复文明社会，这个希^望就寄托在了改造战^士--“尤利”的身上^。^数字键4/6键：^左右移动。^数字键5键：^攻击。^数字键2键：^跳跃。^#键：^必杀技。^左软键：确定^右软键：返回^每一大关最后^的小关卡需要^击杀所有怪物^才可以过关哦！^", 0xffe45f);
							}
							else if (menuKey == 2 )
							{
								pageCount = 1 ;								
								soundLabel = this.musicOn ? "音乐：开启" : "音乐：关闭";
								this.drawScrollingText(soundLabel, 0xffe45f);
							}
							
							
							if ((menuKey == 4 || menuKey == 3)  && (currentPage + 1) != pageCount)
							{
								this.drawStatusBar("下一页", null) ;	
							}						
							this.drawStatusBar(null,"返回") ;	
							if (menuKey == 2 )
							{
								this.drawStatusBar("确定", null) ;
							}
							if (menuKey == 3)
							{
								String str ;
								str = (currentPage + 1) + "/" + pageCount;

		                        this.drawOutlinedText(str, -1, screenHeight - fontHeight, 0, 0xffffff);	
							}

						}
						
						this.stateFrame++;
						break;
					}
				
				case 12: 
					drawCredits(aboutTexts);
					
					break;
				case 13:
					{
						int x1 = (screenWidth - 104) >> 1;
						int y1 = ((screenHeight - 104) >> 1) ;
						
						fillScreen(0);
										
						switch(animStep2)
						{
							case 0:
								{
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 34, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 34 + 12, y1, 57, 81);
									
									Game.graphics.setClip(x1 + 30, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1],  x1 + 30 - 16  , y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 34, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 34, y1 , Graphics.TOP | Graphics.LEFT);
									
								   break ;
								}
							case 1:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1 , Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 24, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 24 + 16 + 16, y1, 47, 81);
									
									Game.graphics.setClip(x1 + 40, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 40 - 16, y1,  Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 24, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 24,  y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 2:
								{
									Game.graphics.drawImage(buttonImages[0], x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 14, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 66 , y1, 37, 81);
									
									Game.graphics.setClip(x1 + 50, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 50 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 14, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 14, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 3:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 4, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 76, y1, 27, 81);
									
									Game.graphics.setClip(x1 + 60, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 60 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 4, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 4, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 4:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
									
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 86, y1, 17, 81);
									
									Game.graphics.setClip(x1 + 70, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 70 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									
									
									break;
								}
							case 5:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
															
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 96, y1, 7, 81);
									
									Game.graphics.setClip(x1 + 80, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 80 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 6:
							case 7:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
															
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 96, y1, 7, 81);
									
									Game.graphics.drawImage(buttonImages[2], x1 + 109 - 48, y1 + 12, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 80, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 80 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									break;
								}
							case 8:
							case 9:
							case 10:
								{
									Game.graphics.drawImage(buttonImages[3] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									break;
								}							
						}
						
						// animStep2 runs from 0 to 10, one step per press. A press at 10 resets it
						// and opens state 14.
						if (delayElapsed(5))
						{
							if (animStep2 < 10)
							{
								animStep2 ++ ;
							}
							else
							{
								animStep2 = 0 ;
								this.gameState = 14 ;
								break ;
							}
						}
						
						break ;
					}
				case 14: 
					{
						updateUpgradeMenu();
						break;
					}
				case 15: drawCredits(outroTexts);
					
					
					break;
					
				case 16:
					this.drawCredits(helpItems);
					break;
					
				case 18: 
					{
						drawNewGameConfirm();
						break;
					}
				case 22 : 
					{
						this.updateLevelSelect() ;
						break;
					}
				case 23: 
					{	
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(stageNumber, Level.cameraX);					
						Level.drawScene() ;
						drawTimer();
						break ;
					}                
				
				case 25:
				{
				
					fillScreen(0);
					this.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
					
					Game.graphics.setFont(Game.font);
					String str1 = "呵呵呵呵呵呵呵呵呵呵";
					// The wide placeholder string only sets a ten-character width to centre both
					// lines. fily centres two lines of fontHeight + 1 in a 50-pixel band, which is
					// then drawn 60 pixels lower.
					int filx = (screenWidth - font.stringWidth(str1)) >> 1;
					int fily = (50 - ((fontHeight + 1)<< 1)) >> 1;
								
					Game.graphics.setColor(0xffffff);
					
					
					Game.graphics.drawString(endingTexts[stageStart], filx, fily +60,Graphics.LEFT | Graphics.TOP);
					
					Game.graphics.drawString(endingTexts[stageStart + 1 ], filx, fily+ fontHeight + 1 +60 ,Graphics.LEFT | Graphics.TOP);
			
					
					if ((pressedKeys & 0x8000) != 0 || (pressedKeys & 0x4020) != 0)
					{
                        // The next level loads only when stageStart hits exactly
                        // levelThresholds[stageIndex] - 1, while stageStart moves in steps of
                        // 2. That value must be reachable from the starting stageStart, or reading
                        // endingTexts runs past its end and throws into the catch.
                        if (stageStart == levelThresholds[stageIndex] - 1)
						{
							this.gameState  = 2;
							stageNumber ++ ;
							dialogShowing = false ;
							stageIndex ++ ;
							
							this.loadLevelData() ;
						}
						stageStart +=2;
					}
					
					drawStatusBar("下一页" , null);

				
					break;
				}
					
				case 94: 
					{						
						drawOptionMenu(optionId);
						break;
					}
					
				case 95: 
					{						
						drawCg(0);
						break;
					}
				case 99:
				{
					updateIntro();
					break;
				}				
				case 100: 
					{
						Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
						Game.graphics.setColor(0) ;
						Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
						
						Game.graphics.drawImage(gameLogo , (screenWidth - gameLogo.getWidth()) >> 1, (screenHeight - gameLogo.getHeight()) >> 1 , 0 ) ;
						Game.graphics.drawImage(soundPromptImage , (screenWidth - soundPromptImage.getWidth()) >> 1, (screenHeight - soundPromptImage.getHeight()) , 0 ) ;
						
						
						// Both answers turn off this prompt and start the logo sequence. Only the
						// first turns music on and resumes it.
						if ((pressedKeys & 0x8000) != 0 )
						{
							this.gameState = 290;
							this.musicOn = true;
							this.resumeTrack();
							this.fadeTarget = 0;
							initLogo();
							
						}
						else if ((pressedKeys & 0x10000) != 0 )
						{
							this.gameState = 290;
							this.musicOn = false;
							this.fadeTarget = 0;
							initLogo();
						}
						break;
					}
				case 104: 
					{
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(stageNumber, Level.cameraX);					
						Level.drawScene() ;
						drawFade(screenWidth /16, 4);
						break ;
					}
					
				case 106: 
					{
						drawMapMenu();
						break;
					}
					
				case 114: 
					{
						drawFade(screenWidth /16, 5);
						break;
					}
				case 115: 
					{
						fillScreen(0);
						drawTextLine(tutorialStep);
						break;
					}
				case 116:  
				{
					drawWorld(Level.cameraX, Level.cameraY) ;
					drawEnemies(stageNumber, Level.cameraX);					
					Level.drawScene() ;
					drawFade(screenWidth /16, 6);
					break;
				}
				case 117:
					{
						fillScreen(0);
						if (this.dialogShowing)
						{
    					    this.drawDialog();
							this.drawHintArrow() ;
							break;
						}
						
					
					break;
				}
				case 118: 
				{
					updateIntro();
					break;
				}
				case 201:
					{
                        fillScreen(0);
                        updateIntro();
                        break;
					}
				case 202:
                {
                	fillScreen(0x242424);
                	
                	drawImageClipped(rightHeadImage, screenWidth - 95  - 5, 0, 95 , 23, 0, 0);
                	drawImageClipped(rightHeadImage, screenWidth - 50 - 25, 0, 48 , 23, 0 + (menuCursor %2) * 48, 23 + (menuCursor /2) * 24);
                	
                	drawImageClipped(leftHeadImage, 0, 0 , 130, 23, 0, 0);
                	drawImageClipped(leftHeadImage, 41 + (menuCursor %2 )* 27, 0, 21, 23, 132 ,0);
                	
                	drawImageClipped(backImage, 0, 20 , 240 , 280, 0, 0);
                	
                	// On tabs 0 and 2 the left soft key and its label are not drawn.
                	if (menuCursor != 0 && menuCursor != 2)
                	{
                		drawImageClipped(hudBarImage, 0, screenHeight - 19 , 51 , 19, 55 , 0);
                	}
					drawImageClipped(hudBarImage, screenWidth - 51, screenHeight - 19, 51, 19, 55, 0); 
                	
                	if (menuCursor != 0 && menuCursor != 2)
                	{
                		drawImageClipped(hudBarImage, 10, screenHeight - 19, 28, 19, 0, 0); 
                	}
                		
                	drawImageClipped(hudBarImage, screenWidth - 51 + 10, screenHeight - 19, 27, 19, 28, 0); 
                	
                	// menuCursor selects the tab (0 to 3). Tab 1 ignores tab switching while a
                	// magic entry is expanded.
                	switch(menuCursor)
    				{
    					case 0:
    						this.handleMenuKeys(); 
    						this.drawFragmentPanel();  
    						break;
    					case 1:
    						
    						if (!expanded)
    						{
    							this.handleMenuKeys();
    						}
                            
    						this.drawMagicPanel();
    						
    						if (this.expanded)
    						{
                                Dialog.draw(graphics, this.listItems[this.listCursor] , 0xFFFFFF, 40 , screenHeight - 126 , Game.screenWidth - 70, 80);
    							// listCursor stays within 0 to 5, laid out as 3 columns by 2 rows.
    							// Each move restarts the text box.
    							if (isKeyPressed(8256) && listCursor < 5)
    							{
                                    listCursor++;
    								Dialog.clear();
    							}
    							if (isKeyPressed(4112) && listCursor > 0)
    							{
    								listCursor--;
    								Dialog.clear();
    							}
    							
		                    	drawImageClipped(magicImage, (35  + (listCursor % 3)*( ((screenWidth + 35) / 4)+5)) , (55 + (listCursor /3) * 50 ), 28, 6, 77, 0);
		                    	drawImageClipped(magicImage, (27  + (listCursor % 3)*( ((screenWidth + 35) / 4)+5)) , (87 + (listCursor /3) * 50 ), 46, 13, ((listCursor %3 )*47) , 58 + (listCursor /3) * 13);
    							
    							// Collapsing resets the cursor to the first entry, so reopening
    							// starts there.
    							if (isKeyPressed(65536))
    							{
    								expanded = false;			
    								listCursor = 0;
    								Dialog.clear();
    							}
    						}
    	                    
    						if (this.isKeyPressed(49184) && !this.expanded)
    						{
                                this.expanded = true;
    						}
    						break;
    						
    					case 2:
    						this.handleMenuKeys(); 
    						this.drawRecords(); 
    						break;
    				
    					case 3:
    						this.handleMenuKeys(); 
    						this.updateMainMenu();  
    						break;	
    				}  
                	break;
                }
				case 290:
				{
					Graphics g1 = Game.graphics ;
					if (logoAnimating)
					{
						scroller = logoFrameIndex ;
						
						++scroller ;
						
						// The logo plays one frame per paint until the last entry of
						// logoFrames. This phase does not clear the screen.
						if (scroller >= this.logoFrames.length - 1)
						{
							this.logoAnimating = false ;
							this.logoHoldTimer = 0;
							
						}
						logoFrameIndex = scroller ;
						this.drawLogo(g1);
						break;
					}
					g1.setColor(0x0) ;
					g1.fillRect(0, 0, g1.getClipWidth(), g1.getClipHeight());
					this.drawLogo(g1); 
					
					this.logoHoldTimer ++ ;
					
					// After the animation the logo holds for 61 frames before loading starts
					// (state 6).
					if (this.logoHoldTimer > 60)
					{
						this.logoHoldTimer  = 0;
						this.gameState = 6 ;
						this.resetLevelData() ;
						if (musicOn) 
						{
							this.playTrack("s" , true, 1) ;
						}
					}
					break;
				}
				case 291:
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
					
					
					if (this.logoLastImage == null)
					{
						this.logoLastImage = loadImage("/logo/last.png") ;
					}
					
					Game.graphics.drawImage(logoLastImage , (screenWidth - logoLastImage.getWidth()) >> 1, (screenHeight - logoLastImage.getHeight()) >> 1 , 0 ) ;
					
					String[] arrayOfString = { "你确定访问游戏频道", "并退出游戏吗？" };
					
					int height  = Game.graphics.getFont().getHeight()  + 2;
					
					Game.graphics.setColor(0xffffff) ;
					for (int n = 0; n < arrayOfString.length; n++)
			        {
						int w = Game.graphics.getFont().stringWidth(arrayOfString[n]);
                        Game.graphics.drawString(arrayOfString[n], (screenWidth - w) >> 1, ((screenHeight - height) >> 1) + n * height, 0);
			        }
					String str = "确定";
					String str1 = "返回";
			   
					int w = Game.graphics.getFont().stringWidth(str);

                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, 1, screenHeight - height, 0);
			         
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str1, screenWidth - w , screenHeight - height, 0 );
			 	    
			         if (isKeyPressed(32768))
			 	      {
                           this.openWebsite() ;
				          this.gameState= 0;
			 	      }
			 	     else if (isKeyPressed(65536))
			 	     {
				          this.gameState= 5;
				          if (musicOn)
				          {
				        	  this.resumeTrack() ;
				          }
				          
			 	     }
				
					break;
				}
				case 292:
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
									
					String str = "是否退出游戏?";
					int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
					String ok = "确定";
					String canc = "返回";
					int okWidth = Game.graphics.getFont().stringWidth(ok);
					
					Game.graphics.setColor(0xffffff) ;
					Game.graphics.drawString(str, (screenWidth - w) >> 1, (screenHeight - height) >> 1, 0 );
					           
					Game.graphics.setColor(0xffffff) ;
					Game.graphics.drawString(ok, 1, screenHeight - height, 0 );
					         
					Game.graphics.setColor(0xffffff) ;
				    Game.graphics.drawString(canc, screenWidth - okWidth , screenHeight - height, 0 );
					          
					if (isKeyPressed(65536))
					{
				          this.gameState= 5;
				          if (musicOn)
				          {
				        	  this.resumeTrack() ;
				          }
				          
			 	    }
					else if (isKeyPressed(32768))
			 	    {
						this.gameState  = 293 ;
					}
					
				
					break;
				}
				case 293:
				{
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
					
					if (this.logoLastImage == null)
					{
						this.logoLastImage = loadImage("/logo/last.png") ;
					}
					
					if (this.logoMoreImage == null)
					{
						this.logoMoreImage = loadImage("/logo/more.png") ;
					}
					
					
					Game.graphics.drawImage(logoLastImage , (screenWidth - logoLastImage.getWidth()) >> 1, (screenHeight - logoLastImage.getHeight()) >> 1 , 0 ) ;
					Game.graphics.drawImage(logoMoreImage , (screenWidth - logoMoreImage.getWidth()) >> 1, (screenHeight - logoMoreImage.getHeight()) >> 1, 0 ) ;
					
					
					String str = "确定";
					String str1 = "退出";
			   
					int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
					
                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, 1, screenHeight - height, 0);
			         
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str1, screenWidth - w , screenHeight - height, 0 );
			 	    
			         if (isKeyPressed(65536))
			 	      {
				           this.gameState= 0;
			 	      }
			 	     else if (isKeyPressed(32768))
			 	     {
			 	    	 this.openWebsite() ;
			 	    	 this.gameState = 0;
			 	     }

				
					break;
				}
				case 294:
				{
					Game.graphics.setClip(0, 0, screenWidth, screenHeight);
		            Game.graphics.setColor(0x0);
		            Game.graphics.fillRect(0, 0, screenWidth, screenHeight);
	                               			                                  
		            String str = "是否返回主菜单?"; 
	                int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
	 			    String ok = "确定";
	 			    String canc = "返回";
	 			    int okWidth = Game.graphics.getFont().stringWidth(ok);
					
                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, (screenWidth - w) >> 1 , (screenHeight - height) >> 1 , 0 );
			               
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(ok, 1, screenHeight - height, 0 );
			             
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(canc, screenWidth - okWidth , screenHeight - height, 0 );
			              
			        // Confirming resets the game and closes any open dialog. Going back reopens
			        // the in-game menu.
			        if (isKeyPressed(32768))
			        {	 
			    	    this.resetGame();
			    	    Dialog.reset(false) ;
			        }
			        if (isKeyPressed(65536))
			        {
			    	    this.gameState = 202;
			        }
				
					break;
				}
				case 301: 
					{
						this.drawLevelSelect();
						break;
					}
					
				case 400:
				{
					this.updateIntroFrame();
					break;
				}
		
				case 401:
					{
						this.drawIntroFrame();
						break;
					}
				
				case 403: 
					{
						
						// A failed splash load is ignored here.
						try
						{
							if (splashImages[0] == null)
							{
								this.loadSplash(0, "/splash.png");
							}									
						}
						catch(Exception e)
						{
							
						}
						Game.graphics.setClip(0, 0 , screenWidth, screenHeight) ;
						Game.graphics.drawImage(splashImages[0] ,(screenWidth / 2) - (splashImages[0].getWidth() / 2),(screenHeight / 2) - (splashImages[0].getHeight() / 2), 0) ;
					
						// The splash stays on screen until the transition reports it has finished,
						// and then level select opens.
						if (TransitionPanel.drawFade(graphics , true, 0))
						{
							gameState = 301;
							Dialog.reset(false);
						}
	                    break;
					}
					
				case 404: 
					{
						
						this.updateDifficultyMenu();
						break;
					} 	
							
				case 501: 
					{
						drawResultScreen();
						break;
					}
				case 600: 
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight);
					Game.graphics.fillRect( 0, 0, screenWidth, screenHeight);
					
	            	Game.graphics.setColor(0xffffff);
	   			    Game.graphics.drawString("暂停", (screenWidth / 2)-10,  (screenHeight / 2) - 10, 0);
	   			    Game.graphics.drawString("返回",screenWidth - 45 ,  screenHeight - 28, 0);
	   			
					if (isKeyPressed(65536)) 
					{
						// No case here handles state 0, so after leaving the pause nothing is
						// drawn by this switch. menuCursor 3 and stateFrame 0 are set for the
						// screen that follows.
						this.gameState = 0;
						menuCursor = 3;
						if (!musicOn)
						{
							this.stopTrack() ;
						}
						else
						{
							this.playTrack("s" , true, 1) ;
						}
						
						stateFrame=0;
					}
					
					break;
				}
			}
        	
        	// A nonzero releasedKeys drops every key held this frame. The mask is zeroed right
        	// after, so the drop covers a single completed frame.
        	if (releasedKeys != 0)
        	{
        		this.keyState = 0 ;
        	}
        	releasedKeys = 0 ;
        	// The Graphics passed to paint is only valid during this call. The static reference is
        	// dropped after every completed frame and taken up again at the top of the next one.
        	Game.graphics = null ;
        	cMIDlet.isV8Pause = true ;
        } 
        
        catch(Exception e)
        {
        	e.printStackTrace();	

        }
    }

    // Draws a block-dissolve fade; the mode selects the direction and what happens when it ends.
    private static void drawFade(int columns, int mode) {
        graphics.setColor(0);
        setClipRect(0, 0, screenWidth, screenHeight);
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
                System.out.println("gate= " + stageNumber + "," + gateEvent);
                // On these gate stages with gateEvent set, the event is consumed and gameState
                // moves to 501 instead of loading a stage.
                if ((stageNumber == 16 || stageNumber == 31 || stageNumber == 44 || stageNumber == 59 || stageNumber == 89) && gateEvent) {
                    gateEvent = false;
                    gameState = 501;
                    exitRequested = false;
                    return;
                }
                // Stage 2 saves progress and goes to state 301 instead of loading.
                if (stageNumber == 2) {
                    gameState = 301;
                    exitRequested = false;
                    saveRecord();
                    return;
                }
                updateStageNumber();
                gameState = 2;
                exitRequested = false;
            }
        } else if (mode == 4) {
            if (++fadeStep > 16) {
                if (keyCounter == 53) {
                    endingShown = true;
                    setStage(32);
                    playerStart[0] = 0;
                    playerStart[1] = 334;
                    playerStart[2] = 415;
                }
                gameState = 2;
                exitRequested = false;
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

    private void drawMessage(int hintTextNumber) {
        graphics.setFont(font);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Text sits at three quarters of the screen height plus slideOffset, so it moves down with
        // the opening curtain.
        Dialog.draw(graphics, hintTexts[hintTextNumber], 0xCCCCCC, 40, screenHeight / 2 + screenHeight / 4 + slideOffset, screenWidth - 60, screenHeight);
    }

    // Slides the loading banner in and fills the progress bar; returns true once it is full.
    private boolean runIntroAnimation() {
        fillScreen(0);
        // The shake offset alternates sign by parity: 5 gives -5, then +4, -3 and so on down to 0.
        drawImageClipped(loadingImage, 5 - screenWidth + introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 - 20, screenWidth, 40, 0, 0);
        drawImageClipped(loadingImage, 5 + screenWidth - introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 + 2, screenWidth, 40, 0, 40);
        drawImageClipped(loadingImage, screenWidth / 2 - 82 - screenWidth + (introShake % 2 == 0 ? introShake : -introShake) + introX, screenHeight / 2 + 2, 165, 18, 0, 78);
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
            drawImageClipped(loadingImage, screenWidth / 2 - 82, screenHeight / 2 + 2, 0 + introProgress, 18, 0, 96);
            drawImageClipped(loadingImage, screenWidth - 47 + introProgress / 9 % 3 * 11, screenHeight / 2 - 14, 11, 11, loadingImage.getWidth() - 11, loadingImage.getHeight() - 11);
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
        Dialog.reset(false);
        introTextIndex = 0;
        cursorOffset = 0;
        wheelTopOffset = 0;
        wheelBottomOffset = 0;
        scrollDirection = 0;
        // With cursorOffset 0, wheelTopY is screenHeight - 38 and wheelBottomY is screenHeight - 134; on
        // a 320-pixel screen, 282 and 186.
        wheelTopY = screenHeight - 57 + 16 + cursorOffset + 3;
        wheelBottomY = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
        introAdvancing = false;
        introOffset = 0;
        introTimer = 0;
        if (loadPhase == 0) {
            secondLayerEnabled = isMenuScene();
            // Special stages are 10 to 19 and 51 to 79.
            if (stageNumber >= 10 && stageNumber <= 19 || stageNumber > 50 && stageNumber < 60 || stageNumber >= 60 && stageNumber < 80) {
                isDemoLevel = true;
            } else {
                isDemoLevel = false;
            }
            stopTrack();
            // enemySlots is allocated here and set back to null in phase 2.
            if (enemySlots == null) {
                enemySlots = new int[20][7];
            }
            attackFrame = 0;
            attackActive = false;
            stageTimer = 0;
            firstFrame = true;
            gameFailed = false;
            eventFlag = false;
            cameraActorIndex = 0;
            if (stageNumber == 0) {
                dialogIndex = 0;
            }
            specialMode = false;
            confirmLocked = false;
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
            scrollLine = 0;
            Level.resetActorPositions();
            loadScript("/script" + stageNumber + ".bin");
            Level.loadLevel(scriptData, scriptData.length);
            Level.restoreSnapshot(false);
            if (levelSelectIndex == 0) {
                redrawAllTiles = true;
                levelSelectIndex = 1;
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
            redrawAllTiles = true;
            Level.cameraX = 0;
            Level.cameraY = 0;
            loadMap("/p" + stageNumber + ".bin");
            releaseImages();
            enemySlots = null;
            try {
                if (ceoImage == null) {
                    ceoImage = Image.createImage("/ceo.png");
                }
            } catch (Exception e) {}
            loadImages();
            try {
                // Each tile slot is loaded only while null, so an image stays across stages until
                // its slot is cleared.
                if (mapImage[0] == null) {
                    mapImage[0] = Image.createImage("/level" + (stageTileSets[stageNumber] + 1) + "_tile.png");
                }
                if (mapImage[1] == null) {
                    mapImage[1] = Image.createImage("/level" + (stageTileSets[stageNumber] + 1) + "_0_tile.png");
                }
                if (secondLayerEnabled && mapImage[2] == null) {
                    mapImage[2] = Image.createImage("/level" + (stageTileSets[stageNumber] + 1) + "_1_tile.png");
                }
                // Depends on mapTileWidth read by loadMap above, which must run first.
                tilesPerSheetRow[0] = mapImage[0].getWidth() / mapTileWidth;
                tilesPerSheetRow[1] = mapImage[1].getWidth() / mapTileWidth;
            } catch (Exception e) {}
            fillScreen(0);
            Level.reset();
            keyHintShown = false;
            Level.unlockCamera();
            levelInstance.updateScene();
            runIntroAnimation();
            // No return follows, so the phase 7 branch below also runs in this same call.
            loadPhase = 7;
        }
        if (loadPhase == 7) {
            drawWorld(Level.cameraX, Level.cameraY);
            drawEnemies(stageNumber, Level.cameraX);
            Level.drawScene();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - slideOffset);
            graphics.fillRect(0, screenHeight / 2 + slideOffset, screenWidth, screenHeight / 2);
            drawImageClipped(loadingImage, 5 - screenWidth + introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 - 20 - slideOffset, screenWidth, 40, 0, 0);
            drawImageClipped(loadingImage, 5 + screenWidth - introX + (introShake % 2 == 0 ? introShake : -introShake), screenHeight / 2 + 2 + slideOffset, screenWidth, 40, 0, 40);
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
                Dialog.reset(false);
            }
            // fadeStep is held at -1 on every curtain frame.
            fadeStep = -1;
            return;
        }
        if (loadPhase == 8) {
            loadPhase = 0;
            levelSelectIndex = 0;
            if (stageNumber == 0) {
                openDialog(0);
            }
            if (stageNumber == 2) {
                openDialog(9);
            }
            if (stageNumber == 89) {
                Level.lockCamera(-1, -1);
            }
            if (musicOn && stageNumber != 105) {
                playTrack("s", true, 1);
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
        if (gameState != 293 && gameState != 291 && gameState != fixedScale && gameState != 0) {
            // Pause is flagged only outside states 0, 291, 293 and fixedScale; sound is paused
            // only when it is enabled.
            pauseRequested = true;
            if (musicOn) {
                pauseTrack();
                return;
            }
        } else {
            pauseRequested = false;
        }
    }

    protected final void showNotify() {}

    private static void repaintNow() {
        instance.repaint();
        instance.serviceRepaints();
    }

    private static void waitFrames(int count, int delay) {
        long time = System.currentTimeMillis();
        splashTicks = -1;
        // splashTicks goes -1, 0, 1, so this loop repaints exactly twice and waits delay ms after
        // each. The elapsed >= 0 test ends a wait if the clock goes backwards.
        while (splashTicks <= 0) {
            Thread.yield();
            repaintNow();
            splashTicks++;
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - time) < delay && elapsed >= 0L);
            time = System.currentTimeMillis();
        }
    }

    public final void run() {
        // In MIDP terms this is a proportional, plain, small font.
        fontHeight = (short) (font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).getHeight();
        Thread.yield();
        try {
            stageImage = Image.createImage("/cyno.png");
            if (splashImages[0] == null) {
                loadSplash(0, "/splash.png");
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
            frameTick++;
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - frameStartTime) < 30L && elapsed >= 0L);
        }
        stopTrack();
        // Setting gameState to 0 ends the loop; sound stops before the MIDlet is destroyed.
        cMIDlet.instance.destroyApp(true);
    }

    /**
     * Record layout: stageNumber as an int, one byte per fragmentsOwned entry, then bestTimes and
     * statsData as ints. loadRecord reads the same order with lengths taken from the current
     * arrays, so changing any array length makes older records unreadable.
     */
    private static void saveRecord() {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(arrayOutputStream)).writeInt(stageNumber);
            for (int n = 0; n < fragmentsOwned.length; n++) {
                out.writeByte(fragmentsOwned[n]);
            }
            for (int n = 0; n < bestTimes.length; n++) {
                out.writeInt(bestTimes[n]);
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
                store.closeRecordStore();
                return;
            }
            store.addRecord(buffer, 0, buffer.length);
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns false when there is no record or a read fails; a read that fails partway leaves
     * stageNumber and the arrays partly overwritten.
     */
    private static boolean loadRecord() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("wudangkkkk99", true)).getNumRecords() <= 0) {
                store.closeRecordStore();
                return false;
            }
            byte[] buffer = store.getRecord(1);
            store.closeRecordStore();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(buffer);
            DataInputStream in;
            stageNumber = (in = new DataInputStream(arrayInputStream)).readInt();
            for (int n = 0; n < fragmentsOwned.length; n++) {
                fragmentsOwned[n] = in.readByte();
            }
            for (int n = 0; n < bestTimes.length; n++) {
                bestTimes[n] = in.readInt();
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
    static final int readUnsignedShortAt(byte[] data, int offset) {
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
            mapData = new byte[1][];
            mapWidths = new int[1];
            mapHeights = new int[1];
            layerOffsets = new int[1];
            for (int n = 0; n <= 0; n++) {
                mapWidths[0] = readUnsignedShort(stream);
                mapHeights[0] = readUnsignedShort(stream);
                mapTileWidth = readUnsignedShort(stream);
                mapTileHeight = readUnsignedShort(stream);
                // Shift binds looser than multiply, so this is (height*width)*2, and byteCount
                // doubles it again to four bytes per cell. A 20x15 map gives layerSize 600,
                // byteCount 1200, and a return of 1208 with the 8-byte header.
                int layerSize = mapHeights[0] * mapWidths[0] << 1;
                int byteCount = layerSize << 1;
                layerOffsets[0] = layerSize;
                mapData[0] = new byte[byteCount];
                size = 8 + readBytes(stream, mapData[0], 0, byteCount);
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
            Level.sheets = new SpriteData[count];
            for (int n = 0; n < count; n++) {
                SpriteData animation = new SpriteData();
                Level.sheets[n] = animation;
                animation.imageId = readUnsignedShort(stream);
                int frameCount = readUnsignedShort(stream);
                animation.imageRegions = new byte[frameCount << 2];
                int read = 4 + readBytes(stream, animation.imageRegions, 0, frameCount << 2);
                int partCount = readUnsignedShort(stream);
                read += 2;
                animation.frameBoxes = new byte[partCount << 3];
                animation.frameParts = new byte[partCount][];
                for (int part = 0; part < partCount; part++) {
                    readByte(stream);
                    int size = readByte(stream);
                    read += 2;
                    animation.frameParts[part] = new byte[size << 2];
                    read += readBytes(stream, animation.frameParts[part], 0, size << 2);
                    read += readBytes(stream, animation.frameBoxes, part << 3, 8);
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
            stream.close();
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void setTouchPosition(int x, int y) {
        // A new touch is ignored while one is active; phase 0 of updateState clears attackActive.
        if (attackActive) {
            return;
        }
        attackActive = true;
        attackFrame = 0;
        attackX = x - 17;
        attackY = y - 34;
    }

    /**
     * attackFrame picks a frame from a horizontal strip: the clip width is the frame width and the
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
            switch (attackFrame) {
                case 0:
                    graphics.setClip(attackX - Level.cameraX, attackY - Level.cameraY, 71, 61);
                    graphics.drawImage(attackImage, attackX - Level.cameraX, attackY - Level.cameraY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    graphics.setClip(attackX - Level.cameraX, attackY - Level.cameraY, 44, 61);
                    graphics.drawImage(attackImage, attackX - Level.cameraX - 71, attackY - Level.cameraY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    graphics.setClip(attackX - Level.cameraX, attackY - Level.cameraY, 51, 61);
                    graphics.drawImage(attackImage, attackX - Level.cameraX - 115, attackY - Level.cameraY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    graphics.setClip(attackX - Level.cameraX, attackY - Level.cameraY, 59, 61);
                    graphics.drawImage(attackImage, attackX - Level.cameraX - 168, attackY - Level.cameraY, Graphics.TOP | Graphics.LEFT);
                    break;
            }
            ++attackFrame;
            if (attackFrame > 2) {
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
        drawDigits(digitImage, statsData[currentLevel - 1], screenWidth - 60 + shakeOffset, 42, 7, 7, 8);
        // This is (currentLevel - 1) * 16, the row of the level title inside the text strip.
        drawImageClipped(levelTextImage, 43, 34, 60, 16, 0, currentLevel - 1 << 4);
        Dialog.draw(graphics, characterTexts[currentLevel - 1], 0xFFFFFF, 103, screenHeight - 126, screenWidth - 130, 80);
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
            Dialog.clear();
            scrollLeft = -3;
            --currentLevel;
            scrolling[1] = true;
            scrollSpeed = 1;
        }
        if (isKeyPressed(8256) && !scrolling[1] && currentLevel < 5) {
            Dialog.clear();
            scrollEnd = -3;
            scrollSpeed = 1;
            ++currentLevel;
            scrolling[0] = true;
        }
        if ((pressedKeys & 32768 * 2) != 0) {
            gameState = 5;
            lastInput = 0;
            blinkCounter = 0;
            wheelTopOffset = 0;
            wheelBottomOffset = 0;
            menuIndex = 1;
            scrollDirection = 0;
            cursorOffset = -20;
            // With cursorOffset -20 these come to screenHeight - 58 and screenHeight - 154; for
            // height 320 that is 262 and 166.
            wheelTopY = screenHeight - 57 + 16 + cursorOffset + 3;
            wheelBottomY = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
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
     * With mainMenuCursor == 1 both bars are refilled to their existing maximum and scorePenaltyPercent and
     * attackPower are kept. Any other value resets both bars to 100/100 along with those two values.
     */
    private static void resetLevelData() {
        if (mainMenuCursor != 1) {
            barValues[1] = 100;
            barValues[2] = 100;
            barValues[3] = 100;
            barValues[4] = 100;
            scorePenaltyPercent = 0;
            attackPower = 10;
        } else {
            barValues[1] = barValues[2];
            barValues[3] = barValues[4];
        }
        difficultyRow = 0;
        totalScore = 0;
        bonusCounter = 0;
        bigHits = 0;
        elapsedTicks = 0;
        difficultyPreset = 1;
    }

    /**
     * Each image is loaded only while null, so repeated calls fetch only what releaseMenuImages
     * dropped. The single try means one failed load leaves every later image in the list null.
     */
    private static void loadMenuImages() {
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
            if (percentSignImage == null) {
                percentSignImage = Image.createImage("/baifenhao.png");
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
    private static void releaseMenuImages() {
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
        if (isKeyPressed(1028) && mainMenuCursor > 0) {
            --mainMenuCursor;
        }
        if (isKeyPressed(2304) && mainMenuCursor < 3) {
            ++mainMenuCursor;
        }
        if (isKeyPressed(49184)) {
            switch (mainMenuCursor) {
                case 0:
                    releaseMenuImages();
                    gameState = 7;
                    confirmLocked = false;
                    keyState = 0;
                    // The "s" track resumes looping only when musicOn is set; otherwise music
                    // stops.
                    if (!musicOn) {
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
                    // The current gameState is stored in returnState before the state changes.
                    returnState = gameState;
                    setNextState(3);
                    Dialog.reset(false);
                    break;
                case 3:
                    returnState = gameState;
                    setNextState(4);
                    Dialog.reset(false);
                    break;
                case 97:
                    gameState = 0;
                    break;
                case 98:
                    gameState = 301;
                    Dialog.reset(false);
                    loadMenuImages();
                    stopTrack();
                    if (musicOn) {
                        playTrack("s", true, 1);
                    }
                    Dialog.reset(false);
                    break;
                case 99:
                    exitRequested = true;
                    releaseMenuImages();
                    gameState = 7;
                    confirmLocked = false;
                    keyState = 0;
                    resetLevelData();
                    break;
            }
        } else {
            drawImageClipped(menuTextYesImage, screenWidth / 2 - 45, 70 + mainMenuCursor * 27, 92, 23, 0 * 92,
                    mainMenuCursor * menuTextYesImage.getHeight() / 4);
            if (mainMenuCursor >= 0) {
                int leftOffset = 50;
                int rightOffset = 37;
                // Items 1 and 3 have wider labels, so their markers sit 10 px further out.
                if (mainMenuCursor == 1 || mainMenuCursor == 3) {
                    leftOffset = 60;
                    rightOffset = 47;
                }
                drawImageClipped(menuChooseImage, screenWidth / 2 - leftOffset, 74 + mainMenuCursor * 27, 15, 16, 0 * 15, 0 * 16);
                drawImageClipped(menuChooseImage, screenWidth / 2 + rightOffset, 74 + mainMenuCursor * 27, 15, 16, 0 * 15, 0 * 16);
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
        // releaseMenuImages nulls this image, so a null here means the menu images have been dropped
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
     * loadMenuImages has run. The record is saved after the flag is set.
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
     * 0 and 3, and each press also resets mainMenuCursor to 0.
     */
    private void handleMenuKeys() {
        if (isKeyPressed(8256)) {
            if (menuCursor < 3) {
                ++menuCursor;
            } else {
                menuCursor = 0;
            }
            mainMenuCursor = 0;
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
            mainMenuCursor = 0;
            if (menuCursor == 2) {
                menuCursor = 0;
            }
        }
        if (isKeyPressed(65536)) {
            releaseMenuImages();
            gameState = 7;
            mainMenuCursor = 0;
            if (!musicOn) {
                stopTrack();
            } else {
                playTrack("s", true, 1);
            }
        }
    }

    private void updateIntro() {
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
                    drawImageClipped(introImage1, 0 + introOffset, 34, 240, 144, 0, 0);
                    // The two panels sit 291 px apart and scroll together. At 3 px per frame, the
                    // second reaches x 0 after 97 frames, when introOffset hits -291.
                    drawImageClipped(introImage2, 291 + introOffset, 34, 240, 144, 0, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    // Black bars above 34 and from 178 (34 + 144) frame the 144-px-high picture
                    // strip.
                    graphics.fillRect(0, 0, screenWidth, 34);
                    graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                }
                // The story stays on the first frame until this fade call returns true.
                if (introTimer == 0 && TransitionPanel.drawFade(graphics, false, 0)) {
                    introTimer = 1;
                }
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                Dialog.draw(graphics, introTexts[introTextIndex], 0xFFFFFF, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                // The intro moves on only when the last page of the current text is fully shown
                // and key 40 is pressed.
                if (Dialog.isPageDone() && isKeyPressed(40) && !Dialog.nextPage()) {
                    introAdvancing = true;
                }
                if (introOffset <= -291) {
                    introScene = 1;
                    Dialog.reset(false);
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
                    drawImageClipped(introImage2, 0, 34, 240, 144, 0, 0);
                    // After text 3, the picture flashes black and white on alternate frames until
                    // introTimer passes 10, then scene 2 starts at text 4.
                    if (introAdvancing) {
                        // flash between black and white
                        graphics.setColor(introTimer % 2 == 0 ? 0 : 0xFFFFFF);
                        graphics.fillRect(0, 34, screenWidth, 142);
                        introTimer++;
                        if (introTimer > 10) {
                            Dialog.reset(false);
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
                        graphics.setColor(0xFFFFFF);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        Dialog.draw(graphics, introTexts[introTextIndex], 0xFFFFFF, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                        if (Dialog.isPageDone() && isKeyPressed(40) && !Dialog.nextPage()) {
                            if (introTextIndex == 1) {
                                introTextIndex = 2;
                                Dialog.reset(false);
                                return;
                            }
                            if (introTextIndex == 2) {
                                introTextIndex = 3;
                                Dialog.reset(false);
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
                    drawImageClipped(introImage3, 0, 34, 240, 144, 0, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, 34);
                    graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
                    introTimer++;
                }
                // Text appears only after introTimer passes 20. Texts 4 to 7 page forward, and
                // text 8 leads to scene 3.
                if (introTimer > 20) {
                    graphics.setColor(0xFFFFFF);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    Dialog.draw(graphics, introTexts[introTextIndex], 0xFFFFFF, 4, 190, screenWidth - 8, screenHeight - 190 - 20);
                    if (Dialog.isPageDone() && isKeyPressed(40) && !Dialog.nextPage()) {
                        if (introTextIndex != 4 && introTextIndex != 5 && introTextIndex != 6 && introTextIndex != 7) {
                            if (introTextIndex == 8) {
                                Dialog.reset(false);
                                introScene = 3;
                                introAdvancing = false;
                                introTimer = 0;
                                introOffset = 0;
                                return;
                            }
                            break;
                        }
                        introTextIndex++;
                        Dialog.reset(false);
                        return;
                    }
                }
                break;
            case 3:
                drawImageClipped(introImage4, 0, 34, 240, 144, introTimer, 0);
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
                if (introOffset >= 144 && TransitionPanel.drawFade(graphics, true, 2)) {
                    stageNumber = 11;
                    playerStart[0] = 0;
                    playerStart[1] = 26;
                    playerStart[2] = 367;
                    bossHp = 90000;
                    bossMaxHp = 90000;
                    gameState = 2;
                    return;
                }
                break;
            case 4:
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                Dialog.draw(graphics, introTexts[4], 0xFFFFFF, 4, 20, screenWidth - 8, screenHeight - 120 - 20);
                if (Dialog.isPageDone() && isKeyPressed(40) && !Dialog.nextPage()) {
                    Dialog.reset(false);
                    // The first picture is released here, and the state moves to 116.
                    gameState = 116;
                    introImage1 = null;
                    openDialog(150);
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
                drawImageClipped(manRunImage, x, y, 35, 49, manRunFrame / 3 * 35, 0);
                return;
            case 1:
                if (womanRunFrame < 17) {
                    womanRunFrame++;
                } else {
                    womanRunFrame = 0;
                }
                drawImageClipped(womanRunImage, x, y, 47, 55, womanRunFrame / 3 * 47, 0);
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
                drawOutlinedText(new StringBuffer().append("< ").append(levelNames[i]).append(" >").toString(), -1, 4 + i * 20, 0xF9BB38, 0);
            } else if (i <= 0) {
                drawOutlinedText(levelNames[i], -1, 4 + i * 20, 0x036B8D, 0);
            } else {
                drawOutlinedText(levelNames[i], -1, 4 + i * 20, 0x646665, 0);
            }
        }
        drawStatusBar("\u786e\u5b9a", "\u8fd4\u56de");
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
                        dialogIndex = 0;
                        gameState = 10;
                        stageNumber = 0;
                        stageIndex = 0;
                        stageStart = 0;
                        return;
                    case 1:
                        stageNumber = 1;
                        stageIndex = 1;
                        stageStart = 14;
                        return;
                    case 2:
                        stageNumber = 4;
                        stageIndex = 2;
                        stageStart = 26;
                        return;
                    case 3:
                        stageNumber = 6;
                        stageIndex = 3;
                        stageStart = 40;
                        return;
                    case 4:
                        stageNumber = 7;
                        stageIndex = 4;
                        stageStart = 42;
                        return;
                    case 5:
                        stageNumber = 9;
                        stageIndex = 5;
                        stageStart = 48;
                        return;
                    case 6:
                        stageNumber = 10;
                        stageIndex = 6;
                        stageStart = 52;
                        return;
                    case 7:
                        stageNumber = 12;
                        stageIndex = 7;
                        stageStart = 56;
                        return;
                    case 8:
                        stageNumber = 14;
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
        if (upgradeBackImage == null) {
            upgradeBackImage = loadImage("/upgrade_back.png");
            upgradeImage = loadImage("/upgrade.png");
            upgradeDigitImage = loadImage("/upgrade_number.png");
        }
        fillScreen(0);
        graphics.drawImage(upgradeBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 10; i += 2) {
            // Each slideStep row holds five x,y pairs, so i walks 0, 2, …, 8 and i / 2 picks the
            // slot.
            graphics.setClip(slotPositions[slideStep][i], slotPositions[slideStep][i + 1], 45, 44);
            graphics.drawImage(upgradeImage, slotPositions[slideStep][i], slotPositions[slideStep][i + 1], Graphics.TOP | Graphics.LEFT);
            if (slideDirection == 0) {
                graphics.setClip(slotPositions[slideStep][i] + 7, slotPositions[slideStep][i + 1] + 3, 34, 35);
                graphics.drawImage(upgradeImage, slotPositions[slideStep][i] + 7 - 45 - slotOrder[i / 2] * 34, slotPositions[slideStep][i + 1] + 3 - (i == 0 ? 0 : 35), Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(slotPositions[slideStep][i] + 7, slotPositions[slideStep][i + 1] + 3, 34, 35);
                graphics.drawImage(upgradeImage, slotPositions[slideStep][i] + 7 - 45 - slotOrder[i / 2] * 34, slotPositions[slideStep][i + 1] + 3 - 35, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(173, 93, 53, 19);
        switch (selectedUpgrade) {
            case 0:
                graphics.drawImage(upgradeImage, 118, 23, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawImage(upgradeImage, 173, 4, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(upgradeImage, 12, 23, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                graphics.drawImage(upgradeImage, 65, 23, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                graphics.drawImage(upgradeImage, 173, 23, Graphics.TOP | Graphics.LEFT);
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
            graphics.drawImage(upgradeImage, 101, 226, Graphics.TOP | Graphics.LEFT);
            drawNumber(upgradeCosts[selectedUpgrade][upgradeLevels[selectedUpgrade]] - investedPoints[selectedUpgrade], 120, 302);
        }
        drawStatusBar(null, "\u5b8c\u6210");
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
            saveRecord();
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
            graphics.drawImage(upgradeDigitImage, drawX + (k - digits[count - 1 - k]) * 9, sourceY, 0);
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
            drawOutlinedText(s, x, y + line * fontHeight, 0, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
            line++;
        }
    }

    private static void drawMenuHighlight(int centerY) {
        if (enabledItemCount <= 0) {
            return;
        }
        int y = centerY - menuLines.length * fontHeight / 2 - 13;
        // The highlight moves 10 px down unless the low 16 bits of the first entry's flags equal
        // 39.
        if ((currentMenu[0] & 0xffff) != 39) {
            y += 10;
        }
        // The highlighted line is the last entry minus one for each entry flagged with 0x20000.
        int selected = menuIndex - 1;
        for (int k = 0; k < menuIndex; k++) {
            if ((currentMenu[k] & 0x20000) != 0) {
                selected--;
            }
        }
        String s = menuLines[selected];
        if (selected == 2) {
            s = new StringBuffer().append(menuLines[selected]).append(soundLabel).toString();
        }
        drawOutlinedText(s, -1, y + selected * fontHeight + fontHeight, 0, 0x6299D2, Graphics.TOP | Graphics.LEFT);
    }

    public static void updateUnlockState() {
        // The first call moves the state from 0 to 1. Being on map 17 sets 2. Nothing here returns
        // it to 0.
        if (achievementState == 0) {
            achievementState = 1;
        }
        if (stageNumber == 17) {
            achievementState = 2;
        }
    }

    private static void incrementTicks() {
        confirmCount++;
    }

    private void drawEnemies(int map, int viewLeft) {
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
                        if (decorImage == null) {
                            decorImage = loadImage("/decor.png");
                        }
                        int decorX = decorPositions[k << 1];
                        int decorY = decorPositions[(k << 1) + 1];
                        // The frame counter runs 0..30, and /3 % 3 picks one of three 91-px
                        // columns. For example, frame 30 gives column 1.
                        drawImageClipped(decorImage, decorX - Level.cameraX, decorY - Level.cameraY, 91, 160, decorFrame / 3 % 3 * 91, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void drawHintArrow() {
        if (!dialogOpen) {
            return;
        }
        if (hintImage == null) {
            hintImage = loadImage("/hint.png");
        }
        // The icon alternates every three frames between two spots 3 px apart, so it bobs.
        if (hintFrame % 6 < 3) {
            graphics.setClip(12, 272, 25, 27);
            graphics.drawImage(hintImage, 12, 257, Graphics.TOP | Graphics.LEFT);
            drawHintIcon(17, 275, hintIcon);
        } else {
            graphics.setClip(12, 275, 25, 27);
            graphics.drawImage(hintImage, -13, 260, Graphics.TOP | Graphics.LEFT);
            drawHintIcon(17, 278, hintIcon);
        }
        hintFrame++;
    }

    private static void drawHintIcon(int x, int y, int icon) {
        graphics.setClip(17, y, 15, 15);
        // The icon strip is 15 px per icon, so the icon number picks its column.
        graphics.drawImage(hintImage, 17 - icon * 15, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a number from a digit strip; align 1 right-aligns at x, align 2 centres on x. */
    private static void drawScore(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align) {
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
            graphics.drawImage(image, startX + (k - digits[count - 1 - k]) * digitWidth, y, Graphics.TOP | Graphics.LEFT);
        }
        // The full-screen clip is restored so later drawing is not cut to the last digit cell.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /** Draws all eight digits of a number, right to left from x, with 7-pixel digits. */
    private static void drawDigits(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align) {
        // Same range rule as drawScore: anything outside eight digits shows as all zeros.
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
            graphics.drawImage(image, x - k * 7 - digits[k] * 7, y, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void addComboHit(int score) {
        comboActive = true;
        rollingNumber = 1;
        // Hits worth more than 50 are also counted as big hits. Each hit restarts the combo timer
        // at 1.
        if (score > 50) {
            bigHits++;
        }
        bonusCounter += score;
    }

    private static void advanceResultRoll() {
        // The timer triples on every call (1, 3, 9, … 177147, 531441), so it passes 200000 on the
        // twelfth call after the last hit. At that point the combo is counted and its score and
        // timer restart.
        if ((rollingNumber *= 3) > 200000) {
            comboActive = false;
            bonusCounter = 0;
            if (!comboActive) {
                resultPhase++;
                comboActive = true;
                bonusCounter = 0;
                rollingNumber = 1;
            }
        }
    }

    private void drawTimer() {
        if (Game.gameState == 7 || Game.gameState == 23) {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 0, 32, 33);
            graphics.drawImage(hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawImageClipped(hudImage, 32, 7, 43, 17, 32, 7);
            // Bars are scaled to 43 pixels, so 30 of 60 gives 21. barValues[2] and barValues[4]
            // must not be zero.
            drawImageClipped(hudImage, 32, 8, Game.barValues[1] * 43 / Game.barValues[2], 7, 32, 0);
            drawImageClipped(hudImage, 32, 16, Game.barValues[3] * 43 / Game.barValues[4], 7, 32, 24);
            //倍数
            int j = screenHeight - 19;
            drawImageClipped(hudBarImage, 0, j, 20, 19, 55, 0);
            drawImageClipped(hudBarImage, 20, j, 20, 19, 86, 0);
            drawImageClipped(hudImage, 13, j, 14, 19, 58, 32);
            //时钟
            int totalSeconds = elapsedTicks / 20;
            drawScore(digitImage, totalSeconds / 60, 47, 12, 7, 7, 1);
            drawScore(digitImage, (totalSeconds % 60) / 10, 53, 12, 7, 7, 0);
            drawScore(digitImage, (totalSeconds % 60) % 10, 60, 12, 7, 7, 0);
//计数
            elapsedTicks++;
        }
    }

    // 是否使用带背景图的整屏地图绘制方式
    private static boolean isMenuScene() {
        if (stageNumber == 89) {
            return false;
        } else if (stageNumber >= 70 && stageNumber <= 75) {
            return false;
        } else if (stageNumber >= 40 && stageNumber != 90 && (stageNumber < 60 || stageNumber > 95) && (stageNumber <= 95 || stageNumber == 98 || stageNumber == 88 || stageNumber == 89)) {
            return false;
        } else {
            return true;
        }
    }

    private void drawWorld(int cx, int cy) {
        if (isMenuScene()) {
            Graphics gfx = bufferGraphics;
            fillScreen(0);
            int firstColumn;
            int firstRow;
            // This covers the visible range plus 64 pixels of margin, and the whole range is
            // redrawn every frame, unlike the cached path.
            int lastColumn = (firstColumn = cx / (mapTileWidth)) + (screenWidth + 64) / (mapTileWidth);
            int lastRow = (firstRow = cy / (mapTileHeight)) + (screenHeight + 64) / (mapTileHeight);
            if (mapImage[2] != null) {
                if (stageNumber != 99) {
                    gfx.setClip(0, 0, screenWidth + 64, screenHeight + 64);
                    // The parallax divisor is (map pixel width + screenWidth) / (background width
                    // - screenWidth), in integers. The background must be wider than the screen.
                    // Example: 100 tiles of 16 pixels, screen 240 and background 480 give 1840 /
                    // 240 = 7, so camera x 700 shifts the background 100 pixels left.
                    gfx.drawImage(mapImage[2], -Level.cameraX / ((mapWidths[0] * (mapTileWidth) + screenWidth) / (mapImage[2].getWidth() - screenWidth)), 0, 0);
                } else {
                    gfx.setClip(0, 0, screenWidth, screenHeight);
                    // Level 99 scrolls the background one pixel per frame and draws two copies
                    // side by side. It snaps back after -325 whatever the image width.
                    scrollPosition--;
                    if (scrollPosition < -325) {
                        scrollPosition = 0;
                    }
                    gfx.drawImage(mapImage[2], scrollPosition + mapImage[2].getWidth(), 0, 0);
                    gfx.drawImage(mapImage[2], scrollPosition, 0, 0);
                }
            }

            if (stageNumber == 99 || stageNumber == 90 || stageNumber == 97 || stageNumber == 96) {
                gfx.setColor(0);
                gfx.setClip(0, 0, screenWidth, screenHeight);
                gfx.fillRect(176 - Level.cameraX, 32 - Level.cameraY, 96, 224);
                gfx.fillRect(400 - Level.cameraX, 32 - Level.cameraY, 368, 224);
                gfx.fillRect(912 - Level.cameraX, 48 - Level.cameraY, 48, 208);
                gfx.fillRect(272 - Level.cameraX, 224 - Level.cameraY, 128, 32);
                gfx.fillRect(768 - Level.cameraX, 224 - Level.cameraY, 128, 32);
            }
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    int cellOffset;
                    if ((cellOffset = getTileIndex(column, row)) != -1) {
                        int cellX = column * (mapTileWidth) - cx;
                        int cellY = row * (mapTileHeight) - cy;
                        // The clip is one tile cell, and the whole sheet is drawn shifted by the
                        // tile's source offset, so only that tile shows.
                        gfx.setClip(cellX, cellY, (mapTileWidth), (mapTileHeight));
                        // Pass 0 reads the layer at layerOffsets[0] with mapImage[1] and
                        // tilesPerSheetRow[1]. Pass 1 reads offset 0 with mapImage[0] and is drawn
                        // last, so it lies on top.
                        for (int layerIndex = 0; layerIndex <= 1; layerIndex++) {
                            int layerOffset = 0;
                            if (layerIndex <= 0) {
                                layerOffset = layerOffsets[0];
                            }
                            byte tileFlags;
                            // Here a low byte of 0xFF also leaves the cell empty. Tiles with flag
                            // bits 0x40 or 0x80 are not drawn in this path.
                            if (mapData[0][cellOffset + layerOffset + 1] != -1 && (tileFlags = mapData[0][cellOffset + layerOffset]) != -1) {
                                int sheetColumns = layerIndex == 1 ? tilesPerSheetRow[0] : tilesPerSheetRow[1];
                                int tileNumber;
                                int tileSrcY = (tileNumber = (mapData[0][cellOffset + layerOffset + 1] & 255) + (((tileFlags & 1) << 8))) / sheetColumns * (mapTileHeight);
                                int tileSrcX = tileNumber % sheetColumns * (mapTileWidth);
                                srcOffsetX = tileSrcX;
                                srcOffsetY = tileSrcY;


                                if (layerIndex > 0) {
                                    if ((tileFlags & 192) == 0) {
                                        gfx.drawImage(mapImage[0], cellX - tileSrcX, cellY - tileSrcY, Graphics.TOP | Graphics.LEFT);
                                    }
                                } else if ((tileFlags & 192) == 0) {
                                    gfx.drawImage(mapImage[1], cellX - tileSrcX, cellY - tileSrcY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                }
            }
            // This copies a fixed 240 by 320 region, whatever screenWidth and screenHeight are.
            drawImageClipped(offscreenImage, 0, 0, 240, 320, 0, 0);
            return;
        } else {
            fillScreen(0xffffff);
            Graphics gfx = bufferGraphics;
            int leftColumn = cx / mapTileWidth;
            int topRow = cy / mapTileHeight;
            int rightColumn = leftColumn + screenWidth / mapTileWidth;
            int bottomRow = topRow + screenHeight / mapTileHeight;
            // offscreenImage is a ring buffer. A tile lives at (column * mapTileWidth) mod
            // tileBufferWidth, and likewise for rows, so after a scroll only newly exposed columns or rows
            // are drawn. This needs room for screenWidth / mapTileWidth + 1 columns (and the same
            // for rows) without two visible cells sharing a slot.
            if (redrawAllTiles) {
                redrawAllTiles = false;
                drawTileLayer(gfx, leftColumn, topRow, rightColumn, bottomRow);
                cachedLeft = leftColumn;
                cachedRight = rightColumn;
                cachedTop = topRow;
                cachedBottom = bottomRow;
            }
            // Moving right draws columns cachedRight + 1 to rightColumn; moving left draws leftColumn to cachedLeft -
            // 1. Both use the new row range topRow to bottomRow.
            if (cachedLeft != leftColumn) {
                int fromColumn, toColumn;
                if (cachedLeft < leftColumn) {
                    fromColumn = cachedRight + 1;
                    toColumn = rightColumn;
                } else {
                    fromColumn = leftColumn;
                    toColumn = cachedLeft - 1;
                }
                drawTileLayer(gfx, fromColumn, topRow, toColumn, bottomRow);
                cachedLeft = leftColumn;
                cachedRight = rightColumn;
            }
            if (cachedTop != topRow) {
                int fromRow, toRow;
                if (cachedTop < topRow) {
                    fromRow = cachedBottom + 1;
                    toRow = bottomRow;
                } else {
                    fromRow = topRow;
                    toRow = cachedTop - 1;
                }
                drawTileLayer(gfx, leftColumn, fromRow, rightColumn, toRow);
                cachedTop = topRow;
                cachedBottom = bottomRow;
            }
            // 缓冲图按环形使用，按回绕位置分块贴到屏幕
            int bufferLeft = cx % tileBufferWidth;
            int bufferTop = cy % tileBufferHeight;
            int bufferRight = (cx + screenWidth) % tileBufferWidth;
            int bufferBottom = (cy + screenHeight) % tileBufferHeight;
            // bufferRight > bufferLeft means no horizontal wrap, and bufferBottom > bufferTop means no vertical wrap. The view is
            // copied in one, two or four pieces.
            if (bufferRight > bufferLeft) {
                if (bufferBottom > bufferTop) {
                    drawTileRegion(bufferLeft, bufferTop, screenWidth, screenHeight, 0, 0);
                    return;
                }
                drawTileRegion(bufferLeft, bufferTop, screenWidth, screenHeight - bufferBottom, 0, 0);
                drawTileRegion(bufferLeft, 0, screenWidth, bufferBottom, 0, screenHeight - bufferBottom);
                return;
            }
            if (bufferBottom > bufferTop) {
                drawTileRegion(bufferLeft, bufferTop, screenWidth - bufferRight, screenHeight, 0, 0);
                drawTileRegion(0, bufferTop, bufferRight, screenHeight, screenWidth - bufferRight, 0);
                return;
            }
            drawTileRegion(bufferLeft, bufferTop, screenWidth - bufferRight, screenHeight - bufferBottom, 0, 0);
            drawTileRegion(bufferLeft, 0, screenWidth - bufferRight, bufferBottom, 0, screenHeight - bufferBottom);
            drawTileRegion(0, bufferTop, bufferRight, screenHeight - bufferBottom, screenWidth - bufferRight, 0);
            drawTileRegion(0, 0, bufferRight, bufferBottom, screenWidth - bufferRight, screenHeight - bufferBottom);
        }
    }

    private static void drawTileRegion(int bufferX, int bufferY, int width, int height, int regionX, int regionY) {
        // The buffer is drawn shifted so that (bufferX, bufferY) lands at (regionX, regionY), and the clip
        // limits it to width by height.
        graphics.setClip(regionX, regionY, width, height);
        graphics.clipRect(regionX, regionY, width, height);
        graphics.drawImage(offscreenImage, regionX - bufferX, regionY - bufferY, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawTileLayer(Graphics gfx, int left, int top, int right, int bottom) {
        // A tile must not be wider or taller than the buffer, since each wrap subtracts only once.
        int y = top * mapTileHeight % tileBufferHeight;
        for (int row = top; row <= bottom; row++) {
            int x = left * mapTileWidth % tileBufferWidth;
            for (int col = left; col <= right; col++) {
                int tileData = getTileIndex(col, row);
                gfx.setClip(x, y, mapTileWidth, mapTileHeight);
                if (tileData != -1) {
                    for (byte layerIndex = 0; layerIndex <= 1; layerIndex++) {
                        int layerOffset = 0;
                        if (layerIndex <= 0) {
                            layerOffset = layerOffsets[0];
                        }
                        byte tileFlags;
                        if ((tileFlags = mapData[0][tileData + layerOffset]) != -1) {
                            int sheetColumns = layerIndex == 1 ? tilesPerSheetRow[0] : tilesPerSheetRow[1];
                            // Tile numbers are 9 bits: the low byte, plus bit 0 of the flag byte
                            // as bit 8, giving 0 to 511. With 16 tiles per sheet row and 16-pixel
                            // tiles, number 37 is at row 2, column 5, so its source is (80, 32).
                            int tileSrcX = (mapData[0][(tileData + layerOffset) + 1] & 0xFF) + ((tileFlags & 0x01) << 8);
                            int tileSrcY = tileSrcX / sheetColumns * mapTileHeight;
                            tileSrcX %= sheetColumns;
                            tileSrcX *= mapTileWidth;
                            srcOffsetX = tileSrcX;
                            srcOffsetY = tileSrcY;
                            if (layerIndex > 0) {
                                if ((tileFlags & 192) == 0) {
                                    gfx.drawImage(mapImage[0], x - tileSrcX, y - tileSrcY, Graphics.TOP | Graphics.LEFT);
                                } else {
                                    // This must run before drawRegion, because it rewrites
                                    // srcOffsetX and srcOffsetY and the call then reads them.
                                    int tileTransform = getFlipMode(tileFlags, mapImage[0].getWidth(), mapImage[0].getHeight());
                                    gfx.drawRegion(mapImage[0], 0, 0, mapImage[0].getWidth(), mapImage[0].getHeight(), tileTransform, x - srcOffsetX, y - srcOffsetY, Graphics.TOP | Graphics.LEFT);
                                }
                            } else if ((tileFlags & 192) == 0) {
                                gfx.drawImage(mapImage[1], x - tileSrcX, y - tileSrcY, Graphics.TOP | Graphics.LEFT);
                            } else {
                                int tileTransform = getFlipMode(tileFlags, mapImage[1].getWidth(), mapImage[1].getHeight());
                                gfx.drawRegion(mapImage[1], 0, 0, mapImage[1].getWidth(), mapImage[1].getHeight(), tileTransform, x - srcOffsetX, y - srcOffsetY, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                if ((x += mapTileWidth) >= tileBufferWidth) {
                    x -= tileBufferWidth;
                }
            }
            if ((y += mapTileHeight) >= tileBufferHeight) {
                y -= tileBufferHeight;
            }
        }
    }

    // 由标志位 0x40/0x80 求翻转方式，并修正源图偏移
    private static int getFlipMode(int flagBits, int sheetWidth, int sheetHeight) {
        // The results are MIDP Sprite transforms: 0x40 gives TRANS_MIRROR, 0x80 gives
        // TRANS_MIRROR_ROT180 (a vertical flip), and both give TRANS_ROT180. The whole sheet is
        // transformed, so the tile's offset is mirrored too. On a 256-pixel-wide sheet with
        // 16-pixel tiles, a tile at x 32 lands at 256 - 32 - 16 = 208.
        int flipTransform = 0;
        if ((flagBits & 0x40) != 0) {
            if ((flagBits & 0x80) != 0) {
                flipTransform = 3;
                srcOffsetX = sheetWidth - srcOffsetX - mapTileWidth;
                srcOffsetY = sheetHeight - srcOffsetY - mapTileHeight;
            } else {
                flipTransform = 2;
                srcOffsetX = sheetWidth - srcOffsetX - mapTileWidth;
            }
        } else if ((flagBits & 0x80) != 0) {
            flipTransform = 1;
            srcOffsetY = sheetHeight - srcOffsetY - mapTileHeight;
        }
        return flipTransform;
    }

    private static int getTileIndex(int mx, int my) {
        if (mx >= 0 && mx < mapWidths[0] && my >= 0 && my < mapHeights[0]) {
            // Returns the offset of the cell's flag byte in mapData[0] (two bytes per cell), or -1
            // off the map. With width 50, cell (3, 2) gives (2 * 50 + 3) * 2 = 206.
            return ((my * mapWidths[0]) + mx) << 1;
        } else {
            return -1;
        }
    }

    public static byte getTileType(int mx, int my) {
        if (mx >= 0 && mx < mapWidths[0]) {
            if (my < 0) {
                return 3;
            }
            if (my >= mapHeights[0]) {
                return 0;
            }
            byte b;
            // The type is bits 1 to 5 of the flag byte (0 to 31). Type 2 is reported as 1 and type
            // 1 as 3. Columns outside the map and rows above it also report 3; rows below it
            // report 0, so a fall into a pit goes on.
            if ((b = (byte) ((mapData[0][((my * mapWidths[0]) + mx) << 1] & 62) >> 1)) == 2) {
                return 1;
            } else if (b == 1) {
                return 3;
            } else {
                return b;
            }
        } else {
            return 3;
        }
    }

    /**
     * @param s      显示的文字内容
     * @param x      文字左上位置，-1 时水平居中
     * @param y      文字左上位置
     * @param color1 字体颜色
     * @param color2 描边颜色，小于 0 时不描边
     */
    private static void drawOutlinedText(String s, int x, int y, int color1, int color2) {
        // x -1 is reserved for centering. The outline copies go first so the text lies on top. A
        // color2 of 0 (black) still outlines; only negative values skip it.
        if (x == -1) {
            x = (screenWidth - font.stringWidth(s)) / 2;
        }
        graphics.setFont(font);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (color2 >= 0) {
            graphics.setColor(color2);
            graphics.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(color1);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * @param s      显示的文字内容
     * @param x      文字位置，-1 时水平居中
     * @param y      文字位置
     * @param color2 描边颜色，小于 0 时不描边
     * @param align  锚点
     */
    private static void drawOutlinedText(String s, int x, int y, int color1, int color2, int align) {
        if (x == -1) {
            x = (screenWidth - font.stringWidth(s)) / 2;
        }
        graphics.setFont(font);
        if (color2 >= 0) {
            graphics.setColor(color2);
            graphics.drawString(s, x + 1, y, align);
            graphics.drawString(s, x - 1, y, align);
            graphics.drawString(s, x, y + 1, align);
            graphics.drawString(s, x, y - 1, align);
        }
        graphics.setColor(0);
        graphics.drawString(s, x, y, align);
    }

    /**
     * @param leftLabel 显示的文字内容
     * @param rightLabel 显示的文字内容
     */
    private static void drawStatusBar(String leftLabel, String rightLabel) {
        if (leftLabel != null) {
            drawOutlinedText(leftLabel, 3, screenHeight - fontHeight, 0, 0xFFFFFF);
        }
        // The status label flashes only while records[7] > 0. flashFrame 0 to 10 uses a red
        // outline, 11 to 20 a white one, then it resets to 0.
        if (rightLabel == "\u72b6\u6001" && records[7] > 0 && flashFrame >= 0 && flashFrame <= 10) {
            flashFrame++;
            drawOutlinedText("\u52a0\u70b9", screenWidth - font.stringWidth(rightLabel) - 2, screenHeight - fontHeight, 0, 0xFF0000);
        } else if (rightLabel == "\u72b6\u6001" && records[7] > 0 && flashFrame >= 11 && flashFrame <= 20) {
            if (flashFrame < 20) {
                flashFrame++;
            } else {
                flashFrame = 0;
            }
            drawOutlinedText("\u52a0\u70b9", screenWidth - font.stringWidth(rightLabel) - 2, screenHeight - fontHeight, 0, 0xFFFFFF);
        } else if (rightLabel != null) {
            drawOutlinedText(rightLabel, screenWidth - font.stringWidth(rightLabel) - 2, screenHeight - fontHeight, 0, 0xFFFFFF);
        }
    }

    /**
     * @param s 要显示的对话内容，以 '^' 分行
     */
    private static void drawScrollingText(String s, int i) {
        int lineBegin = 0;
        // Input is consumed once: 1 pages forward, any other value pages back, ten lines at a time
        // within 0 to pageCount - 1. textFinished here still holds the previous frame's result.
        if (scrollInput != -1 && !textFinished) {
            if (scrollInput == 1) {
                if (currentPage < pageCount - 1) {
                    currentPage++;
                    scrollLine += 10;
                }
            } else if (currentPage > 0) {
                currentPage--;
                scrollLine -= 10;
            }
            scrollInput = -1;
        } else if (textFinished && scrollLine > 0 && scrollInput == 2 && currentPage > 0) {
            scrollLine -= 10;
            currentPage--;
            scrollInput = -1;
        }

        int y = 2 - scrollLine * (1 + fontHeight);
        textFinished = false;
        while (y < 2 + 10 * (1 + fontHeight)) {
            int lineEnd;
            if ((lineEnd = s.indexOf('^', lineBegin)) == -1) {
                lineEnd = s.length();
            }
            String lineText = s.substring(lineBegin, lineEnd);
            if (y >= 2) {
                // The shadow is drawn one pixel right and down with a black outline, and the text
                // is then drawn over it.
                drawOutlinedText(lineText, (screenWidth - font.stringWidth(lineText)) / 2 + 1, y + 1, 0x444444, 0);
                drawOutlinedText(lineText, -1, y, 0xffe45f, -1); //字的颜色
            }
            y += 1 + fontHeight;
            lineBegin = lineEnd + 1;
            // textFinished is set only when the last line falls inside the window.
            if (lineBegin > s.length()) {
                textFinished = true;
                return;
            }
        }
    }

    /**
     * 绘制关卡结算画面
     */
    private void drawResultScreen() {
        if (backImage == null) {
            backImage = loadImage("/UI/ui_back.png");
        }
        if (scoreImage1 == null) {
            scoreImage1 = loadImage("/zongfen01.png");
        }
        fillScreen(0x242424);

        drawImageClipped(backImage, (0) + shakeOffset, 20, 240, 280, 0, 0);
        drawPanel((27) + shakeOffset, 40, screenWidth - 55, screenHeight - 80);
        drawImageClipped(scoreImage1, screenWidth / 2 - 43 + shakeOffset, 45, 87, 22, 0, 0);
        for (int i2 = 0; i2 < 6; i2++) {
            drawImageClipped(scoreImage1, (35) + shakeOffset, 70 + i2 * 30, 87, 14, 0, 22 + i2 * 14);
        }
        // The branch chain below still runs this frame, so after a press resultPhase ends at 1 with
        // comboActive set and bonusCounter reset.
        if (isKeyPressed(49184)) {
            gameState = 301;
            Dialog.reset(false);
            resultPhase = 0;
            if (stageNumber == 89) {
                gameState = 15;
            }
        }
        // Phases 1 to 5 show the row being counted, and each row stays once resultPhase reaches its
        // divisor below. Phases 6 to 29 are a 24-frame pause, 30 to 37 shake the screen, and 38
        // holds.
        if (resultPhase == 0) {
            resultPhase = 1;
            comboActive = true;
            bonusCounter = 0;
            rollingNumber = 1;
        } else if (resultPhase == 1) {
            advanceResultRoll();
            drawDigits(digitImage, rollingNumber, screenWidth - 60 + shakeOffset, 72, 7, 7, 8);
        } else if (resultPhase == 2) {
            advanceResultRoll();
            drawDigits(digitImage, rollingNumber, screenWidth - 60 + shakeOffset, 102, 7, 7, 8);
        } else if (resultPhase == 3) {
            advanceResultRoll();
            drawDigits(digitImage, rollingNumber, screenWidth - 60 + shakeOffset, 132, 7, 7, 8);
        } else if (resultPhase == 4) {
            advanceResultRoll();
            drawScore(number01Image, Math.abs(scorePenaltyPercent), screenWidth - 60 + shakeOffset, 162, 8, 9, 1);
            drawImageClipped(percentSignImage, screenWidth - 60 + 7 + shakeOffset, 162, 10, 9, 0, 0);
            drawImageClipped(percentSignImage, screenWidth / 2 + 10 + shakeOffset, 162, 10, 9, 10 + ((scorePenaltyPercent > 0 ? 0 : 10)), 0);
        } else if (resultPhase == 5) {
            advanceResultRoll();
            drawDigits(digitImage, rollingNumber, screenWidth - 60 + shakeOffset, 192, 7, 7, 8);
        } else if (resultPhase >= 6 && resultPhase < 30) {
            resultPhase++;
        } else if (resultPhase >= 30 && resultPhase <= 32) {
            // 画面左右抖动
            resultPhase++;
            shakeOffset = -shakeOffset;
            if (resultPhase == 33) {
                shakeOffset = -2;
            }
        } else if (resultPhase >= 33 && resultPhase <= 35) {
            resultPhase++;
            shakeOffset = -shakeOffset;
            if (resultPhase == 36) {
                shakeOffset = 1;
            }
        } else if (resultPhase >= 36 && resultPhase <= 37) {
            resultPhase++;
            shakeOffset = -shakeOffset;
            if (resultPhase == 38) {
                shakeOffset = 0;
            }
        } else if (resultPhase == 38) {
            drawImageClipped(hudBarImage, 0, screenHeight - 19, 51, 19, 55, 0);
            drawImageClipped(hudBarImage, 10, screenHeight - 19, 28, 19, 0, 0);
        }
        if (resultPhase / 2 > 0) {
            drawDigits(digitImage, totalScore, screenWidth - 60 + shakeOffset, 72, 7, 7, 8);
        }
        if (resultPhase / 3 > 0) {
            int timeX = screenWidth - 60 - 21 + shakeOffset;
            int totalSeconds = elapsedTicks / 20;
            int seconds = totalSeconds / 60;
            drawScore(digitImage, seconds, timeX + 7, 102, 7, 7, 1);
            drawScore(digitImage, (totalSeconds % 60) / 10, timeX + 6 + 7, 102, 7, 7, 0);
            drawScore(digitImage, (totalSeconds % 60) % 10, timeX + 20, 102, 7, 7, 0);
            drawImageClipped(digitImage, (timeX) + 7, 102, 7, 7, 70, 0);
            // currentLevel must be at least 1. This runs every frame from phase 3; the best time
            // only decreases.
            if (bestTimes[currentLevel - 1] > totalSeconds) {
                bestTimes[currentLevel - 1] = totalSeconds;
            }
            // totalScore 5000 with scorePenaltyPercent 20 gives 4000, and -10 gives 5500. The division
            // truncates.
            statsData[currentLevel - 1] = (totalScore * ((100 - scorePenaltyPercent)) / 100);
        }
        if (resultPhase / 4 > 0) {
            drawScore(digitImage, bigHits, screenWidth - 60 + shakeOffset, 132, 7, 7, 1);
        }
        if (resultPhase / 5 > 0) {
            drawScore(number01Image, Math.abs(scorePenaltyPercent), screenWidth - 60 + shakeOffset, 162, 8, 9, 1);
            drawImageClipped(percentSignImage, screenWidth - 60 + 7 + shakeOffset, 162, 10, 9, 0, 0);
            drawImageClipped(percentSignImage, screenWidth / 2 + 10 + shakeOffset, 162, 10, 9, 10 + ((scorePenaltyPercent > 0 ? 0 : 10)), 0);
        }
        if (resultPhase / 6 > 0) {
            drawDigits(digitImage, (totalScore * (100 - scorePenaltyPercent)) / 100, screenWidth - 60 + shakeOffset, 192, 7, 7, 8);
        }
        if (resultPhase / 35 > 0) {
            //这是那个金牌
            drawImageClipped(medalImage, screenWidth / 2 - 33 + shakeOffset, screenHeight - 96, 66, 66, 0, 0);
            drawImageClipped(scoreImage3, screenWidth / 2 - 14 + shakeOffset, 245, 28, 24, 0, 0);
        } else if (resultPhase / 30 > 0) {
            // From phase 30 until the full medal at 35, both this block and the branch chain above
            // increment resultPhase. Phases therefore pass two per frame (29 to 31, 31 to 33, 33 to
            // 35), and saveRecord runs on each of those three frames. shakeOffset is forced to 3
            // here and negated by the chain on the next frame.
            drawImageClipped(medalImage, screenWidth / 2 - 33 + shakeOffset, screenHeight - 96, 66, 66, 66, 0);
            resultPhase++;
            shakeOffset = 3;
            saveRecord();
        }
    }

    /**
     * Draws and handles the difficulty menu each frame. difficultyRow is the selected row (0..3),
     * difficultyPreset the preset (0..2), and scorePenaltyPercent a running total of how far the settings lie from
     * preset 1.
     */
    private void updateDifficultyMenu() {
        fillScreen(0x242424);
        this.animTick++;
        drawImageClipped(backImage, 0, 20, 240, 280, 0, 0);
        drawPanel(27, 40, screenWidth - 55, screenHeight - 80);
        drawImageClipped(this.difficultyImage, screenWidth / 2 - 43, 50, 86, 21, 82, 0);
        for (int i = 1; i < 4; i++) {
            drawImageClipped(this.difficultyImage, screenWidth / 2 - 71, screenHeight / 2 - 60 + i * 25, 143, 21, 0, 44 + (i - 1) * 21);
        }
        drawImageClipped(this.difficultyImage, screenWidth / 4, screenHeight - 80, 56, 14, 99, 21);
        // The preset label comes from a strip of 33 px cells indexed by difficultyPreset 0..2.
        drawImageClipped(this.difficultyImage, screenWidth / 2 - 15, 97, 34, 16, 0 + difficultyPreset * 33, 25);
        // Rows 1..3 get a highlight that alternates between two source rows every 3 ticks; row 0
        // instead gets arrows beside the preset label.
        if (difficultyRow != 0) {
            drawImageClipped(this.difficultyImage, screenWidth / 2 - 72, screenHeight / 2 - 61 + difficultyRow * 25, 145, 23, 0, 107 + this.animTick / 3 % 2 * 23);
        } else {
            drawImageClipped(otherImage, screenWidth / 2 - 37 - Math.abs(this.scrollLeft), 93, 13, 21, 1, 104);
            drawImageClipped(otherImage, screenWidth / 2 + 25 + Math.abs(this.scrollEnd), 93, 13, 21, 14, 104);
        }
        drawImageClipped(this.difficultyImage, screenWidth / 2, screenHeight - 85, 81, 23, 0, 0);
        drawScore(number01Image, Math.abs(scorePenaltyPercent), screenWidth / 2 + 46, screenHeight - 78, 8, 9, 1);
        // Bar width scales the tuned range to 0..50 px. For example, 300 gives 50*250/250 = 50 and
        // 100 gives 50*50/250 = 10. For attackPower, 20 gives 50.
        drawBar(50 * (barValues[1] - 50) / 250, screenWidth / 2 - 1, screenHeight / 2 - 3 - 25);
        drawBar(50 * (barValues[3] - 60) / 140, screenWidth / 2 - 1, screenHeight / 2 - 3);
        drawBar(50 * (attackPower - 5) / 15, screenWidth / 2 - 1, screenHeight / 2 - 3 + 25);
        drawImageClipped(hudBarImage, 0, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hudBarImage, screenWidth - 51, screenHeight - 19, 51, 19, 55, 0);
        drawImageClipped(hudBarImage, 10, screenHeight - 19, 28, 19, 0, 0);
        drawImageClipped(hudBarImage, screenWidth - 51 + 10, screenHeight - 19, 27, 19, 28, 0);
        drawImageClipped(percentSignImage, screenWidth / 2 + 53, screenHeight - 78, 10, 9, 0, 0);
        drawImageClipped(percentSignImage, screenWidth / 2 + 10, screenHeight - 78, 10, 9, 10 + ((scorePenaltyPercent > 0) ? 0 : 10), 0);
        // Top row switches between the three presets; the other rows tune single values
        if (difficultyRow == 0) {
            if (isKeyPressed(4112)) {
                if (difficultyPreset > 0)
                    difficultyPreset--;
                // The switch also runs when difficultyPreset is already at its bound, so pressing again
                // re-applies that preset and discards any per-row tuning.
                switch (difficultyPreset) {
                    case 0:
                        barValues[2] = barValues[1] = 300;
                        barValues[4] = barValues[3] = 200;
                        attackPower = 20;
                        // Each preset's scorePenaltyPercent equals the sum of the per-step changes from
                        // preset 1 (100, 100, 10, 0). For example, 300 is 20 steps of +2 (+40),
                        // 200 is 10 steps of +2 (+20) and attackPower 20 is 5 steps of +5 (+25), so
                        // 85. Change a preset value and this sum must change with it.
                        scorePenaltyPercent = 85;
                        break;
                    case 1:
                        barValues[2] = barValues[1] = 100;
                        barValues[4] = barValues[3] = 100;
                        attackPower = 10;
                        scorePenaltyPercent = 0;
                        break;
                    case 2:
                        barValues[2] = barValues[1] = 50;
                        barValues[4] = barValues[3] = 60;
                        attackPower = 4;
                        scorePenaltyPercent = -75;
                        break;
                }
            } else if (isKeyPressed(8256)) {
                if (difficultyPreset < 2)
                    difficultyPreset++;
                switch (difficultyPreset) {
                    case 0:
                        barValues[2] = barValues[1] = 300;
                        barValues[4] = barValues[3] = 200;
                        attackPower = 20;
                        scorePenaltyPercent = 85;
                        break;
                    case 1:
                        barValues[2] = barValues[1] = 100;
                        barValues[4] = barValues[3] = 100;
                        attackPower = 10;
                        scorePenaltyPercent = 0;
                        break;
                    case 2:
                        barValues[2] = barValues[1] = 50;
                        barValues[4] = barValues[3] = 60;
                        attackPower = 4;
                        scorePenaltyPercent = -75;
                        break;
                }
            }
        } else if (isKeyHeld(4112)) {
            // Held, not pressed, so a row keeps stepping every frame while the key stays down.
            // Index 2 is the guarded value and index 1 always receives a copy of it, and the same
            // holds for indices 4 and 3.
            switch (difficultyRow) {
                case 1:
                    // Up and down steps use matching thresholds on the new value, so any path back
                    // to a value restores scorePenaltyPercent exactly. For example, 90 to 100 adds 5 and 100
                    // to 90 takes 5; 100 to 110 adds 2 and 110 to 100 takes 2.
                    if (barValues[2] > 50) {
                        barValues[2] -= 10;
                        barValues[1] = barValues[2];
                        if (barValues[2] < 100) {
                            scorePenaltyPercent -= 5;
                        } else {
                            scorePenaltyPercent -= 2;
                        }
                    }
                    break;
                case 2:
                    if (barValues[4] > 60) {
                        barValues[4] -= 10;
                        barValues[3] = barValues[4];
                        if (barValues[3] < 100) {
                            scorePenaltyPercent -= 5;
                        } else {
                            scorePenaltyPercent -= 2;
                        }
                    }
                    break;
                case 3:
                    // Going 10 to 8 costs 10 and 8 to 10 gives 10; 12 to 10 costs 5 and 10 to 12
                    // gives 5. From preset 2 the value is 4, which this guard blocks from going
                    // lower.
                    if (attackPower > 5) {
                        attackPower -= 2;
                        if (attackPower < 10) {
                            scorePenaltyPercent -= 10;
                        } else {
                            scorePenaltyPercent -= 5;
                        }
                    }
                    break;
            }
        } else if (isKeyHeld(8256)) {
            switch (difficultyRow) {
                case 1:
                    if (barValues[2] < 300) {
                        barValues[2] += 10;
                        barValues[1] = barValues[2];
                        if (barValues[1] <= 100) {
                            scorePenaltyPercent += 5;
                        } else {
                            scorePenaltyPercent += 2;
                        }
                    }
                    break;
                case 2:
                    if (barValues[4] < 200) {
                        barValues[4] += 10;
                        barValues[3] = barValues[4];
                        if (barValues[3] <= 100) {
                            scorePenaltyPercent += 5;
                        } else {
                            scorePenaltyPercent += 2;
                        }
                    }
                    break;
                case 3:
                    if (attackPower < 20) {
                        attackPower += 2;
                        if (attackPower > 10) {
                            scorePenaltyPercent += 5;
                        } else {
                            scorePenaltyPercent += 10;
                        }
                    }
                    break;
            }
        }
        if (isKeyPressed(1028) &&
                difficultyRow > 0)
            difficultyRow--;
        if (isKeyPressed(2304) &&
                difficultyRow < 3)
            difficultyRow++;
        // Leaving the menu hides any dialog so it does not stay over the next state.
        if ((pressedKeys & 0x10000) != 0) {
            gameState = 301;
            Dialog.reset(false);
        }
        // The lock is only ever set in the confirm block further down, so the message first draws
        // on the frame after it. It then stays up until lockedTicks passes 60.
        if (this.fragmentsLocked) {
            this.lockedTicks++;
            drawPanel(0, screenHeight / 2 - 40, screenWidth, 80);
            // The box is ten wide glyphs wide and two lines tall, centred horizontally by halving
            // the leftover width.
            Dialog.draw(graphics, "您未收集齐全部的碎片。无法进入。", 0xFFFFFF, (screenWidth - font.charWidth('哈') * 10 >> 1), (42 - (fontHeight << 1) >> 1) + screenHeight / 2 - 30, font.charWidth('哈') * 10, fontHeight << 1);
            if (this.lockedTicks > 60) {
                this.lockedTicks = 0;
                this.fragmentsLocked = false;
                Dialog.reset(false);
            }
        }
        // Fragment state is cleared before the level data is chosen, even when level 5 is then
        // refused.
        if ((pressedKeys & 0x8000) != 0) {
            fragmentFound = false;
            lastFragment = 0;
            enteredByDoor = false;
            if (this.currentLevel == 0) {
                stageNumber = 11;
                playerStart[0] = 0;
                playerStart[1] = 26;
                playerStart[2] = 367;
                bossHp = 90000;
                bossMaxHp = 90000;
            }
            if (this.currentLevel == 1) {
                stageNumber = 10;
                playerStart[0] = 0;
                playerStart[1] = 26;
                playerStart[2] = 447;
                bossHp = 2000;
                bossMaxHp = 2000;
            }
            if (this.currentLevel == 2) {
                stageNumber = 20;
                playerStart[0] = 0;
                playerStart[1] = 24;
                playerStart[2] = 271;
                bossHp = 2000;
                bossMaxHp = 2000;
            }
            if (this.currentLevel == 3) {
                stageNumber = 40;
                playerStart[0] = 0;
                playerStart[1] = 40;
                playerStart[2] = 367;
                bossHp = 2000;
                bossMaxHp = 2000;
            }
            if (this.currentLevel == 4) {
                stageNumber = 50;
                playerStart[0] = 0;
                playerStart[1] = 40;
                playerStart[2] = 303;
                bossHp = 2000;
                bossMaxHp = 2000;
            }
            // Level 5 can only be entered once every fragment is owned
            if (this.currentLevel == 5) {
                for (int i = 0; i < fragmentsOwned.length; i++) {
                    if (fragmentsOwned[i] == 0) {
                        this.fragmentsLocked = true;
                        Dialog.reset(false);
                    }
                }
                if (!this.fragmentsLocked) {
                    stageNumber = 89;
                    playerStart[0] = 0;
                    playerStart[1] = 428;
                    playerStart[2] = 463;
                    bossHp = 20000;
                    bossMaxHp = 20000;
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
        graphics.drawImage(splashImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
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
        graphics.drawImage(splashImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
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

    private void drawMenu() {
        if (arrowImage == null) {
            arrowImage = loadImage("/menuArrows.png");
        }
        try {
            if (splashImages[0] == null) {
                loadSplash(0, "/splash.png");
            }
        } catch (Exception exception) {
        }
        fillScreen(0);
        graphics.drawImage(splashImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        drawImageClipped(startScreenTexture, screenWidth / 2 - 62, screenHeight - 57 + cursorOffset + 2, 125, 49, 29, 175);
        drawImageClipped(startScreenTexture, screenWidth / 2 - 69, screenHeight - 60 + cursorOffset, 16, 59, 97, 77);
        drawImageClipped(startScreenTexture, screenWidth / 2 + 57, screenHeight - 60 + cursorOffset, 16, 59, 46, 229);
        graphics.setClip(screenWidth / 2 - 36, screenHeight - 57 + cursorOffset + 2, 125, 49);
        if (wheelTopY + wheelTopOffset > screenHeight) {
            wheelTopY = 129;
            wheelTopOffset = 0;
        }
        if (wheelBottomY + wheelBottomOffset > screenHeight) {
            wheelBottomY = 129;
            wheelBottomOffset = 0;
        }
        // The wrap to 294 fires only when the sum equals 102 exactly. Any change to the per-frame
        // steps or start positions must still land on that value.
        if (wheelTopY + wheelTopOffset == 102) {
            wheelTopY = 294;
            wheelTopOffset = 0;
        }
        if (wheelBottomY + wheelBottomOffset == 102) {
            wheelBottomY = 294;
            wheelBottomOffset = 0;
        }
        if (scrollDirection == 0) {
            drawImageClipped(startScreenTexture, screenWidth / 2 - 3 - 56, screenHeight - 50 + cursorOffset, 24, 39, 90, 136);
            drawImageClipped(startScreenTexture, screenWidth / 2 + 3 + 35, screenHeight - 50 + cursorOffset, 24, 39, 90, 290);
        } else {
            // four-step wheel animation while the selection rolls
            if (animTick2 / 2 == 0) {
                if (scrollDirection == 1) {
                    wheelTopOffset += 2;
                    wheelBottomOffset += 2;
                } else {
                    wheelTopOffset -= 2;
                    wheelBottomOffset -= 2;
                }
                drawImageClipped(startScreenTexture, screenWidth / 2 - 3 - 56, screenHeight - 50 + cursorOffset, 18, 39, 115, 136);
                drawImageClipped(startScreenTexture, screenWidth / 2 + 3 + 35 + 5, screenHeight - 50 + cursorOffset, 18, 39, 115, 290);
            } else if (animTick2 / 2 == 1) {
                if (scrollDirection == 1) {
                    wheelTopOffset += 2;
                    wheelBottomOffset += 2;
                } else {
                    wheelTopOffset -= 2;
                    wheelBottomOffset -= 2;
                }
                drawImageClipped(startScreenTexture, screenWidth / 2 - 3 - 56, screenHeight - 50 + cursorOffset, 18, 39, 135, 136);
                drawImageClipped(startScreenTexture, screenWidth / 2 + 3 + 35 + 14, screenHeight - 50 + cursorOffset, 18, 39, 135, 290);
            } else if (animTick2 / 2 == 2) {
                if (scrollDirection == 1) {
                    wheelTopOffset += 3;
                    wheelBottomOffset += 3;
                } else {
                    wheelTopOffset -= 3;
                    wheelBottomOffset -= 3;
                }
                drawImageClipped(startScreenTexture, screenWidth / 2 - 3 - 56, screenHeight - 50 + cursorOffset, 18, 39, 135, 136);
                drawImageClipped(startScreenTexture, screenWidth / 2 + 3 + 35 + 14, screenHeight - 50 + cursorOffset, 18, 39, 135, 290);
            } else if (animTick2 / 2 == 3) {
                if (scrollDirection == 1) {
                    wheelTopOffset += 2;
                    wheelBottomOffset += 2;
                } else {
                    wheelTopOffset -= 2;
                    wheelBottomOffset -= 2;
                }
                drawImageClipped(startScreenTexture, screenWidth / 2 - 3 - 56, screenHeight - 50 + cursorOffset, 18, 39, 115, 136);
                drawImageClipped(startScreenTexture, screenWidth / 2 + 3 + 40, screenHeight - 50 + cursorOffset, 18, 39, 115, 290);
                animTick2 = 0;
                scrollDirection = 0;
                // Returning here skips label drawing and key handling on the frame the roll ends.
                // Keys are only read again once scrollDirection is back to 0.
                return;
            }
            animTick2++;
        }
        if (scrollDirection == 0 && menuIndex != 4) {
            // Shift binds looser than minus, so the source row is (menuIndex - 1) * 16. For
            // example, entry 3 reads row 32 of the label sheet.
            drawImageClipped(font2Image, screenWidth / 2 - 3 - 56 + 23, screenHeight - 50 + cursorOffset + 12, 73, 16, 0,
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
            drawImageClipped(font2Image, screenWidth / 2 - 3 - 56 + 23, screenHeight - 50 + cursorOffset + 12, 32, 16, 0,
                    menuIndex - 1 << 4);
            drawImageClipped(font2Image, screenWidth / 2 - 3 - 56 + 23 + 34 + (musicOn ? 0 : 20),
                    screenHeight - 50 + cursorOffset + 12, 18, 15, 34 + (musicOn ? 0 : 20), menuIndex - 1 << 4);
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
                // The assignment toggles musicOn and tests the new value. Turning off releases the
                // player. Turning on restarts "s", which works because stopTrack cleared
                // currentTrack.
                if (!(musicOn = !musicOn)) {
                    stopTrack();
                } else {
                    playTrack("s", true, 1);
                }
            } else if (isKeyPressed(8256)) {
                if (!(musicOn = !musicOn)) {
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
            animTick2 = 0;
            return;
        }
        if (isKeyPressed(2304) && scrollDirection == 0) {
            scrollDirection = 2;
            if (++menuIndex > 7) {
                menuIndex = 1;
            }
            animTick2 = 0;
            return;
        }
        // Confirm only acts while the wheel is idle, so a roll in progress cannot be interrupted
        // by a selection.
        if (isKeyPressed(49184) && scrollDirection == 0) {
            animTick2 = 0;
            switch (menuIndex) {
                case 1:
                    resetArrays();
                    // Entries 1 and 2 differ only in the state used when loadRecord returns true.
                    // Both go to state 12 otherwise.
                    if (loadRecord()) {
                        gameState = 18;
                    } else {
                        System.out.println("1");
                        gameState = 12;
                    }
                    Dialog.reset(false);
                    stageNumber = 0;
                    loadMenuImages();
                    introTimer = 0;
                    return;
                case 2:
                    resetArrays();
                    if (loadRecord()) {
                        gameState = 301;
                    } else {
                        gameState = 12;
                    }
                    Dialog.reset(false);
                    stageNumber = 0;
                    loadMenuImages();
                    introTimer = 0;
                    return;
                case 3:
                    gameState = 291;
                    if (musicOn) {
                        pauseTrack();
                        return;
                    }
                    break;
                case 5:
                    setNextState(4);
                    Dialog.reset(false);
                    return;
                case 6:
                    setNextState(5);
                    Dialog.reset(false);
                    return;
                case 7:
                    gameState = 292;
                    if (musicOn) {
                        pauseTrack();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void setNextState(int nextState) {
        stateFrame = 0;
        // menuKey is zero-based, so setNextState(4) stores 3. This matches the direct
        // assignment in the pause menu.
        menuKey = (byte) (nextState - 1);
        gameState = 11;
    }

    private void resetGame() {
        menuIndex = 1;
        firstFrame = false;
        selectedCommand = -1;
        loadPhase = 0;
        gameFailed = false;
        dialogOpen = false;
        gameState = 5;
        // saveRecord runs before the +200 bump, so it sees records[1] unadjusted. The below-200
        // check keeps the bump from applying twice.
        if (stageNumber >= 15) {
            saveRecord();
            if (records[1] < 200) {
                records[1] += 200;
            }
        }
        lastInput = 0;
        blinkCounter = 0;
        wheelTopOffset = 0;
        wheelBottomOffset = 0;
        menuIndex = 1;
        scrollDirection = 0;
        // cursorOffset must be set before the wheel positions are derived from it. With
        // screenHeight 320 the positions come to 262 and 166.
        cursorOffset = -20;
        wheelTopY = screenHeight - 57 + 16 + cursorOffset + 3;
        wheelBottomY = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
        Dialog.reset(false);
        // Stopping first clears currentTrack, so the menu music always restarts from the
        // beginning.
        stopTrack();
        if (musicOn) {
            playTrack("s", true, 1);
        }
    }

    private void resetArrays() {
        // Every timer restarts at 3600. fragmentsOwned needs at least 9 entries, investedPoints and
        // upgradeLevels 5, and attributeLevels 4.
        for (int i = 0; i < bestTimes.length; i++) {
            bestTimes[i] = 3600;
        }
        for (int i = 0; i < 9; i++) {
            fragmentsOwned[i] = 0;
        }
        for (int i = 0; i < statsData.length; i++) {
            statsData[i] = 0;
        }
        playerStart[1] = 16;
        playerStart[2] = 271;
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = 0;
        }
        for (int i = 0; i < killCounts.length; i++) {
            killCounts[i] = 0;
        }
        lastFragment = 0;
        // The copy order matters: startValues is refreshed from baseValues before eventTable is
        // copied from it.
        System.arraycopy(defaultBarValues, 0, barValues, 0, barValues.length);
        System.arraycopy(baseValues, 0, startValues, 0, startValues.length);
        System.arraycopy(startValues, 0, eventTable, 0, eventTable.length);
        choiceScores[0] = 40;
        choiceScores[1] = 70;
        System.arraycopy(bossSpawnTable, 0, enemySpawnTable, 0, enemySpawnTable.length);
        System.arraycopy(defaultProgress, 0, progress, 0, progress.length);
        // mapLocations holds triples, and only the third element of each is reset. The first two
        // triples are enabled, so the array needs at least 18 elements.
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                mapLocations[i * 3 + 2] = 1;
            } else {
                mapLocations[i * 3 + 2] = 0;
            }
        }
        // These later writes give the final start position of 0, 40, 367.
        playerStart[0] = 0;
        playerStart[1] = 40;
        playerStart[2] = 367;
        order[0] = 1;
        order[1] = 2;
        order[2] = 3;
        order[3] = 4;
        records[5] = 100;
        loadPhase = 0;
        scrollInput = -1;
        dialogIndex = 0;
        dialogShowing = false;
        specialMode = false;
        decorFrame = 0;
        totalScore = 0;
        pauseState = 0;
        for (int i = 0; i < 5; i++) {
            investedPoints[i] = 0;
            upgradeLevels[i] = 1;
        }
        for (int i = 0; i < 4; i++) {
            attributeLevels[i] = 1;
        }
        upgradePoints = 0;
        scoreBase = 0;
    }

    private void handleKey(int cursor) {
        switch (gameState) {
            case 5:
                {
                    int command;
                    // Only the low 16 bits carry the command. The upper bits hold flags such as
                    // the 0x20000 disabled marker.
                    switch (command = cursor & 0xffff) {
                        case 1:
                            resetArrays();
                            gameState = 2;
                            if (musicOn) {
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
                            gameState = 0;
                            return;
                        case 27:
                            // loadLevel resets menuIndex to 1, so menuIndex = 5 must come after it
                            // to take effect.
                            loadLevel(0, 1);
                            gameState = 5;
                            menuIndex = 5;
                            stateFrame = 1;
                            return;
                        // Commands 30, 33 and 34 fall through to the shared tail below, while
                        // unknown commands return without changing state. Commands 33 and 34 also
                        // force sound on.
                        case 30:
                            break;
                        case 33:
                        case 34:
                            musicOn = true;
                            playTrack("s", true, 1);
                            soundLabel = musicOn ? "\u958b\u5553" : "\u95dc\u9589";
                            break;
                        default:
                            return;
                    }
                    // Zeroing the key masks stops a key held during the switch from firing in the
                    // new menu.
                    clearInput(10);
                    gameState = 5;
                    loadLevel(0, 1);
                    gameState = 6;
                    loadingStep = 0;
                    stateFrame = 0;
                    stopTrack();
                    return;
                }
            case 9:
                // In this menu commands 1 and 36 both resume play, and 2 returns to the main menu
                // via resetGame.
                switch (cursor & 0xffff) {
                    case 1:
                    case 36:
                        gameState = 7;
                        animStep = 0;
                        return;
                    case 2:
                        resetGame();
                        animStep = 0;
                        return;
                    case 3:
                        soundLabel = (musicOn = !musicOn) ? "\u958b\u5553" : "\u95dc\u9589";
                        if (musicOn) {
                            playTrack("s", true, 1);
                            return;
                        }
                        return;
                    case 4:
                        gameState = 11;
                        menuKey = 3;
                        return;
                    case 5:
                        gameState = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private static void clearInput(int delay) {
        inputLockTimer = 10;
        heldKeys = 0;
        pressedKeys = 0;
        keyState = 0;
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
                stateFrame = 0;
            } else if ((pressedKeys & 0x2940) != 0) {
                do {
                    if (++menuIndex > currentMenu.length - 3) {
                        menuIndex = 1;
                    }
                } while ((currentMenu[menuIndex] & 0x20000) != 0);
                stateFrame = 0;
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
        currentMenu = menuLayouts[menuNo];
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
            gameState = 100;
            stateFrame = 0;
            animFrame = 0;
            spawnCount = 0;
            return;
        }
        try {
            if (stageImage == null) {
                stageImage = Image.createImage("/cyno.png");
            }
            Thread.sleep(30L);
            fillScreen(0);
            graphics.drawImage(stageImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception exception) {
        }
        splashTicks++;
    }

    private void drawCredits(String[] creditLines) {
        try {
            if (splashImages[0] == null) {
                loadSplash(0, "/splash.png");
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
                    int color = 0xFFFFFF;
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
            if (gameState == 15) {
                resetGame();
            } else {
                gameState = 2;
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
        if (stageNumber != 15) {
            drawStatusBar(null, "\u8df3\u8fc7");
            return;
        }
        drawStatusBar(null, "\u7ed3\u675f");
    }

    // Asks whether to wipe the saved game and start over.
    private void drawNewGameConfirm() {
        fillScreen(0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(Game.font);
        graphics.drawString("\u5f00\u59cb\u65b0\u7684\u6e38\u620f\u5c06\u4f1a\u6e05\u7a7a", Game.screenWidth >> 1, 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("\u4ee5\u524d\u7684\u6e38\u620f\u8bb0\u5f55\uff0c\u5305\u62ec", Game.screenWidth >> 1, 22, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("\u5173\u5361\u548c\u9053\u5177\u3002\u662f\u5426\u5f00\u59cb", Game.screenWidth >> 1, 42, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("\u65b0\u7684\u6e38\u620f\uff1f", Game.screenWidth >> 1, 62, Graphics.HCENTER | Graphics.TOP);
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
        if ((Game.pressedKeys & 0x10000) != 0) {
            gameState = 5;
            return;
        }
    }

    /**
     * Drops scene images and clears the actor cache, then asks for a collection so the memory can
     * be reused before the next set loads. smallImages must hold at least ten slots.
     */
    private void releaseImages() {
        for (int i = 0; i < 10; i++) {
            this.smallImages[i] = null;
        }
        Game.hudImageLevel = null;
        Game.stageImage = null;
        Game.heroImage = null;
        Game.heroImage2 = null;
        Game.splashImages[0] = null;
        Game.mapImage[0] = null;
        Game.mapImage[1] = null;
        Game.mapImage[2] = null;
        Game.mapImage[3] = null;
        Level.reset();
        System.gc();
    }

    /**
     * Loads each character image lazily, once. A failed load leaves the field null so the next
     * call tries again. Codes outside 2-9 do nothing.
     */
    public static void loadCharacterImage(final int characterImageId) {
        try {
            switch (characterImageId) {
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

    private static void updateStageNumber() {
        // Keeps only the last two digits; 1234 gives 34.
        Game.stageNumber = Game.doorCode % 100;
    }

    /**
     * The argument is adopted only while endingShown is set. endingShown is cleared on every call
     * either way.
     */
    private static void setStage(final int stageNumber) {
        if (Game.endingShown) {
            Game.stageNumber = stageNumber;
        }
        Game.endingShown = false;
    }

    private static void drawTextLine(final int messageIndex) {
        ++Game.messageTimer;
        graphics.setColor(0x302226);
        drawImageClipped(Game.dialogBoxImage, 0, Game.screenHeight / 2 - Game.dialogBoxImage.getHeight() / 2, Game.screenWidth, Game.dialogBoxImage.getHeight(), 0, 0);
        graphics.setFont(Game.font);
        graphics.setClip(0, Game.screenHeight / 2 - Game.dialogBoxImage.getHeight() / 2, Game.screenWidth, Game.dialogBoxImage.getHeight());
        // Both lines start fontHeight * 5 left of center. With width 240 and fontHeight 16 that is
        // x = 80.
        graphics.drawString(Game.messageTop[messageIndex], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2 - Game.fontHeight, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Game.messageBottom[messageIndex], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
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
                openDialog(129);
                return;
            }
            if (Game.tutorialStep == 13) {
                gameState = 117;
                Game.messageShown = false;
                Game.messageTimer = 0;
                openDialog(133);
                return;
            }
            if (Game.tutorialStep == 14) {
                gameState = 117;
                Game.messageShown = false;
                Game.messageTimer = 0;
                openDialog(137);
            }
            if (Game.tutorialStep == 16) {
                gameState = 116;
                Game.messageShown = false;
                Game.messageTimer = 0;
                Level.actors[7].setAction(0, 1);
                Level.actors[7].flags[3] = true;
            }
            Game.messageShown = false;
            incrementTicks();
            Game.messageTimer = 0;
        }
    }

    private static void drawCg(final int cgNumber) {
        try {
            if (Game.cgImage == null) {
                Game.cgImage = Image.createImage("/cg/CG-" + cgNumber + ".png");
            }
        } catch (Exception e) {
        }
        graphics.setColor(0);
        drawPanel(0, 0, Game.screenWidth, Game.screenHeight);
        if (Game.cgWipe > 0) {
            --Game.cgWipe;
        }
        drawImageClipped(Game.cgImage, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
        drawImageClipped(Game.dialogBoxImage, 0, Game.screenHeight - Game.dialogBoxImage.getHeight(), Game.screenWidth, Game.dialogBoxImage.getHeight(), 0, 0);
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
            Dialog.draw(graphics, Game.cgTexts[cgNumber], 0x302226, Game.screenWidth - Game.font.charWidth('\u54c8') * 10 >> 1,
                    (42 - (Game.fontHeight << 1) >> 1) + Game.screenHeight - 50, Game.font.charWidth('\u54c8') * 10, Game.fontHeight << 1);
            if (isKeyPressed(49184)) {
                // The first press finishes the current page and only a later press advances. When
                // no page is left the CG closes.
                if (Dialog.isPageDone()) {
                    ++Game.confirmCount;
                    if (!Dialog.nextPage()) {
                        Dialog.reset(false);
                        gameState = 7;
                        // Reset to 17 so the next picture starts fully covered, because a 17 px
                        // stripe overlaps the 16 px spacing.
                        Game.cgWipe = 17;
                        switch (cgNumber) {
                            case 2:
                                Level.actors[0].flags[3] = true;
                                Level.actors[0].setAction(19, 1);
                                Level.actors[0].setFacing(true);
                                Level.actors[9].setAction(1, 1);
                                Game.confirmLocked = true;
                                break;
                            case 3:
                                Level.actors[0].flags[3] = true;
                                Level.actors[0].setAction(19, 1);
                                Level.actors[0].setFacing(true);
                                Game.confirmLocked = true;
                                break;
                            case 4:
                                gameState = 118;
                                Game.introScene = 1;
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
                    Dialog.finishPage();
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
    private static void drawOptionMenu(final int menuOptionId) {
        if (Game.optionId == 4 || Game.optionId == 5) {
            loadMapImages();
            fillScreen(0);
            drawImageClipped(mapBackImage, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
            graphics.setColor(0x250015);
            graphics.fillRect(Game.worldMapX - 2, Game.worldMapY - 2, 180, 212);
            drawImageClipped(worldMapImage, Game.worldMapX, Game.worldMapY, Game.screenWidth, Game.screenHeight, 0, 0);
            for (int i = 0; i < 6; ++i) {
                if (Game.mapLocations[i * 3 + 2] == 0) {
                    drawImageClipped(mapMarkImage, Game.worldMapX + Game.mapLocations[i * 3] - 18, Game.worldMapY + Game.mapLocations[i * 3 + 1], mapMarkImage.getWidth(), mapMarkImage.getHeight(), 0, 0);
                }
            }
        }
        // Red marks the selected row. Selection 0 colors the title red and the description
        // 0x302226; selection 1 reverses them. optionSelected must stay 0 or 1 because it is used
        // with +1 as an index.
        final int[] rowColors = { 0xFF0000, 0x302226, 0xFF0000 };
        drawImageClipped(Game.dialogBoxImage, 0, Game.screenHeight / 2 - Game.dialogBoxImage.getHeight() / 2, Game.screenWidth, Game.dialogBoxImage.getHeight(), 0, 0);
        graphics.setFont(Game.font);
        graphics.setClip(0, Game.screenHeight / 2 - Game.dialogBoxImage.getHeight() / 2, Game.screenWidth, Game.dialogBoxImage.getHeight());
        graphics.setColor(rowColors[Game.optionSelected]);
        graphics.drawString(Game.firstChoices[Game.optionId], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2 - Game.fontHeight, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(rowColors[Game.optionSelected + 1]);
        graphics.drawString(Game.optionDescs[Game.optionId], Game.screenWidth / 2 - Game.fontHeight * 10 / 2, Game.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFFFFFF);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // Modes 2 and 5 take no keys and move on by themselves once idleTimer passes its limit.
        if (menuOptionId != 2 && menuOptionId != 5) {
            if (menuOptionId == 4) {
                graphics.setColor(0);
            }
            graphics.drawString("\u63090\u952e\u9009\u62e9", Game.screenWidth / 2 - (Game.fontHeight << 2) / 2, Game.screenHeight / 2 - Game.dialogBoxImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            if (isKeyPressed(1028)) {
                Game.optionSelected = 0;
            }
            if (isKeyPressed(2304)) {
                Game.optionSelected = 1;
            }
            if (isKeyPressed(1)) {
                gameState = 7;
                // Every confirm goes back to state 7 unless a case below switches state.
                switch (menuOptionId) {
                    case 0:
                    case 3: {
                        if (Game.optionSelected == 0) {
                            Game.choiceScores[0] -= 10;
                            Game.choiceScores[1] += 10;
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
                            if (Level.actors[Level.findActorOfType(39, 0)].action == 2) {
                                showOption(2);
                                return;
                            }
                            Level.actors[Level.findActorOfType(39, 0)].setAction(1, 1);
                            return;
                        }
                        break;
                    }
                    case 4: {
                        if (Game.optionSelected == 1) {
                            gameState = 106;
                            break;
                        }
                        // Going back to state 2 recomputes stageNumber from doorCode first.
                        gameState = 2;
                        updateStageNumber();
                        exitRequested = false;
                        return;
                    }
                    case 6: {
                        if (Game.optionSelected == 0) {
                            Game.choiceScores[0] += 10;
                        }
                        if (Game.optionSelected == 1) {
                            ++Game.keyCounter;
                            Game.choiceScores[1] += 10;
                        }
                        incrementTicks();
                        return;
                    }
                    case 7: {
                        if (Game.optionSelected == 0) {
                            Game.choiceScores[1] += 10;
                            Game.choiceScores[0] -= 10;
                        }
                        if (Game.optionSelected == 1) {
                            ++Game.keyCounter;
                            Game.choiceScores[1] -= 10;
                            Game.choiceScores[0] += 10;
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
            if (menuOptionId == 2) {
                Game.idleTimer = 0;
                gameState = 7;
                saveRecord();
                Game.confirmLocked = false;
            }
            // Mode 5 waits until idleTimer passes 60, which takes 61 frames, and then opens option
            // 4.
            if (menuOptionId == 5 && Game.idleTimer > 60) {
                Game.idleTimer = 0;
                showOption(4);
            }
        }
    }

    /**
     * Only cases 2 and 89 draw. The image is loaded on first use.
     */
    private static void drawBossBar(final int bossStage) {
        if (bossHp < 0) {
            bossHp = 0;
        }
        try {
            if (bossBarImage == null) {
                bossBarImage = Image.createImage("/bosshp.png");
            }
        } catch (Exception obj) {
        }
        switch (bossStage) {
            case 2:
            case 89: {
                drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2, 30, bossBarImage.getWidth(), 18, 0, 0);
                // Fill width is 86 * bossHp / bossMaxHp, so with a max of 200 and 50 left it
                // draws 21 px. The clamp above keeps the width from going negative.
                drawImageClipped(bossBarImage, Game.screenWidth / 2 - bossBarImage.getWidth() / 2 + 8, 36, 86 * bossHp / bossMaxHp, 6, 0, 18);
                // Below 30% health the bar blinks. With a max of 200, that starts under 60.
                if (bossHp < bossMaxHp * 3 / 10) {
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

    private static void loadMapImages() {
        if (mapBackImage == null) {
            mapBackImage = loadImage("/map_back.png");
            worldMapImage = loadImage("/map.png");
            mapMarkImage = loadImage("/map_mark.png");
            mapCursorImage = loadImage("/map_cursor.png");
        }
    }

    private static void drawMapMenu() {
        loadMapImages();
        fillScreen(0);
        drawImageClipped(mapBackImage, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
        graphics.setColor(0x250015);
        graphics.fillRect(Game.worldMapX - 2, Game.worldMapY - 2, 180, 212);
        drawImageClipped(worldMapImage, Game.worldMapX, Game.worldMapY, Game.screenWidth, Game.screenHeight, 0, 0);
        int n = 0;
        for (int i = 0; i < 6; ++i) {
            if (Game.mapLocations[i * 3 + 2] == 0) {
                drawImageClipped(mapMarkImage, Game.worldMapX + Game.mapLocations[i * 3] - 18, Game.worldMapY + Game.mapLocations[i * 3 + 1], mapMarkImage.getWidth(), mapMarkImage.getHeight(), 0, 0);
            }
            else {
                ++n;
            }
        }
        drawImageClipped(mapCursorImage, Game.worldMapX + Game.mapLocations[Game.mapCursor * 3], Game.worldMapY + Game.mapLocations[Game.mapCursor * 3 + 1], mapCursorImage.getWidth(), mapCursorImage.getHeight(), 0,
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
                    Game.playerStart[0] = 0;
                    Game.playerStart[1] = 62;
                    Game.playerStart[2] = 287;
                    return;
                }
                case 1: {
                    // Entry 1 branches on the flag of entry 2, the next triple.
                    if (Game.mapLocations[(Game.mapCursor + 1) * 3 + 2] != 0) {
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
                        Game.playerStart[0] = 1;
                        Game.playerStart[1] = 540;
                        Game.playerStart[2] = 415;
                        return;
                    }
                    setStage(11);
                    gameState = 2;
                    Game.playerStart[0] = 1;
                    Game.playerStart[1] = 1379;
                    Game.playerStart[2] = 895;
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
                    Game.playerStart[0] = 0;
                    Game.playerStart[1] = 40;
                    Game.playerStart[2] = 303;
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
    static Image loadImage(final String text) {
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
        graphics.drawImage(logoBackgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < 3; ++i) {
            // Each row of logoFrames holds three (kind, value) pairs. Kind -1 leaves that
            // column empty.
            if (logoFrames[Game.logoFrameIndex][i << 1] != -1) {
                int columnX = Game.logoColumnX[i];
                // Kinds 3 and 4 use the left and right column x instead of their own column.
                if (logoFrames[Game.logoFrameIndex][i << 1] == 3) {
                    columnX = Game.logoColumnX[0];
                }
                else if (logoFrames[Game.logoFrameIndex][i << 1] == 4) {
                    columnX = Game.logoColumnX[2];
                }
                // For kind 5, the value is matched against logoImageCodes to choose which of three
                // images is drawn.
                if (logoFrames[Game.logoFrameIndex][i << 1] == 5) {
                    // Columns 1 and 2 are shifted 1 px left.
                    int[] columnShift = { 0, -1, -1 };
                    if (logoFrames[Game.logoFrameIndex][(i << 1) + 1] == logoImageCodes[0]) {
                        graphics.drawImage(Game.logo51Image, columnX + columnShift[i], Game.logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    }
                    else if (logoFrames[Game.logoFrameIndex][(i << 1) + 1] == logoImageCodes[1]) {
                        graphics.drawImage(Game.logoPartImages[logoFrames[Game.logoFrameIndex][i << 1]], columnX, Game.logoY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    else if (logoFrames[Game.logoFrameIndex][(i << 1) + 1] == logoImageCodes[2]) {
                        graphics.drawImage(Game.logo52Image, columnX + columnShift[i], Game.logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                else {
                    graphics.drawImage(Game.logoPartImages[logoFrames[Game.logoFrameIndex][i << 1]], columnX, logoFrames[Game.logoFrameIndex][(i << 1) + 1] + Game.logoY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    private void initLogo() {
        if (Game.logoBackgroundImage == null) {
            Game.logoBackgroundImage = loadImage("/logo/bg.png");
        }
        Game.logoFrameIndex = 0;
        // Only empty slots are loaded, so calling this again after disposeLogo reloads everything
        // and otherwise reuses what is there.
        for (int i = 0; i < Game.logoPartImages.length; ++i) {
            if (Game.logoPartImages[i] == null) {
                Game.logoPartImages[i] = loadImage("/logo/logo" + i + ".png");
            }
        }
        if (Game.logo51Image == null) {
            Game.logo51Image = loadImage("/logo/logo51.png");
        }
        if (Game.logo52Image == null) {
            Game.logo52Image = loadImage("/logo/logo52.png");
        }
        this.logoHoldTimer = 0;
        // logoColumnX holds the three column x positions. With width 240 they are 48,
        // 120 and 190.
        Game.logoColumnX[0] = Game.screenWidth / 2 - 72;
        Game.logoColumnX[1] = Game.screenWidth / 2;
        Game.logoColumnX[2] = Game.screenWidth / 2 + 70;
        // With height 320 the logo rows start at y = 80.
        Game.logoY = Game.screenHeight / 2 - 80;
        Game.logoAnimating = true;
    }

    /**
     * Clears references so the logo images can be collected. initLogo loads them again when
     * needed.
     */
    private void disposeLogo() {
        Game.logoBackgroundImage = null;
        for (int i = 0; i < Game.logoPartImages.length; ++i) {
            if (Game.logoPartImages[i] != null) {
                Game.logoPartImages[i] = null;
            }
        }
        Game.logo51Image = null;
        Game.logo52Image = null;
        this.gameLogo = null;
        this.soundPromptImage = null;
    }

    // Drops the raw key state after a state change, so the key that caused it does not act again.
    private static void clearInputDone() {
        keyState = 0;
    }

    // A level reached from the chapter text starts with both bars refilled.
    private void loadLevelData() {
        barValues[1] = barValues[2];
        barValues[3] = barValues[4];
    }

    // The new game starts from stage 0 with no text left open, as when no record exists.
    private void startNewGame() {
        stageNumber = 0;
        Dialog.clear();
    }

    // Lets checked stream exceptions pass through methods that do not declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
