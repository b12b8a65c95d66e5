package drowning.zebra.weapons;

import drowning.zebra.citystrike.Citystrike;
import drowning.zebra.citystrike.FastMath;

import java.io.Serializable;

/**
 * A projectile that flies in a straight line at speed v. It is dropped from Citystrike.level once
 * it leaves the 0..1023 square.
 */
public class Bellota implements Serializable {
	
	public float x;  // Coord en la muralla.
    public float y;
    
    
    int ancho;
    int alto;
    
    public float angulo;
    public float v;
    // bug es el bicho que la dispara: 0 equivale al jugador, si no el dibujo del enemigo.
    public int dibujo,bug;
    
    public Bellota(float x, float y, float angulo,float v,int bug) {
            super();
            this.x=x;
            this.y=y;
            this.ancho=6;
            this.alto=6;
            this.angulo=angulo;
            this.v=v;
            this.dibujo=40;
            this.bug=bug;
    }
    
    /**
     * a must be this bellota's own index in Citystrike.level.bellotas, below nbellotas.
     */
    public void refresh(int a) {
    		int x_n,y_n;
    		boolean colision=false;
    		x_n=(int) (this.x+FastMath.cosDeg(this.angulo)*32);
    		y_n=(int) (this.y+FastMath.sinDeg(this.angulo)*32);
    		// Tested before moving, so one that crosses the edge moves one more step and is
    		// removed on the next refresh.
    		if (this.x<0 || this.y<0 || this.x>1023 || this.y>1023) colision = true;
    		
    		if (!colision){
    			// One step of v units along angulo. With angulo 0 and v 5, x grows by 5 and y
    			// stays the same.
    			this.x=this.x+v*FastMath.cosDeg(this.angulo);
    			this.y=this.y+v*FastMath.sinDeg(this.angulo);
    		}else{// Interrupción por colisión de la bellota con el escenario..				
	                // Swap-remove: the last live entry is copied into slot a and the count drops.
	                // dibujo, ancho and alto are not copied. The entry moved into a is not
	                // refreshed this pass unless the caller checks a again.
	                Citystrike.level.bellotas[a].x=Citystrike.level.bellotas[Citystrike.level.nbellotas-1].x;
	                Citystrike.level.bellotas[a].y=Citystrike.level.bellotas[Citystrike.level.nbellotas-1].y;
	                Citystrike.level.bellotas[a].v=Citystrike.level.bellotas[Citystrike.level.nbellotas-1].v;
	                Citystrike.level.bellotas[a].angulo=Citystrike.level.bellotas[Citystrike.level.nbellotas-1].angulo;
	                Citystrike.level.bellotas[a].bug=Citystrike.level.bellotas[Citystrike.level.nbellotas-1].bug;
	                Citystrike.level.nbellotas--;
			} 
    	}

	/**
	 * @return the x
	 */
	public float getX() {
		return x;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public float getY() {
		return y;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * @return the ancho
	 */
	public int getAncho() {
		return ancho;
	}

	/**
	 * @param ancho the ancho to set
	 */
	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	/**
	 * @return the alto
	 */
	public int getAlto() {
		return alto;
	}

	/**
	 * @param alto the alto to set
	 */
	public void setAlto(int alto) {
		this.alto = alto;
	}

	/**
	 * @return the angulo
	 */
	public float getAngulo() {
		return angulo;
	}

	/**
	 * @param angulo the angulo to set
	 */
	public void setAngulo(float angulo) {
		this.angulo = angulo;
	}

	/**
	 * @return the v
	 */
	public float getV() {
		return v;
	}

	/**
	 * @param v the v to set
	 */
	public void setV(float v) {
		this.v = v;
	}

	/**
	 * @return the dibujo
	 */
	public int getDibujo() {
		// A bellota fired by the player (bug 0) draws as 43 and one with bug 5 as 42. Any other
		// bug uses the stored dibujo.
		if (bug==0) return 43;
		else if (bug==5) return 42;
		return dibujo;
	}

	/**
	 * @param dibujo the dibujo to set
	 */
	public void setDibujo(int dibujo) {
		this.dibujo = dibujo;
	}

	/**
	 * @return the bug
	 */
	public int getBug() {
		return bug;
	}

	/**
	 * @param bug the bug to set
	 */
	public void setBug(int bug) {
		this.bug = bug;
	}

}
