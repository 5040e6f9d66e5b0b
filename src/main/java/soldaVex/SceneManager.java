/*
 * Splits a byte map into 19-byte object records and spawns sprites from a fixed pool of 105 when
 * an object's padded bounds meet the 320x240 view. updateSprites and updateFrame update those
 * sprites and then move the camera after a followed sprite. restoreMapData rolls the map back and
 * returns non-persistent sprites to the pool. loadMap creates the per-object arrays, so it must
 * run before the other static methods.
 */
package soldaVex;

public final class SceneManager {
  static int cameraX = 0;
  static int cameraY = 0;

  /**
   * Size of the pool; spritePool, slotOwnerIds and slotInUse are parallel arrays indexed by slot.
   */
  private static int SPRITE_SLOTS = 105;
  private static Sprite[] spritePool = new Sprite[SPRITE_SLOTS];
  /**
   * Holds -1 for a free slot, or the object index that claimed the slot.
   */
  private static short[] slotOwnerIds = new short[SPRITE_SLOTS];
  private static boolean[] slotInUse = new boolean[SPRITE_SLOTS];
  static Sprite[] sprites;
  private static Sprite playerSprite = new Sprite();
  static int spriteCount;
  static ImageSlot[] spriteSheets;
  private static byte[] mapData;
  private static byte[] mapBackup;
  private static byte[] mapWorkBuffer;
  private static int[] objectOffsets;
  private static int[][] objectBounds;
  private static int shakeYTicks;
  private static int shakeXTicks;
  public static int[] objectTypes = new int[SPRITE_SLOTS];
  public static int objectTypeCount = 0;
  private static boolean cameraLocked = false;
  private static int lastCameraX;
  private static int lastCameraY;
  static int cameraMinX;
  static int cameraMaxX;

  /**
   * Fills the static pool, so one instance must be constructed before spawnSprite calls reset on a
   * pooled sprite.
   */
  public SceneManager() {
    for (int i = 0; i < SPRITE_SLOTS; i++) {
      spritePool[i] = new Sprite();
      slotOwnerIds[i] = -1;
      slotInUse[i] = false;
    }
  }



  /**
   * Claims the first free slot, records the object index as its owner, and stores the sprite at
   * sprites[objectIndex]. It then loads the sprite from that object's record in mapData.
   */
  private static Sprite spawnSprite(int objectIndex) {
    Sprite sprite = null;
    int slot = 0;
    int ownerId = objectIndex;
    while (slot < SPRITE_SLOTS) {
      if (!slotInUse[slot]) {
        slotOwnerIds[slot] = (short)ownerId;
        slotInUse[slot] = true;
        spritePool[slot].reset();
        sprite = spritePool[slot];
        break;
      }
      slot++;
    }

    Sprite s = sprite;
    sprites[objectIndex] = s;
    s.load(mapData, objectOffsets[objectIndex]);
    return s;
  }


  /**
   * Drops every sheet image and releases each non-persistent sprite above index 1. It then marks
   * all 105 slots free, while sprites 0, 1 and persistent ones stay in place.
   */
  public static void resetSpriteCache()  {
    if (spriteSheets != null) {
      for (int i = 0; i < spriteSheets.length; i++) {
        spriteSheets[i].image = null;
      }
    }

    if (sprites != null) {
      for (int i = 0; i < spriteCount; i++) {
        if (sprites[i] != null && i > 1 && sprites[i].persistent == 0) {
          sprites[i] = null;
        }
      }
    }

    for (int i = 0; i < SPRITE_SLOTS; i++) {
      slotOwnerIds[i] = -1;
      slotInUse[i] = false;
    }
  }
  /**
   * Reselects sheet images and restores mapData and the work buffer from the loaded backup. It
   * reloads every existing sprite from its original record and spawns the visible ones, then snaps
   * the camera onto sprite 0.
   */
  public final void updateSprites() {
    for (int i = 0; i < spriteSheets.length; i++)
      spriteSheets[i].selectImage();
    playerSprite.reset();
    sprites[0].reset();
    System.arraycopy(mapBackup, 0, mapData, 0, mapBackup.length);
    System.arraycopy(mapBackup, 0, mapWorkBuffer, 0, mapBackup.length);

    Sprite sprite;
    for (int i = 0; i < spriteCount; i++) {
      if ((sprite = sprites[i]) != null) {
        sprite.load(mapData, objectOffsets[i]);
      }
    }
    for (int i = 0; i < spriteCount; i++) {
      if (isVisible(cameraX, cameraY, i)) {
        if (sprites[i] == null) {
          spawnSprite(i);
        }
      }
    }
    moveCamera(true, sprites[0]);
  }


