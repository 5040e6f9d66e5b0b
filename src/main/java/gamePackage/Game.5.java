package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Delay;
import unnamed.Dialog;
import unnamed.Transition;

/**
 * Canvas that runs the whole game as one state machine. Each paint call handles one frame of the
 * state in gameState: it reads the edge-detected keys and draws through the static Game.graphics.
 * Almost all fields are static, so every instance shares one game.
 */
public final class Game extends Canvas implements Runnable
{   
	public static boolean started = false;
	private static Game instance;
	public static int frameCount ;
	public static int cameraY ;
	public static boolean suspended;
	private static int tickCount;
	private static int introDone;
 	public static  Random random = new Random();
	private static Level keys;
 	private static  Font font;
	private static short fontHeight;
	public static  Graphics graphics;
	private static Graphics bufferGraphics;
	private static int keyState; 
	public static int keyPressed;
	public static int heldKeys;
	private static int inputLockTimer;
	private static int keyRepeat;
	private static boolean loaded = false;
	private static boolean initialized = false;
	public static int[] animFrames;
	private static int[] layerOffsets;
	private static int[] buttonStates = new int[2];
	private static Image panelImage;
	private static Image cachedImage;
	public static  Image hudImage;
	public static  Image background;
	public static  Image bgImage2;
	public static  Image frameImage;
	public static  Image iconImage;
	public static  Image thumbnailImage;
	private static Image offscreenImage;
	private static Image[] splashImages;
	private static Image bottomBarImage;
	private static Image[] buttonImages;
	private static Image biImage;
	private static int bufferWidth;
	private static int bufferHeight;
	public static int tileWidth;
	public static int tileHeight;
	private int sceneIndex;
	private int screenOffset;
	private int timerValue;
	private int menuIndex;
	private static byte scrollInput;
	private static String soundLabel;
	private static int animFrame;
	private static int spawnCount;
	private static int frameTick;
	private static int dialogId;
	private static int pendingAction;
	public static int levelIndex2;
	private static byte pendingTransition;
	private static boolean hasSave2;
	private static byte menuKey;
	public static boolean gameOver;
	public static int[] barValues;
	private static int consumeCount;
	private static int consumeCount2;
	private final int fixedScale;
	private static Image softKeyImage;
	private static Image digitImage;
	private static boolean confirmLocked;
	private static int attackId;
	private static int lockedTarget;
	private boolean pauseRequested;
	public static boolean bossActive;
	private static int attackPhase;
	public static int frameTick2;
	private static Image bottomDigitImage;
	public static int gameState;
	private Image logoLastImage;
	private Image logoMoreImage;
	private static Image rightHeadImage;
	private static Image leftHeadImage;
	private static Image backImage;
	private static Image magicImage;
	private static Image fragmentTextImage;
	private static int menuCursor;
    private boolean expanded;
	private int listCursor;
	private String[] listItems;
	private int animFrame3;
	private static int lastFragment;
	private static int scoreBase;
	private int animStep2;
	private int fadeTarget;
	private static int frameRate;
	private static String[] mainMenuLabels;
	private static boolean gameFailed;
	private int animStep;
	private byte phase;
	private static int achievementState;
	private boolean hasSaveData;
	private static int bossTimer;
	private static int growth;
	private static boolean fragmentFound;
	private static boolean flagC;
	private static int waveTimer;
    private static boolean cutscenePlaying;
    private static int bonusCounter;
	private static int bannerTimer;
   private static String[] bannerTexts;
	private static int currentPage;
	private static int pageCount;
	private int logoTimer;
	private Image gameLogo;
	private Image panelImage2;
	private static int selectedLevel;
	private byte lastInput;
	private Image tempImage;
	private static String currentTrack;
	static int screenWidth;
	static int screenHeight;
   private String[] introTexts;
   private String[] outroTexts;
	private String[] helpItems;
	private String[] endingTexts;
	private int dirtyFlag;
	private int[] levelThresholds;
	private static int selectedOption;
	static boolean exitRequested;
	private static boolean playerDead;
	private static int textLineIndex;
	private static int cameraOffset;
	static int bossCount;
	private int[][] attackPatterns;
	private static int logoFrame;
	private static boolean logoAnimating;
	private int cutsceneTimer;
	
