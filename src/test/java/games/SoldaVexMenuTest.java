/*
 * Drives soldaVex's menus, pause screens, saves and game over through Phone, and checks the
 * screenState values that the keys lead to. Each test starts a fresh MIDlet. The helpers build on
 * one another: toMainMenu waits for state 5, choose moves the main menu's cursor with RIGHT,
 * toStage0 goes through chapter select into play (state 7), and pageDialogs presses FIRE until
 * encounterActive clears. Most checks read a field straight after press, which waits 150 ms after
 * the release, so the game has had frames to act. Slower transitions use waitFor instead.
 */
package games;

import static games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** soldaVex's screens outside play, each reached from the MIDlet's start (screenState numbers). */
public class SoldaVexMenuTest {

    private static void toMainMenu() {
        start("soldaVex.cMIDlet", 320, 240);
        assertTrue("main menu", waitFor("screenState", 5, 20000));
    }

    /** Moves the main menu's cursor to an item (0 new game ... 5 exit) and confirms it. */
    private static void choose(int item) {
        // Relies on RIGHT stepping the cursor through every item and wrapping, so any item from 0
        // to 5 is reached.
        while (getInt("mainMenuIndex") != item) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** New game, chapter 0: plays into stage 0 and pages through its opening dialog. */
    private static void play() {
        toStage0();
        pageDialogs();
    }

    private static void toStage0() {
        toMainMenu();
        choose(0);
        // At chapter select (state 75) the cursor is on chapter 0, so FIRE enters the first
        // chapter.
        press(FIRE);
        assertTrue("stage 0", waitFor("screenState", 7, 10000));
    }

    private static void pageDialogs() {
        // Bounded at 400 presses, about two minutes at 300 ms each, so a dialog that stays open
        // ends the loop instead of holding the test.
        for (int i = 0; i < 400 && (Boolean) get("encounterActive"); i++) {
            press(FIRE);
        }
    }

    @Test
    public void logoAnimationAndLoadingLeadToTheMainMenu() {
        start("soldaVex.cMIDlet", 320, 240);
        assertTrue("logo animation", waitFor("screenState", 201, 5000));
        assertTrue("loading", waitFor("screenState", 3, 10000));
        assertTrue("main menu", waitFor("screenState", 5, 5000));
        // A static of another game class, loaded through the canvas's class loader because the
        // game's classes are not the test's.
        assertNotNull("a.bin read", get("soldaVex.SceneManager.spriteSheets"));
        press(LEFT);
        // From item 0 the cursor wraps, so LEFT gives 5.
        assertEquals("left wraps to the last item", 5, getInt("mainMenuIndex"));
    }

    @Test
    public void helpAndAboutPagesTurnAndGoBack() {
        toMainMenu();
        choose(3);
        assertEquals(11, getInt("screenState"));
        // LEFT_SOFT turns help to its second page; RIGHT_SOFT leaves help for the main menu.
        press(LEFT_SOFT);
        assertEquals("help page 2", 1, getInt("pageIndex"));
        press(RIGHT_SOFT);
        assertEquals(5, getInt("screenState"));
        choose(4);
        assertEquals("about", 4, getInt("scrollerType"));
        press(RIGHT_SOFT);
        assertEquals(5, getInt("screenState"));
    }

    @Test
    public void moreGamesAndExitScreens() {
        toMainMenu();
        choose(2);
        assertEquals("more games", -5, getInt("screenState"));
        press(RIGHT_SOFT);
        assertEquals(5, getInt("screenState"));
        choose(5);
        assertEquals("exit", -7, getInt("screenState"));
        press(FIRE);
        assertEquals(-6, getInt("screenState"));
        // Kept to compare by identity: once the MIDlet ends, the display no longer shows this
        // canvas object.
        Object game = canvas();
        press(RIGHT_SOFT);
        assertNotSame("the MIDlet ends", game, canvas());
    }

    @Test
    public void continueWithoutSaveShowsNoSaveThenTheMenu() {
        toMainMenu();
        choose(1);
        assertEquals(203, getInt("screenState"));
        // The no-save screen (203) goes back to the menu by itself, with no key pressed.
        assertTrue(waitFor("screenState", 5, 3000));
    }

    @Test
    public void newGameLocksLaterChapters() {
        toMainMenu();
        choose(0);
        assertEquals("chapter select", 75, getInt("screenState"));
        press(RIGHT);
        assertEquals(1, getInt("chapterIndex"));
        press(FIRE);
        // On a new game chapter 1 is not unlocked, so FIRE leaves the screen at chapter select.
        assertEquals("chapter 1 is locked", 75, getInt("screenState"));
        press(RIGHT_SOFT);
        assertEquals(5, getInt("screenState"));
    }

    @Test
    public void newGameOverASaveAsksFirst() {
        toMainMenu();
        choose(5); // exit saves the game
        // Leaves the exit screen without ending the MIDlet, so the save it wrote is there when
        // choose(0) runs next.
        press(RIGHT_SOFT);
        choose(0);
        assertEquals("confirm", 104, getInt("screenState"));
        press(RIGHT_SOFT);
        assertEquals(5, getInt("screenState"));
        choose(0);
        // LEFT_SOFT accepts, which deletes the save, so the third choose(0) goes straight to state
        // 75.
        press(LEFT_SOFT);
        assertEquals("save deleted, chapter select", 75, getInt("screenState"));
        press(RIGHT_SOFT);
        choose(0);
        assertEquals("no save left", 75, getInt("screenState"));
    }

    @Test
    public void interruptionPausesUntilFive() {
        toMainMenu();
        pause();
        sleep(200);
        assertTrue((Boolean) get("hidden"));
        // While hidden, the menu ignores RIGHT.
        press(RIGHT);
        assertEquals("keys other than 5 do nothing", 0, getInt("mainMenuIndex"));
        // The char '5' widens to key code 53, the MIDP code of the 5 key.
        press('5');
        assertFalse((Boolean) get("hidden"));
    }

    @Test
    public void pauseMenuResumesShowsHelpAndAsksBeforeTheMainMenu() {
        play();
        // The presses below trace the pause menu's items: 0 resume, 1 save, 2 help, 3 return to
        // the main menu; it opens with the cursor on item 0.
        press(LEFT_SOFT);
        assertEquals("pause menu", 14, getInt("screenState"));
        assertEquals(0, getInt("statusMode"));
        press(RIGHT_SOFT);
        assertEquals("resumed", 7, getInt("screenState"));
        press(LEFT_SOFT);
        press(FIRE);
        assertEquals("resume item", 7, getInt("screenState"));
        press(LEFT_SOFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("help", 11, getInt("screenState"));
        press(RIGHT_SOFT);
        assertEquals("back to the pause menu", 14, getInt("screenState"));
        // The cursor is still on help after coming back, so one DOWN reaches item 3.
        press(DOWN);
        press(FIRE);
        assertEquals("return to the main menu?", 500, getInt("screenState"));
        press(RIGHT_SOFT);
        assertEquals(14, getInt("screenState"));
        // RIGHT_SOFT declined with the cursor left on item 3, so FIRE asks again and LEFT_SOFT
        // accepts.
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(5, getInt("screenState"));
    }

    @Test
    public void statusPageShowsAndReturnsToPlay() {
        play();
        // In play, RIGHT_SOFT opens the same state 14, but with statusMode 1 instead of the item
        // list.
        press(RIGHT_SOFT);
        assertEquals(14, getInt("screenState"));
        assertEquals("status page", 1, getInt("statusMode"));
        press(RIGHT_SOFT);
        assertEquals(7, getInt("screenState"));
    }

    @Test
    public void savedGameContinuesAtItsStage() {
        play();
        ((int[]) get("playerStats"))[7] = 5; // experience earned, to see it come back
        // Opens the pause menu and moves DOWN to item 1 (save); saveTimer at 30 or more shows the
        // save has just run.
        press(LEFT_SOFT);
        press(DOWN);
        press(FIRE);
        assertTrue("saved", getInt("saveTimer") >= 30);
        // From item 1, two DOWNs reach item 3, and LEFT_SOFT accepts the return to the main menu.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(5, getInt("screenState"));
        ((int[]) get("playerStats"))[7] = 0;
        // Experience was zeroed in memory after saving, so reading 5 after continue shows it came
        // from the save; the stage loads (2) before play (7).
        choose(1);
        assertEquals("continue loads the stage", 2, getInt("screenState"));
        assertEquals(0, getInt("stage"));
        assertEquals("saved experience", 5, ((int[]) get("playerStats"))[7]);
        assertTrue(waitFor("screenState", 7, 10000));
    }

    /** With little HP left, a fall into stage 0's pit (x 320-351) ends the game. */
    private static void fallToGameOver() {
        ((int[]) get("playerStats"))[1] = 5;
        set(((Object[]) get("soldaVex.SceneManager.sprites"))[0], "posX", 336 << 8);
        // The pit costs 10 HP (100 to 90 in the potion test), so 5 HP ends the game. 336 << 8 is
        // 86016, which is x 336 in the sprite's 1/256-pixel units and inside the pit.
        assertTrue("game over", waitFor("screenState", 9, 5000));
    }

    @Test
    public void gameOverRetriesTheChapterOrLeavesToTheMainMenu() {
        play();
        fallToGameOver();
        // Retry restores HP to 100 and reloads the chapter, so its opening dialog has to be paged
        // again before the second fall.
        press(RIGHT_SOFT);
        assertEquals("retry", 2, getInt("screenState"));
        assertEquals(100, ((int[]) get("playerStats"))[1]);
        assertTrue(waitFor("screenState", 7, 10000));
        pageDialogs();
        fallToGameOver();
        press(LEFT_SOFT);
        assertEquals(5, getInt("screenState"));
    }

    @Test
    public void storyDialogPagesAndChainsUntilALineEndsInABlank() {
        toStage0();
        assertTrue("stage 0 opens dialog 0", (Boolean) get("encounterActive"));
        assertEquals(0, getInt("encounterIndex"));
        // The first FIRE while the text is still typing out completes the page.
        press(FIRE);
        assertEquals("a press while typing shows the whole page", getInt("unnamed.Dialog.pageLength"),
                getInt("unnamed.Dialog.typed"));
        press(FIRE);
        assertEquals(0, getInt("encounterIndex"));
        assertTrue("the next press turns the page", getInt("unnamed.Dialog.pageStart") > 1);
        // Allows at most 20 more pages of dialog 0 before it chains to dialog 1.
        for (int i = 0; i < 20 && getInt("encounterIndex") == 0; i++) {
            press(FIRE);
        }
        assertEquals("the last page chains to the next line", 1, getInt("encounterIndex"));
        // Pages through dialog 1 to its end; encounterIndex staying at 1 shows that nothing
        // further was chained.
        pageDialogs();
        assertEquals("the tutorial line ends in a blank and ends the opening", 1, getInt("encounterIndex"));
    }
}
