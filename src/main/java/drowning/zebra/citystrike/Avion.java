package drowning.zebra.citystrike;

import android.app.Activity;
import android.os.Vibrator;

import java.io.Serializable;

/**
 * Class for the plane.
 */
public class Avion implements Serializable {
    
    /** Vibration vbraco. */
    Vibrator vib = null;
    
    /** Motor de avion orientado hacia arriba. */
    boolean girado = true;
    
    /** Puntos de vida. */
    int vida = 25;
    
    /*
     * Motor y posicion.
     */
    
    /** Angulo del motor de avion. */
    float angulomotor = 90;
    
    /** Velocidad del motor. */
    float vmotor;
    
    /** Numero del avion. */
    int num;

    /** Dibujo del avion. */
    int dibujo;
    
    /** Posicion x del avion. */
    float x;
    
    /** Posicion y del avion. */
    float y;
    
    /*
     * Direccion.
     */
    
    /** Angulo de avncae. */
    float angulomov;
    
    /** Velocidad de avance. */
    float vmov;
    
    /** Aceleracion. */
    float acc;
    
    /** Velocidad maxima. */
    float vmax;
    
    /** ¨Agilidad del avion, velocidad de giro. */
    float agility;
    
    /*
     * Explosiones.
     */
    
    /** Indicador de que se esta explosionando. */
    int explosionando =0;
    
    /** Contador de frames. */
    int contador = 0;
    
    /*
     * Propiedades de dimensiones con la que se hara el collide.
     */
    
    /** Ancho sprite. */
    int ancho;
    
    /** Alto sprite. */
    int alto;
    
    /** Radoo. */
    public int radio;

    /**
     * Constructs a new avion.
     * 
     * @param x the x
     * @param y the y
     * @param dibujo the dibujo
     * @param v the v
     */
    Avion(int num, float x, float y, int dibujo, float v, float agility, float acc) {
        // The x, y, dibujo and num arguments are stored as given; both angles start at 180 and
        // both speeds at zero.
        this.x = x;
        this.y = y;
        this.dibujo = dibujo;
        this.num = num;
        this.angulomotor = 180;
        this.vmotor = 0;
        this.angulomov = 180;
        this.vmov = 0;
        this.acc = acc;
        this.vmax = v;
        this.agility = agility;
        this.ancho = 50;
        this.alto = 50;
        this.radio = 17;
        
    }

