/*
 * Runs a scrolling plane game on an OpenGL ES 1.x surface, with this one activity serving as
 * renderer, game-logic driver and input handler. A MyCount timer ticks every 30 ms. Each tick
 * either only requests a redraw while pulso holds a full-screen splash or game-over image, or runs
 * gameLoop, which advances the plane, the Level and the wave counter and then requests a redraw.
 * onDrawFrame turns that shared static state into the background, items, enemies, plane, life bar,
 * HUD, radar and control indicator, looking up every image by its fixed position in the textures
 * list. Lifecycle methods tie it together: onCreate restores a bundle from the intent, onStart
 * calls go, onResume rewires sensors and the external controller, and onPause saves the state into
 * Menu.intent and then finishes the activity.
 */
package drowning.zebra.citystrike;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Renderer callbacks run on the GLSurfaceView's rendering thread, while touch, sensor, controller
 * and timer callbacks arrive outside it. All of them communicate through the static fields
 * declared below, which the game objects also read.
 */
public class Citystrike extends Activity implements GLSurfaceView.Renderer, AccelerometerListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, IStatusListener,
IJoystickListener, IButtonListener {
	
	/**
	 * Set in onSurfaceCreated by casting the GL10 the surface passes in.
	 */
	GL11 gl11main;
	/**
	 * Replaced in MyCount.onFinish each time a 10-second cycle ends, so fin cancels whichever
	 * timer instance is current.
	 */
	public static MyCount counter;
	public static Activity activity;
	public static GL10 glmain;
	public static final String clasenave = "KEY_CLASENAVE";
	public static final String claselevel = "KEY_CLASELEVEL";
	/**
	 * Steering gain for tilt control, mapped in go from the "sense" preference (1..8 gives 0.5 to
	 * 3.5).
	 */
	public static float sensi;
	
	public static boolean music;
	public static boolean sound;
	public static boolean vibrate;
	public static boolean flip;
	public static boolean tilt;
	public static boolean zee;
	
	static double lat;
	static double lon;
	/**
	 * Read from the "zoom" preference in go and passed to the map texture built in
	 * readTexturesLevel1True.
	 */
	public static int zoom = 0;
	
	/**
	 * Ticks counted within the current wave; it is saved and restored with the state, and values
	 * below 100 in wave 0 keep the start-up legends on screen.
	 */
	static int contwaves = 0;
	/**
	 * Current score, drawn as the top HUD number and stored as "puntos" when the game ends.
	 */
	static int muertos = 0;
	static int wave = 0;
	static int best = 0;
	static int citySel = 0;
	
	/**
	 * Holds one of the MANDO_ values, which double as texture indices 61–64 for the on-screen
	 * control indicator; gameLoop sets it back to MANDO_NORMAL about 11 ticks after any input
	 * changes it.
	 */
	public static int mandoact = 64; 
	public static final int MANDO_NORMAL = 64;
	public static final int MANDO_FIRE = 61;
	public static final int MANDO_LEFT = 62;
	public static final int MANDO_RIGHT = 63;
	
	/**
	 * Images are addressed by list position, so the order in which readTexturesComun adds them
	 * fixes every index used in drawing.
	 */
	public static ArrayList<Texture> textures = new ArrayList<Texture>();
	public static Level level;
	public static Avion avion;
	
	
	boolean game_running;
	/**
	 * False until the first pulso frame has run level.creaFondos; go clears it when resuming so
	 * that step runs again.
	 */
	static boolean texturas_cargadas;
	/**
	 * Gates both the per-tick logic in gameLoop and all in-game drawing in onDrawFrame.
	 */
	static boolean level_running;
	static boolean gameover;
	public static boolean initgame;
	/**
	 * Surface size in pixels, set in onSurfaceChanged; mediow and medioh hold half of each.
	 */
	public static int ancho = 0;
	public static int alto = 0;
	public static int mediow;
	static int medioh;
	/**
	 * Scale factors from a 240x320 reference layout to the real surface. All sprite sizes and
	 * positions are multiplied by them.
	 */
	static float ratiow;
	static float ratioh;
	public static boolean initmusic;
    /**
     * Chooses between the two HUD layouts in onDrawFrame; go sets it to false.
     */
    boolean showningad = true;
    /**
     * While true, the renderer shows a full-screen image instead of the game, and MyCount only
     * redraws without advancing the logic; a touch, the fire button or a restored false value
     * clears it.
     */
    public static boolean pulso = false;
	public static SoundManager mSoundManager;
	
    static MediaPlayer mediap_nivel;
	/**
	 * time, frameTime, fpsTime, avgFPS and framerate together produce the 3-second average frame
	 * rate that onDrawFrame logs.
	 */
	public static long time = 0;
	public static long frameTime = 0;
	public static long  fpsTime = 0;
	public static float avgFPS = 0;
	public static short framerate = 0;
	/**
	 * Set once the plane's life reaches zero; onPause then skips saving, so a finished game is not
	 * resumed.
	 */
	public static boolean finalizado = false;
	public static int lap;
	
	private SharedPreferences preferences;
	/**
	 * True when the activity was started from a saved bundle; it selects between the "Loading" and
	 * "Resumed" paths.
	 */
	public static boolean stateSaved = false;
	/**
	 * Music position in milliseconds, stored by saveState and applied by seekMusic.
	 */
	public static int nivelseek = 0;
	
	// Constantes del juego
	public static final int TIME_DELAY = 100;

	
	
	/**
	 * Unit quad centred on the origin, in triangle-strip order: bottom-left, bottom-right,
	 * top-left, top-right. Each sprite is drawn by translating and scaling this one quad.
	 */
	float[] vertex_xyz = {-0.5f, -0.5f, 0.0f,
						  0.5f, -0.5f, 0.0f,
						  -0.5f,  0.5f, 0.0f,
						  0.5f,  0.5f, 0.0f };
	
	/**
	 * Texture coordinates matching vertex_xyz, with v running from 0 on the bottom vertices to -1
	 * on the top ones.
	 */
	float[] texture_uv = { 0.0f, 0.0f,
					       1.0f, 0.0f,
					       0.0f, -1.0f,
					       1.0f, -1.0f };
	
	/**
	 * Starting values only; dibujaFondo overwrites buffertexture2 with the visible window of the
	 * map every frame.
	 */
	float[] texture_uv2 = { 0.0f, 0.0f,
		       1.0f, 0.0f,
		       0.0f, -1.0f,
		       1.0f, -1.0f };
	
	float[] line_xyz = {0.0f, -1.0f, 0.0f,
						0.0f, 1.0f, 0.0f};
	
	
	/**
	 * Direct, native-order copies of the arrays above, built in onSurfaceCreated, because GL ES
	 * vertex pointers need buffers outside the Java heap.
	 */
	public FloatBuffer buffervertex, buffertexture, linevertex;
	FloatBuffer buffertexture2, buffervertex2;
	public static int tipoMensaje = 0;
	static int mTextureBufferId;
	static int mVertexBufferId;
	public static final int PANEL_NAVEX = 75;
	public static final int PANEL_NUKEX = 76;
	
	public static final int ITEM_ACEITE = 56;
	public static final int ITEM_BELLOTA = 57;
	public static final int ITEM_RAYO = 58;
	public static final int ITEM_VENENO = 59;
	public static final int ITEM_SETA = 60;
	public static final int ITEM_INTERROGANTE = 61;
	public static final int ITEM_ESCUDO = 62;
	public static final int ITEM_3BELLOTAS = 63;
	public static final int ITEM_EMPTY = 64;
	
    // Lifecycle
    
    private void seekMusic() {
    	// With music enabled, any old player is stopped and released before a new one is created,
    	// so only one player holds the track. The seek and listener below then apply to whichever
    	// player exists.
    	if (music) {
			if (mediap_nivel != null ) {
				mediap_nivel.stop();
				mediap_nivel.release();
			}
			mediap_nivel = MediaPlayer.create(Citystrike.context, R.raw.pbb52stk);
		}
    	if (mediap_nivel != null) {
			// A non-looping player whose restart is handled by onCompletion; it resumes from the
			// saved nivelseek position rather than from zero.
			mediap_nivel.setLooping(false);
			mediap_nivel.seekTo(nivelseek);
			mediap_nivel.setOnCompletionListener(this);
		}
    }

    /**
     * Only delegates; the game state is saved by saveState into Menu.intent from onPause, not into
     * this bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
	/**
	 * Reads the keys written by saveState, and every key string must match the one used there
	 * exactly. A missing key reads as 0 or false. Setting stateSaved makes go and onResume take
	 * the resume path.
	 */
	public void restoreState(Bundle savedState) {
		contwaves = savedState.getInt("contwaves");
		muertos = savedState.getInt("muertos");
		wave = savedState.getInt("wave");
		gameover = savedState.getBoolean("gameover");
		initgame = savedState.getBoolean("initgame");
		game_running = savedState.getBoolean("gamerunnig");
		tipoMensaje = savedState.getInt("tipoMensaje");
		pulso = savedState.getBoolean("pulso");
		conttapiz = savedState.getInt("conttapiz");
		acttapiz = savedState.getInt("acttapiz");
        level_running = savedState.getBoolean("levelrunning");
        finalizado = savedState.getBoolean("finalizado");
        nivelseek = savedState.getInt("nivelseek");
        stateSaved = true;
	}

	/**
	 * A null bundle is returned unchanged and stateSaved is left alone. The music position is
	 * stored only when music is on and a player exists; otherwise it is 0, so a resume starts the
	 * track from the beginning.
	 */
	public Bundle saveState(Bundle map) {

        if(map != null){
        	map.putInt("muertos", muertos);
        	map.putInt("contwaves", contwaves);
        	map.putInt("wave", wave);
        	map.putBoolean("gameover", gameover);
        	map.putBoolean("initgame", initgame);
        	map.putBoolean("gamerunnig", game_running);
    		map.putInt("tipoMensaje", tipoMensaje);
    		map.putBoolean("pulso", pulso);
    		map.putInt("conttapiz", conttapiz);
    		map.putInt("acttapiz", acttapiz);
    		map.putBoolean("levelrunning", level_running);
    		map.putBoolean("finalizado", finalizado);
    		if (music && mediap_nivel != null) {
    			map.putInt("nivelseek", mediap_nivel.getCurrentPosition());
    		} else {
    			map.putInt("nivelseek", 0);
    	    }
    		stateSaved = true;
        }
        return map;
    }
	
	/**
	 * Builds the GL view and the per-run objects. frompause is true when resuming a saved game.
	 */
	public void go (boolean frompause) {
		// Emptied so that onSurfaceCreated's readTexturesComun refills indices from 0; appending
		// onto an existing list would shift every fixed index.
		if (textures.size() > 0) {
			textures.clear();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	screen = new GLSurfaceView(this);
    	
    	// Asks EGL for a config with at least a 16-bit depth buffer and takes the first match it
    	// returns.
    	screen.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser(){
        	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display){
        		int[] attributes = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
        		EGLConfig[] configs = new EGLConfig[1];
        		int[] result = new int[1];
        		egl.eglChooseConfig(display, attributes, configs, 1, result);
        		return configs[0];}});
    	
    	// The renderer must be set before setRenderMode. With RENDERMODE_WHEN_DIRTY, frames are
    	// drawn only when MyCount or gameLoop calls requestRender.
    	screen.setRenderer(this);
		LinearLayout slay = (LinearLayout) findViewById(R.id.screenlay);
		slay.addView(screen, slay.getChildCount());
		// Touch is hooked on both the layout and the GL view, and both go to onTouch.
		slay.setOnTouchListener(this);
		showningad = false;
		screen.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		screen.setOnTouchListener (this);
		activity = this;
		context = getApplicationContext();
		music = isMusic();
		sound = isSound();
		vibrate = isVibrate();
		
		// Sound ids 1 to 3 are registered here and used by other classes; when sound is off,
		// mSoundManager is not created in this method.
		if (sound) {
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(context);
			mSoundManager.addSound(1, R.raw.boom1);
			mSoundManager.addSound(2, R.raw.salud);
			mSoundManager.addSound(3, R.raw.bomb2);
		}
		
		// 10-second timer with 30 ms ticks; onFinish starts a new one, so ticking continues until
		// fin cancels it.
		counter = new MyCount(10000, 30);
		conttapiz = 1;
		acttapiz = 0;
		flip = isFlip();
		tilt = isTilt();
		zee = isZeemote();
		zoom = getZoom();
		
		// Starts at 1.0 and is then overridden by "sense" values 1–8, e.g. the default 6 gives
		// 2.5; any other stored value keeps 1.0.
		sensi = 1.0F;
		int hard = getHard();
		if (hard == 1) {
			sensi = 0.5F;
		}
		 if (hard == 2) {
				sensi = 0.75F;
		 }
		 if (hard == 3) {
				sensi = 1.0F;
		 }
		 if (hard == 4) {
				sensi = 1.5F;
		 }
		 if (hard == 5) {
				sensi = 2.0F;
		 }
		 if (hard == 6) {
			 	sensi = 2.5F;
		 }
		 if (hard == 7) {
				sensi = 3.0F;
		 }
		 if (hard == 8) {
				sensi = 3.5F;
		 }
		 // A fresh start resets the flags that gameLoop and onDrawFrame check. A resume keeps the
		 // restored flags and clears texturas_cargadas so that the background is rebuilt.
		 if (frompause == false) {
	    		game_running = true;
	    		initgame = true;
	    		tipoMensaje = 0;
	    		pulso = false;
	    		finalizado = false;
		 } else {
			texturas_cargadas = false;
		 }
		 counter.start();
	}
	
	/**
	 * Logs an analytics event with the launch hour, minute and weekday (Date.getDay, where 0 is
	 * Sunday), then swaps to the GL layout and builds the game view.
	 */
	@Override
	public void onStart() {
		super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    Map<String, String> mapa = new HashMap<String, String>();
	    Date date = new Date(System.currentTimeMillis());
	    
	    String hora = String.valueOf(date.getHours());
	    String minutos = String.valueOf(date.getMinutes());
	    String diasem = String.valueOf(date.getDay());
	    mapa.put("diasem", diasem);
	    mapa.put("hora", hora);
	    mapa.put("minutos", minutos);
	    FlurryAgent.onEvent("Hora ejecucion", mapa);
    	setContentView(R.layout.opengl);
    	// stateSaved was set by onCreate, so a game started from a saved bundle enters go in
    	// resume mode.
    	go(stateSaved);
	}
	
	/**
	 * Shows the plain main layout first. onStart replaces it with the GL layout.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        Bundle extras = getIntent().getExtras();
        // Extras are treated as a saved game; without them, stateSaved is cleared so that go
        // starts a new game.
        if (extras != null){
			restoreState(extras);
		}else{
			stateSaved = false;		
		}
    }
	
	/**
	 * Starts tilt input if the device supports it and registers for controller events when the
	 * "zeemote" preference is on.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        if (AccelerometerManager.isSupported()) {
    		AccelerometerManager.startListening(this);
    	}
        // Listeners are removed first so that a repeated resume does not register them twice; any
        // exception from the controller is ignored.
        try {
        	if (Menu.controller != null) {
	        	Menu.controller.removeButtonListener (this);
	        	Menu.controller.removeJoystickListener (this);
	        	Menu.controller.removeStatusListener (this);
        	}
        } catch (Exception e) {
        	
        }
        if (isZeemote()) {
        	Menu.controller.addStatusListener(this);
        	Menu.controller.addButtonListener(this);
        	Menu.controller.addJoystickListener(this);
        }
        // A fresh run forces initgame so that the next gameLoop tick builds a new Level and plane.
        // A resumed run restores the music position and clears initmusic, so onDrawFrame starts
        // playback on its first in-game frame.
        if  (!stateSaved) {
    	    initgame = true;
            game_running = true;
            initmusic = false;
            stateSaved = false;
        } else {
        	seekMusic();
        	initmusic = false;
        }
    }
	
	/**
	 * Stops everything this activity started: game flags, music (stopped, reset, released and
	 * nulled), the tick timer and the accelerometer. After this, gameLoop and onDrawFrame have
	 * nothing running to drive them.
	 */
	private void fin() {
		game_running = false;
	    level_running = false;
	    gameover = false;
		tipoMensaje = 0;
		if (music && mediap_nivel != null) {
			mediap_nivel.stop();
			mediap_nivel.reset();
			mediap_nivel.release();
			mediap_nivel = null;
		}
		if (counter != null) {
			counter.cancel();
		    counter = null;
		}
		if (AccelerometerManager.isListening()) {
    		AccelerometerManager.stopListening();
    	}
		game_running = false;
	}
	
	/**
	 * The activity never survives a pause. Unless the game has ended, its state is packed into
	 * Menu.intent and Menu.resumido is set; onCreate reads that bundle back from
	 * getIntent().getExtras() when the activity is started with that intent. Controller listeners
	 * are detached, fin stops everything, and finish closes the activity.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        if (finalizado == false) {
        	Bundle extras = saveState(new Bundle());
        	Menu.intent.putExtras(extras);
        	Menu.resumido = true;
        } 	
    	try {
        	if (Menu.controller != null) {
	        	Menu.controller.removeButtonListener (this);
	        	Menu.controller.removeJoystickListener (this);
	        	Menu.controller.removeStatusListener (this);
        	}
        } catch (Exception e) {
        	
        }
	    fin();
		finish();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	    
	// Render Engine
    private GLSurfaceView screen;
    /**
     * Ticks since mandoact left MANDO_NORMAL; gameLoop resets it to 0 when it passes 10.
     */
    int mandocambiado = 0;
    /**
     * conttapiz and acttapiz are only reset in go and carried through saveState and restoreState.
     */
    int conttapiz = 0;
    int acttapiz = 0;
    
    /**
     * Runs on the GL thread whenever a surface is created. It loads the 150 common textures, sets
     * the fixed GL state, builds the vertex and texture buffers, and turns pulso on, so the first
     * frames show the splash and trigger background creation.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	
    	glmain = gl;
    	this.gl11main = (GL11) gl;
    	readTexturesComun();
    	initGL();    	 
		// Four bytes per float; native byte order is required for GL to read these direct buffers
		// correctly.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertex_xyz.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffervertex=byteBuf.asFloatBuffer();
		buffervertex.put(vertex_xyz);
		buffervertex.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(texture_uv.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffertexture=byteBuf.asFloatBuffer();
		buffertexture.put(texture_uv);
		buffertexture.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(line_xyz.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		linevertex=byteBuf.asFloatBuffer();
		linevertex.put(line_xyz);
		linevertex.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(texture_uv2.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffertexture2=byteBuf.asFloatBuffer();
		buffertexture2.put(texture_uv2);
		buffertexture2.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(vertex_xyz.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffervertex2=byteBuf.asFloatBuffer();
		buffervertex2.put(vertex_xyz);
		buffervertex2.position(0);
		
		// Forces the splash path in onDrawFrame, which also runs level.creaFondos once.
		pulso = true;
    }
    
    /**
     * Fixed state for 2D sprites: no depth test or lighting, and textures enabled.
     */
    private void initGL() {
    	glmain.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);		
    	glmain.glDisable(GL10.GL_DEPTH_TEST);
    	glmain.glDisable(GL10.GL_DITHER);
    	glmain.glDisable(GL10.GL_LIGHTING);
    	
    	glmain.glShadeModel(GL10.GL_SMOOTH);
    	glmain.glEnable(GL10.GL_TEXTURE_2D);
    	// GL_REPLACE takes each fragment's colour straight from the texture, ignoring the vertex
    	// colour.
    	glmain.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    	
    	glmain.glClearColor(0, 0, 0, 1);
    	glmain.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
}
    
    /**
     * Recomputes the sizes and reference ratios and resets the projection. For example, a 480x800
     * surface gives mediow 240, medioh 400, ratiow 2.0 and ratioh 2.5.
     */
    @Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		ancho = width;
		alto = height;
		mediow = ancho/2;
		medioh = alto/2;
		ratiow = (float) ancho/240.0F;
		ratioh = (float) alto/320.0F;
		
		changeGl();
       
	}
    
    /**
     * One logic step per MyCount tick while pulso is false, covering ending, initialisation and
     * in-game updates.
     */
    private void gameLoop() {
    	// The death path sets gameover and pulso together, so the game ends here only after pulso
    	// is cleared, by a touch or the fire button. Then the wave and score are stored (with the
    	// best score updated) and the activity finishes.
    	if (gameover && !pulso) {
    		setNivel(wave);
        	setPuntos(muertos);
        	finish();
    	}
    	// Runs once per new game: it resets the counters, reads the map position and best score
    	// from preferences, and creates the Level and plane that the rest of the code reads
    	// through the statics.
    	if (game_running && initgame) {
				muertos = 0;
				lat = getLat();
				lon = getLon();
				contwaves = 0;
				best = getPuntosBest();
				wave = 0;
				gameover = false;
				initgame = false;
				level = new Level();
				avion = new Avion(0, 512.0F, 512.0F, 1, 3.0F, 6.0F, 0.90F);
		}
		// Logic advances only once the background exists (texturas_cargadas); a redraw is still
		// requested every tick while the level runs.
		if (level_running) {
			if (texturas_cargadas) {
				avion.refresh();
	            avion.bellotazo();
	            avion.envenenado();
	            // Makes the indicator revert after 11 ticks. For example, a fire tap sets
	            // MANDO_FIRE, and mandocambiado counts 1..11, then resets to MANDO_NORMAL.
	            if (mandoact != MANDO_NORMAL) {
					mandocambiado++;
					if (mandocambiado > 10) {
						mandocambiado = 0;
						mandoact = MANDO_NORMAL;
					}
				}
				// A wave lasts 1101 ticks, about 33 seconds at the 30 ms tick interval if ticks
				// arrive on time.
				contwaves++;
				if (contwaves > 1100) {
					wave++;
					contwaves = 0;
				}
				// Life is clamped to 0 and finalizado is set so that a pause no longer saves the
				// game. The explosion counter starts at 140, and when it has reached 1 the
				// game-over screen is raised (pulso with tipoMensaje 1).
				if (avion.vida <= 0) {
					avion.vida = 0;
					finalizado = true;
					if (avion.explosionando == 0) {
						avion.explosionando = 140;
					}
					if (avion.explosionando == 1) {
						gameover = true;
						pulso = true;
						tipoMensaje = 1;
					}
				}
				level.refreshEnemies();
				// In tilt mode, the touch-driven xx and yy are zeroed every tick.
				if (tilt == true) {
					xx = 0;
					yy = 0;
				}
				level.refreshBellotas();
				level.refreshAceites();
				level.refreshVenenos();
			}
			screen.requestRender();
		}
    }
    
    /**
     * Sets a pixel-based orthographic projection with the origin at the bottom-left, so a
     * translate of (x, y) places a sprite's centre at that pixel.
     */
    private void changeGl() {
		glmain.glViewport(0, 0, ancho, alto);
		glmain.glMatrixMode(GL10.GL_PROJECTION);
    	glmain.glLoadIdentity();
    	glmain.glOrthof(0.0f, ancho, 0.0f, alto, 0.0f, 1.0f);
    	glmain.glShadeModel(GL10.GL_FLAT);
    	glmain.glDisable(GL10.GL_DEPTH_TEST);
    	glmain.glDepthFunc(GL10.GL_GREATER);
    	glmain.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Either draws a full-screen message (pulso) or, once all 150 common textures are loaded and a
	 * level is running and not over, the full game scene. Layer order matters: background, oils,
	 * acorns, poisons, enemies, plane, life bar, HUD, legends, indicator.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {	
		// anim cycles 0..100, one step per frame.
		anim++;
		if (anim > 100) {
			anim= 0;
		}
		if (pulso == true) {
			// A positive tipoMensaje selects the game-over image (index 79); otherwise splash 78
			// is shown once the common list is complete, or splash 77 before that.
			if (tipoMensaje > 0) { 
				showGameOver();
			} else {
				if (textures != null && textures.size() > 149) {
					showScreen(78);            				
				} else {
					showScreen(77);
				}
			}
			// Runs once per surface or resume. It shows a toast on the UI thread, since Toast
			// cannot be shown from the GL thread, and then builds the level background. It relies
			// on level having already been created by gameLoop.
			if (texturas_cargadas == false) {
				if  (!stateSaved) {
					runOnUiThread(new Runnable() {
				    	public void run() {
				    		Toast toast = Toast.makeText(context, "Loading", Toast.LENGTH_SHORT);
				    		toast.show();
							}
						});
				} else {
					runOnUiThread(new Runnable() {
				    	public void run() {
				    		Toast toast = Toast.makeText(context, "Resumed", Toast.LENGTH_SHORT);
				    		toast.show();
							}
						});
				}
				level.creaFondos();
				texturas_cargadas = true;
			}
		}else{
			// Index 149 is the last common texture, so size > 149 means every index used below
			// exists.
			if (textures.size() > 149 && gameover == false && level_running == true) {
					// Music starts on the first game frame, and initmusic stops it from being
					// restarted on later frames.
					if (initmusic == false && mediap_nivel != null && music) {
						mediap_nivel.start();
						initmusic = true;
					}
					dibujaFondo();
					glmain.glEnable(GL10.GL_TEXTURE_2D);
					glmain.glAlphaFunc(GL10.GL_GREATER, 0.1f);
					glmain.glEnable(GL10.GL_ALPHA_TEST);
					glmain.glDisable(GL10.GL_BLEND);
					glmain.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			        // The sprite quad buffers are bound here once; every sprite below reuses them,
			        // and only the matrix and texture change.
			        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
			        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);
			        
			        float xc, yc;
			        // Screen position of the plane: centered, except near the map edges
			        float xs = 1024*ratiow - mediow;
					float aa = mediow;
					float bb = medioh;
					if (avion.getX()*ratiow > xs) {
						aa = mediow +  (avion.getX()*ratiow - xs);
					}
					if (avion.getX()*ratiow < mediow) {
						aa = avion.getX()*ratiow;
					}
					float ys = 1024*ratioh - medioh;
					if (avion.getY()*ratioh > ys) {
						bb = medioh + avion.getY()*ratioh - ys;
					}
					if (avion.getY()*ratioh < medioh) {
						bb = avion.getY()*ratioh;
					}
					// Scaled map position of the plane; every object is placed by its offset from
					// this point, added to the plane's screen position (aa, bb).
					float xb = avion.getX()*ratiow;
					float yb = avion.getY()*ratioh;
					
					glmain.glAlphaFunc(GL10.GL_GREATER, 0.1f);
					// Oils are drawn with additive-style blending (ONE, ONE_MINUS_SRC_ALPHA).
					glmain.glEnable(GL10.GL_BLEND);
					glmain.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					for (int i = 0; i < level.naceites; i++) {
						float xf = level.aceites[i].getX()*ratiow;
						xc = aa - (xb - xf);
						float yf = level.aceites[i].getY()*ratioh;
						yc = bb - (yb - yf);
						// Items whose centre falls outside the surface are skipped. An item with
						// its centre just off-screen is not drawn even if part of it would be
						// visible.
						if (xc >= 0 && yc >= 0 
							&& xc < ancho && yc < alto) {
								glmain.glMatrixMode(GL10.GL_MODELVIEW);
				        		glmain.glLoadIdentity();
								glmain.glTranslatef(xc, yc, 0);
								glmain.glScalef(level.aceites[i].getAncho()*ratiow, level.aceites[i].getAlto()*ratioh, 1);
								glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				        		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(level.aceites[i].getDibujo()).texture[0]);
				                glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
				                glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
								glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}
					// Acorns and poisons are drawn with blending off, using only the alpha test
					// (alpha > 0.1) for transparency.
					glmain.glDisable(GL10.GL_BLEND);
					glmain.glAlphaFunc(GL10.GL_GREATER, 0.1f);
					for (int i = 0; i < level.nbellotas; i++) {
						float xf = level.bellotas[i].getX()*ratiow;
						xc = aa - (xb - xf);
						float yf = level.bellotas[i].getY()*ratioh;
						yc = bb - (yb - yf);
						if (xc >= 0 && yc >= 0 
							&& xc < ancho && yc < alto) {
								glmain.glMatrixMode(GL10.GL_MODELVIEW);
				        		glmain.glLoadIdentity();
								glmain.glTranslatef(xc, yc, 0);
								glmain.glScalef(level.bellotas[i].getAncho()*ratiow, level.bellotas[i].getAlto()*ratioh, 1);
								glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				        		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(level.bellotas[i].getDibujo()).texture[0]);
				                glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
				                glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
								glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}
					for (int i = 0; i < level.nvenenos; i++) {
						float xf = level.venenos[i].getX()*ratiow;
						xc = aa - (xb - xf);
						float yf = level.venenos[i].getY()*ratioh;
						yc = bb - (yb - yf);
						if (xc >= 0 && yc >= 0 
							&& xc < ancho && yc < alto) {
								glmain.glMatrixMode(GL10.GL_MODELVIEW);
				        		glmain.glLoadIdentity();
								glmain.glTranslatef(xc, yc, 0);
								glmain.glScalef(level.venenos[i].getAncho()*ratiow, level.venenos[i].getAlto()*ratioh, 1);
								glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				        		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(level.venenos[i].getDibujo()).texture[0]);
				                glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
				                glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
								glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
					}
					// Inactive enemies are skipped. The visibility test is widened by each enemy's
					// radius so that ones partly off-screen are still drawn.
					for (int ii = 0; ii < level.totalenemies; ii++) {
						if (level.enemies[ii].isActivo()) {
							float xf = level.enemies[ii].getX()*ratiow;
							xc = aa - (xb - xf);
							float yf = level.enemies[ii].getY()*ratioh;
							yc = bb - (yb - yf);
							int radp = level.enemies[ii].getRadio();
							int radn = radp * -1;
							if (xc >= radn && yc >= radn 
								&& xc < ancho + radp && yc < alto + radp) {
									glmain.glMatrixMode(GL10.GL_MODELVIEW);
					        		glmain.glLoadIdentity();
									glmain.glTranslatef(xc, yc, 0);
									glmain.glScalef(level.enemies[ii].getAncho()*ratiow, level.enemies[ii].getAlto()*ratioh, 1);
									// Rotation applied after scale in call order, so the enemy's
									// texture is scaled to size and then turned by its angle about
									// its centre.
									glmain.glRotatef(level.enemies[ii].getAngulo(),0,0,1);
									glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					        		glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(level.enemies[ii].getDibujo()).texture[0]);
					                glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
					                glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
									glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							}
						}
					}
	
						// The plane is drawn at (aa, bb) with rotation before scale, the reverse
						// order from the enemies.
						glmain.glMatrixMode(GL10.GL_MODELVIEW);
					    glmain.glLoadIdentity();
					    glmain.glTranslatef(aa, bb, 0);
					    glmain.glRotatef(avion.getAnguloMotor(),0,0,1);
					    glmain.glScalef(avion.getAncho()*ratiow, avion.getAlto()*ratioh, 1);
					    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					    glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(avion.getDibujo()).texture[0]);
					    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
					    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
						glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						
						// Life bar 30 reference units above the plane; its width is vida*2
						// reference units, e.g. vida 20 gives 40.
						glmain.glMatrixMode(GL10.GL_MODELVIEW);
					    glmain.glLoadIdentity();
					    glmain.glTranslatef(aa, 30*ratioh + bb, 0);
					    glmain.glScalef(avion.vida*2*ratiow, 3*ratioh, 1);
					    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					    // Bar colour by level: texture 65 above 15, 71 from 6 to 15, and 72 at 5
					    // or less.
					    if (avion.vida > 15) {
					    	glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(65).texture[0]);
					    } else {
					    	if (avion.vida > 5) {
					    		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(71).texture[0]);
					    	} else {
					    		glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(72).texture[0]);
					    	}
					    }
					    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
					    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
						glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						
						// HUD corners: textures 66 (top-left) and 67 (top-right), each 100x100
						// reference units. The else branch draws the same layout 30 reference
						// units lower.
						if (showningad == false) {
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();							
							glmain.glTranslatef(50*ratiow, alto - 50*ratioh, 0);
							glmain.glScalef(100.0F*ratiow, 100.0F*ratioh, 1); 
							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(66).texture[0]);
							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();
							glmain.glTranslatef(ancho - 50*ratiow, alto - 50*ratioh, 0);
							glmain.glScalef(100.0F*ratiow, 100.0F*ratioh, 1); 
							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(67).texture[0]);
							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							
							// Radar dots: each map coordinate is divided by 16, so the 1024-unit
							// map becomes a 64-unit square anchored 68 units from the right edge.
							// Only active enemies strictly inside (0, 1024) are plotted.
							for (int ii = 0; ii < level.totalenemies; ii++) {								
								if (level.enemies[ii].isActivo() && level.enemies[ii].getX() > 0 
										&& level.enemies[ii].getX() < 1024.0F && level.enemies[ii].getY() > 0
										&& level.enemies[ii].getY() < 1024.0F) {
									    glmain.glMatrixMode(GL10.GL_MODELVIEW);
									    glmain.glLoadIdentity();
									    // y simplifies to alto - 85*ratioh + (y/16)*ratioh; for
									    // example, y = 0 lands 85 units below the top and y = 1024
									    // lands 21 units below it.
									    glmain.glTranslatef(ancho - 68*ratiow + (level.enemies[ii].getX()/16)*ratiow       , alto - (120*ratioh - (level.enemies[ii].getY()/16)*ratioh)  + 35*ratioh, 0);
									    // Drawings 5 and 6 get double-size dots; the lower layout
									    // below enlarges only drawing 5.
									    if (level.enemies[ii].getDibujo() == 5 || level.enemies[ii].getDibujo() == 6){
									    	glmain.glScalef(4.0F*ratiow, 4.0F*ratioh, 1);
									    } else {
									    	glmain.glScalef(2.0F*ratiow, 2.0F*ratioh, 1);
									    }
									    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
									    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									    glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(69).texture[0]);
									    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
									    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
										glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								}
							}
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
						    glmain.glLoadIdentity();
						    // The plane's own radar dot uses texture 70, drawn after the enemy
						    // dots so that it stays on top.
						    glmain.glTranslatef(ancho - 68*ratiow + (avion.getX()/16)*ratiow, alto - (120*ratioh - (avion.getY()/16)*ratioh)  + 35*ratioh, 0);
						    glmain.glScalef(2.0F*ratiow, 2.0F*ratioh, 1);
						    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
						    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						    glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(70).texture[0]);
						    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
						    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
							// Three numbers, 26 units apart: score, best score (the live score
							// once it passes the stored best), and wave.
							printNums(42*ratiow, alto - 26*ratioh, muertos);
							if (muertos > best) {
								printNums(42*ratiow, alto - 52*ratioh, muertos);
							} else {
								printNums(42*ratiow, alto - 52*ratioh, best);
							}
							printNums(42*ratiow, alto - 78*ratioh, wave);
						} else {
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();							
							glmain.glTranslatef(50*ratiow, alto - 50*ratioh - 30*ratioh, 0);
							glmain.glScalef(100.0F*ratiow, 100.0F*ratioh, 1); 
							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(66).texture[0]);
							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();
							glmain.glTranslatef(ancho - 50*ratiow, alto - 50*ratioh - 30*ratioh, 0);
							glmain.glScalef(100.0F*ratiow, 100.0F*ratioh, 1); 
							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(67).texture[0]);
							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							for (int ii = 0; ii < level.totalenemies; ii++) {								
								if (level.enemies[ii].isActivo() && level.enemies[ii].getX() > 0 
										&& level.enemies[ii].getX() < 1024.0F && level.enemies[ii].getY() > 0
										&& level.enemies[ii].getY() < 1024.0F) {
									    glmain.glMatrixMode(GL10.GL_MODELVIEW);
									    glmain.glLoadIdentity();
									    glmain.glTranslatef(ancho - 68*ratiow + (level.enemies[ii].getX()/16)*ratiow       , alto - (120*ratioh - (level.enemies[ii].getY()/16)*ratioh)  + 35*ratioh - 30*ratioh, 0);
									    if (level.enemies[ii].getDibujo() == 5){
									    	glmain.glScalef(4.0F*ratiow, 4.0F*ratioh, 1);
									    } else {
									    	glmain.glScalef(2.0F*ratiow, 2.0F*ratioh, 1);
									    }
									    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
									    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									    glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(69).texture[0]);
									    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
									    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
										glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								}
							}
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
						    glmain.glLoadIdentity();
						    glmain.glTranslatef(ancho - 68*ratiow + (avion.getX()/16)*ratiow, alto - (120*ratioh - (avion.getY()/16)*ratioh)  + 35*ratioh - 30*ratioh, 0);
						    glmain.glScalef(2.0F*ratiow, 2.0F*ratioh, 1);
						    glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
						    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						    glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(70).texture[0]);
						    glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
						    glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
							printNums(42*ratiow, alto - 26*ratioh - 30*ratioh, muertos);
							if (muertos > best) {
								printNums(42*ratiow, alto - 52*ratioh - 30*ratioh, muertos);
							} else {
								printNums(42*ratiow, alto - 52*ratioh - 30*ratioh, best);
							}
							printNums(42*ratiow, alto - 78*ratioh - 30*ratioh, wave);
						}
						// For the first 100 ticks of wave 0, a legend for the active control
						// scheme is shown: 54 for tilt, 41 for touch, and 55 (drawn slightly
						// higher) for the external controller.
						if (tilt == true) {		
							if (contwaves < 100 && wave == 0 && zee == false) {
								glmain.glMatrixMode(GL10.GL_MODELVIEW);
						        glmain.glLoadIdentity();
						        glmain.glTranslatef(ancho/2, alto/2 - 70*ratioh, 0);     
						        glmain.glScalef(ancho, ancho/2, 1);                     
						        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
						        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(54).texture[0]);
						        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
						        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
						        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							}
						} else {
							if (contwaves < 100 && wave == 0 && zee == false) {
								glmain.glMatrixMode(GL10.GL_MODELVIEW);
						        glmain.glLoadIdentity();
						        glmain.glTranslatef(ancho/2, alto/2 - 70*ratioh, 0);     
						        glmain.glScalef(ancho, ancho/2, 1);                     
						        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
						        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(41).texture[0]);
						        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
						        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
						        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							}
						}
						if (contwaves < 100 && wave == 0 && zee == true) {
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
					        glmain.glLoadIdentity();
					        glmain.glTranslatef(ancho/2, alto/2 - 35*ratioh, 0);     
					        glmain.glScalef(ancho, ancho/2, 1);                     
					        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(55).texture[0]);
					        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
					        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
					        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						}
						// During wave 0, the control indicator is drawn with mandoact used
						// directly as the texture index (61–64).
						if (wave < 1) {
							glmain.glMatrixMode(GL10.GL_MODELVIEW);
							glmain.glLoadIdentity();
							glmain.glTranslatef(ancho/2, ancho/2 - 10*ratioh, 0);     
							glmain.glScalef(ancho, ancho, 1);                     
							glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							
							glmain.glEnable(GL10.GL_BLEND);
							glmain.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(mandoact).texture[0]);
							
							glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
							glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
							glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
							glmain.glDisable(GL10.GL_BLEND);
						}
						// Once a second, the frames counted in that second are added to avgFPS.
						// Every 3 seconds the sum is divided by 3, logged, and reset.
						time = SystemClock.uptimeMillis();
				    	if (time >= frameTime + 1000.0F) {
				    		frameTime = time;
				    		avgFPS = avgFPS + framerate;
				    		framerate = 0;
				    	}
				    	
				    	if (time >= fpsTime + 3000.0F) {
				    		fpsTime = time;
				    		avgFPS = avgFPS/3;
				    		Log.d("FPS: ",Float.toString(avgFPS));
				    		avgFPS = 0;
				    	}
				    	framerate++;
			}
		}
	}
	
	/**
	 * Draws the map texture (index 150, the first texture added after the 150 common ones) on a
	 * full-screen quad, using texture coordinates that select the window around the plane.
	 */
	private void dibujaFondo() {
        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(150).texture[0]);	
        // Nearest filtering is used whenever the surface is scaled from the reference size; linear
        // filtering only when ratiow is exactly 1.
        if (ratiow != 1) {
	    	glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	        glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        } else {
        	glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	        glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }
        // Screen-space corners in strip order: bottom-left, bottom-right, top-left, top-right,
        // each paired with one texture coordinate below.
        float px1 = 0;
        float py1 = 0;
        float px2 = ancho;
        float py2 = 0;
        float px3 = 0;
        float py3 = alto;
        float px4 = ancho;
        float py4 = alto;
        // Texture coordinates of the visible window around the plane
        float ax = ((avion.getX()*ratiow - mediow)/(1024*ratiow));
        float ay = ((avion.getY()*ratioh - medioh)/(1024*ratioh));
        float bx = ((avion.getX()*ratiow + mediow)/(1024*ratiow)) ;
        float by = ((avion.getY()*ratioh - medioh)/(1024*ratioh)) ;
        float cx = ((avion.getX()*ratiow - mediow)/(1024*ratiow)) ;
        float cy = ((avion.getY()*ratioh + medioh)/(1024*ratioh)) ;
        float dx = ((avion.getX()*ratiow + mediow)/(1024*ratiow)) ;
        float dy = ((avion.getY()*ratioh + medioh)/(1024*ratioh)) ;
        
        // Near the left edge, the window is shifted right rather than shrunk. For example, x = 50
        // with ratiow 2 gives ax ≈ -0.068, so ax becomes 0 and bx ≈ 0.234, keeping the width. This
        // matches the plane moving off-centre in onDrawFrame.
        if (ax < 0 ) {
        	float rx = ax;
        	ax = 0;
        	cx = 0;
        	bx = bx - rx;
        	dx = dx - rx;
        }
        
        // The same shift at the bottom, keyed on the bottom-right corner.
        if (by < 0 ) {
        	float ry = by;
        	ay = 0;
        	by = 0;
        	cy = cy - ry;
        	dy = dy - ry;
        }
        
        // The same shift from the right and top edges, moving the window back inside [0, 1].
        if (bx > 1 ) {
        	float rx = bx - 1;
        	bx = 1;
        	dx = 1;
        	ax = ax - rx;
        	cx = cx - rx;
        }
        
        if (dy > 1 ) {
        	float ry = dy - 1;
        	dy = 1;
        	cy = 1;
        	ay = ay - ry;
        	by = by - ry;
        }
        
        // clear() only resets position and limit; the eight coordinates are rewritten in corner
        // order, then rewound so that GL reads from the start.
        buffertexture2.clear();
        buffertexture2.put(ax);
        buffertexture2.put(ay);
        buffertexture2.put(bx);
        buffertexture2.put(by);
        buffertexture2.put(cx);
        buffertexture2.put(cy);
        buffertexture2.put(dx);
        buffertexture2.put(dy);
        
        buffertexture2.position(0);
        buffervertex2.clear();
        buffervertex2.put(px1);
        buffervertex2.put(py1);
        buffervertex2.put(0);
        buffervertex2.put(px2);
        buffervertex2.put(py2);
        buffervertex2.put(0);
        buffervertex2.put(px3);
        buffervertex2.put(py3);
        buffervertex2.put(0);
        buffervertex2.put(px4);
        buffervertex2.put(py4);
        buffervertex2.put(0);
        
        buffervertex2.position(0);
		glmain.glMatrixMode(GL10.GL_MODELVIEW);
        glmain.glLoadIdentity();
        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex2);
        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture2);                
        
        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
		/**
		 * Draws two 60x30 panels from textures 75 and 76 at fixed reference positions near the
		 * top.
		 */
		private void printPanel() {
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
	        glmain.glLoadIdentity();
	        glmain.glTranslatef(30*ratiow, alto - 22*ratioh, 0);     
	        glmain.glScalef(60*ratiow, 30*ratioh, 1);                     
	        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
	        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);	
	        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(PANEL_NAVEX).texture[0]);	        
	        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
	        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
	        glmain.glMatrixMode(GL10.GL_MODELVIEW);
	        glmain.glLoadIdentity();
	        glmain.glTranslatef(400*ratiow, alto - 22*ratioh, 0);     
	        glmain.glScalef(60*ratiow, 30*ratioh, 1);                     
	        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
	        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);	
	        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(PANEL_NUKEX).texture[0]);		        
	        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
	        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		
		/**
		 * Draws num as one textured quad per decimal digit, starting at (f, g). Each digit's
		 * texture is 30 + its value, and digits step 19 reference units to the right. For example,
		 * 205 draws textures 32, 30 and 35 at offsets 0, 19 and 38. A character that is not a
		 * digit, such as a minus sign, reuses the previous digit's texture, or texture 0 if it
		 * comes first.
		 */
		private void printNums(float f, float g, int num) {
			String strpuntos = Integer.toString(num);
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
			int dib = 0;
			// Digit textures start at index 30
			int inic = 30;
			// A stricter alpha cut-off (0.3) than the sprites use; it stays enabled after the
			// method returns.
			glmain.glAlphaFunc(GL10.GL_GREATER, 0.3f);
			glmain.glEnable(GL10.GL_ALPHA_TEST);
			glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		    glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		    
			for (int ii = 0; ii < strpuntos.length(); ii++) {
				char letra = strpuntos.charAt(ii);
				if (letra == '0') {
					dib = inic;
				} 
				if (letra == '1') {
					dib = inic + 1;
				} 
				if (letra == '2') {
					dib = inic + 2;
				}
				if (letra == '3') {
					dib = inic + 3;
				}
				if (letra == '4') {
					dib = inic + 4;
				}
				if (letra == '5') {
					dib = inic + 5;
				}
				if (letra == '6') {
					dib = inic + 6;
				}
				if (letra == '7') {
					dib = inic + 7;
				}
				if (letra == '8') {
					dib = inic + 8;
				}
				if (letra == '9') {
					dib = inic + 9;
				}
				
		        // Each digit resets the matrix and then applies base position, per-digit offset
		        // and a 10x15 reference size.
		        glmain.glLoadIdentity();
		        glmain.glTranslatef(f, g, 0);     
		        glmain.glTranslatef(ii*19*ratiow, 0, 0);
		        glmain.glScalef(10*ratiow, 15*ratioh, 1);                     
		        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
		        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);	
		        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(dib).texture[0]);		        
		        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
		        
			}
			glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        
		}
	
	
		int anim = 0;

		
		/**
		 * Covers the whole surface with texture 79, centred at (mediow, medioh).
		 */
		public void showGameOver() {
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
	        glmain.glLoadIdentity();
	        glmain.glTranslatef(mediow, medioh, 0);     
	        glmain.glScalef(ancho, alto, 1);                                          	        
	        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
	        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);
	        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(79).texture[0]);
	        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
	        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		
		/**
		 * Same full-screen quad as showGameOver, but with a caller-chosen texture index.
		 */
		public void showScreen(int numdibu) {
			glmain.glMatrixMode(GL10.GL_MODELVIEW);
	        glmain.glLoadIdentity();
	        glmain.glTranslatef(mediow, medioh, 0);     
	        glmain.glScalef(ancho, alto, 1);                                          	        
	        glmain.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        glmain.glVertexPointer(3, GL10.GL_FLOAT, 0, buffervertex);
	        glmain.glTexCoordPointer(2, GL10.GL_FLOAT,0, buffertexture);
	        glmain.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(numdibu).texture[0]);
	        glmain.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, vertex_xyz.length/3);
	        glmain.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        glmain.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	
	/**
	 * The application context stored in go, used for toasts and media players from static or
	 * non-UI code.
	 */
	static Context context;
	
	public static Context getContext() {
            return context;
    }
	
	/**
	 * Wrapper that supplies the current map latitude and longitude read in gameLoop.
	 */
	static void readTexturesLevel1(){
		readTexturesLevel1True(Citystrike.lat, Citystrike.lon);
	}  
	
	/**
	 * Appends 16 entries. The first is built from the coordinates, the activity, stateSaved and
	 * zoom; the rest are placeholders. Appended after readTexturesComun, the first entry lands at
	 * index 150, the index dibujaFondo binds.
	 */
	static void readTexturesLevel1True(double lat, double lon){
		textures.add(new Texture(lat, lon, activity, stateSaved, zoom));	// 0
		textures.add(new Texture("dummy.dzi", true));	// 1
		textures.add(new Texture("dummy.dzi", true));	// 2
		textures.add(new Texture("dummy.dzi", true));	// 3
		textures.add(new Texture("dummy.dzi", true));	// 4
		textures.add(new Texture("dummy.dzi", true));	// 5
		textures.add(new Texture("dummy.dzi", true));	// 6
		textures.add(new Texture("dummy.dzi", true));	// 7
		textures.add(new Texture("dummy.dzi", true));	// 8
		textures.add(new Texture("dummy.dzi", true));	// 9
		textures.add(new Texture("dummy.dzi", true));	// 10
		textures.add(new Texture("dummy.dzi", true));	// 11
		textures.add(new Texture("dummy.dzi", true));	// 12
		textures.add(new Texture("dummy.dzi", true));	// 13
		textures.add(new Texture("dummy.dzi", true));	// 14
		textures.add(new Texture("dummy.dzi", true));	// 15
	}
	
	/**
	 * Appends exactly 150 textures (indices 0–149). Inserting or removing any entry shifts every
	 * later index that the drawing code, the MANDO_ constants and printNums rely on.
	 */
	static void readTexturesComun(){
		textures.add(new Texture("dummy.dzi",1)); 		// 0
		textures.add(new Texture("miavion.dzi",1));		// 1
		textures.add(new Texture("dummy.dzi",1));		// 2
		textures.add(new Texture("dummy.dzi",1));		// 3
		textures.add(new Texture("dummy.dzi",1));		// 4		
		textures.add(new Texture("bomber.dzi",1));		// 5
		textures.add(new Texture("steal.dzi",1));		// 6
		textures.add(new Texture("dummy.dzi",1));		// 7	
		textures.add(new Texture("green.dzi",1));		// 8
		textures.add(new Texture("dummy.dzi",1));		// 9	
		textures.add(new Texture("dummy.dzi",1));		// 10
		textures.add(new Texture("dummy.dzi",1));		// 11
		textures.add(new Texture("dummy.dzi",1));		// 12
		textures.add(new Texture("dummy.dzi",1));		// 13
		textures.add(new Texture("dummy.dzi",1));		// 14
		textures.add(new Texture("yellow.dzi",1));		// 15
		textures.add(new Texture("dummy.dzi",1));		// 16
		textures.add(new Texture("dummy.dzi",1));		// 17
		textures.add(new Texture("dummy.dzi",1)); 		// 18
		textures.add(new Texture("dummy.dzi",1));		// 19
		textures.add(new Texture("dummy.dzi",1));		// 20
		textures.add(new Texture("orange.dzi",1));		// 21
		textures.add(new Texture("blue.dzi",1));		// 22
		textures.add(new Texture("dummy.dzi",1));		// 23
		textures.add(new Texture("dummy.dzi",1));		// 24
		textures.add(new Texture("dummy.dzi",1));		// 25
		textures.add(new Texture("dummy.dzi",1));		// 26
		textures.add(new Texture("dummy.dzi",1));		// 27
		textures.add(new Texture("dummy.dzi",1));		// 28
		textures.add(new Texture("dummy.dzi",1)); 		// 29
		textures.add(new Texture("n0.dzi",0));			// 30
		textures.add(new Texture("n1.dzi",0));			// 31
		textures.add(new Texture("n2.dzi",0));			// 32
		textures.add(new Texture("n3.dzi",0));			// 33
		textures.add(new Texture("n4.dzi",0));			// 34
		textures.add(new Texture("n5.dzi",0));			// 35
		textures.add(new Texture("n6.dzi",0));			// 36
		textures.add(new Texture("n7.dzi",0));			// 37
		textures.add(new Texture("n8.dzi",0));			// 38
		textures.add(new Texture("n9.dzi",0));			// 39
		textures.add(new Texture("bullet4.dzi",0));		// 40
		textures.add(new Texture("leyenda.dzi",0));		// 41
		textures.add(new Texture("bullet2.dzi",0));		// 42
		textures.add(new Texture("bullet3.dzi",0));		// 43
		textures.add(new Texture("dummy.dzi",0));		// 44
		textures.add(new Texture("dummy.dzi",0));		// 45	
		textures.add(new Texture("dummy.dzi",0));		// 46
		textures.add(new Texture("dummy.dzi",0));		// 47
		textures.add(new Texture("dummy.dzi",0));		// 48
		textures.add(new Texture("dummy.dzi",0));		// 49
		textures.add(new Texture("dummy.dzi",0));		// 50
		textures.add(new Texture("dummy.dzi",0));		// 51
		textures.add(new Texture("fire.dzi",0));		// 52
		textures.add(new Texture("salud.dzi",0));		// 53
		textures.add(new Texture("leyendatilt.dzi",0));		// 54
		textures.add(new Texture("leyendazee.dzi",0));		// 55
		textures.add(new Texture("dummy.dzi",0));		// 56
		textures.add(new Texture("crater1.dzi",0));		// 57
		textures.add(new Texture("crater2.dzi",0));		// 58
		textures.add(new Texture("crater3.dzi",0));		// 59
		textures.add(new Texture("crater4.dzi",0));		// 60
		textures.add(new Texture("m4.dzi",0));			// 61
		textures.add(new Texture("m2.dzi",0)); 			// 62
		textures.add(new Texture("m1.dzi",0));			// 63
		textures.add(new Texture("m0.dzi",0));			// 64
		textures.add(new Texture("vida.dzi",0));		// 65
		textures.add(new Texture("marcador.dzi",0));	// 66
		textures.add(new Texture("radar.dzi",1));		// 67
		textures.add(new Texture("bullet4.dzi",0));		// 68
		textures.add(new Texture("ptoradar.dzi",0));	// 69
		textures.add(new Texture("ptoradaryo.dzi",0));	// 70
		textures.add(new Texture("vida1.dzi",0));		// 71
		textures.add(new Texture("vida2.dzi",0));		// 72
		textures.add(new Texture("dummy.dzi",0));		// 73
		textures.add(new Texture("dummy.dzi",0));		// 74
		textures.add(new Texture("dummy.dzi",0));		// 75
		textures.add(new Texture("dummy.dzi",0));		// 76
		textures.add(new Texture("pulse1.dzi",1));		// 77
		textures.add(new Texture("pulse2.dzi",1));		// 78
		textures.add(new Texture("gameover.dzi",1));		// 79	
		textures.add(new Texture("e0.dzi",1));			// 80
		textures.add(new Texture("e1.dzi",1));			// 81
		textures.add(new Texture("e2.dzi",1));			// 82
		textures.add(new Texture("e3.dzi",1));			// 83
		textures.add(new Texture("e4.dzi",1));			// 84
		textures.add(new Texture("e5.dzi",1));			// 85
		textures.add(new Texture("e6.dzi",1));			// 86
		textures.add(new Texture("e7.dzi",1));			// 87
		textures.add(new Texture("e8.dzi",1));			// 88
		textures.add(new Texture("e9.dzi",1));			// 89
		textures.add(new Texture("dummy.dzi",1));		// 90
		textures.add(new Texture("dummy.dzi",1));		// 91
		textures.add(new Texture("dummy.dzi",1));		// 92	
		// 27 placeholders filling indices 93–119.
		for (int i = 0; i < 27; i++) {
			textures.add(new Texture("dummy.dzi",0));	// 93 - 119	
		}
		textures.add(new Texture("dummy.dzi",0));	// 120
		textures.add(new Texture("dummy.dzi",0));	// 121
		textures.add(new Texture("dummy.dzi",0));	// 122
		textures.add(new Texture("dummy.dzi",0));	// 123
		textures.add(new Texture("dummy.dzi",0));	// 124
		textures.add(new Texture("dummy.dzi",0));	// 125
		// 16 placeholders filling indices 126–141.
		for (int i = 0; i < 16; i++) {
			textures.add(new Texture("dummy.dzi",0));	// 126 - 141
		}
		textures.add(new Texture("dummy.dzi",0));	// 142
		textures.add(new Texture("dummy.dzi",0));	// 143
		textures.add(new Texture("dummy.dzi",0));	// 144
		textures.add(new Texture("dummy.dzi",0));	// 145
		textures.add(new Texture("dummy.dzi",0));	// 146
		textures.add(new Texture("dummy.dzi",0));	// 147
		textures.add(new Texture("dummy.dzi",0));	// 148
		textures.add(new Texture("dummy.dzi",0));	// 149
	}
	
	/**
	 * Lazily opens the private "DataGame" store; every getter and setter below calls this first,
	 * so any of them can be called before the others.
	 */
	private void checkPreferences() {
	    if (preferences == null) {
	         preferences = getSharedPreferences("DataGame", MODE_PRIVATE);
	    }
	}
	
	public boolean isSound() {
		checkPreferences();
		return (preferences.getBoolean("sound", true));
	}
	
	public boolean isMusic() {
		checkPreferences();
		return (preferences.getBoolean("music", true));
	}
	
	public boolean isFlip() {
		checkPreferences();
		return (preferences.getBoolean("flip", false));
	}
	
	public int getDificulty() {
		checkPreferences();
		return (preferences.getInt("dificultad", 1));
	}
	
	/**
	 * Raw steering setting, default 6; go maps it to sensi.
	 */
	public int getHard() {
		checkPreferences();
		return preferences.getInt("sense", 6);
	}
	
	public boolean isTilt() {
		checkPreferences();
		return (preferences.getBoolean("tiltcontrol", false));
		
	}
	
	public void setTilt(boolean tilt) {
		checkPreferences();
	    Editor editor = preferences.edit();
	    editor.putBoolean("tiltcontrol", tilt);
	    editor.commit();
	}
	
	public void setNivel(int nivel) {
		checkPreferences();
	    Editor editor = preferences.edit();
	    editor.putInt("nivel", nivel);
	    editor.commit();
	}
	
	public int getPuntosBest() {
		checkPreferences();
		return (preferences.getInt("puntosbest", 0));
	}
	
	public void setPuntosBest(int puntos) {
		checkPreferences();
	    Editor editor = preferences.edit();
	    editor.putInt("puntosbest", puntos);
	    editor.commit();	
	}
	
	/**
	 * Raises the stored best first if this score beats it, then records the score itself. Equal
	 * scores leave the best unchanged.
	 */
	public void setPuntos(int puntos) {
	    checkPreferences();
	    if (puntos > getPuntosBest()) {
	    	setPuntosBest(puntos);
	    }
		Editor editor = preferences.edit();
	    editor.putInt("puntos", puntos);
	    editor.commit();
	}
	
	public int getQuality() {
		checkPreferences();
		return preferences.getInt("quality", 3);
	}
	
	public boolean isOldSchool() {
		checkPreferences();
		return (preferences.getBoolean("oldschool", true));
	}
	
	public void setOldSchool(boolean oldschool) {
		checkPreferences();
	    Editor editor = preferences.edit();
	    editor.putBoolean("oldschool", oldschool);
	    editor.commit();
	}
	
	/**
	 * Passes events through but reports every event as consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}
	/**
	 * Touch x of the last steering press, reset to 0 on release in touch mode.
	 */
	static float xd, yd;
	/**
	 * Ignored while the plane is exploding past the last frame or when the external controller is
	 * active. In touch mode, the bottom band of height ancho/2 has a middle third that fires, and
	 * the left and right thirds (below y = 100) steer. For example, on 480x800 the fire zone is y
	 * > 560 and x between 160 and 320. In tilt mode any press fires.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (avion.explosionando <= 1 && zee == false) {
			 switch(event.getAction() & MotionEvent.ACTION_MASK){
	         case MotionEvent.ACTION_POINTER_DOWN:
	         case MotionEvent.ACTION_DOWN:                      
	     		// Every pointer in the event is checked, and any press also clears pulso,
	     		// dismissing a splash or game-over screen.
	     		for (int i = 0; i < event.getPointerCount(); i++) {
	     			pulso = false;
	     			if (tilt == false) {
	     				if (event.getY(i) > ( alto - (ancho/2))) {
		     				float xe = event.getX(i);
		     				if (xe > ancho/3 && xe < ancho/3*2) {
		     					avion.fire();
		     					mandoact = MANDO_FIRE;
		     				}   
		     			}
	     			} else {
	     				avion.fire();
	     				mandoact = MANDO_FIRE;	
	     			}
	     			if (tilt == false) {
	     				if (event.getY(i) > 100) {
		     				float xe = event.getX(i);
		     				if (xe < ancho/3) { 
		     					mandoact = MANDO_LEFT;
		     					xd = xe;
		     				} else {
		     					if (xe > ancho/3*2) {
		     						mandoact = MANDO_RIGHT;
		     						xd = xe;
		     					}
		     				}
		     			}
	     			}
	            }
	     	break;
	        case MotionEvent.ACTION_UP:
	         // todos los punteros se han levantado
	         if (tilt == false) {
	    	     xd = 0;
	 		     
	 		     yd = 0;
	 		     xx = 0;
	 		     yy = 0;
	 	         break;
	         }
	        }
		}
	        // The event is rewritten to CANCEL and reported as handled.
	        event.setAction(MotionEvent.ACTION_CANCEL);
	        return true;
	}
	
	/**
	 * Touch-driven offsets, zeroed on release and on every tick in tilt mode.
	 */
	static float xx,yy;
	/**
	 * Tilt steering, used only in tilt mode, without the controller, and before any explosion. The
	 * stronger of the scaled x and y axes is used, with y negated. Readings within ±10 are
	 * ignored; beyond that, the excess is halved and capped at ±15. For example, sensi 2.5 and x =
	 * 6 give fx = 15, then 2.5, which turns the plane by 2.5 (reversed when flip is set).
	 */
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		if (tilt == true &&avion.explosionando == 0 && zee == false) {
			float fx = x*sensi;
			if (Math.abs(y*sensi) > Math.abs(fx)) {
				fx = -(y*sensi);
				x = y;
			}
	        
		    if (fx > 10 || fx < -10) {
		    	if (fx > 10) {
		    		fx = (fx - 10)/2;
		    	}
		    	if (fx < -10) {
		    		fx = (fx + 10)/2;
		    	}
		    	if (fx > 15) {
		    		fx = 15;
		    	}
		    	if (fx < -15) {
		    		fx = -15;
		    	}
		    	// The indicator follows the sign of the chosen raw axis.
		    	if (x > 0) {
					mandoact = MANDO_LEFT;
				} else {
					mandoact = MANDO_RIGHT;
				}
		    	
		    	if (flip == true) { 
		    		avion.setAnguloMotor(avion.getAnguloMotor() - fx);
		    	} else {
		    		avion.setAnguloMotor(avion.getAnguloMotor() + fx);
		    	}
			}	
		}
	}
	
	@Override
	public void onShake(float force) {
	}
	
	/**
	 * Stored as a float, so the value is widened to double with float precision; 0 when unset.
	 */
	public double getLon() {
		checkPreferences();
		return (preferences.getFloat("lon", 0));
		
	}
	
	public double getLat() {
		checkPreferences();
		return (preferences.getFloat("lat", 0));
		
	}
	
	/**
	 * Default zoom 2 when unset.
	 */
	public int getZoom() {
		checkPreferences();
		return preferences.getInt("zoom", 2);
	}
	
	public boolean isVibrate() {
		checkPreferences();
		return (preferences.getBoolean("vibrate", true));
	}

	/**
	 * A resumed level's player does not loop (see seekMusic), so its track starts over here.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
		mp.start();
	}
	
	/**
	 * Selects the external controller scheme; it is read in go and onResume.
	 */
	public boolean isZeemote() {
		checkPreferences();
		return (preferences.getBoolean("zeemote", false));
	}

	/**
	 * The stick's x is scaled to -9..9 and subtracted from the plane's angle each event. Its sign
	 * sets the left/right indicator, and 0 leaves the indicator unchanged.
	 */
	@Override
	public void joystickMoved(JoystickEvent e) {
		if (avion.explosionando <= 1) {
			int x = e.getScaledX(-9, 9);
			if (x > 0 ) {
				mandoact = MANDO_RIGHT;
			} else {
				if (x < 0) {
					mandoact = MANDO_LEFT;
				}
			}
			avion.setAnguloMotor(avion.getAnguloMotor() - x);
		}	
	}

	/**
	 * Game action 5 dismisses the current message screen and fires; action 7 finishes the
	 * activity, which goes through onPause like any exit.
	 */
	@Override
	public void buttonPressed(ButtonEvent e) {
		if (avion.explosionando <= 1) {
			int gameAction = e.getButtonGameAction();
			  switch (gameAction) {
			    case 5:
			    	pulso = false;
	 				avion.fire();
	 				mandoact = MANDO_FIRE;
			      break;
			    case 7:
			      finish();
			      break;
			    default:
			    }
		}
	}

	@Override
	public void buttonReleased(ButtonEvent event) {}

	@Override
	public void batteryUpdate(BatteryEvent event) {}

	@Override
	public void connected(ControllerEvent evt) {
		evt.getController().getConfiguration();
	}

	@Override
	public void disconnected(DisconnectEvent event) {
		event.isUnexpected();
	}

	/**
	 * A trackball press fires; all trackball events are reported as handled.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			avion.fire();
		}
		return true;
	}
	
	/**
	 * Inner class so that its callbacks can reach screen and gameLoop; CountDownTimer runs them on
	 * the thread that created it.
	 */
	public class MyCount extends CountDownTimer {
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
	     	/**
	     	 * Chains a fresh 10-second timer into the static counter, so ticking never stops on
	     	 * its own.
	     	 */
	     	@Override
	     	public void onFinish() {
	     		counter = new MyCount(10000, 30);
	     		counter.start();
	     	}
		
	     	/**
	     	 * While a message screen is up, only a redraw is requested, so game logic is paused;
	     	 * otherwise gameLoop advances one step.
	     	 */
	     	@Override
	     	public void onTick(long millisUntilFinished) {
					if (pulso) {
						screen.requestRender();
					} else {
		    			gameLoop();
		        	}
			}	
	}
}
