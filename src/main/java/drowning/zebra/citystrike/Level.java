/*
 * Builds and runs one game level around fixed-size object pools. The constructor fills the bellota
 * (50), aceite (20) and veneno (5) arrays with off-screen placeholders and sets each active count
 * to zero. It then creates all 50 enemies and, when music is enabled, replaces the shared level
 * MediaPlayer with a looping one. Each refresh method walks only the active front part of its
 * pool, and refreshEnemies walks every enemy slot. Shared game state lives in static fields of
 * Citystrike; the constructor sets level_running there only as its last setup step.
 */
package drowning.zebra.citystrike;

import android.media.MediaPlayer;

import drowning.zebra.weapons.Bellota;
import drowning.zebra.weapons.Boquete;
import drowning.zebra.weapons.Botiquin;

import java.io.Serializable;
import java.util.Random;

/**
 * The level logic of te game.
 */
public class Level implements Serializable {

    /** Number. */
    int num;

    /** Si true suena el sonido de impacto. */
    public static boolean playimpact;

    /** Total de explosiones. */
    int totalexplosions;

    /** The totalimpacts. */
    int totalimpacts;

    /** The totalbooms. */
    int totalbooms;

    /** Total de enemigos posibles. */
    public int totalenemies = 50;

    /** The totalbellotas. */
    int totalbellotas = 50;

    /** The totalaceites. */
    int totalaceites = 20;

    /** The totalvenenos. */
    int totalvenenos = 5;

    /** The scrolly. */
    public float scrolly;


    /*
     * Enemies.
     */

    /** Array de todos los enemigos. */
    public IEnemy[] enemies;

    /*
     * BELLOTAS.
     */

    /** Array de todas las bellotas. */
    public Bellota[] bellotas;

    /** Numero de bellotas activas. */
    public int nbellotas;
    
    /*
     * BOQUETES.
     */

    /** Array de todos los boquetes. */
    public Boquete[] aceites;

    /** Numero de boquetes activos. */
    public int naceites;

    /*
     * VENENOS.
     */

    /** Array de botiquines. */
    public Botiquin[] venenos;

    /** Numero de botiquines activos. */
    public int nvenenos;
    
    /** Contador de items. */
    public int contitems;

    /** The rand. */
    public Random rand;


    /**
     * Instantiates a new level.
     */
    Level() {

        // Resets shared per-level state: the texture-loaded flag is cleared and the vertical
        // scroll goes back to zero.
        Citystrike.texturas_cargadas = false;
        this.scrolly = 0;

        /*
         * Bellotas.
         */

        bellotas = new Bellota[this.totalbellotas];
        // Every slot gets an object up front, so Avion.fire later reuses slots through setters
        // instead of allocating. The -100,-100 position lies outside the 0..1023 area that Avion
        // clamps itself to.
        for (int i = 0; i < totalbellotas; i++) {
            // Fuera de pantalla, sin disparar.
            bellotas[i] = new Bellota(-100,-100,0,0,99999);
        }
        // nbellotas counts the active entries at the front of the array, and slots at or past it
        // are ignored. Avion.bellotazo removes a hit bellota by copying the last active entry into
        // its slot and then decrementing this count.
        nbellotas=0;

        /*
         * Aceites.
         */

        aceites = new Boquete[this.totalaceites];
        for (int i = 0; i < totalaceites; i++) {
            // Fuera de pantalla.
            aceites[i] = new Boquete(-100,-100,99999);
        }
        naceites=0;

        /*
         * Venenos.
         */

        venenos = new Botiquin[this.totalvenenos];
        for (int i = 0; i < totalvenenos; i++) {
            // Fuera de pantalla.
            venenos[i] = new Botiquin(-100,-100,99999);
        }
        nvenenos=0;

        contitems = 0;

        // This call must come before any call to refreshEnemies, which calls refresh on every slot
        // and would hit a null element otherwise.
        cargaEnemigos();

        /*
         * Inicializa randoms.
         */
        rand = new Random();

        if (Citystrike.music) {
	        // The previous level player is stopped and released before it is replaced, so the old
	        // one is not left holding its resources.
	        if (Citystrike.mediap_nivel != null){
	            Citystrike.mediap_nivel.stop();
	            Citystrike.mediap_nivel.release();
	        }
	
	        Citystrike.mediap_nivel = MediaPlayer.create(Citystrike.context, R.raw.pbb52stk);
	        // MediaPlayer.create returns null when it cannot create the player, so looping is only
	        // set on a real instance.
	        if (Citystrike.mediap_nivel != null) Citystrike.mediap_nivel.setLooping(true);
        }
                
        System.gc();
        // This is set only after the pools, enemies and music are in place.
        Citystrike.level_running = true;

	    Citystrike.initmusic = false;
    }


    /**
     * Refresh del array de los enemigos.
     */
    public void refreshEnemies() {

    	// This loop ignores any active flag and relies on cargaEnemigos having filled all
    	// totalenemies slots; each enemy's own refresh decides what to do.
    	for (int i=0;i < totalenemies; i++) {
    		enemies[i].refresh();
        }

    }
    