  /**
   * byteLength is the byte length of mapBytes. The object count is length / 19, so 190 bytes give
   * 10 objects and any trailing partial record is ignored.
   */
  public static int loadMap(byte[] mapBytes, int byteLength) {
    mapBackup = new byte[ byteLength];
    mapWorkBuffer = new byte[byteLength];
    mapData = new byte[byteLength];
    System.arraycopy(mapBytes, 0, mapData, 0,byteLength);
    System.arraycopy(mapData, 0, mapBackup, 0, byteLength);


    // Integer division drops a partial trailing record.
    spriteCount = byteLength / 19;
    objectBounds = new int[spriteCount][];
    sprites = new Sprite[spriteCount];
    objectOffsets = new int[spriteCount];

    int offset = 0;
    for (int i = 0; i < spriteCount; i++) {
      objectOffsets[i] = offset;
      // Objects 0 and 1 always get a sprite. Other objects get one up front only for the five
      // listed type bytes, which are marked persistent so the reset methods keep them.
      if (i <= 1) {
        sprites[i] = new Sprite();
      } else if (mapData[i * 19] == 7 || mapData[i * 19] == 25 || mapData[i * 19] == 1 || mapData[i * 19] == 98 || mapData[i * 19] == 97)  {
        sprites[i] = new Sprite();
      	sprites[i].persistent = 1;
      }

      // Bounds are the unsigned-short x at offset 7 and y at offset 9, padded by 150 on each side;
      // x 400 gives 250 to 550.
      objectBounds[i] = new int[4];
      objectBounds[i][0] = GameCanvas.readUnsignedShort(mapData, offset + 7) - 150;
      objectBounds[i][1] = GameCanvas.readUnsignedShort(mapData, offset + 9) - 150;
      objectBounds[i][2] = GameCanvas.readUnsignedShort(mapData, offset + 7) + 150;
      objectBounds[i][3] = GameCanvas.readUnsignedShort(mapData, offset + 9) + 150;

      objectTypes[objectTypeCount] = mapData[offset];
      objectTypeCount++;

      offset += 19;
    }
    return 0;
  }

  /**
   * Draws from the highest index down, so lower-indexed sprites land on top. flags[3] gates
   * drawing.
   */
  public static void renderSprites() {
    int[] renderLayer = new int[20];

    Sprite sprite;
    for (int i = spriteCount - 1; i >= 0; i--) {
      if ((sprite = sprites[i]) != null && sprite.flags[3]) {
        sprite.draw(cameraX, cameraY);
      }
    }

    for (int i = 1; i < renderLayer.length; i++) {
      if (renderLayer[i - 1] != 0 && (sprite = sprites[renderLayer[(i - 1)]]) != null && sprite.flags[3]) {
        sprite.draw(cameraX, cameraY);
      }
    }

    // Restores the full-screen clip for later drawing.
    GameCanvas.screenGraphics.setClip(0, 0, 320, 240);
  }
  /**
   * Overlap test between the 320x240 view and the padded bounds; camX 100 covers 100 to 420, which
   * meets 250 to 550. Object 28 counts as visible everywhere.
   */
  private static boolean isVisible(int camX, int camY, int index) {
    if (index == 28) {
      return true;
    }

    if (camX <= objectBounds[index][2] && camY <= objectBounds[index][3] && camX + 320 >= objectBounds[index][0] && camY + 240 >= objectBounds[index][1]) {
      return true;
    }

    return false;
  }

