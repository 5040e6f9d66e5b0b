/*
 * Plays gamePackage from its MIDlet's start through the prologue, every level and the menus around
 * them, asserting on gameState, stageNumber and other fields read by name. The helpers chain:
 * newGame reaches stage 0, and prologue crosses stages 0 and 1 by their doors and beats the stage
 * 2 boss to reach the level select (301). level then enters a level, and doors and clearGate run
 * its stages to the result (501). Actors come from gamePackage.Level.actors by slot, slot 0 being
 * the player, and place writes the player's posX to skip a walk.
 */
package games;

import static games.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * gamePackage's play, each test from the MIDlet's start through its menus (gameState numbers; the
 * stages are stageNumber). Reflection only reads the game, or places the player to skip a walk.
 */
public class GamePackagePlayTest {

    // ------------------------------------------------------------------ helpers

    private static Object actor(int i) {
        // The array is fetched again on every call, so a slot refilled on a new stage is read as
        // it stands now.
        return Array.get(get("gamePackage.Level.actors"), i);
    }

    private static int at(int i, String name) {
        return ((Number) get(actor(i), name)).intValue();
    }

    private static int px(int i) {
        // posX is 8.8 fixed point: 40 << 8 is 10240, and shifting back gives the 40 px the loading
        // test expects on stage 0.
        return at(i, "posX") >> 8;
    }

    private static boolean shown(int i) {
        // An empty slot counts as not shown, as does one whose flags[3] is false. This is how a
        // beaten enemy or boss is seen.
        return actor(i) != null && ((boolean[]) get(actor(i), "flags"))[3];
    }

    private static int bar(int i) {
        // As the tests read barValues, [1] is HP, [2] its maximum and [3] MP. HP and MP are 100 at
        // the start, and the HP maximum is 50 on the hard preset.
        return ((int[]) get("barValues"))[i];
    }

    private static boolean dialog() {
        return (Boolean) get("dialogShowing");
    }

    /** Skips a walk: puts the player at x. */
    private static void place(int x) {
        set(actor(0), "posX", x << 8);
    }

    /** A quick press: down for a few frames, then up. */
    private static void tap(int key) {
        // The key is held 70 ms and then released for 70 ms, so the game sees it go down and up
        // before the next tap.
        keyDown(key);
        sleep(70);
        keyUp(key);
        sleep(70);
    }

    /** Presses a key and tells whether cond came true while it was down (up to 700 ms). */
    private static boolean pressSeeing(int key, BooleanSupplier cond) {
        keyDown(key);
        // cond is polled while the key is still held. This catches short states, such as one
        // attack hit, that would be over by the time the key was up.
        boolean seen = until(cond, 700);
        keyUp(key);
        sleep(40);
        return seen;
    }

    private static boolean doing(int kind, int action) {
        // As the tests use them, kind 0 is on the ground and kind 4 is in the air (action 0 rising
        // from a jump, 2 falling). Kind 3 is an attack, with actions 0 to 2 the three hits and 3
        // the # special.
        return at(0, "kind") == kind && at(0, "action") == action;
    }

    private static void closeDialogs() {
        // Each FIRE tap either finishes typing a page or moves past it, so a chain of many pages
        // closes. The cap of 60 bounds the loop.
        for (int i = 0; i < 60 && dialog(); i++) {
            tap(FIRE);
        }
    }

    /** Waits until a stage is in play, past the frames that ignore keys, with its dialogs closed. */
    private static void play(int stage) {
        // Up to 300 rounds: FIRE is tapped while a dialog shows in play, otherwise the loop sleeps
        // 50 ms, until play (7) is on the wanted stage.
        for (int i = 0; i < 300 && !(getInt("gameState") == 7 && getInt("stageNumber") == stage); i++) {
            if (getInt("gameState") == 7 && dialog()) {
                tap(FIRE);
            } else {
                sleep(50);
            }
        }
        assertEquals("state on stage " + stage, 7, getInt("gameState"));
        assertEquals(stage, getInt("stageNumber"));
        // The 300 ms lets the frames that ignore keys after arrival pass before closeDialogs taps
        // FIRE.
        sleep(300);
        closeDialogs();
    }

