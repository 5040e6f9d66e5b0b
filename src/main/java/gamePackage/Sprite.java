/*
 * Holds the state of one game object and advances it one frame per update call. load reads a
 * 19-byte level record into the fields, converts map coordinates to fixed point and patches some
 * records for the current stage and story flags, then starts the record's action through
 * setAction. update first moves the sprite through the tile map in steps, with collidesTileX and
 * collidesTileY resolving walls, floors and slopes and recording the tile touched on each side; it
 * then applies acceleration and runs the behaviour for the sprite's kind: player input, doors and
 * triggers, attack and jump states, enemies, two bosses and pickups. setAction and setType reload
 * velocity, acceleration and hit box from the sprite's SpriteData, while overlapsWith,
 * takePlayerHit and damagePlayer handle combat and change Game's bars, boss health and exit flags.
 */
package gamePackage;

/**
 * One game object; Level.actors[0] is the player and kind selects the behaviour. Positions,
 * velocities, accelerations and patrol bounds use 8 fraction bits, so 256 is one pixel, while hit
 * boxes are whole pixels.
 */
public final class Sprite
{
  /**
   * Sheet for the current kind, taken from Level.sheets and replaced by setType; it supplies frame
   * values, frameBoxes and sequenceParams, so it must be set before any setAction other than -1.
   */
  public SpriteData frames;
  
  /**
   * Four bits from the record's flag byte: flags[0] mirrors X motion and the hit box, flags[1]
   * mirrors Y motion, and clearing flags[3] makes update do nothing; pickups clear flags[2]
   * together with flags[3].
   */
  public boolean[] flags;
  
  /**
   * Left, top, right and bottom in whole pixels relative to the position, rebuilt by computeHitBox
   * on every setAction.
   */
  private int[] hitBox;
  
  // positions, speeds and bounds are fixed point with 8 fraction bits
  public int posX;
  
  public int posY;
  /**
   * Patrol bounds from the record; when both are 0, isAtBoundary never reports an end, and update
   * clamps movement only when both are above 0.
   */
  private int minX;
  private int maxX;
  /**
   * Added to the position in steps during update; setAction reloads the velocities from the sheet
   * and acceleration is added after each move.
   */
  public int velX;
  public int velY;
  /**
   * Set to -1 by setAction(-1); update then returns false before anything else happens.
   */
  public int frameIndex;
  public byte animCounter;
  public int action;
  public int sequenceStep;
  /**
   * Chooses the behaviour branch in update and the sheet index in Level.sheets; setType changes it
   * at run time.
   */
  public int kind;
  /**
   * Index of the record this sprite was loaded from, offset / 19; damage cooldowns and the bosses'
   * helper sprites are found through Level.actors at this index and its neighbours.
   */
  public int slot;
  private int accelX;
  private int accelY;
  /**
   * General frame counter whose meaning depends on the action: a wait timer, a leap speed in
   * pixels per frame, or the walk-key delay.
   */
  private int counter;
  private boolean turned;
  public boolean animEnded;
  /**
   * Read from the record's fourth byte and set to 200 for kinds 5 to 8; takePlayerHit lowers it.
   */
  private int health;
  /**
   * values[0] and values[1] come from signed record bytes and values[2] from an unsigned short;
   * values[3] is a slot-table index, or for door and trigger records the last short. On the
   * player, values[3] counts enemy defeats on the stages that open a gate.
   */
  public int[] values;
  /**
   * Counted down once per update; damagePlayer sets it on the sprite that hit the player to give
   * 10 frames of immunity from that sprite.
   */
  private int cooldown;
  /**
   * Plus or minus 44, with the sign following flags[0]; every facing change keeps the pair in
   * step.
   */
  public int cameraLead;
  public int extra;
  private int[] attackBox;
  public int keptOnReset;
  public boolean isSolid;
  /**
   * Counts frames in idle and walk decisions; reset sets it to -1 so the first increment yields 0.
   */
  private int idleTicks;
  public int digitLift;
  public int tickCount;
  public int digitHoldTicks;
  private int jumpTimer;
  private boolean grounded;
  /**
   * Leap destination in whole pixels for the leaping boss.
   */
  private int targetX;
  private int targetY;
  /**
   * Signed pixels the leaping boss moved on the last frame, at most counter in size.
   */
  private int stepX;
  /**
   * Set by an attack press during an attack animation and read when the animation ends.
   */
  private boolean attackQueued;
  /**
   * Tile type found above, below, left and right on the last move, or -1 when that side was not
   * touched; set by collidesTileX and collidesTileY.
   */
  private int tileUp;
  public int tileDown;
  private int tileLeft;
  private int tileRight;
  /**
   * While above 0, collidesTileY counts it down and reports no vertical contact.
   */
  private int blockTimer;
  /**
   * Random walk duration set by resetWait and counted by tickWait.
   */
  private int waitTicks;
  private int waitLimit;
  /**
   * Hit spark state: type, x, y and a fourth entry set to 0, filled by takePlayerHit while
   * hitEffectActive is false.
   */
  public int hitEffectTicks;
  public int[] hitEffect;
  public boolean hitEffectActive;
  
  /**
   * Allocates the four-entry arrays that reset and load index, and sets the defaults that reset
   * does not touch.
   */
  public Sprite() {
    this.cameraLead = 44; this.extra = 0;
    this.isSolid = false; this.digitLift = (this.tickCount = this.digitHoldTicks = 0);
    this.jumpTimer = 0;
    this.grounded = false; this.attackQueued = false;
    this.waitTicks = this.waitLimit = 0;
    this.hitEffect = new int[4];
    this.flags = new boolean[4];
    this.hitBox = new int[4];
    this.attackBox = new int[4];
    this.values = new int[4];
  }

  
  /**
   * Clears motion, flags, boxes and animation; slot, health, values, cameraLead and the hit effect
   * keep their values. The action becomes -1 without calling setAction, so frameIndex stays 0
   * here.
   */
  public final void reset() {
    this.frames = null;
    this.posX = this.posY = 0;
    this.velX = this.velY = 0;
    this.accelX = this.accelY = 0;
    this.counter = 0;
    for (int i = 0; i < 4; ) { this.flags[i] = false; this.hitBox[i] = 0; this.attackBox[i] = 0; i++; }
    this.frameIndex = 0;
    this.animCounter = 0;
    this.action = -1;
    this.sequenceStep = 0;
    this.kind = 0;
    this.idleTicks = -1;
    this.turned = false; this.animEnded = false; this.cooldown = 0;
  }

  
  /**
   * offset must point at the first byte of a 19-byte record. The record is read in order: kind,
   * action, flags, health, one skipped byte, two value bytes, then six big shorts.
   */
  public final void load(byte[] data, int offset) {
    // For example, offset 57 gives slot 3.
    this.slot = offset / 19;
    // These two markers are rewritten to 1 in the shared array itself, so a later load of the same
    // record reads kind 1 directly; marker 42 also forces the action byte to 1.
    if (data[offset] == 99) {
      data[offset] = 1;
    }
    if (data[offset] == 42) {
      data[offset] = 1;
      data[offset + 1] = 1;
    } 
    this.kind = data[offset++];
    this.frames = Level.sheets[this.kind];
    this.action = data[offset++];
    byte flagByte = data[offset++];
    this.flags[0] = ((flagByte & 0x1) != 0);
    this.flags[1] = ((flagByte & 0x2) != 0);
    this.flags[2] = ((flagByte & 0x4) != 0);
    this.flags[3] = ((flagByte & 0x8) != 0);
    // Read before the player override below, so the player's cameraLead follows the record's flag
    // even when playerStart changes flags[0].
    this.cameraLead = this.flags[0] ? -44 : 44;
    this.health = data[offset++] & 0xFF;
    // This byte is skipped and not stored.
    offset++;
    this.values[0] = data[offset++];
    this.values[1] = data[offset++];
    // Unsigned pixel coordinates shifted into fixed point: 100 px becomes 25600.
    this.posX = Game.readUnsignedShortAt(data, offset) << 8; offset += 2;
    this.posY = Game.readUnsignedShortAt(data, offset) << 8; offset += 2;
    this.minX = Game.readUnsignedShortAt(data, offset) << 8; offset += 2;
    this.maxX = Game.readUnsignedShortAt(data, offset) << 8; offset += 2;
    this.values[2] = Game.readUnsignedShortAt(data, offset); offset += 2;
    // Door records keep their own last short; for every other record offset now points at byte 17,
    // so offset / 19 is the record's slot, e.g. 19 * 4 + 17 = 93 and 93 / 19 = 4.
    if (this.kind == 1 && (this.action == 0 || this.action == 1)) {
      this.values[3] = Game.readUnsignedShortAt(data, offset);
    } else {
      this.values[3] = Level.actorRecordIndices[offset / 19];
    }  if (this.slot == 0) {
      
      // Slot 0 is the player; its start position and facing come from Game.playerStart in pixels,
      // replacing what the record holds.
      this.posX = Game.playerStart[1] << 8;
      this.posY = Game.playerStart[2] << 8;
      this.flags[0] = (Game.playerStart[0] != 0);
    } 
    // The fragment pickup (action 4) shows while its story flag is unset; once the flag is set it
    // is hidden.
    if (this.kind == 13 && this.action == 4) {
      if (Game.fragmentsOwned[this.values[0]] == 0) {
        setAction(4, 1);
      } else {
        this.flags[3] = false;
      } 
    }
    // A kind 1, action 0 record becomes an enemy of kind 5, 6 or 7 chosen from the stage number.
    // Since setType changes kind, the door check below no longer matches and the health of 200
    // further down does apply.
    if (this.kind == 1 && this.action == 0) {
      // Math.abs keeps both rolls non-negative: 0..99 and 0..3. A roll above 30 picks the stage's
      // main type; otherwise 5 plus the offset picks 5, 6, 7 or 7.
      int typeRoll = Math.abs(Game.random.nextInt() % 100);
      int typeOffset = Math.abs(Game.random.nextInt() % 4);
      // The range checks come first and the single-stage checks below override them. Stage 40
      // falls in 40..43 and is then forced to type 5 again. setType maps 8 to 7, so typeOffset 3
      // also gives type 7.
      if (Game.stageNumber >= 10 && Game.stageNumber < 16) {
        if (typeRoll > 30) {
          setType(6, 0, false);
        } else {
          setType(5 + typeOffset, 0, false);
        } 
      }
      if (Game.stageNumber >= 20 && Game.stageNumber < 31) {
        if (typeRoll > 30) {
          setType(6, 0, false);
        } else {
          setType(5 + typeOffset, 0, false);
        } 
      }
      if (Game.stageNumber >= 40 && Game.stageNumber < 44) {
        if (typeRoll > 30) {
          setType(5, 0, false);
        } else {
          setType(5 + typeOffset, 0, false);
        } 
      }
      if (Game.stageNumber >= 50 && Game.stageNumber < 59) {
        if (typeRoll > 30) {
          setType(7, 0, false);
        } else {
          setType(5 + typeOffset, 0, false);
        } 
      }
      // Single stages after the ranges: 16 becomes type 7 (through the 8-to-7 mapping), 31 type 6,
      // 40 and 44 type 5, and 59 or any stage up to 3 type 7. Other stages outside the ranges keep
      // kind 1 action 0.
      if (Game.stageNumber == 16) {
        setType(8, 0, false);
      }
      if (Game.stageNumber == 31) {
        setType(6, 0, false);
      }
      if (Game.stageNumber == 44 || Game.stageNumber == 40) {
        setType(5, 0, false);
      }
      if (Game.stageNumber == 59 || Game.stageNumber <= 3) {
        setType(7, 0, false);
      }
    } 
    // Only runs when the current stage was reached through a door; otherwise the player keeps the
    // playerStart position.
    if (this.kind == 1 && this.action == 1 && Game.enteredByDoor) {
      // This pairs with door entry in update, where doorCode = values[0] + (values[1] % 10) * 100.
      // Example: a source door with values[1] 23 gives hundreds digit 3, and the player lands at
      // the door whose values[1] / 10 is 3.
      if (Game.doorCode / 100 == this.values[1] / 10) {
        // The player is put on this door and then moved 40 px (10240) toward the 240 px line so
        // that the door is not entered again at once.
        Level.actors[0].posX = this.posX;
        Level.actors[0].posY = this.posY;
        if (Level.actors[0].posX >> 8 < 240) {
          Level.actors[0].posX += 10240;
        } else {
          Level.actors[0].posX -= 10240;
        } 
        // Right of 240 px the player's facing flag is set; otherwise the door sprite's own facing
        // flag is set.
        if (this.posX >> 8 > 240) {
          Level.actors[0].setFacing(true);
        } else {
          setFacing(true);
        } 
        if (this.values[0] == 99) {
          this.flags[3] = false;
        }
      } 
      // These are the stages where takePlayerHit counts defeats toward a gate, and their doors
      // stay hidden.
      if (Game.stageNumber == 16 || Game.stageNumber == 31 || Game.stageNumber == 44 || Game.stageNumber == 59) {
        this.flags[3] = false;
      }
    } else if (this.kind == 1 && this.action == 9) {
      // This record follows the player; update keeps copying the player's position for every
      // action other than 0, 1 and 2.
      this.posX = Level.actors[0].posX;
      this.posY = Level.actors[0].posY;
    } 
    if (this.kind == 5 || this.kind == 6 || this.kind == 7 || this.kind == 8) {
      this.health = 200;
    }
    // Once the fragment in values[0] is owned, this sprite is hidden.
    if (this.kind == 39 && Game.fragmentsOwned[this.values[0]] == 1) {
      this.flags[3] = false;
      this.flags[2] = false;
    } 
    // Runs last so the facing flags and kind set above decide the mirroring of velocity and hit
    // box.
    setAction(this.action, 1);
  }

  
  /**
   * Only tile type 0 below counts; -1 (no contact recorded) is not idle, so the player's fall
   * check treats it as airborne.
   */
  private boolean isIdle() {
    return (this.tileDown == 0);
  }
  
