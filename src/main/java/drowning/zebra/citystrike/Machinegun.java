/*
 * Drives one city enemy that the game updates once per frame through refresh(), reading and
 * writing static game state in Citystrike (the avion, the level's bellotas, aceites and venenos
 * pools, the global wave, muertos and the sound and vibrate flags). Each frame it decides whether
 * the enemy is active, runs hit checks in bellotazo, then either steers a chasing enemy or hands
 * dibujo 5 and 6 to refreshBomber and refreshSteal, which move in a straight line from their entry
 * edge. Firing and drops fill the next free slot of a pool and bump its count, and are skipped
 * when the pool is full. A 30-frame explosionando countdown drives both the death and the
 * explosion frames reported by getDibujo.
 */
package drowning.zebra.citystrike;

import android.content.Context;
import android.os.Vibrator;

import java.io.Serializable;

public class Machinegun implements IEnemy, Serializable {

	/**
	 * Base wait in frames before an inactive enemy comes back; refresh shortens it by 200 per ten
	 * global waves, with a floor of 50, so at Citystrike.wave 23 the wait is 1000 - 2*200 = 600.
	 */
	static final int ESPERA = 1000;

	/**
	 * Fetched from the activity on the first vibration and reused after that.
	 */
	Vibrator vib = null;

	public float x = 0;
	public float y = 0;
	public int ancho = 0;
	public int alto = 0;
	public float angulo;
	public float angulofinal = 0;

	public float v = 0;
	public int dibujo = 0;
	public boolean activo = false;
	public int life = 0;

	/**
	 * Wave slot of this enemy, compared against Citystrike.wave % 10 in refresh.
	 */
	int wave = 0;
	int puntos;
	int radio;
	/**
	 * 1 while chasing the avion, 2 after turning away to leave the screen.
	 */
	int modo;

	/**
	 * Control de explosionando
	 */
	int explosionando = 0;

	/**
	 * Variables de bomber
	 */
	float inicx, inicy;
	/**
	 * Hits taken by a dibujo 5 enemy; it explodes once this passes 3, so on the fourth hit.
	 */
	int bomberbom = 0;

	/**
	 * contador counts active frames, contespera counts waiting frames while inactive, and
	 * contadorsiguiendo counts frames spent within 100 px of the avion.
	 */
	private int contador, contespera, contadorsiguiendo;

	public Machinegun(float x, float y, int dibujo, int wave) {
		this.x = x;
		this.y = y;
		this.inicx = x;
		this.inicy = y;
		// Speed by dibujo; refresh repeats this table each inactive frame so it is restored after
		// an explosion has changed v.
		if (dibujo == 8)
			this.v = 2.5f;
		else if (dibujo == 22)
			this.v = 1.8f;
		else if (dibujo == 21)
			this.v = 2.1f;
		else
			this.v = 2.3f;
		angulofinal = 270;
		angulo = angulofinal;
		ancho = 50;
		alto = 50;
		this.dibujo = dibujo;
		life = 4;
		puntos = 10;
		radio = 32;

		// Si es un bomber o ladron son elementos muy grandes y el tamaño cambia.
		if (dibujo == 5 || dibujo == 6) {
			// dibujo 5 and 6 are drawn larger and get radius 80; the v set here only lasts until
			// refreshSteal or refreshBomber overwrite it on their first active frame.
			ancho = 110;
			alto = 110;
			this.v = 1.5f;
			if (dibujo == 6)
				v = 9;

			this.radio = 80;
		}

		// contespera starts at ESPERA, which is at least the wait threshold in refresh, so a new
		// enemy may act on its first refresh.
		modo = 1;
		contador = 0;
		contespera = ESPERA;
		contadorsiguiendo = 0;
		this.wave = wave;
		explosionando = 0;
	}

