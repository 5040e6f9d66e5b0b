/*
 * Plays soldaVex's stages through Phone. Each test starts afresh and enters stage 0 of chapter 0,
 * then walks, jumps, fights, or moves the player straight to a door, and checks the result through
 * sprite fields and playerStats. Sprites come from SceneManager's sprites array, with index 0 the
 * player; positions are held in 1/256 pixels, so pos and place shift by 8. leave chains stages
 * door by door, and chapter ends return to chapter select, where RIGHT picks the next chapter.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * soldaVex's gameplay from the MIDlet's own start: New game, chapter 0, stage 0. A sprite's fields
 * are read by reflection; the only field set is the player's position, to skip a long walk.
 */
public class SoldaVexPlayTest {

    /** Starts afresh and plays into stage 0, its opening dialog paged through. */
    private static void play() {
        // On a fresh start the main menu's cursor is on item 0, so the FIRE below starts a new
        // game.
        Phone.start("soldaVex.cMIDlet", 320, 240);
        assertTrue(Phone.waitFor("screenState", 5, 20000));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("screenState", 75, 5000));
        enterChapter();
    }

    private static void enterChapter() {
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("screenState", 7, 10000));
        pageDialogs();
    }

    private static void pageDialogs() {
        for (int i = 0; i < 400 && (Boolean) Phone.get("encounterActive"); i++) {
            // tap instead of press: at 160 ms a tap, paging goes faster, still bounded at 400.
            tap(Phone.FIRE);
        }
    }

    /** Down and up for two frames each, so each tap is a new press. */
    private static void tap(int key) {
        Phone.keyDown(key);
        Phone.sleep(80);
        Phone.keyUp(key);
        Phone.sleep(80);
    }

    private static Object sprite(int i) {
        return ((Object[]) Phone.get("soldaVex.SceneManager.sprites"))[i];
    }

    /** posX or posY of sprite i, in pixels. */
    private static int pos(int i, String name) {
        // The arithmetic shift drops the 8 fraction bits: 86016 >> 8 is 336.
        return (Integer) Phone.get(sprite(i), name) >> 8;
    }

    private static boolean alive(int i) {
        return ((boolean[]) Phone.get(sprite(i), "flags"))[3];
    }

    private static void place(int x, int y) {
        // Pixels to 1/256 units: x 600 becomes 153600.
        Phone.set(sprite(0), "posX", x << 8);
        Phone.set(sprite(0), "posY", y << 8);
    }

    private static int stat(int i) {
        return ((int[]) Phone.get("playerStats"))[i];
    }

    /** Puts the player in the stage's door and waits for the screen it leads to. */
    private static void leave(int screen) {
        place(600, 383);
        // A door can lead to another stage that shows the same state 7, so the code first waits up
        // to 5 s (100 × 50 ms) for the state to leave 7; without this, waitFor(7) would return
        // before the move.
        for (int i = 0; i < 100 && Phone.getInt("screenState") == 7; i++) {
            Phone.sleep(50);
        }
        assertTrue(Phone.waitFor("screenState", screen, 10000));
        pageDialogs();
    }

    @Test
    public void walksWithRightHeld() {
        play();
        int x = pos(0, "posX");
        Phone.keyDown(Phone.RIGHT);
        Phone.sleep(600);
        Phone.keyUp(Phone.RIGHT);
        // Holding RIGHT for 600 ms must carry the player more than 30 px.
        assertTrue(pos(0, "posX") > x + 30);
    }

    @Test
    public void jumpsAndJumpsAgainInTheAir() {
        play();
        int ground = pos(0, "posY");
        // A smaller posY is higher, so the minimum over 40 samples taken 40 ms apart (1.6 s) is
        // the jump's peak.
        tap(Phone.UP);
        int single = ground;
        for (int i = 0; i < 40; i++, Phone.sleep(40)) {
            single = Math.min(single, pos(0, "posY"));
        }
        assertEquals(ground, pos(0, "posY"));
        // The second tap comes 250 ms into the jump, while the player is in the air; that peak
        // must be at least 30 px above the single jump's.
        tap(Phone.UP);
        Phone.sleep(250);
        tap(Phone.UP);
        int twice = ground;
        for (int i = 0; i < 60; i++, Phone.sleep(40)) {
            twice = Math.min(twice, pos(0, "posY"));
        }
        assertTrue(single < ground - 40);
        assertTrue(twice < single - 30);
        assertEquals(ground, pos(0, "posY"));
    }

    @Test
    public void attackKillsEnemiesForExperienceAndALevel() {
        play();
        for (int enemy = 2; enemy <= 3; enemy++) {
            // The second enemy comes into being once the camera nears it.
            for (int i = 0; i < 40 && sprite(enemy) == null; i++) {
                // Placing the player at x 440 on each pass keeps the camera near enough for sprite
                // 3 to appear.
                place(440, 383);
                Phone.sleep(50);
            }
            for (int i = 0; i < 40 && alive(enemy); i++) {
                // Places the player 24 px left of the enemy before each attack, until flags[3]
                // clears.
                place(pos(enemy, "posX") - 24, 383);
                tap(Phone.FIRE);
            }
            assertTrue(!alive(enemy));
            if (enemy == 2) {
                // After the first kill: experience 40, level 1. After the second the level is 2
                // and experience reads 20, so the level-up changes the counter instead of only
                // adding to it.
                assertEquals(40, stat(7));
                assertEquals(1, stat(0));
            }
        }
        assertEquals(2, stat(0));
        assertEquals(20, stat(7));
    }

    @Test
    public void enemyHurtsThePlayer() {
        play();
        place(pos(2, "posX") - 24, 383);
        for (int i = 0; i < 60 && stat(1) == 100; i++) {
            Phone.sleep(50);
        }
        // The wait ends as soon as HP leaves 100, so exactly one hit's loss of 10 is checked.
        assertEquals(100 - (26 - 16), stat(1));
    }

    @Test
    public void potionRestoresHpLostInThePit() {
        play();
        // x 336 at y 300 is above the pit (x 320–351), so the player drops in.
        place(336, 300);
        for (int i = 0; i < 60 && stat(1) == 100; i++) {
            Phone.sleep(50);
        }
        assertEquals(90, stat(1));
        place(160, 383);
        Phone.sleep(300);
        assertEquals(100, stat(1));
        // Sprite 4, reached at x 160, restores HP to 100 and is gone afterwards.
        assertTrue(!alive(4));
    }

    @Test
    public void doorLeadsToTheNextStage() {
        play();
        leave(7);
        assertEquals(1, Phone.getInt("stage"));
    }

    @Test
    public void chapterEndUnlocksTheNextChapter() {
        play();
        // Chapter 0 is stages 0 to 6: six doors reach stage 6, the seventh returns to chapter
        // select, and chapter 1 starts at stage 7.
        for (int stage = 1; stage <= 6; stage++) {
            leave(7);
        }
        leave(75);
        assertEquals(1, Phone.getInt("maxChapter"));
        Phone.press(Phone.RIGHT);
        enterChapter();
        assertEquals(7, Phone.getInt("stage"));
    }

    @Test
    public void bossDefeatShowsTheEnding() {
        play();
        for (int chapter = 0; chapter < 3; chapter++) {
            // Chapter 2's stage 19 first leads back to 14 (drawTransition's chapter rule).
            for (int stage = 1; stage < (chapter < 2 ? 7 : 13); stage++) {
                leave(7);
            }
            if (chapter < 2) {
                leave(75);
                // One RIGHT per finished chapter: once for chapter 1, twice for chapter 2.
                for (int i = 0; i <= chapter; i++) {
                    Phone.press(Phone.RIGHT);
                }
                enterChapter();
            }
        }
        assertEquals(20, Phone.getInt("stage"));
        for (int i = 0; i < 80 && Phone.getInt("screenState") == 7; i++) {
            // Attacks sprite 1 for up to 80 taps, until play gives way to the ending (13).
            place(pos(1, "posX") - 24, 383);
            tap(Phone.FIRE);
        }
        assertTrue(Phone.waitFor("screenState", 13, 5000));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("the ending leads to the main menu", Phone.waitFor("screenState", 5, 3000));
    }
}
