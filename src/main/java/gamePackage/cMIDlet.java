/*
 * Application lifecycle entry point that creates one shared Game canvas at most once, shows it on
 * each start and passes pauses to it as a hide notification.
 */
package gamePackage;

import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet{
	static cMIDlet instance;
	static Game gameCanvas;
	public static boolean isV8Pause = false;
	public cMIDlet()
	{
		instance = this;
		if (gameCanvas == null)
			gameCanvas = new Game();
		isV8Pause = false;
	}
	public void startApp()
	{
		if (gameCanvas != null)
        {
            javax.microedition.lcdui.Display.getDisplay(this).setCurrent(gameCanvas);
        }
	}
	public void pauseApp()
	{
		if(gameCanvas != null)
			gameCanvas.hideNotify();
	}
	public void destroyApp(boolean unconditional)
	{
		// The current display is cleared before notifyDestroyed, so nothing stays shown once the
		// application ends.
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}
}
