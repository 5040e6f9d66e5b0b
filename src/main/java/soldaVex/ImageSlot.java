package soldaVex;

import javax.microedition.lcdui.Image;

public final class ImageSlot {
  Image image;
  int imageIndex = -1;
  byte[] rawData;
  byte[] paletteData;
  byte[][] rowPixels;
  byte[][] rowEntries;
  byte[] rowCounts;
  byte[] tempData;
  short[] colorKeys;

  /**
   * Maps imageIndex to a shared GameCanvas image. Indices 2 and 8 clear it, other values leave it
   * unchanged, and it always returns true.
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
   * Entries are stored in pairs, so entry n starts at 2n. Returns -1 when row or entry is out of
   * range.
   */
  public final int getEntry(int row, int entry) {
    if (row  >= 0 && row < rowCounts.length) {
      if (entry >= 0 && entry < rowCounts[row]) {
        return rowEntries[row][entry << 1];
      } else {
        return -1;
      }
    } else {
      return -1;
    }
  }
}