  /**
   * Scans from the highest index and skips the requester and undrawn sprites. Candidates are types
   * up to 1; types 2, 11, 13, 15 and 31; and types 12 or 14 whose state[1] is 0. The first
   * candidate that canTarget accepts is returned, or null if none is.
   */
  static Sprite findTarget(Sprite requester) {
    Sprite sprite;
    for (int i = spriteCount - 1; i >= 0; i--) {
      if ((sprite = sprites[i]) != null && sprite.flags[3] && sprite != requester) {
        if (sprite.type > 1 && (sprite.type != 12 || sprite.state[1] != 0) && sprite.type != 2 && sprite.type != 15 && (sprite.type != 14 || sprite.state[1] != 0) && sprite.type != 13 && sprite.type != 11 && sprite.type != 31) {
          continue;
        }

        if (requester.canTarget(sprite)) {
          return sprite;
        }
      }
    }

    return null;
  }
  /**
   * Spawns any visible object that lacks a sprite and updates every non-null sprite, even
   * off-screen ones spawned earlier. It then eases the camera toward
   * sprites[GameCanvas.targetIndex].
   */
  public final void updateFrame() {
    Sprite sprite;
    for (int i = spriteCount - 1; i >= 0; i--) {
      sprite = sprites[i];
      if (isVisible(cameraX, cameraY, i)) {
        if (sprite == null) {
          sprite = spawnSprite(i);
        }
      }

      if (sprite != null) {
        sprite.update();
      }
    }
    moveCamera(false, sprites[GameCanvas.targetIndex]);
  }

