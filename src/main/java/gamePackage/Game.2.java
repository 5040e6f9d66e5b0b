package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * All game state lives in static fields; frameCounter is the only per-instance field. A second
 * Game instance therefore shares every flag, table and counter with the first. The static block
 * below runs once, when the class is initialized, and is not run again when a new Game is
 * constructed. Any value that must return to its starting state has to be reset by other code.
 */
public final class Game extends Canvas implements Runnable {
    private static Image[] splashImages;
    private static Image[] buttonImages;
    public static int gridWidth;
    public static int gridHeight;
    public static boolean started;
    public static boolean soundEnabled;
    private static String statusText;
    private static int[][] menuLayouts;
    private static boolean isLoading;
    public static boolean isPaused;
    private static boolean stageCleared;
    private static int[] timerLimits;
    public static byte[] progressFlags;
    public static int maxItemCount;
    public static int[] heroStats;
    private static int spriteCount;
    public static boolean isBossFight;
    private static int[] eventTable;
    private static int[] allyStats;
    public static int[] startPosition;
    private static int[] enemySpawnTable;
    private static int[] bossSpawnTable;
    private static int[] angelEventTable;
    private static int[] fallenEventTable;
    private static int[] questTable;
    private static int[] savedQuestTable;
    private static int[] skillOrder;
    private static int scrollX;
    private static int scrollY;
    private static boolean isScrolling;
    private static byte[] mapObjectData;
    private static boolean isDialogOpen;
    private static int[] menuOrder;
    public static int stageIndex;
    private static Image[] menuImages;
    private static byte menuState;
    private static int menuCursor;
    private static int[] menuOffsets;
    private static int cursorX;
    private static int cursorY;
    private static int tickInterval;
    private static String[] pauseMenuItems;
    private static boolean musicEnabled;
    private static boolean effectsEnabled;
    private static String[] saveSlotNames;
    private static int[] effectX;
    private static int[] effectY;
    private static int[] effectFrame;
    private static int[] effectType;
    private static int[] expTable;
    private static int levelIndex;
    public static int[] heroAttributes;
    private static int[] attributeLevels;
    private static String[] skillNames;
    public static int[] itemCategories;
    private static int defaultAudioType;
    private static String[] audioContentTypes;
    private static String musicFile;
    static int screenWidth;
    static int screenHeight;
    private static int halfScreenWidth;
    private int frameCounter;
    private static int[] keyStates;
    public static Image[] hudImages;
    private static int[] npcX;
    private static int[] npcY;
    private static int[] npcType;
    private static int[] npcState;
    private static int[] npcFrame;
    private static int[] npcDirection;
    private static int[] npcData;
    private static int[] shopStock;
    private static int[] weaponTable;
    private static int[] armorTable;
    private static int[] helmetTable;
    private static int[] starSlotTable;
    private static int[] priceTable;
    private static String[] tutorialLines;
    private static String[] tutorialLinesCont;
    private static int tutorialIndex;
    private static int[] flagTable;
    private static int tutorialStep;
    private static String[] storyCaptions;
    private static int storyCount;
    private static String[] firstChoices;
    private static String[] secondChoices;
    private static int[] choiceResults;
    static int money;
    private static int displayedMoney;
    private static int[] portalPositions;
    private static int[] barSize;
    private static int[] barLengths;
    private static int panelX;
    private static int panelY;
    private static int panelOffset;
    private static Image titleImage;
    private static Image logoImage;
    private static boolean firstRun;
    private static Image loadingImage;
    private static Image[] effectImages;

