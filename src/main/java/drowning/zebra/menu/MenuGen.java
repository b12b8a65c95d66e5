/*
 * Builds a full-screen touch menu on an Android activity: options are either text labels drawn
 * over button bitmaps, or one bitmap per option, laid out in a column and scaled from a 480-wide,
 * 800-high reference to the real display. State lives mostly in static fields behind one shared
 * instance, so the expected order is: set options and bitmaps, then setActivity, which measures,
 * rotates, scales and starts the layout, then viewMenu, which sets spacing and installs the
 * drawing view. Touches fed through the detector from getGestureScanner reach the gesture
 * callbacks, which hit-test the same rectangles the view draws and report choices to the
 * MenuListener. An optional IMenuAnimation, stepped by a countdown timer, moves the option bitmaps
 * on entry and exit, and onDown and onScroll select nothing while it runs.
 */
package drowning.zebra.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Receives gestures through the detector built in setActivity, and key events from the menu view
 * it installs.
 */
public class MenuGen implements GestureDetector.OnGestureListener, View.OnKeyListener {

   private static final boolean debug=false;
   /**
    * Text labels; when non-null the menu is in text mode and getSizeMenu counts these, otherwise
    * the count comes from opcionesBitmap.
    */
   private static String []opciones=null;
   /**
    * Plain and highlighted bitmap per option, sharing indexes; the slider and double-button
    * handlers overwrite their slots in opcionesBitmapSel with left or right variants.
    */
   private static Bitmap[]opcionesBitmap=null,opcionesBitmapSel=null;
   /**
    * setActivity rotates and rescales whichever of these are already set when it runs, so bitmaps
    * assigned later keep their given size.
    */
   private static Bitmap boton=null,botonsel=null,sliderbitmap=null,dbright=null,dbleft=null,sliderleft=null,sliderright=null,fondosplash=null,fondo=null,bitmapMessage=null;

   /**
    * When true, options run along x from right to left, bitmaps are turned 90 degrees and button
    * width and height swap in hit tests.
    */
   private static boolean horizontal=false;
   /**
    * sel is the option under the finger or -1; slider holds an option index or -1 for none;
    * slidersel is -1, 0 or 1 for the pressed slider side. Option i's top edge is
    * inicioy+interespacio*i+interespacio/2-20.
    */
   private static int inicioy=0,finy,interespacio,sel=-1,slider=-1,colortext=Color.BLACK,colortextsel=Color.WHITE,xsli,ysli,ancho,alto,anchoButton,altoButton,slidersel=0;
   private static MenuListener menuListener=null;
   private static MenuGen instance=null;
   private static Screen Pantalla;
   private static Activity activity;
   private static GestureDetector gestureScanner;
   /**
    * exects is true while a scroll-watch thread is alive, so onScroll starts only one; zeemote
    * makes onDrawBitmap highlight the option at menuzee and suppresses the exit animation.
    */
   private static boolean exects=false,zeemote=false;
   /**
    * Index of the option that acts as a two-sided button, or -1.
    */
   private static int doblebutton=-1;

   protected MenuGen(){ }

   /**
    * Lazily creates the one instance; since most fields are static, callers share the same menu
    * state in any case.
    */
   public static MenuGen getInstance(){
	   
     if (instance==null) instance=new MenuGen();

     return instance;
   } 
   
   
   /**
    * Reference height that source art is scaled against: 800 for alto 480 or more, 700 above 320,
    * else 600. Smaller screens divide by a smaller number, so art shrinks less than
    * proportionally; a 100-pixel-high image on a 320-high screen becomes 100*320/600=53 rather
    * than 40.
    */
   public int getRelAlto(){
	   if(alto>=480)return 800;
	   else if(alto>320)return 700;
	   else return 600;
   }
   
   
   /**
    * Draws s over c at the origin. A Canvas needs a mutable bitmap and throws on an immutable one;
    * the fallback copies c into a new ARGB_8888 bitmap of c's size and draws s there. The result
    * is either c itself, changed, or the new bitmap; parts of s past c's bounds are clipped.
    */
   public static Bitmap combineImages(Bitmap c, Bitmap s) {
	   
	   Bitmap cs = null; 

	   try{
		   Canvas comboImage = new Canvas(c); 
		   
		   comboImage.drawBitmap(s, 0f, 0f, null);
	   }catch(Exception e){
		   int width = c.getWidth(); 
		   int height = c.getHeight(); 
		   cs= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
           Canvas comboImage = new Canvas(cs); 
           comboImage.drawBitmap(c, 0f, 0f, null); 
           comboImage.drawBitmap(s, 0f, 0f, null); 
           
           c=cs;
	   }
	   
      return c; 
   } 
   
   
   public void removeBitmapMessage(){
	   bitmapMessage=null;  
   }
   
   
   public void setBitmapMessage(Bitmap bm){
	   if(bm!=null && alto >0){
	     // Scaled like the rest of the art: on a 320x480 screen a 200x100 image becomes
	     // 200*320/480=133 wide and 100*480/800=60 high. Skipped before setActivity, while alto is
	     // still 0.
	     bm=getResizedBitmap(bm,((bm.getHeight()*alto)/800),((bm.getWidth()*ancho)/480));
	   }   
	   
	   // A further message is stacked onto the current one rather than replacing it;
	   // removeBitmapMessage clears the stack.
	   if(bitmapMessage!=null)bitmapMessage=combineImages(bitmapMessage,bm);
	   else bitmapMessage=bm;
   }
   
   
   public void setDobleButton(int i){
	   doblebutton=i;
   }


