package drowning.zebra.weapons;

import drowning.zebra.citystrike.Citystrike;

import java.io.Serializable;

/**
 * A crater left by a bomber's or thief's drop. It stays where it fell and is dropped from
 * Citystrike.level once it lies outside the 0..1023 map.
 */
public class Boquete implements Serializable {

	public float x;
	public float y;
	int ancho;
	int alto;
	int dibujo;
	public int bug;

	public Boquete(float x, float y, int bug) {
		this.x = x;
		this.y = y;
		this.ancho = 30;
		this.alto = 30;
		this.dibujo = 57;
		this.bug = bug;
	}

	/**
	 * a must be this boquete's own index in Citystrike.level.aceites, below naceites.
	 */
	public void refresh(int a) {
		if (this.x < 0 || this.y < 0 || this.x > 1023 || this.y > 1023) {
			Citystrike.level.aceites[a].x = Citystrike.level.aceites[Citystrike.level.naceites - 1].x;
			Citystrike.level.aceites[a].y = Citystrike.level.aceites[Citystrike.level.naceites - 1].y;
			Citystrike.level.aceites[a].dibujo = Citystrike.level.aceites[Citystrike.level.naceites - 1].dibujo;
			Citystrike.level.aceites[a].bug = Citystrike.level.aceites[Citystrike.level.naceites - 1].bug;
			Citystrike.level.naceites--;
		}
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Set when a crater is dropped, which also picks one of the four crater textures (57 to 60).
	 */
	public void setBug(int bug) {
		this.bug = bug;
		this.dibujo = 57 + Citystrike.level.rand.nextInt(4);
	}

	public int getAncho() {
		return ancho;
	}

	public int getAlto() {
		return alto;
	}

	public int getDibujo() {
		return dibujo;
	}
}