  private void setTarget(int x, int y) {
    this.targetX = x;
    this.targetY = y;
  }
  
  private void updateLeapingBoss() {
    // values[0] 99 marks a scripted boss that only plays cut-scene actions and cannot be hurt
    // here.
    if (this.values[0] == 99) {
      switch (this.action) {
        case 2:
          if (this.tileDown == 3) {
            setAction(3, 1);
            Level.startShake(5, 10, 10);
          } 
          return;
        case 3:
          if (!Game.dialogShowing) {
            setAction(0, 1);
            Game.openDialog(11);
          } 
          return;
        case 4:
          if (this.animEnded) {
            setAction(5, 1);
          }
          return;
        case 6:
          if (this.animEnded) {
            setAction(0, 1);
            if (Game.stageNumber == 98) {
              Game.openDialog(147);
            }
          } 
          return;
      } 
      return;
    } 
    Sprite player = Level.actors[0]; boolean overlaps;
    // The player's overlapsWith uses the boss's attack box against the player's hit box, and the
    // test passes for any player action up to 19.
    if ((overlaps = player.overlapsWith(this)) && (player.action == 0 || player.action <= 19)) {
      player.damagePlayer(10, this.slot);
    }
    // The boss can only be damaged on stages 2 and 89.
    if (Game.stageNumber == 2 || Game.stageNumber == 89) {
      takePlayerHit(player);
    }
    switch (this.action) {
      case 0:
        this.counter++;
        // Waits 31 frames before starting a leap.
        if (this.counter > 30) {
          this.counter = 0;
          setAction(1, 1);
        } 
        return;
      
      case 1:
        if (this.animEnded) {
          // A roll of 7, 8 or 9 (three values of the ten) leaps to a fixed x of 240 px, or 300 px
          // off stage 2, and sets values[0] to 1 to mark that leap.
          this.counter = Math.abs(Game.random.nextInt() % 10);
          if (this.counter >= 7) {
            setAction(2, 1);
            setFacing(false);
            setTarget((Game.stageNumber == 2) ? 240 : 300, this.posY >> 8);
            // counter becomes the speed in pixels per frame: a 160 px distance gives 10, and
            // anything under 16 px gives 1.
            this.counter = Math.abs(this.targetX - (this.posX >> 8)) / 16;
            this.values[0] = 1;
            if (this.counter <= 0) {
              this.counter = 1;
            }
            return;
          } 
          setAction(2, 1);
          setFacing((this.posX <= player.posX));
          setTarget(player.posX >> 8, this.posY >> 8);
          // Same speed rule for a leap at the player's current x; the y target stays the boss's
          // own height.
          this.counter = Math.abs((player.posX >> 8) - (this.posX >> 8)) / 16;
          if (this.counter <= 0) {
            this.counter = 1;
          }
        } 
        return;
      
      case 2:
        // Movement stops once x falls inside target - counter .. target + 2 * counter, e.g.
        // 230..260 px for target 240 and speed 10.
        if (this.posX >> 8 < this.targetX - this.counter || 
          this.posX >> 8 > this.targetX + (this.counter << 1))
        {
          // step toward the target, at most counter pixels per frame
          int x = this.posX >> 8;
          // With distX 100, distY 0 and counter 10, stepCount is 10 and step 10, so the full
          // counter speed is used; the sign points toward the target.
          int y = this.posY >> 8;
          int distX = Math.abs(x - this.targetX);
          int distY = Math.abs(y - this.targetY);
          int stepCount = (distX >= distY ? distX : distY) / this.counter;
          int step = 0;
          if (stepCount != 0) {
            step = distX / stepCount;
          }
          if (step >= this.counter) {
            this.stepX = (x >= this.targetX) ? -this.counter : this.counter;
          } else {
            this.stepX = (x >= this.targetX) ? -step : step;
          }
          this.posX += this.stepX << 8;
        }
        // Landing is detected by the floor tile recorded during the move, so the leap can continue
        // after reaching the target x until ground is hit.
        if (this.tileDown == 3) {
          this.counter = 0;
          if (this.values[0] == 1) {
            setAction(4, 1);
            this.values[0] = 0;
            setFacing(true);
            // The sprite in the slot before the boss is moved onto it and starts action 4 with the
            // boss.
            Level.actors[this.slot - 1].posX = this.posX;
            Level.actors[this.slot - 1].posY = this.posY;
            Level.actors[this.slot - 1].setAction(4, 1);
            Level.actors[this.slot - 1].setFacing(true);
            return;
          } 
          setAction(3, 1);
          Level.startShake(5, 10, 10);
        } 
        return;
      
      case 3:
        if (this.animEnded) {
          setAction(0, 1);
        }
        return;
      
      case 4:
        if (this.animEnded) {
          setAction(5, 1);
        }
        return;
      
      case 6:
        if (this.animEnded) {
          setAction(0, 1);
        }
        return;
      
      case 11:
        if (this.animEnded) {
          // The defeat animation either hands the fight on (stage 95: unlock the camera, show
          // actor 12) or ends the stage with doorCode 89.
          if (Game.stageNumber == 95) {
            this.flags[3] = false;
            Level.unlockCamera();
            Level.actors[12].flags[3] = true;
          } else {
            Game.exitRequested = true;
            Game.doorCode = 89;
          } 
        }
        return;
    } 
  }
  
