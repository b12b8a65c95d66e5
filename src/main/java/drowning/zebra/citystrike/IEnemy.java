package drowning.zebra.citystrike;

/**
 * The interface to be implemented by all te enemies.
 */
public interface IEnemy {

	/**
	 * Refresco del enemigo.
	 */
	public void refresh();
	
	/**
	 * Collision del entorno.
	 * @param x float x
	 * @param y float y
	 * @param radio int collide
	 * 
	 * @return boolean true is collide
	 */
	public boolean Collide(float x,float y,float radio);
	
	/**
     * Get del grafico.
     * 
     * @return the dibujo int
     */
	public int getDibujo();
	
	/**
     * Set del grafico.
     * 
     * @param dibujo the dibujo
     */
	public void setDibujo(int dibujo);
	
	/**
     * Get de la coordenada x.
     * 
     * @return the x float
     */
	public float getX();
	
	/**
     * Set de la coordenada x.
     * 
     * @param x the new x
     */
	public void setX(float x);
	
	/**
     * Get de la coordenada y.
     * 
     * @return the y float
     */
	public float getY();
	
	/**
     * Set de la coordenada y.
     * 
     * @param y the new y
     */
	public void setY(float y);
	
	/**
	 * Get del radio para colisiones.
	 * 
	 * @return int
	 */
	public int getRadio();
	
	/**
	 * Set del radio para colisiones.
	 * 
	 * @param radius the radius
	 */
	public void setRadio(int radius);
	
	/**
     * Get del angulo en el que ve el enemigo.
     * 
     * @return the angulo
     */
	public float getAngulo();
	
	/**
     * Set del angulo en el que ve el enemigo.
     * 
     * @param angulo the angulo
     */
	public void setAngulo(float angulo);
	
	/**
     * Get de la rotacion del enemigo.
     * 
     * @return the rotacion float
     */
	public float getRotacion();
	
	/**
	 * Set de la velocidad del enemigo.
	 * 
	 * @param v the new v
	 */
	public void setV(float v);
	
	/**
     * Get de la velocidad del enemigo.
     * 
     * @return the v float
     */
	public float getV();
	
	/**
	 * Get de la vida actual.
	 * 
	 * @return int
	 */
	int getLife();
	
	/**
	 * Set de la vida actual.
	 * 
	 * @param i the i
	 */
	void setLife(int i);
	
	/**
	 * Decrementar la vida cuando le llega un disparo.
	 * 
	 * @param danyo the danyo
	 */
	void decLife(float danyo);
	
	/**
     * Get del alto del grafico.
     * 
     * @return the alto int
     */
	public int getAlto();
	
	/**
     * Set del alto del grafico.
     * 
     * @param alto the new alto
     */
	public void setAlto(int alto);
	
	/**
     * Get del ancho del grafico.
     * 
     * @return the ancho int
     */
	public int getAncho();
	
	/**
     * Set del ancho del grafico.
     * 
     * @param ancho the new ancho
     */
	public void setAncho(int ancho);
	
	/**
     * Get si el enemigo es activo.
     * 
     * @return true, if is activo
     */
	public boolean isActivo();
	
	/**
     * Set si el enemigo es activo.
     * 
     * @param activo the activo
     */
	public void setActivo(boolean activo);
	
	/**
	 * Destruye al enemigo.
	 */
	public void kill();
	
	/**
	 * Devuelve el atributo final.
	 * 
	 * @return boolean
	 */
	public boolean isFinal();
	
	/**
	 * Get de los puntos obtenidos al matar al enemigo.
	 * 
	 * @return the puntos int
	 */
	public int getPuntos();
	
}