  /**
   * Limits the camera step when the distance exceeds the followed sprite's speed. The step becomes
   * 1, 2, 4 or 10 by remaining distance, plus the speed when moving the same way. Value 20 with
   * spriteSpeed 5 gives 15, then 4, then 9.
   */
  private static int clampStep(int value, int spriteSpeed) {
    if (Math.abs(value) > Math.abs(spriteSpeed)) {
      // The speed is removed only when both values share a sign.
      if (spriteSpeed != 0 && value / spriteSpeed > 0)  {
        value -= spriteSpeed;
      }

      if (value > 0) {
        if (value < 3) {
          value = 1;
        } else if (value < 8) {
          value = 2;
        } else if (value < 32) {
          value = 4;
        } else {
          value = 10;
        }
        if (spriteSpeed > 0) {
          value += spriteSpeed;
        }
      } else {
        if (value > -2) {
          value = -1;
        } else if (value > -8) {
          value = -2;
        } else if (value > -32) {
          value = -4;
        } else {
          value = -10;
        }
        if (spriteSpeed < 0) {
          value += spriteSpeed;
        }
      }
    }

    return value;
  }
  /**
   * Copies the work buffer back over mapData. Non-persistent sprites above index 1 lose their pool
   * slot and become null, so they respawn from the restored records once visible again.
   */
  static void restoreMapData(boolean resetGravity) {
    System.arraycopy(mapWorkBuffer, 0, mapData, 0, mapData.length);
    for (int i = 0; i < spriteCount; i++) {
      if (sprites[i] != null && !sprites[i].equals(sprites)) {
        if (i > 1 && sprites[i].persistent == 0) {
          for (int j = 0; j < SPRITE_SLOTS; j++) {
            if (spritePool[j] == sprites[i]) {
              slotOwnerIds[j] = -1;
              slotInUse[j] = false;
            }
          }
          sprites[i] = null;
        }
      }
    }

    if (playerSprite != null) {
      playerSprite.flags[3] = false;
    }
  }
  /**
   * Positions are 8.8 fixed point: >>8 gives pixels, and subtracting 160 and 120 centres the
   * sprite. posX 0x19000 is 400 pixels, giving target 240.
   */
  private static void moveCamera(boolean snap, Sprite followedSprite) {
    int animating = 0;
    int shaking = 0;
    int targetX = (followedSprite.posX >> 8) - 160;
    int targetY = (followedSprite.posY >> 8) - 120;
    int deltaX;
    int deltaY;
    // Types below 8, types 17 and 18, and types 12, 22 and 24 also add the sprite's anchor offset.
    if (followedSprite.type >= 8 && followedSprite.type != 17 && followedSprite.type != 18)  {
      if (followedSprite.type != 12 && followedSprite.type != 24 && followedSprite.type != 22) {
        deltaX = targetX - cameraX;
        deltaY = targetY - cameraY;
      } else {
        deltaX = targetX + (followedSprite.anchorX - cameraX);
        deltaY = targetY + (followedSprite.anchorY - cameraY);
      }
    } else {
      deltaX = targetX + (followedSprite.anchorX - cameraX);
      deltaY = targetY + (followedSprite.anchorY - cameraY);
    }

    // A snap moves the whole distance at once and asks for a full redraw.
    if (snap) {
      GameCanvas.redrawRequired = true;
      cameraX += deltaX;
      cameraY += deltaY;
    } else {
      int speedX = followedSprite.velX >> 8;
      int speedY = followedSprite.velY >> 8;
      deltaX = clampStep(deltaX, speedX);
      deltaY = clampStep(deltaY, speedY);
      cameraY += deltaY;
      cameraX += deltaX;
      // While locked, cameraX stays within cameraMinX to cameraMaxX, and sprite 0 is pushed back
      // to at least 24 pixels inside either screen edge.
      if (cameraLocked) {
        if (cameraX < cameraMinX) {
          cameraX = cameraMinX;
        }

        if (cameraX > cameraMaxX) {
          cameraX = cameraMaxX;
        }

        if (sprites[0].posX >> 8 < cameraX + 24) {
          sprites[0].posX = cameraX + 24 << 8;
        } else if (sprites[0].posX >> 8 > cameraX + 320 - 24) {
          sprites[0].posX = cameraX + 320 - 24 << 8;
        }
      }

      if (shakeYTicks > 0) {
        --shakeYTicks;
      }

      if (shakeXTicks > 0) {
        --shakeXTicks;
      }
    }

    // World clamps hold in both modes. Sprite 0 never goes left of 16 pixels, and the camera's
    // right limit is map width in pixels minus 320.
    if (cameraX < 0) {
      cameraX = 0;
    }

    if (sprites[0].posX >> 8 < 16) {
      sprites[0].posX = 16 << 8;
    }

    if (cameraX > GameCanvas.mapWidth[0] * GameCanvas.tileWidth - 320) {
      cameraX = GameCanvas.mapWidth[0] * GameCanvas.tileWidth - 320;
      if (sprites[0].posX >> 8 > cameraX + 320 - 24) {
        sprites[0].posX = cameraX + 320 - 24 << 8;
      }
    }

    if (cameraY < 0) {
      cameraY = 0;
    }

    if (cameraY > GameCanvas.mapHeight[0] * GameCanvas.tileHeight - 240) {
      cameraY = GameCanvas.mapHeight[0] * GameCanvas.tileHeight - 240;
      // Checked only when the camera sits at the bottom limit. A sprite 0 more than 64 pixels
      // below the map loses playerStats[2]/10 from playerStats[1], so 100 costs 10. At zero or
      // below the game ends; otherwise the sprite returns to the checkpoint.
      if ((sprites[0].posY >> 8) - 64 > GameCanvas.mapHeight[0] * GameCanvas.tileHeight) {
        GameCanvas.playerStats[1] -= GameCanvas.playerStats[2] / 10;
        if (GameCanvas.playerStats[1] <= 0) {
          GameCanvas.requestGameOver();
        } else {
          sprites[0].posX = GameCanvas.checkpointX;
          sprites[0].posY = GameCanvas.checkpointY;
        }
      }
    }

    // mapReady is true only on calls where the camera moved since the last call.
    if (lastCameraX == cameraX && lastCameraY == cameraY) {
      GameCanvas.mapReady = false;
    } else {
      GameCanvas.mapReady = true;
      if (false && GameCanvas.stage == 2)  {
        GameCanvas.mapReady = true;
      }
      lastCameraX = cameraX;
      lastCameraY = cameraY;
    }
  }

  /**
   * Unlocks the camera and lets it span the full map width; 40 tiles of 16 pixels give a maximum
   * of 320.
   */
  public static void resetCamera() {
    cameraMinX = 0;
    cameraMaxX = GameCanvas.mapWidth[0] * GameCanvas.tileWidth - 320;
    cameraLocked = false;
  }

}