   /**
    * Also drops the side bitmaps given to setDobleButton(Bitmap,Bitmap).
    */
   public void removeDobleButton(){
	   doblebutton=-1;
	   dbleft=null;
	   dbright=null;
   }


   public void setSlider(int i){
	   slider=i;
   }


   /**
    * Also drops the thumb and both arrow bitmaps given to setSliderBitmap.
    */
   public void removeSlider(){
	   slider=-1;
	   sliderbitmap=null;
	   sliderleft=null;
	   sliderright=null;
   }


   public void setOpciones(String []opc){
	  opciones=opc;
   }
    

   /**
    * Replaces one option's plain bitmap after layout, rotating and scaling it as setActivity does;
    * each of the three branches divides by the same value getRelAlto returns. The slot is written
    * only if the array exists and already holds a bitmap at i; otherwise the new image is dropped.
    */
   public void setOpcionBitmap(int i,Bitmap b){

     if(horizontal)b=getRotatedBitmap(b);
 
     if(alto>=480)b=getResizedBitmap(b,((b.getHeight()*alto)/800),((b.getWidth()*ancho)/480));
 	 else if(alto>320)b=getResizedBitmap(b,((b.getHeight()*alto)/getRelAlto()),((b.getWidth()*ancho)/480));
     else b=getResizedBitmap(b,((b.getHeight()*alto)/getRelAlto()),((b.getWidth()*ancho)/480));
     
     if(opcionesBitmap!=null && opcionesBitmap[i]!=null)opcionesBitmap[i]=b;
   }


   /**
    * Same as setOpcionBitmap, for the highlighted array.
    */
   public void setOpcionBitmapSel(int i,Bitmap b){

     if(horizontal)b=getRotatedBitmap(b);

     if(alto>=480)b=getResizedBitmap(b,((b.getHeight()*alto)/800),((b.getWidth()*ancho)/480));
 	 else if(alto>320)b=getResizedBitmap(b,((b.getHeight()*alto)/getRelAlto()),((b.getWidth()*ancho)/480));
     else b=getResizedBitmap(b,((b.getHeight()*alto)/getRelAlto()),((b.getWidth()*ancho)/480));
     
     if(opcionesBitmapSel!=null && opcionesBitmapSel[i]!=null)opcionesBitmapSel[i]=b;
   }
   
    
   public void setOpcionesBitmap(Bitmap []bmp){
	  opcionesBitmap=bmp;
   }
 
    
   public void setOpcionesBitmapSel(Bitmap []bmp){
    opcionesBitmapSel=bmp;
   }
   
  
	/**
	 * Takes height before width. The matrix scales by requested over current size, so a 200x100
	 * bitmap asked for height 60 and width 133 uses factors 0.665 and 0.6.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	  
	   int width = bm.getWidth();
	   int height = bm.getHeight();
	   float scaleWidth = ((float) newWidth) / width;
	   float scaleHeight = ((float) newHeight) / height;
	  
	   Matrix mtx = new Matrix();
	  
	   mtx.postScale(scaleWidth, scaleHeight);
	  
	   return Bitmap.createBitmap(bm, 0, 0,width, height, mtx, false);
	 }
	
	
	/**
	 * Turns the image a quarter turn clockwise on screen; the result's width and height are
	 * swapped.
	 */
	private Bitmap getRotatedBitmap(Bitmap bm) {
		  
		  int width = bm.getWidth();
		  int height = bm.getHeight();
		    
		  Matrix mtx = new Matrix();
		  mtx.postRotate(90f);
		  
		  return Bitmap.createBitmap(bm, 0, 0,width, height, mtx, false);
		}
		
    
   public void setBackground(Bitmap fon){
	   fondo=fon;
   }
 