  private void updateSummoningBoss() {
    Sprite player = Level.actors[0]; boolean overlaps;
    if ((overlaps = player.overlapsWith(this)) && (player.action == 0 || player.action <= 19)) {
      player.damagePlayer(10, this.slot);
    }
    // This boss is hittable only on stage 88.
    if (Game.stageNumber == 88) {
      takePlayerHit(player);
    }
    switch (this.action) {
      case 0:
        return;
      case 4:
        if (this.animEnded) {
          setAction(5, 1);
        }
        return;
      case 5:
        if (this.animEnded) {
          setAction(6, 1);
          // The four sprites in slots slot + 2 to slot + 5 are placed 35 px apart: on stage 98 to
          // the left from 115 px away, otherwise to the right from 160 px, e.g. index 2 at 230 px.
          if (Game.stageNumber == 98) {
            for (int i = 0; i < 4; i++) {
              Level.actors[this.slot + 2 + i].posY = this.posY;
              Level.actors[this.slot + 2 + i].posX = this.posX - 
                (115 + i * 35 << 8);
              Level.actors[this.slot + 2 + i].setAction(7, 1);
            } 
            return;
          } 
          for (int j = 0; j < 4; j++) {
            Level.actors[this.slot + 2 + j].posY = this.posY;
            Level.actors[this.slot + 2 + j].posX = this.posX + 
              (160 + j * 35 << 8);
            Level.actors[this.slot + 2 + j].setAction(7, 1);
          } 
        } 
        return;
      case 6:
        // After 31 frames in action 6 the same four sprites are placed on the right again and
        // switched to action 10, and the counter restarts.
        this.counter++;
        if (this.counter > 30) {
          
          setAction(8, 1);
          for (int i = 0; i < 4; i++) {
            Level.actors[this.slot + 2 + i].posY = this.posY;
            Level.actors[this.slot + 2 + i].posX = this.posX + 
              (160 + i * 35 << 8);
            Level.actors[this.slot + 2 + i].setAction(10, 1);
          } 
          this.counter = 0;
        } 
        return;
      case 7:
        return;
      case 8:
        if (this.animEnded) {
          setAction(9, 1);
          // The sprite right after the boss starts action 6 when the boss enters action 9.
          Level.actors[this.slot + 1].setAction(6, 1);
        } 
        return;
      case 9:
      case 10:
        if (this.animEnded) {
          setAction(0, 1);
        }
        return;
    } 
  }
  
  private void updateEnemy() {
    Sprite player = Level.actors[0]; boolean overlaps;
    if ((overlaps = player.overlapsWith(this)) && (player.action == 0 || player.action <= 19)) {
      player.damagePlayer(10, this.slot);
    }
    // Both ranges are in pixels and both are passed as horizontal distances: sightX to
    // canReachPlayer for attacking, and sightY to isWithinX for noticing. Kinds not listed keep 0
    // for both.
    int sightX = 0;
    int sightY = 0;
    switch (this.kind) {
      case 1:
      case 47:
        sightX = 80;
        sightY = 60; break;
      case 2: case 3: case 4: case 5:
      case 6:
        sightX = 60; sightY = 100; break;
      case 7:
        sightX = 115;
        sightY = 150; break;
      case 8:
      case 9:
      case 20:
        sightX = 30; sightY = 100; break;
    } 
    // values[0] 99 marks an enemy that only takes hits and recovers from action 3.
    if (this.values[0] == 99) {
      takePlayerHit(player);

      
      switch (this.action) {
        case 3:
          takePlayerHit(player); if (this.animEnded) {
            setAction(0, 1);
          }
          return;
      } 
      return;
    } 
    switch (this.action) {
      case 0:
        // Keeps the player out of the enemy's body before any decision, so overlaps are resolved
        // every frame.
        pushPlayer();
        // Against player kinds 22 and 24 the enemy only reacts to hits and makes no decisions.
        if (player.kind == 22 || player.kind == 24) {
          if (takePlayerHit(player)) {
            return;
          }
          break;
        } 
        // Decisions happen only within 264 px of the player horizontally.
        if (isNearPlayerX()) {
          this.counter++;

          
          // Decisions wait for the current animation to end and are skipped on a frame when a hit
          // was taken.
          if (!takePlayerHit(player) && this.animEnded) {
            if (canReachPlayer(sightX, 10) && player.action != 24) {
              // The attack roll happens at most once every 26 frames, or 31 for kind 7; action 0
              // is restarted when the roll fails.
              int interval = 25; if (this.kind == 7) {
                interval = 30;
              }
              if (this.counter > interval) {
                if (Game.random.nextInt() % 10 <= 3) {
                  setAction(2, 1);
                } else {
                  setAction(0, 1);
                } 
                this.counter = 0;
              } 
              return;
            } 
            
            // isWithinY(0) needs exactly the same vertical position as the player; a noticed
            // player behind the enemy makes it turn round.
            if (isWithinX(sightY << 8) && isWithinY(0) && player.action != 24 && !isFacingPlayer(player)) {
              setFacing(!this.flags[0]);
              
              return;
            } 
            this.idleTicks++;
            
            // After 7 idle decisions the enemy starts walking with a new random walk length.
            if (this.idleTicks > 6) {
              setAction(1, 1);
              this.idleTicks = 0;
              resetWait();
            } 
          } 
        } 
        return;
      
      case 1:
        pushPlayer();
        if (isNearPlayerX() && !takePlayerHit(player)) {
          // Reaching the player stops the walk; a noticed player gets an attack roll every 16
          // frames and makes the enemy turn toward it.
          if (canReachPlayer(sightX, 0) && player.action != 24) {
            setAction(0, 1);
            return;
          }
          if (isWithinX(sightY << 8) && isWithinY(0) && player.action != 24) {
            this.idleTicks++;
            if (this.idleTicks > 15) {
              if (Game.random.nextInt() % 10 <= 3) {
                setAction(2, 1);
              }
              this.idleTicks = 0;
            } 
            if (!isFacingPlayer(player))
              setFacing(!this.flags[0]); 
            return;
          } 
          // Each condition short-circuits the next, so tickWait only counts on frames when the way
          // ahead is open.
          if (isBlocked() || tickWait() || isAtBoundary()) {
            setFacing(!this.flags[0]);
            setAction(0, 1);
          } 
        } 
        return;
      case 2:
        pushPlayer();
        takePlayerHit(player);
        if (this.animEnded) {
          setAction(0, 1);
          // Kinds 5 and 6 follow the attack with action 5, and kind 8 becomes type 9.
          if (this.kind == 5 || this.kind == 6) {
            setAction(5, 1);
          }
          if (this.kind == 8) {
            setType(9, 0, false);
          }
        } 
        return;
      case 3:
        takePlayerHit(player);
        if (this.animEnded) {
          setAction(0, 1);
        }
        return;
      case 4:
        if (this.animEnded) {
          // Kinds 7 and 47 vanish after the action 4 animation; others go on to action 6, which
          // hides any kind other than 47 on the next update.
          if (this.kind == 7 || this.kind == 47) {
            this.flags[3] = false; break;
          } 
          setAction(6, 1);
        } 
        return;
      
      case 5:
        // For kind 47, actions 5 to 9 repeat the idle, walk and attack cycle of actions 0 to 2
        // with 30-frame intervals.
        if (this.kind == 47) {
          if (this.animEnded) {
            setAction(6, 1);
          }
          return;
        } 
        pushPlayer();
        takePlayerHit(player);
        if (this.animEnded) {
          setAction(0, 1);
        }
        return;
      
      case 6:
        if (this.kind != 47) {
          this.flags[3] = false;
          return;
        } 
        pushPlayer();
        if (player.kind == 22 || player.kind == 24) {
          if (takePlayerHit(player)) {
            return;
          }
          break;
        } 
        if (isNearPlayerX()) {
          this.counter++;
          if (!takePlayerHit(player) && 
            this.animEnded) {
            if (canReachPlayer(sightX, 10) && player.action != 24) {
              if (this.counter > 30) {
                if (Game.random.nextInt() % 10 <= 3) {
                  setAction(8, 1);
                } else {
                  setAction(6, 1);
                } 
                this.counter = 0;
              } 
              return;
            } 
            if (isWithinX(sightY << 8) && isWithinY(0) && player.action != 24 && !isFacingPlayer(player)) {
              setFacing(!this.flags[0]);
              return;
            } 
            this.idleTicks++;
            
            if (this.idleTicks > 6) {
              setAction(7, 1);
              this.idleTicks = 0;
              resetWait();
            } 
          } 
        } 
        return;
      case 7:
        pushPlayer();
        if (isNearPlayerX() && !takePlayerHit(player)) {
          if (canReachPlayer(sightX, 0) && player.action != 24) {
            setAction(6, 1);
            return;
          }
          if (isWithinX(sightY << 8) && isWithinY(0) && player.action != 24) {
            this.idleTicks++;
            if (this.idleTicks > 30) {
              if (Game.random.nextInt() % 10 <= 3) {
                setAction(8, 1);
              }
              this.idleTicks = 0;
            } 
            if (!isFacingPlayer(player))
              setFacing(!this.flags[0]); 
            return;
          } 
          if (isBlocked() || tickWait() || isAtBoundary()) {
            setFacing(!this.flags[0]);
            setAction(6, 1);
          } 
        } 
        return;
      case 8:
        takePlayerHit(player);
        if (this.animEnded) {
          setAction(6, 1);
        }
        return;
      case 9:
        if (this.animEnded)
          if (this.kind != 7 && this.kind != 47) {
            setAction(6, 1);
          } 
        return; }
  
  }
  
