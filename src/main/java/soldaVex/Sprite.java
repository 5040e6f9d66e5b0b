package soldaVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One object of a stage, loaded from a 19-byte record of script<stage>.bin and drawn from the
 * ImageSlot of its type. Positions, velocities and accelerations are 8.8 fixed point; boxes and
 * anchors are pixels. The type picks the behaviour: 0 the player, 7 a door (action 0) or a dialog
 * trigger (action 1), 8 a potion (action 0 red, 1 blue), any other an enemy (the stages use 3-5),
 * 6 being the boss. findTarget never takes types 7 and 8, so the zones they keep in their attack
 * boxes hurt no enemy.
 */
public final class Sprite {
  /** [0] faces left (drawn mirrored), [3] active: updated, drawn and found by findTarget. */
  boolean[] flags = new boolean[4];
  int type;
  /**
   * Record bytes 5 and 6 and the short at 15. An enemy: its attack, unused, the experience it
   * gives. A door: the next stage for selectedStage, and 1 at a chapter's end. A trigger: the
   * dialog id.
   */
  int[] state = new int[3];
  int persistent;
  int posX;
  int posY;
  int velX;
  int velY;
  /** Camera look-ahead in pixels, 44 px the way the sprite faces. */
  int anchorX = 44;
  int anchorY;
  /** The frame of the sheet shown now. */
  int frameIndex;
  private ImageSlot sheet;
  private int accelX;
  private int accelY;
  /** The action playing, its step, and the ticks the step has been shown. */
  private int action;
  private int step;
  private int counter;
  /** Set when the action's last step has run out. */
  private boolean ended;
  /** Patrol bounds of an enemy, 8.8. */
  private int minX;
  private int maxX;
  private int health;
  /** Frames left in which the sprite cannot be hurt again. */
  private int cooldown;
  /** Jumps made since the player last stood on ground. */
  private int jumps;
  private boolean grounded;
  /** A wall stopped the last move. */
  private boolean blocked;

  /**
   * Leaves a pooled sprite blank and hidden until it is loaded.
   */
  public final void reset() {
    sheet = null;
    posX = posY = velX = velY = accelX = accelY = 0;
    for (int i = 0; i < 4; i++) {
      flags[i] = false;
    }
    frameIndex = 0;
    counter = 0;
    step = 0;
    action = -1;
    type = 0;
    cooldown = 0;
  }

  /**
   * Reads the record at offset: type, action, flag bits 0-3 into flags[0..3], health (unsigned),
   * one unused byte, state[0] and state[1] (signed), then unsigned shorts x, y, minX, maxX in
   * pixels and state[2] (signed). Record 0 is the player and starts at playerStart instead, which
   * is also its first checkpoint.
   */
  public final void load(byte[] data, int offset) {
    type = data[offset];
    sheet = SceneManager.spriteSheets[type];
    for (int i = 0; i < 4; i++) {
      flags[i] = (data[offset + 2] >> i & 1) != 0;
    }
    health = data[offset + 3] & 0xFF;
    state[0] = data[offset + 5];
    state[1] = data[offset + 6];
    posX = GameCanvas.readUnsignedShort(data, offset + 7) << 8;
    posY = GameCanvas.readUnsignedShort(data, offset + 9) << 8;
    minX = GameCanvas.readUnsignedShort(data, offset + 11) << 8;
    maxX = GameCanvas.readUnsignedShort(data, offset + 13) << 8;
    state[2] = (short) GameCanvas.readUnsignedShort(data, offset + 15);
    if (offset == 0) {
      flags[0] = GameCanvas.playerStart[0] != 0;
      posX = GameCanvas.checkpointX = GameCanvas.playerStart[1] << 8;
      posY = GameCanvas.checkpointY = GameCanvas.playerStart[2] << 8;
    }
    anchorX = flags[0] ? -44 : 44;
    setAnimation(data[offset + 1], 1);
  }