   public void setButton(Bitmap boto){
   	boton=boto;
   }
 
 
   public void setButtonSel(Bitmap sel){
     botonsel=sel; 
   }
 
   
   /**
    * Text labels take precedence here, unlike getMenuSize; returns 0 when neither is set.
    */
   private int getSizeMenu(){
     int tam=0;
     
     if(opciones!=null)tam=opciones.length;
     else if(opcionesBitmap!=null)tam=opcionesBitmap.length;
   
     return tam;
   }
   
   
   /**
    * Has to run after options and bitmaps are set and before viewMenu, setSplash and
    * setSliderPercent, which all use the screen size, hit box and offsets fixed here.
    */
   public void setActivity(Activity act){
   	activity=act;

     ancho=activity.getWindowManager().getDefaultDisplay().getWidth();
     alto=activity.getWindowManager().getDefaultDisplay().getHeight();

     // If the display reports width above height while the configuration is portrait, the two are
     // swapped so ancho is the shorter side.
     if(ancho>alto){
       if(act.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){//se reordena alto y ancho
          int aux=ancho;
          ancho=alto;
          alto=aux;
       }
     }
     
     if(horizontal){ //establecer bitmap rotado
    	 
    	 if(sliderbitmap!=null)sliderbitmap=getRotatedBitmap(sliderbitmap);
    	 if(sliderleft!=null)sliderleft=getRotatedBitmap(sliderleft);
    	 if(sliderright!=null)sliderright=getRotatedBitmap(sliderright);
    	 if(dbleft!=null)dbleft=getRotatedBitmap(dbleft);
    	 if(dbright!=null)dbright=getRotatedBitmap(dbright);
    	 
         // Rotation comes before scaling, so the width and height factors below apply to the
         // rotated images.
         for(int i=0;i<opcionesBitmap.length;i++)opcionesBitmap[i]=getRotatedBitmap(opcionesBitmap[i]);
         for(int i=0;i<opcionesBitmapSel.length;i++)opcionesBitmapSel[i]=getRotatedBitmap(opcionesBitmapSel[i]);
     }
    
     //se redimensiona si hace falta
     if(alto>=480){
    	// Every image here divides by 800, the same value getRelAlto gives in this range.
    	if(fondo!=null)fondo=getResizedBitmap(fondo,((fondo.getHeight()*alto)/800),((fondo.getWidth()*ancho)/480));
        if(sliderbitmap!=null)sliderbitmap=getResizedBitmap(sliderbitmap,((sliderbitmap.getHeight()*alto)/800),((sliderbitmap.getWidth()*ancho)/480));
        if(sliderleft!=null)sliderleft=getResizedBitmap(sliderleft,((sliderleft.getHeight()*alto)/800),((sliderleft.getWidth()*ancho)/480));
        if(sliderright!=null)sliderright=getResizedBitmap(sliderright,((sliderright.getHeight()*alto)/800),((sliderright.getWidth()*ancho)/480));
        if(dbleft!=null)dbleft=getResizedBitmap(dbleft,((dbleft.getHeight()*alto)/800),((dbleft.getWidth()*ancho)/480));
        if(dbright!=null)dbright=getResizedBitmap(dbright,((dbright.getHeight()*alto)/800),((dbright.getWidth()*ancho)/480));
     	
        for(int i=0;i<opcionesBitmap.length;i++)opcionesBitmap[i]=getResizedBitmap(opcionesBitmap[i],((opcionesBitmap[i].getHeight()*alto)/800),((opcionesBitmap[i].getWidth()*ancho)/480));
        for(int i=0;i<opcionesBitmapSel.length;i++)opcionesBitmapSel[i]=getResizedBitmap(opcionesBitmapSel[i],((opcionesBitmapSel[i].getHeight()*alto)/800),((opcionesBitmapSel[i].getWidth()*ancho)/480));
     }else if(alto>320){
     	// The background still divides by 800 while the rest divides by getRelAlto, 700 in this
     	// range, so the background shrinks more than the buttons.
     	if(fondo!=null)fondo=getResizedBitmap(fondo,((fondo.getHeight()*alto)/800),((fondo.getWidth()*ancho)/480));
         if(sliderbitmap!=null)sliderbitmap=getResizedBitmap(sliderbitmap,((sliderbitmap.getHeight()*alto)/getRelAlto()),((sliderbitmap.getWidth()*ancho)/480));
         if(sliderleft!=null)sliderleft=getResizedBitmap(sliderleft,((sliderleft.getHeight()*alto)/getRelAlto()),((sliderleft.getWidth()*ancho)/480));
         if(sliderright!=null)sliderright=getResizedBitmap(sliderright,((sliderright.getHeight()*alto)/getRelAlto()),((sliderright.getWidth()*ancho)/480));
         if(dbleft!=null)dbleft=getResizedBitmap(dbleft,((dbleft.getHeight()*alto)/getRelAlto()),((dbleft.getWidth()*ancho)/480));
         if(dbright!=null)dbright=getResizedBitmap(dbright,((dbright.getHeight()*alto)/getRelAlto()),((dbright.getWidth()*ancho)/480));
    	
         for(int i=0;i<opcionesBitmap.length;i++)opcionesBitmap[i]=getResizedBitmap(opcionesBitmap[i],((opcionesBitmap[i].getHeight()*alto)/getRelAlto()),((opcionesBitmap[i].getWidth()*ancho)/480));
         for(int i=0;i<opcionesBitmapSel.length;i++)opcionesBitmapSel[i]=getResizedBitmap(opcionesBitmapSel[i],((opcionesBitmapSel[i].getHeight()*alto)/getRelAlto()),((opcionesBitmapSel[i].getWidth()*ancho)/480));
     }else{ 
     	if(fondo!=null)fondo=getResizedBitmap(fondo,((fondo.getHeight()*alto)/800),((fondo.getWidth()*ancho)/480));
         if(sliderbitmap!=null)sliderbitmap=getResizedBitmap(sliderbitmap,((sliderbitmap.getHeight()*alto)/getRelAlto()),((sliderbitmap.getWidth()*ancho)/480));
         if(sliderleft!=null)sliderleft=getResizedBitmap(sliderleft,((sliderleft.getHeight()*alto)/getRelAlto()),((sliderleft.getWidth()*ancho)/480));
         if(sliderright!=null)sliderright=getResizedBitmap(sliderright,((sliderright.getHeight()*alto)/getRelAlto()),((sliderright.getWidth()*ancho)/480));
         if(dbleft!=null)dbleft=getResizedBitmap(dbleft,((dbleft.getHeight()*alto)/getRelAlto()),((dbleft.getWidth()*ancho)/480));
         if(dbright!=null)dbright=getResizedBitmap(dbright,((dbright.getHeight()*alto)/getRelAlto()),((dbright.getWidth()*ancho)/480));
     	
     	for(int i=0;i<opcionesBitmap.length;i++)opcionesBitmap[i]=getResizedBitmap(opcionesBitmap[i],((opcionesBitmap[i].getHeight()*alto)/getRelAlto()),((opcionesBitmap[i].getWidth()*ancho)/480));
     	for(int i=0;i<opcionesBitmapSel.length;i++)opcionesBitmapSel[i]=getResizedBitmap(opcionesBitmapSel[i],((opcionesBitmapSel[i].getHeight()*alto)/getRelAlto()),((opcionesBitmapSel[i].getWidth()*ancho)/480));
     }

   	// Fallback width when neither labels nor option bitmaps exist; altoButton then keeps its
   	// earlier value.
   	anchoButton=200;
   	  

   	  if(opciones!=null){ //  debe existir
   		
           if(!horizontal){ 
   	         // The hit box takes the button bitmap's size as set here; boton is resized to this
   	         // same size later in viewMenu.
   	         anchoButton=boton.getWidth();
   	         altoButton=boton.getHeight();
           }else{
           	 anchoButton=boton.getHeight();
	         altoButton=boton.getWidth();
           }
   	   }else if(opcionesBitmap!=null){

           if(!horizontal){ 
   	         // Bitmap mode takes the first option's scaled size as the hit box of every option.
   	         anchoButton=opcionesBitmap[0].getWidth();
   	         altoButton=opcionesBitmap[0].getHeight();
           }else{
           	 anchoButton=opcionesBitmap[0].getHeight();
	         altoButton=opcionesBitmap[0].getWidth();
           }
   	   }
   	  
   	   // Fewer options push the list lower: 3 options give desf (5-3)*20=40, 5 give 0, and more
   	   // than 5 give a negative value that lifts the list.
   	   int desf=(5-getSizeMenu())*20;

   	   // Height bands for top offset and bottom margin. An alto of exactly 350 or 500 matches
   	   // none, leaving inicioy and finy at their earlier values (0 on the first run).
   	   if(alto<350){
          inicioy=140+desf;
          finy=5;
   	   }
   	   
   	   if(alto>350 && alto<500){
           inicioy=270+desf;
           finy=10;
   	   }   
   	  
   	   if(alto>500){
          inicioy=480+desf;
          finy=35;
   	   }
   	  
   	   // A new detector on every call; anyone holding the previous one has to fetch this one
   	   // through getGestureScanner.
   	   gestureScanner=new GestureDetector(this);
   }
   
   
   public GestureDetector getGestureScanner(){
   	return gestureScanner;
   }
   
   
   /**
    * Instance field, unlike most state here; while true onDraw shows only the splash and the next
    * tap hides it.
    */
   private boolean splash=false;
   
