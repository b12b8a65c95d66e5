package drowning.zebra.weapons;

import drowning.zebra.citystrike.Citystrike;

import java.io.Serializable;

/**
 * The health kit a destroyed bomber leaves. It stays where it fell, is picked up in
 * Avion.envenenado and is dropped from Citystrike.level once it lies outside the 0..1023 map.
 */
public class Botiquin implements Serializable {

	public float x;
	public float y;
	int ancho;
	int alto;
	public int bug;

	public Botiquin(float x, float y, int bug) {
		this.x = x;
		this.y = y;
		this.ancho = 20;
		this.alto = 20;
		this.bug = bug;
	}

	/**
	 * a must be this botiquin's own index in Citystrike.level.venenos, below nvenenos.
	 */
	public void refresh(int a) {
		if (this.x < 0 || this.y < 0 || this.x > 1023 || this.y > 1023) {
			Citystrike.level.venenos[a].x = Citystrike.level.venenos[Citystrike.level.nvenenos - 1].x;
			Citystrike.level.venenos[a].y = Citystrike.level.venenos[Citystrike.level.nvenenos - 1].y;
			Citystrike.level.venenos[a].bug = Citystrike.level.venenos[Citystrike.level.nvenenos - 1].bug;
			Citystrike.level.nvenenos--;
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

	public void setBug(int bug) {
		this.bug = bug;
	}

	public int getAncho() {
		return ancho;
	}

	public int getAlto() {
		return alto;
	}

	public int getDibujo() {
		return 53;
	}
}