    /** Puts the player at x (a door) and waits for the stage it leads to. */
    private static void door(int x, int next) {
        // Setting the player's x onto the door is enough to take it; play then waits for the next
        // stage.
        place(x);
        play(next);
    }

    /** From the start to stage 0: sound off, title, main menu, new game, intro skipped. */
    private static void newGame() {
        start("gamePackage.cMIDlet", 240, 320);
        // Keys here go through press, each after a 600 ms wait, rather than through this class's
        // tap.
        assertTrue(waitFor("gameState", 100, 10000));
        sleep(600);
        press(RIGHT_SOFT);
        assertTrue(waitFor("gameState", 400, 15000));
        sleep(600);
        press(FIRE);
        assertTrue(waitFor("gameState", 5, 5000));
        sleep(600);
        press(FIRE);
        // New game leads to the intro (12), or, when a save exists, first to question 18. The left
        // soft key answers that question and goes on to the intro.
        assertTrue(until(() -> getInt("gameState") == 12 || getInt("gameState") == 18, 3000));
        if (getInt("gameState") == 18) {
            sleep(600);
            press(LEFT_SOFT);
        }
        assertTrue(waitFor("gameState", 12, 3000));
        sleep(600);
        press(RIGHT_SOFT);
        // Once the intro is skipped, the poll may see either loading (2) or play (7), depending on
        // how soon it runs.
        assertTrue("intro skipped, state " + getInt("gameState"), until(() -> getInt("gameState") == 2 || getInt("gameState") == 7, 10000));
    }

    /** The prologue the short way: the doors of stages 0 and 1, then the boss of stage 2, to 301. */
    private static void prologue() {
        newGame();
        play(0);
        // The doors of stages 0 and 1 both stand at x 440, and slot 7 holds the boss of stage 2.
        door(440, 1);
        door(440, 2);
        beatBoss(7);
        // Dialog 12 follows the boss, so the wait accepts either the dialog or 301 before closing
        // dialogs.
        assertTrue("dialog 12 closes the prologue", until(() -> getInt("gameState") == 301 || dialog(), 5000));
        closeDialogs();
        assertTrue(waitFor("gameState", 301, 5000));
    }

    /** Waits for the boss in slot b to stand, then hits it with the # special until it falls. */
    private static void beatBoss(int b) {
        // The boss is ready once it stands (action 0). A dialog may open first, and it is closed.
        assertTrue("boss", until(() -> dialog() || shown(b) && at(b, "action") == 0, 15000));
        closeDialogs();
        for (int i = 0; i < 20 && shown(b); i++) {
            // Each round stands 30 px left of the boss and uses the # special. It then waits up to
            // 3 s for kind 0 (the special over) or for the boss to be gone, for 20 rounds at most.
            place(px(b) - 30);
            tap('#');
            until(() -> at(0, "kind") == 0 || !shown(b), 3000);
        }
        assertFalse("boss beaten", shown(b));
    }

    /** From the level select: level n (1..5), with the difficulty preset moved by one key if given. */
    private static void level(int n, int preset, int stage) {
        // RIGHT raises currentLevel to n, and FIRE opens the setup screen (404). There preset,
        // unless 0, is one key: RIGHT gives the hard preset and LEFT is used for level 5. The left
        // soft key starts the level at stage.
        assertTrue(waitFor("gameState", 301, 5000));
        sleep(600);
        while (getInt("currentLevel") < n) {
            press(RIGHT);
            sleep(400);
        }
        press(FIRE);
        assertTrue(waitFor("gameState", 404, 3000));
        sleep(600);
        if (preset != 0) {
            press(preset);
        }
        press(LEFT_SOFT);
        play(stage);
    }

    private static int kills() {
        // values[3] of the player counts kills.
        return ((int[]) get(actor(0), "values"))[3];
    }