   public boolean isShowingSplash(){
	   return splash; 
   }

   
   public void removeSplash(){
	splash=false;   
   }
   
   
   /**
    * Stretched to the whole screen, so alto and ancho have to be measured by setActivity first.
    */
   public void setSplash(Bitmap fs){
   	fondosplash=getResizedBitmap(fs,alto,ancho);
   	splash=true;
   }
   

   /**
    * Scales both button bitmaps to the hit box, then shares the height between inicioy and finy
    * evenly: alto 800 with 3 options gives inicioy 520, finy 35 and interespacio
    * (800-520-35)/3=81. boton and botonsel must be set even in bitmap mode, since resizing a null
    * one throws here; that, or zero options, is swallowed and the menu never appears.
    */
   public void viewMenu(){
   try{
       menuzee=0;
       boton=getResizedBitmap(boton,altoButton,anchoButton);
       botonsel=getResizedBitmap(botonsel,altoButton,anchoButton);

       interespacio=(alto-inicioy-finy)/getSizeMenu();
       
       if(horizontal){ 
    	   interespacio=interespacio/2;
    	   inicioy=0;
       }
       
       // At least 25 pixels per option, so with many options the list can extend past finy.
       if(interespacio<25)interespacio=25;
       // Clears the previous animation and the exit flag so a reopened menu draws normally.
       animacion=null; 
       animacionFinal=false;
      
       startViewMenu();
    }catch(Exception e){}
   }

   
  /**
   * Starts the entry animation before the view exists; its timer then drives the animated drawing
   * path. Each call builds a fresh Screen, makes it the content view and attaches the back-key
   * handler to it.
   */
  private void startViewMenu(){
   
     if(animacionStart!=null){
    	 animacion=animacionStart; 
      	 newAnimacion(false);
      }
   
      Pantalla=new Screen(activity);

      activity.setContentView(Pantalla);
      Pantalla.setOnKeyListener(this);
  }
  
  
   public void setColortext(int color){
       colortext=color;
   }
   
   
   public void setColortextSel(int color){
     colortextsel=color;
   }

   
   public void setMenuListener(MenuListener ml){
   	menuListener=ml;
   }
  

   /**
    * Set on every scroll event and cleared by the watch thread, which uses it to tell when
    * dragging has paused.
    */
   private boolean scrolling=false; 
   