	public float dist(float x1, float y1, float x2, float y2) {
		// Plain Euclidean distance between two points.
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Actualización del ladrón
	 */
	public void refreshSteal() {
		// Reached through refreshBomber for dibujo 6; like the bomber but it fires twice as often
		// and drops aceites twice as often.
		if (this.activo) {
			// Incremento contador
			this.contador++;

			if (explosionando == 0) {
				// Disparando
				if (dist(this.x, this.y, Citystrike.avion.x, Citystrike.avion.y) < 250 && contador % 20 == 0) {
					// Fires on every 20th active frame while the avion is within 250 px.
					fire();
				}

				// Suelta aceite
				if (contador % (100 - wave / 2) == 0 && Citystrike.level.naceites < Citystrike.level.totalaceites) {
					// Drop period is 100 - wave/2 frames, so wave 40 gives one aceite every 80
					// frames; the drop is shifted by a fifth of avion.angulomov on each axis.
					Citystrike.level.aceites[Citystrike.level.naceites]
							.setX(x + Citystrike.avion.angulomov / 5);
					Citystrike.level.aceites[Citystrike.level.naceites].setY(y
							- Citystrike.avion.angulomov / 5);
					Citystrike.level.aceites[Citystrike.level.naceites].setBug(5);
					Citystrike.level.naceites++;
					if (Citystrike.sound)
						Citystrike.mSoundManager.playSound(3);
				}
			}

			// Avanza desde el borde de entrada

			if (inicx < 0) {
				// The direction comes only from which side the start point lies outside 0..1024; a
				// start inside that range on both axes leaves the enemy standing still.
				this.x = this.x + this.v;
				this.angulo = 0;
			}
			if (inicy < 0) {
				this.y = this.y + this.v;
				this.angulo = 90;
			}
			if (inicx > 1024) {
				this.x = this.x - this.v;
				this.angulo = 180;
			}
			if (inicy > 1024) {
				this.y = this.y - this.v;
				this.angulo = 270;
			}
			if ((x < -60 || x > 1084 || y < -60 || y > 1084) && explosionando == 0)
				this.v = 10;
			else
				this.v = 1.5f;

			// Salidos fuera.
			if (x < -60 || x > 1084 || y < -60 || y > 1084) {
				// Beyond the 60 px margin the speed is 10 so it crosses quickly; the 500-frame
				// guard keeps an enemy that starts beyond the margin from being reset on its first
				// frame.
				if (contador > 500) {
					contador = 0;
					contadorsiguiendo = 0;
					modo = 1;
					x = this.inicx;
					y = this.inicy;
					this.activo = false;
					this.contespera = ESPERA;
				}
			}

			// Explosionando
			if (explosionando > 0) {
				// The added speed is used on the next frame's move, which runs before the margin
				// check sets v again.
				explosionando--;
				v += 6;
			}

			// Al finalizar muere
			if (explosionando == 1) {
				// The countdown ends on reaching 1, so the explosion shows for 29 frames;
				// contespera 0 then makes the enemy wait the full threshold before it returns.
				explosionando = 0;
				bomberbom = 0;
				this.contespera = 0;
				this.activo = false;
			}

		}

		else {
			// Inactive: parked at its start, with y moved up by the global wave and wrapped, so
			// inicy 300 at wave 350 gives -50 and then 900.
			contador = 0;
			contadorsiguiendo = 0;
			modo = 1;
			x = inicx;
			y = inicy - Citystrike.wave;
			if (y < 0)
				y = 900;
			if (y > 1024)
				y = 70;

			contespera++;
			ancho = 110;
			alto = 110;
			this.v = 1.5f;
		}

	}

	/**
	 * Actualización del bomber
	 */
	public void refreshBomber() {

		// The thief shares refresh's routing for dibujo 5 and 6, so it is split off here.
		if (dibujo == 6) {
			refreshSteal();
			return;
		}

		if (this.activo) {
			// Incremento contador
			this.contador++;

			if (explosionando == 0) {
				// Disparando
				if (dist(this.x, this.y, Citystrike.avion.x, Citystrike.avion.y) < 250 && contador % 40 == 0) {
					// Bombers fire on every 40th frame, half the thief's rate.
					fire();
				}

				// Suelta aceite
				if (contador % (200 - wave / 2) == 0 && Citystrike.level.naceites < Citystrike.level.totalaceites) {
					// Drop period is 200 - wave/2 frames, twice the thief's.
					Citystrike.level.aceites[Citystrike.level.naceites]
							.setX(x + Citystrike.avion.angulomov / 5);
					Citystrike.level.aceites[Citystrike.level.naceites].setY(y
							- Citystrike.avion.angulomov / 5);
					Citystrike.level.aceites[Citystrike.level.naceites].setBug(5);
					Citystrike.level.naceites++;
					if (Citystrike.sound)
						Citystrike.mSoundManager.playSound(3);
				}
			}

			// Avanza desde el borde de entrada

			if (inicx < 0) {
				this.x = this.x + this.v;
				this.angulo = 0;
			}
			if (inicy < 0) {
				this.y = this.y + this.v;
				this.angulo = 90;
			}
			if (inicx > 1024) {
				this.x = this.x - this.v;
				this.angulo = 180;
			}
			if (inicy > 1024) {
				this.y = this.y - this.v;
				this.angulo = 270;
			}
			if ((x < -60 || x > 1084 || y < -60 || y > 1084) && explosionando == 0)
				this.v = 10;
			else
				this.v = 1.5f;

			// Salidos fuera.
			if (x < -60 || x > 1084 || y < -60 || y > 1084) {
				if (contador > 500) {
					contador = 0;
					contadorsiguiendo = 0;
					modo = 1;
					x = this.inicx;
					y = this.inicy;
					this.activo = false;
					this.contespera = ESPERA;
				}
			}

			// Explosionando
			if (explosionando > 0) {
				explosionando--;
				// A smaller boost per frame than the thief's +6.
				v += 3;
			}
			// Al finalizar muere
			if (explosionando == 1) {
				explosionando = 0;
				bomberbom = 0;
				this.contespera = 0;
				this.activo = false;
			}

		}

		else {
			// Unlike the thief, it is parked at its exact start point.
			contador = 0;
			contadorsiguiendo = 0;
			modo = 1;
			x = inicx;
			y = inicy;

			contespera++;
			ancho = 110;
			alto = 110;
			this.v = 1.5f;
		}
	}

	@Override
	public void refresh() {
		// activo is rebuilt each frame: set true, then cleared by the wait, the wave window and
		// the margin checks below.
		this.activo = true;

		// Tiempo de espera
		if (explosionando == 0) {
			// Integer division steps the wait down once per ten waves, so wave 19 still gives 1000
			// - 200 = 800.
			int esper = Machinegun.ESPERA - Citystrike.wave / 10 * 200;
			if (esper < 50)
				esper = 50;
			if (this.contespera < esper)
				this.activo = false;
		}

		// Runs before the active checks, so shots and contact are tested for waiting enemies too.
		bellotazo();

		// Desactiva elementos fuera de la ventana de waves que ya están fuera de pantalla
		int ventana = Citystrike.wave / 10 + 3;
		// The window grows by one slot per ten waves up to 10; at Citystrike.wave 25 the slot is 5
		// and the window 5, so slots 0 to 5 stay, and others are switched off once more than 20 px
		// off screen.
		if (ventana > 10)
			ventana = 10;
		if ((wave > Citystrike.wave % 10 || wave < Citystrike.wave % 10 - ventana)
				&& (x < -20 || x > 1044 || y < -20 || y > 1044)) {
			this.activo = false;
		}

		// Si es un bomber o ladron son elementos muy grandes y el tamaño cambia.
		if (dibujo == 5 || dibujo == 6) {
			// Bombers of the current slot always update; others update only while inside the 60 px
			// margin, and otherwise fall through to the inactive branch below.
			if (Citystrike.wave % 10 == wave) {
				refreshBomber();
				return;
			} else if (x < -60 || x > 1084 || y < -60 || y > 1084)
				this.activo = false;
			else {
				refreshBomber();
				return;
			}
		}

		int inca = 0;
		if (this.activo) {
			// Incremento contador
			this.contador++;
			// Chase mode: fire when near, turn toward the avion, and break off after a long close
			// pursuit.
			if (modo == 1) {

				int d = (int) (dist(this.x, this.y, Citystrike.avion.x, Citystrike.avion.y));
				// Se acerca a tiro
				if (d < 300 && explosionando == 0) {
					// Dispara
					if (dibujo != 15) {
						// Fire period is 50 - min(wave/3, 40) frames, never below 10; wave 60
						// gives 50 - 20 = 30.
						int frq = wave / 3;
						if (frq > 40)
							frq = 40;
						frq = 50 - frq;
						if (contador % frq == 0)
							fire();
					} else {
						// dibujo 15 fires faster: 35 - min(wave/6, 30), never below 5 frames.
						int frq = wave / 6;
						if (frq > 30)
							frq = 30;
						frq = 35 - frq;
						if (contador % frq == 0)
							fire();
					}
				}

				// Cambia de angulo al de disparo
				angulofinal = (float) Math.toDegrees(FastMath.atan2(
						Citystrike.avion.getY() + 50 + Citystrike.level.scrolly - y,
						Citystrike.avion.getX() - x));
				// 0-360
				if (angulofinal < angulo)
					angulofinal = angulofinal + 360;
				// The aim point uses the avion position plus 50 and the level's scrolly on y;
				// adding 360 when the target is below the current heading keeps the comparison in
				// one range, and inca chooses a turn of one degree.
				if (angulo < angulofinal)
					inca = 1;
				if (angulo > angulofinal)
					inca = -1;

				// Se mantiene cerca 300 frames.
				if (d < 100) {
					// The count is not reset when the avion moves away, so close frames add up;
					// past 300 the heading is reversed by 180 and modo 2 begins.
					contadorsiguiendo++;

					if (contadorsiguiendo > 300) {

						angulofinal = (float) Math.toDegrees(FastMath.atan2(
								Citystrike.avion.getY() + 50 + Citystrike.level.scrolly - y,
								Citystrike.avion.getX() - x));
						// Invierte ángulo y sale corriendo

						angulofinal = angulofinal + 180;
						this.modo = 2;

					}
				}

			} else {
				// 0-360
				if (angulofinal < angulo)
					angulofinal = angulofinal + 360;
				// Flee mode keeps turning toward the reversed heading without firing, and once
				// beyond the margin the enemy resets and waits a full ESPERA.
				if (angulo < angulofinal)
					inca = 1;
				if (angulo > angulofinal)
					inca = -1;

				// Salidos fuera.
				if (x < -60 || x > 1084 || y < -60 || y > 1084) {
					contador = 0;
					contadorsiguiendo = 0;
					modo = 1;
					x = this.inicx;
					y = this.inicy;
					this.activo = false;
					this.contespera = ESPERA;
				}
			}

			// The heading moves one degree per frame and is clamped so it never passes
			// angulofinal.
			if (inca > 0) {
				this.angulo = this.angulo + inca;
				if (this.angulo > angulofinal)
					this.angulo = angulofinal;
			}
			if (inca < 0) {
				this.angulo = this.angulo + inca;
				if (this.angulo < angulofinal)
					this.angulo = angulofinal;
			}

			// Moves v units along the current heading in degrees.
			x = x + this.v * FastMath.cosDeg(angulo);
			y = y + this.v * FastMath.sinDeg(angulo);

			// Explosionando
			if (explosionando > 0) {
				// The chaser slows by 0.05 per explosion frame, 1.45 over the 29 steps from 30
				// down to 1.
				explosionando--;
				v -= 0.05f;
			}
			// Al finalizar muere
			if (explosionando == 1) {
				explosionando = 0;
				this.contespera = 0;
				this.activo = false;
			}
		}

		else {
			// While waiting it is parked at its start and gets its base speed back.
			contador = 0;
			contadorsiguiendo = 0;
			modo = 1;
			x = this.inicx;
			y = this.inicy;

			contespera++;
			if (dibujo == 8)
				this.v = 2.5f;
			else if (dibujo == 22)
				this.v = 1.8f;
			else if (dibujo == 21)
				this.v = 2.1f;
			else
				this.v = 2.3f;
		}
	}

	public void bellotazo() {
		// Mira a ver si nos han alcanzado los tiros del avion
		if (explosionando == 0) {

			// Only entries with bug 0 can hit; fire() stamps enemy shots with their dibujo.
			for (int i = 0; i < Citystrike.level.nbellotas; i++) {
				if (Citystrike.level.bellotas[i].bug == 0)
					if (Collide.collideCircle(x, y, 10, Citystrike.level.bellotas[i].getX(),
							Citystrike.level.bellotas[i].getY(), 10)) {
						// A bomber needs four hits; the fatal one adds 10 to muertos and drops a
						// veneno if the pool has room, and every hit uses up the bellota.
						if (dibujo == 5) {
							bomberbom++;
							if (bomberbom > 3) {
								explosionando = 30;
								Citystrike.muertos = Citystrike.muertos + 10;
								if (Citystrike.sound)
									Citystrike.mSoundManager.playSound(1);

								// Suelta veneno
								if (Citystrike.level.nvenenos < Citystrike.level.totalvenenos) {
									Citystrike.level.venenos[Citystrike.level.nvenenos].setX(x);
									Citystrike.level.venenos[Citystrike.level.nvenenos].setY(y);
									Citystrike.level.venenos[Citystrike.level.nvenenos].setBug(5);
									Citystrike.level.nvenenos++;

								}
							}

							// Muere la bellota
							Citystrike.level.bellotas[i].x = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].x;
							Citystrike.level.bellotas[i].y = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].y;
							Citystrike.level.bellotas[i].v = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].v;
							Citystrike.level.bellotas[i].angulo = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].angulo;
							Citystrike.level.bellotas[i].bug = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].bug;
							Citystrike.level.nbellotas--;
						} else if (dibujo != 6) {
							// Every other type except 6 explodes on one hit, adding 1 to muertos,
							// or 2 for dibujo 8, 3 for 21 and 4 for 15; dibujo 6 ignores shots and
							// leaves the bellota in place.
							explosionando = 30;
							Citystrike.muertos++;
							if (dibujo == 8)
								Citystrike.muertos++;
							if (dibujo == 21)
								Citystrike.muertos = Citystrike.muertos + 2;
							if (dibujo == 15)
								Citystrike.muertos = Citystrike.muertos + 3;
							if (Citystrike.sound)
								Citystrike.mSoundManager.playSound(1);
							// Muere la bellota
							Citystrike.level.bellotas[i].x = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].x;
							Citystrike.level.bellotas[i].y = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].y;
							Citystrike.level.bellotas[i].v = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].v;
							Citystrike.level.bellotas[i].angulo = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].angulo;
							Citystrike.level.bellotas[i].bug = Citystrike.level.bellotas[Citystrike.level.nbellotas - 1].bug;
							Citystrike.level.nbellotas--;
						}

					}
			}

			// Mira a ver si nos ha chocado el avion

			if (explosionando == 0)
				// Si colisiona
				if (Collide.collideCircle(x, y, 10, Citystrike.avion.getX(),
						Citystrike.avion.getY(), 10)) {
					// Nos pierde la moral
					Citystrike.avion.vida = Citystrike.avion.vida - 2;
					// Each overlapping frame costs the avion 2 vida; a bomber counts contact
					// toward the same four hits, other types explode at once, and dibujo 6 never
					// explodes and takes 2 more, 4 per frame in all.
					if (dibujo != 6) {
						if (dibujo == 5) {
							bomberbom++;
							if (bomberbom > 3) {
								explosionando = 30;
								if (Citystrike.vibrate) {
									if (vib == null)
										vib = (Vibrator) Citystrike.activity
												.getSystemService(Context.VIBRATOR_SERVICE);
									// Vibration lengths are in milliseconds: 150 for a bomber kill
									// or a thief contact, 100 for other kills.
									vib.vibrate(150);
								}

								if (Citystrike.sound)
									Citystrike.mSoundManager.playSound(1);
							}
						} else if (explosionando == 0) {
							explosionando = 30;
							if (Citystrike.vibrate) {
								if (vib == null)
									vib = (Vibrator) Citystrike.activity
											.getSystemService(Context.VIBRATOR_SERVICE);
								vib.vibrate(100);
							}
							if (Citystrike.sound)
								Citystrike.mSoundManager.playSound(1);
						}
					}

					// Roba su vida
					else {
						if (explosionando == 0) {

							Citystrike.avion.vida = Citystrike.avion.vida - 2;
							if (Citystrike.vibrate) {
								if (vib == null)
									vib = (Vibrator) Citystrike.activity
											.getSystemService(Context.VIBRATOR_SERVICE);
								vib.vibrate(150);
							}
						}
					}
				}
		}

	}

	void fire() {
		// Shots start just outside the radius along the heading.
		float xx = x + (radio + 2) * FastMath.cosDeg(angulo);
		float yy = y + (radio + 2) * FastMath.sinDeg(angulo);
		// Every type but 15 fires one shot at speed 4; dibujo 15 fires two at speed 3, angled one
		// degree apart and shifted sideways by half the radius.
		if (dibujo != 15) {
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(4f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
		} else {
			// radio / 2 is integer division, so radius 32 gives 16.
			float x1 = radio / 2 * FastMath.cosDeg(angulo + 3);
			float y1 = radio / 2 * FastMath.sinDeg(angulo + 3);
			float x2 = radio / 2 * FastMath.cosDeg(angulo - 3);
			float y2 = radio / 2 * FastMath.sinDeg(angulo - 3);
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo - 1);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(3f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx + x1);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy + y1);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo + 1);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(3f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx - x2);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy - y2);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
		}
		// dibujo 21 and 6 add a 20-degree spread pair at speed 5.
		if (dibujo == 21 || dibujo == 6) {
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo - 20);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(5f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo + 20);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(5f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
		}
		if (dibujo == 5 || dibujo == 6) {
			// Bombers also fire three slow shots from a point behind them, at -130, -180 and -220
			// degrees from the heading.
			xx = x + (radio + 2) * FastMath.cosDeg(angulo - 180);
			yy = y + (radio + 2) * FastMath.sinDeg(angulo - 180);
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo - 130);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(2f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo - 180);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(2f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
			if (Citystrike.level.nbellotas < Citystrike.level.totalbellotas) {
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setAngulo(angulo - 220);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setV(2f);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setX(xx);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setY(yy);
				Citystrike.level.bellotas[Citystrike.level.nbellotas].setBug(dibujo);
				Citystrike.level.nbellotas++;
			}
		}
	}

	@Override
	public void kill() {

	}

	@Override
	public boolean Collide(float xx, float yy, float rr) {
		// Uses the full radius, unlike bellotazo, which tests with a radius of 10.
		return Collide.collideCircle(x, y, radio, xx, yy, rr);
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

	public int getAncho() {
		return ancho;
	}

	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	public int getAlto() {
		return alto;
	}

	public void setAlto(int alto) {
		this.alto = alto;
	}

	public float getAngulo() {
		return angulo;
	}

	public void setAngulo(float angulo) {
		this.angulo = angulo;
	}

	public float getV() {
		return v;
	}

	public void setV(float v) {
		this.v = v;
	}

	public int getDibujo() {
		// While exploding, the code changes every ten frames of the countdown: explosionando 25
		// gives 25/10 = 2, so 80 for dibujo 5 and 81 for others; at 30 the switch finds no case
		// and the default applies.
		if (explosionando == 0)
			return dibujo;
		else {
			if (dibujo == 5) {
				switch (explosionando / 10) {
					case 0:
						return 85;
					case 1:
						return 83;
					case 2:
						return 80;
				}
				return 85;
			}
			switch (explosionando / 10) {
				case 0:
					return 84;
				case 1:
					return 82;
				case 2:
					return 81;
			}
			return 84;
		}
	}

	public void setDibujo(int dibujo) {
		this.dibujo = dibujo;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	@Override
	public int getLife() {
		return life;
	}

	@Override
	public void setLife(int life) {
		this.life = life;
	}

	@Override
	public void decLife(float i) {
		// life is an int, so the compound subtraction truncates: life 4 minus 1.5 gives 2, and the
		// result never goes below 0.
		life -= i;
		if (life < 0)
			life = 0;

	}

	@Override
	public float getRotacion() {
		return 0;
	}

	@Override
	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public int getRadio() {
		return radio;
	}

	@Override
	public void setRadio(int radio) {
		this.radio = radio;
	}

}