    /**
     * Cargar los enemigos.
     */
    private void cargaEnemigos() {
    	
    	enemies = new IEnemy[totalenemies];
    	
        // Enemies 0-9 start above the top edge (y -50 or -150), 10-19 below the bottom edge (y
        // 1074 or 1174), 20-29 left of the field and 30-39 right of it, all outside 0..1023. 40-49
        // sit farther out or at corners. In each group of ten, the fourth argument runs 0 through
        // 9.
        enemies[0] = new Machinegun(102,-50,22,0);
        enemies[1] = new Machinegun(102,-150,22,1);
        enemies[2] = new Machinegun(306,-50,21,2);
        enemies[3] = new Machinegun(306,-150,22,3);
        enemies[4] = new Machinegun(510,-50,8,4);
        enemies[5] = new Machinegun(510,-150,21,5);
        enemies[6] = new Machinegun(714,-50,8,6);
        enemies[7] = new Machinegun(714,-150,8,7);
        enemies[8] = new Machinegun(916,-50,15,8);
        enemies[9] = new Machinegun(916,-150,15,9);
        enemies[10] = new Machinegun(102,1074,22,0);
        enemies[11] = new Machinegun(102,1174,22,1);
        enemies[12] = new Machinegun(306,1074,21,2);
        enemies[13] = new Machinegun(306,1174,22,3);
        enemies[14] = new Machinegun(510,1074,8,4);
        enemies[15] = new Machinegun(510,1174,21,5);
        enemies[16] = new Machinegun(714,1074,8,6);
        enemies[17] = new Machinegun(714,1174,8,7);
        enemies[18] = new Machinegun(916,1074,15,8);
        enemies[19] = new Machinegun(916,1174,15,9);
        enemies[20] = new Machinegun(-50,102,22,0);
        enemies[21] = new Machinegun(-150,102,22,1);
        enemies[22] = new Machinegun(-50,306,22,2);
        enemies[23] = new Machinegun(-150,306,21,3);
        enemies[24] = new Machinegun(-50,510,8,4);
        enemies[25] = new Machinegun(-150,510,8,5);
        enemies[26] = new Machinegun(-50,714,21,6);
        enemies[27] = new Machinegun(-150,714,8,7);
        enemies[28] = new Machinegun(-50,916,15,8);
        enemies[29] = new Machinegun(-150,916,15,9);
        enemies[30] = new Machinegun(1074,102,22,0);
        enemies[31] = new Machinegun(1174,102,22,1);
        enemies[32] = new Machinegun(1074,306,22,2);
        enemies[33] = new Machinegun(1174,306,21,3);
        enemies[34] = new Machinegun(1074,510,8,4);
        enemies[35] = new Machinegun(1174,510,8,5);
        enemies[36] = new Machinegun(1074,714,21,6);
        enemies[37] = new Machinegun(1174,714,8,7);
        enemies[38] = new Machinegun(1074,916,15,8);
        enemies[39] = new Machinegun(1174,916,15,9);
        enemies[40] = new Machinegun(306,-250,5,1);
        enemies[41] = new Machinegun(306,1274,5,3);
        enemies[42] = new Machinegun(714,-250,5,9);
        enemies[43] = new Machinegun(714,1274,5,7);
        enemies[44] = new Machinegun(1275,306,5,7);
        enemies[45] = new Machinegun(-250,306,5,9);
        enemies[46] = new Machinegun(1275,714,6,9);
        enemies[47] = new Machinegun(-250,714,5,5);
        enemies[48] = new Machinegun(1074,-150,8,0);
        enemies[49] = new Machinegun(-50,1074,15,5);
    }
    
    /**
     * Cargadno texturas.
     * 
     */
    public void creaFondos () {

    	// Borra las texturas de nivel cargadas a partir de la 150.
        if (Citystrike.textures.size() > 150) {

            // This deletes the 16 entries at indices 165 down to 150. Going from the highest index
            // down means each remove shifts only elements that have already been handled.
            for(int j=15; j>=0; j--){
                int[] textu = { Citystrike.textures.get(j+150).texture[0] };

                // The GL texture name is freed before the list entry that holds it is dropped.
                Citystrike.glmain.glDeleteTextures(1, textu, 0);  
                Citystrike.textures.remove(j+150);
            }
        }

        Citystrike.readTexturesLevel1();

        System.gc();
    }

    /**
     * Refrescar bellotas .
     * 
     */
    public void refreshBellotas(){
        // Only the active prefix is refreshed, and each bellota receives its own slot index.
        for( int i=0; i<nbellotas; i++){
            bellotas[i].refresh(i);
        }
    }

    /**
     * Refrescar aceites .
     * 
     */
    public void refreshAceites(){
        // Only the first naceites entries are active; each gets its slot index.
        for( int i=0; i<naceites; i++){
            aceites[i].refresh(i);
        }
    }
    
    /**
     * Refrescar venenos .
     * 
     */
    public void refreshVenenos(){
        // Only the first nvenenos entries are active; Avion.envenenado shrinks this count when one
        // is picked up.
        for( int i=0; i<nvenenos; i++){
            venenos[i].refresh(i);
        }
    }
}
