/*
 * Runs one puzzle level. It reads the level from assets, draws it as a grid of 64-unit cells under
 * a heads-up bar, and turns swipes into player moves. Under autoplay, solver moves are used
 * instead of swipes. loadAssets fills the textures, sounds, preferences and the GameState that
 * createScene later reads to place the sprites. handleMove animates the player, then resolves the
 * move and advances the turn on the shared GameState, and animates each pelladex from getOrigin()
 * to getCurrent(). Sprites and game pieces point at each other through payload and data links, and
 * death or a win ends in a dialog that restarts, advances or finishes the activity.
 */
package com.pelrilix.wappogame;

import region.ImageSource;
import region.ImageSources;
import region.SpriteSheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Display;

import modifier.Alternate;
import modifier.Delay;
import modifier.Effect;
import modifier.Fade;
import modifier.Movement;
import modifier.Pulse;
import modifier.Scale;
import modifier.Spin;
import modifier.Tint;

import game.BaseGameActivity;

import sprites.AnimatedSprite;
import sprites.Sprite;
import entity.Body;
import entity.Node;

import stream.StreamSource;
import text.TextNode;
import text.TextStyle;
import align.Alignment;
import input.InputEvent;
import font.Label;
import font.LabelFactory;
import music.StreamingSound;
import music.StreamingSoundFactory;
import sound.Sound;
import sound.SoundFactory;
import effects.ExplosionType;
import log.Logger;
import render.GraphicsContext;
import texture.Texture;
import texture.TextureFilter;
import camera.Viewport;
import atlas.SpriteSheetFactory;
import atlas.SpriteTexture;
import easing.Easing;
import easing.Interpolation;
import options.GameConfig;
import options.Orientation;
import bitmap.ImageTexture;
import resolution.Resolution;
import scenes.Scene;
import color.Color;
import scenes.TouchListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import pelladex.Activator;
import pelladex.Barrier;
import pelladex.Destruction;
import pelladex.GameException;
import pelladex.GamePiece;
import pelladex.GameState;
import pelladex.Position;
import pelladex.Solver;
import pelladex.Teleport;
import pelladex.Trap;
import pelladex.Pelladex;
import pelladex.WinException;

public class GameActivity extends BaseGameActivity {
    
	/**
	 * Fallback screen size. createConfig overwrites both with the display size minus the status
	 * bar, and createScene sizes the heads-up bar and the grid scale from them. Being static, they
	 * are shared by every instance of the activity.
	 */
	private static int screenWidth = 700;
	private static int screenHeight = 380;

    private SpriteSheet playerSheet;
    private SpriteSheet pelladexSheet;
    private SpriteSheet explosionSheet;
    private SpriteSheet trapSheet;
    private SpriteSheet exitSheet;
    private SpriteSheet destructionSheet;
    private SpriteSheet teleportJumpSheet;

    /**
     * When true and the solver found a solution, each touch release replays the next solver move
     * instead of reading the swipe.
     */
    private boolean autoplay = false;
    
    /**
     * Every sound play is guarded by this flag. It is read from preferences in loadAssets and
     * written back when the sound button is toggled.
     */
    private boolean soundOn = true;
    /**
     * Selects the shorter frame delays and movement durations in handleMove. It is persisted by
     * the speed button.
     */
    private boolean doubleSpeed = false;
    
    private Sound successSound;
    private Sound doomedSound;
    private Sound smashedSound;
    private Sound destroyedSound;
    private Sound mergingSound;
    private Sound teleportSound;
    private Sound activatorSound;    
    private StreamingSound playerFootsteps;
    private StreamingSound pelladexFootsteps;
    
    /**
     * Clamped in loadAssets to the number of files in the level folder. It also seeds the random
     * pick of ground tiles, so a level always gets the same floor.
     */
    private int levelNumber = 0;
    private String gameType = "classic";

    /**
     * Replaced by the parsed level in loadAssets. If reading the level fails, it keeps this
     * default instance.
     */
    private GameState state = new GameState();
    /**
     * The solver's move list, consumed from the front on each touch release. It stays null when
     * autoplay is off, when no solution was found, or when the level failed to load.
     */
    private ArrayList<Integer> pendingMoves = null;

    private Scene scene;
    private Label levelLabel;

    private AnimatedSprite player;

    private ImageSource speedImage;
    private Texture speedTexture;
    private ImageSource reloadImage;
    private Texture reloadTexture;
    private ImageSource soundImage;
    private Texture soundTexture;
    
    private ImageSource groundImage0;
    private ImageSource groundImage1;
    private ImageSource groundImage2;
    private ImageSource groundImage3;
    private ImageSource groundImage4;
    private ImageSource groundImage5;    
    private Texture groundTexture0;
    private Texture groundTexture1;
    private Texture groundTexture2;
    private Texture groundTexture3;
    private Texture groundTexture4;
    private Texture groundTexture5;
    private ImageSource teleportImage;
    private Texture teleportTexture;    
    private ImageSource activatorImage;
    private Texture activatorTexture;
    private ImageSource barrierImage;
    private Texture barrierTexture;
    private ImageSource barrierVerticalImage;
    private Texture barrierVerticalTexture;
    private ImageSource doorImage;
    private Texture doorTexture;
    private ImageSource doorVerticalImage;
    private Texture doorVerticalTexture;

    private SpriteTexture playerTexture;
    private SpriteTexture pelladexTexture;
    private SpriteTexture explosionTexture;
    private SpriteTexture trapTexture;
    private SpriteTexture exitTexture;
    private SpriteTexture destructionTexture;
    private SpriteTexture teleportJumpTexture;

    /**
     * Holds one sprite per Pelladex piece, in creation order. It is used to check whether any
     * pelladex is still animating, to re-sort z-order and to find sprites sharing a cell when they
     * merge.
     */
    private ArrayList<AnimatedSprite> pelladexSprites = new ArrayList<>();

    /**
     * The offset and size place a sprite inside its 64-unit cell. For example, the player in
     * column 3, row 2 is drawn at x = 3*64+17 = 209 and y = 2*64+4 = 132.
     */
    private final int playerOffsetX = 17;
    private final int playerOffsetY = 4;
    private final int playerWidth = 28;
    private final int playerHeight = 56;
    /**
     * A negative Y offset lets the 80-unit pelladex rise above its cell. For row 2, y = 128-17 =
     * 111, and its bottom sits at 191, just inside the cell that ends at 192.
     */
    private final int pelladexOffsetX = 3;
    private final int pelladexOffsetY = -17;
    private final int pelladexWidth = 58;
    private final int pelladexHeight = 80;
    
