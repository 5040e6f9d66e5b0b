package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Main game canvas: shared state for sprites, images, sound, level data, input and menus.
public final class Game extends Canvas implements Runnable {

    /**
     * Starts false. Being static, one flag is shared by every Game object and by every thread that
     * reads the class.
     */
    public static boolean isRedrawing = false;
    /**
     * Held in a static field, so the referenced Game stays reachable for as long as the class is
     * loaded.
     */
    private static Game instance;
    public static int frame;
    public static int cameraY;
    public static boolean continueEnabled;
    private static int mainMenuIndex;
    private static int introPageIndex;
    /**
     * Starts at 1 rather than the default zero of the other int counters here.
     */
    private static int item_count2 = 1;
    /**
     * One generator is created at class load and shared by every caller. Draws in one place move
     * the sequence that every other place sees.
     */
    public static Random random = new Random();
    private static Level myLevel;
    private static Font font;
    /**
     * A short holds at most 32767. Assigning a wider int value needs a cast and wraps past that
     * limit.
     */
    private static short charHeight;
    public static Graphics g;
    private static Graphics bg_g;
    private static int gamekey;
    public static int tmp_gamekey;
    public static int tmp_gamekey2;
    private static int GAME_KEY_DELAY;
    private static int keyRepeatTimer;
    /**
     * Starts false, as does bInited below. Both are static, so they keep their value across Game
     * objects until something resets them.
     */
    private static boolean bDrawBG = false;
    private static boolean bInited = false;
    /**
     * The outer array has exactly one slot, and that slot stays null until an inner array is
     * stored. Until then, readLevelByte[0][i] throws NullPointerException.
     */
    private static byte[][] readLevelByte = new byte[1][];
    /**
     * Static arrays declared here and below without an initializer are null until assigned.
     * Reading their length or an element before that throws NullPointerException.
     */
    public static int[] animFrame;
    public static int[] levelHeight;
    private static int[] scrollY;
    /**
     * Two slots, both zero at start, so only indexes 0 and 1 are valid.
     */
    private static int[] x_old = new int[2];
    public static Image imgRole;
    public static Image hero2Image;
    private static Image imgRolename;
    private static Image hudImageNickname;
    public static Image bossImage2;
    public static Image imgBG;
    public static Image bgImage;
    public static Image npc1Image;
    public static Image npc2Image;
    public static Image imgHPMax;
    public static Image imgName;
    public static Image imgMpMax;
    public static Image hero4Image;
    public static Image npc3Image;
    private static Image hero5Image;
    public static Image itemImage;
    public static Image hudImageLevel;
    private static Image bossImage3;
    /**
     * An instance field, unlike most state in this class, so its value belongs to one Game object
     * rather than to the class.
     */
    private Image bottomImage;
    /**
     * Four slots, all null until images are stored. MIDP's Graphics.drawImage throws
     * NullPointerException when given a null image.
     */
    private static Image[] hiteffectImages = new Image[4];
    private static Image imgKillMove;
    private static Image hudImageNext;
    private static Image[] logoImages;
    private static Image logoLastImage;
    private static Image[] effectImages;
    private static Image effect4hurImage;
    private static int screenHeight2;
    private static int screenWidth2;
    public static int roleWidth;
    public static int roleHeight;
    private int topBarHeight;
    private int bottomBarHeight;
    private int topBarY;
    private int bottomBarY;
    public static boolean menuBgNeedsReload;
    public static boolean runSoundEnabled;
    /**
     * A byte counter wraps from 127 to -128. A tick that keeps counting must be reset before it
     * turns negative, and the same holds for the other byte fields here.
     */
    private static byte stateTick;
    private static String hudImageBulletin;
    private static int selectIndexList;
    private static int[][] selectIndexList2;
    private static int[] index_list;
    private static int hiscoretimer;
    private static int item_count;
    private static int tipsIndex;
    private static int tipsTimer;
    private long currentTime;
    private static int powerupSelectIndex;
    public static int tipsStopTimer;
    /**
     * A byte again, so a timer counting past 127 becomes negative. For example, 127 + 1 stored
     * back gives -128.
     */
    private static byte logoTimer;
    private static boolean introTextFlag;
    private static boolean isInLevel;
    private static byte tipsColorIndex;
    public static boolean showTips;
    private static boolean tipsBlink;
    private static boolean tipsClosing;
    private static int[] score;
    public static byte[] powerupsAcquired;
    private byte[] powerupsActive;
    public static int pauseRequestTimer;
    public static int[] pauseAnimFrame;
    private String[] tipsTexts;
    private byte[] levelVisited;
    static int shakeRect;
    private static int joystickUpHeld;
    private static int idleTimer;
    private Image[] ghostImages;
    public static Image hudImage;
    public static boolean disableJoystickOffset;
    public static int pauseRequestTimer2;
    public static int contTimer;
    private static int[] mainMenuOptions;
    private static int[] noticeTimer;
    public static int[] shop_item;
    private static int[] bossImageData;
    private static int[] npcAliveStatus;
    private static int[] stripEdges;
    private static int[] animatedItemsCount;
    private static int[] animFlashState;
    private static int[] enemyHPMax;
    private static int[] playerRevealTimer;
    private static int downHeld;
    private static int joystickHeld;
    /**
     * Final with no initializer, so every constructor must assign it exactly once, and it cannot
     * change afterwards.
     */
    private final int threadCount;
    private Thread thread;
    private static Image loadingImageBg;
    private static Image pressAnyKeyImage;
    private static Image loadingImage;
    private static Image imgBottomnum;
    private static Image hudImageDiamond;
    private static boolean bClearedWhenChangeMenu;
    private static int loadingAnimFrame;
    private static int pauseState;
    public static boolean kuang_show;
    private String[] ranks;
    private Image loading_logoImage;
    private int timerInHelpMenu;
    private int index_of_chapters;
    private int introPageDelay;
    private int introPageScrollStepX;
    private int introPageScrollStepY;
    private int introPageScrollStepSpeed;
    private boolean loadingDelay1;
    public static boolean bCanEnterShop;
    private static int numberOfChapters;
    public static int shopIndex;
    private static Image levelMapImage;
    private static byte[] currentLevelPropFlags;
    private static boolean bCanPause;
    private int hudShopL;
    private int hudShopT;
    private int levelTop;
    private int levelScore;
    private boolean bInIntroPageScrollToTop;
    private int introPageScrollLeft;
    private static int[] rectDirection;
    private String[] helpTexts;
    private int honor_rank;
    private boolean[] levelUnlocked;
    private int shopSelectedItemFrame;
    private int npcInteractFrame;
    private int cameraY2;
    public static int shopRefreshTimer;
    private Image help_imgKeyLeftRight;
    private Image boss_on;
    private static Image imgBottomnumbox;
    private static Image hudExpImage;
    private static Image hudExpImageOid;
    private static Image imgArrQ;
    private static Image hudWinBg;
    private static Image bgImage2;
    private static Image hudImageRank;
    private static Image imgBtnNoHelp;
    private static Image item1Image;
    private static Image otherImage;
    private static Image gfxLoading;
    private static Image im_tozi;
    private static Image manhua;
    private static Image manhua2;
    private static int mapIndex;
    private static Image manhua3;
    private static Image menuBgImage;
    private static Image titleImage;
    private static Image arrowLeftImage;
    private static Image arrowRightImage;
    private static Image[] hudImages;
    private static Image numberImage;
    private static Image starImage;
    private static Image lockImage;
    private static Image cursorImage;
    private boolean chrismasSnow_on;
    private int esc_image_y;
    private String[] dialogTexts;
    private int wheelX_RightEdge;
    private int uncheckedCount;
    private static byte itemAnimFrame;
    private int boss_fragIndex;
    private int boss_fragIndex0;
    private static int hpAnimFrame;
    private static int propIndex;
    private int bossHoldCos;
    private int bossReturnStep;
    private int bossReturnStep2;
    private Image imgbottombg;
    private Image imgBar;
    private Image npcInteractPromptImage;
    private Image break_readyImage;
    private String[] shopTexts;
    private boolean isAttack4hero;
    private Image shopFrameImage;
    private Image shopIconImage;
    private int xiabanchang;
    private int lastKey;
    private String[] itemNames;
    private int[][] itemStats;
    private int[] itemPrices;
    private int can_i_drop_rectX;
    private int can_i_drop_rectY;
    private int can_i_drop_rect2;
    private int[][] shopGrid;
    private int[] shopCounts;
    private static int[] roleAtrrCopy;
    private static int maxLevelUnlocked;
    private int[] levelStars;
    private static int mainMenuFrameCounter;
    private byte wheelOffsetCounter;
    private int can_i_drop_rect2_w;
    private int can_i_drop_rect2_h;
    private int totalDropCount;
    private static int cameraX;
    private static String[] menuItems;
    private static boolean sound_is_on;
    private int dialogStartIndex;
    private byte dialogState;
    private static int screenScale;
    private boolean isDefeating;
    private int[] dialogOrder;
    private int attackAnimaTimer;
    private static int stateTimer;
    private static int roleOrder;
    public static boolean bgmUnloadPending;
    public static int stateTimer2;
    private static boolean shake_is_on;
    private static boolean isContinuing;
    private static boolean isVibrating;
    private static int dialogStep;
    private static String[] dialogLines;
    private static int[] rightEnemyAttack;
    private static int[] rightEnemyDefense;
    private static int[] leftEnemyNext;
    private static int[] leftEnemyRound;
    private static int[] magicCount;
    private int heartRewardWidth;
    private static int stopTimer;
    private static byte pause_state;
    private static boolean throwAxe;
    private static int enemyMaxHp;
    private static int enemyHp;
    private static int enemyX;
    public static int[] playerAbilityLevels;
    private static int enemyY;
    private static int[] saveData;
    private static String[] roleNames;
    private int npcIndex;
    private boolean isDropFuben;
    public static boolean gameFlag4stage1;
    private static int enemyBX;
    private static int enemyBY;
    public static int[] NpcAction;
    private static int timerWinGame;
    private static int rewardWidth;
    private static int enemyDirection;
    private int gzhandX;
    private Image winImage;
    private Image loseImage;
    private static int bossAction;
    private static int gameTimer;
    private Image resultImage;
    private static int turns;
    private static int attackEnemySpeed;
    private int gzhandW;
    private static int bossPhase;
    private boolean isFullscreen;
    private int panelX;
    private int panelY;
    private Image panelImage;
    private Image panelIconImage;
    private int boss1_PngNameId;
    private boolean isReleased;
    private static int attackStage;
    private byte menuCursor;
    private int bossBrokenMax;
    private Image arrowUpImage;
    private Image arrowDownImage;
    private int listTop;
    private int listHeight;
    private int listOffset;
    private int listCount;
    private int listIndex;
    private Image listBgImage;
    private int scrollBarY;
    private int scrollBarHeight;
    /**
     * A single static slot, so at most one Player is referenced at a time across all Game objects.
     */
    private static Player player;
    private static String[] musicNames;
    private static String currentMusicName;
    static int musicLoopCount;
    static int musicIndex;
    private static int soundDelay;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private String[] aboutTexts;
    private String[] helpLines;
    private String[] storyTexts;
    private String[] endingTexts;
    private int textPage;
    private int[] textLineOffsets;
    private static int totalGameTime;
    private static int[] hiscores;
    static boolean soundEnabled;
    /**
     * Public and static, so any class can replace the whole array or its elements. Each element is
     * null until an image is stored there.
     */
    public static Image[] numberImages;
    private static boolean bigPause;
    private int[][] mapGrid;
    private static int monsterZoomValue;
    private static int[] enemyXs;
    private static int[] enemyYs;
    private static int[] enemyTypes;
    private static int[] enemyStates;
    private static int[] enemyTimers;
    private static int[] enemyHps;
    private static int[] itemXs;
    private static int[] itemYs;
    private static int[] itemTypes;
    private static int[] bulletXs;
    private static int[] bulletYs;
    private static int[] bulletTypes;
    private static int[] bulletStates;
    private static boolean touchMoving;
    private static String[] levelNames;
    private static String[] levelDescriptions;
    private static int levelSelectIndex;
    private static int levelSelectTop;
    private static int totalLevelCount;
    private static int[] levelScores;
    private static int chapterFrame;
    private static Image chapterImage;
    private static String[] chapterNames;
    private static int chapterIndex;
    private static String[] skillNames;
    private static String[] skillDescriptions;
    private static int skillIndex;
    private static int skillCooldown;
    private static int skillLevel;
    private static int[] skillLevels;
    private static Image skillImage;
    static int gameMode;
    private static int fadeTimer;
    private static int fadeStep;
    private static int[] fadeColors;
    private static int particleCount;
    private static int[] particleXs;
    private static int[] particleYs;
    private int[] starXs;
    private int[] starYs;
    private static int starCount;
    private static int starTimer;
    private int[][] snowData;
    private static int snowTimer;
    private static Image snowImage;
    private static Image rainImage;
    private static boolean weatherOn;
    private int weatherType;
    private static Image weatherImage;
    private static Image[] weatherImages;
}
