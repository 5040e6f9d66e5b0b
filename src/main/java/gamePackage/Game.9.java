package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;

public final class Game extends Canvas implements Runnable {
    public static boolean dirty = false;
    public static int subState;
    private static World world;
    private static Font font;
    private static short fontHeight;
    public static Graphics graphics;
    // 绘制到 offscreenImage 上的画笔
    private static Graphics bufferGraphics;
    public static int selectedIndex;
    private static int menuIndex;
    private static int delayCounter;
    // 地图数据，每格两个字节：标志字节和图块编号低 8 位
    private static byte[][] mapData = new byte[1][];
    public static int[] mapWidths;
    public static int[] levelHeights;
    // 第二层数据在 mapData 中的偏移
    private static int[] layerOffsets;
    // 每张图块图片每行的图块数
    private static int[] mapLayerFrames = new int[2];
    public static Image logoImage;
    public static Image iconImage;
    private Image hudImage;
    private static Image[] mapImage = new Image[4];
    private static Image offscreenImage;
    private static Image[] effectImages;
    private static Image overlayImage;
    /**
     * Size of the ring buffer in pixels; buffer positions are taken modulo these.
     */
    private static int bgWidth;
    private static int bgHeight;
    public static int mapTileWidth;
    public static int mapTileHeight;
    // 上次已绘制到缓冲图中的图块范围
    private int cachedLeft;
    private int cachedRight;
    private int cachedTop;
    private int cachedBottom;
    // 为 true 时整屏重绘缓冲图
    public static boolean redrawAll;
    private static byte scrollInput;
    public static int levelIndex2;
    /**
     * First visible text line; it moves by ten per page.
     */
    private static byte scrollLine;
    private static boolean textFinished;
    private static int[] bestTimes;
    public static int[] barValues;
    private static Image hudBarImage;
    private static Image number01Image;
    private static Image digitImage;
    private int currentLevel;
    private static int[] levelScores;
    public static int state;
    private static Image backImage;
    private static Image arrowImage;
    private static Image scoreImage1;
    private static Image medalImage;
    private static Image scoreImage3;
    private static int baseScore;
    private static int growth;
    private static boolean resultCounting;
    private static int bonusCounter;
    private static int bigHits;
    private static int elapsedTicks;
    public static int[] attributeValues;
    private int scrollPosition;
    /**
     * Scratch source offset of the current tile, rewritten by getFlipMode.
     */
    private static int srcOffsetX;
    private static int srcOffsetY;
    private static int flashFrame;
    private static int currentPage;
    private static int pageCount;
    private static int introPhase;
    /**
     * Horizontal shake in pixels, added to every x on the result screen.
     */
    private static int shakeOffset;
    private static int scoreAdjust;
    static int screenWidth;
    static int screenHeight;

    private void drawTimer() {
        if (Game.state == 7 || Game.state == 23) {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 0, 32, 33);
            graphics.drawImage(hudImage, 0, 0, 20);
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
        if (levelIndex2 == 89) {
            return false;
        } else if (levelIndex2 >= 70 && levelIndex2 <= 75) {
            return false;
        } else if (levelIndex2 >= 40 && levelIndex2 != 90 && (levelIndex2 < 60 || levelIndex2 > 95) && (levelIndex2 <= 95 || levelIndex2 == 98 || levelIndex2 == 88 || levelIndex2 == 89)) {
            return false;
        } else {
            return true;
        }
    }

