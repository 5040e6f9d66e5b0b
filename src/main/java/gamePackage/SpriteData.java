package gamePackage;

import javax.microedition.lcdui.Image;

public final class SpriteData {
    int imageId;
    Image image;

    byte[] imageRegions;
    byte[] frameBoxes;
    byte[][] frameParts;
    byte[][] sequences;
    byte[] sequenceLengths;
    byte[] sequenceFlags;
    short[] sequenceParams;

    int[] damageNumber = {0, 0, 0, 0, 0, 0, 0};

    public SpriteData() {
        // -1 matches no case in selectImage, so image stays unset until imageId holds a value from 0
        // to 13.
        this.imageId = -1;
    }

    /**
     * An imageId outside 0..13 leaves image unchanged; the result is always true.
     */
    final boolean selectImage() {
        switch (this.imageId) {
            case 0:
                this.image = Game.heroImage;
                break;
            case 1:
                this.image = Game.ceoImage;
                break;
            case 2:
                this.image = Game.heroImage2;
                break;
            case 3:
                this.image = Game.heroImage3;
                break;
            case 4:
                this.image = Game.heroImage4;
                break;
            case 5:
                this.image = Game.npcImage1;
                break;
            case 6:
                this.image = Game.npcImage2;
                break;
            case 7:
                this.image = Game.npcImage3;
                break;
            case 8:
                this.image = Game.npcImage4a;
                break;
            case 9:
                this.image = Game.npcImage4b;
                break;
            case 10:
                this.image = Game.effectImage;
                break;
            case 11:
                this.image = Game.bossPart1Image;
                break;
            case 12:
                this.image = Game.bossPart2Image;
                break;
            case 13:
                this.image = Game.itemImage;
                break;
            default:
        }
        return true;
    }

    // Frame entries are stored in pairs; returns the first value of the pair.
    public final int getFrameValue(int sequenceIndex, int stepIndex) {
        // An out-of-range sequence or step yields -1 instead of throwing.
        if (sequenceIndex < 0 || sequenceIndex >= this.sequenceLengths.length) {
            return -1;
        } else if (stepIndex < 0 || stepIndex >= this.sequenceLengths[sequenceIndex]) {
            return -1;
        } else {
            // Entries are pairs, so step 3 reads byte 6.
            return this.sequences[sequenceIndex][stepIndex << 1];
        }
    }
}
