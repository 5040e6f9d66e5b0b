/*
 * Runs the game's whole screen flow on one full-screen Canvas. The constructor starts a thread
 * that calls repaint and serviceRepaints every 40 ms, or 80 ms on the logo screens. Each paint
 * then branches on screenState to draw and handle input for the logo, loading, menus, chapter
 * select, stage loading, play, dialogs, scrolling texts and game over. Key and pointer events
 * become bit masks in keysDown, and paint turns these into keysPressed, the keys newly down this
 * frame. A stage load steps loadPhase through reading the script, the tile map and the tilesets,
 * with drawTransition covering and uncovering the screen around it. The map is drawn into a
 * wrapping offscreen buffer that only redraws newly exposed tiles. Most state is static and public
 * so that SceneManager and the dialog code can read and change it. saveGame and loadGame store
 * progress in a record store.
 */
package soldaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements Runnable {
	public static boolean mapReady;
	public static int stageValue;
	public static int targetIndex;
	/**
	 * Picks the fill colour for state 1: 2 gives white and any other value black.
	 * loadScreenImages(2) leaves it at 2.
	 */
	private static int drawMode;
	/**
	 * Used as a flag rather than a clock. loadStage requests a full map redraw only when it finds
	 * 0 and then sets 1. State changes reset it to 0 or 1, and requestGameOver sets -1.
	 */
	private static int timer;
	public static Random random = new Random();
	private static SceneManager sceneManager;
	private static Font font;
	private static short lineHeight;
	public static Graphics screenGraphics;
	private static Graphics offscreenGraphics;
	/**
	 * Masks from keyCodeToMask. keyPressed and keyRepeated replace the whole value with one mask,
	 * so it holds the latest key rather than every key held.
	 */
	private static int keysDown;
	/**
	 * Rebuilt at the start of each paint from keysDown and keysPrevious. keysPrevious is keysDown
	 * as the previous paint saw it.
	 */
	public static int keysPressed;
	public static int keysPrevious;
	/**
	 * Masks of keys released before any paint saw them pressed. paint resets it after a frame in
	 * which keysDown is exactly one soft key.
	 */
	private static int keysReleased;
	/**
	 * mapData[0] holds both tile layers of the loaded map, two bytes per cell in each layer.
	 * loadTileMap replaces it for each stage.
	 */
	private static byte[][] mapData = new byte[1][];
	public static int[] mapWidth;
	public static int[] mapHeight;
	/**
	 * layerOffsets[0] is the byte offset where the second layer starts, which equals the size of
	 * one layer.
	 */
	private static int[] layerOffsets;
	/**
	 * tilesPerRow[i] is the number of tile columns in tileImages[i]. It turns a tile id into a
	 * source row and column.
	 */
	private static int[] tilesPerRow = new int[2];
	private static Image[] tileImages = new Image[3];
	private static Image mapImage;
	/**
	 * Pixel size of mapImage. Buffer coordinates are world coordinates modulo these sizes.
	 */
	private static int bufferWidth;
	private static int bufferHeight;
	/**
	 * Pixel size of one tile. loadTileMap overwrites both values from the map header.
	 */
	public static int tileWidth = 16;
	public static int tileHeight = 16;
	/**
	 * Tile column and row range that mapImage holds. drawMap compares it with the camera's range
	 * so that only newly exposed tiles are drawn.
	 */
	private int visibleStartX;
	private int visibleEndX;
	private int visibleStartY;
	private int visibleEndY;
	public static int stageCounter = 0;
	/**
	 * When set, the next drawMap redraws every visible tile into the buffer instead of only the
	 * new edges.
	 */
	public static boolean redrawRequired = true;
	/**
	 * Page request for drawScrollLine: -1 means none, 1 the next page, and 2 the previous page
	 * once the text has ended. drawScrollLine consumes it and sets it back to -1.
	 */
	private static byte menuMove;
	public static Image hpSmallIcon;
	public static Image npc1Image;
	public static Image npc2Image;
	public static Image npc3Image;
	public static Image npcBossImage;
	public static Image npcExtraImage;
	public static Image ceoIcon;
	public static Image peopleIcon;
	public static Image extraIcon;
	public static Image drugIcon;
	/**
	 * The class reads these entries: [0] is the level, [1]/[2] are the yellow HUD bar's current
	 * and maximum, and [3]/[4] are a second pair refilled the same way. [5] and [6] are recomputed
	 * on level up, and [7]/[8] are experience and the amount needed for the next level. All 27
	 * entries go into the save record.
	 */
	public static int[] playerStats;
	/**
	 * initStage copies this into playerStats. It differs from the static start values of
	 * playerStats only at [1].
	 */
	private static int[] defaultStats;
	public static int heroCount;
	/**
	 * [1] and [2] hold the start values for the next stage load. applyChapterStart, initStage, the
	 * continue path and the ending sequence set them.
	 */
	public static int[] playerStart;
	/**
	 * Where the player last stood on ground, 8.8 fixed point; a fall below the map puts the player
	 * back there.
	 */
	public static int checkpointX;
	public static int checkpointY;
	private static boolean initialized;
	/**
	 * Selects the paint branch. The values include 200/201 (logo), 3 (loading), 5 (main menu), 75
	 * (chapter select), 2 (stage load), 7 (play), 9 (game over) and 14 (pause or status page).
	 * They also include 11 (paged texts), 12/13 (scrolling texts), 500 and 104 (confirmations) and
	 * -5 to -7 (image screens).
	 */
	public static int screenState;
	private Image logoImage = null;
	private Image soundAskImage = null;
	private byte stateTimer = 0;
	private static String soundLabel;
	/**
	 * Counts paints in state 3. Each value runs one loading step.
	 */
	private static int loadStep;
	public static int stage;
	/**
	 * Index of the first text line on the current page in drawScrollLine. It moves 8 lines per
	 * page.
	 */
	private static byte scrollOffset;
	/**
	 * drawScrollLine sets this when the text ends before the page is full, that is, on the last
	 * page.
	 */
	private static boolean scrollAtEnd;
	private static boolean soundOn;
	/**
	 * Selects what state 11 shows: 2 is the sound toggle, and 3 and 4 are multi-page texts.
	 * setNextScreen sets it to its argument minus one.
	 */
	private static byte scrollerType;
	public static boolean encounterActive;
	private static boolean rolling;
	private Thread thread;
	private final int initialState;
	/**
	 * Step of loadStage: 0 reads the script and covers the screen, 1 loads images and map, 2 loads
	 * tilesets and places sprites, 7 draws and uncovers, and 8 enters play. drawTransition moves
	 * it from 0 to 1 and from 7 to 8.
	 */
	private int loadPhase;
	/**
	 * Side of the black square that drawTransition draws centred in every 16x16 screen cell. At 16
	 * the squares cover the screen, and at 0 nothing shows.
	 */
	private int fadeSize;
	public static boolean stageCleared;
	public static boolean cutsceneRequested;
	/**
	 * One flag per chapter, saved with the game. drawTransition reads them to choose the next
	 * stage, and applyChapterStart sets the flags of all earlier chapters.
	 */
	private boolean[] storyFlags;
	private static int encounterIndex;
	/**
	 * Indexed by encounter. A value of 1 raises that encounter's dialog text by 95 pixels.
	 */
	private int[] eventFlags;
	/**
	 * Key codes that the touch zones in pointerPressed and pointerReleased act as.
	 */
	private int leftKeyCode;
	private int rightKeyCode;
	/**
	 * hideNotify sets this. While it is set, paint draws only a resume prompt and ignores
	 * screenState.
	 */
	private boolean hidden;
	private boolean exited;
	/**
	 * Contents of the current stage's script file, handed to SceneManager.loadMap with its length.
	 */
	private static byte[] scriptBytes;
	/**
	 * Highest chapter, 0 to 2, that chapter select lets the player start. A cleared stage raises
	 * it, and it is saved with the game.
	 */
	private static int maxChapter;
	private static int[] statFlags;
	private static boolean gameOver;
	public static boolean fightFlag;
	public static boolean bossFight;
	private static int tileOffsetX;
	private static int tileOffsetY;
	/**
	 * Chapter of each of the 21 stages. loadStage uses it to pick the tileset files.
	 */
	private static int[] stageChapters;
	private Image splashImage;
	private int splashOffset;
	/**
	 * Start values indexed by stage (0-20), copied into playerStart[1] and [2] when continuing.
	 */
	private int[] stageStartX;
	private int[] stageStartY;
	private String[] mainMenuItems;
	private String[] pauseMenuItems;
	private int mainMenuIndex;
	/**
	 * State to return to from the paged texts (11) or the leave confirmation (500). 0 means the
	 * main menu.
	 */
	private static int returnScreen;
	/**
	 * Current page, 0-based, and the number of pages of the text in state 11.
	 */
	private static int pageIndex;
	private static int pageCount;
	private String saveName;
	private static Image lastImage;
	private static Image moreImage;
	private static int screenWidth;
	private static int screenHeight;
	private String[] introLines;
	private String[] storyLines;
	private String[] gameOverTextLines;
	private int textIndex;
	private int scrollY;
	private int scrollDone;
	private int scrollSpeed;
	private int pauseMenuIndex;
	public static int extraCounter;
	/**
	 * Added to the stats recomputed on level up: [0] to [2], [1] to [4], [2] to [5] and [3] to
	 * [6]. [4] grows by one at every third level.
	 */
	private static int[] bonusStats;
	/**
	 * When false, play fills the screen with fillColor between drawing the map and drawing the
	 * sprites.
	 */
	private static boolean statsReady;
	private static int fillColor;
	/**
	 * Five slots of four ints: the experience shown (0 marks a free slot), world x, world y, and
	 * how far the text has risen.
	 */
	private static int[] expPopups;
	private static int popupTick;
	private static boolean hasExpPopups;
	private static int stepCounter;
	/**
	 * At level up from level L, [8] becomes expTable[L]. A player at level N of 2 or more
	 * therefore needs expTable[N - 1] experience.
	 */
	private static int[] expTable;
	public static int itemCount;
	public static int itemType;
	public static boolean encounterReady;
	public static int selectedStage;
	/**
	 * The one player in use. stopMusic closes it and sets it to null.
	 */
	private static Player musicPlayer;
	private static String[] mediaTypes;
	/**
	 * Name passed to the last successful playSound, or empty after stopMusic.
	 */
	private static String currentMusic;
	private int textPage;
	private int textScroll;
	private String[] endingLines;
	private static int soundEvent;
	/**
	 * 0 shows the pause menu and 1 the status page; paint passes it to drawStatusMenu.
	 */
	private int statusMode;
	static boolean newGameStarted;
	public static int mainTimer;
	/**
	 * From 30 to 60 while the save message covers the pause menu, and 0 otherwise.
	 */
	public static int saveTimer;
	/**
	 * Chapter chosen at chapter select, 0 to 2. It is also written to the save record.
	 */
	private static int chapterIndex;
	private Image[] chapterImages;
	private Image[] lockImages;
	private int introFrame;
	/**
	 * Images that slide in from the right in state 107. scrollPos[i] is how far image i has moved,
	 * and the next image starts once it reaches scrollBase[i].
	 */
	private Image[] scrollImages;
	private int scrollStep;
	private int[] scrollBase;
	private int[] scrollPos;
	/**
	 * Logo column centres and base y. initLogoScreen sets them from the screen size.
	 */
	private static int[] centerX;
	/**
	 * Values placed in aniInfos rows. drawLogoAnim compares a code-5 entry's offset against
	 * animTypes[0] to [2] to pick an image.
	 */
	private int[] riseOffsets;
	private int[] animTypes;
	private static int centerY;
	private static int frameDelay;
	/**
	 * One row per logo frame. Values 0 to 5 are (image code, y offset) pairs for three columns: -1
	 * hides the column, 3 and 4 draw at the x of column 0 or 2, 5 picks a special image from the
	 * offset, and other codes index logoImages.
	 */
	private int[][] aniInfos;
	private static int logoFrame;
	private static Image logoLeft;
	private static Image logoRight;
	/**
	 * True while logo frames advance, and false while the last frame is held before loading.
	 */
	private static boolean logoAniRunning;
	private int logoAniPause;
	private static Image logoBackground;
	private static Image[] logoImages;

	static {
		byte[] levelSteps = {1, 4, 6, 8, 10};
		// The player starts at level 1, with 0 of the 60 experience needed for level 2.
		playerStats = new int[]{1, 100, 100, 100, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60,
				30, 8, 0, 60};
		defaultStats = new int[]{1, 50, 100, 80, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60, 30,
				8, 0, 60};
		heroCount = 3;
		playerStart = new int[]{0, 0, 0};
		initialized = true;
		screenState = -1;
		(new String[1])[0] = "\u660e\u7199\uff1a\u86ee\u2026\u725b\u2026\u4f60\u7adf\u7136\u6562^\u2026\u7adf\u6562\u4e0d\u6765\uff01\uff01\u770b\u6211\u4e0d^\u62bd\u6b7b\u4f60\uff01^";
		soundLabel = "";
		int[][] scenePlots = {{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
				{3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
		stage = 0;
		soundOn = false;
		encounterActive = false;
		byte[][] sceneKeys = {{15, 16}, {6, 7, 9, 11, 12}};
		// Starts empty so that loadStage gets a zero-length script if the first script file cannot
		// be read.
		scriptBytes = new byte[0];
		maxChapter = 0;
		statFlags = new int[]{0, 0, 0, 0, 1};
		int[] stageOrder = {1, 2, 3, 4, 5};
		int[] levelBonus = {1, 10, 15, 20, 25, 30, 35, 40, 50, 50};
		String[] pauseMenuLabels = {"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3",
				"\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
		// 21 stages, seven per chapter. For example, stage 9 belongs to chapter 1.
		stageChapters = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};
		pageCount = 2;
		// Used by the image screens and the logo, matching the fixed 320x240 sizes used elsewhere.
		screenWidth = 320;
		screenHeight = 240;
		extraCounter = 0;
		int[][] mapTemplates = {{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2, 83, 63, 2, 2, 2, 43, 3, 2, 13, 83, 2, 2, 2, 3, 43, 0, 83,
				13, 2, 2, 2, 2, 70, 91, 10, 2, 2, 2, 2, 73, 33, 20, 53, 23, 2, 2, 2, 33, 73, 2, 23, 53, 2, 2, 2, 33, 2,
				2, 2, 53, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
				{2, 2, 2, 2, 2, 2, 2, 2, 2, 40, 2, 2, 80, 60, 2, 2, 2, 40, 0, 2, 10, 80, 2, 2, 2, 2, 40, 0, 80, 10, 2,
				2, 2, 2, 30, 90, 10, 2, 2, 2, 2, 70, 30, 20, 50, 20, 2, 2, 2, 30, 70, 2, 20, 50, 2, 2, 2, 30, 2, 2, 2,
				50, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
				{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2, 73, 63, 2, 2, 2, 43, 3, 2, 13, 63, 2, 2, 2, 3, 43, 0, 63, 13, 2,
				2, 2, 2, 80, 91, 10, 2, 2, 2, 2, 83, 53, 20, 33, 23, 2, 2, 2, 53, 83, 2, 23, 33, 2, 2, 2, 53, 2, 2, 2,
				30, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
		bonusStats = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		statsReady = true;
		// 20 ints, giving five popup slots of four values each.
		expPopups = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// The first level up happens at 60 experience, the start value of [8]. [8] then becomes
		// expTable[1] = 132 for going from level 2 to 3.
		expTable = new int[]{0, 132, 440, 830, 1530, 2450, 3570, 5680, 7350, 9250, 11900, 14900, 17500, 20400, 23450, 26750,
				33700, 38600, 43780, 50300, 58350, 64640, 72500, 80750, 89430, 101300, 112350, 122500, 133070, 144100,
				162000, 174100, 186650, 204900, 220320, 236250, 256600, 275730, 295500, 315900, 339120, 365310, 392370,
				418000, 446700, 483570, 534060, 581202, 648000, 714450, 810000};
		// createPlayer indexes this with its refresh argument. Every call in this class passes 1.
		mediaTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
		currentMusic = "";
		soundEvent = 0;
		newGameStarted = false;
		mainTimer = 0;
		saveTimer = 0;
		chapterIndex = 0;
		// initLogoScreen overwrites these from screenWidth and screenHeight.
		centerX = new int[]{80, 80, 80};
		centerY = 72;
		frameDelay = 40;
		logoFrame = 0;
		logoLeft = null;
		logoRight = null;
		logoAniRunning = true;
		logoBackground = null;
		logoImages = new Image[6];
	}

	/**
	 * Must run after cMIDlet.instance is set, because it makes this canvas the current display. It
	 * builds the instance tables, enters state 200 with the logo images and first music prepared,
	 * and starts the frame thread last, so that everything paint reads already exists.
	 */
	public GameCanvas() {
		String[] emptyLabels = {"", "", "", ""};
		storyFlags = new boolean[]{false, false, false};
		eventFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0};
		// keyCodeToMask turns -6 into 32768 and -7 into 65536, the masks the states test for the
		// two soft keys.
		leftKeyCode = -6;
		rightKeyCode = -7;
		hidden = false;
		exited = false;
		String[] stageIntros = {"\u8fd9\u662f\u738b\u56fd\u8fb9\u754c\u65b9\u7247\u5c06\u519b\u7684\u9886\u5730\uff0c\u6ca1\u6709\u4eba\u53ef\u4ee5\u8f7b\u6613\u8d8a\u8fc7\u738b\u56fd\u8fb9\u5883\u2026\u2026\u2026",
				"\u738b\u5bab\u82b1\u56ed\u5df2\u88ab\u91cd\u5175\u628a\u5b88\uff0c\u505a\u4e3a\u6700\u540e\u4e00\u4e2a\u8fdb\u5165\u53e4\u5821\u7684\u5c4f\u969c\u3002\u6885\u82b1\u5c06\u519b\u8d1f\u8d23\u7ec8\u65e5\u5b88\u536b\u5728\u738b\u5bab\u82b1\u56ed\u3002",
				"\u738b\u5bab\u5185\u5df2\u5371\u673a\u91cd\u91cd\uff0c\u8fd9\u91cc\u4e0d\u518d\u662f\u738b\u5b50\u719f\u6089\u7684\u5bb6\uff0c\u800c\u53d8\u6210\u4e86\u5371\u673a\u56db\u4f0f\u7684\u9677\u9631\u2026\u2026",
				"\u56fd\u738b\u548c\u5927\u81e3\u4eec\u5546\u8bae\u91cd\u8981\u4e8b\u60c5\u7684\u5730\u65b9\u3002\u4e5f\u662f\u73b0\u5728\u6700\u5371\u9669\u7684\u5730\u65b9\uff0c\u56e0\u4e3a\u5927\u9b54\u6cd5\u5e08\u77e5\u9053\u901a\u8fc7\u4e86\u8fd9\u91cc\u5c31\u80fd\u627e\u5230\u4ed6\u3002",
				"\u8fd9\u672c\u662f\u56fd\u738b\u52a0\u5195\u7ee7\u627f\u738b\u4f4d\u7684\u5723\u5730\uff0c\u73b0\u5374\u6210\u4e86\u5927\u6cd5\u5e08\u7684\u5de2\u7a74\u3002\u8d76\u7d27\u5e72\u6b7bBOSS\u3002"};
		String[] heroIntros = {"\u7537\u4e3b\u89d2\u4e54\u4f0a\u738b\u5b50\uff0c\u52c7\u6562\u7684\u738b\u5b50\u64c5\u957f\u5251\u672f\u3002\u5929\u6027\u5584\u826f\u7684\u4ed6\u9762\u5bf9\u90aa\u6076\u6beb\u4e0d\u754f\u60e7\u3002\u4e5f\u662f\u738b\u56fd\u7684\u552f\u4e00\u7ee7\u627f\u4eba\u3002",
				"\u5973\u4e3b\u89d2\u4e3d\u8428\u516c\u4e3b\uff0c\u738b\u5b50\u7684\u5c0f\u59b9\u3002\u4ece\u5c0f\u559c\u7231\u7bad\u672f\uff0c\u7406\u60f3\u6210\u4e3a\u4e16\u754c\u95fb\u540d\u7684\u795e\u5c04\u624b\u3002",
				"\u5973\u4e3b\u89d2\u827e\u8fbe\u516c\u4e3b\uff0c\u738b\u5b50\u7684\u5927\u59b9\u3002\u4e0d\u5c45\u4f4f\u5728\u738b\u5bab\u4e2d\uff0c\u559c\u7231\u6cd5\u672f\uff0c\u5e38\u5e74\u7814\u7a76\u9b54\u6cd5\u3002"};
		byte[] growthTable = {4, 6, 8, 10, 12, 14, 16, 18, 20, 24, 24, 29, 4, 3, 8, 5, 12, 6, 18, 7, 24, 8, 30, 9, 2, 6, 4, 10,
				6, 14, 8, 18, 10, 24, 12, 29};
		int[] heroOrder = {0, 1, 2};
		splashImage = null;
		splashOffset = 0;
		stageStartX = new int[]{50, 50, 60, 60, 40, 40, 70, 60, 60, 60, 60, 60, 60, 60, 60, 60, 3790, 60, 60, 60, 60};
		stageStartY = new int[]{367, 367, 143, 367, 367, 111, 447, 367, 191, 367, 191, 367, 367, 143, 367, 175, 335, 287, 607,
				367, 367};
		mainMenuItems = new String[]{"<\u65b0\u7684\u6e38\u620f>", "<\u7ee7\u7eed\u6e38\u620f>", "<\u66f4\u591a\u6e38\u620f>",
				"<\u6e38\u620f\u5e2e\u52a9>", "<\u6e38\u620f\u5173\u4e8e>", "<\u9000\u51fa\u6e38\u620f>"};
		pauseMenuItems = new String[]{"<\u8fd4\u56de\u6e38\u620f>", "<\u4fdd\u5b58\u6e38\u620f>", "<\u6e38\u620f\u5e2e\u52a9>",
				"<\u8fd4\u56de\u4e3b\u83dc\u5355>"};
		int[] mainMenuOrder = {1, 2, 3, 4, 5, 6};
		int[] mainMenuOrderWithMore = {1, 2, 7, 3, 4, 5, 6};
		saveName = "near_HZYZM";
		introLines = null;
		storyLines = null;
		gameOverTextLines = null;
		textIndex = 0;
		scrollY = 0;
		scrollDone = 0;
		scrollSpeed = 1;
		String[] pauseLabels = {"\u7ee7\u7eed\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u8bbe\u7f6e", "\u5e2e\u52a9",
				"\u9000\u51fa\u6e38\u620f"};
		String[] pauseLabelsShort = {"\u7ee7\u7eed\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u5e2e\u52a9",
				"\u9000\u51fa\u6e38\u620f"};
		String[] pauseLabelsSound = {"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u97f3\u4e50\u8bbe\u7f6e",
				"\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
		int[] pauseOrder = {0, 1, 2, 3, 4};
		int[] pauseOrderShort = {0, 1, 3, 4};
		int[] mapTemplate = {2, 2, 2, 2, 2, 2, 2, 2, 2, 41, 2, 2, 81, 61, 2, 2, 2, 41, 1, 2, 11, 81, 2, 2, 2, 1, 41, 1, 81, 11,
				2, 2, 2, 2, 71, 91, 11, 2, 2, 2, 2, 71, 31, 21, 51, 21, 2, 2, 2, 31, 71, 2, 21, 51, 2, 2, 2, 31, 2, 2,
				2, 51, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
		int[][] heroMapTemplates = {{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2, 83, 63, 2, 2, 2, 43, 3, 2, 13, 83, 2, 2, 2, 3, 43, 0, 83,
				13, 2, 2, 2, 2, 70, 91, 10, 2, 2, 2, 2, 73, 33, 20, 53, 23, 2, 2, 2, 33, 73, 2, 23, 53, 2, 2, 2, 33, 2,
				2, 2, 53, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
				{2, 2, 2, 2, 2, 2, 2, 2, 2, 40, 2, 2, 80, 60, 2, 2, 2, 40, 0, 2, 10, 80, 2, 2, 2, 2, 40, 0, 80, 10, 2,
				2, 2, 2, 30, 90, 10, 2, 2, 2, 2, 70, 30, 20, 50, 20, 2, 2, 2, 30, 70, 2, 20, 50, 2, 2, 2, 30, 2, 2, 2,
				50, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
				{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2, 73, 63, 2, 2, 2, 43, 3, 2, 13, 63, 2, 2, 2, 3, 43, 0, 63, 13, 2,
				2, 2, 2, 80, 91, 10, 2, 2, 2, 2, 83, 53, 20, 33, 23, 2, 2, 2, 53, 83, 2, 23, 33, 2, 2, 2, 53, 2, 2, 2,
				30, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
		String[][] skillDescriptions = {{"\u751f\u547d\u624b\u518c\uff08\u53ef\u589e\u52a0\u8840\u69fd\uff09",
				"\u9b54\u6cd5\u624b\u518c\uff08\u53ef\u589e\u52a0\u9b54\u6cd5\u69fd\uff09",
				"\u653b\u5f3a\uff08\u53ef\u63d0\u9ad8\u4e00\u5b9a\u7684\u653b\u51fb\u529b\uff09",
				"\u6295\u63b7\u56de\u529b\u6807\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u6295\u63b7\u8ddd\u79bb\u8d8a\u8fdc\uff09",
				"\u5f13\u7bad\u672f\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u5f13\u7bad\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u9ed1\u6843\u70b8\u5f39\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u70b8\u5f39\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u5723\u7075\u76fe\uff08\u53ef\u62b5\u6d88\u654c\u4eba\u4e00\u6b21\u653b\u51fb\u4f24\u5bb3\uff09",
				"\u62a4\u7532\u9632\u62a4\uff08\u589e\u52a0\u9632\u5fa1\u7387\uff09",
				"\u683c\u6321\u8eb2\u95ea\uff08\u6709\u4e00\u5b9aMISS\u51e0\u7387\uff09",
				"\u589e\u52a0\u57fa\u672c\u5c5e\u60275\u70b9\u3002"},
				{"\u751f\u547d\u624b\u518c\uff08\u53ef\u589e\u52a0\u8840\u69fd\uff09",
				"\u9b54\u6cd5\u624b\u518c\uff08\u53ef\u589e\u52a0\u9b54\u6cd5\u69fd\uff09",
				"\u653b\u5f3a\uff08\u53ef\u63d0\u9ad8\u4e00\u5b9a\u7684\u653b\u51fb\u529b\uff09",
				"\u6295\u63b7\u56de\u529b\u6807\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u6295\u63b7\u8ddd\u79bb\u8d8a\u8fdc\uff09",
				"\u5f13\u7bad\u96e8\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u5f13\u7bad\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u9ed1\u6843\u70b8\u5f39\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u70b8\u5f39\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u5723\u7075\u76fe\uff08\u53ef\u62b5\u6d88\u654c\u4eba\u4e00\u6b21\u653b\u51fb\u4f24\u5bb3\uff09",
				"\u62a4\u7532\u9632\u62a4\uff08\u589e\u52a0\u9632\u5fa1\u7387\uff09",
				"\u683c\u6321\u8eb2\u95ea\uff08\u6709\u4e00\u5b9aMISS\u51e0\u7387\uff09",
				"\u589e\u52a0\u57fa\u672c\u5c5e\u60275\u70b9\u3002"},
				{"\u751f\u547d\u624b\u518c\uff08\u53ef\u589e\u52a0\u8840\u69fd\uff09",
				"\u9b54\u6cd5\u624b\u518c\uff08\u53ef\u589e\u52a0\u9b54\u6cd5\u69fd\uff09",
				"\u9b54\u653b\u5f3a\u5316\uff08\u53ef\u63d0\u9ad8\u4e00\u5b9a\u7684\u653b\u51fb\u529b\uff09",
				"\u5f13\u7bad\u672f\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u5f13\u7bad\u6570\u91cf\u8d8a\u591a\uff09",
				"\u51b0\u523a\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u51b0\u523a\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u9ed1\u6843\u70b8\u5f39\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u70b8\u5f39\u7684\u6570\u91cf\u8d8a\u591a\uff09",
				"\u5723\u7075\u76fe\uff08\u53ef\u62b5\u6d88\u654c\u4eba\u4e00\u6b21\u653b\u51fb\u4f24\u5bb3\uff09",
				"\u590d\u6d3b\u672f\uff08\u514d\u8d39\u590d\u6d3b\u4e00\u6b21\uff09",
				"\u6cd5\u672f\u8eb2\u907f\uff08\u63d0\u9ad8MISS\u51e0\u7387\uff09",
				"\u589e\u52a0\u57fa\u672c\u5c5e\u60275\u70b9\u3002"}};
		endingLines = new String[]{"\u6251\u514b\u738b\u56fd\u7684\u5927\u9b54\u6cd5\u5e08\u5c0f\u4e11\u4e00\u76f4\u5bf9\u81ea\u5df1\u5730\u4f4d\u5341\u5206\u4e0d\u723d,\u81ea\u5df1\u62e5\u6709\u5f3a\u5927\u7684\u9b54\u6cd5,\u51ed\u4ec0\u4e48\u4e0d\u80fd\u505a\u56fd\u738b\uff1f\u96be\u9053\u53ea\u914d\u7ed9\u56fd\u738bK\u738b\u540eQ\u8868\u6f14\u8282\u76ee\u4e48\uff1f",
				"\u5728\u8fd9\u6837\u65e5\u6e10\u5f3a\u5927\u610f\u5ff5\u4e0b\u3002\u90aa\u6076\u7684\u9b54\u6cd5\u7b3c\u7f69\u4e86\u6251\u514b\u738b\u56fd\u7684\u5929\u7a7a...\u738b\u56fd\u541b\u4e3b\u548c\u81e3\u6c11\u7684\u5b89\u9038\u751f\u6d3b\u6d88\u5931\u4e86\u3002\u6251\u514b\u81e3\u6c11\u88ab\u9b54\u6cd5\u5e08\u7684\u9ed1\u6697\u9b54\u6cd5\u6240\u63a7\u5236\uff0c\u4e27\u5931\u4e86\u610f\u8bc6\u62e5\u62a4\u5c0f\u4e11\u505a\u4e86\u56fd\u738b.",
				"\u800c\u4ed6\u4eec\u66fe\u7ecf\u5584\u826f\u7684\u56fd\u738b\u548c\u738b\u540e\u88ab\u5927\u9b54\u6cd5\u5e08\u5c0f\u4e11\u5173\u5230\u4e86\u9634\u6697\u7684\u5730\u7262\u2026\u2026\u4e8e\u662f\u6211\u4eec\u7684J\u738b\u5b50\uff0c\u6211\u4eec\u53ef\u7231\u7684\u4e3b\u4eba\u516c\u5f00\u59cb\u4e86\u4ed6\u62ef\u6551\u7236\u6bcd\uff0c\u6062\u590d\u5730\u4f4d\u7684\u8363\u8a89\u4e4b\u6218\u3002\u76ee\u6807\uff1a\u89e3\u8131\u4e27\u5931\u610f\u8bc6\u7684\u6251\u514b\u81e3\u6c11\u4eec\uff0c\u6253\u8d25\u5185\u5fc3\u548c\u5916\u8868\u4e00\u6837\u4e11\u964b\u5374\u5b9e\u529b\u5f3a\u5927\u7684\u654c\u4eba\u5927\u9b54\u6cd5\u5e08\uff01"};
		chapterImages = new Image[3];
		lockImages = new Image[3];
		introFrame = 0;
		scrollImages = new Image[4];
		scrollStep = 4;
		scrollBase = new int[4];
		scrollPos = new int[4];
		riseOffsets = new int[]{16, 14, 5, 1, -3, -2, 2};
		int[] fallOffsets = {16, 12, 2, -8, -12};
		animTypes = new int[]{18, 15, -2, 0};
		// Row 0 is {2, 2, 0, 2, 1, 2, 500}. Column 0 shows logoImages[2], column 1 logoImages[0]
		// and column 2 logoImages[1], each 2 pixels below the base line.
		aniInfos = new int[][]{{2, riseOffsets[6], 0, riseOffsets[6], 1, riseOffsets[6], 500}, {2, riseOffsets[2], 0, riseOffsets[2], 1, riseOffsets[2], frameDelay},
				{2, riseOffsets[1], 0, riseOffsets[1], 1, riseOffsets[1], frameDelay}, {2, riseOffsets[0], 0, riseOffsets[0], 1, riseOffsets[0], frameDelay, 2},
				{-1, animTypes[0], -1, animTypes[0], -1, animTypes[0], frameDelay}, {-1, animTypes[0], 5, animTypes[0], -1, animTypes[0], frameDelay},
				{-1, animTypes[0], 5, animTypes[1], -1, animTypes[0], frameDelay}, {-1, animTypes[0], 5, animTypes[2], -1, animTypes[0], frameDelay},
				{-1, animTypes[0], 5, animTypes[3], -1, animTypes[0], frameDelay}, {-1, animTypes[0], 5, animTypes[0], -1, animTypes[0], frameDelay},
				{-1, animTypes[0], 5, animTypes[1], 5, animTypes[0], frameDelay, 1}, {-1, animTypes[0], 5, animTypes[2], 5, animTypes[1], frameDelay},
				{5, animTypes[0], 5, animTypes[3], 5, animTypes[2], frameDelay}, {5, animTypes[1], 5, animTypes[0], 5, animTypes[3], frameDelay},
				{5, animTypes[2], 5, animTypes[1], 5, animTypes[0], frameDelay}, {5, animTypes[3], 5, animTypes[2], 5, animTypes[1], frameDelay},
				{5, animTypes[0], 5, animTypes[3], 5, animTypes[2], frameDelay}, {5, animTypes[1], 5, animTypes[0], 5, animTypes[3], frameDelay},
				{5, animTypes[2], 2, riseOffsets[0], 5, animTypes[0], frameDelay}, {5, animTypes[3], 2, riseOffsets[1], 5, animTypes[1], frameDelay},
				{5, animTypes[0], 2, riseOffsets[2], 5, animTypes[2], frameDelay}, {5, animTypes[1], 2, riseOffsets[3], 5, animTypes[3], frameDelay},
				{5, animTypes[2], 2, riseOffsets[4], 5, animTypes[0], frameDelay}, {5, animTypes[3], 2, riseOffsets[5], 5, animTypes[1], frameDelay},
				{3, riseOffsets[0], 2, riseOffsets[6], 5, animTypes[2], frameDelay}, {3, riseOffsets[1], 2, riseOffsets[6], 5, animTypes[3], frameDelay},
				{3, riseOffsets[2], 2, riseOffsets[6], 5, animTypes[0], frameDelay}, {3, riseOffsets[3], 2, riseOffsets[6], 5, animTypes[1], frameDelay},
				{3, riseOffsets[4], 2, riseOffsets[6], 5, animTypes[2], frameDelay}, {3, riseOffsets[5], 2, riseOffsets[6], 5, animTypes[3], frameDelay},
				{4, riseOffsets[0], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay}, {4, riseOffsets[1], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay},
				{4, riseOffsets[2], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay}, {4, riseOffsets[6], 2, riseOffsets[6], 3, riseOffsets[6], 1000}};
		logoAniPause = 0;
		this.setFullScreenMode(true);
		// run reads this font's height into lineHeight, so the font must be set before the thread
		// starts.
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Display.getDisplay(cMIDlet.instance).setCurrent(this);

		screenState = 200;
		// The logo music is realized and prefetched here but not started; resumeMusic starts it
		// later.
		prepareSound("logo/sound1", true, 1);
		if (logoImage == null) {
			logoImage = loadImage("/logo/gameLogo.png");
		}
		if (soundAskImage == null) {
			soundAskImage = loadImage("/logo/d_soundAsk.png");
		}
		// Holds 200, one of the states in which hideNotify does not pause.
		initialState = screenState;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Drops the stage-dependent images so that the next stage load reads its own files.
	 * hpSmallIcon and ceoIcon survive. It also resets SceneManager's sprite cache and requests
	 * garbage collection.
	 */
	private static void clearImages() {
		peopleIcon = null;
		extraIcon = null;
		drugIcon = null;
		tileImages[0] = null;
		tileImages[1] = null;
		tileImages[2] = null;
		npcBossImage = null;
		npcExtraImage = null;
		npc1Image = null;
		npc2Image = null;
		npc3Image = null;
		SceneManager.resetSpriteCache();
		System.gc();
	}

	/**
	 * Loads only images that are still null. Stage 20 loads the boss image instead of the three
	 * npc images.
	 */
	private static void loadStageImages() {
		if (hpSmallIcon == null) {
			hpSmallIcon = loadImage("/hp_small.png");
		}
		if (peopleIcon == null) {
			peopleIcon = loadImage("/people.png");
		}
		if (drugIcon == null) {
			drugIcon = loadImage("/drug.png");
		}
		if (ceoIcon == null) {
			ceoIcon = loadImage("/ceo.png");
		}
		if (stage != 20) {
			if (npc1Image == null) {
				npc1Image = loadImage("/npc1.png");
			}
			if (npc2Image == null) {
				npc2Image = loadImage("/npc2.png");
			}
			if (npc3Image == null) {
				npc3Image = loadImage("/npc3.png");
			}
		} else {
			if (npcBossImage == null) {
				npcBossImage = loadImage("/npc_boss.png");
			}
		}
	}

	/**
	 * Runs once per frame from run through repaint and serviceRepaints. Each branch both draws and
	 * handles input, and many branches change screenState for the next frame.
	 */
	public final void paint(Graphics graphics) {

		// Example: keysPrevious 0 and keysDown 32 give keysPressed 32 on this frame, and 0 on the
		// next frame while the key stays down. This must come before any isNewlyPressed call.
		keysPressed = ~keysPrevious & keysDown;
		keysPrevious = keysDown;
		if (hidden) {
			graphics.setClip(0, 0, 320, 240);
			graphics.fillRect(0, 0, 320, 240);
			graphics.setColor(0xFFFFFF);
			graphics.drawString("\u63095\u952e\u6216\u4e2d\u952e\u7ee7\u7eed", 160, 120, Graphics.BOTTOM | Graphics.HCENTER);
			// 16416 is the select key's mask and 32 is key 5.
			if (isNewlyPressed(16416) || isNewlyPressed(32)) {
				if (soundOn) {
					resumeMusic();
				}
				timer = 0;
				hidden = false;
			}
			return;
		}
		// Static helpers draw through screenGraphics. It is taken from the paint argument here and
		// cleared at the end of paint, so those helpers work only inside paint.
		if (screenGraphics == null) {
			screenGraphics = graphics;
		}
		setClipArea(0, 0, 320, 240);
		screenGraphics.setFont(font);
		switch (screenState) {
		case -7: {
			drawInfoScreen(screenGraphics);
			break;
		}
		case -6: {
			drawSupportScreen(screenGraphics);
			break;
		}
		case -5: {
			drawQuitScreen(screenGraphics);
			break;
		}
		case 1: {
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 320, 240);
			if (drawMode != 3 && drawMode == 2) {
				fillScreen(0xFFFFFF);
				break;
			}
			fillScreen(0);
			break;
		}
		case 2: {
			loadStage();
			break;
		}
		// One loading step per frame behind a text: step 1 loads the splash, 2 creates the
		// SceneManager, 13 reads sprite data, 14 creates the map buffer, and 16 moves to the main
		// menu. Steps 0, 3 to 12 and 15 only draw the text.
		case 3: {
			if (timer <= 0) {
				fillScreen(0);
				timer = 1;
			}
			if (loadStep != 0) {
				if (loadStep == 1) {
					loadScreenImages(2);
				} else if (loadStep == 2) {
					sceneManager = new SceneManager();
				} else if (loadStep < 3 || loadStep > 12) {
					if (loadStep >= 13 && loadStep <= 14) {
						if (loadStep == 13) {
							loadSprites();
						} else {
							// offscreen map buffer rounded to whole tiles
							bufferWidth = 320 + (tileWidth << 1) & ~(tileWidth - 1);
							bufferHeight = 224 + (tileHeight << 1) & ~(tileHeight - 1);
							offscreenGraphics = (mapImage = Image.createImage(bufferWidth, bufferHeight)).getGraphics();
						}
					} else if (loadStep != 15) {
						screenState = 5;
						releaseLogoImages();
						if (soundOn) {
							playSound("soundopen", true, 1);
						}
						timer = 1;
						break;
					}
				}
			}
			fillScreen(0);
			screenGraphics.setClip(0, 0, 320, 240);
			screenGraphics.setColor(0xFFFFFF);
			// Centres the text as if it were six wide characters, at half the line height above
			// the middle.
			screenGraphics.drawString("\u6b63\u5728\u52a0\u8f7d\u4e2d...", 320 - font.charWidth('\u54c8') * 6 >> 1,
					240 - lineHeight >> 1, 0);
			loadStep++;
			break;
		}
		case 4: {
			setClipArea(0, 0, 320, 240);
			fillScreen(0);
			screenGraphics.setColor(0xFF0000);
			screenGraphics.drawString("\u8bf7\u9009\u62e9\u5173\u5361\uff1a" + stage, 0, 120, 0);
			break;
		}
		case 5: {
			updateMainMenu();
			break;
		}
		// During an encounter the world is drawn but not updated. Otherwise pause keys are read,
		// SceneManager advances, and the frame is drawn.
		case 7: {
			if (encounterActive) {
				drawMap(SceneManager.cameraX, SceneManager.cameraY);
				SceneManager.renderSprites();
				if (encounterActive) {
					int i = 0;
					// The bound keeps the lookup inside eventFlags.
					if (encounterIndex < 69 && eventFlags[encounterIndex] == 1) {
						i = -95;
					}
					screenGraphics.setClip(0, 153, 320, 87);
					screenGraphics.setColor(0);
					screenGraphics.fillRect(0, 153, 320, 87);
					screenGraphics.setColor(0xFF0000);
					screenGraphics.drawRect(1, 154, 318, 84);
					screenGraphics.setColor(0xFF0000);
					screenGraphics.drawRect(1, 155, 318, 83);
					// The text box is seven wide characters wide and two lines high, centred in
					// the red-framed panel.
					unnamed.Dialog.draw(screenGraphics,
							GameStrings.storyDialogs[encounterIndex], 0xFFFFFF,
							320 - font.charWidth('\u54c8') * 7 >> 1,
							(42 - (lineHeight << 1) >> 1) + 240 - 70 + i,
							font.charWidth('\u54c8') * 7, lineHeight << 1);
					screenGraphics.setClip(0, 0, 320, 240);
					screenGraphics.setColor(0xFFFFFF);
					// 49184 is 32768 | 16416, so the left soft key or select advances the dialog.
					// A press first completes the page, and later presses move on. After the last
					// page the encounter ends, and the next one starts if Dialog.hasNext says so.
					if (isNewlyPressed(49184)) {
						if (unnamed.Dialog.isPageDone()) {
							if (!unnamed.Dialog.nextPage()) {
								encounterActive = false;
								unnamed.Dialog.reset(false);
								if (unnamed.Dialog.hasNext()) {
									startEncounter(++encounterIndex);
								}
							}
						} else {
							unnamed.Dialog.finishPage();
						}
					}
				}
			} else {
				// The left soft key opens the pause menu and the right soft key the status page,
				// both in state 14.
				if (isNewlyPressed(32768)) {
					screenState = 14;
					pauseMenuIndex = 0;
					loadScreenImages(1);
					statusMode = 0;
				}
				if (isNewlyPressed(65536)) {
					loadScreenImages(1);
					screenState = 14;
					pauseMenuIndex = 0;
					statusMode = 1;
				}
				// SceneManager updates before drawing, so the map is drawn at this frame's camera.
				sceneManager.updateFrame();
				drawMap(SceneManager.cameraX, SceneManager.cameraY);
				if (!statsReady)
					fillScreen(fillColor);
				SceneManager.renderSprites();
				// Each popup is drawn at its world position minus the camera, 30 pixels to the
				// left, and rises 3 pixels per frame. A slot is cleared once its rise passes 30,
				// so a popup starting at 0 is drawn 11 times.
				int drawnPopups = 0;
				if (hasExpPopups) {
					if (expPopups[3] == 1) {
						popupTick = 1;
					}
					for (int popupSlot = 0; popupSlot < 5; popupSlot++) {
						if (expPopups[popupSlot << 2] != 0) {
							String text = "\u7ecf\u9a8c\uff1a"
									+ expPopups[popupSlot << 2];
							drawText(text, expPopups[(popupSlot << 2) + 1] - SceneManager.cameraX - 30, expPopups[(popupSlot << 2) + 2]
									- SceneManager.cameraY - expPopups[(popupSlot << 2) + 3], 0xFFFFFF, 0xFFFFFF);
							drawnPopups++;
							expPopups[(popupSlot << 2) + 3] += 3;
							popupTick += 2;
							if (expPopups[(popupSlot << 2) + 3] > 30) {
								for (int popupField = 0; popupField < 4; popupField++) {
									expPopups[(popupSlot << 2) + popupField] = 0;
								}
							}
						} else if (popupSlot == 4) {
							if (drawnPopups == 0) {
								hasExpPopups = false;
							}
						}
					}
				}
				drawHud();
				// addExpPopup sets bossFight on stage 20. drawTransition step 3 then covers the
				// screen and chooses the next state.
				if (bossFight) {
					drawTransition(20, 3);
				}
			}
			break;
		}
		case 9: {
			updateGameOver();
			break;
		}
		case 11: {
			// The right soft key leaves. It goes to the main menu when returnScreen is 0,
			// otherwise back to returnScreen, and paging is reset.
			if (isNewlyPressed(65536)) {
				if (returnScreen == 0) {
					screenState = 5;
				} else {
					screenState = returnScreen;
					returnScreen = 0;
				}
				menuMove = -1;
				pageIndex = 0;
				scrollOffset = 0;
				if (returnScreen != 0) {
					screenState = 5;
				}
				break;
			}
			// The left soft key toggles sound when scrollerType is 2. Which music starts depends
			// on whether the text was opened from the main menu (returnScreen 0) or from the game.
			if (scrollerType != 3 && scrollerType != 4) {
				if (scrollerType == 2 && isNewlyPressed(32768)) {
					soundOn = !soundOn;
					timer = 0;
					if (!soundOn) {
						stopMusic();
					} else if (returnScreen == 0) {
						playSound("soundopen", true, 1);
					} else {
						playSound("soundin", true, 1);
					}
				}
			} else if (isNewlyPressed(32768)) {
				menuMove = 1;
				timer = 0;
			}
			screenGraphics.setClip(0, 0, 320, 240);
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 320, 240);
			// Each '^' ends a line. pageCount must match the number of 8-line pages in the text.
			if (scrollerType == 4) {
				pageCount = 2;
				drawScrollLine("\u6e38\u620f\u5173\u4e8e^\u6e38\u620f\u540d\u79f0\uff1a^\u706b\u4e4b\u610f\u5fd7-\u9f99\u5fcd\u4f20\u8bf4^\u53d1\u884c\u5546\uff1a^\u793a\u4f8b\u6570\u7801^\u6837\u672c\u96c6\u56e2^\u63d0\u4f9b\u5546\uff1a^\u6837\u4f8b\u7f51\u7edc^\u5ba2\u670d\u7535\u8bdd\uff1a^010-55501234^\u5ba2\u670d\u4fe1\u7bb1\uff1a^service@mail.example^",
						0xFFE45F);
			} else if (scrollerType == 3) {
				pageCount = 3;
				drawScrollLine("\u6545\u4e8b\u80cc\u666f\uff1a^\u516c\u51432016\u5e74\uff0c\u7b2c\u4e09\u6b21^\u4e16\u754c\u5927\u6218\u7ed3\u675f\uff0c\u5730\u7403^\u4eba\u53e3\u5927\u5e45\u51cf\u5c11\u3002\u667a\u80fd^\u673a\u5668\u4eba\u7edf\u6cbb\u4e86\u4e16\u754c\uff0c^\u5e76\u5efa\u7acb\u4e86\u81ea\u5df1\u7684\u56fd\u5bb6^\u3002\u5e78\u5b58\u7684\u4eba\u7c7b\u60f3\u8981\u5149^\u590d\u6587\u660e\u793e\u4f1a\uff0c\u8fd9\u4e2a\u5e0c^\u671b\u5c31\u5bc4\u6258\u5728\u4e86\u6539\u9020\u6218^\u58eb--\u201c\u5c24\u5229\u201d\u7684\u8eab\u4e0a^\u3002^\u6570\u5b57\u952e4/6\u952e\uff1a^\u5de6\u53f3\u79fb\u52a8\u3002^\u6570\u5b57\u952e5\u952e\uff1a^\u653b\u51fb\u3002^\u6570\u5b57\u952e2\u952e\uff1a^\u8df3\u8dc3\u3002^\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a^\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de^",
						0xFFE45F);
			} else if (scrollerType == 2) {
				pageCount = 1;
				drawScrollLine(soundLabel = soundOn ? "\u97f3\u4e50\uff1a\u5f00\u542f" : "\u97f3\u4e50\uff1a\u5173\u95ed", 0xFFE45F);
			}
			// The next-page label shows on every page except the last.
			if ((scrollerType == 3 || scrollerType == 4) && pageIndex + 1 != pageCount) {
				drawLeftRightLabels("\u4e0b\u4e00\u9875", null);
			}
			if (scrollerType == 2) {
				drawLeftRightLabels("\u786e\u5b9a", null);
			}
			drawLeftRightLabels(null, "\u8fd4\u56de");
			drawText((pageIndex + 1) + "/" + pageCount, -1, 240 - lineHeight, 0, 0xFFFFFF);
			break;
		}
		case 12: {
			// The text is wrapped again on every frame. When drawScrollText finishes, it moves on
			// to stage loading.
			introLines = wrapText(
							"\u516c\u51431618\u5e74\uff0c\u52aa\u5c14\u54c8\u8d64\u7387\u5175\u5927\u4e3e\u8fdb\u653b\u660e\u671d,\u6218\u706b\u4e0d\u65ad\u8513\u5ef6,\u6c11\u4e0d\u804a\u751f......\u4e3a\u4e86\u4fdd\u5bb6\u536b\u56fd,\u5e74\u5c11\u7684\u6155\u67ab\u51b3\u5b9a\u6295\u519b\u6297\u654c.\u51e0\u5e74\u5f81\u6218\u540e\u5728\u8def\u8fc7\u5bb6\u4e61\u65f6\u5374\u53d1\u73b0\u6751\u4e2d\u904d\u5730\u6a2a\u5c38,\u81ea\u5df1\u7684\u7236\u6bcd\u4e5f\u906d\u6740\u5bb3,\u5fc3\u4e2d\u5145\u6ee1\u6012\u706b\u7684\u4ed6,\u51b3\u5b9a\u6df1\u5165\u654c\u519b,\u4e3a\u4eb2\u4eba\u62a5\u4ec7\u96ea\u6068.",
							160);
			drawScrollText(introLines);
			break;
		}
		case 13: {
			storyLines = wrapText(GameStrings.endingText, 160);
			drawScrollText(storyLines);
			break;
		}
		case 14: {
			drawStatusMenu(statusMode);
			break;
		}
		// Chapter select. The chosen chapter's image is centred, with its hint text below.
		case 75: {
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 320, 240);
			screenGraphics.setColor(0xFF0000);
			int i7 = screenGraphics.getFont().getHeight();
			screenGraphics.drawString("\u5173\u5361\u9009\u62e9", 160, i7 << 1, Graphics.BOTTOM | Graphics.HCENTER);
			int i8 = 120 - (chapterImages[chapterIndex].getHeight() >> 1);
			int i9 = 160 - (chapterImages[chapterIndex].getWidth() >> 1);
			screenGraphics.drawImage(chapterImages[chapterIndex], i9, i8, Graphics.TOP | Graphics.LEFT);
			// Chapters above maxChapter show a lock image and cannot be confirmed. Only
			// lockImages[1] and [2] are loaded, because chapter 0 is never locked.
			if (maxChapter < chapterIndex) {
				screenGraphics.drawImage(lockImages[chapterIndex], 160, 120, Graphics.VCENTER | Graphics.HCENTER);
			}
			drawSoftKeys(1, 2);
			String[] str = wrapText(GameStrings.difficultyHints[chapterIndex], 140);
			screenGraphics.setColor(-1);
			for (i8 = 0; i8 < str.length; i8++) {
				screenGraphics.drawString(str[i8], 160,
						178 + i8 * font.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
			}

			// 8256 is the right key or 6 and 4112 the left key or 4. Together they move
			// chapterIndex within 0 to 2.
			if (isNewlyPressed(8256)) {
				if (chapterIndex < 2) {
					chapterIndex++;
				}
			} else if (isNewlyPressed(4112) && chapterIndex > 0) {
				chapterIndex--;
			}
			if (isNewlyPressed(65536)) {
				showMainMenu();
			}
			// Starting needs the left soft key or select, and the chapter must not be above
			// maxChapter.
			if (!isNewlyPressed(32768) && !isNewlyPressed(16416) || chapterIndex > maxChapter) {
				break;
			}
			screenState = 2;
			encounterReady = false;
			fightFlag = false;
			// Refills [1] from [2] and [3] from [4] before the stage loads.
			playerStats[1] = playerStats[2];
			playerStats[3] = playerStats[4];
			// The chapter images are freed before the stage images are loaded.
			releaseScreenImages(0);
			applyChapterStart();
			// Each chapter spans seven stages: chapter 0 is stages 0-6, chapter 1 is 7-13 and
			// chapter 2 is 14-20, matching stageChapters.
			stage = chapterIndex * 7;
			break;
		}
		case 101: {
			screenGraphics.setClip(0, 0, 320, 240);
			screenGraphics.fillRect(0, 0, 320, 240);
			screenGraphics.setColor(0xFFFFFF);
			screenGraphics.drawString("\u6682\u505c", 150, 110, 0);
			screenGraphics.drawString("\u8fd4\u56de", 272, 212, 0);
			if (isNewlyPressed(65536)) {
				screenState = 0;
				if (soundOn) {
					playSound("soundopen", true, 1);
				}
			}
			break;
		}
		case 103: {
			switch (textPage) {
			case 0:
				drawImagePart(null, 0, 34 - textScroll, 320, 240, 0, 0);
				screenGraphics.setClip(0, 0, 320, 240);
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 320, 34);
				screenGraphics.fillRect(0, 178, 320, 130);
				if (textScroll == 0 && unnamed.TransitionPanel.drawFade(screenGraphics, false, 0)) {
					textScroll = 1;
				}
				if (textScroll >= ((Image) null).getHeight() - 5 - 144) {
					if (unnamed.Dialog.isDone() && unnamed.TransitionPanel.drawFade(screenGraphics, true, 2)) {
						textPage++;
						unnamed.Dialog.clear();
					}
					break;
				}
				if (textScroll != 0) {
					textScroll++;
				}
				break;
			case 1:
				drawImagePart(null, 0, 34 - textScroll, 320, 240, 0, 0);
				screenGraphics.setClip(0, 0, 320, 240);
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 320, 34);
				screenGraphics.fillRect(0, 178, 320, 130);
				if (textScroll == 143 && unnamed.TransitionPanel.drawFade(screenGraphics, false, 0)) {
					textScroll = 142;
				}
				if (textScroll == 0) {
					if (unnamed.Dialog.isDone() && unnamed.TransitionPanel.drawFade(screenGraphics, true, 2)) {
						textScroll = 0;
						textPage++;
						unnamed.Dialog.clear();
					}
					break;
				}
				if (textScroll != 143) {
					textScroll--;
				}
				break;
			case 2:
				drawImagePart(null, 0, 34 - textScroll, 320, 240, 0, 0);
				screenGraphics.setClip(0, 0, 320, 240);
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 320, 34);
				screenGraphics.fillRect(0, 178, 320, 130);
				if (textScroll == 0 && unnamed.TransitionPanel.drawFade(screenGraphics, false, 0)) {
					textScroll = 1;
				}
				if (textScroll >= ((Image) null).getHeight() - 5 - 190) {
					if (unnamed.Dialog.isDone() && unnamed.TransitionPanel.drawFade(screenGraphics, true, 2)) {
						textScroll = 0;
						screenState = 2;
						stage = 17;
						playerStart[0] = 0;
						playerStart[1] = 144;
						playerStart[2] = 527;
						unnamed.Dialog.clear();
					}
					break;
				}
				if (textScroll != 0) {
					textScroll++;
				}
				break;
			default:
				break;
			}
			screenGraphics.setClip(0, 0, 320, 240);
			unnamed.Dialog.draw(screenGraphics, endingLines[textPage], 0xFFFFFF, 20,
					110, 280, 120);
			break;
		}
		case 104: {
			updateNewGameConfirm();
			break;
		}
		// Four images slide in from the right by scrollStep pixels per frame, each starting once
		// the one before it has reached its scrollBase. After the last one, a fade leads to the
		// main menu.
		case 107: {
			fillScreen(0);
			if (scrollPos[0] < scrollBase[0] + 320) {
				screenGraphics.drawImage(scrollImages[0], 320
						- scrollPos[0], 0, 0);
				scrollPos[0] += scrollStep;
			}
			if (scrollPos[0] >= scrollBase[0] && scrollPos[1] < scrollBase[1] + 320) {
				screenGraphics.drawImage(scrollImages[1], 320
						- scrollPos[1], 0, 0);
				scrollPos[1] += scrollStep;
			}
			if (scrollPos[1] >= scrollBase[1] && scrollPos[2] < scrollBase[2] + 320) {
				screenGraphics.drawImage(scrollImages[2], 320
						- scrollPos[2], 0, 0);
				scrollPos[2] += scrollStep;
			}
			if (scrollPos[2] >= scrollBase[2] && scrollPos[3] < scrollBase[3] + 320) {
				screenGraphics.drawImage(scrollImages[3], 320
						- scrollPos[3], 0, 0);
				scrollPos[3] += scrollStep;
			}
			if (scrollPos[3] >= scrollBase[3] && unnamed.TransitionPanel.drawFade(screenGraphics, true, 2)) {
				screenState = 5;
				releaseScreenImages(2);
			}
			break;
		}
		// The logo shows for frames 0 to 19, the screen stays black for frames 20 to 25, and then
		// the logo animation starts. Capping stateTimer at 100 keeps the byte from overflowing.
		case 200: {
			fillScreen(0);
			if (stateTimer < 20) {
				graphics.drawImage(logoImage, 320 - logoImage.getWidth() >> 1, 240 - logoImage.getHeight() >> 1, 0);
			} else if (stateTimer > 25) {
				screenState = 201;
				stateTimer = 0;
				initLogoScreen();
			}
			if (stateTimer < 100) {
				stateTimer++;
			}
			break;
		}
		case 201: {
			if (logoAniRunning) {
				// The frame advances one row per paint until the last row of aniInfos.
				if (++logoFrame >= aniInfos.length - 1) {
					logoAniRunning = false;
					logoAniPause = 0;
				}
				drawLogoAnim(graphics);
			} else {
				graphics.setColor(0);
				graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
				drawLogoAnim(graphics);
				logoAniPause++;
				// The last frame is held for 16 paints, and then loading starts.
				if (logoAniPause > 15) {
					logoAniPause = 0;
					screenState = 3;
				}
			}
			break;
		}
		// The right soft key continues without sound. The left soft key turns sound on and starts
		// the prepared music. Both go to the logo animation.
		case 202: {
			fillScreen(0);
			graphics.drawImage(logoImage, 0, 0, 0);
			graphics.drawImage(soundAskImage, 0, 240 - soundAskImage.getHeight(), 0);

			if (isNewlyPressed(65536)) {
				soundOn = false;
				screenState = 201;
				initLogoScreen();
				break;
			} else if (isNewlyPressed(32768)) {
				soundOn = true;
				resumeMusic();
				screenState = 201;
				initLogoScreen();
			}

			break;
		}
		// Shown when continue finds no save. It returns to the main menu after 31 frames.
		case 203: {
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 320, 240);
			screenGraphics.setColor(0xFFFFFF);
			screenGraphics.drawString("\u6ca1\u6709\u5b58\u6863", 160, 120, Graphics.BOTTOM | Graphics.HCENTER);

			if (stateTimer < 100) {
				stateTimer++;
			}

			if (stateTimer > 30) {
				screenState = 5;
				stateTimer = 0;
			}
			break;
		}
		// The left soft key turns sound on and the right soft key leaves it off. Both continue to
		// loading.
		case 216: {
			fillScreen(0);
			drawText("\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f", -1, 240 - lineHeight - 12, 0xFFE45F, 0);
			drawLeftRightLabels("\u662f", "\u5426");
			if ((keysPressed & 0x8000) != 0) {
				screenState = 3;
				soundOn = true;
				playSound("soundopen", true, 1);
				break;
			}
			if ((keysPressed & 0x10000) != 0) {
				screenState = 3;
				soundOn = false;
			}
			break;
		}
		case 500: {
			fillScreen(0);
			screenGraphics.setClip(0, 0, 320, 240);
			screenGraphics.setColor(0xFFFFFF);
			screenGraphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", 160, 62, Graphics.TOP | Graphics.HCENTER);
			drawSoftKeys(1, 2);
			// The right soft key cancels and returns to the screen that asked.
			if (isNewlyPressed(65536)) {
				screenState = returnScreen;
				returnScreen = 0;
			} else if (isNewlyPressed(32768)) {
				// showMainMenu runs before saveGame and resets chapterIndex to 0, so the record saved
				// here holds chapterIndex 0.
				returnScreen = 0;
				showMainMenu();
				saveGame();
			}
			break;
		}
		case 995: {
			fillScreen(0);
			screenState = 996;
			break;
		}
		default:
			break;
		}

		// Cleared so that nothing draws through this Graphics after paint returns.
		screenGraphics = null;
		// A soft key is cleared from keysDown after the frame that saw it, so holding it does not
		// act again. Other keys stay set until keyReleased clears them.
		if (keysDown == 32768 || keysDown == 65536) {
			keysDown = 0;
			if (keysReleased != 0) {
				keysDown = 0;
			}
			keysReleased = 0;
		}
	}

	/**
	 * Each call moves fadeSize one step and draws a grid of black squares of that size. Step 1
	 * grows to cover the screen and then sets loadPhase 1. Step 2 shrinks and then sets loadPhase
	 * 8. Step 3 grows and, once the screen is covered, decides what follows the stage. A call that
	 * finishes a step returns without drawing.
	 */
	private void drawTransition(int direction, int step) {
		while (true) {
			screenGraphics.setColor(0);
			setClipArea(0, 0, 320, 240);
			if (step == 1) {
				fadeSize++;
				if (fadeSize > 16) {
					loadPhase = 1;
					return;
				}
				break;
			}
			if (step != 3) {
				fadeSize--;
				if (fadeSize < 0) {
					loadPhase = 8;
					return;
				}
				break;
			}
			fadeSize++;
			if (fadeSize <= 16) {
				break;
			}
			// A requested cutscene takes precedence over a cleared stage. It switches to the
			// scrolling ending text in state 13.
			if (cutsceneRequested) {
				cutsceneRequested = false;
				screenState = 13;
				bossFight = false;
				step = 2;
				direction = 20;
				continue;
			}
			// A cleared stage goes to chapter select with the next chapter unlocked.
			if (stageCleared) {
				stageCleared = false;
				screenState = 75;
				chapterIndex = 0;
				loadScreenImages(0);
				bossFight = false;
				// maxChapter caps at 2, matching the three chapters that can be chosen at the stage
				// select.
				if (maxChapter < 2) {
					maxChapter++;
				}
				return;
			}
			// Handles the first chapter whose flag is unset. Below that chapter's threshold stage
			// (6, 13 or 19), selectStage sets stage from selectedStage. At or above the threshold,
			// stage becomes the chapter's first stage and the flag is set.
			if (!storyFlags[0]) {
				if (stage >= 6) {
					stage = 0;
					storyFlags[0] = true;
				} else {
					selectStage();
				}
			} else if (!storyFlags[1]) {
				if (stage >= 13) {
					stage = 7;
					storyFlags[1] = true;
				} else {
					selectStage();
				}
			} else if (!storyFlags[2]) {
				if (stage >= 19) {
					stage = 14;
					storyFlags[2] = true;
				} else {
					selectStage();
				}
			} else {
				selectStage();
			}
			// In every case that reaches here, the chosen stage is loaded next.
			screenState = 2;
			bossFight = false;
			break;
		}
		// 20 by 16 cells of 16 pixels cover the 320x240 screen. Example: fadeSize 8 draws an 8x8
		// square at offset 4 inside each cell.
		for (int c1 = 0; c1 < 20; c1++) {
			for (int c2 = 0; c2 < 16; c2++) {
				screenGraphics.fillRect((c1 << 4) + (16 - fadeSize) / 2,
						(c2 << 4) + (16 - fadeSize) / 2, fadeSize, fadeSize);
			}
		}
	}

	/**
	 * Reads a signed big-endian short length followed by that many bytes. If the length is
	 * negative or the resource cannot be opened, the exception is swallowed before the assignment,
	 * and scriptBytes keeps its previous contents.
	 */
	private static void loadScript(String filename) {
		try {
			// filename.getClass() is String.class, so the leading '/' resolves the path from the
			// root of the resources.
			DataInputStream dis = new DataInputStream(filename.getClass()
					.getResourceAsStream(filename));
			short size = dis.readShort();
			scriptBytes = new byte[size];
			for (short i = 0; i < size; i++) {
				scriptBytes[i] = dis.readByte();
			}
			dis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Called from outside this class as well. It is ignored while another encounter is active, and
	 * it resets Dialog so the new text starts at its beginning.
	 */
	public static void startEncounter(int id) {
		if (!encounterActive) {
			encounterIndex = id;
			encounterActive = true;
			unnamed.Dialog.reset(false);
		}
	}

	/**
	 * Called once per frame in state 2. loadPhase carries the work across frames, so that the
	 * fades can draw between steps.
	 */
	private void loadStage() {
		mapReady = true;
		if (loadPhase == 0) {
			stepCounter = 0;
			hasExpPopups = false;
			for (int i = 0; i < expPopups.length; i++) {
				expPopups[i] = 0;
			}
			encounterIndex = 0;
			gameOver = false;
			scrollOffset = 0;
			// Each stage has its own script file, for example "/script9.bin" for stage 9.
			loadScript("/script" + stage + ".bin");
			System.out.println("gate-------------->" + stage);
			fightFlag = false;
			SceneManager.objectTypeCount = 0;
			SceneManager.loadMap(scriptBytes, scriptBytes.length);
			SceneManager.restoreMapData(false);
			SceneManager.restoreMapData(false);
			if (timer == 0) {
				redrawRequired = true;
				timer = 1;
			}
			// loadPhase stays 0 until drawTransition has covered the screen. This block, including
			// reading the script, therefore runs again on every frame of the fade.
			drawTransition(20, 1);
			return;
		}
		if (loadPhase == 1) {
			// The camera and the map counters are reset before the map of the new stage is read.
			stageValue = 0;
			targetIndex = 0;
			stageCounter = 0;
			redrawRequired = true;
			SceneManager.cameraX = 0;
			SceneManager.cameraY = 0;
			clearImages();
			loadStageImages();
			// Each stage has its own tile map file, for example "/p9.bin" for stage 9.
			loadTileMap("/p" + stage + ".bin");
			System.out.println("----p-->" + stage);
			loadPhase = 2;
			return;
		}
		if (loadPhase == 2) {
			try {
				if (tileImages[0] == null)
					tileImages[0] = loadImage("/level"
							+ (stageChapters[stage] + 1) + "_tile.png");
				if (tileImages[1] == null)
					tileImages[1] = loadImage("/level"
							+ (stageChapters[stage] + 1) + "_0_tile.png");
				// Example: a 256-pixel-wide tileset with 16-pixel tiles gives 16 tiles per row. If
				// a tileset failed to load, the exception is swallowed and tilesPerRow keeps its
				// old values.
				tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
				tilesPerRow[1] = tileImages[1].getWidth() / tileWidth;
			} catch (Exception e) {
			}
			sceneManager.updateSprites();
			SceneManager.resetCamera();
			// There is no return here, so phase 7 runs on the same frame.
			loadPhase = 7;
		}
		// Runs every frame until drawTransition step 2 sets loadPhase 8. Repeated startEncounter
		// calls are ignored while the first encounter is active.
		if (loadPhase == 7) {
			drawMap(SceneManager.cameraX, SceneManager.cameraY);
			SceneManager.renderSprites();
			drawTransition(20, 2);
			if (stage == 0) {
				startEncounter(0);
			}
			if (stage == 20) {
				startEncounter(3);
			}
			return;
		}
		if (loadPhase == 8) {
			loadPhase = 0;
			timer = 0;
			if (soundOn) {
				playSound("soundin", true, 1);
			}
			screenState = 7;
			return;
		}
		loadPhase++;
	}

	/**
	 * Each directional or select code returns its own bit together with a digit key's bit. For
	 * example, -5 gives 16416 = 16384 | 32, and 32 is also what '5' gives. States can therefore
	 * accept either key with one test.
	 */
	private static int keyCodeToMask(int keycode) {
		switch (keycode) {
		case -7:
			return 65536;

		case -6:
			return 32768;

		case -5:
			return 16416;

		case -4:
			return 8256;

		case -3:
			return 4112;

		case -2:
			return 2304;

		case -1:
			return 1028;
		}
		// Letter keys return the same bit as the digit listed with them. '#' and '*' have bits of
		// their own.
		switch (keycode) {
		case 'j':
		case '#':
			return 524288;

		case 'u':
		case '*':
			return 262144;

		case 'm':
		case '0':
			return 1;

		case 'r':
		case '1':
			return 2;

		case 't':
		case '2':
			return 4;

		case 'y':
		case '3':
			return 8;

		case 'f':
		case '4':
			return 16;

		case 'g':
		case '5':
			return 32;

		case 'h':
		case '6':
			return 64;

		case 'v':
		case '7':
			return 128;

		case 'b':
		case '8':
			return 256;

		case 'n':
		case '9':
			return 512;
		}
		return 0;
	}

	/**
	 * A 49x50 area at the bottom left acts as the left soft key and one at the bottom right as the
	 * right soft key. Touches elsewhere are ignored.
	 */
	public final void pointerPressed(int x, int y) {
		if (x > 1 && x < 50 && y > 190 && y < 240) {
			keysDown = keyCodeToMask(leftKeyCode);
		} else if (x > 270 && x < 319 && y > 190 && y < 240) {
			keysDown = keyCodeToMask(rightKeyCode);
		}
	}

	public final void pointerReleased(int x, int y) {
		if (x > 1 && x < 50 && y > 190 && y < 240) {
			keyReleased(leftKeyCode);
		} else if (x > 270 && x < 319 && y > 190 && y < 240) {
			keyReleased(rightKeyCode);
		}
	}

	/**
	 * Replaces keysDown, so pressing a second key drops the first.
	 */
	public final void keyPressed(int keycode) {
		keysDown = keyCodeToMask(keycode);
	}

	/**
	 * If paint has already seen the key, it is cleared now. Otherwise it stays in keysDown, so
	 * that the coming frame still reports the press, and its mask is collected in keysReleased.
	 */
	public final void keyReleased(int keycode) {
		int mask = keyCodeToMask(keycode);
		if ((keysPrevious & mask) != 0) {
			keysDown &= ~mask;
		} else {
			keysReleased |= mask;
		}
	}

	/**
	 * Tests keysPressed, the keys newly pressed this frame. It is not true for every frame a key
	 * stays down.
	 */
	private static boolean isNewlyPressed(int mask) {
		if ((keysPressed & mask) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Auto-repeat sets keysDown again. Since keysPrevious already holds the key, repeats do not
	 * count as new presses.
	 */
	public final void keyRepeated(int keycode) {
		keysDown = keyCodeToMask(keycode);
	}

	/**
	 * Outside the logo, the image screens and the starting state, hiding pauses music and makes
	 * paint show a resume prompt.
	 */
	protected final void hideNotify() {
		if (screenState != 200 && screenState != -5 && screenState != -6
				&& screenState != initialState && screenState != -7) {
			hidden = true;
			if (soundOn) {
				pauseMusic();
			}
		}
	}

	/**
	 * Resuming is handled by paint's prompt when the canvas shows again.
	 */
	protected final void showNotify() {
	}

	public final void run() {
		// lineHeight must be set before the first paint, since most layouts use it.
		lineHeight = (short) font.getHeight();
		try {
			long lastTime;
			while (!exited) {
				lastTime = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				lastTime = System.currentTimeMillis();
				// The logo states run at the slower 80 ms pace. The sleep does not subtract the
				// time spent painting.
				if (201 != screenState && screenState != 200) {
					Thread.sleep(40);
				} else {
					Thread.sleep(80);
				}

			}
			// The loop ends when a screen sets exited. quit then destroys the MIDlet, and it does
			// the same after an exception.
			quit();
		} catch (Exception e) {
			quit();
			e.printStackTrace();
		}
	}

	private void quit() {
		exited = true;
		cMIDlet.instance.destroyApp(true);
	}

	/**
	 * Reads two bytes as an unsigned big-endian value: 0x01, 0x2C gives 300. Checked exceptions
	 * pass through unchanged by way of rethrowUnchecked.
	 */
	public static int readStreamShort(InputStream inputstream) {
		try {
			return (inputstream.read() & 0xff) << 8 | inputstream.read() & 0xff;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Returns -1 both at the end of the stream and when reading throws.
	 */
	static int readByteOrMinus(InputStream inputstream) {
		try {
			return inputstream.read();
		} catch (Exception exception) {
			return -1;
		}
	}

	/**
	 * Stops on no condition but readCount. Bytes read past the end of the stream are stored as
	 * (byte) -1, and readCount is still returned.
	 */
	public static int readBytes(InputStream stream, byte buffer[], int dataOffset,
			int readCount) {
		try {
			for (int i = 0; i < readCount; i++)
				buffer[dataOffset + i] = (byte) stream.read();

			return readCount;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Joins two bytes as unsigned big-endian. Example: {0x80, 0x01} gives 128 << 8, plus 1, which
	 * is 32769.
	 */
	static final int readUnsignedShort(byte sourceBytes[], int arrayOffset) {
		int i = sourceBytes[arrayOffset++];
		if (i < 0)
			i += 256;
		i <<= 8;
		i += sourceBytes[arrayOffset];
		if (sourceBytes[arrayOffset] < 0)
			i += 256;
		return i;
	}

	/**
	 * The header holds four shorts: width, height, tile width and tile height. Two layers of width
	 * × height × 2 bytes follow. It returns 8 plus the bytes read, or -1 on failure.
	 */
	private int loadTileMap(String mapPath) {
		int bytesRead = 0;
		try {
			InputStream inputstream = getClass().getResourceAsStream(mapPath);
			mapData = new byte[1][];
			mapWidth = new int[1];
			mapHeight = new int[1];
			layerOffsets = new int[1];
			for (int k = 0; k <= 0; k++) {
				mapWidth[0] = readStreamShort(inputstream);
				mapHeight[0] = readStreamShort(inputstream);
				tileWidth = readStreamShort(inputstream);
				tileHeight = readStreamShort(inputstream);
				// Example: a 100x15 map gives layerSize 3000 and size 6000, the second layer
				// starts at byte 3000, and the method returns 6008.
				int layerSize = (mapHeight[0] * mapWidth[0]) << 1;
				int size = layerSize << 1;
				layerOffsets[0] = layerSize;
				mapData[0] = new byte[size];
				bytesRead = 8 + readBytes(inputstream, mapData[0], 0, size);
			}

			inputstream.close();
			return bytesRead;
		} catch (Exception exception) {
			return -1;
		}
	}

	/**
	 * Reads "/a.bin" into SceneManager.spriteSheets. Every count and value is read as a big-endian
	 * short or as single bytes, in exactly this order. Returns the number of bytes consumed, or 0
	 * on any failure.
	 */
	private int loadSprites() {
		try {
			InputStream inputstream = getClass().getResourceAsStream("/a.bin");
			// Number of sprite sets, each read into one ImageSlot.
			int count = readStreamShort(inputstream);
			int totalBytes = 2;
			SceneManager.spriteSheets = new ImageSlot[count];
			for (int k = 0; k < count; k++) {
				ImageSlot imageslot = new ImageSlot();
				SceneManager.spriteSheets[k] = imageslot;
				imageslot.imageIndex = readStreamShort(inputstream);
				int tableSize = readStreamShort(inputstream);
				// Four bytes per image region.
				imageslot.imageRegions = new byte[tableSize << 2];
				int size = 4 + readBytes(inputstream, imageslot.imageRegions, 0, tableSize << 2);
				tableSize = readStreamShort(inputstream);
				size += 2;
				// Each frame has eight box bytes, stored at frameNo × 8, and its own part list of
				// four bytes per part.
				imageslot.frameBoxes = new byte[tableSize << 3];
				imageslot.frameParts = new byte[tableSize][];
				for (int frameNo = 0; frameNo < tableSize; frameNo++) {
					// The first byte of each frame record is skipped. The second byte is the part
					// count.
					readByteOrMinus(inputstream);
					int framePartCount = readByteOrMinus(inputstream);
					size += 2;
					imageslot.frameParts[frameNo] = new byte[framePartCount << 2];
					size += readBytes(inputstream, imageslot.frameParts[frameNo], 0,
							framePartCount << 2);
					size += readBytes(inputstream, imageslot.frameBoxes, frameNo << 3,
							8);
				}

				tableSize = readStreamShort(inputstream);
				size += 2;
				// Per action: a record length byte, a step count byte, two bytes per step, one
				// tempData byte, then the shorts described below.
				imageslot.stepCounts = new byte[tableSize];
				imageslot.actionSteps = new byte[tableSize][];
				imageslot.tempData = new byte[tableSize];
				imageslot.actionMotion = new short[tableSize << 2];
				for (int actionNo = 0; actionNo < tableSize; actionNo++) {
					int recordLength = readByteOrMinus(inputstream);
					int stepTotal = readByteOrMinus(inputstream);
					size += 2;
					imageslot.stepCounts[actionNo] = (byte) stepTotal;
					imageslot.actionSteps[actionNo] = new byte[stepTotal << 1];
					size += readBytes(inputstream, imageslot.actionSteps[actionNo], 0,
							stepTotal << 1);
					imageslot.tempData[actionNo] = (byte) readByteOrMinus(inputstream);
					size++;
					// recordLength is an entry's byte length. After the count byte, the 2*stepTotal entry bytes and
					// the one tempData byte, the rest is read as shorts. Example: recordLength = 9 and stepTotal =
					// 2 give (9 - 1 - 4 - 1) / 2 = 1. shortCount must not exceed 4, since actionMotion has
					// four slots per entry.
					int shortCount = (recordLength - 1 - (stepTotal << 1) - 1) / 2;
					for (int shortNo = 0; shortNo < shortCount; shortNo++) {
						imageslot.actionMotion[(actionNo << 2) + shortNo] = (short) readStreamShort(inputstream);
						size += 2;
					}

				}
				totalBytes += size;
			}
			inputstream.close();
			return totalBytes;
		} catch (Exception exception) {
			return 0;
		}
	}

	/**
	 * Leaves the clip at the full screen and the colour set to colorValue.
	 */
	private static void fillScreen(int colorValue) {
		screenGraphics.setClip(0, 0, 320, 240);
		screenGraphics.setColor(colorValue);
		screenGraphics.fillRect(0, 0, 320, 240);
	}

	private static final void setClipArea(int x, int y, int width, int height) {
		screenGraphics.setClip(0, 0, 320, 240);
	}

	/**
	 * Called from outside this class. State 9 draws the game-over screen on the next frame.
	 */
	public static void requestGameOver() {
		timer = -1;
		gameOver = true;
		screenState = 9;
	}

	/**
	 * The bar widths scale with the ratios. Example: [1] 50 of [2] 100 gives 50 × 67 / 100 = 33
	 * pixels. [2] and [8] must be non-zero.
	 */
	private static void drawHud() {
		screenGraphics.setColor(0xFFFF00);
		screenGraphics.fillRect(1, 5, playerStats[1] * 67 / playerStats[2], 3);
		screenGraphics.setColor(0x1D6B3E);
		screenGraphics.fillRect(1, 17, playerStats[7] * 65 / playerStats[8], 3);
		screenGraphics.setColor(0xFFFFFF);
		screenGraphics.drawString(playerStats[0] + "", 5, 26, 0);
		screenGraphics.setColor(0x5FAB71);
		// For two-digit levels, the level label moves right to clear the wider number.
		if (playerStats[0] >= 10 && playerStats[0] < 99) {
			screenGraphics.drawString("\u7ea7", 30, 26, 0);
		} else
			screenGraphics.drawString("\u7ea7", 20, 26, 0);
		drawSoftKeys(0, 3);
	}

	private void drawMap(int x, int y) {
		if (stage == 99) {
			Graphics g = offscreenGraphics;
			fillScreen(0);
			int startColumn = x / tileWidth;
			int endColumn = startColumn + 320 / tileWidth;
			int startRow = y / tileHeight;
			int endRow = startRow + 240 / tileHeight;
			if (mapReady) {
				if (tileImages[2] != null
						&& (stage <= 8 || stage == 20 || stage == 21 || stage == 23)) {
					g.setClip(0, 0, 320, 240);
				}
				for (int cellRow = startRow; cellRow <= endRow; cellRow++) {
					for (int cellColumn = startColumn; cellColumn <= endColumn; cellColumn++) {
						int index;
						if ((index = tileIndexAt(cellColumn, cellRow)) != -1) {
							int pixelX = cellColumn * tileWidth - x;
							int pixelY = cellRow * tileHeight - y;
							g.setClip(pixelX, pixelY, tileWidth, tileHeight);
							for (byte layer = 0; layer <= 1; layer++) {
								int layerStart = 0;
								if (layer <= 0) {
									layerStart = layerOffsets[0];
								}
								byte cellByte;
								if (mapData[0][index + layerStart + 1] == -1 || (cellByte = mapData[0][index + layerStart]) == -1)
									continue;
								int columns = layer == 1 ? tilesPerRow[0] : tilesPerRow[1];
								int tileID = (mapData[0][index + layerStart + 1] & 0xff) + ((cellByte & 0x1) << 8);
								int tileSourceY = tileID / columns * tileHeight;
								int tileSourceX = tileID % columns * tileWidth;
								tileOffsetX = tileSourceX;
								tileOffsetY = tileSourceY;
								if (layer > 0) {
									if ((cellByte & 0xc0) == 0) {
										g.drawImage(tileImages[0], pixelX - tileSourceX, pixelY - tileSourceY, Graphics.TOP | Graphics.LEFT);
									} else {
										tileFlipMode(cellByte, tileImages[0].getWidth(), tileImages[0].getHeight());
									}
								} else {
									if ((cellByte & 0xc0) == 0) {
										g.drawImage(tileImages[1], pixelX - tileSourceX, pixelY - tileSourceY, Graphics.TOP | Graphics.LEFT);
									} else {
										tileFlipMode(cellByte, tileImages[1].getWidth(), tileImages[1].getHeight());
									}
								}
							}
						}
					}
				}
			}
			drawImagePart(mapImage, 0, 0, 240, 320, 0, 0);

			return;
		}
		// The white fill shows wherever the map image leaves gaps.
		fillScreen(0xFFFFFF);
		Graphics g = offscreenGraphics;
		// Example with 16-pixel tiles: columns x/16 to x/16 + 20 and rows y/16 to y/16 + 15. One
		// extra column and row cover a camera that is not tile-aligned.
		int startColumn = x / tileWidth;
		int endColumn = startColumn + (320 / tileWidth);
		int startRow = y / tileHeight;
		int endRow = startRow + (240 / tileHeight);
		if (redrawRequired) {
			redrawRequired = false;
			drawTileRange(g, startColumn, startRow, endColumn, endRow);
			visibleStartX = startColumn;
			visibleEndX = endColumn;
			visibleStartY = startRow;
			visibleEndY = endRow;
		}
		// Only the newly exposed columns are drawn. Example: the camera moving from x 0 to 20
		// gives startColumn 1, and only column 21 is drawn into the buffer.
		if (visibleStartX != startColumn) {
			int fromColumn, toColumn;
			if (visibleStartX < startColumn) {
				fromColumn = visibleEndX + 1;
				toColumn = endColumn;
			} else {
				fromColumn = startColumn;
				toColumn = visibleStartX - 1;
			}
			drawTileRange(g, fromColumn, startRow, toColumn, endRow);
			visibleStartX = startColumn;
			visibleEndX = endColumn;
		}
		// The same incremental update is made for rows.
		if (visibleStartY != startRow) {
			int fromRow, toRow;
			if (visibleStartY < startRow) {
				fromRow = visibleEndY + 1;
				toRow = endRow;
			} else {
				fromRow = startRow;
				toRow = visibleStartY - 1;
			}
			drawTileRange(g, startColumn, fromRow, endColumn, toRow);
			visibleStartY = startRow;
			visibleEndY = endRow;
		}
		// The buffer wraps, so the screen may span its edge. Example: x 340 with bufferWidth 352
		// gives ofsX 340 and screenW 308. Twelve pixels then come from buffer x 340 to the
		// screen's left edge, and 308 pixels from buffer x 0 at screen x 12.
		int ofsX = x % bufferWidth;
		int ofsY = y % bufferHeight;
		int screenW = (x + 320) % bufferWidth;
		int screenH = (y + 240) % bufferHeight;
		if (screenW > ofsX) {
			if (screenH > ofsY) {
				drawMapRegion(ofsX, ofsY, 320, 240, 0, 0);
			} else {
				drawMapRegion(ofsX, ofsY, 320, 240 - screenH, 0, 0);
				drawMapRegion(ofsX, 0, 320, screenH, 0, 240 - screenH);
			}
		} else if (screenH > ofsY) {
			drawMapRegion(ofsX, ofsY, 320 - screenW, 240, 0, 0);
			drawMapRegion(0, ofsY, screenW, 240, 320 - screenW, 0);
		} else {
			drawMapRegion(ofsX, ofsY, 320 - screenW, 240 - screenH, 0, 0);
			drawMapRegion(ofsX, 0, 320 - screenW, screenH, 0, 240 - screenH);
			drawMapRegion(0, ofsY, screenW, 240 - screenH, 320 - screenW, 0);
			drawMapRegion(0, 0, screenW, screenH, 320 - screenW, 240 - screenH);
		}

	}

	/**
	 * Clips to the destination rectangle and draws the whole buffer shifted, so that buffer point
	 * (offsX, offsY) lands on (destX, destY).
	 */
	private static void drawMapRegion(int offsX, int offsY, int width, int height, int destX, int destY) {
		screenGraphics.setClip(destX, destY, width, height);
		screenGraphics.clipRect(destX, destY, width, height);
		screenGraphics.drawImage(mapImage, destX - offsX, destY - offsY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the given tile columns and rows, inclusive, into the buffer at positions that wrap at
	 * bufferWidth and bufferHeight. Drawing happens through the passed Graphics, not
	 * screenGraphics.
	 */
	private static void drawTileRange(Graphics g, int xStart, int yStart, int xEnd,
			int yEnd) {
		// Buffer position of the first row. For example, row 17 with 16-pixel tiles and
		// bufferHeight 256 gives (17 × 16) % 256 = 16.
		int bufferY = (yStart * tileHeight) % bufferHeight;
		for (int cellRow = yStart; cellRow <= yEnd; cellRow++) {
			int bufferX = (xStart * tileWidth) % bufferWidth;
			for (int cellColumn = xStart; cellColumn <= xEnd; cellColumn++) {
				int index = tileIndexAt(cellColumn, cellRow);
				g.setClip(bufferX, bufferY, tileWidth, tileHeight);
				if (index != -1) {
					for (int layer = 0; layer <= 1; layer++) {
						int layerStart = 0;
						// Each cell has two bytes in each of two layers. The layer drawn first
						// (layer 0, using tileImages[1]) starts at layerOffsets[0], the second
						// half of mapData[0]. Layer 1, using tileImages[0], starts at 0 and is
						// drawn on top.
						if (layer <= 0) {
							layerStart = layerOffsets[0];
						}
						byte cellByte;
						// A first byte of -1 marks an empty cell in that layer. The buffer pixels
						// there are left as they were.
						if ((cellByte = mapData[0][index + layerStart]) == -1) {
							continue;
						}
						int columns = layer == 1 ? tilesPerRow[0] :
							tilesPerRow[1];
						// The tile id is the unsigned second byte plus bit 0 of the first byte
						// times 256. Example: 0x01 and 0x05 give 261, which with 16 tiles per row
						// is source row 16, column 5, at pixels (80, 256).
						int tileID = (mapData[0][index + layerStart + 1] & 0xff) + ((cellByte & 1) << 8);
						int tileSourceY = (tileID / columns) * tileHeight;
						int tileSourceX = (tileID % columns) * tileWidth;
						tileOffsetX = tileSourceX;
						tileOffsetY = tileSourceY;
						if (layer > 0) {
							if ((cellByte & 0xc0) == 0) { // normal
								g.drawImage(tileImages[0], bufferX - tileSourceX, bufferY - tileSourceY, Graphics.TOP | Graphics.LEFT);
							} else {
								// With a flip bit set, the whole tileset is drawn transformed, and
								// tileOffsetX and tileOffsetY hold the tile's position in the
								// transformed image.
								int flipType = tileFlipMode(cellByte, tileImages[0].getWidth(), tileImages[0].getHeight());
								try {
									g.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(),
											flipType, bufferX - tileOffsetX, bufferY - tileOffsetY, Graphics.TOP | Graphics.LEFT);
								} catch (Exception e) {}
							}
						} else {
							if ((cellByte & 0xc0) == 0) { // normal
								g.drawImage(tileImages[1], bufferX - tileSourceX, bufferY - tileSourceY, Graphics.TOP | Graphics.LEFT);
							} else {
								int flipType = tileFlipMode(cellByte, tileImages[1].getWidth(), tileImages[1].getHeight());
								try {
									g.drawRegion(tileImages[1], 0, 0, tileImages[1].getWidth(), tileImages[1].getHeight(),
											flipType, bufferX - tileOffsetX, bufferY - tileOffsetY, Graphics.TOP | Graphics.LEFT);
								} catch (Exception e) {}
							}
						}
					}
				}

				// Moving past the buffer's right edge wraps to its left edge, and at 1690 rows
				// wrap the same way.
				bufferX += tileWidth;
				if (bufferX >= bufferWidth) {
					bufferX -= bufferWidth;
				}
			}

			bufferY += tileHeight;
			if (bufferY >= bufferHeight) {
				bufferY -= bufferHeight;
			}
		}

	}

	/**
	 * Turns bits 0x40 and 0x80 of the first cell byte into a Sprite transform for drawRegion: 0x40
	 * gives 2 (mirror), 0x80 gives 1 (mirror then rotate 180) and both give 3 (rotate 180). It
	 * also moves the source offset to where the tile lies in the transformed tileset. Example: a
	 * 256-wide tileset with a tile at x 80 mirrors to 256 - 80 - 16 = 160.
	 */
	private static int tileFlipMode(int cellByte, final int tilesetWidth, final int tilesetHeight) {
		int flip = 0;
		if ((cellByte & 0x40) != 0) {
			if ((cellByte & 0x80) != 0) {
				flip = 3;
				tileOffsetX = tilesetWidth - tileOffsetX - tileWidth;
				tileOffsetY = tilesetHeight - tileOffsetY - tileHeight;
			}
			else {
				flip = 2;
				tileOffsetX = tilesetWidth - tileOffsetX - tileWidth;
			}
		} else if ((cellByte & 0x80) != 0) {
			flip = 1;
			tileOffsetY = tilesetHeight - tileOffsetY - tileHeight;
		}
		return flip;
	}

	/**
	 * Byte offset of the cell within one layer, or -1 outside the map. Example: width 100, cell
	 * (3, 2) gives (2 × 100 + 3) × 2 = 406.
	 */
	private static int tileIndexAt(int x, int y) {
		if (x < 0 || x >= mapWidth[0] || y < 0 || y >= mapHeight[0]) {
			return -1;
		}
		return ((y * mapWidth[0] + x) << 1);
	}

	/**
	 * Reads bits 1 to 5 of the first byte in the layer at offset 0, the one drawn on top. Example:
	 * 0x05 gives type 2, which is returned as 1. 0x03 gives 1, returned as 3. Other types are
	 * returned as they are.
	 */
	public static byte tileTypeAt(int tileColumn, int tileRow) {
		if (tileColumn < 0 || tileColumn >= mapWidth[0] || tileRow >= mapHeight[0]) {
			return 1;
		}// outside the map sideways or below it counts as type 1
		if (tileRow < 0) {
			return 3;// above the map counts as type 3
		}
		byte terrainType;
		if ((terrainType = (byte) ((mapData[0][(tileRow * mapWidth[0] + tileColumn) << 1] & 0x3e) >> 1)) == 2) {
			return 1;
		} else if (terrainType == 1) {
			return 3;
		} else
			return terrainType;
	}

	/**
	 * An x of -1 centres the text horizontally on the 320-pixel screen.
	 */
	private static void drawText(String text, int x, int y, int color,
			int shadowColor) {
		if (x == -1) {
			x = (320 - font.stringWidth(text)) / 2;
		}
		screenGraphics.setFont(font);
		screenGraphics.setClip(0, 0, 320, 240);
		if (shadowColor >= 0) {
			screenGraphics.setColor(shadowColor);
		}
		screenGraphics.setColor(color);
		screenGraphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * A null text skips that side. The right label is right-aligned 2 pixels from the edge.
	 */
	private static void drawLeftRightLabels(String leftText, String rightText) {
		if (leftText != null)
			drawText(leftText, 3, 240 - lineHeight - 8, 0xffffff, 0xffffff);
		if (rightText != null)
			drawText(rightText, 320 - font.stringWidth(rightText) - 2, 240 - lineHeight - 8, 0xFFFFFF, 0xFFFFFF);
	}

	/**
	 * Codes 0 to 7 select a label for each side, and any other value, such as -1, draws nothing.
	 * On the right, codes 6 and 7 align by a one-character width and the rest by a two-character
	 * width.
	 */
	private static void drawSoftKeys(int softkey1, int softkey2) {
		int wideLabelWidth = screenGraphics.getFont().stringWidth("\u83dc\u5355") + 4;
		int narrowLabelWidth = screenGraphics.getFont().stringWidth("\u754c") + 4;
		int softKeyHeight = screenGraphics.getFont().getHeight() + 4;

		screenGraphics.setColor(0xFF0000);
		switch (softkey1) {
		case 0:
			screenGraphics.drawString("\u83dc\u5355", 1, 240 - softKeyHeight, 0);
			break;
		case 1:
			screenGraphics.drawString("\u786e\u5b9a", 1, 240 - softKeyHeight, 0);
			break;
		case 2:
			screenGraphics.drawString("\u8fd4\u56de", 1, 240 - softKeyHeight, 0);
			break;
		case 3:
			screenGraphics.drawString("\u72b6\u6001", 1, 240 - softKeyHeight, 0);
			break;
		case 4:
			screenGraphics.drawString("\u8df3\u8fc7", 1, 240 - softKeyHeight, 0);
			break;
		case 5:
			screenGraphics.drawString("\u7ed3\u675f", 1, 240 - softKeyHeight, 0);
			break;
		case 6:
			screenGraphics.drawString("\u662f", 1, 240 - softKeyHeight, 0);
			break;
		case 7:
			screenGraphics.drawString("\u5426", 1, 240 - softKeyHeight, 0);
			break;
		default:
			break;
		}

		screenGraphics.setColor(0xFF0000);
		switch (softkey2) {
		case 0:
			screenGraphics.drawString("\u83dc\u5355", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 1:
			screenGraphics.drawString("\u786e\u5b9a", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 2:
			screenGraphics.drawString("\u8fd4\u56de", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 3:
			screenGraphics.drawString("\u72b6\u6001", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 4:
			screenGraphics.drawString("\u8df3\u8fc7", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 5:
			screenGraphics.drawString("\u7ed3\u675f", 320 - wideLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 6:
			screenGraphics.drawString("\u662f", 320 - narrowLabelWidth, 240 - softKeyHeight, 0);
			break;
		case 7:
			screenGraphics.drawString("\u5426", 320 - narrowLabelWidth, 240 - softKeyHeight, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the menu state, drops stage images, reloads the splash if it was released, and
	 * restarts the menu music when sound is on.
	 */
	private void showMainMenu() {
		mainMenuIndex = 0;
		loadPhase = 0;
		clearImages();
		chapterIndex = 0;
		mainTimer = 0;
		gameOver = false;
		rolling = false;
		screenState = 5;
		if (splashImage == null) {
			splashImage = loadImage("/splash.png");
		}
		if (soundOn) {
			playSound("soundopen", true, 1);
		}
	}

	/**
	 * Restores default stats and clears flags. Stage 19 and the start values set here stand until
	 * chapter select or a confirmed new game sets the real start. maxChapter is not reset.
	 */
	private void initStage() {
		for (int i = 0; i < statFlags.length; i++) {
			statFlags[i] = 0;
		}
		for (int i = 0; i < playerStats.length; i++) {
			playerStats[i] = defaultStats[i];
		}
		fightFlag = false;
		statFlags[4] = 1;
		playerStart[1] = 70;
		playerStart[2] = 367;
		stage = 19;
		loadPhase = 0;
		soundEvent = 0;
		extraCounter = 0;
		textPage = 0;
		textScroll = 0;
		menuMove = -1;
		unnamed.Dialog.clear();
		for (int i = 0; i < storyFlags.length; i++) {
			storyFlags[i] = false;
		}
	}

	/**
	 * Only the selected item is drawn, on a black box at the bottom centre. The third item is
	 * drawn in red.
	 */
	private void updateMainMenu() {
		fillScreen(0);
		screenGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 320, 240);
		screenGraphics.setColor(0);
		int itemBoxHeight = screenGraphics.getFont().getHeight() + 2;
		int itemWidth = screenGraphics.getFont().stringWidth(mainMenuItems[mainMenuIndex]);
		screenGraphics.fillRect(160 - itemWidth / 2 - 2, 216 - itemBoxHeight, itemWidth + 4, itemBoxHeight);
		if (mainMenuIndex == 2) {
			screenGraphics.setColor(0xFF0000);
		} else {
			screenGraphics.setColor(0xFFFFFF);
		}
		screenGraphics.drawString(mainMenuItems[mainMenuIndex], 160, 216, Graphics.BOTTOM | Graphics.HCENTER);
		// 4112 (left or 4) and 8256 (right or 6) cycle through the items and wrap at both ends.
		if (isNewlyPressed(4112)) {
			if (mainMenuIndex > 0) {
				mainMenuIndex--;
			} else {
				mainMenuIndex = mainMenuItems.length - 1;
			}
		} else if (isNewlyPressed(8256)) {
			if (mainMenuIndex < (mainMenuItems.length - 1)) {
				mainMenuIndex++;
			} else {
				mainMenuIndex = 0;
			}
		}
		// 49184 accepts either the left soft key or select.
		if (isNewlyPressed(49184)) {
			switch (mainMenuIndex) {
			case 0:
				newGameStarted = false;
				selectedStage = 0;
				// With a save present, a new game asks for confirmation first. The stats loadGame
				// just read are reset by initStage, but its maxChapter stays.
				if (loadGame()) {
					screenState = 104;
					initStage();
				} else {
					extraCounter = 0;
					initStage();
					screenState = 75;
					chapterIndex = 0;
					unnamed.Dialog.clear();
					splashImage = null;
				}
				loadScreenImages(0);
				return;
			// Continue loads the saved stage. The state with no save shows a message instead.
			case 1:
				selectedStage = 0;
				if (loadGame()) {
					// The table values apply only to stages 19 and 20. The chapter ranges below
					// replace them, using the same values as applyChapterStart.
					playerStart[1] = stageStartX[stage];
					playerStart[2] = stageStartY[stage];
					screenState = 2;
					newGameStarted = false;
					unnamed.Dialog.clear();
					System.out.println("_gate------------->" + chapterIndex);
					System.out.println("gate------------->" + stage);
					if (stage >= 0 && stage < 7) {
						playerStart[1] = 30;
						playerStart[2] = 383;
						for (int i7 = 0; i7 < storyFlags.length; i7++) {
							storyFlags[i7] = false;
						}
					}
					if (stage >= 7 && stage < 14) {
						playerStart[1] = 60;
						playerStart[2] = 367;
						storyFlags[0] = true;
						storyFlags[1] = false;
					}
					if (stage >= 14 && stage < 19) {
						playerStart[1] = 70;
						playerStart[2] = 319;
						storyFlags[0] = true;
						storyFlags[1] = true;
						storyFlags[2] = false;
					}
					System.out.println("xijiyouxi");
					splashImage = null;
					return;
				}
				initStage();
				screenState = 203;
				stateTimer = 0;
				System.out.println("myjixuyouxi");
				return;
			case 2:
				screenState = -5;
				if (soundOn) {
					pauseMusic();
					return;
				}
				break;
			// setNextScreen(4) opens the three-page text and setNextScreen(5) the two-page text.
			case 3:
				setNextScreen(4);
				return;
			case 4:
				setNextScreen(5);
				return;
			// Exiting saves first, then shows the closing image screen.
			case 5:
				screenState = -7;
				saveGame();
				if (soundOn) {
					pauseMusic();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Example: 4 gives scrollerType 3.
	 */
	private static void setNextScreen(int i) {
		timer = 0;
		scrollerType = (byte) (i - 1);
		screenState = 11;
	}

	private static void drawScrollLine(String content, int color) {
		int pos = 0;

		// A pending page request moves one page, 8 lines, within 0 to pageCount - 1. Request 2 is
		// honoured only once the last page has been reached.
		if (menuMove != -1 && !scrollAtEnd) {
			if (menuMove == 1) {
				if (pageIndex < pageCount - 1) {
					pageIndex++;
					scrollOffset += 8;
				}
			} else if (pageIndex > 0) {
				pageIndex--;
				scrollOffset -= 8;
			}
			menuMove = -1;
		} else if (scrollAtEnd && scrollOffset > 0 && menuMove == 2 && pageIndex > 0) {
			scrollOffset -= 8;
			pageIndex--;
			menuMove = -1;
		}
		int y = 2 - scrollOffset * (lineHeight + 1);
		scrollAtEnd = false;
		while (y < 2 + ((lineHeight + 1) << 3)) {
			int end;
			if ((end = content.indexOf('^', pos)) == -1) {
				end = content.length();
			}
			String line = content.substring(pos, end);
			// Each visible line is drawn once in grey, offset one pixel, as a shadow, then in
			// yellow on top.
			if (y >= 2) {
				drawText(line, (320 - font.stringWidth(line)) / 2 + 1, y + 1,
						0x444444, 0);
				drawText(line, -1, y, 0xFFE65F, -1);
			}
			y += (lineHeight + 1);
			pos = (end + 1);
			// Passing the end of the text marks the last page and stops drawing.
			if (pos > content.length()) {
				scrollAtEnd = true;
				return;
			}
		}
	}

	/**
	 * The save record is two ints (stage, chapterIndex), then the 27 ints of playerStats, 3 booleans
	 * and the int maxChapter: 123 bytes. loadGame must read the fields in this same order. Returns
	 * whether the record was written.
	 */
	private boolean saveGame() {
		int savedStage = stage;

		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Fields are written in a fixed order, and loadGame reads the same order back.
			dos.writeInt(stage);
			dos.writeInt(chapterIndex);

			for (int i = 0; i < playerStats.length; i++) {
				dos.writeInt(playerStats[i]);
			}
			for (int i = 0; i < storyFlags.length; i++) {
				dos.writeBoolean(storyFlags[i]);
			}
			dos.writeInt(maxChapter);
			data = baos.toByteArray();
			baos.close();
			dos.close();
		} catch (Exception e) {
		}

		RecordStore rs = null;
		boolean saved = false;
		try {
			rs = RecordStore.openRecordStore(saveName, true);
			// Record id 1 is the first record added to the store.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
			saved = true;
		} catch (Exception e) {
			try {
				rs.closeRecordStore();
			} catch (Exception e2) {
			}
		}
		stage = savedStage;
		return saved;
	}

	/**
	 * Reads the record written by saveGame. It returns false when the store is missing or empty,
	 * or when any read fails. A record shorter than 123 bytes leaves the fields read before the
	 * failure already changed.
	 */
	private boolean loadGame() {
		DataInputStream dis = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(saveName, false);
			if (rs.getNumRecords() <= 0) {
				rs.closeRecordStore();
				return false;
			}
			// Record id 1 is the record that saveGame adds or replaces.
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			stage = dis.readInt();
			chapterIndex = dis.readInt();
			for (int i = 0; i < playerStats.length; i++) {
				playerStats[i] = dis.readInt();
			}
			for (int i = 0; i < storyFlags.length; i++) {
				storyFlags[i] = dis.readBoolean();
			}
			maxChapter = dis.readInt();
			dis.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Draws the support screen from parts of moreImage cut out by clips. Select opens the web page
	 * and ends the MIDlet, and the right soft key only ends it.
	 */
	private void drawSupportScreen(Graphics g) {

		try {
			if (lastImage == null) {
				lastImage = loadImage("/last.png");
			}
			if (moreImage == null) {
				moreImage = loadImage("/more.png");
			}
		} catch (Exception e) {
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth - lastImage.getWidth() >> 1, screenHeight - lastImage.getHeight() >> 1, 0);
		g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 48);
		g.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 36, 0);
		g.setClip(0, screenHeight - 14 - 6, 24, 12);
		g.drawImage(moreImage, 0, screenHeight - 14 - 6 - 90, 0);
		g.setClip(screenWidth - 24, screenHeight - 14 - 6, 24, 12);
		g.drawImage(moreImage, screenWidth - 24 - 48, screenHeight - 14 - 6 - 90, 0);

		if (isNewlyPressed(49184)) {
			openWebsite();
			exited = true;
			cMIDlet.instance.notifyDestroyed();
		} else if (isNewlyPressed(65536)) {
			exited = true;
			cMIDlet.instance.notifyDestroyed();
		}
	}

	/**
	 * Select moves on to the support screen. The right soft key drops the images and returns to
	 * the main menu, resuming music.
	 */
	private void drawInfoScreen(Graphics g) {

		try {
			if (moreImage == null) {
				moreImage = loadImage("/more.png");
			}
			if (lastImage == null) {
				lastImage = loadImage("/last.png");
			}
		} catch (Exception e) {
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth - lastImage.getWidth() >> 1,
				screenHeight - lastImage.getHeight() >> 1, 0);

		g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 12);
		g.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 18, 0);

		g.setClip(0, screenHeight - 14 - 6, 12, 12);
		g.drawImage(moreImage, -72, screenHeight - 14 - 6 - 90, 0);

		g.setClip(screenWidth - 12, screenHeight - 14 - 6, 12, 12);
		g.drawImage(moreImage, screenWidth - 12 - 84, screenHeight - 14 - 6 - 90, 0);

		if (isNewlyPressed(49184)) {
			screenState = -6;
		} else if (isNewlyPressed(65536)) {
			moreImage = null;
			lastImage = null;
			if (soundOn) {
				resumeMusic();
			}
			screenState = 5;
		}
	}

	/**
	 * Select opens the web page and exits. The right soft key goes back to the main menu.
	 */
	private void drawQuitScreen(Graphics g) {

		try {
			if (lastImage == null) {
				lastImage = loadImage("/last.png");
			}
			if (moreImage == null) {
				moreImage = loadImage("/more.png");
			}
		} catch (Exception e) {
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth - lastImage.getWidth() >> 1, screenHeight - lastImage.getHeight() >> 1, 0);

		g.setClip(screenWidth / 2 - 60, screenHeight / 2, 120, 12);
		g.drawImage(moreImage, screenWidth / 2 - 60, screenHeight / 2, 0);

		g.setClip(screenWidth / 2 - 40, screenHeight / 2 + 20, 120, 12);
		g.drawImage(moreImage, screenWidth / 2 - 40 - 120, screenHeight / 2 + 20, 0);

		g.setClip(0, screenHeight - 14 - 6, 24, 12);
		g.drawImage(moreImage, 0, screenHeight - 14 - 90 - 6, 0);
		g.setClip(screenWidth - 24, screenHeight - 14 - 6, 24, 12);
		g.drawImage(moreImage, screenWidth - 24 - 24, screenHeight - 14 - 6 - 90, 0);

		if (isNewlyPressed(49184)) {
			openWebsite();
			exited = true;
			cMIDlet.instance.notifyDestroyed();
		} else if (isNewlyPressed(65536)) {
			lastImage = null;
			screenState = 5;
			if (soundOn) {
				resumeMusic();
			}
		}

	}

	/**
	 * Draws the frozen map and HUD, and while gameOver is set, the outlined failure text over a
	 * black screen.
	 */
	private void updateGameOver() {
		setClipArea(0, 0, 320, 240);
		screenGraphics.setColor(0);
		drawMap(SceneManager.cameraX, SceneManager.cameraY);
		if (!gameOver) {
			SceneManager.renderSprites();
		}
		drawHud();
		if (gameOver) {
			SceneManager.renderSprites();
			fillScreen(0);
			gameOverTextLines = wrapText("\u6e38\u620f\u5931\u8d25", 160);
			int h = screenGraphics.getFont().getHeight() + 4;
			for (int i7 = 0; i7 < gameOverTextLines.length; i7++) {
				String line = gameOverTextLines[i7];
				int y = 30 + i7 * h + 4;
				String str = line;
				int xo = (320 - font.stringWidth(str)) / 2;
				screenGraphics.setFont(font);
				screenGraphics.setColor(0xFF0000);
				// Four red copies offset by one pixel, then a white copy on top, outline the text.
				screenGraphics.drawString(str, xo + 1, y, Graphics.TOP | Graphics.LEFT);
				screenGraphics.drawString(str, xo - 1, y, Graphics.TOP | Graphics.LEFT);
				screenGraphics.drawString(str, xo, y + 1, Graphics.TOP | Graphics.LEFT);
				screenGraphics.drawString(str, xo, y - 1, Graphics.TOP | Graphics.LEFT);
				screenGraphics.setColor(0xFFFFFF);
				screenGraphics.drawString(str, xo, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (!gameOver) {
			drawLeftRightLabels("\u786e\u8ba4", null);
		} else {
			drawLeftRightLabels("\u56de\u4e3b\u83dc\u5355", "\u91cd\u65b0\u5f00\u59cb");
		}
		if ((keysPressed & 0x10000) != 0) {
			// Retrying restarts at the first stage of the current chapter with [1] and [3]
			// refilled. Example: stage 16 gives chapterIndex 2 and stage 14.
			if (stage <= 20) {
				screenState = 2;
				playerStats[1] = playerStats[2];
				playerStats[3] = playerStats[4];
				selectedStage = 0;
				stage = (chapterIndex = stage / 7) * 7;
				applyChapterStart();
			} else {
				showMainMenu();
			}
		} else if ((keysPressed & 0x8000) != 0) {
			showMainMenu();
		}
	}

	/**
	 * Lines start near the bottom of a clipped band from y 30 to 210 and rise scrollSpeed pixels
	 * per frame. When done, the ending text returns to the main menu and the intro continues to
	 * stage loading.
	 */
	private void drawScrollText(String[] lines) {
		screenGraphics.setColor(0);
		screenGraphics.setClip(0, 0, 320, 240);
		fillScreen(0);
		if (scrollDone == 0) {
			screenGraphics.setClip(0, 30, 320, 180);
			screenGraphics.setFont(font);
			screenGraphics.setColor(0xFFFFFF);
			for (int k = 0; k < lines.length; k++) {
				drawText(lines[k], -1, 240 - 30 - scrollY + k
						* (lineHeight + 3), 0xFFFFFF, 0);
			}

			scrollY += scrollSpeed;
			// Example: 10 lines with lineHeight 16 finish once scrollY passes 11 × 16 + 180 = 356.
			if (scrollY > (lines.length + 1) * lineHeight + 240 - 60) {
				scrollDone = 1;
			}
		} else {
			scrollDone = 0;
			scrollY = 0;
			if (screenState == 13) {
				screenState = 5;
				showMainMenu();
			} else {
				screenState = 2;
				splashImage = null;
			}
		}
		// The right soft key skips to the end on the next frame.
		if ((keysPressed & 0x10000) != 0) {
			scrollDone = 1;
		}
		// fast scroll while key 8 or down is held
		if ((keysPrevious & 0x900) != 0) {
			scrollSpeed = 8;
		} else {
			scrollSpeed = 1;
		}
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 320, 0);
		if (screenState != 13) {
			drawSoftKeys(-1, 4);
		} else {
			drawSoftKeys(-1, 5);
		}
	}

	/**
	 * Asks the platform to open a web page. Both callers end the MIDlet right after.
	 */
	private static void openWebsite() {
		try {
			cMIDlet.instance
					.platformRequest("http://games.example/more");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from outside this class. It loads the npc images that are still null, plus the boss
	 * image on stage 20, and ignores load failures.
	 */
	public static void loadNpcImages() {
		try {
			if (npc1Image == null) {
				npc1Image = loadImage("/npc1.png");
			}
			if (npc2Image == null) {
				npc2Image = loadImage("/npc2.png");
			}
			if (npc3Image == null) {
				npc3Image = loadImage("/npc3.png");
			}
			if (stage == 20) {
				if (npcBossImage == null) {
					npcBossImage = loadImage("/npc_boss.png");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When w and h are both -1, the image's own size is used.
	 */
	private static void drawImagePart(Image img, int x, int y,
			int w, int h, int angle, int align) {
		if (w == -1 && h == -1) {
			w = img.getWidth();
			h = img.getHeight();
		}
		screenGraphics.setClip(0, y, w, h);
		screenGraphics.drawImage(img, 0, y, 0);
	}

	/**
	 * The strip image holds digits 0 to 9, each 11 by 14 pixels. Numbers outside 0 to 99999999
	 * show as 0, and leading zeros are dropped. Example: for 507 the first glyph is clipped at x
	 * while the strip is drawn at x - 55, which shows digit 5. Then 0 and 7 follow.
	 */
	public static final void drawNumber(Image image, int number, int x, int y,
			int anchor, int numberspace, int spaceheight) {
		if (number > 99999999 || number < 0) {
			number = 0;
		}
		int[] chars = new int[8];
		chars[chars.length - 1] = number / 10000000 % 10;
		chars[chars.length - 2] = number / 1000000 % 10;
		chars[chars.length - 3] = number / 100000 % 10;
		chars[chars.length - 4] = number / 10000 % 10;
		chars[chars.length - 5] = number / 1000 % 10;
		chars[chars.length - 6] = number / 100 % 10;
		chars[chars.length - 7] = number / 10 % 10;
		chars[chars.length - 8] = number % 10;
		int shownDigits = chars.length;
		while (true) {
			if (shownDigits <= 1) {
				break;
			}
			if (chars[shownDigits - 1] > 0) {
				break;
			} else {
				shownDigits--;
			}
		}
		for (int i = 0; i < shownDigits; i++) {
			screenGraphics.setClip(x + i * 11, y, 11, 14);
			screenGraphics.drawImage(image, x + (i - chars[shownDigits - 1 - i])
					* 11, y, Graphics.TOP | Graphics.LEFT);
		}
		screenGraphics.setClip(0, 0, 320, 240);
	}

	public static void addExpPopup(int expValue, int x, int y) {
		hasExpPopups = true;
		int i = 0;
		// Uses the first free slot among 0 to 3. When all four are in use, slot 4 is written,
		// replacing whatever it held.
		for (; i < 4 && expPopups[i << 2] != 0; i++)
			;
		expPopups[i << 2] = expValue;
		expPopups[(i << 2) + 1] = x;
		// The text starts 60 pixels above the given y.
		expPopups[(i << 2) + 2] = y - 60;
		expPopups[(i << 2) + 3] = 0;
		if (SceneManager.sprites[0].flags[0]) {
			expPopups[(i << 2) + 3] = 1;
		}
		// The experience is added immediately. The popup only shows it.
		addExperience(expValue);

		if (stage == 4) {
			stepCounter++;
			if (stepCounter == 6) {
				stepCounter = 0;
			}
		}
		if (stage == 10) {
			stepCounter++;
			if (stepCounter == 1) {
				stepCounter = 0;
			}
		}
		if (stage == 16) {
			stepCounter++;
			if (stepCounter == 1) {
				stepCounter = 0;
			}
		}
		// Any experience gained on stage 20 starts the end-of-stage transition on the next play
		// frame.
		if (stage == 20) {
			bossFight = true;
		}
	}

	/**
	 * Levels up as often as the gain allows, carrying the excess forward. Example: level 1 with 50
	 * of 60, gaining 30, reaches 80. This levels up to 2 with [8] = expTable[1] = 132, [2] = 138,
	 * [4] = 115, [5] = 48 and [6] = 16, plus the bonuses, with [1] and [3] refilled. The remaining
	 * 20 then leaves [7] at 20.
	 */
	public static void addExperience(int expGained) {
		do {
			playerStats[7] += expGained;
			if (playerStats[7] >= playerStats[8]) {
				int expExcess = playerStats[7] - playerStats[8];
				playerStats[7] = 0;
				playerStats[8] = expTable[playerStats[0]];
				playerStats[0] += 1;

				playerStats[2] = 120 + 18 * (playerStats[0] - 1)
						+ bonusStats[0];

				playerStats[4] = 100 + 15 * (playerStats[0] - 1)
						+ bonusStats[1];

				playerStats[1] = playerStats[2];
				playerStats[3] = playerStats[4];
				playerStats[5] = 30 + 16 * (playerStats[0] - 1) + playerStats[0]
						+ bonusStats[2];
				playerStats[6] = 5 + 9 * (playerStats[0] - 1) + playerStats[0]
						+ bonusStats[3];
				if (playerStats[0] % 3 == 0) {
					bonusStats[4]++;
				}
				if (expExcess <= 0) {
					break;
				}
				expGained = expExcess;
			} else {
				break;
			}
		} while (true);
	}

	/**
	 * Keeps the last two digits: 107 gives stage 7.
	 */
	private static void selectStage() {
		stage = selectedStage % 100;
	}

	/**
	 * Does nothing when soundName is already currentMusic. stopMusic clears currentMusic, so
	 * music it stopped starts again here.
	 */
	private void playSound(String soundName, boolean check, int refresh) {
		if (!currentMusic.equals(soundName)) {
			stopMusic();
			createPlayer(soundName, true, 1);
			try {
				// musicPlayer stays null when the sound file is missing, and then nothing plays
				// and currentMusic is unchanged.
				if (musicPlayer != null) {
					musicPlayer.realize();
					musicPlayer.prefetch();
					musicPlayer.start();
					currentMusic = soundName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Realizes and prefetches without starting, and does not set currentMusic. A later
	 * playSound with the same name therefore still creates a new player.
	 */
	private void prepareSound(String soundName, boolean check, int refresh) {
		if (currentMusic.equals(soundName)) {
			return;
		}
		stopMusic();
		createPlayer(soundName, check, refresh);
		try {
			if (musicPlayer != null) {
				musicPlayer.realize();
				musicPlayer.prefetch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Continues the current player from where pauseMusic stopped it.
	 */
	private static void resumeMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops without closing. The player and currentMusic stay, so resumeMusic can continue.
	 */
	private static void pauseMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads "/<name>.mid" with the media type at mediaTypes[refresh]. A loop count of -1 repeats
	 * without end. If the resource is missing, musicPlayer stays null, as stopMusic left it.
	 */
	private void createPlayer(String soundName, boolean check, int refresh) {
		try {
			InputStream inputstream;
			if ((inputstream = getClass().getResourceAsStream(
					"/" + soundName + ".mid")) != null) {
				musicPlayer = Manager.createPlayer(inputstream,
						mediaTypes[refresh]);
				// Realized here already. playSound and prepareSound call realize again and then
				// prefetch.
				musicPlayer.realize();
				if (check) {
					musicPlayer.setLoopCount(-1);
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and closes the player and clears currentMusic, so that playSound with the same name
	 * starts the music again.
	 */
	private static void stopMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.close();
				musicPlayer = null;
				currentMusic = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Events 0 and 1 set animations on the six sprites after playerIndex. Event 2 places sprite
	 * playerIndex + 1 at 10240 units to the left of sprite 0 and records its frame in targetIndex.
	 */
	public static void setStage(int event, int playerIndex) {
		soundEvent = event;
		switch (event) {
		case 0:
		case 1:
			SceneManager.sprites[playerIndex + 1].setAnimation(1, 1);
			SceneManager.sprites[playerIndex + 2].setAnimation(3, 1);
			SceneManager.sprites[playerIndex + 3].setAnimation(1, 1);
			SceneManager.sprites[playerIndex + 4].setAnimation(3, 1);
			SceneManager.sprites[playerIndex + 5].setAnimation(4, 1);
			SceneManager.sprites[playerIndex + 6].setAnimation(5, 1);
			return;
		case 2:
			SceneManager.sprites[playerIndex + 1].posX = SceneManager.sprites[0].posX - 10240;
			SceneManager.sprites[playerIndex + 1].posY = SceneManager.sprites[0].posY;
			targetIndex = SceneManager.sprites[playerIndex + 1].frameIndex;
			break;
		default:
			break;
		}
	}

	/**
	 * The left soft key deletes the save and goes to chapter select. A missing store is ignored.
	 * The right soft key returns to the main menu.
	 */
	private void updateNewGameConfirm() {
		fillScreen(0);
		screenGraphics.setColor(0xFFFFFF);
		screenGraphics.setFont(font);
		screenGraphics.drawString(GameStrings.newGamePrompts[0], 160, 2, Graphics.TOP | Graphics.HCENTER);
		screenGraphics.drawString(GameStrings.newGamePrompts[1], 160, 22, Graphics.TOP | Graphics.HCENTER);
		screenGraphics.drawString(GameStrings.newGamePrompts[2], 160, 42, Graphics.TOP | Graphics.HCENTER);
		screenGraphics.drawString(GameStrings.newGamePrompts[3], 160, 62, Graphics.TOP | Graphics.HCENTER);
		drawSoftKeys(6, 7);
		if (isNewlyPressed(32768)) {
			try {
				RecordStore.deleteRecordStore(saveName);
			} catch (RecordStoreNotFoundException e) {
			} catch (RecordStoreException e) {
			}
			initStage();
			screenState = 75;
			chapterIndex = 0;
			splashImage = null;
			unnamed.Dialog.clear();
		} else if ((keysPressed & 0x10000) != 0) {
			showMainMenu();
		}
	}

	/**
	 * The right soft key returns to play from either mode, restarting the current player when
	 * sound is on.
	 */
	private void drawStatusMenu(int menuMode) {
		if (isNewlyPressed(65536)) {
			screenState = 7;
			saveTimer = 0;
			keysDown = 0;
			if (!soundOn) {
				stopMusic();
			} else {
				try {
					if (musicPlayer != null) {
						musicPlayer.start();
					}
				} catch (Exception e) {
				}
			}
		}
		screenGraphics.setClip(0, 0, 320, 240);
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 320, 240);
		drawSoftKeys(-1, 2);
		// The status page lists five stats and takes no other input.
		if (menuMode == 1) {
			// status page
			drawText("\u7b49\u7ea7\uff1a" + playerStats[0], 160 - (font.stringWidth("\u72b6\u6001") << 1) - 2, 35, 0xffffff, 0xffffff);
			drawText("\u751f\u547d\uff1a" + playerStats[1] + "/" + playerStats[2], 160 - (font.stringWidth("\u72b6\u6001") << 1) - 2, 35 + (lineHeight + 2), 0xffffff, 0xffffff);
			drawText("\u653b\u51fb\uff1a" + playerStats[5], 160 - (font.stringWidth("\u72b6\u6001") << 1) - 2, 35 + ((lineHeight + 2) << 1), 0xffffff, 0xffffff);
			drawText("\u9632\u5fa1\uff1a" + playerStats[6], 160 - (font.stringWidth("\u72b6\u6001") << 1) - 2, 35 + ((lineHeight + 2) * 3), 0xffffff, 0xffffff);
			drawText("\u7ecf\u9a8c\uff1a" + playerStats[7] + "/" + playerStats[8], 160 - (font.stringWidth("\u72b6\u6001") << 1) - 2, 35 + ((lineHeight + 2) << 2), 0xffffff, 0xffffff);
			return;
		}
		// pause menu
		int rowHeight = screenGraphics.getFont().getHeight() + 2;
		for (int i = 0; i < pauseMenuItems.length; i++) {
			screenGraphics.setColor(0xFFFFFF);
			int itemWidth = screenGraphics.getFont().stringWidth(pauseMenuItems[i]);
			screenGraphics.drawString(pauseMenuItems[i] + "",
					(320 - itemWidth) >> 1, 40 + i * rowHeight, Graphics.TOP | Graphics.LEFT);

		}
		screenGraphics.setColor(0xFF0000);
		int selectedWidth = screenGraphics.getFont().stringWidth(pauseMenuItems[pauseMenuIndex]);
		screenGraphics.drawString("<--", ((320 - selectedWidth) / 2) + selectedWidth + 4, 40
				+ pauseMenuIndex * rowHeight + 2, 0);

		// On the fourth entry, left or right toggles sound as well.
		if (pauseMenuIndex == 3
				&& (isNewlyPressed(8256) || isNewlyPressed(4112))) {
			soundOn = !soundOn;
			if (!soundOn) {
				stopMusic();
			} else {
				playSound("soundin", true, 1);
			}
		}
		// 1028 (up or 2) and 2304 (down or 8) move the selection with wrap-around, and either one
		// cancels the save message.
		if (isNewlyPressed(1028)) {
			saveTimer = 0;
			pauseMenuIndex--;
			if (pauseMenuIndex < 0) {
				pauseMenuIndex = (pauseMenuItems.length - 1);
			}
		} else if (isNewlyPressed(2304)) {
			saveTimer = 0;
			pauseMenuIndex++;
			if (pauseMenuIndex > (pauseMenuItems.length - 1)) {
				pauseMenuIndex = 0;
			}
		}
		if (isNewlyPressed(49184)) {
			switch (pauseMenuIndex) {
			case 0:
				screenState = 7;
				keysDown = 0;
				if (!soundOn) {
					stopMusic();
				} else {
					playSound("soundin", true, 1);
				}
				break;
			case 1:
				// A successful save starts the message, which covers the menu for 31 frames, from
				// saveTimer 30 to 60.
				if (saveGame()) {
					saveTimer = 30;
				}
				break;
			// Opens the three-page text. The right soft key there brings the player back to this
			// menu.
			case 2:
				returnScreen = screenState;
				setNextScreen(4);
				unnamed.Dialog.reset(false);
				break;
			// Asks for confirmation in state 500 before leaving for the main menu.
			case 3:
				returnScreen = screenState;
				screenState = 500;
				unnamed.Dialog.reset(false);
				break;
			case 7:
				screenState = -7;
				stopMusic();
				System.gc();
				break;
			case 9:
				screenState = 0;
				clearImages();
				unnamed.Dialog.reset(false);
				break;
			default:
				break;
			}
		}
		if (saveTimer >= 30) {

			screenGraphics.setClip(0, 0, 320, 240);
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 320, 240);
			screenGraphics.setColor(0xFF0000);
			screenGraphics.drawString("\u4fdd\u5b58\u6210\u529f", 160,
					120, Graphics.BOTTOM | Graphics.HCENTER);

			saveTimer++;
			if (saveTimer > 60) {
				saveTimer = 0;
			}
		}

	}

	/**
	 * Breaks text into lines narrower than wrap pixels, measured with the class font. The
	 * character that reaches the limit starts the next line, and '\n' also ends a line. Example:
	 * with 12-pixel characters and wrap 160, the 14th character reaches 168, so the first line
	 * holds 13 characters.
	 */
	private static String[] wrapText(String text, int wrap) {
		int i = 0;
		int runningWidth = 0;
		Vector vector = new Vector();
		int lineBegin = runningWidth;
		// The appended '\n' flushes the last line, so empty text gives one empty line.
		text = (new StringBuffer(String.valueOf(text))).append('\n').toString();
		for (int charIndex = 0; charIndex < text.length(); charIndex++) {
			runningWidth += font.charWidth(text.charAt(charIndex));
			if (runningWidth >= wrap || text.charAt(charIndex) == '\n') {
				String s = text.substring(lineBegin, charIndex);
				vector.addElement(new String(s));
				lineBegin = charIndex;
				if (text.charAt(charIndex) == '\n') {
					lineBegin++;
				}
				runningWidth = i;
			}
		}

		String wrappedLines[] = new String[vector.size()];
		for (int i1 = 0; i1 < vector.size(); i1++) {
			wrappedLines[i1] = (String) vector.elementAt(i1);
		}

		return wrappedLines;
	}

	/**
	 * Type 0 loads the chapter-select images, type 2 the splash for the loading screen, and type 1
	 * loads nothing.
	 */
	private void loadScreenImages(int type) {
		switch (type) {
		case 0:
			for (int i = 0; i < chapterImages.length; i++) {
				if (chapterImages[i] == null) {
					chapterImages[i] = loadImage("/ch" + i + ".png");
				}
			}
			if (lockImages[1] == null) {
				lockImages[1] = loadImage("/no1.png");
			}
			if (lockImages[2] == null) {
				lockImages[2] = loadImage("/no2.png");
			}
			break;
		case 1:
			return;
		case 2:
			if (splashImage == null) {
				splashImage = loadImage("/splash.png");
			}
			splashOffset = -8;
			drawMode = 3;
			drawMode = 1;
			drawMode = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * Type 0 drops the chapter-select images and type 2 the sliding images. Other types only
	 * request garbage collection.
	 */
	private void releaseScreenImages(int type) {
		switch (type) {
		case 0:
			for (int i = 0; i < chapterImages.length; i++) {
				chapterImages[i] = null;
			}

			for (int j = 0; j < lockImages.length; j++) {
				lockImages[j] = null;
			}

			break;
		case 2:
			for (int k = 0; k < scrollImages.length; k++) {
				scrollImages[k] = null;
			}

			break;
		default:
			break;
		}
		System.gc();
	}

	/**
	 * Sets the chapter's start values in playerStart[1] and [2]. It also sets the story flags so
	 * that drawTransition treats earlier chapters as finished.
	 */
	private void applyChapterStart() {
		switch (chapterIndex) {
		case 0:
			playerStart[1] = 30;
			playerStart[2] = 383;
			for (int i = 0; i < storyFlags.length; i++) {
				storyFlags[i] = false;
			}
			break;
		case 1:
			playerStart[1] = 60;
			playerStart[2] = 367;
			storyFlags[0] = true;
			storyFlags[1] = false;
			break;
		case 2:
			playerStart[1] = 70;
			playerStart[2] = 319;
			storyFlags[0] = true;
			storyFlags[1] = true;
			storyFlags[2] = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null when the image cannot be created and prints its name, so callers see a null
	 * image rather than an exception.
	 */
	private static Image loadImage(String imageName) {
		Image image = null;
		try {
			image = Image.createImage(imageName);
		} catch (Exception e) {
			System.out.println("CGame createImage---->" + imageName
					+ "----->Exception");
		}
		return image;
	}

	/**
	 * Example: row 0 places logoImages[2] at centerX[0] and y = 2 + centerY + 83. After
	 * initLogoScreen on a 320x240 screen, that is (106, 125), centred on that point.
	 */
	private void drawLogoAnim(Graphics g) {
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0x000000);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.drawImage(logoBackground, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

		for (int i = 0; i < 3; i++) {
			if (aniInfos[logoFrame][(i << 1)] != -1) {
				int x = centerX[i];
				if (aniInfos[logoFrame][(i << 1)] == 3) {
					x = centerX[0];
				} else if (aniInfos[logoFrame][(i << 1)] == 4) {
					x = centerX[2];
				}
				if (aniInfos[logoFrame][(i << 1)] == 5) {
					int[] offsetcenterX = { 0, -1, -1 };
					if (aniInfos[logoFrame][(i << 1) + 1] == animTypes[0]) {
						g.drawImage(logoLeft, x + offsetcenterX[i], centerY + 55, Graphics.TOP | Graphics.HCENTER);
					} else if (aniInfos[logoFrame][(i << 1) + 1] == animTypes[1]) {
						g.drawImage(logoImages[aniInfos[logoFrame][(i << 1)]], x,
								centerY + 28 + 55, Graphics.VCENTER | Graphics.HCENTER);
					} else if (aniInfos[logoFrame][(i << 1) + 1] == animTypes[2]) {
						g.drawImage(logoRight, x + offsetcenterX[i], centerY + 55, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					g.drawImage(logoImages[aniInfos[logoFrame][(i << 1)]], x,
							aniInfos[logoFrame][(i << 1) + 1] + centerY + 28 + 55, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		}

	}

	/**
	 * Loads only the logo images still null, rewinds to the first frame, and centres the three
	 * columns 54 pixels left of and 52 pixels right of the screen centre.
	 */
	private static void initLogoScreen() {

		if (logoBackground == null) {
			logoBackground = loadImage("/logo/d_bg.png");
		}

		logoFrame = 0;
		for (int i = 0; i < logoImages.length; i++) {
			if (logoImages[i] == null) {
				logoImages[i] = loadImage("/logo/logo" + i + ".png");
			}
		}
		if (logoLeft == null) {
			logoLeft = loadImage("/logo/logo51.png");
		}
		if (logoRight == null) {
			logoRight = loadImage("/logo/logo52.png");
		}

		centerX[0] = screenWidth / 2 - 54;
		centerX[1] = screenWidth / 2;
		centerX[2] = screenWidth / 2 + 52;
		centerY = screenHeight / 2 - 80;

		logoAniRunning = true;

	}

	/**
	 * Frees every logo image once loading has finished.
	 */
	private void releaseLogoImages() {
		logoImage = null;
		soundAskImage = null;
		logoBackground = null;
		for (int i = 0; i < logoImages.length; i++) {
			if (logoImages[i] != null) {
				logoImages[i] = null;
			}
		}

		logoLeft = null;
		logoRight = null;
	}

	// lets checked stream exceptions pass through methods that do not declare them
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is erased at run time, so thrown propagates unchanged. Callers write throw
		// rethrowUnchecked(...) so that their own code still ends in a throw.
		throw (T) thrown;
	}

}