    /**
     * Refresco del avion.
     */ 
    void refresh() {

        /*
         * Orientacion del motor.
         */

        // Giro del motor segun el lado de la pantalla tocado.
        if (!Citystrike.tilt && !Citystrike.zee) {

            // xd of 0 means no touch. A touch left of mediow turns the engine +5 degrees per frame
            // and a touch right of it turns it -5. This only happens while both tilt and zee are
            // off.
            if (Citystrike.xd != 0) {
                // si se mira el izquierdo
                if ((Citystrike.xd - Citystrike.mediow) < 0) {
                    angulomotor += 5;
                }
                // si se mira el derecho
                if ((Citystrike.xd - Citystrike.mediow) >= 0) {
                    angulomotor -= 5;
                }
            }
        }

        /*
         * Movimiento del avion siguiendo al motor.
         */

        // vectores de velocidad del avion y motor.
        vmotor += acc;
        // Engine speed grows by acc each frame up to vmax. The explosion boost below is cut back
        // to vmax here on the next frame.
        if (vmotor > vmax) vmotor = vmax;

        // The engine thrust is added to the current motion vector, so the heading turns toward the
        // engine gradually. Example: vmov 4 at 180 and vmotor 4 at 90 sum to (-4, 4), giving 135
        // degrees and about 5.66 before the vmax clamp.
        float xmotor = vmotor * FastMath.cosDeg(angulomotor);
        float ymotor = vmotor * FastMath.sinDeg(angulomotor); 
        float xmov = vmov * FastMath.cosDeg(angulomov);
        float ymov = vmov * FastMath.sinDeg(angulomov);

        // vector resultante de la suma.
        xmov += xmotor;
        ymov += ymotor;

        // Radians to degrees (360/2π ≈ 57.3). atan2 gives -180..180, so angulomov is not kept in
        // 0..359 like angulomotor.
        this.angulomov = FastMath.atan2(ymov, xmov)*((float)(360/(2*Math.PI)));
        this.vmov = FastMath.sqrt(xmov*xmov+ymov*ymov);

        // limito la velocidad maxima del avion.
        if (vmov > vmax) vmov = vmax;

        // Solo se desplaza el avion 0.
        if (num == 0){
            x += vmov * FastMath.cosDeg(angulomov);
            y += vmov * FastMath.sinDeg(angulomov);                
        }

        // El rango de angulo va de 0 a 360 grados. 
        if (angulomotor < 0) angulomotor+=360;
        // Only one correction per frame, so this holds while each frame moves the angle by less
        // than 360. The wall nudges below run afterwards and can leave -5 or 365 until the next
        // frame.
        if (angulomotor > 359) angulomotor-=360;


        /*
         * Colisiones con margenes.
         */

        // Efecto muros solidos.
        if (x < 0) {
            // Position is clamped to 0..1023. While pinned, the engine turns 5 degrees per frame
            // in whichever direction points it back inside sooner.
            x = 0;
            if (angulomotor > 180) angulomotor += 5;
            else angulomotor -= 5;
        }
        if (x >= 1023) {
            x = 1023;
            if (angulomotor > 0 && angulomotor < 180) angulomotor += 5;
            else angulomotor -= 5;
        }
        if (y < 0) {
            y = 0;
            if (angulomotor > 270) angulomotor += 5;
            else angulomotor -= 5;
        }
        if (y > 1023) {
            y = 1023;
            if (angulomotor > 90) angulomotor += 5;
            else angulomotor -= 5;
        }


        // Contador frame actual.
        contador++;
        // Wraps before incrementing past Integer.MAX_VALUE would overflow to a negative value.
        if (contador == Integer.MAX_VALUE) contador = 0;

        /*
         * Definicion de atributos cuando se esta explosionando.
         */
        if (explosionando > 0){
            // Counts the explosion down by one per frame. It vibrates whenever the count is a
            // multiple of 70. The Vibrator is fetched once and then reused.
            explosionando--;
            // Vibracion de explocion 
            if (explosionando%70==0) {
                if (Citystrike.vibrate) {
                    if (vib==null) vib = (Vibrator) Citystrike.activity.getSystemService(Activity.VIBRATOR_SERVICE);
                    vib.vibrate(100); 
                }
            } 
            // Keeps the engine driven to vmax for the whole explosion through the clamp at the top
            // of the next refresh.
            vmotor += 5;
        }    
    }

    /**
     * Get del angulo con el que se disparan las balas.
     * 
     * @return the angulo float
     */
    public float getAnguloMotor() {
        return this.angulomotor;
    }

    /**
     * Set del angulo con el que se disparan las balas.
     * 
     * @param angulo the angulo
     */
    public void setAnguloMotor(float angulo) {
        this.angulomotor = angulo;
    }

