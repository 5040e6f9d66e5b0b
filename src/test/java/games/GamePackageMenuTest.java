package games;

import static games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** gamePackage's screens outside play, each reached from the MIDlet's start (gameState numbers). */
public class GamePackageMenuTest {

    @Test
    public void logoSoundQuestionAndLoadingLeadToTheTitle() {
        start("gamePackage.cMIDlet", 240, 320);
        assertTrue("sound question", waitFor("gameState", 100, 10000));
        sleep(600); // keys are ignored for ten frames after a screen change
        press(RIGHT_SOFT);
        assertTrue("logo animation", waitFor("gameState", 290, 2000));
        assertTrue("loading", waitFor("gameState", 6, 10000));
        assertTrue("title", waitFor("gameState", 400, 5000));
        press(FIRE);
        assertTrue("main menu", waitFor("gameState", 5, 3000));
    }
}