    private void drawWorld(int cx, int cy) {
        if (isMenuScene()) {
            Graphics gfxx = bufferGraphics;
            fillScreen(0);
            int i3;
            int firstRow;
            // This covers the visible range plus 64 pixels of margin, and the whole range is
            // redrawn every frame, unlike the cached path.
            int x1 = (i3 = cx / (mapTileWidth)) + (screenWidth + 64) / (mapTileWidth);
            int y1 = (firstRow = cy / (mapTileHeight)) + (screenHeight + 64) / (mapTileHeight);
            if (mapImage[2] != null) {
                if (levelIndex2 != 99) {
                    gfxx.setClip(0, 0, screenWidth + 64, screenHeight + 64);
                    // The parallax divisor is (map pixel width + screenWidth) / (background width
                    // - screenWidth), in integers. The background must be wider than the screen.
                    // Example: 100 tiles of 16 pixels, screen 240 and background 480 give 1840 /
                    // 240 = 7, so camera x 700 shifts the background 100 pixels left.
                    gfxx.drawImage(mapImage[2], -World.cameraX / ((mapWidths[0] * (mapTileWidth) + screenWidth) / (mapImage[2].getWidth() - screenWidth)), 0, 0);
                } else {
                    gfxx.setClip(0, 0, screenWidth, screenHeight);
                    // Level 99 scrolls the background one pixel per frame and draws two copies
                    // side by side. It snaps back after -325 whatever the image width.
                    scrollPosition--;
                    if (scrollPosition < -325) {
                        scrollPosition = 0;
                    }
                    gfxx.drawImage(mapImage[2], scrollPosition + mapImage[2].getWidth(), 0, 0);
                    gfxx.drawImage(mapImage[2], scrollPosition, 0, 0);
                }
            }

            if (levelIndex2 == 99 || levelIndex2 == 90 || levelIndex2 == 97 || levelIndex2 == 96) {
                gfxx.setColor(0);
                gfxx.setClip(0, 0, screenWidth, screenHeight);
                gfxx.fillRect(176 - World.cameraX, 32 - World.cameraY, 96, 224);
                gfxx.fillRect(400 - World.cameraX, 32 - World.cameraY, 368, 224);
                gfxx.fillRect(912 - World.cameraX, 48 - World.cameraY, 48, 208);
                gfxx.fillRect(272 - World.cameraX, 224 - World.cameraY, 128, 32);
                gfxx.fillRect(768 - World.cameraX, 224 - World.cameraY, 128, 32);
            }
            for (int j = firstRow; j <= y1; j++) {
                for (int k = i3; k <= x1; k++) {
                    int i2;
                    if ((i2 = getTileIndex(k, j)) != -1) {
                        int i1 = k * (mapTileWidth) - cx;
                        int k1 = j * (mapTileHeight) - cy;
                        // The clip is one tile cell, and the whole sheet is drawn shifted by the
                        // tile's source offset, so only that tile shows.
                        gfxx.setClip(i1, k1, (mapTileWidth), (mapTileHeight));
                        // Pass 0 reads the layer at layerOffsets[0] with mapImage[1] and
                        // mapLayerFrames[1]. Pass 1 reads offset 0 with mapImage[0] and is drawn
                        // last, so it lies on top.
                        for (int j1 = 0; j1 <= 1; j1++) {
                            int l = 0;
                            if (j1 <= 0) {
                                l = layerOffsets[0];
                            }
                            byte byte0;
                            // Here a low byte of 0xFF also leaves the cell empty. Tiles with flag
                            // bits 0x40 or 0x80 are not drawn in this path.
                            if (mapData[0][i2 + l + 1] != -1 && (byte0 = mapData[0][i2 + l]) != -1) {
                                int l1 = j1 == 1 ? mapLayerFrames[0] : mapLayerFrames[1];
                                int i4;
                                int j4 = (i4 = (mapData[0][i2 + l + 1] & 255) + (((byte0 & 1) << 8))) / l1 * (mapTileHeight);
                                int k4 = i4 % l1 * (mapTileWidth);
                                srcOffsetX = k4;
                                srcOffsetY = j4;


                                if (j1 > 0) {
                                    if ((byte0 & 192) == 0) {
                                        gfxx.drawImage(mapImage[0], i1 - k4, k1 - j4, 20);
                                    }
                                } else if ((byte0 & 192) == 0) {
                                    gfxx.drawImage(mapImage[1], i1 - k4, k1 - j4, 20);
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
            int i = cx / mapTileWidth;
            int j = cy / mapTileHeight;
            int k = i + screenWidth / mapTileWidth;
            int l = j + screenHeight / mapTileHeight;
            // offscreenImage is a ring buffer. A tile lives at (column * mapTileWidth) mod
            // bgWidth, and likewise for rows, so after a scroll only newly exposed columns or rows
            // are drawn. This needs room for screenWidth / mapTileWidth + 1 columns (and the same
            // for rows) without two visible cells sharing a slot.
            if (redrawAll) {
                redrawAll = false;
                drawTileLayer(gfx, i, j, k, l);
                cachedLeft = i;
                cachedRight = k;
                cachedTop = j;
                cachedBottom = l;
            }
            // Moving right draws columns cachedRight + 1 to k; moving left draws i to cachedLeft -
            // 1. Both use the new row range j to l.
            if (cachedLeft != i) {
                int i1, j1;
                if (cachedLeft < i) {
                    i1 = cachedRight + 1;
                    j1 = k;
                } else {
                    i1 = i;
                    j1 = cachedLeft - 1;
                }
                drawTileLayer(gfx, i1, j, j1, l);
                cachedLeft = i;
                cachedRight = k;
            }
            if (cachedTop != j) {
                int k1, l1;
                if (cachedTop < j) {
                    k1 = cachedBottom + 1;
                    l1 = l;
                } else {
                    k1 = j;
                    l1 = cachedTop - 1;
                }
                drawTileLayer(gfx, i, k1, k, l1);
                cachedTop = j;
                cachedBottom = l;
            }
            // 缓冲图按环形使用，按回绕位置分块贴到屏幕
            int i2 = cx % bgWidth;
            int j2 = cy % bgHeight;
            int k2 = (cx + screenWidth) % bgWidth;
            int l2 = (cy + screenHeight) % bgHeight;
            // k2 > i2 means no horizontal wrap, and l2 > j2 means no vertical wrap. The view is
            // copied in one, two or four pieces.
            if (k2 > i2) {
                if (l2 > j2) {
                    drawTileRegion(i2, j2, screenWidth, screenHeight, 0, 0);
                    return;
                }
                drawTileRegion(i2, j2, screenWidth, screenHeight - l2, 0, 0);
                drawTileRegion(i2, 0, screenWidth, l2, 0, screenHeight - l2);
                return;
            }
            if (l2 > j2) {
                drawTileRegion(i2, j2, screenWidth - k2, screenHeight, 0, 0);
                drawTileRegion(0, j2, k2, screenHeight, screenWidth - k2, 0);
                return;
            }
            drawTileRegion(i2, j2, screenWidth - k2, screenHeight - l2, 0, 0);
            drawTileRegion(i2, 0, screenWidth - k2, l2, 0, screenHeight - l2);
            drawTileRegion(0, j2, k2, screenHeight - l2, screenWidth - k2, 0);
            drawTileRegion(0, 0, k2, l2, screenWidth - k2, screenHeight - l2);
        }
    }

    private static void drawTileRegion(int src_x, int src_y, int width, int height, int dst_x, int dst_y) {
        // The buffer is drawn shifted so that (src_x, src_y) lands at (dst_x, dst_y), and the clip
        // limits it to width by height.
        graphics.setClip(dst_x, dst_y, width, height);
        graphics.clipRect(dst_x, dst_y, width, height);
        graphics.drawImage(offscreenImage, dst_x - src_x, dst_y - src_y, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawTileLayer(Graphics gfx, int left, int top, int right, int bottom) {
        // A tile must not be wider or taller than the buffer, since each wrap subtracts only once.
        int y = top * mapTileHeight % bgHeight;
        for (int row = top; row <= bottom; row++) {
            int x = left * mapTileWidth % bgWidth;
            for (int col = left; col <= right; col++) {
                int tileData = getTileIndex(col, row);
                gfx.setClip(x, y, mapTileWidth, mapTileHeight);
                if (tileData != -1) {
                    for (byte b1 = 0; b1 <= 1; b1++) {
                        int i1 = 0;
                        if (b1 <= 0) {
                            i1 = layerOffsets[0];
                        }
                        byte tileW1;
                        if ((tileW1 = mapData[0][tileData + i1]) != -1) {
                            int col_index = b1 == 1 ? mapLayerFrames[0] : mapLayerFrames[1];
                            // Tile numbers are 9 bits: the low byte, plus bit 0 of the flag byte
                            // as bit 8, giving 0 to 511. With 16 tiles per sheet row and 16-pixel
                            // tiles, number 37 is at row 2, column 5, so its source is (80, 32).
                            int w1 = (mapData[0][(tileData + i1) + 1] & 0xFF) + ((tileW1 & 0x01) << 8);
                            int h1 = w1 / col_index * mapTileHeight;
                            w1 %= col_index;
                            w1 *= mapTileWidth;
                            srcOffsetX = w1;
                            srcOffsetY = h1;
                            if (b1 > 0) {
                                if ((tileW1 & 192) == 0) {
                                    gfx.drawImage(mapImage[0], x - w1, y - h1, Graphics.TOP | Graphics.LEFT);
                                } else {
                                    // This must run before drawRegion, because it rewrites
                                    // srcOffsetX and srcOffsetY and the call then reads them.
                                    int a1 = getFlipMode(tileW1, mapImage[0].getWidth(), mapImage[0].getHeight());
                                    gfx.drawRegion(mapImage[0], 0, 0, mapImage[0].getWidth(), mapImage[0].getHeight(), a1, x - srcOffsetX, y - srcOffsetY, Graphics.TOP | Graphics.LEFT);
                                }
                            } else if ((tileW1 & 192) == 0) {
                                gfx.drawImage(mapImage[1], x - w1, y - h1, Graphics.TOP | Graphics.LEFT);
                            } else {
                                int a1 = getFlipMode(tileW1, mapImage[1].getWidth(), mapImage[1].getHeight());
                                gfx.drawRegion(mapImage[1], 0, 0, mapImage[1].getWidth(), mapImage[1].getHeight(), a1, x - srcOffsetX, y - srcOffsetY, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                if ((x += mapTileWidth) >= bgWidth) {
                    x -= bgWidth;
                }
            }
            if ((y += mapTileHeight) >= bgHeight) {
                y -= bgHeight;
            }
        }
    }

    // 由标志位 0x40/0x80 求翻转方式，并修正源图偏移
    private static int getFlipMode(int l, int i, int j) {
        // The results are MIDP Sprite transforms: 0x40 gives TRANS_MIRROR, 0x80 gives
        // TRANS_MIRROR_ROT180 (a vertical flip), and both give TRANS_ROT180. The whole sheet is
        // transformed, so the tile's offset is mirrored too. On a 256-pixel-wide sheet with
        // 16-pixel tiles, a tile at x 32 lands at 256 - 32 - 16 = 208.
        int k = 0;
        if ((l & 0x40) != 0) {
            if ((l & 0x80) != 0) {
                k = 3;
                srcOffsetX = i - srcOffsetX - mapTileWidth;
                srcOffsetY = j - srcOffsetY - mapTileHeight;
            } else {
                k = 2;
                srcOffsetX = i - srcOffsetX - mapTileWidth;
            }
        } else if ((l & 0x80) != 0) {
            k = 1;
            srcOffsetY = j - srcOffsetY - mapTileHeight;
        }
        return k;
    }

    private static int getTileIndex(int mx, int my) {
        if (mx >= 0 && mx < mapWidths[0] && my >= 0 && my < levelHeights[0]) {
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
            byte b;
            // The type is bits 1 to 5 of the flag byte (0 to 31). Type 2 is reported as 1 and type
            // 1 as 3. Columns outside the map and rows above it also report 3.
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
    private static void drawOutlinedTextAligned(String s, int x, int y, int color1, int color2, int align) {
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
     * @param s1 显示的文字内容
     * @param s2 显示的文字内容
     */
    private static void drawStatusBar(String s1, String s2) {
        if (s1 != null) {
            drawOutlinedText(s1, 3, screenHeight - fontHeight, 0, 16777215);
        }
        // s2 is compared by reference. Only the same literal constant, which Java interns, starts
        // the flashing; an equal string built at runtime takes the plain branch. Flashing also
        // needs attributeValues[7] > 0. flashFrame 0 to 10 uses a red outline, 11 to 20 a white
        // one, then it resets to 0.
        if (s2 == "\u72b6\u6001" && attributeValues[7] > 0 && flashFrame >= 0 && flashFrame <= 10) {
            flashFrame++;
            drawOutlinedText("\u52a0\u70b9", screenWidth - font.stringWidth(s2) - 2, screenHeight - fontHeight, 0, 16711680);
        } else if (s2 == "\u72b6\u6001" && attributeValues[7] > 0 && flashFrame >= 11 && flashFrame <= 20) {
            if (flashFrame < 20) {
                flashFrame++;
            } else {
                flashFrame = 0;
            }
            drawOutlinedText("\u52a0\u70b9", screenWidth - font.stringWidth(s2) - 2, screenHeight - fontHeight, 0, 16777215);
        } else if (s2 != null) {
            drawOutlinedText(s2, screenWidth - font.stringWidth(s2) - 2, screenHeight - fontHeight, 0, 16777215);
        }
    }

    /**
     * @param s 要显示的对话内容，以 '^' 分行
     */
    private static void drawScrollingText(String s, int i) {
        int k = 0;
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
            int l;
            if ((l = s.indexOf('^', k)) == -1) {
                l = s.length();
            }
            String s1 = s.substring(k, l);
            if (y >= 2) {
                // The shadow is drawn one pixel right and down with a black outline, and the text
                // is then drawn over it.
                drawOutlinedText(s1, (screenWidth - font.stringWidth(s1)) / 2 + 1, y + 1, 0x444444, 0);
                drawOutlinedText(s1, -1, y, 0xffe45f, -1); //字的颜色
            }
            y += 1 + fontHeight;
            k = l + 1;
            // textFinished is set only when the last line falls inside the window.
            if (k > s.length()) {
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
        // The branch chain below still runs this frame, so after a press introPhase ends at 1 with
        // resultCounting set and bonusCounter reset.
        if (isKeyPressed(49184)) {
            state = 301;
            Dialog.setActive(false);
            introPhase = 0;
            if (levelIndex2 == 89) {
                state = 15;
            }
        }
        // Phases 1 to 5 show the row being counted, and each row stays once introPhase reaches its
        // divisor below. Phases 6 to 29 are a 24-frame pause, 30 to 37 shake the screen, and 38
        // holds.
        if (introPhase == 0) {
            introPhase = 1;
            resultCounting = true;
            bonusCounter = 0;
            growth = 1;
        } else if (introPhase == 1) {
            drawIntroHud();
            drawDigits(digitImage, growth, screenWidth - 60 + shakeOffset, 72, 7, 7, 8);
        } else if (introPhase == 2) {
            drawIntroHud();
            drawDigits(digitImage, growth, screenWidth - 60 + shakeOffset, 102, 7, 7, 8);
        } else if (introPhase == 3) {
            drawIntroHud();
            drawDigits(digitImage, growth, screenWidth - 60 + shakeOffset, 132, 7, 7, 8);
        } else if (introPhase == 4) {
            drawIntroHud();
            drawScore(number01Image, Math.abs(scoreAdjust), screenWidth - 60 + shakeOffset, 162, 8, 9, 1);
            drawImageClipped(arrowImage, screenWidth - 60 + 7 + shakeOffset, 162, 10, 9, 0, 0);
            drawImageClipped(arrowImage, screenWidth / 2 + 10 + shakeOffset, 162, 10, 9, 10 + ((scoreAdjust > 0 ? 0 : 10)), 0);
        } else if (introPhase == 5) {
            drawIntroHud();
            drawDigits(digitImage, growth, screenWidth - 60 + shakeOffset, 192, 7, 7, 8);
        } else if (introPhase >= 6 && introPhase < 30) {
            introPhase++;
        } else if (introPhase >= 30 && introPhase <= 32) {
            // 画面左右抖动
            introPhase++;
            shakeOffset = -shakeOffset;
            if (introPhase == 33) {
                shakeOffset = -2;
            }
        } else if (introPhase >= 33 && introPhase <= 35) {
            introPhase++;
            shakeOffset = -shakeOffset;
            if (introPhase == 36) {
                shakeOffset = 1;
            }
        } else if (introPhase >= 36 && introPhase <= 37) {
            introPhase++;
            shakeOffset = -shakeOffset;
            if (introPhase == 38) {
                shakeOffset = 0;
            }
        } else if (introPhase == 38) {
            drawImageClipped(hudBarImage, 0, screenHeight - 19, 51, 19, 55, 0);
            drawImageClipped(hudBarImage, 10, screenHeight - 19, 28, 19, 0, 0);
        }
        if (introPhase / 2 > 0) {
            drawDigits(digitImage, baseScore, screenWidth - 60 + shakeOffset, 72, 7, 7, 8);
        }
        if (introPhase / 3 > 0) {
            int i1 = screenWidth - 60 - 21 + shakeOffset;
            int totalSeconds = elapsedTicks / 20;
            int seconds = totalSeconds / 60;
            drawScore(digitImage, seconds, i1 + 7, 102, 7, 7, 1);
            drawScore(digitImage, (totalSeconds % 60) / 10, i1 + 6 + 7, 102, 7, 7, 0);
            drawScore(digitImage, (totalSeconds % 60) % 10, i1 + 20, 102, 7, 7, 0);
            drawImageClipped(digitImage, (i1) + 7, 102, 7, 7, 70, 0);
            // currentLevel must be at least 1. This runs every frame from phase 3; the best time
            // only decreases.
            if (bestTimes[currentLevel - 1] > totalSeconds) {
                bestTimes[currentLevel - 1] = totalSeconds;
            }
            // baseScore 5000 with scoreAdjust 20 gives 4000, and -10 gives 5500. The division
            // truncates.
            levelScores[currentLevel - 1] = (baseScore * ((100 - scoreAdjust)) / 100);
        }
        if (introPhase / 4 > 0) {
            drawScore(digitImage, bigHits, screenWidth - 60 + shakeOffset, 132, 7, 7, 1);
        }
        if (introPhase / 5 > 0) {
            drawScore(number01Image, Math.abs(scoreAdjust), screenWidth - 60 + shakeOffset, 162, 8, 9, 1);
            drawImageClipped(arrowImage, screenWidth - 60 + 7 + shakeOffset, 162, 10, 9, 0, 0);
            drawImageClipped(arrowImage, screenWidth / 2 + 10 + shakeOffset, 162, 10, 9, 10 + ((scoreAdjust > 0 ? 0 : 10)), 0);
        }
        if (introPhase / 6 > 0) {
            drawDigits(digitImage, (baseScore * (100 - scoreAdjust)) / 100, screenWidth - 60 + shakeOffset, 192, 7, 7, 8);
        }
        if (introPhase / 35 > 0) {
            //这是那个金牌
            drawImageClipped(medalImage, screenWidth / 2 - 33 + shakeOffset, screenHeight - 96, 66, 66, 0, 0);
            drawImageClipped(scoreImage3, screenWidth / 2 - 14 + shakeOffset, 245, 28, 24, 0, 0);
        } else if (introPhase / 30 > 0) {
            // From phase 30 until the full medal at 35, both this block and the branch chain above
            // increment introPhase. Phases therefore pass two per frame (29 to 31, 31 to 33, 33 to
            // 35), and saveRecord runs on each of those three frames. shakeOffset is forced to 3
            // here and negated by the chain on the next frame.
            drawImageClipped(medalImage, screenWidth / 2 - 33 + shakeOffset, screenHeight - 96, 66, 66, 66, 0);
            introPhase++;
            shakeOffset = 3;
            saveRecord();
        }
    }

}