   /**
    * Fires a selection once a drag comes to rest on an option. The thread waits 500 ms, then
    * repeatedly clears scrolling and sleeps 300 ms; each onScroll sets it again and keeps the loop
    * going. When a 300 ms window passes with no scroll, the loop ends, and if it ran at least once
    * and sel still names an option, threadScrollExec runs on the UI thread.
    */
   private void threadScroll(){
     exects=true;

	 Thread thread=new Thread(new Runnable(){

	 public void run(){
	   try{ Thread.sleep(500); }catch(InterruptedException e){ }
       int c=0;
       boolean sc=false;
       
       while(scrolling){
    	 c++;
    	 synchronized(this){
         scrolling=false; 
         this.notify();
    	 }
    	
         try{
 	       Thread.sleep(300);
 		}
 		catch(InterruptedException e)
 		{  	}
	    sc=true;
       }//while

       if(sc){
          if(sel!=-1){
             activity.runOnUiThread(new Runnable() {
    		 public void run(){
                 threadScrollExec();               
    		}
    	    });
          }else exects=false;
       }else{ 
    	 exects=false;
       }	
	}});
	
	thread.start();
  }
  
  
  /**
   * Reports the resting option with direction 0; exects is reset even without a listener so the
   * next scroll can start a new watcher.
   */
  private void threadScrollExec(){
    if(menuListener!=null){
       menuListener.onMenuSelected(sel,0);
       sel=-1;
    }

	exects=false; //final Scroll       	
  }
   

  /**
   * Highlights the option the finger lands on; touches during the splash or an animation clear the
   * highlight instead.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    try{
       if(splash || temporizador!=null){ 
          sel=-1; 
          slidersel=0;
       }else{
         int x=(int)e.getX();
         int y=(int)e.getY();

         // Hit box of option i: x from (ancho-anchoButton)/2 across anchoButton, y from
         // inicioy+interespacio*i+interespacio/2-20 down altoButton. With ancho 480, anchoButton
         // 300, inicioy 520 and interespacio 81, option 1 spans x 90..390 and starts at y 621.
         int xb=(ancho-anchoButton)/2,anchoaux=anchoButton,altoaux=altoButton;
         
         if(horizontal){
        	 anchoaux=altoButton;
        	 altoaux=anchoButton;
         }
         
         for(int i=0;i<getSizeMenu();i++)
         {
        	 if(horizontal)xb=(opcionesBitmap.length-i)*interespacio+interespacio/2-20;
        	 
           if(x>=xb && x<=xb+anchoaux)
           { 	
        	 int yb=inicioy+interespacio*i+interespacio/2-20;
        	 if(horizontal)yb=(alto-anchoButton)/2;
        	 
             if(y>=yb && y<=yb+altoaux )
             {
                sel=i;
                int sli=0;

                // On the slider, the half touched picks the arrow bitmap and direction: right half
                // gives sliderleft and 1, left half sliderright and -1. A touch on any other
                // option puts the slider's plain bitmap back in its selected slot.
                if(sel==slider){
                	if( ((!horizontal)?x:y) > ((!horizontal)?ancho:alto)/2 ){
                	   opcionesBitmapSel[slider]=sliderleft;
                	   sli=1;
                	}else{
                	   opcionesBitmapSel[slider]=sliderright;
                	   sli=-1;
                	}
                }else{
                	if(slider!=-1)opcionesBitmapSel[slider]=opcionesBitmap[slider];
                }

                // The double button uses the same halves but reports 0 for the right side and 1
                // for the left; if one option is both slider and double button, this value
                // replaces the slider's.
                if(sel==doblebutton){
                	if( ((!horizontal)?x:y) > ((!horizontal)?ancho:alto)/2 ){
                	   opcionesBitmapSel[doblebutton]=dbleft;
                	   sli=0;
                	}else{
                	   opcionesBitmapSel[doblebutton]=dbright;
                	   sli=1;
                	}
                }else if(doblebutton!=-1){
                	opcionesBitmapSel[doblebutton]=opcionesBitmap[doblebutton];
                }
 
                // onDrawText reads this to colour the slider arrows.
                slidersel=sli;

                return true;
            }
         }
       }

       sel=-1;
       slidersel=0;
    }
    }catch(Exception ex){}
   
    return false;
  }

 
  /**
   * A fling after a highlighting onDown reports that option, with the side taken from the x where
   * the fling ends, and returns true. With no highlight it reports onNothingSelected at the end
   * point.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
       
     try{
    	if(sel!=-1){
        int x=(int)e2.getX();
       
        int sli=0;
        
        if(sel==slider){
        	   if(x>ancho/2){
            	   opcionesBitmapSel[slider]=sliderleft;
            	   sli=1;
        	   }else{
        	  	   opcionesBitmapSel[slider]=sliderright;
        		   sli=-1;
        	   }	
         }else{
        	if(slider!=-1)opcionesBitmapSel[slider]=opcionesBitmap[slider];
        }
        
        if(sel==doblebutton){
        	if(x>ancho/2){
        	   opcionesBitmapSel[doblebutton]=dbleft;
        	   sli=0;
        	}else{
        	   opcionesBitmapSel[doblebutton]=dbright;
        	   sli=1;
        	}
        }else if(doblebutton!=-1){
        	opcionesBitmapSel[doblebutton]=opcionesBitmap[doblebutton];
        }

        if(menuListener!=null){
    	   menuListener.onMenuSelected(sel,sli);
           sel=-1;
           return true;
        }
     }

     if(menuListener!=null){
        int x=(int)e2.getX();
        int y=(int)e2.getY();
        menuListener.onNothingSelected(x,y);
     }
     }catch(Exception ex){}

    return false;
  }


  /**
   * Like onFling but using the press point; after reporting a selection it clears sel and then
   * also calls onNothingSelected, since nothing returns in between.
   */
  @Override
  public void onLongPress(MotionEvent e) {
    try{
       if(sel!=-1){
         int x=(int)e.getX();
         
         int sli=0;
         
         if(sel==slider){
        	   if(x>ancho/2){
            	   opcionesBitmapSel[slider]=sliderleft;
            	   sli=1;
        	   }else{
        	  	   opcionesBitmapSel[slider]=sliderright;
        		   sli=-1;
        	   }	
         }else{
        	if(slider!=-1)opcionesBitmapSel[slider]=opcionesBitmap[slider];
         }

         if(sel==doblebutton){
         	if(x>ancho/2){
         	   opcionesBitmapSel[doblebutton]=dbleft;
         	   sli=0;
         	}else{
         	   opcionesBitmapSel[doblebutton]=dbright;
         	   sli=1;
         	}
         }else if(doblebutton!=-1){
         	opcionesBitmapSel[doblebutton]=opcionesBitmap[doblebutton];
         }

         if(menuListener!=null) {
        	menuListener.onMenuSelected(sel,sli);
            sel=-1;
         }
      }
      
      if(menuListener!=null){
         int x=(int)e.getX();
         int y=(int)e.getY();
         menuListener.onNothingSelected(x,y);
      }
    }catch(Exception ex){}
  }