  /**
   * Starts an action from its first step and takes its velX, velY, accelX and accelY from the
   * sheet, the X pair mirrored when facing left. The second argument is not read.
   */
  public final void setAnimation(int action, int unused) {
    this.action = action;
    step = 0;
    counter = 0;
    ended = false;
    frameIndex = sheet.getStepFrame(action, 0);
    short[] motion = sheet.actionMotion;
    action <<= 2;
    velX = flags[0] ? -motion[action] : motion[action];
    velY = motion[action + 1];
    accelX = flags[0] ? -motion[action + 2] : motion[action + 2];
    accelY = motion[action + 3];
  }

  /**
   * True when other's attack box overlaps this sprite's body box, edges included. A door,
   * trigger or potion uses its attack box as the zone that reaches the player.
   */
  final boolean canTarget(Sprite other) {
    int dx = other.posX - posX >> 8;
    int dy = other.posY - posY >> 8;
    return other.edge(4) != other.edge(6) && dx + other.edge(4) <= edge(2)
        && dx + other.edge(6) >= edge(0) && dy + other.edge(5) <= edge(3) && dy + other.edge(7) >= edge(1);
  }

  /**
   * Side i of the current frame's body box (0 left, 1 top, 2 right, 3 bottom) or, for 4-7, of its
   * attack box, in pixels from the position; facing left swaps and negates left and right.
   */
  private int edge(int i) {
    byte[] boxes = sheet.frameBoxes;
    int frame = frameIndex << 3;
    return flags[0] && (i & 1) == 0 ? -boxes[frame + (i ^ 2)] : boxes[frame + i];
  }

  private void face(boolean left) {
    if (flags[0] != left) {
      flags[0] = left;
      velX = -velX;
      accelX = -accelX;
      anchorX = -anchorX;
    }
  }

  /**
   * Once a frame while the game plays: moves the sprite through the map, then runs its type.
   */
  public final void update() {
    if (!flags[3]) {
      return;
    }
    if (cooldown > 0) {
      cooldown--;
    }
    move();
    Sprite player = SceneManager.sprites[0];
    switch (type) {
      case 0:
        updatePlayer();
        break;
      case 7:
        if (player.canTarget(this)) {
          if (action == 1) {
            flags[3] = false;
            GameCanvas.startEncounter(state[0]);
          } else {
            // bossFight runs the closing transition, which picks the next stage.
            GameCanvas.selectedStage = state[0];
            GameCanvas.stageCleared = state[1] != 0;
            GameCanvas.bossFight = true;
          }
        }
        break;
      case 8:
        if (player.canTarget(this)) {
          // HP (playerStats[1] of [2]) for the red potion, MP ([3] of [4]) for the blue one:
          // three tenths of the maximum, up to it.
          int[] stats = GameCanvas.playerStats;
          int i = (action << 1) + 1;
          stats[i] = Math.min(stats[i] + stats[i + 1] * 3 / 10, stats[i + 1]);
          flags[3] = false;
        }
        break;
      default:
        updateEnemy(player);
        break;
    }
  }

  /**
   * 4/6 walk, 2 jumps and jumps again once in the air, 5 attacks; the keys held are keysPrevious,
   * the ones pressed this frame keysPressed. Player actions: 0 stand, 1 walk, 2 jump, 3 fall,
   * 4 hurt, 5 attack.
   */
  private void updatePlayer() {
    int held = GameCanvas.keysPrevious;
    int pressed = GameCanvas.keysPressed;
    if (grounded) {
      GameCanvas.checkpointX = posX;
      GameCanvas.checkpointY = posY;
    }
    switch (action) {
      case 0:
      case 1:
        if (!grounded) {
          jumps = 1;
          setAnimation(3, 1);
        } else if ((pressed & 0x4020) != 0) {
          setAnimation(5, 1);
        } else if ((pressed & 0x404) != 0) {
          jumps = 1;
          setAnimation(2, 1);
        } else if ((held & 0x3050) != 0) {
          face((held & 0x1010) != 0);
          if (action == 0) {
            setAnimation(1, 1);
          }
        } else if (action == 1) {
          setAnimation(0, 1);
        }
        break;
      case 2:
      case 3:
        if (grounded) {
          setAnimation(0, 1);
          break;
        }
        if ((pressed & 0x404) != 0 && jumps < 2) {
          jumps = 2;
          setAnimation(2, 1);
        }
        // Steered in the air at the walking speed, action 1's velX.
        velX = 0;
        if ((held & 0x3050) != 0) {
          face((held & 0x1010) != 0);
          velX = flags[0] ? -sheet.actionMotion[4] : sheet.actionMotion[4];
        }
        break;
      default:
        if (ended) {
          setAnimation(grounded ? 0 : 3, 1);
        }
        break;
    }
  }