  /**
   * The listed kinds always count as near. Others must overlap the view extended by half a screen
   * on each side; with screenWidth 240 and cameraX 0 that range is -120..360 px.
   */
  public static boolean isNearCamera(Sprite sprite) {
    if (sprite.kind == 18 || sprite.kind == 17 || sprite.kind == 36 || sprite.kind == 9 || sprite.kind == 10 || sprite.kind == 11 || sprite.kind == 30 || sprite.kind == 8 || sprite.kind == 26 || sprite.kind == 33 || sprite.kind == 32) {
      return true;
    }
    return (((sprite.posX >> 8) + sprite.hitBox[0] <= Level.cameraX + Game.screenWidth + (Game.screenWidth >> 1) && (sprite.posX >> 8) + sprite.hitBox[2] >= Level.cameraX - (Game.screenWidth >> 1)) && (sprite.posY >> 8) + sprite.hitBox[1] <= Level.cameraY + Game.screenHeight + (Game.screenHeight >> 1) && (sprite.posY >> 8) + sprite.hitBox[3] >= Level.cameraY - (Game.screenHeight >> 1));
  }

  
  public final boolean update() {
    // Returns false without any change when the sprite is inactive, has no frame, is off camera
    // (except kinds up to 1, 11, 12, 16 and 18) or Game.activeFlag is set; otherwise true.
    if (!this.flags[3])
      return false; 
    if (this.frameIndex == -1)
      return false; 
    if (!(this.kind <= 1 || this.kind == 11 || this.kind == 11 || this.kind == 11 || this.kind == 12 || this.kind == 16 || this.kind == 18 || 
      isNearCamera(this))) {
      return false;
    }
    if (Game.activeFlag) {
      return false;
    }
    if (this.cooldown > 0) {
      this.cooldown--;
    }
    switch (this.kind) {
      case 0: case 1: case 2: case 3: case 4:
      case 5: case 6: case 7: case 8: case 9:
      case 10: case 11: case 12: case 13: case 14:
      case 15: case 16: case 17: case 18: case 19:
      case 20: case 21: case 22: case 23: case 24:
      case 25: case 26: case 27: case 28: case 29:
      case 31: case 32: case 33: case 36: case 38:
      case 48: {
        // A sprite at rest skips the whole move, so the tile fields keep what the last move found.
        if (this.velX == 0 && this.velY == 0) {
          break;
        }
        // split the move into steps no longer than one tile
        int steps = Math.max(Math.abs(this.velX / Game.mapTileWidth) >> 8, Math.abs(this.velY / Game.mapTileHeight) >> 8) + 1;
        
        // Steps are sized so no step crosses a whole tile. With mapTileWidth 16 and velX 10240 (40 px):
        // 10240 / 16 = 640, and 640 >> 8 = 2, so 3 steps of 3413 (about 13 px) each. Each division
        // truncates, so a small velocity spread over several steps can become 0.
        int stepX = this.velX / steps;
        // Truncation can make a small velocity step 0, so the collision checks below run only for
        // the axes whose velocity is not 0.
        int stepY = this.velY / steps;
        // Cleared so that after the move only sides actually touched hold a tile type.
        this.tileLeft = -1;
        this.tileRight = -1;
        this.tileUp = -1;
        this.tileDown = -1;

        
        // Every kind except 0 and 16 checks the ground ahead before moving horizontally.
        if (this.kind != 0 && this.kind != 16) {
          boolean front = (stepX > 0);
          int y = (this.posY >> 8) + this.hitBox[3] + 1;
          int footRow = y / Game.mapTileHeight;
          boolean move = false;
          int footColumn;
          if (front) {
            // footColumn is the column one pixel past the leading edge, and footRow the row one
            // pixel below the feet.
            footColumn = ((this.posX >> 8) + this.hitBox[2] + 1) / Game.mapTileWidth;
          } else {
            footColumn = ((this.posX >> 8) + this.hitBox[0] - 1) / Game.mapTileWidth;
          } 
          
          // no ground ahead past the right end of the level
          if (!front || (this.posX >> 8) + this.hitBox[2] + 1 < Game.mapWidths[0] * Game.mapTileWidth) {
            // Ground counts when the tile one column further in the facing direction is type 3 or
            // higher and the tile under the feet is not slope 5 or 6.
            move = (Game.getTileType(footColumn + (this.flags[0] ? 1 : -1), footRow) >= 3 && Game
              .getTileType(footColumn, footRow + 1) != 5 && Game
              .getTileType(footColumn, footRow + 1) != 6);
          }
          
          // isBlockedAhead can itself snap posX against a wall and set tileLeft or tileRight
          // before the step loop.
          if ((!move && stepY == 0) || 
            isBlockedAhead((stepX > 0)) || 
            isBeyondEdge(this.posX >> 8, (stepX > 0))) {
            stepX = 0;
          }
          
          // Movement out of the patrol range is stopped only when both bounds are above 0.
          if (this.minX > 0 && this.maxX > 0) {
            if (this.posX < this.minX && stepX < 0)
              stepX = 0; 
            if (this.posX > this.maxX && stepX > 0)
              stepX = 0; 
          } 
        }
        for (int n = 0; n < steps; n++) {
          // X and Y alternate each step, and a hit stops that axis for the remaining steps because
          // the collision call has already snapped the position flush.
          this.posX += stepX;
          if (this.velX != 0) {
            boolean hitX;
            if (this.velX > 0) {
              hitX = collidesTileX(1, false);
            } else {
              hitX = collidesTileX(-1, false);
            }
            if (hitX) {
              stepX = 0;
            }
          }
          this.posY += stepY;
          if (this.velY != 0) {
            boolean hitY;
            if (this.velY > 0) {
              hitY = collidesTileY(1, false);
            } else {
              hitY = collidesTileY(-1, false);
            }
            if (hitY) {
              stepY = 0;
            }
          }
        }
        // With no vertical movement left, velY is cleared; accelY is cleared only after a downward
        // move, so falling stops on landing until the next setAction reloads the acceleration.
        if (stepY == 0) {
          if (this.velY > 0) {
            this.accelY = 0;
          }
          this.velY = 0;
        }
        // Sides not touched during the move are probed one pixel beyond the edge, so tileDown
        // still reports the ground under a sprite that only moved sideways.
        if (this.tileLeft == -1 && this.velX <= 0) {
          collidesTileX(-1, true);
        }
        if (this.tileRight == -1 && this.velX >= 0) {
          collidesTileX(1, true);
        }
        if (this.tileUp == -1 && this.velY <= 0) {
          collidesTileY(-1, true);
        }
        if (this.tileDown == -1 && this.velY >= 0) {
          collidesTileY(1, true);
        }
        break;
      }
      default:
        break;
    } 
    
    // Acceleration is applied after the move, so it takes effect on the next frame.
    this.velX += this.accelX;
    this.velY += this.accelY;
    
    // Downward speed is capped at 16 px per frame.
    if (this.velY > 4096) this.velY = 4096;

    
    // The label lets nested action cases leave the kind switch directly.
    kindSwitch:
    switch (this.kind)
    {
      case 0:
        // While an exit is pending the player does nothing and the respawn point is not updated.
        if (Game.exitRequested) {
          break;
        }
        switch (this.action) {
          case 0:
            // Refills barValues[3] by one every fifth frame, up to barValues[4].
            if (Game.frameTick % 5 == 1) {
              // Adds one every fifth frame, e.g. 48 to 49.
              Game.barValues[3] = Game.barValues[3] + 1;
              if (Game.barValues[3] >= Game.barValues[4])
                Game.barValues[3] = Game.barValues[4]; 
            } 
            // values[0] 99 marks a scripted player that waits for the dialog sequence and ignores
            // input.
            if (this.values[0] == 99) {
              if (!Game.dialogShowing && Game.cameraActorIndex == 5 && Game.dialogIndex == 9)
              {
                Game.openDialog(10);
              }
              break kindSwitch;
            } 
            if (isWalkKeyPressed(true)) {
              // Walking starts on the third held frame; the walk mask bits set facing directly,
              // and setAction(1) right after loads the walk velocity already mirrored for that
              // facing.
              this.counter++;
              if (this.counter > 2) {
                int keys = Game.heldKeys;
                if ((keys & 0x1010) != 0) {
                  this.flags[0] = true; this.cameraLead = -44;
                } else if ((keys & 0x2040) != 0) {
                  this.cameraLead = 44; this.flags[0] = false;
                } 
                this.counter = 0;
                setAction(1, 1);
                this.idleTicks = 0;
                break;
              }
            } else if (isWalkKeyPressed(false)) {
              // A pressed walk key that is not held turns the player and restarts the idle action.
              setFacing(true);
              setAction(this.action, 1);
              this.idleTicks = 0; break;
            } 
            // eventFlag marks a jump started from the ground so kind 4 can tell it from a fall.
            if (isJumpKeyPressed(true)) {
              setType(4, 0, false);
              Game.eventFlag = true; break kindSwitch;
            } 
            if (isAttackKeyPressed(false)) {
              setType(3, 0, false); break kindSwitch;
            } 
            // With no standable tile below (types 3 to 6) and tileDown not 0, the player turns
            // into a fall: kind 4 action 2.
            if (this.tileDown != 4 && this.tileDown != 3 && this.tileDown != 5 && this.tileDown != 6 && !isIdle())
            {
              setType(4, 2, false);
            }
            
            // The skill needs at least 50 of barValues[3] and costs 50, except on stages below 3.
            if (Game.records[3] >= 0 && !Game.activeFlag && (Game.pressedKeys & 0x80000) != 0 && Game
              .barValues[3] >= 50) {
              // The skill needs 50 of barValues[3], so from 50 a skill on stage 3 or later leaves
              // 0; on stages below 3 it costs nothing.
              if (Game.stageNumber >= 3) {
                Game.barValues[3] = Game.barValues[3] - 50;
              }
              setType(3, 3, false);
            } 
            break;
          case 1:
            if (this.values[0] == 99) {
              // Scripted walk: past 320 px it hides actors 3, 4 and 5 and shows actor 7 in action
              // 2.
              if (this.posX >> 8 > 320) {
                setAction(0, 1);
                for (int k1 = 0; k1 < 3; ) { Level.actors[k1 + 3].flags[3] = false; k1++; }
                
                Level.actors[7].flags[3] = true;
                Level.actors[7].setAction(2, 1);
              } 
              break kindSwitch;
            } 
            if (!isWalkKeyPressed(true) && !isWalkKeyPressed(false)) {
              setAction(0, 1);
            }
            if (this.tileDown != 4 && this.tileDown != 3 && this.tileDown != 5 && this.tileDown != 6 && !isIdle())
            {
              setType(4, 2, false);
            }
            break;
          case 4:
            if (this.animEnded) {
              // Runs once the death animation ends; after that the player is hidden and update
              // returns false for it.
              Game.updateUnlockState();
              this.flags[3] = false;
            } 
            break;
        } 
        // The respawn point follows the player whenever it stands on tile types 3 to 6.
        if (this.tileDown == 3 || this.tileDown == 4 || this.tileDown == 5 || this.tileDown == 6) {
          Game.respawnX = this.posX;
          Game.respawnY = this.posY;
        } 
        break;
      case 1: {
        Sprite player = Level.actors[0];
        if (this.action != 0 && this.action != 1 && this.action != 2) {
          this.posX = player.posX;
          this.posY = player.posY;
        } 
        switch (this.action) {
          case 1:
            if (this.posX >> 8 <= 240) {
              setFacing(true);
            }
            // The player must be within 16 px of the door on both axes, of kind 0, in action 0 or
            // 1. doorCode becomes values[0] plus the last digit of values[1] times 100, so 5 and 23
            // give 305.
            if ((player.posX >> 8) + 16 > this.posX >> 8 && player.posX >> 8 < (this.posX >> 8) + 16 && (player.posY >> 8) + 16 > this.posY >> 8 && player.posY >> 8 < (this.posY >> 8) + 16 && (Level.actors[0].action == 0 || Level.actors[0].action == 1) && player.kind == 0 && this.values[0] != 99) {
              // Game.enteredByDoor is read by load on the next stage to place the player at the
              // matching door.
              Game.enteredByDoor = true;
              // Printed before doorCode is overwritten, so it shows the previous code.
              System.out.println("Game.inDoor_Num = " + Game.doorCode);
              Game.doorCode = this.values[0];
              Game.doorCode += this.values[1] % 10 * 100;
              // Hides actor 2 and puts the player on the door in action 0 while the exit is
              // pending.
              Level.actors[2].flags[3] = false;
              Level.actors[0].posX = this.posX;
              Level.actors[0].setAction(0, 1);
              Level.actors[0].posY = this.posY;
              Game.exitRequested = true;
            } 
            break;
          case 2:
            // values[1] 1 uses a 48 px horizontal window; other triggers fire as soon as the
            // player is right of them on the same 16 px band.
            if (this.values[1] == 1) {
              if ((player.posX >> 8) + 48 > this.posX >> 8 && player.posX >> 8 < (this.posX >> 8) + 48 && (player.posY >> 8) + 16 > this.posY >> 8 && player.posY >> 8 < (this.posY >> 8) + 16 && (player.action == 0 || player.action == 1)) {
                player.setAction(0, 1);
                if (this.values[0] <= 0) {
                  // Non-positive ids are offset by 256, so a values[0] of -5 opens dialog 251. The
                  // trigger hides itself after firing, so it fires once.
                  Game.openDialog(256 + this.values[0]);
                } else {
                  Game.openDialog(this.values[0]);
                }
                this.flags[3] = false;
              }  break;
            } 
            if (player.posX >> 8 > this.posX >> 8 && (player.posY >> 8) + 16 > this.posY >> 8 && player.posY >> 8 < (this.posY >> 8) + 16 && (player.action == 0 || player.action == 1)) {
              player.setAction(0, 1);
              if (this.values[0] <= 0) {
                Game.openDialog(256 + this.values[0]);
              } else {
                Game.openDialog(this.values[0]);
              }
              this.flags[3] = false;
            } 
            break;
          
          case 6:
            // When dialog 2 has closed, the camera returns to the player 16 frames later.
            if (!Game.dialogShowing && Game.dialogIndex == 2 && Game.cameraActorIndex != 0) {
              this.counter++;
              if (this.counter > 15) {
                Game.cameraActorIndex = 0;
                this.counter = 0;
              } 
            } 
            break;
        } 
        
        break;
      }
      case 2:
        switch (this.action) {
          case 0:
            // Kind 2 plays actions 0 and 1 and then becomes kind 3 action 0.
            if (this.animEnded) {
              setAction(1, 1);
            }
            break;
          case 1:
            if (this.animEnded) {
              setType(3, 0, false);
            }
            break;
        } 
        break;
      case 3:
        switch (this.action) {
          case 0:
          case 1:
            // attackQueued buffers an attack press during the animation, so the next action follows when it
            // ends; without it the sprite returns to kind 0.
            if (isAttackKeyPressed(false)) {
              // Checked every frame of the animation, so a press at any time before it ends is
              // kept.
              this.attackQueued = true;
            }
            if (this.animEnded) {
              if (this.attackQueued) {
                // Actions 0 and 1 chain to the next action, so repeated presses run 0, 1, 2.
                setAction(this.action + 1, 1);
                this.attackQueued = false; break;
              } 
              setType(0, 0, false);
            } 
            break;
          case 2:
          case 3:
            if (this.animEnded) {
              setType(0, 0, false);
            }
            break;
        } 

        
        break;
      case 4:
        // eventFlag is set when kind 4 is entered from the jump key, so holding it restarts action
        // 0 only once.
        if (isJumpKeyPressed(true) && Game.eventFlag) {
          Game.eventFlag = false;
          setAction(0, 1);
        } 
        switch (this.action) {
          case 0:
            if (this.animEnded) {
              setAction(1, 1);
            }
            break;
          case 1:
            if (this.animEnded) {
              setAction(2, 1);
            }
            // Landing on tile types 3 to 6 returns the player to kind 0.
            if (this.tileDown == 3 || this.tileDown == 4 || this.tileDown == 5 || this.tileDown == 6) {
              setType(0, 0, false);
            }
            break;
          case 2:
            if (this.tileDown == 3 || this.tileDown == 4 || this.tileDown == 5 || this.tileDown == 6) {
              setType(0, 0, false);
            }
            break;
        } 
        break;
      
      case 5:
      case 6:
      case 7:
      case 8:
        updateEnemy();
        break;
      case 9: {
        // Kind 9 hurts the player on contact and becomes type 8, stored as 7, when action 0 ends.
        Sprite player = Level.actors[0]; boolean overlaps;
        if ((overlaps = player.overlapsWith(this)) && (player.action == 0 || player.action <= 19)) {
          player.damagePlayer(10, this.slot);
        }
        switch (this.action) {
          case 0:
            if (this.animEnded) {
              if (this.kind == 9) {
                setType(8, 0, false);
              }
            }
            break;
        } 
        break;
      }
      case 11:
        updateLeapingBoss();
        break;
      case 12:
        updateSummoningBoss();
        break;
      case 13:
        switch (this.action) {
          case 0:
            // Actions 0 and 1 restore barValues[1] and actions 2 and 3 barValues[3]; actions 0 and
            // 2 first advance to 1 and 3 when their animation ends.
            if (this.animEnded) {
              setAction(1, 1);
            }
            if (isTouchingPlayer()) {
              
              // Restores 30% of the maximum, capped: with barValues[2] 100, barValues[1] 85 becomes 100.
              Game.barValues[1] = Game.barValues[1] + Game.barValues[2] * 3 / 10;
              if (Game.barValues[1] >= Game.barValues[2])
                Game.barValues[1] = Game.barValues[2]; 
              this.flags[3] = false; this.flags[2] = false;
            } 
            break;
          case 1:
            if (isTouchingPlayer()) {
              Game.barValues[1] = Game.barValues[1] + Game.barValues[2] * 3 / 10;
              if (Game.barValues[1] >= Game.barValues[2])
                Game.barValues[1] = Game.barValues[2]; 
              this.flags[3] = false; this.flags[2] = false;
            } 
            break;
          case 2:
            if (this.animEnded) {
              setAction(3, 1);
            }
            if (isTouchingPlayer()) {
              
              // Same 30% rule for barValues[3] against barValues[4].
              Game.barValues[3] = Game.barValues[3] + Game.barValues[4] * 3 / 10;
              if (Game.barValues[3] >= Game.barValues[4])
                Game.barValues[3] = Game.barValues[4]; 
              this.flags[3] = false; this.flags[2] = false;
            } 
            break;
          case 3:
            if (isTouchingPlayer()) {
              Game.barValues[3] = Game.barValues[3] + Game.barValues[4] * 3 / 10;
              if (Game.barValues[3] >= Game.barValues[4])
                Game.barValues[3] = Game.barValues[4]; 
              this.flags[3] = false; this.flags[2] = false;
            } 
            break;
          case 4:
            if (isTouchingPlayer()) {
              // Action 4 gives the story fragment in values[0]; load hides this pickup once that
              // fragment is owned.
              Game.unlockFragment(this.values[0]);
              this.flags[3] = false; this.flags[2] = false;
            } 
            break;
        } 
        break;
    } 

    
    return true;
  }
  