    /**
     * A kill-count stage: the # special on the group by the arrival door, which leaves the gate shut
     * one kill short, then on the last enemy, which opens it.
     */
    private static void clearGate(int count) {
        // x 90 is by the arrival door, where one special fells the whole group but one. Play goes
        // on with exitRequested and gateEvent still false.
        place(90);
        tap('#');
        assertTrue("the group falls", until(() -> kills() == count - 1, 3000));
        sleep(300);
        assertEquals("one kill short, play goes on", 7, getInt("gameState"));
        assertFalse((Boolean) get("exitRequested"));
        assertFalse((Boolean) get("gateEvent"));
        // x 230 reaches the last enemy. Each of up to five specials waits for kind 0 first, so the
        // one before has run out.
        place(230);
        for (int i = 0; i < 5 && kills() < count; i++) {
            until(() -> at(0, "kind") == 0, 2000);
            tap('#');
            until(() -> kills() == count, 1500);
        }
        assertEquals(count, kills());
    }

    private static byte[] fragments() {
        return (byte[]) get("fragmentsOwned");
    }

    /** The stages of a level by their doors (x 296), picking up each fragment (x 100) on the way. */
    private static void doors(int from, int to, int... fragmentStages) {
        // fragmentStages holds pairs of stage and fragment: 10, 0, 12, 1 means fragment 0 lies on
        // stage 10 and fragment 1 on stage 12. On each listed stage, the player is placed at x 100
        // until fragmentsOwned[n] is 1; every stage from `from` to `to` - 1 is then left by its
        // door at x 296.
        for (int s = from; s < to; s++) {
            for (int f = 0; f < fragmentStages.length; f += 2) {
                if (fragmentStages[f] == s) {
                    int n = fragmentStages[f + 1];
                    place(100);
                    assertTrue("fragment " + n, until(() -> fragments()[n] == 1, 3000));
                }
            }
            door(296, s + 1);
        }
    }