    static {
        int[] directionTable = {0, 1, 1, 0};
        // New Image arrays hold null in every slot, and nothing in this block loads them. Each
        // slot stays null until an image is assigned.
        splashImages = new Image[4];
        buttonImages = new Image[4];
        // 240 / 16 = 15 and 320 / 16 = 20, so the default screen size divides evenly by this cell
        // size.
        gridWidth = 16;
        gridHeight = 16;
        started = false;
        soundEnabled = true;
        byte[] levelSteps = {1, 4, 6, 8, 10};
        int[] damageTable = {10, 15, 15, 15, 20, 25, 30, 30, 30, 30, 35, 40, 40, 40, 45, 50};
        int[] bonusTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] costTable = {40, 50, 50, 50, 60, 70, 80, 80, 90, 100, 100, 110, 110, 120, 120, 300};
        (new String[1])[0] = "^";
        statusText = "";
        // The rows have different lengths: 8, 14, 5, 8, 4, 4 and 4. Code walking a row has to use
        // that row's own length and not a shared size.
        menuLayouts = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
                {3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
        int[] animationTable = {7, 7, 6, 11, 10, 2, 2, 7, 6, 11, 10, 2, 2, 7, 6, 11, 10, 2, 2, 7, 6, -1, -1, 3, 2, 7, 6, -1, -1, 2,
                2, 7, 6, -1, -1, 2, 2, 7, 6, -1, -1, 2, 2, 7, 6, -1, -1, 2, 2, 17, 15, -1, -1, 5};
        int[] mapWidths = {134, 543, 1034, 1288, 1106, 0, 400, 420, 520, 1811};
        isLoading = false;
        isPaused = false;
        stageCleared = false;
        int[] bossData = {2580, 1, 2150, 1, 0, 1, 0, 1, 0, 1};
        int[] skillFlags = {1, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0};
        // All five entries start at the same value, 3600.
        timerLimits = new int[]{3600, 3600, 3600, 3600, 3600};
        progressFlags = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[][] comboTable = {{0, 0, 0}, {0, 0, 0}, {0, 0}, {0}};
        maxItemCount = 10;
        // The array holds five ints. It is public and mutable, so other classes can change the
        // starting values below once the class is loaded.
        heroStats = new int[]{1, 500, 500, 100, 100};
        byte[] slotMarks = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        spriteCount = 27;
        isBossFight = false;
        // The table holds three 15-int records, starting at indexes 0, 15 and 30. They have the
        // same shape as the first three records of angelEventTable and fallenEventTable.
        eventTable = new int[]{0, 10, 10, 150, 0, 0, 0, 0, 0, 0, 70000, 0, 0, 0, 0, 2501, 11, 10, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 1902, 12, 10, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        allyStats = new int[]{1, 300, 300, 100, 100, 100, 100, 0, 40, 30, 20, 30, 40, 0};
        startPosition = new int[]{0, 400, 187};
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
        angelEventTable = new int[]{0, 10, 10, 150, 0, 0, 0, 0, 0, 0, 71001, 0, 0, 0, 0, 2901, 11, 10, 0, 8, 0, 0, 0, 0, 0, 2011, 0,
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
        // It uses the same record layout and length as angelEventTable. The only differences are
        // in the first three records, for example 180 in place of 150 at index 3.
        fallenEventTable = new int[]{0, 10, 10, 180, 0, 0, 0, 0, 0, 0, 71000, 0, 0, 0, 0, 2901, 11, 10, 0, 8, 0, 0, 0, 0, 0, 2000, 0,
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
        questTable = new int[]{0, 1, 1010, 2020, 1045, 0, 1, 11, 1011, 0, 0, 0, 2, 21, 1012, 0, 0, 0, 3, 31, 1013, 0, 0, 0, 4,
                41, 1014, 0, 0, 0, -1, 1, 1015, 0, 0, 0, -1, 1, 1016, 0, 0, 0, -1, 1, 1017, 0, 0, 0, -1, 1, 1018, 0, 0,
                0, -1, 1, 1019, 0, 0, 0, -1, 1, 1020, 0, 0, 0, -1, 1, 1021, 0, 0, 0, -1, 1, 1022, 0, 0, 0, -1, 1, 1023,
                0, 0, 0, -1, 1, 1024, 0, 0, 0, -1, 1, 1025, 0, 0, 0, -1, 1, 1026, 0, 0, 0, -1, 1, 1027, 0, 0, 0, -1, 1,
                1028, 0, 0, 0, -1, 1, 1029, 0, 0, 0};
        // This has the same contents as questTable but is a separate array object. Writing to one
        // never changes the other, and editing one literal without the other makes them differ
        // from the start.
        savedQuestTable = new int[]{0, 1, 1010, 2020, 1045, 0, 1, 11, 1011, 0, 0, 0, 2, 21, 1012, 0, 0, 0, 3, 31, 1013, 0, 0, 0, 4,
                41, 1014, 0, 0, 0, -1, 1, 1015, 0, 0, 0, -1, 1, 1016, 0, 0, 0, -1, 1, 1017, 0, 0, 0, -1, 1, 1018, 0, 0,
                0, -1, 1, 1019, 0, 0, 0, -1, 1, 1020, 0, 0, 0, -1, 1, 1021, 0, 0, 0, -1, 1, 1022, 0, 0, 0, -1, 1, 1023,
                0, 0, 0, -1, 1, 1024, 0, 0, 0, -1, 1, 1025, 0, 0, 0, -1, 1, 1026, 0, 0, 0, -1, 1, 1027, 0, 0, 0, -1, 1,
                1028, 0, 0, 0, -1, 1, 1029, 0, 0, 0};
        skillOrder = new int[]{1, 2, 3, 4};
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
        scrollX = 0;
        scrollY = 0;
        isScrolling = false;
        // Java bytes are signed, so entries above 127 have to be written as negatives. For
        // example, -116 holds the bit pattern of 140, -60 of 196, -88 of 168 and -106 of 150. A
        // reader wanting 0..255 must mask with 0xFF. The data is laid out as 12 records of 19
        // bytes each.
        mapObjectData = new byte[]{0, 0, 12, 0, 0, 99, 0, 0, 8, 1, 100, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11, 12, 0, 0, 0, 0, 0, 8, 0,
                100, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10, 12, 0, 0, 0, 0, 0, 8, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 99, 0, 13, 0,
                0, 99, 0, 1, -116, 1, 111, 0, 0, 0, 0, 0, 0, 0, 0, 99, 0, 12, 0, 0, 99, 0, 1, -60, 1, 111, 0, 0, 0, 0,
                0, 0, 0, 0, 10, 0, 13, 0, 0, 0, 0, 1, -88, 1, 111, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1,
                -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 11, 0, 4, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12,
                0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0,
                0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0, 99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 12, 0, 0,
                99, 0, 1, -106, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0};
        isDialogOpen = false;
        menuOrder = new int[]{0, 1, 2, 3, 4};
        // The field starts at 1, not 0. It is public, so other classes may read or set it
        // directly.
        stageIndex = 1;
        menuImages = new Image[5];
        menuState = 0;
        menuCursor = 0;
        menuOffsets = new int[]{0, 0, 0, 0, 0};
        cursorX = 0;
        cursorY = 0;
        // This starts at 60 and is not final, so it can be changed after initialization.
        tickInterval = 60;
        pauseMenuItems = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3",
                "\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
        musicEnabled = true;
        effectsEnabled = true;
        // The array holds eleven entries, all starting with the same text.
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
        levelIndex = 0;
        // The array holds eight ints, public and mutable, with the same starting value 100 at
        // indexes 3 to 6.
        heroAttributes = new int[]{1, 20, 0, 100, 100, 100, 100, 0};
        // The array holds six ints, and the last two start at 0 while the others start at 1.
        attributeLevels = new int[]{1, 1, 1, 1, 0, 0};
        String[] attributeLabels = {"\u653b\u51fb\u529b\u3000\u7b49\u7ea7 ", "\u9632\u5fa1\u529b\u3000\u7b49\u7ea7 ",
                "HP\u4e0a\u9650\u3000\u7b49\u7ea7 ", "MP\u4e0a\u9650\u3000\u7b49\u7ea7 ", "", ""};
        skillNames = new String[]{"\u592a\u6781\u6c14\u529f\u6ce2", "\u592a\u6781\u53cc\u63a8\u638c",
                "\u592a\u6781\u4e03\u661f\u5251"};
        String[] increaseLabels = {"\u589e\u52a0", "\u589e\u52a0", "\u589e\u52a0", "\u589e\u52a0", "", ""};
        String[] attributeNames = {"\u653b\u51fb\u529b", "\u9632\u5fa1\u529b", "HP\u4e0a\u9650", "MP\u4e0a\u9650", "", ""};
        String[] attributeSuffixes = {"\u7684\u653b\u51fb\u529b", "\u7684\u9632\u5fa1\u529b", "\u7684HP\u4e0a\u9650",
                "\u7684MP\u4e0a\u9650", "", ""};
        // The array has 100 entries, and every value lies in 0 to 6. It is public and mutable, so
        // code outside this class can change entries at run time.
        itemCategories = new int[]{3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3,
                3, 3, 3, 1, 1, 1, 1, 1, 6, 1, 1, 1, 0, 0, 0, 1, 1, 1, 1, 0, 0, 6, 6, 2, 0, 0, 0, 0, 0, 2, 2, 1, 2};
        // This is an index into audioContentTypes, so 2 selects "audio/x-wav".
        defaultAudioType = 2;
        int[] toggleValues = {0, 1};
        int[] angelSkillIds = {5, 6, 11, 12, 17};
        int[] demonSkillIds = {8, 13, 14, 15, 16};
        int[] mixedSkillIds = {7, 8, 14, 15, 16};
        int[] flashColors = {16711680, 14811136, 12517376, 10485760, 0, 0, 0, 0};
        // These are the standard MIME strings accepted by the Mobile Media API when creating a
        // player. Their order matters, because defaultAudioType is an index into this array.
        audioContentTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
        musicFile = "";
        screenWidth = 240;
        screenHeight = 320;
        // This depends on textual order. Static initializers run top to bottom, so screenWidth
        // must be assigned first: 240 >> 1 = 120. If this line moved above the screenWidth
        // assignment, it would read the default 0. It is also computed only once, so a later
        // change to screenWidth leaves this value stale unless it is recomputed.
        halfScreenWidth = screenWidth >> 1;
        keyStates = new int[]{0, 0, 0, 0, 0};
        hudImages = new Image[3];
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
        // The six npc arrays share one length, 30, so a single index reaches the same slot in each
        // of them. Resizing one without the others throws ArrayIndexOutOfBoundsException at the
        // shorter array.
        npcX = new int[30];
        npcY = new int[30];
        npcType = new int[30];
        npcState = new int[30];
        npcFrame = new int[30];
        npcDirection = new int[30];
        // The array has 90 entries, which is three times the 30 slots of the other npc arrays.
        npcData = new int[90];
        shopStock = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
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
        // The table has five 6-int records. The first four follow the pattern of questTable's
        // opening records, while the fifth is 4, 41, 1010, 2010, 3005, 4010.
        starSlotTable = new int[]{0, 1, 1010, 0, 0, 0, 1, 11, 2010, 0, 0, 0, 2, 21, 3003, 0, 0, 0, 3, 31, 4005, 0, 0, 0, 4, 41,
                1010, 2010, 3005, 4010};
        // The table holds twelve 5-int rows. The last field of each row runs 0, 100, 200, … 1100.
        priceTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 200, 0, 0, 200, 0, 300, 0, 0, 1000, 0, 400, 0, 200,
                0, 0, 500, 0, 1000, 0, 0, 600, 0, 500, 500, 100, 700, 0, 0, 0, 50, 800, 0, 0, 0, 0, 900, 0, 0, 0, 0,
                1000, 0, 0, 0, 0, 1100};
        tutorialLines = new String[]{"\u5f53\u5f53\u5f53\uff01", "\u63094\u30016\u952e\u5de6\u53f3\u79fb\u52a8\u3002",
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
        tutorialLinesCont = new String[]{"(\u4e00\u9547\u7d27\u6025\u7684\u949f\u54cd\u58f0)", "",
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
        tutorialIndex = 0;
        flagTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        tutorialStep = 0;
        storyCaptions = new String[]{"", "",
                "\u7c73\u51ef\u5c14\u5f97\u5230\u795e\u5723\u7684\u529b\u91cf\uff0c\u4f7f\u5c3d\u5168\u529b\u6323\u8131\u67b7\u9501\u3002",
                "\u7c73\u51ef\u5c14\u5f97\u5230\u4e86\u6076\u9b54\u7684\u529b\u91cf\u5e76\u6323\u8131\u67b7\u9501\u3002",
                "\u6d77\u4f26\u8f7b\u8f7b\u62b1\u4f4f\u7c73\u51ef\u5c14\uff0c\u7f13\u7f13\u7684\u5438\u53d6\u7c73\u51ef\u5c14\u8116\u9888\u4e0a\u7684\u6bd2\u6db2\u2026\u2026",
                "\u7c73\u51ef\u5c14\u54ac\u4f4f\u4e86\u66fc\u8499\u7684\u8116\u5b50\uff0c\u5438\u53d6\u4e86\u6076\u9b54\u7684\u8840\u6db2"};
        storyCount = 17;
        // Both arrays have eight entries, so the same index pairs an entry in firstChoices with
        // the entry at that index in secondChoices. secondChoices has empty strings at indexes 2
        // and 5.
        firstChoices = new String[]{"1.\u4e0d\u5438\u53d6\u6076\u9b54\u8840\u6db2", "1.\u50a8\u5b58\u8bb0\u5f55",
                "\u50a8\u5b58\u8bb0\u5f55\u6210\u529f", "1.\u5141\u8bb8\u6d77\u4f26\u52a0\u5165\u961f\u4f0d",
                "1.\u8fdb\u5165\u4e0b\u4e00\u5173\u5361", "\u65b0\u7684\u5730\u56fe\u5df2\u5f00\u542f",
                "1.\u52a0\u767e\u5217\uff1a\u7c73\u51ef\u5c14\uff01",
                "1.\u6d77\u4f26\u8c22\u8c22\u4f60\u7684\u7167\u987e\u3002"};
        secondChoices = new String[]{"2.\u5438\u53d6\u6076\u9b54\u8840\u6db2", "2.\u4e0d\u50a8\u5b58\u8bb0\u5f55", "",
                "2.\u62d2\u7edd\u6d77\u4f26\u52a0\u5165\u961f\u4f0d", "2.\u9009\u62e9\u5176\u4ed6\u5173\u5361", "",
                "2.\u6d77\u4f26\uff1a\u554a\uff01\u4f60\u600e\u4e48\u6837\uff1f",
                "2.\u52a0\u767e\u5217\u591a\u4e8f\u4e86\u4f60\u554a\uff01"};
        choiceResults = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        money = 10000;
        // This starts equal to money (10000) but is a separate field. Resetting money does not
        // touch it.
        displayedMoney = 10000;
        // The table holds six groups of three ints, and the third int of each group is 0 or 1.
        portalPositions = new int[]{139, 162, 1, 38, 150, 0, 92, 101, 0, 151, 85, 0, 96, 31, 0, 22, 25, 0};
        barSize = new int[]{50, 50};
        barLengths = new int[]{80, 80, 80};
        panelX = 72;
        panelY = 40;
        panelOffset = 0;
        titleImage = null;
        logoImage = null;
        firstRun = true;
        loadingImage = null;
        effectImages = new Image[6];
    }
}