  private boolean collidesTileX(int dir, boolean edge) {
    // The listed kinds and actions pass through walls.
    if (this.kind == 24 && this.action == 9 || this.kind == 25 || this.kind == 18 || this.kind == 33 && this.action == 6 || this.kind == 16
      || this.kind == 6 && (this.action == 13 || this.action == 15 || this.action == 16 || this.action == 17)) {
      return false;
    }
    // dir -1 tests the left edge and 1 the right; edge moves the test one pixel outward so a
    // sprite touching a wall also detects it.
    int x = this.posX >> 8;
    int edgeX;
    if (dir == -1) {
      edgeX = x + this.hitBox[0];
      if (edge) edgeX--;
    } else {
      edgeX = x + this.hitBox[2];
      if (edge) edgeX++;
    }
    int tileX;
    // A negative edge maps to column -1, since integer division would round -3 / 16 to 0.
    if (edgeX < 0) {
      tileX = -1;
    } else {
      tileX = edgeX / Game.mapTileWidth;
    }
    // Rows start one pixel inside the top and bottom of the box, so floor and ceiling tiles at the
    // corners are not taken as walls.
    int topY = ((this.posY >> 8) + this.hitBox[1] + 1) / Game.mapTileHeight;
    int bottomY = ((this.posY >> 8) + this.hitBox[3] - 1) / Game.mapTileHeight;
    byte tile = 0;
    for (int ty = bottomY; ty >= topY; ty--) {
      if ((tile = Game.getTileType(tileX, ty)) != 3) {
        continue;
      }
      if (dir != -1 && (dir != 0 || !this.flags[0])) {
        // Snaps flush against the wall, and the shift applies to the whole expression. With mapTileWidth
        // 16, column 5 and hitBox[2] 7, the right edge lands on x 79, so posX is 72 px.
        this.posX = tileX * Game.mapTileWidth - 1 - this.hitBox[2] << 8;
      } else {
        // Puts the left edge on the first pixel right of the tile: column 2, width 16 and
        // hitBox[0] -6 give posX 54 px.
        this.posX = (tileX + 1) * Game.mapTileWidth - this.hitBox[0] << 8;
      }
      edge = true;
      break;
    }
    // When no wall was found, a probe still records the type of the last row scanned, the top row.
    if (edge) {
      if (dir == -1) {
        this.tileLeft = tile;
      } else if (dir == 1) {
        this.tileRight = tile;
      }
    }
    return (tile == 3);
  }