    /**
     * Disparar.
     */
    public void fire() {

        // La bellota sale justo delante del radio del avion.
        if (explosionando==0){
            // Spawns radio+2 ahead along the engine angle, e.g. 19 units when radio is 17.
            float xf = x + (radio+2) * FastMath.cosDeg(angulomotor); 
            float yf = y + (radio+2) * FastMath.sinDeg(angulomotor);
            // When all totalbellotas slots are active, the shot is dropped. Active bullets occupy
            // indices 0..nbellotas-1.
            if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas){
                // angulo,v,x,y,bug.
                Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulomotor);
                Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(8.5f);
                Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xf);
                Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yf);
                // The owner number lets bellotazo skip this plane's own bullets.
                Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(num);
                Citystrike.level.nbellotas++;
            }
        }
    }

    /**
     * Comprueba los impactos de bellotas.
     */
    public void bellotazo() {

        if (explosionando == 0){

            for (int i=0 ; i < Citystrike.level.nbellotas ; i++){

                // Las bellotas propias no hacen daño.
                if (num != Citystrike.level.bellotas[i].bug){
                    // Uses a fixed radius of 10 for both sides, not radio.
                    if (Collide.collideCircle(this.x,this.y,10,Citystrike.level.bellotas[i].getX(),Citystrike.level.bellotas[i].getY(),10)){
                        vida--;
                        // Vibracion simple.
                        if (Citystrike.vibrate) {
                            if (vib == null) vib = (Vibrator) Citystrike.activity.getSystemService(Activity.VIBRATOR_SERVICE);
                            vib.vibrate(50);
                        }

                        // Pierde la mitad de la velocidad del motor.
                        vmotor = vmotor / 2;
                        // Last posicion y elimado.
                        Citystrike.level.bellotas[i].x = Citystrike.level.bellotas[Citystrike.level.nbellotas-1].x;
                        Citystrike.level.bellotas[i].y = Citystrike.level.bellotas[Citystrike.level.nbellotas-1].y;
                        Citystrike.level.bellotas[i].v = Citystrike.level.bellotas[Citystrike.level.nbellotas-1].v;
                        Citystrike.level.bellotas[i].angulo = Citystrike.level.bellotas[Citystrike.level.nbellotas-1].angulo;
                        Citystrike.level.bellotas[i].bug =  Citystrike.level.bellotas[Citystrike.level.nbellotas-1].bug;
                        Citystrike.level.nbellotas--;  
                    }
                }
            }
        }
    }

    /**
     * Collide con el powerup del veneno.
     */
    public void envenenado() {

        if (explosionando == 0){

            // Same swap-with-last removal as bellotazo. Life gains 15 capped at 25, e.g. 20
            // becomes 25.
            for (int i=0 ; i < Citystrike.level.nvenenos ; i++){

                if (Collide.collideCircle(this.x,this.y,10,Citystrike.level.venenos[i].getX(),Citystrike.level.venenos[i].getY(),5)){
                    vida += 15;
                    // No mas de 25 puntos de vida.
                    if (vida > 25) vida = 25;
                    // Sonido de recogida.
                    if (Citystrike.sound) {
                        Citystrike.mSoundManager.playSound(2);
                    }

                    // Last posicion y elimado.
                    Citystrike.level.venenos[i].x = Citystrike.level.venenos[Citystrike.level.nvenenos-1].x;
                    Citystrike.level.venenos[i].y = Citystrike.level.venenos[Citystrike.level.nvenenos-1].y;
                    Citystrike.level.nvenenos--;  
                }
            }
        }
    }

    /**
     * Get del grafico dependiendo si explota o no.
     * 
     * @return the dibujo int
     */
    public int getDibujo() {

        // Fallback frame when explosionando is 1..19 or 140 and above.
        int dibujo = 89;

        if (explosionando == 0) {
            dibujo = this.dibujo;
        }
        else {
            // Frames change every 20 counts. The counter falls, so cases play from 6 down to 1.
            switch (explosionando / 20) {

            case 1:
                dibujo = 88;
                break;

            case 2:
                dibujo = 87;
                break;

            case 3:
                dibujo = 86;
                break;

            case 4:
                dibujo = 87;
                break;

            case 5:
                dibujo = 86;
                break;

            case 6:
                dibujo = 87;
                break;
            }
        }

        return dibujo;

    }

    /**
     * Set del grafico con el que se dibujara el avion.
     * 
     * @param dibujo the dibujo
     */
    public void setDibujo(int dibujo) {
        this.dibujo = dibujo;
    }

    /**
     * Get de la x.
     * 
     * @return the x float
     */
    public float getX() {
        return this.x;
    }

    /**
     * Set de la x.
     * 
     * @param x the x
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Get de la y.
     * 
     * @return the y float
     */
    public float getY() {
        return this.y;
    }

    /**
     * Set de la y.
     * 
     * @param y the y
     */
    public void setY(float y) {
        this.y = y;
    }

    public int getRadio() {
        return radio;
    }

    public void setRadio(int r) {
        this.radio = r;
    }

    /**
     * Get de la velocidad del avion.
     * 
     * @return the v
     */
    public float getVMotor() {
        return this.vmotor;
    }

    /**
     * Set de la velocidad del avion.
     * 
     * @param v the v
     */
    public void setVMotor(float v) {
        this.vmotor = v;
    }

    /**
     * Get del ancho del grafico.
     * 
     * @return the ancho int
     */
    public int getAncho() {
        return this.ancho;
    }

    /**
     * Set del ancho del grafico.
     * 
     * @param ancho the ancho
     */
    public void setAncho(int ancho) {
        this.ancho = ancho;
    }

    /**
     * Get del alto del grafico.
     * 
     * @return the alto int
     */
    public int getAlto() {
        return this.alto;
    }

    /**
     * Set del alto del grafico.
     * 
     * @param alto the alto
     */
    public void setAlto(int alto) {
        this.alto = alto;
    }

    public float getAgility() {
        return agility;
    }

    public void setAgility(float agility) {
        this.agility = agility;
    }

    public float getVmov() {
        return vmov;
    }

    public void setVmov(float vmov) {
        this.vmov = vmov;
    }

    public float getAngulomov() {
        return angulomov;
    }

    public void setAngulomov(float angulomov) {
        this.angulomov = angulomov;
    }

    public float getVmotor() {
        return vmotor;
    }

    public void setVmotor(float vmotor) {
        this.vmotor = vmotor;
    }

}