  /**
   * A player's attack (findTarget) costs the enemy playerStats[5] of its health, once a swing;
   * at none left it gives its experience and is gone, and the boss ends the game. It patrols
   * between its bounds and turns at walls, and within 100 px of the player it faces and chases
   * it, and strikes from close by. Enemy actions: 0 stand, 1 walk, 2 attack, 3 hurt.
   */
  private void updateEnemy(Sprite player) {
    if (cooldown == 0 && SceneManager.findTarget(this) != null) {
      cooldown = 8;
      health -= GameCanvas.playerStats[5];
      if (health <= 0) {
        flags[3] = false;
        if (type == 6) {
          GameCanvas.cutsceneRequested = true;
        }
        GameCanvas.addExpPopup(state[2], posX >> 8, posY >> 8);
        return;
      }
      setAnimation(3, 1);
    }
    if (player.canTarget(this)) {
      player.hurt(this);
    }
    int dx = player.posX - posX >> 8;
    boolean sees = Math.abs(dx) < 100 && Math.abs(player.posY - posY) < 32 << 8;
    if (action > 1) {
      if (ended) {
        setAnimation(0, 1);
      }
      return;
    }
    if (sees) {
      face(dx < 0);
    }
    boolean atEnd = blocked || (flags[0] ? posX <= minX : posX >= maxX);
    if (atEnd && !sees) {
      face(!flags[0]);
    }
    if (sees && (atEnd || Math.abs(dx) < 32)) {
      // Close by, or held at a bound: it stands, and strikes once the stand has run its course.
      if (action == 1) {
        setAnimation(0, 1);
      } else if (ended && Math.abs(dx) < 32) {
        setAnimation(2, 1);
      }
    } else if (action == 0) {
      setAnimation(1, 1);
    }
  }

  /**
   * The player takes the enemy's attack less playerStats[6] (defence), at least 1; then it is
   * thrown back and cannot be hurt for 30 frames. At no HP left the game is over.
   */
  private void hurt(Sprite enemy) {
    if (cooldown == 0) {
      int damage = enemy.state[0] - GameCanvas.playerStats[6];
      GameCanvas.playerStats[1] -= damage < 1 ? 1 : damage;
      if (GameCanvas.playerStats[1] <= 0) {
        GameCanvas.requestGameOver();
      } else {
        face(enemy.posX < posX);
        setAnimation(4, 1);
        cooldown = 30;
      }
    }
  }

  /**
   * Moves by the velocity in steps of at most 8 px. A solid tile (3) stops the body sideways; a
   * sprite that is not rising stands on the floor under it, and one that stood there last frame
   * follows it down by up to 8 px. The acceleration is added after the move, a fall being capped
   * at 16 px a frame.
   */
  private void move() {
    boolean wasGrounded = grounded;
    int steps = (Math.max(Math.abs(velX), Math.abs(velY)) >> 11) + 1;
    int stepX = velX / steps;
    int stepY = velY / steps;
    grounded = false;
    blocked = false;
    for (int n = 0; n < steps; n++) {
      posX += stepX;
      if (stepX != 0 && wall(stepX > 0)) {
        stepX = 0;
        blocked = true;
      }
      posY += stepY;
      if (velY >= 0) {
        int bottom = (posY >> 8) + edge(3);
        int y = floor(bottom);
        if (y >= 0 && y <= bottom + (wasGrounded ? 8 : 0)) {
          posY = y - edge(3) << 8;
          stepY = 0;
          velY = 0;
          grounded = true;
        }
      }
    }
    velX += accelX;
    velY += accelY;
    if (velY > 4096) {
      velY = 4096;
    }
  }

