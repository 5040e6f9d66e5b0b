/*
 * Holds a level as a byte array of 19-byte actor records and turns those records into Sprite
 * actors as they come near the camera, then draws and updates them and steers the camera after one
 * of them. loadLevel copies the data into working and original buffers and builds per-record
 * offsets and visibility bounds, and updateScene resets the working copy and jumps the camera onto
 * its target. Each frame, updateActors gives records in view a sprite from a fixed pool of 100,
 * and gives back the sprites of records out of view after writing their flags into the record; it
 * then updates the rest and eases the camera. drawScene paints every shown actor part by part with
 * clipping, along with hit effects, damage digits and animation timing. All state is static and
 * shared with Game, whose camera actor, map and screen sizes and stage values it reads, and a
 * Level must be constructed first because its constructor fills the pool.
 */
package gamePackage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {
    /**
     * Sprite sheets whose images reset drops and updateScene selects again.
     */
    static SpriteData[] sheets;
    /**
     * Number of 19-byte records in the loaded level, which is also the length of actors,
     * actorOffsets and actorBounds.
     */
    static int actorCount;
    /**
     * Live copy of the level records; claimed sprites load from it and released ones write their
     * flags back into byte 2 of their record.
     */
    private static byte[] workData;
    /**
     * Level data as loaded, used by updateScene to put workData and snapshotData back to their
     * first state.
     */
    private static byte[] originalData;
    /**
     * Copy that restoreSnapshot puts back into workData; it holds the level only after updateScene
     * has run, because loadLevel leaves it zero-filled.
     */
    private static byte[] snapshotData;
    /**
     * Byte offset of each record in workData, which is 19 times its index.
     */
    private static int[] actorOffsets;
    /**
     * For each record, minX, minY, maxX and maxY: the record's position widened by 150 pixels each
     * way, tested by isActorVisible.
     */
    private static int[][] actorBounds;
    /**
     * Shake ticks left on each axis, counted down in moveCamera.
     */
    private static int shakeYTicks;
    private static int shakeXTicks;
    private static int poolSize;
    /**
     * Next free index in actorX, actorY, actorFlags, actorTypes and actorRecordIndices; only
     * resetActorPositions sets it back to 0.
     */
    private static int loadedCount;

    private static int[] spareInts;
    private static int shakeXAmount;
    private static int shakeYAmount;

    // Fixed pool of reusable actor instances.
    private static Sprite[] actorPool = new Sprite[100];
    private static short[] poolSlotRecords = new short[100]; // level record that owns each pool slot

    /**
     * When true, moveCamera holds cameraX between cameraMinX and cameraMaxX and keeps actor 0 24
     * pixels inside the screen edges.
     */
    private static boolean cameraLocked = false;
    /**
     * Camera position at the end of the last moveCamera, compared against the new one to set
     * Game.cameraMoved.
     */
    private static int lastCameraX;
    private static int lastCameraY;

    /**
     * Top-left corner of the view in whole pixels, while actor positions and velocities carry 8
     * fraction bits.
     */
    static int cameraX = 0;
    static int cameraY = 0;

    /**
     * Horizontal camera limits, applied only while cameraLocked is set.
     */
    static int cameraMinX;
    static int cameraMaxX;

    // Sprites
    static Sprite[] actors;
    /**
     * Spare sprite that updateScene resets and updateActors never releases; restoreSnapshot hides
     * it by clearing flags[3].
     */
    private static Sprite dummyActor = new Sprite();

    private static boolean[] poolSlotUsed = new boolean[100]; // tracks availability of pool slots

    // Digit strips for the numbers drawn above actors: 15x15 cells, and 20x22 cells when digitStyle
    // is not 0.
    private static Image damageDigitImage;
    private static Image bigDamageDigitImage;
    
    // Sprite positions
    private static int[] actorX;
    private static int[] actorY;
    // Store actor flags
    private static int[] actorFlags;
    /**
     * Filled by loadLevel at loadedCount rather than at the record index, so entries line up with
     * records only when loadedCount was 0 at load; each array has 100 entries, so the records
     * counted from loadedCount must stay under 100.
     */
    public static int[] actorTypes;
    public static int[] actorRecordIndices;
    
    public static int[] spareIntsA;
    public static int[] spareIntsB;

    static {
        spareIntsA = new int[7];
        spareIntsB = new int[7];
        poolSize = 100;
        // Allocate actor slots scaled by pool size
        actorX = new int[poolSize];
        actorY = new int[poolSize];
        actorFlags = new int[poolSize];
        actorTypes = new int[poolSize];
        actorRecordIndices = new int[poolSize];

        spareInts = new int[10];
        cameraLocked = false;
    }

    /**
     * Fills the pool with fresh sprites and marks every slot free; claimActor relies on these
     * entries, and building another Level replaces every pooled sprite.
     */
    public Level() {
        // preallocate pooled sprite instances
        for (int i = 0; i < poolSize; i++) {
            actorPool[i] = new Sprite();
            poolSlotRecords[i] = -1;
            poolSlotUsed[i] = false;
        }
    }

    /**
     * Takes the first free pool slot, tags it with record id, resets its sprite, stores it in
     * actors[id] and loads it from that record's bytes in workData. It expects at least one of the
     * 100 slots to be free, and the same instance is handed to other records once it is released.
     */
    private static Sprite claimActor(int id) {
        Sprite newActor = null;
        // try to reuse a free pooled instance
        for (int i = 0; i < poolSize; i++) {
            if (!poolSlotUsed[i]) {
                poolSlotRecords[i] = (short) id;
                poolSlotUsed[i] = true;
                actorPool[i].reset();
                newActor = actorPool[i];
                break;
            }
        }

        Sprite actor = newActor;
        actors[id] = actor;
        actor.load(workData, actorOffsets[id]);
        return actor;
    }

    /**
     * Actors 0 and 1 and those created with keptOnReset 1 keep their sprites; every pool slot is
     * released.
     */
    public static void reset() {
        // Image references are dropped here; updateScene picks them again through selectImage.
        if (sheets != null) {
            for (int i = 0; i < sheets.length; i++) {
                sheets[i].image = null;
            }
        }

        if (actors != null) {
            int i = 0;
            while (i < actorCount) {
                if (actors[i] != null && i > 1 && actors[i].keptOnReset == 0) {
                    actors[i] = null;
                }
                i++;
            }
        }
        for (int i = 0; i < poolSize; i++) {
            poolSlotRecords[i] = -1;
            poolSlotUsed[i] = false;
        }
    }

    /**
     * Rebuilds the scene from the loaded data. The records go back to their loaded state before
     * existing actors reload from them, so those actors keep their objects but take their values
     * from the original records. Visible records without an actor then get one from the pool, and
     * the camera jumps straight onto the actor at Game.cameraActorIndex.
     */
    public final void updateScene() {
        for (int i = 0; i < sheets.length; i = i + 1) {
            sheets[i].selectImage();
        }

        // Both copies come from originalData, so flags written back by released actors and any
        // earlier snapshot are discarded.
        System.arraycopy(originalData, 0, workData, 0, originalData.length);
        System.arraycopy(originalData, 0, snapshotData, 0, originalData.length);

        dummyActor.reset();
        actors[0].reset();

        Sprite actor;

        for (int i = 0; i < actorCount; i = i + 1) {
            if ((actor = actors[i]) != null) {
            	actor.load(workData, actorOffsets[i]);
            }
        }

        for (int i = 0; i < actorCount; i = i + 1) {
            // Uses the camera position from before the jump below, so the claimed set follows the
            // old view until updateActors runs.
            if (isActorVisible(cameraX, cameraY, i) && actors[i] == null) {
                claimActor(i);
            }
        }

        moveCamera(true, actors[Game.cameraActorIndex]);
    }

    /**
     * Copies length bytes into new buffers and splits them into 19-byte records; 380 bytes give 20
     * records, and any trailing bytes short of a whole record are ignored. Record 0 and records
     * whose first byte is one of the listed types get a sprite at once, while the others wait for
     * claimActor. It always returns 0.
     */
    public static int loadLevel(byte[] data, int length) {
        originalData = new byte[length];
        // snapshotData stays zeroed here; updateScene fills it.
        snapshotData = new byte[length];
        workData = new byte[length];
        System.arraycopy(data, 0, workData, 0, length);
        System.arraycopy(workData, 0, originalData, 0, length);

        actorOffsets = new int[actorCount = length / 19];
        actorBounds = new int[actorCount][];
        actors = new Sprite[actorCount];

        int offset = 0;

        for (int i = 0; i < actorCount; i = i + 1) {
            actorOffsets[i] = offset;

            // Only record 0 passes i <= 0; it gets a plain sprite without keptOnReset, though
            // reset and restoreSnapshot still keep it through their i > 1 test.
            if (i <= 0){
                actors[i] = new Sprite();
            } else if (workData[i * 19] == 10 || workData[i * 19] == 11 || workData[i * 19] == 1 || workData[i * 19] == 7 || workData[i * 19] == 42 || workData[i * 19] == 99 || workData[i * 19] == 38) {
                actors[i] = new Sprite();
                actors[i].keptOnReset = 1;
            }

            actorBounds[i] = new int[4];
            // The bounds span 300 pixels centred on the values read at offsets 7 and 9, so a
            // record at (400, 200) covers x 250 to 550 and y 50 to 350.
            actorBounds[i][0] = Game.readUnsignedShortAt(workData, offset + 7) - 150;
            actorBounds[i][1] = Game.readUnsignedShortAt(workData, offset + 9) - 150;
            actorBounds[i][2] = Game.readUnsignedShortAt(workData, offset + 7) + 150;
            actorBounds[i][3] = Game.readUnsignedShortAt(workData, offset + 9) + 150;


            // Indexing by loadedCount lets several loads append to these arrays until
            // resetActorPositions sets it back to 0.
            int index = loadedCount;
            // offset / 19 equals i here.
            actorRecordIndices[index] = offset / 19;
            actorFlags[index] = workData[offset + 1];
            actorTypes[index] = workData[offset];
            actorX[index] = Game.readUnsignedShortAt(workData, offset + 7);
            actorY[index] = Game.readUnsignedShortAt(workData, offset + 9);
            loadedCount = loadedCount + 1;
            offset += 19;
        }

        return 0;
    }

    /**
     * Neither argument is read; the first record of type 39 whose actor is claimed and has action 0
     * is returned, and 0 when none matches, which is also the first record's index.
     */
    public static int findActorOfType(int type, int requiredFlag) {
        int i = 0;

        while (i < actorCount) {
            // actors is indexed with the same i as actorTypes, so a match refers to the right
            // record only when loadedCount was 0 at load.
            if (actorTypes[i] == 39 && actors[i] != null && actors[i].action == 0) {
                return i;
            }
            i = i + 1;
        }

        return 0;
    }

    /**
     * Clears all 100 position slots and restarts loadedCount, so the next loadLevel fills the slot
     * arrays from index 0; types, flags and record indices are left to be overwritten.
     */
    public static void resetActorPositions() {
        for (int i = 0; i < 100; i++) {
            actorX[i] = 0;
            actorY[i] = 0;
        }

        loadedCount = 0;
    }

    /**
     * Draws actors from the last record down to record 0, so lower records end up on top. A shown
     * actor needs flags[3], and most kinds must also be near the camera. Positions are shifted
     * right 8 bits to pixels and moved by verticalOffset, then each frame part is clipped and
     * drawn. While drawing, it also runs the actor's hit effect, damage digits and, during play,
     * its animation clock, so the timing of all three depends on one call per frame.
     */
    public static void drawScene() {
        for (int i = actorCount - 1; i >= 0; i--) {
            Sprite actor;

            if ((actor = actors[i]) != null && actor.flags[3]) {
                // most actor kinds are only drawn while near the camera
                if (actor.kind > 0 && actor.kind != 4 && actor.kind != 11 && actor.kind != 12) {
                    if (!Sprite.isNearCamera(actor)) {
                        continue;
                    }
                }

                int screenX = (actor.posX >> 8) - cameraX;
                int screenY = (actor.posY >> 8) - cameraY;
                byte verticalOffset = 0;

                // Kinds 8 to 13 take the last branch and kinds 26 to 34 the middle one; both read
                // the tile below actor 0 instead of their own. The 3-pixel lift can only take
                // effect in the last branch, since the middle one never holds kinds 6 to 13. Later
                // tests override earlier ones: stage 98 always ends at 8, and on stages 61 to 79 a
                // tileDown of 5 takes off 8 more, so a demo level there gives 8 - 8 = 0.
                if (actor.kind < 8 || actor.kind > 13) {
                    if (actor.kind < 26 || actor.kind > 34) {
                        if (Game.isDemoLevel) {
                            verticalOffset = 8;
                        }

                        if (Game.stageTileSets[Game.stageNumber] == 0 && actor.tileDown == 4) {
                            verticalOffset = -8;
                        }

                        if (Game.stageTileSets[Game.stageNumber] == 1 && actor.tileDown == 4) {
                            verticalOffset = 8;
                        }

                        if (Game.stageNumber > 60 && Game.stageNumber < 80 && actor.tileDown == 5) {
                            verticalOffset = (byte) (verticalOffset - 8);
                        }

                        if (Game.stageNumber == 98) {
                            verticalOffset = 8;
                        }
                    } else {
                        if (Game.isDemoLevel) {
                            verticalOffset = 8;
                        }

                        if (Game.stageTileSets[Game.stageNumber] == 0 && actors[0].tileDown == 4) {
                            verticalOffset = -8;
                        }

                        if (Game.stageTileSets[Game.stageNumber] == 1 && actors[0].tileDown == 4) {
                            verticalOffset = 8;
                        }

                        if (actor.kind == 6 || actor.kind == 7 || actor.kind > 7 && actor.kind < 14) {
                            verticalOffset = (byte) (verticalOffset - 3);
                        }

                        if (Game.stageNumber > 60 && Game.stageNumber < 80 && actors[0].tileDown == 5) {
                            verticalOffset = (byte) (verticalOffset - 8);
                        }

                        if (Game.stageNumber == 98) {
                            verticalOffset = 8;
                        }
                    }
                } else {
                    if (Game.isDemoLevel) {
                        verticalOffset = 8;
                    }

                    if (Game.stageTileSets[Game.stageNumber] == 0 && actors[0].tileDown == 4) {
                        verticalOffset = -8;
                    }

                    if (Game.stageTileSets[Game.stageNumber] == 1 && actors[0].tileDown == 4) {
                        verticalOffset = 8;
                    }

                    if (actor.kind == 6 || actor.kind == 7 || actor.kind > 7 && actor.kind < 14) {
                        verticalOffset = (byte) (verticalOffset - 3);
                    }

                    if (Game.stageNumber > 60 && Game.stageNumber < 80 && actors[0].tileDown == 5) {
                        verticalOffset = (byte) (verticalOffset - 8);
                    }

                    if (Game.stageNumber == 98) {
                        verticalOffset = 8;
                    }
                }

                SpriteData data = actor.frames;
                boolean flipX = actor.flags[0];
                boolean flipY = actor.flags[1];
                int frameIndex = actor.frameIndex;
                {
                    // screenY is lowered by the offset once, before the parts, so a positive
                    // offset raises the whole actor.
                    screenY -= verticalOffset;
                    byte[] partBytes = data.frameParts[frameIndex];
                    
                    int imageWidth = data.image.getWidth();
                    int imageHeight = data.image.getHeight();
                    
                    // each part: region index, transform flags, x offset, y offset
                    for (int i2 = 0; i2 < partBytes.length; i2 += 4) {
                        int sourceX, sourceY, flipFlags, regionOffset;

                        // Each region takes 4 bytes (x, y, width, height), so region 3 starts at
                        // byte 12.
                        regionOffset = (partBytes[i2] & 0xFF) << 2;
                        flipFlags = partBytes[i2 + 1] & 0xFF;
                        sourceX = data.imageRegions[regionOffset] & 0xFF;
                        sourceY = data.imageRegions[regionOffset + 1] & 0xFF;
                        int regionWidth = data.imageRegions[regionOffset + 2] & 0xFF;
                        int regionHeight = data.imageRegions[regionOffset + 3] & 0xFF;
                        
                        // Regions running past the image edge are trimmed, and those starting
                        // outside it end with a width or height of 0 or less and are skipped.
                        if (sourceX + regionWidth > imageWidth) {
                        	regionWidth = imageWidth - sourceX;
                        }

                        if (sourceY + regionHeight > imageHeight) {
                        	regionHeight = imageHeight - sourceY;
                        }

                        if (regionWidth > 0 && regionHeight > 0) {
                            int partX;
                            int partY;

                            // Mirroring the whole actor negates the part offset and toggles the
                            // part's own mirror bit, so a part already mirrored in the data is
                            // drawn unmirrored.
                            if (flipX) {
                                partX = screenX - partBytes[i2 + 2];
                                flipFlags ^= 0x01;
                            } else {
                                partX = screenX + partBytes[i2 + 2];
                            }

                            if (flipY) {
                                partY = screenY - partBytes[i2 + 3];
                                flipFlags ^= 0x02;
                            } else {
                                partY = screenY + partBytes[i2 + 3];
                            }

                            int drawWidth;
                            int drawHeight;

                            // With a mirror bit set, partX or partY marks the far edge of the
                            // part, so the drawn size is subtracted to get its top-left corner;
                            // with bit 0x04 the axes are swapped, so the sizes trade places and
                            // the x shift applies when bit 0x01 is clear.
                            if ((flipFlags & 0x04) != 0) {
                                if ((flipFlags & 0x01) == 0) {
                                    partX -= regionHeight;
                                }

                                if ((flipFlags & 0x02) != 0) {
                                    partY -= regionWidth;
                                }

                                drawWidth = regionHeight;
                                drawHeight = regionWidth;
                            } else {
                                if ((flipFlags & 0x01) != 0) {
                                    partX -= regionWidth;
                                }

                                if ((flipFlags & 0x02) != 0) {
                                    partY -= regionHeight;
                                }

                                drawWidth = regionWidth;
                                drawHeight = regionHeight;
                            }

                            // Stays -1 for flags 0 and for any value above 7, which then take the
                            // plain drawImage path.
                            byte regionTransform = -1;
                            // Only the clip shows the chosen region, so the whole image is drawn
                            // transformed and the region's source corner is remapped into the
                            // transformed image. Mirroring with width 128, sourceX 10 and
                            // regionWidth 20 gives 128 - 10 - 20 = 98.
                            switch (flipFlags) {
                                case 1:
                                    regionTransform = 2;
                                    sourceX = imageWidth - sourceX - regionWidth;
                                    break;

                                case 2:
                                    regionTransform = 1;
                                    sourceY = imageHeight - sourceY - regionHeight;
                                    break;

                                case 3:
                                    regionTransform = 3;
                                    sourceX = imageWidth - sourceX - regionWidth;
                                    sourceY = imageHeight - sourceY - regionHeight;
                                    break;

                                // With the axes swapped, the transformed image is imageHeight wide
                                // and imageWidth tall, so the new x is measured against
                                // imageHeight; sourceY 10 and height 20 in a 64-high image give 64
                                // - 10 - 20 = 34.
                                case 4:
                                    regionTransform = 5;

                                    int swap = sourceX;
                                    sourceX = imageHeight - sourceY - regionHeight;
                                    sourceY = swap;
                                    break;

                                case 5:
                                    regionTransform = 4;

                                    swap = sourceX;
                                    sourceX = sourceY;
                                    sourceY = swap;
                                    break;

                                case 6:
                                    regionTransform = 7;

                                    swap = sourceX;
                                    sourceX = imageHeight - sourceY - regionHeight;
                                    sourceY = imageWidth - swap - regionWidth;
                                    break;

                                case 7:
                                    regionTransform = 6;

                                    swap = sourceX;
                                    sourceX = sourceY;
                                    sourceY = imageWidth - swap - regionWidth;
                                    break;
                            }

                            // Parts lying wholly outside rows 0..319 are skipped, and partly
                            // visible ones are clipped to that band; partY = -10 with height 30
                            // leaves a 20-row clip starting at 0.
                            if (partY + drawHeight >= 0 && partY < 320) {
                                if (partY < 0) {
                                    Game.graphics.setClip(partX, 0, drawWidth, drawHeight + partY);
                                    Game.graphics.clipRect(partX, 0, drawWidth, drawHeight + partY);
                                } else if (partY + drawHeight > 320) {
                                    Game.graphics.setClip(partX, partY, drawWidth, 320 - partY);
                                    Game.graphics.clipRect(partX, partY, drawWidth, 320 - partY);
                                } else {
                                    Game.graphics.setClip(partX, partY, drawWidth, drawHeight);
                                    Game.graphics.clipRect(partX, partY, drawWidth, drawHeight);
                                }

                                if (regionTransform == -1) {
                                    // The image's top-left corner lands at the region's screen spot minus
                                    // its source offset.
                                    Game.graphics.drawImage(data.image, partX - sourceX, partY - sourceY, Graphics.TOP | Graphics.LEFT);
                                } else {
	                                Game.graphics.drawRegion(data.image, 0, 0, data.image.getWidth(), data.image.getHeight(), regionTransform, partX - sourceX, partY - sourceY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }

                    if (actor.hitEffectActive) {
                        // Effect frames advance every second tick (hitEffectTicks / 2) across a strip of
                        // fixed-width frames; hitEffectTicks 5 in effect 0 picks frame 2 at x 128.
                        // Effects 0 and 1 last 8 ticks, effect 2 lasts 10.
                        switch (actor.hitEffect[0]) {
                            case 0:
                                // hitEffect[1] and hitEffect[2] are world pixels, so the camera is
                                // subtracted here; each effect is centred on x with its top 60
                                // pixels above the point.
                                Game.drawImageClipped(Game.hitEffectImages[0], actor.hitEffect[1] - cameraX - 32, actor.hitEffect[2] - cameraY - 60, 64, 64, actor.hitEffectTicks / 2 << 6, 0);
                                actor.hitEffectTicks++;

                                if (actor.hitEffectTicks >= 8) {
                                    actor.hitEffectActive = false;
                                }
                                break;

                            case 1:
                                // Effect 1 frames are 51 wide, so hitEffectTicks 7 draws frame 3
                                // from x 153.
                                Game.drawImageClipped(Game.hitEffectImages[1], actor.hitEffect[1] - cameraX - 25, actor.hitEffect[2] - cameraY - 60, 51, 54, actor.hitEffectTicks / 2 * 51, 0);
                                actor.hitEffectTicks++;

                                if (actor.hitEffectTicks >= 8) {
                                    actor.hitEffectActive = false;
                                }
                                break;

                            case 2:
                                Game.drawImageClipped(Game.hitEffectImages[2], actor.hitEffect[1] - cameraX - 20, actor.hitEffect[2] - cameraY - 60, 39, 77, actor.hitEffectTicks / 2 * 39, 0);
                                actor.hitEffectTicks++;

                                if (actor.hitEffectTicks >= 10) {
                                    actor.hitEffectActive = false;
                                }
                                break;
                        }
                    }

                    // digitLift is non-zero while a number is shown, and its current value lifts
                    // the digits on screen.
                    int liftY = actor.digitLift;
                    {
                    	int digitCount;
                        int digitStyle = 0;

                        // Capped at 9999 so that four digits are enough.
                        if (data.damageNumber[0] > 9999) {
                            data.damageNumber[0] = 9999;
                        }

                        int digitY;

                        if (liftY != 0) {
                            digitY = data.damageNumber[2];
                            final int[] digits = new int[4];
                            // digits holds the value least significant first: 305 gives 5, 0, 3,
                            // 0, which the loop below trims to 3 digits, and 7 gives 7, 0, 0, 0,
                            // which stops at 2 and draws 07.
                            digits[3] = data.damageNumber[0] / 1000;
                            digits[2] = data.damageNumber[0] / 100 % 10;
                            digits[1] = data.damageNumber[0] / 10 % 10;
                            digits[0] = data.damageNumber[0] % 10;
                            digitCount = 4;
                            
                            // drop leading zero digits, keeping at least two
                            while (digitCount > 2 && digits[digitCount - 1] <= 0) {
                            	digitCount--;
                            }

                            // Centres the number on its x by moving it left by half its total
                            // width; 3 digits of 15 move it 22 pixels.
                            data.damageNumber[1] -= digitCount * 15 / 2;

                            int digitsX = data.damageNumber[1];

                            // Both strips are loaded on first use and then kept.
                            if (damageDigitImage == null) {
                                damageDigitImage = Game.loadImage("/damage_number.png");
                                bigDamageDigitImage = Game.loadImage("/damage_number_big.png");
                            }

                            for (int i2 = 0; i2 < digitCount; i2++) {
                                if (digitStyle == 0) {
                                    Game.graphics.setClip(data.damageNumber[1] + i2 * 15 - cameraX, data.damageNumber[2] + liftY - cameraY, 15, 15);
	                                // The clip selects screen cell i2 while the strip is shifted
	                                // left by the digit times 15, so digit d's cell lands in it;
	                                // i2 0 draws the most significant digit kept.
	                                Game.graphics.drawImage(damageDigitImage, digitsX + (i2 - digits[digitCount - 1 - i2]) * 15 - cameraX, digitY + liftY - cameraY, 0);
                                } else {
                                    Game.graphics.setClip(data.damageNumber[1] + i2 * 20 - cameraX, data.damageNumber[2] + liftY - cameraY, 20, 22);
	                                Game.graphics.drawImage(bigDamageDigitImage, digitsX + (i2 - digits[digitCount - 1 - i2]) * 20 - cameraX, digitY + liftY - cameraY, 0);
                                }
                            }

                            // The x position is moved for centring above, so it is restored from
                            // damageNumber[6] afterwards.
                            data.damageNumber[1] = data.damageNumber[6];
                        }

                        // digitLift also lifts the digits on screen and decays 12, 6, 3, 2, 1; at
                        // 1 it waits for digitHoldTicks to run out before it returns to 0.
                        if (actor.digitLift >= 4) {
                            actor.digitLift /= 2;
                        } else if (actor.digitLift > 1 && actor.digitLift <= 4) {
                        	actor.digitLift--;
                        } else if (actor.digitLift == 1) {
                        	actor.digitHoldTicks = (byte) (actor.digitHoldTicks - 1);
                        }

                        // This is checked on every call, so a digitHoldTicks of 0 clears digitLift
                        // at any point in the decay, not only at 1.
                        if (actor.digitHoldTicks == 0) {
                        	actor.digitLift = 0;
                        }

                        // tickCount halves on each draw toward 0, for example 20, 10, 5, 2, 1, 0;
                        // negative values are left alone.
                        if (actor.tickCount >= 0) {
                        	actor.tickCount /= 2;
                        }
                        
                        // Animation advances only in game state 7 with no dialog and no exit
                        // pending, so frames freeze otherwise.
                        if (Game.gameState == 7 && !Game.dialogShowing && !Game.exitRequested) {

                            // advance the animation once the current frame's duration has elapsed
                            if (actor.frameIndex != -1 && actor.animCounter >= 0) {
                                actor.animCounter = (byte) (actor.animCounter + 1);
                                int action = actor.action;
                                int sequenceStep = actor.sequenceStep;
                                int frameDuration = -1;

                                if (action >= 0 && action < actor.frames.sequenceLengths.length) {
                                    if (sequenceStep >= 0 && sequenceStep < actor.frames.sequenceLengths[action]) {
                                        // sequences holds (frame, duration) pairs, so the duration
                                        // is at the odd index; an out-of-range action or step
                                        // leaves it at -1 and advances every tick.
                                        frameDuration = actor.frames.sequences[action][(sequenceStep << 1) + 1];
                                    }
                                }

                                // A frame with duration 3 is shown for 3 draws: the counter goes
                                // 1, 2, 3 and the step moves on at 3. Passing the last step wraps
                                // to step 0 and sets animEnded.
                                if (actor.animCounter >= frameDuration) {
                                    actor.sequenceStep = (byte) (actor.sequenceStep + 1);

                                    if (actor.sequenceStep >= actor.frames.sequenceLengths[actor.action]) {
                                        actor.sequenceStep = 0;
                                        actor.animEnded = true;
                                    }

                                    // The frame value is masked to 0 to 255 before it becomes
                                    // frameIndex.
                                    actor.frameIndex = actor.frames.getFrameValue(actor.action, actor.sequenceStep) & 0xFF;

                                    actor.animCounter = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores the full-screen clip so later drawing is not limited to the last part or digit.
        Game.graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * Tests whether the screen and the record's widened bounds overlap, edges included, and record
     * 28 always counts as visible. With a 240-wide screen at cameraX 100, a record spanning x 350
     * to 650 overlaps, since 100 + 240 >= 350.
     */
    private static boolean isActorVisible(int cameraX, int cameraY, int index) {
        return index == 28 ? true : (cameraX <= actorBounds[index][2] && cameraY <= actorBounds[index][3] && cameraX + Game.screenWidth >= actorBounds[index][0] && cameraY + Game.screenHeight >= actorBounds[index][1]);
    }

    /**
     * Returns the first shown actor, scanning from the last record down, whose kind is 2, 3, 4,
     * 12, 15 or 24 or is 0 or below, and which overlaps actor; it returns null when none does.
     */
    static Sprite findCollidingActor(Sprite actor) {
        for (int i = actorCount - 1; i >= 0; i--) {
            Sprite other;

            if ((other = actors[i]) != null && other.flags[3] && other != actor) {
                if (other.kind != 2 && other.kind != 3 && other.kind != 4 && other.kind != 15 && other.kind != 12 && other.kind != 24 && other.kind > 0) {
                    continue;
                }

                if (actor.overlapsWith(other)) {
                    return other;
                }
            }
        }

        return null;
    }

    /**
     * Walks the records from last to first each frame. Records in view get a pooled sprite if they
     * lack one and are updated in the same pass. Records out of view give theirs up, unless the
     * index is 0, 1 or 18, flags[2] is set or the sprite equals the dummy. Every actor that stays
     * is updated once, then the camera eases toward the followed actor.
     */
    public final void updateActors() {
        for (int i = actorCount - 1; i >= 0; i--) {
            Sprite actor = actors[i];

            if (isActorVisible(cameraX, cameraY, i)) {
                if (actor == null) {
                    actor = claimActor(i);
                }
            } else if (actor != null && i > 1 && i != 18 && !actor.flags[2] && !actor.equals(dummyActor)) {
                int index = i;
                // store the actor's flags back into its level record
                {
                	Sprite stored = actors[index];
                    byte[] data = workData;
                    int offset = actorOffsets[index];
                    offset += 2;
                    // Packs flags[0] to flags[3] into bits 0 to 3, so flags[0] and flags[3] give
                    // 9; bit 2 stays clear because this branch runs only while flags[2] is false.
                    // The byte goes into the record in workData, which claimActor loads from.
                    byte packedFlags = 0;
                    if (stored.flags[0]) {
                        packedFlags = 1;
                    }

                    if (stored.flags[1]) {
                        packedFlags = (byte) (packedFlags + 2);
                    }

                    if (stored.flags[2]) {
                        packedFlags += 4;
                    }

                    if (stored.flags[3]) {
                        packedFlags = (byte) (packedFlags + 8);
                    }

                    data[offset] = packedFlags;
                }

                actors[index] = null;

                // Frees the first pool slot tagged with this record and resets its sprite; the tag
                // itself stays in poolSlotRecords.
                for (int i2 = 0; i2 < poolSize; i2++) {
                    if (poolSlotRecords[i2] == index) {
                        poolSlotUsed[i2] = false;
                        actorPool[i2].reset();
                        break;
                    }

                }

                // a released actor is not updated this frame
                continue;
            }

            if (actor != null) {
                actor.update();
            }
        }

        moveCamera(false, actors[Game.cameraActorIndex]);
    }

    /**
     * Turns the distance to the target into this tick's camera step. A distance no larger than the
     * speed is returned whole. Otherwise the speed is taken off when it points the same way, the
     * rest becomes 1, 2 or 8 by size, and a speed of the same sign is added back. delta 20 at
     * speed 3 becomes 17, then 8, then 11; delta -10 at speed 0 gives -2; delta 5 at speed 10
     * stays 5.
     */
    private static int limitStep(int delta, int speed) {
        if (Math.abs(delta) > Math.abs(speed)) {
            if (speed != 0 && delta / speed > 0) {
                delta -= speed;
            }

            if (delta > 0) {
                if (delta < 8) {
                    delta = 1;
                } else if (delta < 16) {
                    delta = 2;
                } else {
                    delta = 8;
                }

                if (speed > 0) {
                    delta += speed;
                }
            } else {
                if (delta > -8) {
                    delta = -1;
                } else if (delta > -16) {
                    delta = -2;
                } else {
                    delta = -8;
                }

                if (speed < 0) {
                    delta += speed;
                }
            }
        }

        return delta;
    }

    /**
     * Puts the snapshot back into workData and drops actors from index 2 up that are not
     * keptOnReset, freeing their pool slots without resetting the sprites; the argument is not
     * read. Kept actors and actors 0 and 1 stay as they are and do not reload from the restored
     * data.
     */
    static void restoreSnapshot(boolean flag) {
        System.arraycopy(snapshotData, 0, workData, 0, workData.length);

        for (int i = 0; i < actorCount; i++) {
            if (actors[i] != null && !actors[i].equals(actors) && i > 1 && actors[i].keptOnReset == 0) {
                actors[i] = null;
                for (int j = 0; j < poolSize; j++) {
                    if (poolSlotRecords[j] == i) {
                        poolSlotUsed[j] = false;
                        break;
                    }
                }
            }
        }

        if (dummyActor != null) {
            dummyActor.flags[3] = false;
        }
    }

    /**
     * Starts a shake of 10 ticks on each axis with 10-pixel swings; moveCamera applies it only
     * when easing, not when jumping.
     */
    static void startShake(int xAmount, int yAmount, int duration) {
        shakeXTicks = 10;
        shakeYTicks = 10;
        shakeXAmount = 10;
        shakeYAmount = 10;
    }

    /**
     * Pins both horizontal limits to the current cameraX, so while locked the camera moves
     * sideways only by a shake; x and y are not read.
     */
    public static void lockCamera(int x, int y) {
        cameraMinX = cameraX;
        cameraMaxX = cameraX;
        cameraLocked = true;
    }

    /**
     * Opens the limits to the whole map width: a 20-tile map of 16-pixel tiles with a 240-wide
     * screen gives cameraMaxX 320 - 240 = 80.
     */
    public static void unlockCamera() {
        cameraMinX = 0;
        cameraMaxX = Game.mapWidths[0] * Game.mapTileWidth - Game.screenWidth;
        cameraLocked = false;
    }

    /**
     * Centres the camera on sprite, either in one jump or in steps that limitStep sizes from the
     * sprite's velocity, then clamps it to the map, and to cameraMinX and cameraMaxX while locked.
     * The clamps also push actor 0, and in some cases actor 2, back inside the view and the map.
     * Falling below the map costs energy and respawns actor 0. It ends by setting
     * Game.cameraMoved.
     */
    private static void moveCamera(boolean snapToTarget, Sprite sprite) {
        int cameraDeltaX = 0;
        int cameraDeltaY = 0;
        // The target puts the sprite's pixel position at the screen centre: posX 51200 (200
        // pixels) on a 240-wide screen gives a target x of 200 - 120 = 80.
        int targetCameraX = (sprite.posX >> 8) - (Game.screenWidth >> 1);
        int targetCameraY = (sprite.posY >> 8) - (Game.screenHeight >> 1);

        // Kinds of 8 and above, apart from 12, 22, 23, 24 and 25, are centred exactly; the rest
        // have cameraLead added to the x target.
        if ((sprite.kind >= 8 && sprite.kind != 2 && sprite.kind != 6 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 25) && sprite.kind != 12 && sprite.kind != 24 && sprite.kind != 22) {
            cameraDeltaX = targetCameraX - cameraX;
            cameraDeltaY = targetCameraY - cameraY;
        } else {
            cameraDeltaX = targetCameraX + (sprite.cameraLead - cameraX);
            // The vertical target is the same in both branches; only x gets cameraLead.
            cameraDeltaY = targetCameraY + (0 - cameraY);
        }

        if (snapToTarget) {
            Game.redrawAllTiles = true;
            cameraX += cameraDeltaX;
            cameraY += cameraDeltaY;
        } else {
            // Velocities carry 8 fraction bits, so >> 8 gives pixels per tick.
            int cameraStepX = limitStep(cameraDeltaX, sprite.velX >> 8);
            int cameraStepY = limitStep(cameraDeltaY, sprite.velY >> 8);

            cameraY += cameraStepY;
            cameraX += cameraStepX;

            if (cameraLocked) {
                if (cameraX < cameraMinX) {
                    cameraX = cameraMinX;
                }

                // Keeps actor 0 at least 24 pixels inside the screen edges; the left push also
                // moves actor 2, the right one moves only actor 0.
                if (actors[0].posX >> 8 < cameraX + 24) {
                    actors[0].posX = cameraX + 24 << 8;
                	actors[2].posX = cameraX + 24 << 8;
                } else if (actors[0].posX >> 8 > cameraX + Game.screenWidth - 24) {
                    actors[0].posX = cameraX + Game.screenWidth - 24 << 8;
                }

                if (cameraX > cameraMaxX) {
                    cameraX = cameraMaxX;
                }
            }

            if (shakeYTicks > 0) {
                // The sign alternates each tick, +10 on odd counts and -10 on even ones, so 10
                // ticks add up to 0 and the view ends where it started.
                cameraY += shakeYTicks % 2 != 1 ? -shakeYAmount : shakeYAmount;
                shakeYTicks--;
            }

            if (shakeXTicks > 0) {
                cameraX += shakeXTicks % 2 != 1 ? -shakeXAmount : shakeXAmount;
                shakeXTicks--;
            }
        }

        if (cameraX < 0) {
            cameraX = 0;
        }

        // 4096 is 16 pixels with 8 fraction bits, so actor 0 is never left further left than x 16,
        // and actor 2 is moved there with it.
        if (actors[0].posX >> 8 < 16) {
            actors[0].posX = 4096;
            actors[2].posX = 4096;
        }

        // The right limit is the map width in pixels minus the screen width; actor 0 is pushed
        // back 24 pixels inside the right edge only when the camera reaches that limit.
        if (cameraX > Game.mapWidths[0] * Game.mapTileWidth - Game.screenWidth) {
            cameraX = Game.mapWidths[0] * Game.mapTileWidth - Game.screenWidth;

            if (actors[0].posX >> 8 > cameraX + Game.screenWidth - 24) {
                actors[0].posX = cameraX + Game.screenWidth - 24 << 8;
                actors[2].posX = cameraX + Game.screenWidth - 24 << 8;
            }
        }

        if (cameraY < 0) {
            cameraY = 0;
        }

        if (cameraY > Game.mapHeights[0] * Game.mapTileHeight - Game.screenHeight) {
            cameraY = Game.mapHeights[0] * Game.mapTileHeight - Game.screenHeight;

            // player fell below the level: lose energy and respawn
            if ((actors[0].posY >> 8) - 64 > Game.mapHeights[0] * Game.mapTileHeight) {
                // At 10 per fall, a bar value of 25 goes to 15, then 5, then -5 on the third fall,
                // which calls updateUnlockState and returns before cameraMoved is set.
                Game.barValues[1] -= 10;

                if (Game.barValues[1] <= 0) {
                    Game.updateUnlockState();
                    return;
                } else {
                    // respawning is set only while the player is put back at the respawn point.
                    Game.respawning = true;
                    // respawnX and respawnY are stored straight into posX and posY, so they are in
                    // the same 8-fraction-bit format.
                    actors[0].posX = Game.respawnX;
                    actors[0].posY = Game.respawnY;

                    if (actors[0].kind == 6 || actors[0].kind == 7) {
                        actors[0].setType(6, 0, false);
                    } else {
                    	actors[0].setType(0, 0, false);
                    }

                    actors[0].tileDown = 3;

                    if (actors[2].kind >= 8 && actors[2].kind <= 13) {
                        // Rounds actor 2's kind down to an even number, so 9 becomes 8 and 13
                        // becomes 12.
                        actors[2].setType(actors[2].kind - actors[2].kind % 2, 0, false);
                    }

                    Game.respawning = false;
                }
            }
        }

        // cameraMoved is true only on frames where the camera moved.
        if (lastCameraX != cameraX || lastCameraY != cameraY){
            Game.cameraMoved = true;

            if (true == false && Game.stageNumber == 2) {
                Game.cameraMoved = true;
            }

            lastCameraX = cameraX;
            lastCameraY = cameraY;
        } else {
            Game.cameraMoved = false;
        }
    }
}
