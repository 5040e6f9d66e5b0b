package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable {
    private static Game instance;
    public static int keyPressed;
    public static Image bgImage;
    private static Image backgroundImage2;
    private static Image bottomImage;
    public static Image hudImage;
    public static Image bossImage2;
    public static Image background;
    public static Image panelImage;
    private static Image killMoveImage;
    public static Image itemImage;
    private static Image arrowImage2;
    private Image coolImage;
    private static Image[] splashImages;
    private static Image bottomBarImage;
    public static int levelIndex2;
    private byte[] enabledFlags;
    private String[] labels;
    private byte[] flags;
    private Image[] smallImages;
    private static int currentStage;
    private static int currentSubStage;
    private final int fixedScale;
    private Thread gameThread;
    private static Image sceneImage;
    private static Image hudBarImage;
    private static Image number01Image;
    private static Image digitImage;
    private static Image faceImage;
    private String[] hintTexts;
    private int hintIndex;
    private int hintTimer;
    private int hintStep;
    private boolean pauseRequested;
    private static Image bottomDigitImage;
    private int cursorX;
    private int cursorY;
    private int cursorZ;
    private int selectIndex;
    private boolean attackActive;
    private int currentLevel;
    private String[] characterTexts;
    private boolean[] scrolling;
    private int scrollLeft;
    private int scrollEnd;
    public static int gameState;
    private Image logoLastImage;
    private Image logoMoreImage;
    private String[] listItems;
    private int animFrame3;
    private int animTick;
    private int boxWidth;
    private int boxHeight;
    private String[] dialogueLines;
    private boolean chapterDone;
    private String[] chapterTitles;
    private int[][] enemyStats;
    private int[] menuOrder;
    private int battleTimer;
    private int battleTick;
    private int battleStep;
    private int[][] costTable;
    private int[] comboCounts;
    private int[] maxLevels;
    private byte fadeDirection;
    private int animStep2;
    private int fadeSpeed;
    private int fadeTarget;
    private int animStep;
    private byte phase;
    private int[] enemyPositions;
    private int frameCounter;
    private int logoTimer;
    private Image gameLogo;
    private Image panelImage2;
    private int cursorOffset;
    private byte lastInput;
    private int buttonYA;
    private int buttonYB;
    private Image arrowSheet;
    private int arrowOffsetX;
    private int arrowOffsetY;
    static int screenWidth;
    static int screenHeight;
    private int cooldownA;
    private int cooldownB;
    private int cooldownC;
    private int levelIndex;
    private String[] introTexts;
    private String[] outroTexts;
    private String[] helpItems;
    private String[] endingTexts;
    private int[] levelThresholds;
    public static Image[] hitEffectImages;
    private int[][] hitBoxes;
    private int[] damageValues;
    private int[] animIndices;
    private static int maxHitCount;
    private int[][] attackPatterns;
    private int cutsceneTimer;
    private int blinkFrame;

    public Game() {
        String[] emptyTexts = {"", "", "", ""};
        String[] exitMenuItems = {"\u9000\u51fa\u6e38\u620f? ", "\u65b0\u7684\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f",
                "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e",
                "\u9000\u51fa\u6e38\u620f"};
        enabledFlags = new byte[]{1, 1, 1, 1, 1, 1};
        labels = new String[]{"\u0002\u8b66\u544a\uff01\u524d\u65b9\u662f\u5c01\u9501\u533a\u57df\uff0c\u8bf7\u7acb\u523b\u8fd4\u56de\uff01",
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
        flags = new byte[]{0, 0, 0, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0};
        smallImages = new Image[10];
        gameThread = null;
        hintTexts = new String[]{"", "", "", "", ""};
        hintIndex = 0;
        hintTimer = 0;
        hintStep = 0;
        pauseRequested = false;
        cursorX = 0;
        cursorY = 0;
        cursorZ = 0;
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
        animFrame3 = 0;
        animTick = 0;
        boxWidth = 40;
        boxHeight = 40;
        dialogueLines = new String[]{"\u4e9a\u5a1c\uff1a\u88ab\u5173\u5728\u8fd9\u91cc\u5df2\u7ecf\u56db\u5929\u4e86\uff0c\u4e0d\u8fc7\u6211\u8fd8\u80fd\u575a\u6301\u5f97\u4f4f\u3002\u7231\u5fb7\u534e\uff0c\u5343\u4e07\u4e0d\u8981\u6765\u6551\u6211\u554a\uff0c\u4ed6\u4eec\u7684\u771f\u6b63\u76ee\u6807\u662f\u4f60\u3002\u3002\u3002",
                "\u7231\u5fb7\u534e\uff1a\u4e9a\u5a1c\uff01\uff01", "\u4e9a\u5a1c\uff1a\u662f\u8c01\uff1f\uff1f",
                "\u7231\u5fb7\u534e\uff1a\u662f\u6211\u3002~\u7231\u5fb7\u534e\uff01\u6211\u8fd9\u5c31\u5e26\u4f60\u51fa\u53bb\uff01\uff01\uff01",
                "\u4e9a\u5a1c\uff1a\u4f60\u600e\u4e48\u6765\u4e86\uff01\uff1f\u8fd9\u662f\u4ed6\u4eec\u7684\u9677\u9631\u3002",
                "\u7231\u5fb7\u534e\uff1a\u8bf4\u4ec0\u4e48\u50bb\u8bdd\uff01\u5c31\u51ed\u4ed6\u4eec\u4e5f\u60f3\u6293\u4f4f\u6211\uff1f\u51b5\u4e14\u65e0\u8bba\u53d1\u751f\u4ec0\u4e48\uff0c\u6211\u4e5f\u4e0d\u4f1a\u4e22\u4e0b\u4f60\u4e00\u4e2a\u4eba\u7684\u3002",
                "\u4e9a\u5a1c\uff1a\u7231\u5fb7\u534e\u3002\u3002\u3002",
                "\u7231\u5fb7\u534e\uff1a\u8d70\u3002\u6211\u4eec\u5148\u79bb\u5f00\u8fd9\u91cc\u3002\uff01",
                "\u4e9a\u5a1c\uff1a\u55ef\uff01"};
        chapterDone = false;
        chapterTitles = new String[]{"\u7b2c\u4e00\u7ae0", "\u7b2c\u4e8c\u7ae0", "\u7b2c\u4e09\u7ae0", "\u7b2c\u56db\u7ae0",
                "\u7b2c\u4e94\u7ae0", "\u7b2c\u516d\u7ae0", "\u7b2c\u4e03\u7ae0", "\u7b2c\u516b\u7ae0",
                "\u7b2c\u4e5d\u7ae0"};
        enemyStats = new int[][]{{55, 92, 26, 133, -23, 155, 62, -12, 67, 41}, {48, 106, 12, 143, -40, 161, 64, 2, 64, 55},
                {37, 120, -8, 151, 57, -28, 66, 22, 62, 73}};
        menuOrder = new int[]{0, 1, 2, 3, 4};
        battleTimer = 0;
        battleTick = 0;
        battleStep = 0;
        costTable = new int[][]{{0, 400, 800, 1600}, {0, 400, 800, 1600}, {0, 400, 800, 1600}, {0, 400, 800, 1600},
                {0, 400, 800, 1600}};
        comboCounts = new int[]{0, 0, 0, 0, 0};
        maxLevels = new int[]{4, 4, 4, 1, 4};
        fadeDirection = 0;
        animStep2 = 0;
        fadeSpeed = 0;
        fadeTarget = 0;
        int[][] stageData = {{0, 300, 30, 4, 5, 2, 4, 4, 1, 1}, {0, 240, 80, 5, 6, 2, 6, 6, 1, 1},
                {0, 310, 120, 6, 2, 2, 10, 10, 1, 1}, {0, 240, 250, 4, 2, 2, 10, 10, 1, 1},
                {0, 240, 120, 6, 2, 2, 10, 10, 1, 1}, {0, 420, 100, 3, 2, 2, 10, 10, 1, 1}};
        animStep = 0;
        phase = 0;
        enemyPositions = new int[]{47, 142, 767, 142, 1168, 142};
        frameCounter = 0;
        logoTimer = 0;
        gameLogo = null;
        panelImage2 = null;
        cursorOffset = -20;
        lastInput = 0;
        blinkFrame = 0;
        buttonYA = screenHeight - 57 + 16 + cursorOffset + 3;
        buttonYB = screenHeight - 57 + 16 - 95 + cursorOffset + 2;
        arrowSheet = null;
        arrowOffsetX = 0;
        arrowOffsetY = 0;
        cooldownA = 0;
        cooldownB = 0;
        cooldownC = 0;
        levelIndex = 1;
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
        introTexts = new String[]{"\u516c\u51432016\u5e74\uff0c\u7b2c\u4e09\u6b21",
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
        hitBoxes = null;
        int[][] spriteRects = {{0, 0, 5, 5}, {6, 1, 3, 3}, {11, 2, 1, 1}};
        int[][] spriteRects2 = {{0, 0, 31, 27}, {31, 0, 13, 12}, {31, 13, 10, 14}, {45, 7, 6, 5}, {45, 16, 3, 4}};
        damageValues = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] damageTable = {16, 12, 2, -8, -12};
        animIndices = new int[]{18, 15, -2, 0};
        attackPatterns = new int[][]{{2, damageValues[6], 0, damageValues[6], 1, damageValues[6], 500}, {2, damageValues[2], 0, damageValues[2], 1, damageValues[2], maxHitCount},
                {2, damageValues[1], 0, damageValues[1], 1, damageValues[1], maxHitCount}, {2, damageValues[0], 0, damageValues[0], 1, damageValues[0], maxHitCount, 2},
                {-1, animIndices[0], -1, animIndices[0], -1, animIndices[0], maxHitCount}, {-1, animIndices[0], 5, animIndices[0], -1, animIndices[0], maxHitCount},
                {-1, animIndices[0], 5, animIndices[1], -1, animIndices[0], maxHitCount}, {-1, animIndices[0], 5, animIndices[2], -1, animIndices[0], maxHitCount},
                {-1, animIndices[0], 5, animIndices[3], -1, animIndices[0], maxHitCount}, {-1, animIndices[0], 5, animIndices[0], -1, animIndices[0], maxHitCount},
                {-1, animIndices[0], 5, animIndices[1], 5, animIndices[0], maxHitCount, 1}, {-1, animIndices[0], 5, animIndices[2], 5, animIndices[1], maxHitCount},
                {5, animIndices[0], 5, animIndices[3], 5, animIndices[2], maxHitCount}, {5, animIndices[1], 5, animIndices[0], 5, animIndices[3], maxHitCount},
                {5, animIndices[2], 5, animIndices[1], 5, animIndices[0], maxHitCount}, {5, animIndices[3], 5, animIndices[2], 5, animIndices[1], maxHitCount},
                {5, animIndices[0], 5, animIndices[3], 5, animIndices[2], maxHitCount}, {5, animIndices[1], 5, animIndices[0], 5, animIndices[3], maxHitCount},
                {5, animIndices[2], 2, damageValues[0], 5, animIndices[0], maxHitCount}, {5, animIndices[3], 2, damageValues[1], 5, animIndices[1], maxHitCount},
                {5, animIndices[0], 2, damageValues[2], 5, animIndices[2], maxHitCount}, {5, animIndices[1], 2, damageValues[3], 5, animIndices[3], maxHitCount},
                {5, animIndices[2], 2, damageValues[4], 5, animIndices[0], maxHitCount}, {5, animIndices[3], 2, damageValues[5], 5, animIndices[1], maxHitCount},
                {3, damageValues[0], 2, damageValues[6], 5, animIndices[2], maxHitCount}, {3, damageValues[1], 2, damageValues[6], 5, animIndices[3], maxHitCount},
                {3, damageValues[2], 2, damageValues[6], 5, animIndices[0], maxHitCount}, {3, damageValues[3], 2, damageValues[6], 5, animIndices[1], maxHitCount},
                {3, damageValues[4], 2, damageValues[6], 5, animIndices[2], maxHitCount}, {3, damageValues[5], 2, damageValues[6], 5, animIndices[3], maxHitCount},
                {4, damageValues[0], 2, damageValues[6], 3, damageValues[6], maxHitCount}, {4, damageValues[1], 2, damageValues[6], 3, damageValues[6], maxHitCount},
                {4, damageValues[2], 2, damageValues[6], 3, damageValues[6], maxHitCount}, {4, damageValues[6], 2, damageValues[6], 3, damageValues[6], 1000}};
        cutsceneTimer = 0;
        setFullScreenMode(true);
        instance = this;
        // Layout offsets for 240x320 screens
        currentStage = screenWidth == 240 ? 32 : 0;
        currentSubStage = screenHeight == 320 ? 56 : 0;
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
            if (arrowImage2 == null) {
                arrowImage2 = Image.createImage("/jiantou.png");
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
            if (coolImage == null) {
                coolImage = Image.createImage("/cool.png");
            }
            if (sceneImage == null) {
                sceneImage = Image.createImage("/1379.png");
            }
            if (bgImage == null) {
                bgImage = Image.createImage("/zhujiao.png");
            }
            if (bottomBarImage == null) {
                bottomBarImage = Image.createImage("/dalog.png");
            }
            if (bottomImage == null) {
                bottomImage = Image.createImage("/bottom.png");
            }
            if (backgroundImage2 == null) {
                backgroundImage2 = Image.createImage("/bottom_number.png");
            }
            if (hudImage == null) {
                hudImage = Image.createImage("/diya.png");
            }
            switch (levelIndex2) {
                case 2:
                case 89:
                    if (bossImage2 == null) {
                        bossImage2 = Image.createImage("/Boss01_1.png");
                    }
                    if (Game.background == null) {
                        Game.background = Image.createImage("/Boss01_2.png");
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

    private static boolean loadImage(int index, String path) {
        try {
            splashImages[index] = Image.createImage(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
