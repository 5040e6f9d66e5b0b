/*
 * Holds one sprite sheet's image and animation tables. selectImage points image at a shared
 * GameCanvas picture chosen by imageIndex, and getStepFrame reads frame numbers out of the
 * per-action step arrays.
 */
package soldaVex;

import javax.microedition.lcdui.Image;

public final class ImageSlot {
  Image image;
  int imageIndex = -1;
  byte[] imageRegions;
  byte[] frameBoxes;
  byte[][] frameParts;
  byte[][] actionSteps;
  byte[] stepCounts;
  byte[] tempData;
  short[] actionMotion;

  /**
   * Indexes 2 and 8 clear the image, and indexes outside 0 to 8, including the starting -1, leave
   * it unchanged. The result is true on every path.
   */
  final boolean selectImage() {
    switch(imageIndex) {
      case 0:
        image = GameCanvas.peopleIcon;
        break;
      case 1:
        image = GameCanvas.ceoIcon;
        break;
      case 2:
      case 8:
        image = null;
        break;
      case 3:
        image = GameCanvas.npc1Image;
      	break;
      case 4:
        image = GameCanvas.drugIcon;
      	break;
      case 5:
        image = GameCanvas.npc2Image;
      	break;
      case 6:
        image = GameCanvas.npc3Image;
      	break;
      case 7:
        image = GameCanvas.npcBossImage;
        break;
      default:
        break;
    }

    return true;
  }

  /**
   * Steps are stored in pairs (frame, ticks), so step n starts at 2n. Returns -1 when the action
   * or step is out of range.
   */
  public final int getStepFrame(int actionIndex, int stepIndex) {
    if (actionIndex  >= 0 && actionIndex < stepCounts.length) {
      if (stepIndex >= 0 && stepIndex < stepCounts[actionIndex]) {
        return actionSteps[actionIndex][stepIndex << 1];
      } else {
        return -1;
      }
    } else {
      return -1;
    }
  }
}