    private static void result() {
        // 501 is the level result screen, and FIRE leaves it for the level select.
        assertTrue("level result", waitFor("gameState", 501, 8000));
        sleep(600);
        press(FIRE);
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void stageLoadingShowsTheBannerAndHintThenPlays() {
        newGame();
        assertEquals(0, getInt("stageNumber"));
        assertTrue(waitFor("gameState", 7, 10000));
        // After loading, the banner rests at introX 240, the loading bar at 165 and the curtain at
        // 185. Stage 0's map is 30 wide, and the player starts at (40, 367).
        assertEquals("banner slid in", 240, getInt("introX"));
        assertEquals("loading bar full", 165, getInt("introProgress"));
        assertEquals("curtain open", 185, getInt("slideOffset"));
        assertEquals("map", 30, ((int[]) get("mapWidths"))[0]);
        assertEquals(40, px(0));
        assertEquals(367, at(0, "posY") >> 8);
        assertTrue("stage 0 opens its first dialog", dialog());
        assertEquals(0, getInt("dialogIndex"));
    }

    @Test
    public void dialogsAndTutorialPromptsPageAndChain() {
        newGame();
        assertTrue(waitFor("gameState", 7, 10000));
        assertTrue("stage 0 opens dialog 0", dialog());
        // pageLength and typed are Dialog's own statics, read through the class name. A page
        // counts as typed out once typed reaches a pageLength past its opening 1.
        assertTrue("typed out", until(() -> getInt("unnamed.Dialog.pageLength") > 1
                && getInt("unnamed.Dialog.typed") >= getInt("unnamed.Dialog.pageLength"), 3000));
        tap(FIRE);
        // A press over a fully typed dialog 0 chains on to dialog 1 and starts typing it.
        assertEquals("a press on the typed page chains to the next line", 1, getInt("dialogIndex"));
        assertTrue("typing", getInt("unnamed.Dialog.typed") < getInt("unnamed.Dialog.pageLength"));
        // A press while typing shows the whole page at once, without leaving dialog 1.
        assertTrue("a press while typing shows the whole page",
                pressSeeing(FIRE, () -> getInt("unnamed.Dialog.typed") >= getInt("unnamed.Dialog.pageLength")));
        assertEquals(1, getInt("dialogIndex"));
        while (getInt("dialogIndex") < 3) {
            tap(FIRE);
        }
        // A second page shows as pageStart past 1 (1 being the skip over a speaker code) while
        // dialogIndex is still 3.
        BooleanSupplier turned = () -> getInt("unnamed.Dialog.pageStart") > 1 || getInt("dialogIndex") != 3;
        for (int i = 0; i < 3 && !turned.getAsBoolean(); i++) {
            pressSeeing(FIRE, turned);
        }
        assertEquals("dialog 3 turns to a second page", 3, getInt("dialogIndex"));
        assertTrue(getInt("unnamed.Dialog.pageStart") > 1);
        closeDialogs();
        // The chain ends on dialog 4, the move prompt, with key hint 46 shown over the player.
        // Walking right then opens dialog 5, the attack prompt, in a raised box, and its hint code
        // is 4.
        assertEquals("the chain ends with the move prompt", 4, getInt("dialogIndex"));
        assertTrue("its key hint shows over the player", (Boolean) get("keyHintShown"));
        assertEquals(46, getInt("keyHintCode"));
        sleep(300);
        keyDown(RIGHT);
        assertTrue("walking on opens the attack prompt", until(() -> dialog(), 5000));
        keyUp(RIGHT);
        assertEquals(5, getInt("dialogIndex"));
        assertEquals("the prompt box is lifted", 1, ((byte[]) get("dialogRaised"))[5]);
        closeDialogs();
        assertEquals(4, getInt("keyHintCode"));
        // After the attack prompt, the guards in slots 3 to 5 each have values[0] at 0.
        for (int i = 3; i <= 5; i++) {
            assertEquals("guard " + i + " wakes", 0, ((int[]) get(actor(i), "values"))[0]);
        }
    }

    @Test
    public void gameplayWalkJumpAttackSpecialPickupsEnemiesAndHud() {
        prologue();
        level(1, 0, 10);
        int ticks = getInt("elapsedTicks");
        sleep(300);
        // elapsedTicks rising over 300 ms shows the HUD timer runs.
        assertTrue("the HUD timer runs", getInt("elapsedTicks") > ticks);
        assertEquals(100, bar(1));
        assertEquals(100, bar(3));

        int y = at(0, "posY") >> 8;
        int[] top = {y};
        // Each poll keeps the least y seen, so top[0] ends as the jump's peak.
        BooleanSupplier landed = () -> {
            top[0] = Math.min(top[0], at(0, "posY") >> 8);
            return at(0, "kind") == 0;
        };
        BooleanSupplier falling = () -> landed.getAsBoolean() || doing(4, 2);
        assertTrue("2: jump", pressSeeing(UP, () -> at(0, "kind") == 4));
        assertTrue(until(landed, 3000));
        // One jump from y must peak between 30 and 50 px higher and land back on y.
        assertTrue("a jump rises and lands", top[0] < y - 30 && top[0] > y - 50 && at(0, "posY") >> 8 == y);
        sleep(200);
        top[0] = y;
        assertTrue(pressSeeing(UP, () -> at(0, "kind") == 4));
        assertTrue(until(falling, 2000));
        assertTrue("2 in the air: double jump", pressSeeing(UP, () -> doing(4, 0)));
        assertTrue(until(falling, 2000));
        // A third press in the air is not taken, because only one jump is allowed from the air.
        assertFalse("only once", pressSeeing(UP, () -> doing(4, 0)));
        assertTrue(until(landed, 3000));
        // With the double jump, the peak passes 50 px above y.
        assertTrue("higher than one jump", top[0] < y - 50 && at(0, "posY") >> 8 == y);

        keyDown(RIGHT);
        assertTrue("walking right picks up fragment 0", until(() -> fragments()[0] == 1, 3000));
        assertTrue("with its notice", (Boolean) get("fragmentFound"));
        // Walking right from the level's start meets fragment 0, and then an enemy whose contact
        // takes HP below 100.
        assertTrue("the enemy hurts", until(() -> bar(1) < 100, 8000));
        keyUp(RIGHT);
        assertTrue("the notice goes", until(() -> !(Boolean) get("fragmentFound"), 5000));

        // Each FIRE press moves on to the next of the three hits, actions 0, 1 and 2.
        assertTrue("5: attack", pressSeeing(FIRE, () -> doing(3, 0)));
        assertTrue("5 again: second hit", pressSeeing(FIRE, () -> doing(3, 1)));
        assertTrue("5 again: third hit", pressSeeing(FIRE, () -> doing(3, 2)));
        assertTrue(until(() -> at(0, "kind") == 0, 2000));
        assertTrue("# special", pressSeeing('#', () -> doing(3, 3)));
        // The special takes 50 of 100 MP; the delta of 2 allows for the frames that pass before
        // the read.
        assertEquals("costs 50 MP", 50, bar(3), 2);
        assertTrue("the enemy dies", until(() -> !shown(4), 3000));
        assertTrue("the score counts the hits", until(() -> getInt("totalScore") > 0, 2000));

        door(296, 11);
        int hp = bar(1);
        int mp = bar(3);
        place(120);
        // On stage 11, the pickup at x 120 gives 30 HP, up to the maximum of 100. The pickup at x
        // 160 does the same for MP.
        assertTrue("an HP pickup restores 30 of 100", until(() -> bar(1) == Math.min(hp + 30, 100), 3000));
        assertTrue("MP untouched", bar(3) < mp + 30);
        place(160);
        assertTrue("an MP pickup restores 30 of 100", until(() -> bar(3) >= Math.min(mp + 30, 100), 3000));
    }

    @Test
    public void gameOverLeadsToLevelSelectOrMainMenu() {
        prologue();
        level(1, RIGHT, 10);
        // The RIGHT preset is hard, with a maximum of 50 HP. Walking right from x 360 reaches the
        // pit, whose repeated falls end in game over (9).
        assertEquals("hard: 50 HP", 50, bar(2));
        place(360);
        keyDown(RIGHT);
        assertTrue("each fall into the pit costs 10 HP until the game is lost", waitFor("gameState", 9, 20000));
        keyUp(RIGHT);
        assertTrue((Boolean) get("gameFailed"));
        sleep(600);
        press(RIGHT_SOFT);
        // From game over, the right soft key leads to the level select and the left soft key to
        // the main menu.
        assertTrue("right soft: level select", waitFor("gameState", 301, 3000));
        level(1, 0, 10);
        place(360);
        keyDown(RIGHT);
        assertTrue(waitFor("gameState", 9, 30000));
        keyUp(RIGHT);
        sleep(600);
        press(LEFT_SOFT);
        assertTrue("left soft: main menu", waitFor("gameState", 5, 3000));
    }

    @Test
    public void stagesExitByDoorAndByDialog() {
        newGame();
        play(0);
        place(400);
        keyDown(RIGHT);
        // For up to 400 rounds of 20 ms, the player walks right from x 400. Each dialog met on the
        // way is closed with the key up, and then the walk goes on.
        for (int i = 0; i < 400 && getInt("stageNumber") == 0; i++) {
            if (dialog()) {
                keyUp(RIGHT);
                closeDialogs();
                keyDown(RIGHT);
            }
            sleep(20);
        }
        keyUp(RIGHT);
        play(1);
        // The door leaves doorCode 101 and puts the player beside stage 1's door at x 64.
        assertEquals("the door's code", 101, getInt("doorCode"));
        assertEquals("arrival beside the door of stage 1", 64, px(0));
        door(440, 2);
        beatBoss(7);
        assertTrue(until(() -> dialog(), 3000));
        // Dialog 12 opens in play (7) after the boss, and closing it ends the prologue at 301.
        assertEquals(12, getInt("dialogIndex"));
        assertEquals(7, getInt("gameState"));
        closeDialogs();
        assertTrue("dialog 12 ends the prologue", waitFor("gameState", 301, 5000));
    }

    @Test
    public void killCountExitOpensOnlyAtTheCountAndShowsTheLevelResult() {
        prologue();
        level(1, 0, 10);
        doors(10, 16);
        // Level 1 runs through stages 10 to 16, whose gate opens at 6 kills.
        clearGate(6);
        assertTrue(waitFor("gameState", 501, 5000));
        // A resultPhase of 38 or more means the count has reached its medal, and level 1's best
        // time is kept under 3600.
        assertTrue("the result counts up to its medal", until(() -> getInt("resultPhase") >= 38, 10000));
        assertTrue("best time of level 1", ((int[]) get("bestTimes"))[0] < 3600);
        sleep(300);
        press(FIRE);
        assertTrue(waitFor("gameState", 301, 3000));
    }

    @Test
    public void specialIsFreeInThePrologueThenCostsMpAndNeedsIt() {
        prologue();
        // The two specials spent on the prologue boss leave MP at 100.
        assertEquals("the boss of stage 2 took two specials for nothing", 100, bar(3));
        level(1, 0, 10);
        assertTrue(pressSeeing('#', () -> doing(3, 3)));
        assertEquals(50, bar(3), 2);
        assertTrue(until(() -> at(0, "kind") == 0, 2000));
        assertTrue(pressSeeing('#', () -> doing(3, 3)));
        assertTrue(until(() -> at(0, "kind") == 0, 2000));
        int mp = bar(3);
        assertTrue(mp < 50);
        // Below 50 MP the special is refused: no attack kind shows, and MP does not drop.
        assertFalse("refused below 50 MP", pressSeeing('#', () -> at(0, "kind") == 3));
        assertTrue(bar(3) >= mp);
    }

    @Test
    public void prologueAndEveryLevelPlayThroughToTheEndingCredits() {
        prologue();
        level(1, 0, 10);
        // Each level's stages and fragment pairs lead to its kill gate and result. Stage 59 gives
        // fragment 8, and level 5 on the LEFT preset starts at stage 89 with its boss in slot 4.
        doors(10, 16, 10, 0, 12, 1, 14, 2);
        clearGate(6);
        result();
        level(2, 0, 20);
        doors(20, 31, 21, 3, 24, 4, 27, 5);
        clearGate(4);
        result();
        level(3, 0, 40);
        doors(40, 44, 41, 6, 43, 7);
        clearGate(10);
        result();
        level(4, 0, 50);
        doors(50, 59);
        clearGate(5);
        assertEquals("stage 59 hands over the last fragment", 1, fragments()[8]);
        result();
        level(5, LEFT, 89);
        assertTrue("the last boss hurts", until(() -> bar(1) < bar(2), 15000));
        beatBoss(4);
        result();
        // After level 5's result come the ending credits (15), which the right soft key leaves for
        // the main menu.
        assertTrue("ending credits", waitFor("gameState", 15, 3000));
        sleep(600);
        press(RIGHT_SOFT);
        assertTrue(waitFor("gameState", 5, 5000));
    }

    /** On the main menu: rolls the wheel down to an item (1 new game ... 7 exit) and confirms it. */
    private static void choose(int item) {
        // Unlike GamePackageMenuTest's choose, this one first waits for the main menu, then uses
        // press with 200 ms between steps.
        assertTrue(waitFor("gameState", 5, 5000));
        sleep(600);
        while (getInt("menuIndex") != item) {
            press(DOWN);
            sleep(200);
        }
        press(FIRE);
    }

    @Test
    public void theSavedPrologueContinuesAndANewGameAsksFirst() throws Exception {
        prologue();
        sleep(600);
        press(RIGHT_SOFT);
        // From the level select, the right soft key leads to the main menu, where continue (2)
        // returns to 301 with the saved prologue.
        choose(2);
        assertTrue("continue: the level select", waitFor("gameState", 301, 3000));
        sleep(600);
        press(RIGHT_SOFT);
        choose(1);
        // A new game over a save asks first (18). The right soft key declines to the menu, and the
        // left soft key deletes the save and starts the intro.
        assertTrue("new game over a save asks", waitFor("gameState", 18, 3000));
        sleep(600);
        press(RIGHT_SOFT);
        choose(1);
        assertTrue(waitFor("gameState", 18, 3000));
        sleep(600);
        press(LEFT_SOFT);
        assertTrue("save deleted: the intro", waitFor("gameState", 12, 3000));
        // The prologue has no way back to the main menu, so Continue's own check is asked directly.
        Method continueFindsSave = canvas().getClass().getDeclaredMethod("loadRecord");
        // loadRecord is a private static method, so it is invoked with a null receiver; it returns
        // false once there is no save to continue.
        continueFindsSave.setAccessible(true);
        assertFalse("continue finds no save", (Boolean) continueFindsSave.invoke(null));
    }

    /**
     * Whether the white of the level select's and the setup screen's texts shows in a rectangle of
     * the screen: a pixel with every channel at 0xE0 or more, as a font's smoothed strokes give.
     */
    private static boolean whiteIn(int x, int y, int w, int h) {
        for (int rgb : screen(x, y, w, h)) {
            // The mask keeps the top three bits of each channel, so only values of 0xE0 or more in
            // all three pass: 0xF0E8E1 does, 0xDFFFFF does not.
            if ((rgb & 0xE0E0E0) == 0xE0E0E0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelFiveIsRefusedWithoutAllFragments() {
        prologue();
        // The rectangle at (103, 194), 110 by 80, is where the level select's text box shows.
        assertTrue("the level's text in its box", until(() -> whiteIn(103, 194, 110, 80), 3000));
        sleep(600);
        while (getInt("currentLevel") < 5) {
            press(RIGHT);
            sleep(400);
        }
        press(FIRE);
        assertTrue("setup", waitFor("gameState", 404, 3000));
        sleep(600);
        press(LEFT_SOFT);
        // Without all fragments, the left soft key on level 5's setup sets fragmentsLocked and
        // shows its message while staying at 404.
        assertTrue("refused", (Boolean) get("fragmentsLocked"));
        assertTrue("its message in the panel", until(() -> whiteIn(0, 120, 240, 80), 1500));
        assertEquals(404, getInt("gameState"));
        press(RIGHT_SOFT);
        assertTrue("back to the level select", waitFor("gameState", 301, 3000));
    }

    /** In the in-game menu's options tab: moves to a row (0 resume ... 3 help) and confirms it. */
    private static void option(int row) {
        sleep(600);
        // mainMenuCursor is read again after each press, which moves it one row toward row.
        while (getInt("mainMenuCursor") != row) {
            press(getInt("mainMenuCursor") < row ? DOWN : UP);
        }
        press(FIRE);
    }

    private static void openMenu() {
        press(LEFT_SOFT);
        assertTrue("in-game menu", waitFor("gameState", 202, 2000));
        sleep(600);
        // RIGHT is pressed only when the status tab (0) is open, after which the options tab (3)
        // must show.
        if (getInt("menuCursor") == 0) {
            press(RIGHT);
        }
        assertEquals("options tab", 3, getInt("menuCursor"));
    }

    @Test
    public void inGameMenuOpensEachTimeWithItsPagesAndAsksBeforeTheMainMenu() {
        prologue();
        level(1, 0, 10);
        press(LEFT_SOFT);
        // The left soft key opens the in-game menu (202) on the status tab, and LEFT moves to
        // options (3).
        assertTrue(waitFor("gameState", 202, 2000));
        sleep(600);
        assertEquals("status tab", 0, getInt("menuCursor"));
        press(LEFT);
        assertEquals("options tab", 3, getInt("menuCursor"));
        option(0);
        assertTrue("resume", waitFor("gameState", 7, 2000));
        sleep(300);
        openMenu();
        option(2);
        assertEquals("sound page", 2, getInt("menuKey"));
        sleep(600);
        press(RIGHT_SOFT);
        assertTrue(waitFor("gameState", 202, 2000));
        option(3);
        assertEquals("help page", 3, getInt("menuKey"));
        sleep(600);
        press(RIGHT_SOFT);
        assertTrue(waitFor("gameState", 202, 2000));
        option(1);
        // Row 1 asks first (294). The right soft key goes back to the menu, and the left soft key
        // goes to the main menu (5).
        assertTrue("return to the main menu?", waitFor("gameState", 294, 2000));
        sleep(600);
        press(RIGHT_SOFT);
        assertTrue(waitFor("gameState", 202, 2000));
        option(1);
        sleep(600);
        press(LEFT_SOFT);
        assertTrue(waitFor("gameState", 5, 3000));
    }
}