    public final void paint(Graphics g)
    {
        // keys that went down since the previous frame
        this.keyPressed = ~this.heldKeys & this.keyState ;
        // This must come after the keyPressed line. Example: heldKeys 0b0101 and keyState 0b0110
        // give keyPressed 0b0010, then heldKeys becomes 0b0110. A key that stays down therefore
        // counts as pressed for one frame only.
        this.heldKeys = this.keyState ;
        
        // Game.graphics is nulled at the end of each completed frame, so this normally takes the
        // current g. The pause screen and the catch path skip that reset, and then the reference
        // from an earlier call stays in use.
        if (Game.graphics == null)
        {
        	Game.graphics = g ;
        }
        this.setClipRect(0 , 0 , Game.screenWidth , screenHeight) ;
		Game.graphics.setFont(Font.getFont(Font.FACE_SYSTEM , Font.STYLE_PLAIN , Font.SIZE_SMALL)) ;
     
        // The pause overlay replaces the whole state machine and returns early. No state advances
        // while paused, and the end-of-frame cleanup does not run.
        if (this.pauseRequested)
		{
			Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
			Game.graphics.setColor(0) ;
			Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
			Game.graphics.setColor(0xffffff) ;
			
			String str = "返回";
			String str1 = "暂停";
			int w = Game.graphics.getFont().stringWidth(str1);
			int height  = Game.graphics.getFont().getHeight()  + 2;

	         Game.graphics.drawString(str1, (screenWidth - w) >> 1  , (screenHeight - height) >> 1, 0 );
	         
	         Game.graphics.drawString(str, screenWidth - w , screenHeight - height, 0 );
	 	    
	         if (isKeyPressed(65536))
 			{
 				// hasSave2 works as the music on/off switch here: state 100 sets it from the
 				// player's answer and state 11 toggles it. Music resumes only outside the sound
 				// prompt, the in-game menu and the info pages.
 				if (gameState != 100 && gameState != 202 && gameState != 11 && hasSave2)
 				{
 					this.resumeTrack() ;
 				}
				pauseRequested = false;
			}
			return;
		}
        
        // Any exception ends the frame in the catch below. That also skips the input-lock clear
        // and the graphics reset at the end, so a state that keeps throwing redraws nothing and
        // keeps its stale Graphics.
        try
        {
        	System.out.println("s_iGAME_STATE = " + gameState) ;
        	
        	int scroller ;
        	// The stateSwitch label lets the loading step's default branch leave the outer switch
        	// without reaching pendingAction++.
        	stateSwitch:
        	switch(gameState)
        	{
				case 1:
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0) ;
					Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
					
					if (gameLogo == null)
					{
						gameLogo = this.loadImage("/logo/gameLogo.png") ;
					}
					
					
					if (panelImage2 == null)
					{
						this.panelImage2 = this.loadImage("/logo/soundAsk.png") ;
					}
					logoTimer++;
					// Both ends of each range are exclusive. A logoTimer of exactly 20, or
					// anything outside the two ranges, takes the final branch.
					if (this.logoTimer > 0 &&  this.logoTimer < 20) 
					{
						Game.graphics.drawImage(gameLogo , (screenWidth - gameLogo.getWidth()) >> 1, (screenHeight - gameLogo.getHeight()) >> 1 , 0 ) ;
					} 
					else if (this.logoTimer > 20 && logoTimer < 40)
					{
						Game.graphics.drawImage(panelImage2 , (screenWidth - panelImage2.getWidth()) >> 1, (screenHeight - panelImage2.getHeight())  , 0 ) ;
					} 
					else
					{
						String str = "sound1";
						// currentTrack must be set before this state runs. A null here throws into
						// the catch on every frame and the state never advances.
						if (!currentTrack.equals(str))
						{
							this.stopTrack();
							this.loadLoopTrack(str, 1, 1);
						}
						
						this.enterStage(5, 1);
						this.setInputDelay(10);
						this.gameState = 100;
						this.introDone = 0;
						this.animFrame = 0;
						this.spawnCount = 0;
						logoTimer = 0;
					} 
					break;
				case 2:
					updateState();
					break;
				case 3:
					showSplash();
					break;
				case 4:
					
					fillScreen(0);
					
					this.setClipRect((screenWidth - 174) >> 1, (screenHeight - 93)  >> 1 , 174, 93);
					// The clip shows one 174x93 cell of a vertical strip, shifted 93 pixels up per
					// row. Frames 1 to 7 step through rows 0, 1, 2, 2, 2, 1, 0.
					switch(this.animFrame)
					{
						case 1:
						case 7:
							Game.graphics.drawImage(null, (screenWidth - 174) >> 1, (screenHeight - 93) >> 1 , Graphics.TOP | Graphics.LEFT) ;
							break;
						case 2:
						case 6:
							Game.graphics.drawImage(null, (screenWidth - 174) >> 1, ((screenHeight - 93) >> 1) - 93, Graphics.TOP | Graphics.LEFT) ;
							break;
						case 3:
						case 4:
						case 5:
							Game.graphics.drawImage(null, (screenWidth - 174) >> 1, ((screenHeight - 93) >> 1 ) - 186, Graphics.TOP | Graphics.LEFT) ;
							break;
					}
					
					// animFrame advances once every 5 frames. Going from 0 to past 8 takes 9
					// steps, or 45 frames, before the switch to state 8.
					this.introDone ++ ;
					if (introDone % 5 == 0)
					{
						this.animFrame ++ ;
						if (this.animFrame > 8)
						{
							this.gameState = 8 ;
							this.introDone = 0 ;
							this.animFrame = 0 ;
						}
					}
					break;
				case 5:
					{
						updateTitleMenu();
						break;
					}
				case 6:
					{
						// The splash is drawn only on the first loading frame. Later frames
						// repaint just the progress line over it.
						if (this.introDone <= 0)
						{
							this.setClipRect(0 , 0 ,screenWidth, screenHeight) ;
							if (animFrame == 0)
							{
								if (splashImages[0] != null)
								{
									fillScreen(0);
									Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;														
								}									
							}
							this.introDone = 1 ;
						}
						Game.graphics.setClip(0 , 0 , screenWidth, screenHeight) ;
						int x2 = (pendingAction * screenWidth) / 16 ;						
						Game.graphics.setColor(0xff0000) ;
		                Game.graphics.drawLine(0, screenHeight - 1, screenWidth, screenHeight - 1);
								
						Game.graphics.setColor(0xffffff) ;
						Game.graphics.drawLine(0, screenHeight - 1, x2, screenHeight - 1);
						
						// one loading step per frame
						switch(pendingAction)
						{
							case 0:
								break;
							case 1:
							{
								// The bottom bar image is released and a collection requested one
								// frame before the level and splash images are loaded.
								bottomBarImage = null;
								System.gc();
								break;
							}
							case 2:
							{
								
								keys = new Level();
								if (splashImages[1] == null)
								{
									this.loadSplash(1, "/splash1.png") ;								
								}
								
								if (splashImages[2] == null)
								{
									this.loadSplash(2, "/splash2.png") ;
								}
									
								break;
							}
								
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							{
								// loadImages runs once per frame for ten consecutive steps.
								this.loadImages();
								break;
							}
							
							case 13:
							case 14:
							{
								if (pendingAction == 13)
								{
									this.loadSpriteData();
								}
								else
								{
									// This rounds down to a multiple of the tile size plus a
									// margin of two tiles, which holds only when tileWidth and
									// tileHeight are powers of two. Example: screenWidth 170 and
									// tileWidth 16 give (170 + 32) & ~15 = 192. With screenHeight
									// 208 and tileHeight 16 the height is (208 - 16 + 32) & ~15 =
									// 224. A tile size of 0 gives a zero-sized buffer, which
									// createImage rejects.
									bufferWidth = (screenWidth +(tileWidth << 1)) & ~(tileWidth - 1);
									bufferHeight  = (screenHeight - 16 + (tileHeight << 1)) & ~( tileHeight- 1);
									offscreenImage = Image.createImage(bufferWidth, bufferHeight) ;
									bufferGraphics = offscreenImage.getGraphics();	
								}
								break;
							}
							
							case 15:
							{
								break;
							}
							
							default:
								{
									// pendingAction stays at 16 here. It has to be reset before
									// state 6 is entered again, or loading ends at once.
									gameState = 400;
									introDone=1;
									lastInput = 0;
									
									break stateSwitch;
								}
						}
						pendingAction ++ ;
						break;
					}
				case 7:
					{

						if (this.tempImage != null)
						{
							this.tempImage = null;
						}
						// The dead-player and game-over branches draw the scene but break before
						// input handling and actor updates, so the world is frozen.
						if (playerDead)
						{
							drawWorld(Level.cameraX, Level.cameraY);
							drawEnemies(levelIndex2, Level.cameraX);
							Level.drawScene() ;
							drawTextLine(textLineIndex);
							drawTimer();
							drawHintArrow();
							break;
						}
						
						if (gameOver)
						{
							
							drawWorld(Level.cameraX, Level.cameraY) ;
							drawEnemies(levelIndex2, Level.cameraX);		
							
							Level.drawScene() ;
							this.renderStage();						
							this.drawHintArrow() ;
							break ;
						}
						
						// The in-game menu (state 202) opens only from levelIndex2 3 onward and
						// only while confirmLocked is clear. It stops the music, and introDone -1
						// makes the next screen start fresh.
						if ((isKeyPressed(32768) && !confirmLocked) && levelIndex2  >= 3)
						{
							this.stopTrack();
							this.gameState = 202 ;
							this.clearInputDone() ;
							this.enterStage(3, 1) ;
							this.introDone = -1 ;
							break ;
						}
						
						keys.updateActors() ;
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(levelIndex2, Level.cameraX);			                      			
						if (!flagC)
						{
							fillScreen(waveTimer);
						}
						
						Level.drawScene() ;
						drawHintArrow() ;
						drawAttackEffect() ;
												
						// bannerTimer counts down every frame, and the banner's y is -70 +
						// bannerTimer, so the text rises one pixel per frame until the timer
						// reaches 0.
						bannerTimer = bannerTimer - 1;
						if (bannerTimer > 0)
						{
							this.drawOutlinedText(bannerTexts[0] , -25 , -70 + bannerTimer , 0 , 0xffffff);
						}
						
						if (this.bossActive)
						{
							 if (attackPhase==20)
		                      {
		                          // posX and posY keep 8 fraction bits; >> 8 gives pixels.
		                          // Example: posX 25600 is x 100. Phases 20 and 46 draw two icons
		                          // side by side; every other phase draws one icon whose source
		                          // column is attackPhase * 6.
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - 22 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 3 % 2 * 3, 6, 7, 6, 0);
		                          
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) + 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 3 % 2 * 3, 6, 7, 54, 0);
		                          
		                      }
		                      else if (attackPhase==46)
		                      {
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - 22 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 3 % 2 * 3, 6, 7, 18, 0);
		                          
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) + 11 - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 3 % 2 * 3, 6, 7, 30, 0);
		                      }
		                      else if (attackPhase==4)
		                      {
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - 11 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 3 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 3 - Level.cameraX , (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 3 % 2 * 3, 6, 7, attackPhase * 6, 0);
		                          
		                      }
		                      else
		                      {
		                          drawImageClipped(cachedImage, (Level.actors[0].posX >> 8) - 11 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 - Level.cameraY, 22, 19, frameTick2 / 20 % 2 * 22, 0);
		                          drawImageClipped(bottomDigitImage, (Level.actors[0].posX >> 8) - 3 - Level.cameraX, (Level.actors[0].posY >> 8) - 80 + 3 - Level.cameraY + frameTick2 / 20 % 2 * 3, 6, 7, attackPhase * 6, 0);
		                      }
						}
						
						Game.graphics.setColor(0xff0000) ;
						Game.graphics.setFont(font) ;
						
						Game.graphics.setClip(0 , 0, screenWidth, screenHeight) ; 	
						
						
						if (this.scoreBase >  0)
						{
							this.scoreBase -- ;
						}
						// The boss bar is hidden while the level is exiting and while a target is
						// locked (lockedTarget other than -1).
						if ( (this.bossCount > 0 && !this.exitRequested) && this.lockedTarget == -1)
    		        	{
    		        		 this.drawBossBar(this.levelIndex2);
    		        	}	
						if (exitRequested)
						{
							drawFade(screenWidth /16 , 3);
						}
						
						if (!cutscenePlaying)
						{
                            drawDigits(digitImage, bossTimer, screenWidth - 10 , 4 , 7, 7, 8);
						}else{
						 	// growth is multiplied by 6 every frame until it passes 200000, and
						 	// then the bonus is banked into bossTimer. Example: starting at 1 it
						 	// takes 7 frames (…, 46656, 279936). growth must be positive on entry:
						 	// 0 never passes the limit, so the count never ends.
						 	if ((growth *=6) > 200000)
                            {
                                bossTimer +=bonusCounter;
                                cutscenePlaying = false;
                                bonusCounter = 0;
                            }
							drawDigits(digitImage, growth, screenWidth - 10 , 4 , 7, 7, 8);
						}
						drawTimer();						
				
						if (achievementState == 1)
						{
							this.introDone = -1 ;
							this.gameFailed = true ;
							this.gameState = 9 ;
							achievementState = 0 ;
						}
						else if (achievementState == 2)
						{							
							// Transition.play is called every frame until it reports completion.
							// Only then does the state move to 117 and achievementState clear.
							if (Transition.play(graphics , true, 2))
							{
								gameState = 117;
								this.prepareState(13) ;
								achievementState = 0 ;
								this.clearInputDone();
							}
						}
						
						if (fragmentFound)
						{
		                    fillArea(0 , (screenHeight / 2) - 40 ,screenWidth , 80 );		                    
		                    // The box is sized from one wide character times ten, so the message
		                    // must fit within ten such characters on two lines.
		                    Dialog.drawText(graphics, "获得了1块时光碎片", 0xffffff,0x0,(screenWidth - (font.charWidth('哈') * 10) >> 1) , ((screenHeight / 2) - 30) + (42 - (fontHeight << 1) >> 1), font.charWidth('哈') * 10, fontHeight << 1) ;
							
		                    if (Dialog.isDone())
		                    {
		                        int n = lastFragment;
                                // The fragment sheet is 3 columns of 34x34 cells. Example:
                                // lastFragment 4 takes the cell at column 1, row 1, source (34,
                                // 34).
                                drawImageClipped(fragmentTextImage, screenWidth / 2 - 17, (screenHeight / 2), 34, 34, ((n % 3) *34), (n / 3) * 34);
		                    	
		                    	// The notice stays for at least 60 frames after the text finishes
		                    	// and until the dialog is closed. Finishing it on levelIndex2 59
		                    	// also starts the level exit.
		                    	if (Delay.passed(60) && !Dialog.isOpen())
		    					{
		                    		this.fragmentFound = false;
		                    		
		                    		if (this.levelIndex2 == 59)
		                    		{
		                    			exitRequested = true;
		                    		}
		                    		lastFragment = 0;
		    						Dialog.setOpen(false);	
		    					}
		                    }		                    
						}
		                   
					
					break;
				}
				case 8:
				{				
					
					switch(fadeTarget)
					{
						case 0:
						{						
							fillScreen(0);
							
							// The splash is revealed through a centred clip that widens by 4
							// pixels per frame. Example: with screenWidth 240 and frameRate
							// starting at 0, 61 frames pass before the switch to loading.
							Game.graphics.setClip((screenWidth - frameRate ) >> 1, 0, frameRate, screenHeight);
							fillScreen(0);
							Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;								
												

							boolean close = ((frameRate += 4) > screenWidth);
							
							if (close)
							{
								this.fadeTarget = 1 ;
							}
							
							break ;						
						}
						
						case 1:
							{
							
								fillScreen(0);
								Game.graphics.drawImage(splashImages[0] , 0 , 0 , Graphics.TOP | Graphics.LEFT) ;								
								gameState = 6 ;			
								this.fadeTarget = 0 ;						
								break ;
							}							
						}
						
						break ;											
				}
				case 9: 
					{
						// introDone is raised at the top of every frame. Setting it to -1
						// elsewhere therefore makes it 0 here and forces one full background
						// redraw on the next frame.
						this.introDone ++ ;
						
						String str1 = this.hasSave2 ? "：开启" : "：关闭";
						soundLabel = str1;
						
						if (!hasSave2)
						{
							stopTrack() ;
						}
						else if (hasSave2)
						{
							this.playTrack("s" , true, 1);
						}
						
						if (introDone == 0)
						{
							this.setClipRect(0, 0, screenWidth, screenHeight) ;
							Game.graphics.setColor(0) ;
							drawWorld(Level.cameraX, Level.cameraY) ;
							drawEnemies(levelIndex2, Level.cameraX);
							if (!gameFailed)
							{
                                Level.drawScene();
							}
							
							if (gameFailed)
							{
								Level.drawScene();
								
								drawOutlinedText("游戏失败" , -1, screenHeight >> 1, 0, 0xffffff);			
								
							}
							drawTimer();			
							if (!gameFailed)
							{
								drawStatusBar("确认" ,null);
							}
							else
							{
								drawStatusBar("回主菜单" ,"选择关卡");
							}
							this.introDone ++ ;
							
						}
						
						if (!gameFailed)
						{
							Game.graphics.setClip(0 , (screenHeight  >> 1) - this.animStep, Game.screenWidth, (this.animStep << 1));
							drawMenuLabels(screenWidth >> 1 , screenHeight  >> 1 );							
						
							drawItemLabel(screenHeight  >>  1) ;	
							// the menu panel opens and closes a few pixels per frame
							if (phase == 0)
							{
								// The menu opens to half its label height. Example: fontHeight 14
								// and 4 labels give 35, reached in 9 steps of 4. animStep stays a
								// multiple of 4, so closing lands exactly on 0.
								int n = fontHeight * (mainMenuLabels.length  + 1) / 2;
								if (animStep < n)
								{
									animStep += 4 ;
									break;
								}
							}
							else if (phase == 1 && animStep > 0)
							{
								animStep -= 4 ;
								this.introDone = -1 ;
								break;
							}

							updateMenuSelection();
							
							// Selections 1, 2, 4, 5 and 36 first close the panel. handleKey runs
							// only once animStep is back to 0. Every other selection is handled on
							// the frame it is made.
							if (animStep != 0 && this.selectedLevel > 0 &&
							(frameTick == 1 || frameTick == 2 || frameTick == 4 ||
									frameTick == 5 || frameTick == 36))
							{								
								phase = 1;
								break;
							}
							if (selectedLevel > 0)
							{
								this.handleKey(frameTick);
								this.introDone = -1 ;
								selectedLevel = 0 ;
								phase = 0;
							}
							
							break;
						}
						else
						{
							if ((keyPressed & 0x10000) != 0 )
						   	{
						   		this.gameState = 301;
						   		Dialog.setOpen(false);
						   		this.clearInputDone();
						   		// Returning to level select refills the bar values at indexes 1 to
						   		// 4. Index 0 is left as it was.
						   		this.barValues[1] = 100;
						   		this.barValues[2] = 100;
						   		this.barValues[3] = 100;
						   		this.barValues[4] = 100;
						   		break;
						   	}
							else if ((keyPressed & 0x8000) != 0 )
						   	{
						   		this.resetGame();
						   		break;
						   	}				
						}
						
						
						
						break;
					}
				case 10:
				{
					updateIntro();
					break;
				}
				
				case 11: 
					{
						
						if ((keyPressed & 0x10000) != 0 )
						{
							
							if (!this.hasSaveData)
							{
								this.gameState = 5;
							}
							else
							{
								this.introDone = -1;
								this.gameState = 9;
							}
							scrollInput = -1;
							currentPage = 0;							
							pendingTransition = 0 ;
							
							// The gameState set in the branch above is always overwritten: it
							// becomes animFrame3 when that is nonzero, otherwise 5.
							if (this.animFrame3 != 0)
							{
								gameState = this.animFrame3;
								this.animFrame3 = 0;
								break;
							}
							gameState = 5;
							break;
						}
						else						
						{
							if (menuKey == 3 || menuKey == 4 )
							{
								if ((keyPressed & 0x404) != 0 )
								{
									scrollInput = 2;
									this.introDone = 0 ;
								}
								else if (isKeyPressed(51488))
								{
									scrollInput = 1;
									this.introDone = 0 ;
								}				
							}
							else if (menuKey == 2 )
							{
								// On the music page the listed keys only toggle hasSave2. The
								// label is rebuilt from it on the redraw.
								if (isKeyPressed(49184))
								{
									hasSave2 = !hasSave2 ;
									this.introDone = 0 ;
								}								
							}
						}		
							
						// introDone 0 clears the screen and 1 draws the page. From 2 onward
						// nothing is redrawn until a key sets introDone back to 0.
						if (introDone == 0)
						{
							Game.graphics.setColor(0) ;

							Game.graphics.setClip(0, 0 , screenWidth, screenHeight) ;
							Game.graphics.fillRect(0, 0 , screenWidth, screenHeight) ;
							
						}
						
						else if (introDone == 1 )
						{
							if (menuKey == 4)
							{
								pageCount = 2 ;
								this.drawScrollingText("游戏关于^游戏名称：^火之意志-龙吟传说^发行商：^示例出版^集团^提供商：^样例工作室^客服电话：^000-00000000^客服信箱：^support@mail.example^" , 0xffe45f);
							}
							else if (menuKey == 3 )
							{
                                pageCount = 3 ;
                                this.drawScrollingText("故事背景：^公元2016年，第三次^世界大战结束，地球^人口大幅减少。智能^机器人统治了世界，^并建立了自己的国家^。幸存的人类想要光^复文明社会，这个希^望就寄托在了改造战^士--“尤利”的身上^。^数字键4/6键：^左右移动。^数字键5键：^攻击。^数字键2键：^跳跃。^#键：^必杀技。^左软键：确定^右软键：返回^每一大关最后^的小关卡需要^击杀所有怪物^才可以过关哦！^", 0xffe45f);
							}
							else if (menuKey == 2 )
							{
								pageCount = 1 ;								
								soundLabel = this.hasSave2 ? "音乐：开启" : "音乐：关闭";
								this.drawScrollingText(soundLabel, 0xffe45f);
							}
							
							
							if ((menuKey == 4 || menuKey == 3)  && (currentPage + 1) != pageCount)
							{
								this.drawStatusBar("下一页", null) ;	
							}						
							this.drawStatusBar(null,"返回") ;	
							if (menuKey == 2 )
							{
								this.drawStatusBar("确定", null) ;
							}
							if (menuKey == 3)
							{
								String str ;
								str = (currentPage + 1) + "/" + pageCount;

		                        this.drawOutlinedText(str, -1, screenHeight - fontHeight, 0, 0xffffff);	
							}

						}
						
						this.introDone++;
						break;
					}
				
				case 12: 
					drawCredits(introTexts);
					
					break;
				case 13:
					{
						int x1 = (screenWidth - 104) >> 1;
						int y1 = ((screenHeight - 104) >> 1) ;
						
						fillScreen(0);
										
						switch(animStep2)
						{
							case 0:
								{
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 34, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 34 + 12, y1, 57, 81);
									
									Game.graphics.setClip(x1 + 30, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1],  x1 + 30 - 16  , y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 34, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 34, y1 , Graphics.TOP | Graphics.LEFT);
									
								   break ;
								}
							case 1:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1 , Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 24, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 24 + 16 + 16, y1, 47, 81);
									
									Game.graphics.setClip(x1 + 40, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 40 - 16, y1,  Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 24, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 24,  y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 2:
								{
									Game.graphics.drawImage(buttonImages[0], x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 14, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 66 , y1, 37, 81);
									
									Game.graphics.setClip(x1 + 50, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 50 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 14, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 14, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 3:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 4, 81);
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 76, y1, 27, 81);
									
									Game.graphics.setClip(x1 + 60, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 60 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 4, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 4, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 4:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
									
									
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 86, y1, 17, 81);
									
									Game.graphics.setClip(x1 + 70, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 70 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									
									
									break;
								}
							case 5:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
															
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 96, y1, 7, 81);
									
									Game.graphics.setClip(x1 + 80, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 80 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									
									break;
								}
							case 6:
							case 7:
								{
									Game.graphics.drawImage(buttonImages[0] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									
									Game.graphics.setColor(0x201800);
									Game.graphics.fillRect(x1, y1, 2, 81);
															
									Game.graphics.setColor(0x302000);
									Game.graphics.fillRect(x1 + 96, y1, 7, 81);
									
									Game.graphics.drawImage(buttonImages[2], x1 + 109 - 48, y1 + 12, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 80, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 80 - 16, y1, Graphics.TOP | Graphics.LEFT);
									
									Game.graphics.setClip(x1 + 2, y1, 16, 81);
									Game.graphics.drawImage(buttonImages[1], x1 + 2, y1, Graphics.TOP | Graphics.LEFT);
									break;
								}
							case 8:
							case 9:
							case 10:
								{
									Game.graphics.drawImage(buttonImages[3] , x1, y1, Graphics.TOP | Graphics.LEFT) ;
									break;
								}							
						}
						
						// animStep2 runs from 0 to 10, one step per press. A press at 10 resets it
						// and opens state 14.
						if (isKeyPressedMenu(5))
						{
							if (animStep2 < 10)
							{
								animStep2 ++ ;
							}
							else
							{
								animStep2 = 0 ;
								this.gameState = 14 ;
								break ;
							}
						}
						
						break ;
					}
				case 14: 
					{
						updateUpgradeScreen();
						break;
					}
				case 15: drawCredits(outroTexts);
					
					
					break;
					
				case 16:
					this.drawCredits(helpItems);
					break;
					
				case 18: 
					{
						confirmNewGame();
						break;
					}
				case 22 : 
					{
						this.updateMenu() ;
						break;
					}
				case 23: 
					{	
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(levelIndex2, Level.cameraX);					
						Level.drawScene() ;
						drawTimer();
						break ;
					}                
				
				case 25:
				{
				
					fillScreen(0);
					this.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
					
					Game.graphics.setFont(Game.font);
					String str1 = "呵呵呵呵呵呵呵呵呵呵";
					// The wide placeholder string only sets a ten-character width to centre both
					// lines. fily centres two lines of fontHeight + 1 in a 50-pixel band, which is
					// then drawn 60 pixels lower.
					int filx = (screenWidth - font.stringWidth(str1)) >> 1;
					int fily = (50 - ((fontHeight + 1)<< 1)) >> 1;
								
					Game.graphics.setColor(0xffffff);
					
					
					Game.graphics.drawString(endingTexts[dirtyFlag], filx, fily +60,Graphics.LEFT | Graphics.TOP);
					
					Game.graphics.drawString(endingTexts[dirtyFlag + 1 ], filx, fily+ fontHeight + 1 +60 ,Graphics.LEFT | Graphics.TOP);
			
					
					if ((keyPressed & 0x8000) != 0 || (keyPressed & 0x4020) != 0)
					{
                        // The next level loads only when dirtyFlag hits exactly
                        // levelThresholds[selectedOption] - 1, while dirtyFlag moves in steps of
                        // 2. That value must be reachable from the starting dirtyFlag, or reading
                        // endingTexts runs past its end and throws into the catch.
                        if (dirtyFlag == levelThresholds[selectedOption] - 1)
						{
							this.gameState  = 2;
							levelIndex2 ++ ;
							gameOver = false ;
							selectedOption ++ ;
							
							this.loadLevelData() ;
						}
						dirtyFlag +=2;
					}
					
					drawStatusBar("下一页" , null);

				
					break;
				}
					
				case 94: 
					{						
						drawOptionMenu(cameraOffset);
						break;
					}
					
				case 95: 
					{						
						drawCgScene(0);
						break;
					}
				case 99:
				{
					updateIntro();
					break;
				}				
				case 100: 
					{
						Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
						Game.graphics.setColor(0) ;
						Game.graphics.fillRect(0, 0, screenWidth, screenHeight) ;
						
						Game.graphics.drawImage(gameLogo , (screenWidth - gameLogo.getWidth()) >> 1, (screenHeight - gameLogo.getHeight()) >> 1 , 0 ) ;
						Game.graphics.drawImage(panelImage2 , (screenWidth - panelImage2.getWidth()) >> 1, (screenHeight - panelImage2.getHeight()) , 0 ) ;
						
						
						// Both answers turn off this prompt and start the logo sequence. Only the
						// first turns music on and resumes it.
						if ((keyPressed & 0x8000) != 0 )
						{
							this.gameState = 290;
							this.hasSave2 = true;
							this.resumeTrack();
							this.fadeTarget = 0;
							initLogo();
							
						}
						else if ((keyPressed & 0x10000) != 0 )
						{
							this.gameState = 290;
							this.hasSave2 = false;
							this.fadeTarget = 0;
							initLogo();
						}
						break;
					}
				case 104: 
					{
						drawWorld(Level.cameraX, Level.cameraY) ;
						drawEnemies(levelIndex2, Level.cameraX);					
						Level.drawScene() ;
						drawFade(screenWidth /16, 4);
						break ;
					}
					
				case 106: 
					{
						drawMapMenu();
						break;
					}
					
				case 114: 
					{
						drawFade(screenWidth /16, 5);
						break;
					}
				case 115: 
					{
						fillScreen(0);
						drawTextLine(textLineIndex);
						break;
					}
				case 116:  
				{
					drawWorld(Level.cameraX, Level.cameraY) ;
					drawEnemies(levelIndex2, Level.cameraX);					
					Level.drawScene() ;
					drawFade(screenWidth /16, 6);
					break;
				}
				case 117:
					{
						fillScreen(0);
						if (this.gameOver)
						{
    					    this.renderStage();
							this.drawHintArrow() ;
							return;
						}
						
					
					break;
				}
				case 118: 
				{
					updateIntro();
					break;
				}
				case 201:
					{
                        fillScreen(0);
                        updateIntro();
                        break;
					}
				case 202:
                {
                	fillScreen(0x242424);
                	
                	drawImageClipped(rightHeadImage, screenWidth - 95  - 5, 0, 95 , 23, 0, 0);
                	drawImageClipped(rightHeadImage, screenWidth - 50 - 25, 0, 48 , 23, 0 + (menuCursor %2) * 48, 23 + (menuCursor /2) * 24);
                	
                	drawImageClipped(leftHeadImage, 0, 0 , 130, 23, 0, 0);
                	drawImageClipped(leftHeadImage, 41 + (menuCursor %2 )* 27, 0, 21, 23, 132 ,0);
                	
                	drawImageClipped(backImage, 0, 20 , 240 , 280, 0, 0);
                	
                	// On tabs 0 and 2 the left soft key and its label are not drawn.
                	if (menuCursor != 0 && menuCursor != 2)
                	{
                		drawImageClipped(softKeyImage, 0, screenHeight - 19 , 51 , 19, 55 , 0);
                	}
					drawImageClipped(softKeyImage, screenWidth - 51, screenHeight - 19, 51, 19, 55, 0); 
                	
                	if (menuCursor != 0 && menuCursor != 2)
                	{
                		drawImageClipped(softKeyImage, 10, screenHeight - 19, 28, 19, 0, 0); 
                	}
                		
                	drawImageClipped(softKeyImage, screenWidth - 51 + 10, screenHeight - 19, 27, 19, 28, 0); 
                	
                	// menuCursor selects the tab (0 to 3). Tab 1 ignores tab switching while a
                	// magic entry is expanded.
                	switch(menuCursor)
    				{
    					case 0:
    						this.handleMenuKeys(); 
    						this.drawFragmentPanel();  
    						break;
    					case 1:
    						
    						if (!expanded)
    						{
    							this.handleMenuKeys();
    						}
                            
    						this.drawMagicPanel();
    						
    						if (this.expanded)
    						{
                                Dialog.drawTextBox(graphics, this.listItems[this.listCursor] , 40 , screenHeight - 126 , Game.screenWidth - 70, 80);
    							// listCursor stays within 0 to 5, laid out as 3 columns by 2 rows.
    							// Each move restarts the text box.
    							if (isKeyPressed(8256) && listCursor < 5)
    							{
                                    listCursor++;
    								Dialog.reset();
    							}
    							if (isKeyPressed(4112) && listCursor > 0)
    							{
    								listCursor--;
    								Dialog.reset();
    							}
    							
		                    	drawImageClipped(magicImage, (35  + (listCursor % 3)*( ((screenWidth + 35) / 4)+5)) , (55 + (listCursor /3) * 50 ), 28, 6, 77, 0);
		                    	drawImageClipped(magicImage, (27  + (listCursor % 3)*( ((screenWidth + 35) / 4)+5)) , (87 + (listCursor /3) * 50 ), 46, 13, ((listCursor %3 )*47) , 58 + (listCursor /3) * 13);
    							
    							// Collapsing resets the cursor to the first entry, so reopening
    							// starts there.
    							if (isKeyPressed(65536))
    							{
    								expanded = false;			
    								listCursor = 0;
    								Dialog.reset();
    							}
    						}
    	                    
    						if (this.isKeyPressed(49184) && !this.expanded)
    						{
                                this.expanded = true;
    						}
    						break;
    						
    					case 2:
    						this.handleMenuKeys(); 
    						this.drawRecords(); 
    						break;
    				
    					case 3:
    						this.handleMenuKeys(); 
    						this.updateMainMenu();  
    						break;	
    				}  
                	break;
                }
				case 290:
				{
					Graphics g1 = Game.graphics ;
					if (logoAnimating)
					{
						scroller = logoFrame ;
						
						++scroller ;
						
						// The logo plays one frame per paint until the last entry of
						// attackPatterns. This phase does not clear the screen.
						if (scroller >= this.attackPatterns.length - 1)
						{
							this.logoAnimating = false ;
							this.cutsceneTimer = 0;
							
						}
						logoFrame = scroller ;
						this.drawLogo(g1);
						break;
					}
					g1.setColor(0x0) ;
					g1.fillRect(0, 0, g1.getClipWidth(), g1.getClipHeight());
					this.drawLogo(g1); 
					
					this.cutsceneTimer ++ ;
					
					// After the animation the logo holds for 61 frames before loading starts
					// (state 6).
					if (this.cutsceneTimer > 60)
					{
						this.cutsceneTimer  = 0;
						this.gameState = 6 ;
						this.resetLevelData() ;
						if (hasSave2) 
						{
							this.playTrack("s" , true, 1) ;
						}
					}
					break;
				}
				case 291:
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
					
					
					if (this.logoLastImage == null)
					{
						this.logoLastImage = loadImage("/logo/last.png") ;
					}
					
					Game.graphics.drawImage(logoLastImage , (screenWidth - logoLastImage.getWidth()) >> 1, (screenHeight - logoLastImage.getHeight()) >> 1 , 0 ) ;
					
					String[] arrayOfString = { "你确定访问游戏频道", "并退出游戏吗？" };
					
					int height  = Game.graphics.getFont().getHeight()  + 2;
					
					Game.graphics.setColor(0xffffff) ;
					for (int n = 0; n < arrayOfString.length; n++)
			        {
						int w = Game.graphics.getFont().stringWidth(arrayOfString[n]);
                        Game.graphics.drawString(arrayOfString[n], (screenWidth - w) >> 1, ((screenHeight - height) >> 1) + n * height, 0);
			        }
					String str = "确定";
					String str1 = "返回";
			   
					int w = Game.graphics.getFont().stringWidth(str);

                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, 1, screenHeight - height, 0);
			         
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str1, screenWidth - w , screenHeight - height, 0 );
			 	    
			         if (isKeyPressed(32768))
			 	      {
                           this.openWebsite() ;
				          this.gameState= 0;
			 	      }
			 	     else if (isKeyPressed(65536))
			 	     {
				          this.gameState= 5;
				          if (hasSave2)
				          {
				        	  this.resumeTrack() ;
				          }
				          
			 	     }
				
					break;
				}
				case 292:
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
									
					String str = "是否退出游戏?";
					int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
					String ok = "确定";
					String canc = "返回";
					int w1 = Game.graphics.getFont().stringWidth(ok);
					
					Game.graphics.setColor(0xffffff) ;
					Game.graphics.drawString(str, (screenWidth - w) >> 1, (screenHeight - height) >> 1, 0 );
					           
					Game.graphics.setColor(0xffffff) ;
					Game.graphics.drawString(ok, 1, screenHeight - height, 0 );
					         
					Game.graphics.setColor(0xffffff) ;
				    Game.graphics.drawString(canc, screenWidth - w1 , screenHeight - height, 0 );
					          
					if (isKeyPressed(65536))
					{
				          this.gameState= 5;
				          if (hasSave2)
				          {
				        	  this.resumeTrack() ;
				          }
				          
			 	    }
					else if (isKeyPressed(32768))
			 	    {
						this.gameState  = 293 ;
					}
					
				
					break;
				}
				case 293:
				{
					Game.graphics.setClip(0, 0, screenWidth, screenHeight) ;
					Game.graphics.setColor(0x0) ;
					Game.graphics.fillRect(0, 0, Game.screenWidth, screenHeight);
					
					if (this.logoLastImage == null)
					{
						this.logoLastImage = loadImage("/logo/last.png") ;
					}
					
					if (this.logoMoreImage == null)
					{
						this.logoMoreImage = loadImage("/logo/more.png") ;
					}
					
					
					Game.graphics.drawImage(logoLastImage , (screenWidth - logoLastImage.getWidth()) >> 1, (screenHeight - logoLastImage.getHeight()) >> 1 , 0 ) ;
					Game.graphics.drawImage(logoMoreImage , (screenWidth - logoMoreImage.getWidth()) >> 1, (screenHeight - logoMoreImage.getHeight()) >> 1, 0 ) ;
					
					
					String str = "确定";
					String str1 = "退出";
			   
					int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
					
                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, 1, screenHeight - height, 0);
			         
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str1, screenWidth - w , screenHeight - height, 0 );
			 	    
			         if (isKeyPressed(65536))
			 	      {
				           this.gameState= 0;
			 	      }
			 	     else if (isKeyPressed(32768))
			 	     {
			 	    	 this.openWebsite() ;
			 	    	 this.gameState = 0;
			 	     }

				
					break;
				}
				case 294:
				{
					Game.graphics.setClip(0, 0, screenWidth, screenHeight);
		            Game.graphics.setColor(0x0);
		            Game.graphics.fillRect(0, 0, screenWidth, screenHeight);
	                               			                                  
		            String str = "是否返回主菜单?"; 
	                int w = Game.graphics.getFont().stringWidth(str);
					int height  = Game.graphics.getFont().getHeight()  + 2;
	 			    String ok = "确定";
	 			    String canc = "返回";
	 			    int w1 = Game.graphics.getFont().stringWidth(ok);
					
                    Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(str, (screenWidth - w) >> 1 , (screenHeight - height) >> 1 , 0 );
			               
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(ok, 1, screenHeight - height, 0 );
			             
			        Game.graphics.setColor(0xffffff) ;
			        Game.graphics.drawString(canc, screenWidth - w1 , screenHeight - height, 0 );
			              
			        // Confirming resets the game and closes any open dialog. Going back reopens
			        // the in-game menu.
			        if (isKeyPressed(32768))
			        {	 
			    	    this.resetGame();
			    	    Dialog.setOpen(false) ;
			        }
			        if (isKeyPressed(65536))
			        {
			    	    this.gameState = 202;
			        }
				
					break;
				}
				case 301: 
					{
						this.drawLevelSelect();
						break;
					}
					
				case 400:
				{
					this.updateBossIntro();
					break;
				}
		
				case 401:
					{
						this.updateBossFight();
						break;
					}
				
				case 403: 
					{
						
						// A failed splash load is ignored here.
						try
						{
							if (splashImages[0] == null)
							{
								this.loadSplash(0, "/splash.png");
							}									
						}
						catch(Exception e)
						{
							
						}
						Game.graphics.setClip(0, 0 , screenWidth, screenHeight) ;
						Game.graphics.drawImage(splashImages[0] ,(screenWidth / 2) - (splashImages[0].getWidth() / 2),(screenHeight / 2) - (splashImages[0].getHeight() / 2), 0) ;
					
						// The splash stays on screen until the transition reports it has finished,
						// and then level select opens.
						if (Transition.play(graphics , true, 0))
						{
							gameState = 301;
							Dialog.setOpen(false);
						}
	                    break;
					}
					
				case 404: 
					{
						
						this.updateFinale();
						break;
					} 	
							
				case 501: 
					{
						drawTitleScreen();
						break;
					}
				case 600: 
				{
					
					Game.graphics.setClip(0, 0, screenWidth, screenHeight);
					Game.graphics.fillRect( 0, 0, screenWidth, screenHeight);
					
	            	Game.graphics.setColor(0xffffff);
	   			    Game.graphics.drawString("暂停", (screenWidth / 2)-10,  (screenHeight / 2) - 10, 0);
	   			    Game.graphics.drawString("返回",screenWidth - 45 ,  screenHeight - 28, 0);
	   			
					if (isKeyPressed(65536)) 
					{
						// No case here handles state 0, so after leaving the pause nothing is
						// drawn by this switch. menuCursor 3 and introDone 0 are set for the
						// screen that follows.
						this.gameState = 0;
						menuCursor = 3;
						if (!hasSave2)
						{
							this.stopTrack() ;
						}
						else
						{
							this.playTrack("s" , true, 1) ;
						}
						
						introDone=0;
					}
					
					break;
				}
			}
        	
        	// A nonzero inputLockTimer drops every key held this frame. The timer is zeroed right
        	// after, so the lock covers a single completed frame.
        	if (inputLockTimer != 0)
        	{
        		this.keyState = 0 ;
        	}
        	inputLockTimer = 0 ;
        	// The Graphics passed to paint is only valid during this call. The static reference is
        	// dropped after every completed frame and taken up again at the top of the next one.
        	Game.graphics = null ;
        	cMIDlet.isV8Pause = true ;
        } 
        
        catch(Exception e)
        {
        	e.printStackTrace();	

        }
    }
	
	

}