  /**
   * True, with the body put flush against it, when a solid tile meets the leading side above its
   * lowest 8 px (those floor() climbs, as on a slope).
   */
  private boolean wall(boolean right) {
    int x = (posX >> 8) + edge(right ? 2 : 0);
    int column = x / GameCanvas.tileWidth;
    int y = posY >> 8;
    for (int row = (y + edge(1) + 1) / GameCanvas.tileHeight; row <= (y + edge(3) - 8) / GameCanvas.tileHeight; row++) {
      if (GameCanvas.tileTypeAt(column, row) == 3) {
        posX = (right ? column * GameCanvas.tileWidth - 1 - edge(2) : (column + 1) * GameCanvas.tileWidth - edge(0)) << 8;
        return true;
      }
    }
    return false;
  }

  /**
   * The highest floor under the body at most 8 px above bottom, as the y of the lowest pixel
   * standing on it: the top of a solid (3) or one-way (4) tile, or a slope's surface where the
   * body's side is highest, 5 rising to the right and 6 to the left. -1 if there is none within 8
   * px below.
   */
  private int floor(int bottom) {
    int left = (posX >> 8) + edge(0);
    int right = (posX >> 8) + edge(2);
    int width = GameCanvas.tileWidth;
    int best = -1;
    for (int column = left / width; column <= right / width; column++) {
      for (int row = (bottom - 8) / GameCanvas.tileHeight; row <= (bottom + 8) / GameCanvas.tileHeight; row++) {
        int tile = GameCanvas.tileTypeAt(column, row);
        int y = row * GameCanvas.tileHeight - 1;
        if (tile == 5) {
          y += width - 1 - Math.min(right - column * width, width - 1);
        } else if (tile == 6) {
          y += Math.max(left - column * width, 0);
        } else if (tile != 3 && tile != 4) {
          continue;
        }
        if (y >= bottom - 8 && (best < 0 || y < best)) {
          best = y;
        }
      }
    }
    return best;
  }

  /**
   * Draws the frame's parts, each a region of the sheet image at its offset from the position
   * less the camera, all mirrored when facing left. While the game plays (screen 7, no dialog, no
   * closing transition) the animation then advances a tick, and after the last step it starts
   * again and ended is set.
   */
  public final void draw(int cameraX, int cameraY) {
    Graphics g = GameCanvas.screenGraphics;
    Image image = sheet.image;
    byte[] parts = sheet.frameParts[frameIndex];
    byte[] regions = sheet.imageRegions;
    // drawMap may leave the clip on one piece of the screen.
    g.setClip(0, 0, 320, 240);
    for (int p = 0; p < parts.length; p += 4) {
      int r = (parts[p] & 0xFF) << 2;
      int w = regions[r + 2] & 0xFF;
      int x = flags[0] ? -parts[p + 2] - w : parts[p + 2];
      g.drawRegion(image, regions[r] & 0xFF, regions[r + 1] & 0xFF, w, regions[r + 3] & 0xFF,
          flags[0] ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE,
          (posX >> 8) - cameraX + x, (posY >> 8) - cameraY + parts[p + 3], Graphics.TOP | Graphics.LEFT);
    }
    if (GameCanvas.screenState == 7 && !GameCanvas.encounterActive && !GameCanvas.bossFight
        && ++counter >= sheet.actionSteps[action][(step << 1) + 1]) {
      counter = 0;
      if (++step >= sheet.stepCounts[action]) {
        step = 0;
        ended = true;
      }
      frameIndex = sheet.getStepFrame(action, step);
    }
  }
}
