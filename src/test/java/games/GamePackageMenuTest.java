/*
 * Drives gamePackage from its MIDlet through the screens around play: the sound question, logo,
 * loading, title, main menu, help, about, more games, exit, new game and pause. Each test checks
 * gameState numbers and other fields, read by name, after each key. toMainMenu answers the sound
 * question and opens the menu from the title. choose then steps menuIndex down to an item and
 * fires it. tap waits before each press so that the key lands after the frames a screen change
 * ignores.
 */
package games;

import static games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** gamePackage's screens outside play, each reached from the MIDlet's start (gameState numbers). */
public class GamePackageMenuTest {

    /** Presses a key once the screen takes keys again (they are ignored for ten frames after a change). */
    private static void tap(int key) {
        // The wait comes before the press, not after it, so a key sent just after a screen change
        // is not lost.
        sleep(600);
        press(key);
    }

    private static void toMainMenu() {
        start("gamePackage.cMIDlet", 240, 320);
        // The sound question is gameState 100. toMainMenu answers it with the right soft key; the
        // first test answers with the left one, which leaves musicOn true.
        assertTrue("sound question", waitFor("gameState", 100, 10000));
        tap(RIGHT_SOFT);
        assertTrue("title", waitFor("gameState", 400, 10000));
        tap(FIRE);
        assertTrue("main menu", waitFor("gameState", 5, 3000));
    }

    /** Rolls the menu wheel down to an item (1 new game ... 7 exit) and confirms it. */
    private static void choose(int item) {
        // menuIndex is read again after every tap, so the loop stops on the item wherever the
        // cursor began.
        while (getInt("menuIndex") != item) {
            tap(DOWN);
        }
        tap(FIRE);
    }

    @Test
    public void logoSoundQuestionAndLoadingLeadToTheMainMenu() {
        start("gamePackage.cMIDlet", 240, 320);
        assertTrue("sound question", waitFor("gameState", 100, 10000));
        tap(LEFT_SOFT);
        assertTrue("music on", (Boolean) get("musicOn"));
        assertTrue("logo animation", waitFor("gameState", 290, 2000));
        assertTrue("loading", waitFor("gameState", 6, 10000));
        assertTrue("title", waitFor("gameState", 400, 5000));
        tap(FIRE);
        assertTrue("menu opening", waitFor("gameState", 401, 1000));
        assertTrue("main menu", waitFor("gameState", 5, 3000));
        tap(UP);
        // The menu opens on item 1 (the pause test relies on the same start), so one UP shows the
        // wrap to 7.
        assertEquals("up wraps to the last item", 7, getInt("menuIndex"));
    }

    @Test
    public void soundItemTogglesMusic() {
        toMainMenu();
        while (getInt("menuIndex") != 4) {
            tap(DOWN);
        }
        // On the sound item (4), RIGHT sets musicOn true and LEFT sets it false, whatever
        // toMainMenu answered.
        tap(RIGHT);
        assertTrue((Boolean) get("musicOn"));
        tap(LEFT);
        assertFalse((Boolean) get("musicOn"));
    }

    @Test
    public void helpAndAboutPagesTurnAndGoBack() {
        toMainMenu();
        choose(5);
        // Help is gameState 11, and its pages are counted in currentPage from 0. The right soft
        // key goes back to the menu (5).
        assertEquals(11, getInt("gameState"));
        tap(DOWN);
        assertEquals("help page 2", 1, getInt("currentPage"));
        tap(UP);
        assertEquals(0, getInt("currentPage"));
        tap(RIGHT_SOFT);
        assertEquals(5, getInt("gameState"));
        choose(6);
        // About is checked through menuKey 4 rather than through a gameState.
        assertEquals("about", 4, getInt("menuKey"));
        tap(RIGHT_SOFT);
        assertEquals(5, getInt("gameState"));
    }

    @Test
    public void moreGamesAndExit() {
        toMainMenu();
        choose(3);
        assertEquals("more games", 291, getInt("gameState"));
        tap(RIGHT_SOFT);
        assertEquals(5, getInt("gameState"));
        choose(7);
        // Exit asks first (292). The right soft key declines and returns to 5. Confirming with the
        // left soft key gives 293, and the right soft key there ends the MIDlet.
        assertEquals("exit?", 292, getInt("gameState"));
        tap(RIGHT_SOFT);
        assertEquals(5, getInt("gameState"));
        choose(7);
        tap(LEFT_SOFT);
        assertEquals(293, getInt("gameState"));
        // Kept so that, 300 ms after the last key, canvas() handing back a different object shows
        // the MIDlet has ended.
        Object game = canvas();
        tap(RIGHT_SOFT);
        sleep(300);
        assertNotSame("the MIDlet ends", game, canvas());
    }

    @Test
    public void newGameWithoutSaveScrollsTheIntroIntoTheFirstStage() {
        toMainMenu();
        choose(1);
        // Without a save, new game goes straight to the intro (12). The right soft key skips it,
        // and stage 0 loading shows as gameState 2.
        assertEquals("intro", 12, getInt("gameState"));
        tap(RIGHT_SOFT);
        assertTrue("stage 0 loads", waitFor("gameState", 2, 3000));
        assertEquals(0, getInt("stageNumber"));
    }

    @Test
    public void interruptionPausesUntilTheRightSoftKey() {
        toMainMenu();
        // While paused, pauseRequested is true and DOWN leaves menuIndex at 1; only the right soft
        // key clears it.
        pause();
        sleep(200);
        assertTrue((Boolean) get("pauseRequested"));
        tap(DOWN);
        assertEquals("keys do nothing while paused", 1, getInt("menuIndex"));
        tap(RIGHT_SOFT);
        assertFalse((Boolean) get("pauseRequested"));
    }
}