  /**
   * Tracks the option under a dragging finger; the selection itself fires later from the thread in
   * threadScroll, not here.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,   float distanceY)
  { 
  try{
     // The watcher sleeps 500 ms first, so scrolling, set on the next line, is already true when
     // it first checks.
     if(!exects)threadScroll();
 	
     scrolling=true;
   
     if(splash || temporizador!=null){ sel=-1; } 
     else{
       int x=(int)e2.getX();
       int y=(int)e2.getY();

       int xb=(ancho-anchoButton)/2,anchoaux=anchoButton,altoaux=altoButton;
       
       if(horizontal){
      	 anchoaux=altoButton;
      	 altoaux=anchoButton;
       }
       
       for(int i=0;i<getSizeMenu();i++)
       {
    	 if(horizontal)xb=(opcionesBitmap.length-i)*interespacio+interespacio/2-20;
    	 
         if(x>=xb && x<=xb+anchoaux)
         { 	
      	   int yb=inicioy+interespacio*i+interespacio/2-20;
      	   if(horizontal)yb=(alto-anchoButton)/2;
      	 
           if(y>=yb && y<=yb+altoaux )
           { 
              sel=i;
              return true;
           }
         }
       }
    }

    sel=-1;
  }catch(Exception e){}
   
    return false;
  }
   
  @Override
  public void onShowPress(MotionEvent e) {
       
  }

  
  /**
   * The right-arrow bitmap comes second and the left third.
   */
  public void setSliderBitmap(Bitmap slibtm,Bitmap slir,Bitmap slil){
    sliderbitmap=slibtm;
    sliderleft=slil;
    sliderright=slir;
  }
 
  
  /**
   * Right bitmap first, then left.
   */
  public void setDobleButton(Bitmap dbr,Bitmap dbl){
	dbleft=dbl;
	dbright=dbr;
  }
 
  
  /**
   * Places the slider thumb p percent along the slider option's button, using slider and the
   * interespacio from viewMenu. With ancho 480, anchoButton 300 and p 50, xsli is 90+150=240; p
   * outside 0..100 moves it past the button.
   */
  public void setSliderPercent(int p){

	  if(!horizontal){
          ysli=inicioy+slider*interespacio+interespacio/2-10;
          xsli=((ancho-anchoButton)/2)+(anchoButton*p)/100;
       }else{
    	  xsli=((getSizeMenu()-slider-1))*interespacio+interespacio/2-20;
          ysli=((alto-anchoButton)/2)+(anchoButton*p)/100-5;
       }
  }

 
  /**
   * Drawing surface that reads the outer class's layout and bitmap state each frame.
   */
  private class Screen extends View {