    /**
     * Toggled by each addTeleport call, so successive teleports start their colour alternation in
     * opposite order.
     */
    public boolean teleportFlipped = false;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_game;
	}

	@Override
	protected int getRenderSurfaceId() {
		return R.id.rendersurfaceview1;
	}

	@Override
	public void loadAssets() {
		// The level defaults to 1 and is capped at the count of entries in levels/<gameType>. For
		// example, a request for 45 with 30 files gives 30. If listing the folder throws, the raw
		// extra (default 0) is used and the type falls back to classic.
		Intent intent = getIntent();
        try {
        	gameType = intent.getStringExtra("gameType");
        	if (gameType == null)
        		gameType = "classic";
        	levelNumber = Math.min(intent.getIntExtra("levelNumber",1), getAssets().list("levels/" + gameType).length);
        } catch (IOException e) {
    		levelNumber = intent.getIntExtra("levelNumber",0);
    		gameType = "classic";
        }
        
        // Records this level as the last one played under a key suffixed with the game type, for
        // example "<key>_classic". The toggles are loaded before any sound or animation uses them.
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        soundOn = sharedPref.getBoolean(getString(R.string.saved_play_sound), true); 
        doubleSpeed = sharedPref.getBoolean(getString(R.string.saved_double_speed), false); 
        autoplay = sharedPref.getBoolean(getString(R.string.saved_autoplay), false);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(getString(R.string.saved_last_level_played)+"_"+gameType,
        		levelNumber);
        editor.commit();
        

        try {
    		// The level file is opened by number from the game-type folder, for example
    		// levels/classic/7.
    		StreamSource levelResource = new StreamSource() {
    		    @Override
    		    public InputStream open() throws IOException {
    		        return getAssets().open("levels/" + gameType + "/" + levelNumber);
    		    }
    		};        	
        	state = new GameState(levelResource.open());
        	// The solver is handed a new GameState built from state rather than state itself. Only
        	// a non-null result's move history is kept.
        	if (autoplay) {
        		GameState solution = Solver.solve(new GameState(state));
        		if (solution != null)
        			pendingMoves = solution.moveHistory;
        	}
        } catch (IOException e) {
        	// On a read failure the default state stays in place, and pendingMoves stays null.
        	Logger.error(e);
        }

        
        // Six ground variants are loaded. The classic type uses ground*.png and every other type
        // uses ground_inferno*.png. A single try covers all six, so one failure skips the rest and
        // leaves them null.
        try {
			groundTexture0 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() { 
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground.png" : "images/ground_inferno.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture0.load();
			groundImage0 = ImageSources.create(groundTexture0);
	
			groundTexture1 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground1.png" : "images/ground_inferno1.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture1.load();
			groundImage1 = ImageSources.create(groundTexture1);			
				
			groundTexture2 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() { 
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground2.png" : "images/ground_inferno2.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture2.load();
			groundImage2 = ImageSources.create(groundTexture2);		
	
			groundTexture3 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() { 
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground3.png" : "images/ground_inferno3.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture3.load();
			groundImage3 = ImageSources.create(groundTexture3);
			
			groundTexture4 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() { 
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground4.png" : "images/ground_inferno4.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture4.load();
			groundImage4 = ImageSources.create(groundTexture4);		
	
			groundTexture5 = new ImageTexture(
				graphicsContext(),	
				new StreamSource() { 
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open(gameType.equals("classic") ?
								"images/ground5.png" : "images/ground_inferno5.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			groundTexture5.load();
			groundImage5 = ImageSources.create(groundTexture5);	
		} catch (IOException e) {
			Logger.error(e);
		}		        
        // The speed, reload and sound button images each sit in their own try, so one missing
        // image does not stop the others. Unlike the other images, they are built without a
        // TextureFilter argument.
        try {
			speedTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/speed.png");
	                }
				}
			);
	        speedTexture.load();
			speedImage = ImageSources.create(speedTexture);
        } catch (IOException e) {
			Logger.error(e);
		}		       
        try {
			reloadTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/reload.png");
	                }
				}
			);
			reloadTexture.load();
			reloadImage = ImageSources.create(reloadTexture);
        } catch (IOException e) {
			Logger.error(e);
		}	        
        try {
			soundTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/sound.png");
	                }
				}
			);
			soundTexture.load();			
			soundImage = ImageSources.create(soundTexture);
		} catch (IOException e) {
			Logger.error(e);
		}     
        // The teleport, activator, barrier and door images are loaded the same way. Each has its
        // own try, and a failure logs and leaves only that image null.
        try {
			teleportTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/teletransport.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			teleportTexture.load();			
			teleportImage = ImageSources.create(teleportTexture);
		} catch (IOException e) {
			Logger.error(e);
		}        
        try {
			activatorTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/activator.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			activatorTexture.load();			
			activatorImage = ImageSources.create(activatorTexture);
		} catch (IOException e) {
			Logger.error(e);
		}        
        try {
			barrierTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/barrier.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			barrierTexture.load();			
			barrierImage = ImageSources.create(barrierTexture);
		} catch (IOException e) {
			Logger.error(e);
		}      
        try {
			barrierVerticalTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/barriervertical.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			barrierVerticalTexture.load();			
			barrierVerticalImage = ImageSources.create(barrierVerticalTexture);
		} catch (IOException e) {
			Logger.error(e);
		}     	
        try {
			doorTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/door.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			doorTexture.load();			
			doorImage = ImageSources.create(doorTexture);
		} catch (IOException e) {
			Logger.error(e);
		}       
        try {
			doorVerticalTexture = new ImageTexture(
				graphicsContext(),	
				new StreamSource() {
					@Override
	                public InputStream open() throws IOException {
						return getAssets().open("images/doorvertical.png");
	                }
				},
				TextureFilter.DEFAULT
			);
			doorVerticalTexture.load();			
			doorVerticalImage = ImageSources.create(doorVerticalTexture);
		} catch (IOException e) {
			Logger.error(e);
		}     	
        
        // The player and pelladex sheets are 5 columns by 4 rows. Each row's frames 1 to 4 are a walk
        // cycle for one direction, and frame 0 of each row (0, 5, 10, 15) is the standing pose.
        playerTexture = new SpriteTexture(graphicsContext(), 444, 768, TextureFilter.DEFAULT);
        // The sheet is built from the texture before load() is called. The same create-then-load
        // order is repeated for every sheet below.
        playerSheet = SpriteSheetFactory.create(playerTexture, this, "images/player.png", 0, 0, 5, 4);
		playerTexture.load();

        pelladexTexture = new SpriteTexture(graphicsContext(), 546, 768, TextureFilter.DEFAULT);
        pelladexSheet = SpriteSheetFactory.create(pelladexTexture, this, "images/pelladex.png", 0, 0, 5, 4);
		pelladexTexture.load();
        
        explosionTexture = new SpriteTexture(graphicsContext(), 512, 256, TextureFilter.DEFAULT);
        // The explosion has 4 by 2 frames, which addExplosion plays once at 35 per frame before
        // hiding the sprite.
        explosionSheet = SpriteSheetFactory.create(explosionTexture, this, "images/explosion.png", 0, 0, 4, 2);
		explosionTexture.load();
        
        trapTexture = new SpriteTexture(graphicsContext(), 512, 256, TextureFilter.DEFAULT);
        // A 1 by 1 grid gives the trap a single frame; addTrap animates it only through tint
        // effects.
        trapSheet = SpriteSheetFactory.create(trapTexture, this, "images/trap.png", 0, 0, 1, 1);
		trapTexture.load();
        
        exitTexture = new SpriteTexture(graphicsContext(), 512, 256, TextureFilter.DEFAULT);
        exitSheet = SpriteSheetFactory.create(exitTexture, this, "images/exit.png", 0, 0, 4, 2);
		exitTexture.load();
		
        destructionTexture = new SpriteTexture(graphicsContext(), 400, 500, TextureFilter.DEFAULT);
        // The destruction sheet has 4 by 5 frames, which addDestruction loops at 50 per frame.
        destructionSheet = SpriteSheetFactory.create(destructionTexture, this, "images/destruction.png", 0, 0, 4, 5);
		destructionTexture.load();
		
        teleportJumpTexture= new SpriteTexture(graphicsContext(), 480, 192, TextureFilter.DEFAULT);
        // The teleport jump has 5 by 2 frames, played once at 25 per frame.
        teleportJumpSheet = SpriteSheetFactory.create(teleportJumpTexture, this, "images/teletransport_jump.png", 0, 0, 5, 2);
		teleportJumpTexture.load();				

		// One try wraps every sound, so a failure leaves that sound and all later ones null. The
		// two footstep streams loop until the movement listeners stop them.
		try {		
			successSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/success.ogg");
			doomedSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/doomed.ogg");
			smashedSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/smashed.ogg");
			mergingSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/merging.ogg");
			destroyedSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/destroyed.ogg");
			teleportSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/teletransport.ogg");
			activatorSound = SoundFactory.create(engine.getSoundPool(), this, "sounds/activator.ogg");
					
			playerFootsteps = StreamingSoundFactory.create(engine.getStreamPool(), this, "sounds/footstepsplayer.ogg");
			playerFootsteps.setLoop(true);		
			pelladexFootsteps = StreamingSoundFactory.create(engine.getStreamPool(), this, "sounds/footstepswappo.ogg");
			pelladexFootsteps.setLoop(true);					
		} catch (IOException e) {
			Logger.error(e);
		}
				
	}
	
	@Override
	public Scene createScene() {
		// The root scene's draw order is changed here. childScene is cleared while
		// super.drawChildren runs and then restored, so the base drawing pass sees no child scene,
		// and the root's own children paint over the one drawn first.
		Scene root = new Scene() {
			// renders the child scene before this scene's own content
			@Override
            protected void drawChildren(GraphicsContext gc, Viewport viewport) {
				Scene tmp = childScene;
				if (tmp != null)
					tmp.render(gc,viewport);
				childScene = null;
                super.drawChildren(gc, viewport);
                childScene = tmp;
            }
		};
		root.setClipToBounds(false);
		
		scene = new Scene();
        // startX and startY hold the swipe start in scene coordinates. A value of -1 means no
        // press has been recorded yet.
        scene.setTouchListener(new TouchListener() {
        	public float startX=-1;
        	public float startY=-1;
        	
            @Override
            public boolean touch(Scene touchedScene, InputEvent event) {
            	// The early return below covers presses as well as releases. A press made during
            	// an animation is therefore never recorded, and its release cannot form a swipe.
            	boolean pelladexAnimating = false;
            	for (AnimatedSprite pelladex : pelladexSprites) {
            		if (pelladex.isAnimating()) {
            			pelladexAnimating = true;
            			break;
            		}
            	}
            	
            	// Moves are ignored while any sprite is animating, when the player is on a trap,
            	// pelladex or destruction, or after death has hidden the player.
            	if (player.isAnimating() ||
            		pelladexAnimating         || 
            		state.isOnTrap(state.getPlayer()) ||
            		state.isOnPelladex(state.getPlayer()) || 
            		state.isOnDestruction(state.getPlayer()) ||
            		!player.isVisible()) {
                    return false;
                }

            	// The press point is converted to scene coordinates, so the 3-unit swipe threshold
            	// below is measured in scaled grid units.
            	if (event.isDown()) {
        			float[] pos = scene.toScenePoint(event.getX(), event.getY());
        			startX = pos[0];
        			startY = pos[1];
                }  
            	if (event.isUp() && startX!=-1 && startY!=-1) {
            		int direction = -1;
            		
            		// Under autoplay, any release replays the next solver move whatever the swipe
            		// was. For example, solver code 1 (right) maps to 2, the code a rightward
            		// swipe gives. Once the list is empty, touches do nothing.
            		if (autoplay &&
            			pendingMoves != null) {
            			if (pendingMoves.isEmpty())
            				return false;
            			// The solver's codes (0 up, 1 right, 2 down, 3 left) become swipe codes.
            			direction = new int[] {0, 2, 1, 3}[pendingMoves.get(0)];
            			pendingMoves.remove(0);
            			return handleMove(direction);
            		}
            		
        			float[] pos = scene.toScenePoint(event.getX(), event.getY());
        			float endX = pos[0];
        			float endY = pos[1]; 
        			
        			float dx = endX - startX;
        			float dy = endY - startY;
        			
        			startX=-1; 
        			startY=-1; 
        			
        			// A swipe counts only when one axis is more than twice the other and over 3
        			// units. For example, dx 40 and dy 10 give 2 (right), and dy -20 with dx 5
        			// gives 0 (up). dx 20 and dy 15 match neither test, so -1 reaches handleMove.
        			if (Math.abs(dx) > 2*Math.abs(dy)) {
        				if (dx > 3)
        					direction = 2;
        				else if (dx < -3) 
        					direction = 3;
        			}
        			else if (2*Math.abs(dx) < Math.abs(dy)) {
        				if (dy > 3)
        					direction = 1;
        				else if (dy < -3) 
        					direction = 0;
        			}
        			
        			return handleMove(direction);
            	}
            	
            	return false;
            } 
        });
		root.addCamera(scene, false, false, false);
		root.setFullscreen(true);
                
		// The bar is 7% of the screen height, with margins of 15% of the bar. For a height of 380,
		// the bar is 26.6, the margin 3.99 and each button 18.62.
		float hudHeight = screenHeight * 0.07f;
		float hudMargin = hudHeight * 0.15f;
		float hudButtonSize = hudHeight - 2*hudMargin;
		
		// The heads-up bar reuses the first ground image, coloured black at 60% opacity.
		Sprite background = new Sprite(0, 0,
			screenWidth, 
			hudHeight,
			groundImage0,
			getBatch()
		);
		background.setColor(0,0,0,0.6f);
		root.addChild(background);
		
		levelLabel = LabelFactory.create(getFont(), graphicsContext(), (int)hudHeight, (int)hudHeight,
                Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), hudHeight/2, true, -1);			
		levelLabel.load();
        root.addChild(
    		new TextNode(
				hudHeight/3,  
				hudHeight/4,  
				levelLabel,
				getString(R.string.level_number, levelNumber),
				new TextStyle(Alignment.LEFT), 
				getBatch()
            )
		);
        
        // The buttons are laid out right to left: sound at the edge, then speed, then reload, each
        // one button plus one margin further left. With a width of 700, sound starts at about
        // 677.4 and speed at about 654.8.
        Sprite soundButton = new Sprite(screenWidth - hudButtonSize - hudMargin, hudMargin, hudButtonSize, hudButtonSize, soundImage, getBatch())
        {
            @Override
            public boolean onTouch(InputEvent inputEvent, float touchX, float touchY) {
            	// The toggle fires only on release, but every event is consumed by returning true.
            	// Full opacity means on and 0.3 means off, and the choice is committed at once.
            	if (inputEvent.isUp()) {
            		soundOn = !soundOn;
            		setAlpha(soundOn ? 1.0f : 0.3f);
            		SharedPreferences sharedPref = 
            				getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
            		SharedPreferences.Editor editor = sharedPref.edit();
            		editor.putBoolean(getString(R.string.saved_play_sound), soundOn);
            		editor.commit();
            	}
            	return true;
            } 
        }; 
        soundButton.setAlpha(soundOn ? 1.0f : 0.3f);
        root.addChild(soundButton);
        root.addTouchable(soundButton);

        Sprite speedButton = new Sprite(screenWidth - hudButtonSize - hudButtonSize - 2*hudMargin, hudMargin, hudButtonSize, hudButtonSize, speedImage, getBatch())
        {
            @Override
            public boolean onTouch(InputEvent inputEvent, float touchX, float touchY) {
            	// This works like the sound button, but flips doubleSpeed. The new speed takes
            	// effect from the next handleMove call.
            	if (inputEvent.isUp()) {
                	doubleSpeed = !doubleSpeed;
                	setAlpha(doubleSpeed ? 1.0f : 0.3f);
            		SharedPreferences sharedPref = 
            				getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
            		SharedPreferences.Editor editor = sharedPref.edit();
            		editor.putBoolean(getString(R.string.saved_double_speed), doubleSpeed);
            		editor.commit();
            	}
            	return true;
            } 
        };        
        speedButton.setAlpha(doubleSpeed ? 1.0f : 0.3f);
        root.addChild(speedButton);
        root.addTouchable(speedButton);

        Sprite reloadButton = new Sprite(screenWidth - hudButtonSize - hudButtonSize - hudButtonSize - 3*hudMargin, hudMargin, hudButtonSize, hudButtonSize, reloadImage, getBatch())
        {
            @Override
            public boolean onTouch(InputEvent inputEvent, float touchX, float touchY) {
            	// Opening the dialog on release lets showReloadDialog refuse the reload when the
            	// player is on a trap, pelladex or destruction.
            	if (inputEvent.isUp())  
            		showReloadDialog();
            	return true;
            } 
        }; 
        root.addChild(reloadButton);
        root.addTouchable(reloadButton);
               
        // An exit lying outside the board adds one column or row. For example, 10 columns with the
        // exit in column 10 or column -1 give 11 columns, or 704 units.
        int gridColumns = state.getColumns() + (state.getExit().column >= 0 && state.getExit().column < state.getColumns() ? 0 : 1);
        int gridRows    = state.getRows()    + (state.getExit().row    >= 0 && state.getExit().row    < state.getRows()    ? 0 : 1);
        int width = gridColumns*64, height = gridRows*64;
        
		// The scale fits the grid into the screen below the bar. For example, 704 by 512 on a 700
		// by 380 screen with a 26.6 bar gives min(0.994, 0.690) = 0.690.
		float sceneScale = Math.min(screenWidth / (float)width, (screenHeight-hudHeight) / (float)height);
		
        scene.setScale(sceneScale);
        
		// An exit at row or column -1 is drawn at a negative coordinate, so the scene is shifted
		// by one scaled cell to keep it on screen.
		float top  = state.getExit().row < 0 ? 64*sceneScale : 0; 
        float left = state.getExit().column< 0 ? 64*sceneScale : 0; 
        
        // Unused space is split evenly on both sides. In the example above, 700 - 0.690*704 ≈ 214
        // leaves about 107 on each side.
        float roomForSpareColumns = Math.max(screenWidth - sceneScale*width,0);
        float roomForSpareRows    = Math.max(screenHeight-hudHeight - sceneScale*height,0);
        
        scene.setPosition(left+roomForSpareColumns / 2, top+roomForSpareRows / 2+hudHeight);
        
        if (gameType.equals("classic"))
        	scene.setBackground(new Color(5/255f,60/255f,80/255f));
        else
        	scene.setBackground(new Color(100/255f,20/255f,20/255f));
        
        // nextInt(5) always returns 0 to 4, and each case assigns an image, so tiles use ground
        // images 1 to 5. groundImage0 is only the initial value. The column-outer loop order fixes
        // which random draw each cell gets.
        ImageSource imgsrc = groundImage0;
        Random rnd = new Random(levelNumber);
        for (int x=0;x<state.getColumns();x++)
        	for (int y=0;y<state.getRows();y++) { 
        		switch (rnd.nextInt(5)) {
        		case 0:
    				imgsrc = groundImage1;
	            	break;
        		case 1:
    				imgsrc = groundImage2;
        			break;
        		case 2:
    				imgsrc = groundImage3;
	            	break;
        		case 3:
    				imgsrc = groundImage4;
	            	break;
        		case 4:
    				imgsrc = groundImage5;
	            	break;
        		}
        		
        		scene.addChild(
            		new Sprite(x*64,  y*64,  
        				64,
        				64,
        				imgsrc,
        				getBatch()
        			)
            	);	                	
        	}
        
        // The exit, traps, destructions, teleports and activators are drawn at their starting
        // cells. Unlike barriers and pelladex, none of them is linked back to its game piece.
        addExit(state.getExit());
        
        for (Trap trap : state.getTraps())
        	addTrap(trap.getCurrent());
        
        for (Destruction destruction : state.getDestructions())
        	addDestruction(destruction.getCurrent());
        
        for (Teleport teleport : state.getTeleports())
        	addTeleport(teleport.getCurrent());
        
        for (Activator activator : state.getActivators())
        	addActivator(activator.getCurrent());
        
        // A barrier spanning columns uses the vertical image. Plain barriers sit at z 10. A closed
        // door sits at 11, and an opened door at 0 with 10% opacity, which updateDoors later reads
        // to tell open from closed.
        for (Barrier barrier : state.getBarriers()) {
        	Sprite sprite;
        	
            if (!barrier.isDoor()) {
	        	if (barrier.spansColumns()) 
	        		sprite = new Sprite(barrier.getFirst().column*64, barrier.getFirst().row*64, 
		        		barrier.isDoor() ? doorVerticalImage : barrierVerticalImage,
		        		getBatch()
		        	);	
	        	else
	        		sprite = new Sprite(barrier.getFirst().column*64, barrier.getFirst().row*64, 
			        		barrier.isDoor() ? doorImage : barrierImage,
			        		getBatch()
			        );	
	        	sprite.setZOrder(10);
            } else {
	        	if (barrier.spansColumns()) 
	        		sprite = new Sprite(barrier.getFirst().column*64, barrier.getFirst().row*64, 
		        		doorVerticalImage,
		        		getBatch()
		        	);	
	        	else
	        		sprite = new Sprite(barrier.getFirst().column*64, barrier.getFirst().row*64, 
			        		doorImage,
			        		getBatch()
			        );	
	        	if (barrier.isOpened()) {
	        		sprite.setZOrder(0);
	        		sprite.setAlpha(0.1f);
	        	}
	        	else
		        	sprite.setZOrder(11);
	        }
            
        	// The two-way link lets updateDoors fetch this sprite from the barrier through
        	// getPayload().
        	sprite.setPayload(barrier);
        	barrier.setPayload(sprite);
        	scene.addChild(sprite);
        }
       
        // The player starts on its cell using the player offsets. handleMove's onEnd later passes
        // the standing frame of the last walk row (0, 5, 10 or 15) to setLoopCount, the same call
        // made here with 0.
        player = new AnimatedSprite(
            		state.getPlayer().getCurrent().column*64+playerOffsetX, 
            		state.getPlayer().getCurrent().row*64+playerOffsetY, 
        			playerWidth,
        			playerHeight,
        			playerSheet,
        			getBatch()
        		);
        
        player.setLoopCount(0);
        // This z value holds only until the first segment ends. From then on, the movement
        // listeners set every walker's z to its y plus 10000, so lower sprites draw in front.
        player.setZOrder(15);
        
        scene.addChild(player);
        scene.addTouchable(player);
              
        scene.setFullscreen(true);
        
        // getWappos yields GamePiece values, and only the Pelladex ones get sprites. Every sprite
        // added here is also stored in pelladexSprites, which the touch and merge code scan.
        for (GamePiece pelladex : state.getWappos())
        	if (pelladex instanceof Pelladex) {
        		AnimatedSprite sprite = new AnimatedSprite(
    				pelladex.getCurrent().column*64+pelladexOffsetX, 
    				pelladex.getCurrent().row*64+pelladexOffsetY, 
                	pelladexWidth,
                	pelladexHeight,
        			pelladexSheet,
        			getBatch()
        		);

        		sprite.setLoopCount(0);
        		sprite.setZOrder(15);        		
        		sprite.setPayload(pelladex);
        		
        		// handleMove casts getData() of every pelladex to AnimatedSprite, and the walk
        		// listeners cast getPayload() to Pelladex, so both links are set here.
        		pelladex.setData(sprite);
        		
        		pelladexSprites.add(sprite);
        		scene.addChild(sprite);
        	}
        
        scene.setDirty(true);        	
		return root;
	}	

	/**
	 * Returns false without animating when the player already stands on the exit or canMoveTo
	 * rejects the direction. Otherwise it starts the player's walk and returns true. The rest of
	 * the turn runs in the listener's onEnd, once the walk finishes.
	 */
	private boolean handleMove(final int direction) {
    	if (state.getPlayer().getCurrent().equals(state.getExit()))
    		return false;

    	if (!state.getPlayer().canMoveTo(direction))
    		return false;

    	// Each walk frame lasts 25 at double speed and 40 otherwise, across four frames.
    	long []delay = doubleSpeed ? new long[] {25,25,25,25} : new long[] {40,40,40,40};
    	// Swipe codes select sheet rows: 0 (up) plays frames 16–19, 1 (down) 1–4, 2 (right) 6–9
    	// and 3 (left) 11–14. Any other code starts no walk cycle.
    	switch (direction) {
		case 0:
			player.playAnimation(delay,16,19,true);
			break; 
		case 1:
			player.playAnimation(delay,1,4,true);
			break; 
		case 2:
			player.playAnimation(delay,6,9,true);
			break; 
		case 3:
			player.playAnimation(delay,11,14,true);
			break; 
		}        	

    	// The path runs from getOrigin() to getCurrent() as they stand after canMoveTo, plus the
    	// player's drawing offsets.
    	Movement.Path path = new Movement.Path(2).
        		addPoint(state.getPlayer().getOrigin().column*64+playerOffsetX,state.getPlayer().getOrigin().row*64+playerOffsetY).
        		addPoint(state.getPlayer().getCurrent().column*64+playerOffsetX,state.getPlayer().getCurrent().row*64+playerOffsetY);
    	
        Movement.Listener movementListener = new Movement.Listener() {
			@Override
			public void onSegmentStart(Movement movement, Body target,
					int index) {
			}

			@Override
			public void onStart(Movement movement, Body target) {
				if (soundOn)
					playerFootsteps.play();
			}

			@Override
			public void onSegmentEnd(Movement movement, Body target,
					int index) {
				// Re-sorting everyone by y after each segment keeps the walker overlap correct as
				// the player passes a pelladex.
				player.setZOrder((int) player.getY()+10000);
                for (AnimatedSprite pelladex : pelladexSprites)
                	pelladex.setZOrder((int) pelladex.getY()+10000);
				scene.setDirty(false);
			}

			@Override
			public void onEnd(Movement movement, Body target) {
				// The row is inferred from the current frame so that the player stops on that
				// row's standing pose. For example, frame 8 (right row) is above 5 but not above
				// 10, so it gives 5.
				if (player.getFrameIndex() > 15)
					player.setLoopCount(15);
				else if (player.getFrameIndex() > 10)
					player.setLoopCount(10);
				else if (player.getFrameIndex() > 5)
					player.setLoopCount(5);	
				else
					player.setLoopCount(0);
					
				playerFootsteps.stop();

				try {
            		// The turn proceeds in this order: resolveMove, the teleport display,
            		// activators, doors, freeze tints, advanceTurn, then the pelladex walks.
            		// resolveMove and advanceTurn may throw GameException or WinException, which
            		// skips the remaining steps.
            		state.getPlayer().resolveMove();
            		
            		// A non-null previous marks a teleport. Both cells get an explosion and a jump,
            		// and previous is cleared so the jump is shown once.
            		if (state.getPlayer().previous != null) {
            			addExplosion(state.getPlayer().getCurrent(),ExplosionType.STANDARD);
            			addTeleportJump(state.getPlayer().getCurrent());
            			player.setPosition(state.getPlayer().getCurrent().column*64+playerOffsetX,state.getPlayer().getCurrent().row*64+playerOffsetY);
            			addExplosion(state.getPlayer().previous,ExplosionType.STANDARD);
            			addTeleportJump(state.getPlayer().previous);
            			if (soundOn)
            				teleportSound.play();
            			state.getPlayer().previous = null;
            		}
            		
            		// Activators are flashed before doors are refreshed, both using the state just
            		// resolved.
            		flashActivators();
            		updateDoors();
            		
                	for (Pelladex pelladex : state.getAllWappos()) {
                		AnimatedSprite s = (AnimatedSprite)pelladex.getData();
                		
                		// Only an unmerged pelladex whose getFreezeTurns() is exactly 1 gets this
                		// tint, applied before the turn advances.
                		if (pelladex.getFreezeTurns() == 1 && !pelladex.isMerged())
            				s.addEffect(new Tint(
            					0.2f, 
            					s.getScaleX(),
            					1.0f,
            					s.getScaleY(),
            					1.0f,
            					s.getRotation(),
            					1.0f
            				));
                	}
            		
            		// Pelladex positions change here; the loop below animates each from getOrigin()
            		// to getCurrent().
            		state.advanceTurn();
	                
                	// Each Pelladex from getAllWappos is animated only if its cell changed. Its
                	// sprite comes from the data link set in createScene.
                	for (Pelladex pelladex : state.getAllWappos()) {
                		AnimatedSprite s = (AnimatedSprite)pelladex.getData();
                		
                		if (pelladex.getCurrent().equals(pelladex.getOrigin()))
                			continue;
                		
                		// The distance sets the walk time at 0.5 per cell, or 0.25 at double
                		// speed. For example, 2 cells at normal speed take 1.0.
                		int distance = pelladex.getCurrent().distanceTo(pelladex.getOrigin());
                		
        				Movement.Path path;
        				
                		// A move that changes both row and column is drawn through its trail
                		// cells. Distance 2 goes through getTrailFirst(), and longer moves also
                		// pass through getTrailSecond(). A straight move goes directly from origin
                		// to current.
                		if (pelladex.getCurrent().row != pelladex.getOrigin().row && 
                			pelladex.getCurrent().column != pelladex.getOrigin().column) {
                			if (distance == 2)
                				path = new Movement.Path(3)
                					.addPoint(pelladex.getOrigin().column*64+pelladexOffsetX,     pelladex.getOrigin().row*64+pelladexOffsetY)
                					.addPoint(pelladex.getTrailFirst().column*64+pelladexOffsetX, pelladex.getTrailFirst().row*64+pelladexOffsetY)
                					.addPoint(pelladex.getCurrent().column*64+pelladexOffsetX,    pelladex.getCurrent().row*64+pelladexOffsetY); 
    	                	else
                				path = new Movement.Path(4)	    	                		
                					.addPoint(pelladex.getOrigin().column*64+pelladexOffsetX,      pelladex.getOrigin().row*64+pelladexOffsetY)
	                				.addPoint(pelladex.getTrailFirst().column*64+pelladexOffsetX,  pelladex.getTrailFirst().row*64+pelladexOffsetY)
	                				.addPoint(pelladex.getTrailSecond().column*64+pelladexOffsetX, pelladex.getTrailSecond().row*64+pelladexOffsetY)
         								.addPoint(pelladex.getCurrent().column*64+pelladexOffsetX,     pelladex.getCurrent().row*64+pelladexOffsetY); 	
                		}
                		else
    	         				path = new Movement.Path(2)	    	                		
    	                			.addPoint(pelladex.getOrigin().column*64+pelladexOffsetX, pelladex.getOrigin().row*64+pelladexOffsetY)
    	                			.addPoint(pelladex.getCurrent().column*64+pelladexOffsetX, pelladex.getCurrent().row*64+pelladexOffsetY); 
            		       		
		                s.addEffect(new Effect(
		                		new Movement(
		                				(doubleSpeed ? 0.25f : 0.5f) * distance,
		                				path,
		                				null,
		                				new Movement.Listener() {            			 
											@Override
											public void onSegmentStart(
													Movement movement,
													Body target, int index) {
		                                    }

                		                    @Override
                		                    public void onStart(Movement movement, Body target) {
                            					if (soundOn)
                            						pelladexFootsteps.play();
                		                    	// Unmerged wappos lose any trap or turn tint when
                		                    	// they start walking.
                		                    	if (!((Pelladex)target.getPayload()).isMerged())
                		                    		((AnimatedSprite)target).setColor(1, 1, 1, 1);
                		                    }
											
											@Override
                		                    public void onSegmentEnd(Movement movement, Body target, int index) {
            									// The direction from path point index to index+1
            									// chooses the row: right 6–9, left 11–14, down 1–4,
            									// otherwise up 16–19. The delay is 80 per frame, or
            									// 40 at double speed.
            									Movement.Path path = movement.getPath();
            									float dx = path.getXs()[index+1] - path.getXs()[index];
            									float dy = path.getYs()[index+1] - path.getYs()[index]; 	
            									int delay = doubleSpeed ? 40 : 80;
            									long []durations = new long[] {delay,delay,delay,delay};
            									if (dx > 0)
            										((AnimatedSprite)target).playAnimation(durations,6,9,true);
            									else if (dx < 0)
            										((AnimatedSprite)target).playAnimation(durations,11,14,true);
            									else if (dy > 0)
            										((AnimatedSprite)target).playAnimation(durations,1,4,true);
            									else
            										((AnimatedSprite)target).playAnimation(durations,16,19,true);	
    			            					player.setZOrder((int) player.getY()+10000);
    			                                for (AnimatedSprite pelladex : pelladexSprites)
    			                                	pelladex.setZOrder((int) pelladex.getY()+10000);
    											scene.setDirty(false);	
                		                    }  		                    
                		                    
											@Override
											public void onEnd(Movement movement, Body target) {
												AnimatedSprite pelladexSprite = (AnimatedSprite)target;
           									 	Pelladex pelladex = (Pelladex)pelladexSprite.getPayload();
           									 	
            									// Returns the sprite to the standing pose of the row
            									// it last walked, as the player's onEnd does.
            									if (pelladexSprite.getFrameIndex() > 15)
            										pelladexSprite.setLoopCount(15);
           									 	else if (pelladexSprite.getFrameIndex() > 10)
           											pelladexSprite.setLoopCount(10);
           									 	else if (pelladexSprite.getFrameIndex() > 5)
           											pelladexSprite.setLoopCount(5);	
            									else
            										pelladexSprite.setLoopCount(0);	

           									 	// Visible pelladex sprites within 16 units of this one
           									 	// on both axes count as sharing its cell. If two or
           									 	// more do, absorbed ones are hidden and merged ones turn
           									 	// green. When none is merged, the first absorbed one is
           									 	// shown again, so one sprite stands for the merged
           									 	// group.
           									 	ArrayList<AnimatedSprite> wappos = new ArrayList<>();
           									 	
    	                						for (AnimatedSprite s : pelladexSprites) {
    	                							if (!s.isVisible())
    	                								continue;
    	                							float deltaX = Math.abs(s.getX()-target.getX());
    	                							float deltaY = Math.abs(s.getY()-target.getY());
    	                							if (deltaX < 16 && deltaY < 16)
    	                								wappos.add(s);
    	                						}

    	                						if (wappos.size() > 1) {
    	                							boolean anyMerged = false;
    	                							for(AnimatedSprite s : wappos) {
    	                								Pelladex w = (Pelladex)s.getPayload();
    	                								if (w.isAbsorbed())
    	                									s.setVisible(false);
    	                								else if (w.isMerged()) {
    	                									s.setColor(0, 1, 0, 1);
    	                									anyMerged = true;
    	                								}
    	                							}

    	                							if (!anyMerged)
    	                								for(AnimatedSprite s : wappos) {
    	                									if (((Pelladex)s.getPayload()).isAbsorbed()) {
    	                										s.setVisible(true);
    	                										break;
    	                									}
    	                								}
    	                							// One merge explosion and sound are produced per
    	                							// onEnd that finds two or more visible sprites
    	                							// sharing the cell.
    	                							addExplosion(pelladex.getCurrent(),ExplosionType.MERGE);
                									if (soundOn)
                										mergingSound.play();
    	                						}

    	                						// Footsteps stop only once no pelladex sprite is still
    	                						// animating, since each pelladex ends its walk
    	                						// separately.
    	                						boolean movingWappos = false;
    	                						for (AnimatedSprite s : pelladexSprites) {
    	                							if (s.isAnimating()) {
    	                								movingWappos = true;
    	                								break;
    	                							}
    	                						}
    	                						if (!movingWappos)
                									pelladexFootsteps.stop();
                								
    	                						// Only wappos with freeze turns above 0 are caught by a
    	                						// trap. Unmerged ones turn red, and get a further
    	                						// tint only while getCountdown() is above 0.
    	                						if (pelladex.getFreezeTurns() > 0 && state.isOnTrap(pelladex)) { 
           											addExplosion(pelladex.getCurrent(),ExplosionType.TRAP);
           	                						if (soundOn)
           	                							doomedSound.play();
            									
            										if (!pelladex.isMerged()) {
            											pelladexSprite.setColor(1,0,0,1);
            											if (pelladexSprite.getCountdown() > 0) 
            												pelladexSprite.addEffect(new Tint(
            													0.4f, 
            													pelladexSprite.getScaleX(),
            													1.0f,
            													pelladexSprite.getScaleY(),
            													0.0f,
            													pelladexSprite.getRotation(),
            													0.0f
            												));
            										}
    	                						}
    	                						
    	                						// A destroyed pelladex is hidden rather than
    	                						// removed, so the overlap scans skip it from then
    	                						// on.
    	                						if (pelladex.isDestroyed()) {
    	                							addExplosion(pelladex.getCurrent(),ExplosionType.MERGE);
    	                							if (soundOn)
    	                								destroyedSound.play();
    	            								pelladexSprite.setVisible(false);
    	                						}   
    	                						
    	                						// Only a non-absorbed pelladex ending on the player's cell
    	                						// kills the player.
    	                						if (!pelladex.isAbsorbed() && pelladex.getCurrent().equals(state.getPlayer().getCurrent())) {
    	                							Logger.info("player dead by pelladex");
    	    		                				addExplosion(state.getPlayer().getCurrent(),ExplosionType.DEATH);
    	            								if (soundOn)
    	            									smashedSound.play();
    	                							// A hidden player makes the touch listener reject
    	                							// every further move. It is also removed from the
    	                							// scene before the dialog.
    	                							player.setVisible(false);
    	                							scene.removeChild(player);
    	    		                				showGameOver();            	                						
    	                						}
    		                    			}
		                				}, 
		                				Interpolation.getInstance()
		                		),
		                		1
		                ));
	                } 		
            	} catch (GameException gameException) {
            		Logger.info(gameException.getMessage());
        			addExplosion(state.getPlayer().getCurrent(),ExplosionType.DEATH);
	                if (soundOn)
	                	if (gameException.code == 2)
	                		destroyedSound.play();
	                	else
	                		smashedSound.play();
	                player.setVisible(false);
	                scene.removeChild(player);
            		showGameOver();
            	} catch (WinException winException) {
            		Logger.info(winException.getMessage());
            		scene.removeChild(player);
            		showLevelCompleted();
	                if (soundOn)
	                	successSound.play();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
			}   
		};				
        // The player uses Easing while pelladex walks use Interpolation. Its duration is fixed at
        // 0.35, or 0.2 at double speed, because a player move is drawn as one segment.
        player.addEffect(
        	new Effect(
        		new Movement(
        			doubleSpeed ? 0.2f : 0.35f, 
        			path,
        			null,
        			movementListener,
        			Easing.getInstance()	
        		),
        		1
        	)
        );
    	
    	return true;
	}            
	
	/**
	 * The 48-unit sprite is inset by 8 so it is centred in the cell (8+48+8 = 64). It is tinted
	 * black and sits at z 1, above the floor.
	 */
	public void addActivator(Position position) {
		Sprite activator = new Sprite(position.column*64+8, position.row*64+8, 48, 48, activatorImage, getBatch());
    	activator.setZOrder(1);
    	activator.setTint(0,0,0);
		scene.addChild(activator);			
    }

	/**
	 * Each flash adds a new copy over the activator, starting at 80% opacity. The scale and the
	 * fade from 0.8 to 0 are combined in one Spin effect. The sound plays once per flashed
	 * activator.
	 */
	public void flashActivator(Position position) {
		Sprite activator = new Sprite(position.column*64+8, position.row*64+8, 48, 48, activatorImage, getBatch());
    	activator.setAlpha(0.8f);
		activator.addEffect(new Spin(
			new Scale(0.5f, 1.0f, 1.5f),
			new Fade(0.5f, activator.getAlpha(), 0.0f)
		));
    	activator.setZOrder(1);
		scene.addChild(activator);
    	scene.setDirty(true);
		
		if (soundOn)
			activatorSound.play();
    }
    
	/**
	 * The destruction is 80 units tall from the cell's top-left corner, so it reaches 16 units
	 * into the cell below. It loops at 50 per frame.
	 */
	public void addDestruction(Position position) {    	
    	AnimatedSprite destruction = new AnimatedSprite(position.column*64, position.row*64, 
                      64,
                      80,
		        	  destructionSheet,
		        	  getBatch()
		    	  );    	
    	destruction.animate(50,true);
        scene.addChild(destruction); 
        scene.setDirty(false);
    }

	/**
	 * The exit loops at 100 per frame and keeps no reference. Its cell may lie outside the board,
	 * as handled in createScene.
	 */
	public void addExit(Position position) {    	
    	AnimatedSprite exit = new AnimatedSprite(position.column*64, position.row*64, 
                64,
                64,
    			exitSheet,
    			getBatch()
    		);
    	
    	exit.animate(100,true);
    	
    	scene.addChild(exit);
    }
    
	/**
	 * The 90-unit sprite is offset by -13 so its centre lands on the cell centre (-13 + 45 = 32).
	 * It plays once and hides itself in onFinish.
	 */
	public void addExplosion(Position position, ExplosionType type) {    	
    	AnimatedSprite explosion = new AnimatedSprite(position.column*64-13, position.row*64-13, 
                      90,
                      90,
		        	  explosionSheet,
		        	  getBatch()
		    	  );    	
    	explosion.animate(35,false,new AnimatedSprite.Listener() { 
			@Override
			public void onLoop(AnimatedSprite sprite, int repeatCountRemaining, int finalFrameIndex) {}
			@Override
			public void onStep(AnimatedSprite sprite, int frameIndex) {}
			@Override
			public void onFrame(AnimatedSprite sprite, int repeatCountRemaining, int frameIndex) {}
			@Override
			public void onFinish(AnimatedSprite sprite) {
				sprite.setVisible(false);
			}
    	});
    	explosion.setUserData(type);
    	// Trap explosions sit below merge explosions, which sit below every other type. All three
    	// are far above the y+10000 values walkers use.
    	explosion.setZOrder(type == ExplosionType.TRAP ? 99997 : (type == ExplosionType.MERGE ? 99998 : 99999));
        scene.addChild(explosion); 
        scene.setDirty(false);
    }    
    
	/**
	 * The teleport rotates through a full turn while alternating two tints. The tint order depends
	 * on teleportFlipped, which flips after each call, so neighbouring teleports pulse out of
	 * phase.
	 */
	public void addTeleport(Position position) {
    	
    	Sprite teleport = new Sprite(position.column*64, position.row*64, 
                64,
                64,
    			teleportImage,
    			getBatch()
    		);
    	
    	teleport.addEffect(new Spin(
    			new Effect(
    				new Pulse(20, 0, 360, Easing.getInstance())
    			),
    			new Effect(
    				teleportFlipped ? new Alternate(
				    	new Tint(0.3f,1,0.3f,1,0.3f,1,0.3f),
				    	new Tint(0.3f,0.3f,1,0.3f,1,0.3f,1)
					) : new Alternate(
				    	new Tint(0.3f,0.3f,1,0.3f,1,0.3f,1),
				    	new Tint(0.3f,1,0.3f,1,0.3f,1,0.3f)
					)
    			)
    		)
    	);
    	scene.addChild(teleport);
    	
    	teleportFlipped = !teleportFlipped;
    }       
    
	/**
	 * The jump is played once at 25 per frame and hidden on finish. Its z of 99990 keeps it
	 * beneath explosions drawn on the same cell.
	 */
	public void addTeleportJump(Position position) { 
    	AnimatedSprite jump = new AnimatedSprite(position.column*64, position.row*64, 
                64,
                64,
		        	  teleportJumpSheet,
		        	  getBatch()
		    	  );
    	
    	jump.animate(25,false,new AnimatedSprite.Listener() { 
			@Override
			public void onLoop(AnimatedSprite sprite, int repeatCountRemaining, int finalFrameIndex) {}
			@Override
			public void onStep(AnimatedSprite sprite, int frameIndex) {}
			@Override
			public void onFrame(AnimatedSprite sprite, int repeatCountRemaining, int frameIndex) {}
			@Override
			public void onFinish(AnimatedSprite sprite) {
				sprite.setVisible(false);
			}
    	});
    	
    	jump.setZOrder(99990);

        scene.addChild(jump);
        scene.setDirty(false);
    }    

	/**
	 * The trap's only motion comes from the delay followed by two alternating tints, since its
	 * sheet holds a single frame.
	 */
	public void addTrap(Position position) {    	
    	Node trap = new AnimatedSprite(position.column*64, position.row*64, 
                64,
                64,
		        trapSheet,
		        getBatch()
		    );
    	
    	trap.addEffect(new Effect(new Alternate(
    		new Delay(0.1f),
    		new Tint(0.6f,1,0.3f,1,0.3f,1,0.3f),
			new Tint(0.6f,0.3f,1,0.3f,1,0.3f,1)
    		)
    	));
    	scene.addChild(trap);
    }
    
	/**
	 * Looks up the platform's status bar dimension by name and returns 0 when that resource is
	 * absent.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}

    /**
     * Stores the display size, minus the status bar, in the static fields that createScene uses
     * for layout. It also fixes portrait orientation, keeps the screen on, goes fullscreen and
     * enables multi-touch.
     */
    @Override
    public GameConfig createConfig() {
    	Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight()-getStatusBarHeight();
        Viewport viewport = new Viewport(0, 0, screenWidth, screenHeight);
        GameConfig config = new GameConfig(
            false,
            Orientation.PORTRAIT_FIXED,
            new Resolution(screenWidth, screenHeight),
            viewport
        );
        config.getSettings().setKeepScreenOn(true);
        config.getSettings().setFullscreen(true);
        config.getInput().setMultiTouch(true);
		        
        return config;
    }	
		
	/**
	 * The dialog code runs on the UI thread after sleeping 500 ms there. Retry finishes this
	 * activity and starts a new one with the same level and type, and the menu button only
	 * finishes.
	 */
	public void showGameOver() {
		final GameActivity owner = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
				builder.setTitle(getString(R.string.gameover));
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
								Intent intent = new Intent(owner, GameActivity.class);
								intent.putExtra("levelNumber",levelNumber);
								intent.putExtra("gameType",gameType);
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.go_menu), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}	 
	
	/**
	 * Refused under the same player conditions that block moves in the touch listener. The engine
	 * is paused while the dialog is open; No restarts it, and Yes relaunches the same level.
	 */
	public void showReloadDialog() {
		if (state.isOnTrap(state.getPlayer()))
			return;
		
		if (state.isOnPelladex(state.getPlayer()))
			return;
		
		if (state.isOnDestruction(state.getPlayer()))
			return;
		
		engine.pause();
		final GameActivity owner = this;
		runOnUiThread(new Runnable() {
	
			@Override
			public void run() {
		
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
				builder.setTitle(getString(R.string.reload_level));
				builder.setCancelable(false)
						.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
								Intent intent = new Intent(owner, GameActivity.class);
								intent.putExtra("levelNumber",levelNumber);
								intent.putExtra("gameType",gameType);
								startActivity(intent);
							}
						}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								engine.restart();
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}	 
	
	/**
	 * Stores the larger of the saved best and this level, with -1 as the default. For example, a
	 * saved 5 with level 3 completed stays 5. Next level passes levelNumber+1, which loadAssets
	 * caps at the file count.
	 */
	public void showLevelCompleted() {
		final GameActivity owner = this;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sharedPref = 
						getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
								
				int lastLevelCompleted = sharedPref.getInt(getString(R.string.saved_last_level) + "_" + gameType, -1);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(getString(R.string.saved_last_level) + "_" + gameType , Math.max(lastLevelCompleted, levelNumber));
				editor.commit();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
				builder.setTitle(getString(R.string.level_number_completed, levelNumber));
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.next_level), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
								Intent intent = new Intent(owner, GameActivity.class);
								intent.putExtra("levelNumber",levelNumber+1);
								intent.putExtra("gameType",gameType);
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.go_menu), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}	
	
	/**
	 * Each active activator is flashed once and then reset, so it is not flashed again on the next
	 * turn unless the state reactivates it.
	 */
	public void flashActivators() {
    	for (Activator activator : state.getActivators()) 
    		if (activator.getActive()) {
    			flashActivator(activator.getCurrent());
    			activator.setActive(false);
    		}	
    }
    
	/**
	 * Opacity marks a door sprite's shown state: exactly 1.0 means drawn closed. Only a mismatch
	 * with isOpened() triggers a 0.2 fade and a z change, so unchanged doors are left alone.
	 */
	public void updateDoors() {
    	for (Barrier barrier : state.getBarriers()) 
    		if (barrier.isDoor()) {
    			Sprite doorSprite = (Sprite)barrier.getPayload();
            	if (barrier.isOpened() && doorSprite.getAlpha() == 1.0f) { // open the door
            		doorSprite.addEffect(new Fade(
        				0.2f, 
        				1.0f,
        				0.1f
        			));
            		doorSprite.setZOrder(1);
            		scene.setDirty(false);
            	}
            	else if (!barrier.isOpened() && doorSprite.getAlpha() != 1.0f) { // close the door
            		doorSprite.addEffect(new Fade( 
    					0.2f,
    					0.1f,
    					1.0f
    				));           		
            		doorSprite.setZOrder(11);
            		scene.setDirty(false);
            	}
            }
    }
    
	/**
	 * Muting on pause and restoring full volume on resume keeps looping footsteps from sounding
	 * while the game is in the background.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		getAudio().setVolume(0.0f); 
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		getAudio().setVolume(1.0f);
	}
	
	public GameActivity() {
		super();
	}
}
