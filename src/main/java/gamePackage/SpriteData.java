package gamePackage;

import javax.microedition.lcdui.Image;

public final class SpriteData {
    int state;
    Image image;

    byte[] rawBytes;
    byte[] paletteBytes;
    byte[][] indexBytes;
    byte[][] frameData;
    byte[] frameCounts;
    byte[] extraBytes;
    short[] shortValues;

    int[] offsets = {0, 0, 0, 0, 0, 0, 0};

    public SpriteData() {
        // -1 matches no case in selectImage, so image stays unset until state holds a value from 0
        // to 13.
        this.state = -1;
    }

    /**
     * A state outside 0..13 leaves image unchanged; the result is always true.
     */
    final boolean selectImage() {
        switch (this.state) {
            case 0:
                this.image = GameCanvas.spriteImage0;
                break;
            case 1:
                this.image = GameCanvas.spriteImage1;
                break;
            case 2:
                this.image = GameCanvas.spriteImage2;
                break;
            case 3:
                this.image = GameCanvas.spriteImage3;
                break;
            case 4:
                this.image = GameCanvas.spriteImage4;
                break;
            case 5:
                this.image = GameCanvas.spriteImage5;
                break;
            case 6:
                this.image = GameCanvas.spriteImage6;
                break;
            case 7:
                this.image = GameCanvas.spriteImage7;
                break;
            case 8:
                this.image = GameCanvas.spriteImage8;
                break;
            case 9:
                this.image = GameCanvas.spriteImage9;
                break;
            case 10:
                this.image = GameCanvas.spriteImage10;
                break;
            case 11:
                this.image = GameCanvas.spriteImage11;
                break;
            case 12:
                this.image = GameCanvas.spriteImage12;
                break;
            case 13:
                this.image = GameCanvas.spriteImage13;
                break;
            default:
        }
        return true;
    }

    // Frame entries are stored in pairs; returns the first value of the pair.
    public final int getFrameValue(int frame, int index) {
        // An out-of-range frame or index yields -1 instead of throwing.
        if (frame < 0 || frame >= this.frameCounts.length) {
            return -1;
        } else if (index < 0 || index >= this.frameCounts[frame]) {
            return -1;
        } else {
            // Entries are pairs, so index 3 reads byte 6. The byte is sign-extended, giving
            // results from -128 to 127.
            return this.frameData[frame][index << 1];
        }
    }
}