   public Screen(Context context){
       super(context);
   }
   
   
   /**
    * Bitmap-mode drawing; positions match the hit boxes the gesture handlers test.
    */
   protected void onDrawBitmap(Canvas canvas){
	   
	   int despl=0;
	   // In horizontal mode a message pushes the options down by a third of the screen height.
	   if(bitmapMessage!=null && horizontal){
		   despl=alto/3;
	   }
	   
	   // While the timer runs, every position passes through the animation's getX and getY, and
	   // the method returns before the static drawing below.
	   if(temporizador!=null){
		   
           int y,x=(ancho-anchoButton)/2;
       
           for(int i=0;i<opcionesBitmap.length;i++){
        	 
        	 y=inicioy+interespacio*i+interespacio/2-20;
        	 if(horizontal){
        	   x=(opcionesBitmap.length-i)*interespacio+interespacio/2-20;
        	   y=((alto-anchoButton)/2);
        	 }            

             y+=despl;            
             if(botonsel!=null && sel==i){
               if(opcionesBitmapSel!=null && opcionesBitmapSel[i]!=null)
                  canvas.drawBitmap(opcionesBitmapSel[i], animacion.getX(x), animacion.getY(y), null);
               else
        	      canvas.drawBitmap(opcionesBitmap[i], animacion.getX(x), animacion.getY(y), null);
             }else{ 
          	   canvas.drawBitmap(opcionesBitmap[i], animacion.getX(x), animacion.getY(y), null);
             }
           }
           
           if(slider!=-1)
           if(sliderbitmap!=null)canvas.drawBitmap(sliderbitmap, animacion.getX(xsli), animacion.getY(ysli), null);
           
           return;
	   }

	   // Once an exit animation has finished, options stay undrawn until viewMenu resets this
	   // flag.
	   if(animacionFinal)return;
       
       
	   int y, x=(ancho-anchoButton)/2;
       
       for(int i=0;i<opcionesBitmap.length;i++){
    	 
    	 y=inicioy+interespacio*i+interespacio/2-20;
    	 if(horizontal){
    	   x=(opcionesBitmap.length-i)*interespacio+interespacio/2-20;
    	   y=((alto-anchoButton)/2);
    	 }            

         y+=despl;            
         // Highlighting needs botonsel set, even in bitmap mode; then the touched option, or in
         // zeemote mode the menuzee option, uses its selected bitmap if it has one.
         if(botonsel!=null && sel==i){
           if(opcionesBitmapSel!=null && opcionesBitmapSel[i]!=null)canvas.drawBitmap(opcionesBitmapSel[i], x, y, null);
           else canvas.drawBitmap(opcionesBitmap[i], x, y, null);
         }else
         if(botonsel!=null && zeemote && menuzee==i){
           if(opcionesBitmapSel!=null && opcionesBitmapSel[i]!=null)canvas.drawBitmap(opcionesBitmapSel[i], x, y, null);
           else canvas.drawBitmap(opcionesBitmap[i], x, y, null);
         }
         else canvas.drawBitmap(opcionesBitmap[i], x, y, null);
       }
        
       
       if(slider!=-1)if(sliderbitmap!=null)canvas.drawBitmap(sliderbitmap, xsli, ysli, null);
   }
  
   
   /**
    * Text mode: draws each button, then its label centred by an estimate of 11 pixels per
    * character at 20-pixel monospace, baseline 20 below the button's top. A 5-letter label on a
    * 480-wide screen starts at x (480-55)/2=212.
    */
   protected void onDrawText(Canvas canvas){

	  int x=(ancho-anchoButton)/2;
      
      // With boton null the buttons are skipped but the labels below are still drawn.
      if(boton!=null)
      for(int i=0;i<opciones.length;i++){
        if(botonsel!=null && sel==i)canvas.drawBitmap(botonsel, x, inicioy+interespacio*i+interespacio/2-20, null);
        else canvas.drawBitmap(boton,x, inicioy+interespacio*i+interespacio/2-20, null);
      }
      
      Paint paint=new Paint();

      paint.setColor(colortext);
      paint.setTextSize(20);
      paint.setTypeface(Typeface.MONOSPACE);

      int len;
      int y;
      
      for(int i=0;i<opciones.length;i++){

    	len=opciones[i].length();
        x=(ancho-len*11)/2;
        y=inicioy+interespacio*i+interespacio/2;

        if(sel==i){
          // A pressed slider draws both arrows: slidersel 1 paints the left arrow in colortext, -1
          // the right one, and the other arrow stays colortextsel; all text uses alpha 130.
          if(i==slider){

        	paint.setColor(colortext);
        	paint.setAlpha(130);
        	canvas.drawText(opciones[i], x, y, paint);

	        paint.setFakeBoldText(true);
	        paint.setColor(colortextsel);
	      
	        int x1=(ancho-anchoButton)/2;

	        if(slidersel>0)paint.setColor(colortext);
	        else paint.setColor(colortextsel);
        	paint.setAlpha(130);
	        canvas.drawText("<",x1+25,y, paint);
	                 
	        if(slidersel<0)paint.setColor(colortext);
	        else paint.setColor(colortextsel);
        	paint.setAlpha(130);
	        canvas.drawText(">",x1+anchoButton-25,y, paint);
                 
	        paint.setFakeBoldText(false);
          }else{
            paint.setColor(colortextsel);
        	paint.setAlpha(130);
            canvas.drawText(opciones[i], x, y, paint);
          }
        }else{ 
          paint.setColor(colortext);
      	  paint.setAlpha(130);
          canvas.drawText(opciones[i], x, y, paint); 
          
          // An idle slider still shows both arrows, in the label colour.
          if(i==slider){

        	 int x1=(ancho-anchoButton)/2;

	         paint.setFakeBoldText(true);
	         canvas.drawText("<",x1+25,y, paint);
	         canvas.drawText(">",x1+anchoButton-25,y, paint);
	         paint.setFakeBoldText(false);
          }
        }
      }

   }
   
   
   /**
    * Draws the splash alone, or background, message and options in that order; a message narrower
    * than the screen is centred horizontally.
    */
   @Override
   protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if(splash){
      if(fondosplash!=null)canvas.drawBitmap(fondosplash, 0f,0f, null);
    }else{
    	
    if(fondo!=null)canvas.drawBitmap(fondo,0f,0f,null);

    if(bitmapMessage!=null){
    	if(bitmapMessage.getWidth()>=ancho)canvas.drawBitmap(bitmapMessage,0f,0f, null);
    	else{
    	    int desf=(ancho-bitmapMessage.getWidth())/2;
    	    canvas.drawBitmap(bitmapMessage,desf,0f, null);
    	}
    }

    if(opciones!=null)onDrawText(canvas);
    else if(opcionesBitmap!=null)onDrawBitmap(canvas);
    }
    