  /**
   * Going right, the point 16 px ahead must reach cameraMaxX plus a screen width; going left, it
   * must reach cameraMinX.
   */
  private static boolean isBeyondEdge(int positionX, boolean front) {
    return ((positionX = positionX + (front ? 16 : -16)) >= Level.cameraMaxX + Game.screenWidth && front) ? true : ((positionX <= Level.cameraMinX && !front) ? true : false);
  }
  
  private boolean collidesTileY(int dir, boolean edge) {
    if (this.blockTimer > 0) {
      this.blockTimer--; return false;
    } 
    if (this.kind == 16 && this.action == 8) return false;
    
    // Columns under the left and right edges of the box, scanned for flat floors and ceilings
    // below.
    int xLeft = ((this.posX >> 8) + this.hitBox[0]) / Game.mapTileWidth;
    int xRight = ((this.posX >> 8) + this.hitBox[2]) / Game.mapTileWidth;
    int y = this.posY >> 8;
    if (dir < 0) {
      y += this.hitBox[1];
      if (edge) y--; 
    } else if (dir > 0) {
      y += this.hitBox[3];
      if (edge) y++; 
    } 
    int tileY = y / Game.mapTileHeight;
    byte tile = 0;
    // slope tiles (5 and 6) snap the sprite onto the slope surface
    if (this.velY >= 0 && this.kind <= 4) {
      // Slopes apply to kinds up to 4 when not moving up; tile 5 is read under the right edge and
      // tile 6 under the left.
      boolean flip = this.flags[0];
      int rightCol = ((this.posX >> 8) + this.hitBox[2]) / Game.mapTileWidth;
      // rightOff counts pixels from the right end of the tile, so a right edge at offset 3 in a 16
      // px tile gives 12 and puts the bottom 11 px below the tile's top.
      int rightOff = Game.mapTileWidth - 1 - ((this.posX >> 8) + this.hitBox[2]) % Game.mapTileWidth;
      int rightRow = ((this.posY >> 8) + (flip ? 1 : 0)) / Game.mapTileHeight;
      int leftCol = ((this.posX >> 8) + this.hitBox[0]) / Game.mapTileWidth;
      int leftOff = ((this.posX >> 8) + this.hitBox[0]) % Game.mapTileWidth;
      int leftRow = ((this.posY >> 8) + (flip ? 0 : 1)) / Game.mapTileHeight;
      boolean onSlope;
      if (Game.getTileType(rightCol, rightRow) == 5) {
        this.posY = rightRow * Game.mapTileHeight - 1 - this.hitBox[3] + rightOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol, leftRow) == 6) {
        if (!flip) {
          this.posY = leftRow * Game.mapTileHeight - 1 - this.hitBox[3] + leftOff << 8;
        } else {
          this.posY = leftRow * Game.mapTileHeight - this.hitBox[3] + leftOff << 8;
        }
        onSlope = true;
      } else if (flip) {
        if (Game.getTileType(rightCol, rightRow + 1) == 5) {
          this.posY = (rightRow + 1) * Game.mapTileHeight - this.hitBox[3] + rightOff << 8;
          onSlope = true;
        } else if (Game.getTileType(rightCol + 1, rightRow) == 5) {
          this.posY = (rightRow + 1) * Game.mapTileHeight - 1 - this.hitBox[3] << 8;
          onSlope = true;
        } else if (Game.getTileType(leftCol, leftRow - 1) == 6) {
          this.posY = (leftRow - 1) * Game.mapTileHeight - 1 - this.hitBox[3] + leftOff << 8;
          onSlope = true;
        } else {
          onSlope = false;
        }
      } else if (Game.getTileType(rightCol, rightRow - 1) == 5) {
        this.posY = (rightRow - 1) * Game.mapTileHeight - 1 - this.hitBox[3] + rightOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol, leftRow + 1) == 6) {
        this.posY = (leftRow + 1) * Game.mapTileHeight - this.hitBox[3] + leftOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol - 1, leftRow) == 6) {
        this.posY = (leftRow + 1) * Game.mapTileHeight - 1 - this.hitBox[3] << 8;
        onSlope = true;
      } else {
        onSlope = false;
      }
      if (onSlope) {
        tile = 5;
        edge = true;
      }
    } 
    // Kinds 5, 6 and 7 use the same slope rules whatever their velocity, with the facing flag
    // inverted.
    if (this.kind == 5 || this.kind == 7 || this.kind == 6) {
      boolean flip = !this.flags[0];
      int rightCol = ((this.posX >> 8) + this.hitBox[2]) / Game.mapTileWidth;
      int rightOff = Game.mapTileWidth - 1 - ((this.posX >> 8) + this.hitBox[2]) % Game.mapTileWidth;
      int rightRow = ((this.posY >> 8) + (flip ? 1 : 0)) / Game.mapTileHeight;
      int leftCol = ((this.posX >> 8) + this.hitBox[0]) / Game.mapTileWidth;
      int leftOff = ((this.posX >> 8) + this.hitBox[0]) % Game.mapTileWidth;
      int leftRow = ((this.posY >> 8) + (flip ? 0 : 1)) / Game.mapTileHeight;
      boolean onSlope;
      if (Game.getTileType(rightCol, rightRow) == 5) {
        this.posY = rightRow * Game.mapTileHeight - 1 - this.hitBox[3] + rightOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol, leftRow) == 6) {
        if (!flip) {
          this.posY = leftRow * Game.mapTileHeight - 1 - this.hitBox[3] + leftOff << 8;
        } else {
          this.posY = leftRow * Game.mapTileHeight - this.hitBox[3] + leftOff << 8;
        }
        onSlope = true;
      } else if (flip) {
        if (Game.getTileType(rightCol, rightRow + 1) == 5) {
          this.posY = (rightRow + 1) * Game.mapTileHeight - this.hitBox[3] + rightOff << 8;
          onSlope = true;
        } else if (Game.getTileType(rightCol + 1, rightRow) == 5) {
          this.posY = (rightRow + 1) * Game.mapTileHeight - 1 - this.hitBox[3] << 8;
          onSlope = true;
        } else if (Game.getTileType(leftCol, leftRow - 1) == 6) {
          this.posY = (leftRow - 1) * Game.mapTileHeight - 1 - this.hitBox[3] + leftOff << 8;
          onSlope = true;
        } else {
          onSlope = false;
        }
      } else if (Game.getTileType(rightCol, rightRow - 1) == 5) {
        this.posY = (rightRow - 1) * Game.mapTileHeight - 1 - this.hitBox[3] + rightOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol, leftRow + 1) == 6) {
        this.posY = (leftRow + 1) * Game.mapTileHeight - this.hitBox[3] + leftOff << 8;
        onSlope = true;
      } else if (Game.getTileType(leftCol - 1, leftRow) == 6) {
        this.posY = (leftRow + 1) * Game.mapTileHeight - 1 - this.hitBox[3] << 8;
        onSlope = true;
      } else {
        onSlope = false;
      }
      if (onSlope) {
        tile = 5;
        edge = true;
      }
    } 
    
    // Flat test: upward only type 3 stops the sprite, downward types 3 and 4; a slope already
    // found skips it.
    if (tile != 5) {
      for (int i = xLeft; i <= xRight; i++) {
        tile = Game.getTileType(i, tileY);
        if (dir < 0 && tile != 3 || dir > 0 && (tile < 3 || tile > 4)) {
          continue;
        }
        if (dir == -1) {
          // Moving up, the top of the box goes to the first pixel below the tile; moving down, the
          // bottom goes to the last pixel above it.
          this.posY = (tileY + 1) * Game.mapTileHeight - this.hitBox[1] << 8;
        } else if (dir == 1) {
          this.posY = tileY * Game.mapTileHeight - 1 - this.hitBox[3] << 8;
        } 
        edge = true;
        break;
      } 
    }

    
    if (edge) {
      if (dir < 0) {
        this.tileUp = tile;
      } else if (dir > 0) {
        this.tileDown = tile;
      } 
    }
    // Upward only type 3 is a hit; downward a slope also reports 5, which this test does not count
    // as a hit.
    if (dir == -1) {
      return (tile == 3);
    }

    
    return (tile >= 3 && tile <= 4);
  }
  /**
   * All three key tests return false while records[3] is negative or Game.activeFlag is set. This
   * one reads Game.pressedKeys for either argument.
   */
  private static boolean isAttackKeyPressed(boolean useHeld) {
    if (Game.records[3] >= 0 && !Game.activeFlag) {
      return ((Game.pressedKeys & 0x4020) != 0);
    }
    return false;
  }

  
  private static boolean isJumpKeyPressed(boolean useHeld) {
    if (Game.records[3] >= 0 && !Game.activeFlag) {
      return ((Game.pressedKeys & 0x404) != 0);
    }
    return false;
  }
  
  private static boolean isWalkKeyPressed(boolean useHeld) {
    if (Game.records[3] >= 0 && !Game.activeFlag) {
      // true reads keys held down and false reads keys pressed; the walk mask covers both facing
      // masks the player checks.
      int i = useHeld ? Game.heldKeys : Game.pressedKeys;
      return ((i & 0x3050) != 0);
    }
    return false;
  }
  
  /**
   * Velocity, acceleration and cameraLead flip with the facing flag, so motion keeps its sense
   * relative to facing. The hit box is rebuilt here only for actions 0, 10, 20 and so on; for
   * other actions the next setAction rebuilds it.
   */
  public final void setFacing(boolean flip) {
    // An unchanged facing returns early so velocity and cameraLead are not negated twice.
    if (this.flags[0] == flip)
      return; 
    this.flags[0] = flip;
    this.velX = -this.velX;
    this.accelX = -this.accelX;
    this.cameraLead = -this.cameraLead;
    
    // For other actions the hit box keeps its old mirroring until the next setAction.
    if (this.action % 10 == 0)
      computeHitBox(); 
  }
  
  final void setAction(int newAction, int unusedArg) {
    // Every call restarts the animation, even for the current action.
    this.animEnded = false;
    
    this.action = newAction;
    
    // Action -1 blanks the sprite and empties the hit box, and motion is left unchanged.
    if (this.action == -1) {
      this.frameIndex = -1;
      this.sequenceStep = -1;
      computeHitBox();
      return;
    } 
    this.sequenceStep = 0;
    this.animCounter = 0;
    // The first frame of the new action's sequence; the hit box below is built from it.
    this.frameIndex = this.frames.getFrameValue(this.action, this.sequenceStep);
    
    this.turned = false;
    computeHitBox();

    
    // sequenceParams holds four entries per action: velX, velY, accelX, accelY, e.g. indices 12..15
    // for action 3. flags[0] mirrors the X pair and flags[1] the Y pair.
    this.velX = this.frames.sequenceParams[this.action << 2];
    if (this.flags[0])
      this.velX = -this.velX; 
    this.velY = this.frames.sequenceParams[(this.action << 2) + 1];
    if (this.flags[1])
      this.velY = -this.velY; 
    this.accelX = this.frames.sequenceParams[(this.action << 2) + 2];
    if (this.flags[0])
      this.accelX = -this.accelX; 
    this.accelY = this.frames.sequenceParams[(this.action << 2) + 3];
    if (this.flags[1])
      this.accelY = -this.accelY; 
  }
  
  /**
   * frameBoxes holds 8 bytes per frame. Bytes 0..3 are left, top, right and bottom of the hit
   * box in pixels, relative to the position. When flipped, left and right swap and change sign, so
   * -4..10 becomes -10..4. frameIndex is masked to 0..255.
   */
  private int[] computeHitBox() {
    // Zeroed first so a sprite with no frame or no box data has an empty box at its position.
    for (int i = 0; i < 4; ) { this.hitBox[i] = 0; i++; }
    
    byte[] data = this.frames.frameBoxes;
    
    if (this.frameIndex != -1 && data != null) {
      // Masking keeps the index inside the 256 frames the 8-byte table layout can address.
      this.frameIndex &= 0xFF;
      
      this.hitBox[1] = data[(this.frameIndex << 3) + 1];
      this.hitBox[3] = data[(this.frameIndex << 3) + 3];
      
      if (this.flags[0]) {
        this.hitBox[0] = (byte)-data[(this.frameIndex << 3) + 2];
        this.hitBox[2] = (byte)-data[this.frameIndex << 3];
      } else {
        this.hitBox[0] = data[this.frameIndex << 3];
        this.hitBox[2] = data[(this.frameIndex << 3) + 2];
      } 
    } 
    
    return this.hitBox;
  }
  
  /**
   * 67584 is 264 px.
   */
  private boolean isNearPlayerX() {
    return (Math.abs(this.posX - Level.actors[0].posX) < 67584);
  }
  
  private boolean isWithinX(int range) {
    // Both tests take a fixed-point range, so callers shift pixel ranges left by 8.
    return (Math.abs(this.posX - Level.actors[0].posX) <= range);
  }
  
  private boolean isWithinY(int range) {
    return (Math.abs(this.posY - Level.actors[0].posY) <= range);
  }
  
  private boolean takePlayerHit(Sprite player) {
    // The colliding actor must be the player (kind 0) or one of kinds 2, 3, 4, 13 or 15; a
    // negative player action also blocks the hit.
    Sprite near = Level.findCollidingActor(this);

    
    if (player.action < 0)
      return false; 
    if (near == null)
      return false; 
    if (near.kind > 0 && near.kind != 2 && near.kind != 3 && near.kind != 4 && near.kind != 13 && near.kind != 15)
    {
      return false;
    }
    
    // Filled once while hitEffectActive is false: a random 0..2, the pixel position, and a y 15 px higher.
    if (!this.hitEffectActive) {
      // The effect stays as first placed while hitEffectActive is true, so repeated hits do not
      // move it.
      int hitEffectType = Math.abs(Game.random.nextInt() % 3);

      
      int hitEffectX = this.posX >> 8;
      int hitEffectY = this.posY >> 8;
      hitEffectY -= 15;
      
      this.hitEffect[0] = hitEffectType;
      this.hitEffect[1] = hitEffectX;
      this.hitEffect[2] = hitEffectY;
      this.hitEffect[3] = 0;
      this.hitEffectTicks = 0;
      this.hitEffectActive = true;
    } 

    
    // Kind 2, or kind 3 in action 3 (the skill the player starts with 50 points of barValues[3]),
    // deals five times the damage: attackPower 20 takes 100 off a health of 200.
    int mul = 1; if (near.kind == 2 || (near.kind == 3 && near.action == 3))
      mul = 5; 
    switch (this.kind) {
      case 5:
      case 6:
      case 7:
        this.health -= Game.attackPower * mul;
        Game.addComboHit(17);
        // On these stages each defeat adds one to the player's values[3] and opens the gate at a
        // set count: stage 31 at 4, 44 at 10, 16 at 6 and 59 at 5. The action 4 test keeps a dying
        // enemy from counting twice.
        if (this.health <= 0) {
          Game.addComboHit(64);
          Game.keyHintShown = false;
          if (Game.stageNumber == 31 && 
            this.action != 4) {
            Level.actors[0].values[3] = Level.actors[0].values[3] + 1;
            if (Level.actors[0].values[3] == 4) {
              Game.gateEvent = true;
              Game.exitRequested = true;
            } 
          } 
          
          if (Game.stageNumber == 44 && 
            this.action != 4) {
            Level.actors[0].values[3] = Level.actors[0].values[3] + 1;
            if (Level.actors[0].values[3] == 10) {
              Game.gateEvent = true;
              Game.exitRequested = true;
            } 
          } 
          
          if (Game.stageNumber == 16 && 
            this.action != 4) {
            Level.actors[0].values[3] = Level.actors[0].values[3] + 1;
            if (Level.actors[0].values[3] == 6) {
              Game.gateEvent = true;
              Game.exitRequested = true;
            } 
          } 
          
          if (Game.stageNumber == 59 && 
            this.action != 4) {
            Level.actors[0].values[3] = Level.actors[0].values[3] + 1;
            if (Level.actors[0].values[3] == 5) {
              Game.gateEvent = true;
              // On stage 59 the first time gives fragment 8 instead of exiting.
              if (Game.fragmentsOwned[8] == 0) {
                Game.unlockFragment(8);
              } else {
                Game.exitRequested = true;
              } 
            } 
          } 

          
          // Action 4 starts the death sequence in updateEnemy; a surviving enemy goes to the hit
          // reaction, action 3.
          setAction(4, 1);
          break;
        } 
        setAction(3, 1);
        break;

      
      case 8:
        // setType(8, ...) stores kind 7, so a hit kind 8 enemy continues as kind 7 in action 3 or
        // 4.
        this.health -= Game.attackPower * mul;
        Game.addComboHit(17);
        if (this.health <= 0) {
          System.out.println("死了一次");
          if (Game.stageNumber == 16 && 
            this.action != 4) {
            Level.actors[0].values[3] = Level.actors[0].values[3] + 1;
            if (Level.actors[0].values[3] == 6) {
              Game.gateEvent = true;
              Game.exitRequested = true;
            } 
          } 

          
          setType(8, 4, false);
          Game.addComboHit(64); break;
        } 
        setType(8, 3, false);
        break;
      case 11:
      case 12:
        // Kinds 11 and 12 share bossHp and take ten times the player's damage.
        Game.bossHp -= Game.attackPower * 10 * mul;
        // Both bosses draw from the same Game.bossHp, so damage to either counts toward one total.
        Game.addComboHit(45);
        if (Game.bossHp <= 0) {
          if (Game.stageNumber == 2) {
            // Six actors starting one slot before the boss are hidden at its defeat.
            for (int k = 0; k < 6; ) { Level.actors[this.slot - 1 + k].flags[3] = false; k++; }
            
            Game.openDialog(12);
          } 
          if (Game.stageNumber == 89) {
            for (int k = 0; k < 6; ) { Level.actors[this.slot - 1 + k].flags[3] = false; k++; }
            
            Game.gateEvent = true;
            Game.exitRequested = true;
          } 
          
          Game.addComboHit(1054);
        }  break;
    } 
    return true;
  }
  
  private int[] getHitBox() {
    if (this.hitBox == null) {
      computeHitBox();
    }
    // Returns the live array, so later hit box changes show through to callers.
    return this.hitBox;
  }

  
  private boolean pushPlayer() {
    if (!this.flags[3]) return false;
    
    Sprite player;
    // Some player states are never pushed, among them kind 0 idle.
    if ((player = Level.actors[0]).action == 11 && player.kind == 6 || player.action == 24 || player.action == 9 && player.kind == 2 || player.action == 0 && player.kind == 0) {
      return false;
    }
    // Only pushes when the vertical spans overlap.
    if (this.posY + (this.hitBox[1] << 8) > player.posY + (player.hitBox[3] << 8))
      return false; 
    if (this.posY + (this.hitBox[3] << 8) < player.posY + (player.hitBox[1] << 8))
      return false; 
    int temp;
    if (this.posX > player.posX) {
      // temp is the player position that puts its right edge on this sprite's left edge: a sprite
      // at 100 px with left -8 and a player right of 6 give 86 px.
      temp = this.posX + (this.hitBox[0] - (player.getHitBox())[2] << 8);
      if (player.posX > temp) {
        // An overlap deeper than 8 px moves the player back 8 px, adjusted by its velocity; a
        // shallower one snaps it flush. The wall check then keeps the push from leaving the player
        // inside a tile.
        if (player.posX - temp > 2048) {
          player.posX -= 2048 + player.velX;
        } else {
          player.posX = temp;
        } 
        player.collidesTileX(-1, false);
        return true;
      } 
    } else {
      temp = this.posX + (this.hitBox[2] - (player.getHitBox())[0] << 8);
      if (player.posX < temp) {
        if (temp - player.posX > 2048) {
          player.posX += 2048 - player.velX;
        } else {
          player.posX = temp;
        } 
        player.collidesTileX(1, false);
        return true;
      } 
    } 
    return false;
  } private boolean isTouchingPlayer() {
    // Uses the same geometry as pushPlayer but only reports the overlap and moves nothing.
    if (!this.flags[3]) return false; 
    Sprite player = Level.actors[0];
    if (this.posY + (this.hitBox[1] << 8) <= player.posY + (player.hitBox[3] << 8)) {
      int temp;
      if (this.posY + (this.hitBox[3] << 8) < player.posY + (player.hitBox[1] << 8))
        return false; 
      if (this.posX > player.posX) {
        if (player.posX > (temp = this.posX + (this.hitBox[0] - (player.getHitBox())[2] << 8)))
          return true; 
      } else if (player.posX < (temp = this.posX + (this.hitBox[2] - (player.getHitBox())[0] << 8))) {
        return true;
      } 
    } 
    return false;
  }

  
  final boolean overlapsWith(Sprite other) {
    // Reads the attack box of other from frameBoxes bytes 4 to 7, mirrored like the hit box, and
    // tests it against this sprite's hit box.
    byte[] data = other.frames.frameBoxes;
    int i = 0;
    for (i = 0; i < 4; ) { other.attackBox[i] = 0; i++; }
    
    if (other.frameIndex != -1 && data != null) {
      
      data[(other.frameIndex << 3) + 4 + 1] = data[(other.frameIndex << 3) + 4 + 1];
      data[(other.frameIndex << 3) + 4 + 3] = data[(other.frameIndex << 3) + 4 + 3];
      if (data[(other.frameIndex << 3) + 4 + 2] > 0)
        data[(other.frameIndex << 3) + 4 + 2] = data[(other.frameIndex << 3) + 4 + 2]; 
      if (data[(other.frameIndex << 3) + 4] > 0) {
        data[(other.frameIndex << 3) + 4] = data[(other.frameIndex << 3) + 4];
      }
      other.attackBox[1] = data[(other.frameIndex << 3) + 4 + 1];
      other.attackBox[3] = data[(other.frameIndex << 3) + 4 + 3];
      
      if (other.flags[0]) {
        other.attackBox[0] = -data[(other.frameIndex << 3) + 4 + 2];
        other.attackBox[2] = -data[(other.frameIndex << 3) + 4];
      } else {
        other.attackBox[0] = data[(other.frameIndex << 3) + 4];
        other.attackBox[2] = data[(other.frameIndex << 3) + 4 + 2];
      } 
    } 
    
    int[] box = other.attackBox;
    int otherX = other.posX, otherY = other.posY;
    // An attack box whose left equals its right, including the zeroed box of a sprite with no
    // frame, never overlaps.
    if (box[0] == box[2]) {
      return false;
    }
    int[] myBox = getHitBox();
    
    // Subtraction binds before the shift, so dx and dy are the pixel offset of other from this
    // sprite.
    int dx = otherX - this.posX >> 8; int dy = otherY - this.posY >> 8;
    
    if (dx + box[0] > myBox[2] || dy + box[1] > myBox[3]) {
      return false;
    }
    // Edges count as touching, so boxes sharing a single pixel column overlap.
    if (dx + box[2] >= myBox[0] && dy + box[3] >= myBox[1]) {
      return true;
    }
    return false;
  }
  
  /**
   * This runs on the player, and index names the sprite that hit it. That sprite's own cooldown
   * gives 10 frames of immunity from it alone. Player kinds 22 and 24 are never hurt. barValues[1]
   * drops by 10 only after stage 3, and at 0 or below the player becomes kind 0 action 4.
   */
  private void damagePlayer(int damage, int index) {
    Sprite player = Level.actors[0];
    Sprite target = Level.actors[index];
    if (!(player.kind == 22 || player.kind == 24)) {
      if (target.cooldown > 0) {
        return;
      }
      // The touch position is set 8 px to one side chosen by facing and 36 px above the player.
      cMIDlet.gameCanvas.setTouchPosition((this.posX >> 8) + (this.flags[0] ? 8 : -8), (this.posY >> 8) - 36);
      if (Game.stageNumber > 3) {
        Game.barValues[1] = Game.barValues[1] - 10;
      }
      // The immunity is set only while the bar is above 0; reaching 0 or less turns the player
      // into kind 0 action 4.
      if (Game.barValues[1] > 0) {
        target.cooldown = 10;
        return;
      } 
      setType(0, 4, false);
    } 
  }
  
  private boolean isAtBoundary() {
    // Both bounds at 0 mean no patrol range.
    if (this.minX == 0 && this.maxX == 0) {
      return false;
    }
    // The minimum is tested only while flags[0] is false and the maximum only while it is true.
    if (this.posX <= this.minX && !this.flags[0]) {
      return true;
    }
    if (this.posX >= this.maxX && this.flags[0]) {
      return true;
    }
    return false;
  }
  
  private boolean isBlockedAhead(boolean front) {
    // The left probe always runs first; the right probe runs only when the first clause fails.
    // Either probe can snap posX and set a tile field.
    if (collidesTileX(-1, true) && !front) {
      return true;
    }
    if (collidesTileX(1, true) && front) {
      return true;
    }
    return false;
  }
  
  private boolean isBlocked() {
    // The facing flag chooses which side is probed and which camera limit is tested.
    if (isBlockedAhead(this.flags[0])) {
      return true;
    }
    if (isBeyondEdge(this.posX >> 8, this.flags[0])) {
      return true;
    }
    return false;
  }
  
  private void resetWait() {
    this.waitTicks = 0;
    // The limit is 20, 40, 60, 80 or 100 frames.
    this.waitLimit = Math.abs(Game.random.nextInt() % 5) * 20 + 20;
  }
  
  private boolean tickWait() {
    // Returns true once every waitLimit calls and then starts counting again.
    this.waitTicks++;
    if (this.waitTicks >= this.waitLimit) {
      this.waitTicks = 0;
      return true;
    } 
    return false;
  }

  
  /**
   * Ranges are in pixels; rangeY 0 needs exactly the same vertical position.
   */
  private boolean canReachPlayer(int rangeX, int rangeY) {
    Sprite player = Level.actors[0];
    if (isWithinX(rangeX << 8) && isWithinY(rangeY << 8) && 
      isFacingPlayer(player)) {
      return true;
    }
    return false;
  }
  
  private boolean isFacingPlayer(Sprite player) {
    // With the player to the right, flags[0] true counts as facing it; with the player to the left
    // or at the same x, flags[0] false does.
    if ((this.posX - player.posX < 0) ? this.flags[0] : !this.flags[0])
      return true; 
    return false;
  }
  
  public final void setType(int type, int action, boolean turn) {
    // Type 8 is never stored; it becomes 7. Level.actorTypes is indexed by values[3], the slot table
    // entry set in load.
    if (type == 8) type = 7;
    
    // Both the sprite and Level.actorTypes at values[3] get the new kind, so values[3] must be a
    // valid index there.
    this.kind = type;
    Level.actorTypes[this.values[3]] = this.kind;
    this.frames = Level.sheets[type];
    
    // cameraLead is rebuilt from flags[0] because the new type may start from a different sheet.
    this.cameraLead = this.flags[0] ? -44 : 44;
    
    // The image for the new type is loaded before the sheet selects it and before setAction reads
    // its first frame and motion.
    Game.loadCharacterImage(type);
    this.frames.selectImage();
    setAction(action, 1);
  }
}