    // Requests another frame at once, so the view redraws continuously and animation and highlight
    // changes appear without other triggers.
    invalidate();       
  }
 } 

   
  /**
   * Acts on the tap at once: reports the tapped option and side, or onNothingSelected. A tap while
   * the splash shows only hides it, then also reports onNothingSelected.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {

  
      try{
         if(splash){
         	splash=false;
         }else{
    
         int x=(int)e.getX();
         int y=(int)e.getY();

         int xb=(ancho-anchoButton)/2,anchoaux=anchoButton,altoaux=altoButton;
         
         if(horizontal){
        	 anchoaux=altoButton;
        	 altoaux=anchoButton;
         }
     
         for(int i=0;i<getSizeMenu();i++)
         {
           if(horizontal)xb=(opcionesBitmap.length-i)*interespacio+interespacio/2-20;
        	   
           if(x>=xb && x<=xb+anchoaux)
           { 
        	 int yb=inicioy+interespacio*i+interespacio/2-20;
        	 if(horizontal)yb=(alto-anchoButton)/2;
        	   
             if(y>=yb && y<=yb+altoaux )
             { 
            	int sli=0; 
            	 
            	// Tapping any option other than the slider copies its plain bitmap into its
            	// selected slot.
            	if(i==slider){
             	  if(((!horizontal)?x:y)>ancho/2){
            		opcionesBitmapSel[i]=sliderleft; 
             	    sli=1;
            	  }else{
             		opcionesBitmapSel[i]=sliderright; 
             	    sli=-1;  
            	  }
                }else{
                   opcionesBitmapSel[i]=opcionesBitmap[i];
                }               
            	 
                // This test uses sel from the preceding onDown, not the tapped index i.
                if(sel==doblebutton){
                   if(((!horizontal)?x:y)>ancho/2){
                     opcionesBitmapSel[doblebutton]=dbleft; 
                     sli=0;
                   }else{
                     opcionesBitmapSel[doblebutton]=dbright; 
                     sli=1;  
                   }
                 }else if(doblebutton!=-1){
                   opcionesBitmapSel[doblebutton]=opcionesBitmap[doblebutton];
                 }
               
                if(menuListener!=null){
                	menuListener.onMenuSelected(i,sli);
                }
               
                sel=-1;
             
                return true;
            }
         }
       }
       }
   
       if(menuListener!=null){
           int x=(int)e.getX();
           int y=(int)e.getY();
           menuListener.onNothingSelected(x,y);
       }
    
       sel=-1;
       }catch(Exception ex){}

       // A tapped option returns true above; anything else ends here.
       return false;
  }


  /**
   * Back is consumed only when a listener exists; other keys pass through.
   */
  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && menuListener!=null){
    	menuListener.onEscPressed();
        return true;
    }	
    	
    return false;
  }
  
  public int getAncho(){return ancho;}
  
  public int getAlto(){return alto;}
  
  /**
   * animacion is the one playing, taken from the start animation by startViewMenu or from the exit
   * one by exitAnimation.
   */
  private static IMenuAnimation animacion=null, animacionStart=null, animacionExit=null; 
  
  
  private static boolean animacionFinal=false;
  
  public IMenuAnimation getAnimacionStart(){
	  return animacionStart;
  }


  public IMenuAnimation getAnimacionExit(){
	  return animacionExit;
  }
  
  
  public void setAnimacionStart(IMenuAnimation animacion){
	  animacionStart=animacion; 
  }
  
  
  public void setAnimacionExit(IMenuAnimation animacion){
	  animacionExit=animacion; 
  }

  
  /**
   * Non-null from newAnimacion until the timer finishes or stopAnimacion clears it; gesture
   * handlers and drawing test it.
   */
  private Tempo temporizador=null;
  
  
  public void stopAnimacion(){
	  temporizador=null;
  }
  
  
  /**
   * af marks an exit animation so options stay undrawn after it ends; the timer ticks every 50 ms
   * for the animation's duration.
   */
  private void newAnimacion(boolean af){
	   animacionFinal=af;
	   animacion.inic();
       temporizador=new Tempo(animacion.getDuration(),50);
       temporizador.start();
  }  
  
  
  /**
   * Skipped in zeemote mode or when no exit animation is set.
   */
  public void exitAnimation(){
	 if(animacionExit!=null && !zeemote){
        animacion=animacionExit;
        newAnimacion(true);
	 }	
  }
  
  
  public boolean isAnimation(){
	  return temporizador!=null;
  }
  

  /**
   * Each 50 ms tick advances the current animation; the finish clears the timer, which returns
   * drawing and touch handling to their normal paths.
   */
  public class Tempo extends CountDownTimer{

	 public Tempo(long millisInFuture,long countDownInterval){
      super(millisInFuture,countDownInterval);
     }

     @Override
     public void onFinish() {
       stopAnimacion();
     }

     @Override
     public void onTick(long millisUntilFinished) {
       
    	 animacion.step();
     }
  }
  
  static int contador=0;
   
  public void setZeemote(boolean zee){
	  zeemote=zee;
  }
  
  /**
   * Option highlighted in zeemote mode; viewMenu resets it to 0.
   */
  public static int menuzee=0;
  
  public void setMenuZee(int i){
	  menuzee=i;
  }
  
  public int getMenuZee(){
	  return menuzee;
  }

  /**
   * Counts bitmaps first, unlike getSizeMenu; 0 when neither array is set or both are empty.
   */
  public int getMenuSize(){
	  if(opcionesBitmap!=null && opcionesBitmap.length>0)return opcionesBitmap.length;
	  else if(opciones!=null && opciones.length>0)return opciones.length;
	  return 0;
  }
  
  public int getSlider(){
	  return slider;
  }
  
  public int getDobleButton(){
	  return doblebutton;
  }
  
}
