/*
 * Builds OpenGL ES textures from images and keeps each one's generated name in texture[0]. Four
 * constructors decode a raw resource or an asset file, turn it into a 16-bit bitmap and upload it
 * with linear filtering through Citystrike.glmain. Another constructor joins four Google Static
 * Maps satellite tiles around a position into one 1024×1024 texture. It caches the result as
 * background.jpg under /ACS on external storage and falls back to that file when the download
 * fails. The remaining methods keep a MediaStore image URI in shared preferences and fetch single
 * map tiles or the last saved picture as bitmaps.
 */
package drowning.zebra.citystrike;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.khronos.opengles.GL11;

public class Texture 
{
	/**
	 * One-slot array because glGenTextures writes names into an array; it stays 0 when the map
	 * constructor finishes the activity without generating a texture.
	 */
	public int texture[] = new int[1];
    /**
     * Equals 2^28; RADIUS is this value divided by pi, so lonToX maps longitudes -180..180 onto
     * 0..2^29.
     */
    double OFFSET = 268435456;
    double RADIUS = 85445659.4471;
    
    private SharedPreferences preferences;
    
	/**
	 * Loads a raw resource into an ARGB_4444 texture. The try/finally closes the stream even if
	 * decoding throws. The GL calls need Citystrike.glmain's context to be current on the calling
	 * thread.
	 */
	Texture(int image)
	{
		InputStream is = Citystrike.activity.getResources().openRawResource(image);
        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeStream(is);
        } 
        finally 
        {
        try 
        {is.close();}
        catch(IOException e) 
        {}
        }
        	// texImage2D takes its pixel format from the bitmap's config, so this 16-bit copy
        	// (with alpha) sets the texture's format.
        	bitmap=bitmap.copy(Bitmap.Config.ARGB_4444, false);
        	Citystrike.glmain.glGenTextures(1, texture, 0);
            Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
            
            // Create Linear Filtered Texture
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            // Mipmap generation stays off and only level 0 is uploaded, so the minification filter
            // must be a non-mipmap mode such as this linear one.
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
             
            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
            // The pixels now sit in GL memory, so the bitmap's native memory is freed right after
            // the upload.
            bitmap.recycle();
         
	}
	
	Texture(int image,boolean fondo)
	{
		InputStream is = Citystrike.activity.getResources().openRawResource(image);
        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeStream(is);
        } 
        finally 
        {
        try 
        {is.close();}
        catch(IOException e) 
        {}
        }
        // If fondo is true, RGB_565 is used, which drops the alpha channel; if false, ARGB_4444 is
        // kept, as in the one-argument constructor.
        if (fondo)
        	bitmap=bitmap.copy(Bitmap.Config.RGB_565, false);
        else
        	bitmap=bitmap.copy(Bitmap.Config.ARGB_4444, false);
        
        	Citystrike.glmain.glGenTextures(1, texture, 0);
            Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
            
            // Create Linear Filtered Texture
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
             
            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
         
	}
	
	
	/**
	 * Reads the whole asset into memory, shifts its first 50 bytes back, decodes the buffer and
	 * uploads it as ARGB_4444. Any IOException is rethrown unchecked.
	 */
	Texture(String nombre,int resize)
	{
		    try
		    	{
		            InputStream is = Citystrike.activity.getAssets().open(nombre);
		            // The buffer is sized from available() and filled by a single read. An asset
		            // shorter than 50 bytes throws ArrayIndexOutOfBoundsException in the loop
		            // below.
		            int size = is.available();
		            byte[] buffer = new byte[size];
		            is.read(buffer);
		            is.close();
		            // Undo the obfuscation of the first 50 bytes of the asset
		            for (int j=0;j<50;j++)
		            {
		            	// Even indices drop by one and odd ones rise by one; for example, 0x11 and
		            	// 0x21 at indices 0 and 1 become 0x10 and 0x22. The byte cast wraps, so
		            	// 0x00 at an even index becomes 0xFF.
		            	if (j%2==0)
		            		buffer[j]=(byte)(buffer[j]-1);
		            	else
		            		buffer[j]=(byte)(buffer[j]+1);
		            }
		            
		            
		    Bitmap bitmap;
		    try
		    {
		    	bitmap = BitmapFactory.decodeByteArray(buffer, 0, size);
		    } 
		    finally 
		    {
		    try 
		    {is.close();}
		    catch(IOException e) 
		    {}
		    }
		    bitmap=bitmap.copy(Bitmap.Config.ARGB_4444, false);
			Citystrike.glmain.glGenTextures(1, texture, 0);
		    Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
		            
		    // Create Linear Filtered Texture
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
		             
		    GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
		    bitmap.recycle();
		        } catch (IOException e) 
		        {
		        throw new RuntimeException(e);
		    	}
		}
	
	/**
	 * Reads the asset the same way as the (String, int) constructor; the fondo flag picks RGB_565
	 * or ARGB_4444 as in the (int, boolean) constructor.
	 */
	Texture(String nombre,boolean fondo)
	{
		    try
		    	{
		            InputStream is = Citystrike.activity.getAssets().open(nombre);
		            int size = is.available();
		            byte[] buffer = new byte[size];
		            is.read(buffer);
		            is.close();
		            // Undo the obfuscation of the first 50 bytes of the asset
		            for (int j=0;j<50;j++)
		            {
		            	if (j%2==0)
		            		buffer[j]=(byte)(buffer[j]-1);
		            	else
		            		buffer[j]=(byte)(buffer[j]+1);
		            }
		            
		    Bitmap bitmap;
		    try
		    	{
		            bitmap = BitmapFactory.decodeByteArray(buffer, 0, size);
		        } 
		    finally 
		    {
		        try {is.close();}
		        catch(IOException e) {}
		    }
		    if (fondo)
		    	bitmap=bitmap.copy(Bitmap.Config.RGB_565, false);
		    else
		        bitmap=bitmap.copy(Bitmap.Config.ARGB_4444, false);
		        
		    Citystrike.glmain.glGenTextures(1, texture, 0);
		    Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
		            
		    // Create Linear Filtered Texture
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		    Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
		             
		    GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
		    bitmap.recycle();
		    } catch (IOException e) 
		    {
		    throw new RuntimeException(e);
		   	}
	}
	
	/**
	 * Gives x at the largest scale as OFFSET + OFFSET·lon/180; for example, lon 0 gives 268435456
	 * and lon 90 gives 402653184.
	 */
	private int lonToX(double lon) 
	{
        return (int) Math.round(OFFSET + RADIUS * lon * Math.PI / 180);
    }

    /**
     * Gives Mercator y at the same scale, which grows southward: lat 0 gives OFFSET, and northern
     * latitudes give smaller values because the log term is positive.
     */
    private int latToY(double lat) 
    {
        return (int) Math.round(OFFSET - RADIUS * Math.log((1 + Math.sin(lat * Math.PI / 180)) / (1 - Math.sin(lat * Math.PI / 180))) / 2);
    }
    
    /**
     * The loop starts mult at 2 and doubles it cont-1 times, so mult becomes 2^(21-zoom); zoom 15
     * gives cont 6 and mult 64. For zoom 21 or more the loop does not run and mult stays 2.
     */
    private int pixelDistance(double lat1, double lon1, double lat2, double lon2, int zoom)
    {
    	int cont=21-zoom;
    	
    	int mult=2;
    	for (int i=0;i<cont-1;i++)
			mult*=2;
		int x1 = lonToX(lon1)/mult;
        int y1 = latToY(lat1)/mult;
        int x2 = lonToX(lon2)/mult;
        int y2 = latToY(lat2)/mult;
    	// The squares are int products, so they hold only for differences below 46341 pixels, far
    	// more than the few hundred compared here.
    	int a = (x1 - x2) * (x1 - x2);
        int b = (y1 - y2) * (y1 - y2);
        double c = a + b;
        double p = Math.sqrt(c);
        return (int)p;
    }
    
    /**
     * Builds the map background texture. If cache is true it first tries background.jpg and
     * returns as soon as that decodes. Otherwise it downloads four 512×512 satellite tiles at zoom
     * z+13 (the center tile, one to the east, one to the south-east and one to the south), joins
     * them, flips them and uploads the result. Any exception falls back to the cached file;
     * without that file it shows a toast, sets Citystrike.finalizado and finishes the activity.
     */
    Texture(double lat,double lon,final Activity activity,boolean cache,int z)
	{    	
		int zoom=z+13;
		if (cache) //Miro si puedo cargarlo de cache
		{
			Bitmap bitmap=ReadFileFromSD("background.jpg");
			if (bitmap!=null)
			{
				Citystrike.glmain.glGenTextures(1, texture, 0);
			    Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
			    // Create Linear Filtered Texture
		        Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
		            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
		            bitmap.recycle();
			    return;
			}
		}
	    try 
	    {
	    	// Read timeout of 2000 ms for each tile request.
	    	int TIMEOUT=2000;
	    	Bitmap bitmap3=null,bitmap2=null,bitmap4=null;
	    	String surl="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon+"&zoom="+zoom+"&size=512x512&maptype=satellite&sensor=true";
	    	URL url = new URL(surl);
	    	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	    	connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; GTB6)");
	    	connection.setReadTimeout(TIMEOUT);
	    	connection.setDoInput(true);
	    	connection.connect();
	    	InputStream is = connection.getInputStream();
	    	Bitmap bitmap=BitmapFactory.decodeStream(is);
	    	is.close();
	    	double lonori=lon;
	        double latori=lat;
	        int pdori,pd;
	    	if (bitmap!=null) //Estira en el eje x
	    	{
	    		// mult is 2^(zoom-13) for zoom 14 and up, so zoom 15 gives 4. Zoom 13 also gives 2
	    		// because the loop does not run.
	    		int mult=2;
	    		for (int i=0;i<zoom-14;i++)
	    			mult*=2;
	           	// Starts from a longitude guess, then steps east by 0.001/mult degrees until the
	           	// projected distance reaches 512 pixels, so the second tile's left edge meets the
	           	// first tile's right edge.
	           	lon+=0.041178/mult;
	           	pd=pixelDistance(latori,lonori,lat,lon,zoom);
	           	pdori=pd;
	           	while(pd<512)
	           	{
	           		lon+=0.001/mult;
		           	pd=pixelDistance(latori,lonori,lat,lon,zoom);
	           	}
	           	surl="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon+"&zoom="+zoom+"&size=512x512&maptype=satellite&sensor=true";
		    	url = new URL(surl);
		    	connection = (HttpURLConnection) url.openConnection();
		    	connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; GTB6)");
		    	connection.setReadTimeout(TIMEOUT);
		    	connection.setDoInput(true);
		    	connection.connect();
		    	is = connection.getInputStream();
		    	bitmap2=BitmapFactory.decodeStream(is);
		    	is.close();
	    	}
	    	if (bitmap!=null && bitmap2!=null) //Estira en eje y
	    	{
	    		int mult=2;
	    		for (int i=0;i<zoom-14;i++)
	    			mult*=2;
	           	// Moves south by a first guess, then steps by 0.0004/mult degrees until the
	           	// distance reaches 490 pixels. The first step goes north; if that makes the
	           	// distance smaller than pdori, defecto becomes -1 and later steps go south. If the
	           	// guess already gives 490 or more, the loop does not run.
	           	lat-=0.029847/mult;
	           	pd=pixelDistance(latori,lonori,lat,lonori,zoom);
	           	pdori=pd;
	           	int defecto=1;
	           	while(pd<490)
	           	{
	           		lat+=(0.0004/mult)*defecto;
		           	pd=pixelDistance(latori,lonori,lat,lonori,zoom);
		           	if (pd<pdori)
		           		defecto=-1;
	           	}
	           	// Keeps the shifted longitude from the east tile, so bitmap3 is the south-east
	           	// tile; the next block restores lonori for the south tile.
	           	surl="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon+"&zoom="+zoom+"&size=512x512&maptype=satellite&sensor=true";
		    	url = new URL(surl);
		    	connection = (HttpURLConnection) url.openConnection();
		    	connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; GTB6)");
		    	connection.setReadTimeout(TIMEOUT);
		    	connection.setDoInput(true);
		    	connection.connect();
		    	is = connection.getInputStream();
		    	bitmap3=BitmapFactory.decodeStream(is);
		    	is.close();
	    	}
	    	if (bitmap!=null && bitmap2!=null && bitmap3!=null) //Aumenta los bordes
	    	{
	    		lon=lonori;
	           	surl="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon+"&zoom="+zoom+"&size=512x512&maptype=satellite&sensor=true";
		    	url = new URL(surl);
		    	connection = (HttpURLConnection) url.openConnection();
		    	connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; GTB6)");
		    	connection.setReadTimeout(TIMEOUT);
		    	connection.setDoInput(true);
		    	connection.connect();
		    	is = connection.getInputStream();
		    	bitmap4=BitmapFactory.decodeStream(is);
		    	is.close();
	    	}
	    	// The height is 490+512=1002 because the lower tiles start at row 490, so their top 22
	    	// rows cover the bottom of the upper tiles, matching the 490-pixel spacing found
	    	// above.
	    	int w=1024,h=1002; //pega arriba todo
	    	Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			Canvas cb=new Canvas(bmOverlay);
			cb.drawBitmap(bitmap,0,0,null);
			cb.drawBitmap(bitmap2,512,0,null);
			cb.drawBitmap(bitmap3,512,490,null); //borde
			cb.drawBitmap(bitmap4,0,490,null);
			
			// Stretches 1002 rows to 1024 (a factor of about 1.022), giving a square image that is
			// a power of two on both sides.
			bmOverlay=getResizedBitmap(bmOverlay,1024,1024);
			
			Matrix matrix = new Matrix();
			// Mirroring x and then rotating by 180 degrees maps (x, y) to (x, -y), a vertical
			// flip, so the texture's first row holds the map's bottom row.
			matrix.preScale(-1, 1); 
			matrix.postRotate(180);
			
			bitmap.recycle();
			bitmap2.recycle();
			bitmap3.recycle();
			bitmap4.recycle();
			bmOverlay = Bitmap.createBitmap(bmOverlay, 0, 0, bmOverlay.getWidth(), bmOverlay.getHeight(), matrix, false);
			// Create Texture
			Citystrike.glmain.glGenTextures(1, texture, 0);
			Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
			// Create Linear Filtered Texture
			Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
			GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bmOverlay, 0);
			// The saved copy is already flipped, so the cache path at the top uploads it without
			// further changes.
			SaveFileToSD(bmOverlay,"background.jpg"); //Guarda en el SD el background
			bmOverlay.recycle();
	    } 
	    catch(Exception e) 
	    {
	    		// Runs for any failure above and uses the cached file whatever the cache flag
	    		// says.
	    		Bitmap bitmap=ReadFileFromSD("background.jpg");
	    		if (bitmap==null)
	    		{
		    		activity.runOnUiThread(new Runnable() {
		                public void run() 
		                {
		                		Toast toast = Toast.makeText(activity.getBaseContext(), "Error Loading Map, no internet?", Toast.LENGTH_SHORT);
		                        toast.show();
		                }
		            });
		    		// The toast is posted to the UI thread, and no texture is generated before the
		    		// activity finishes.
		    		Citystrike.finalizado=true;
		    		activity.finish();
	    		}
	    		else
	    		{
	    			Citystrike.glmain.glGenTextures(1, texture, 0);
				    Citystrike.glmain.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
		           
				    // Create Linear Filtered Texture
		            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		            Citystrike.glmain.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
		            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
		            bitmap.recycle();
	    		}
	    	}
	    }
	
	/**
	 * Reads /ACS/<name> from external storage fully into memory and decodes it. A missing file or
	 * any other exception prints the error and returns null; a file that does not decode also
	 * gives null.
	 */
	private Bitmap ReadFileFromSD(String name)
	{
		try
		{
			File f = new File(Environment.getExternalStorageDirectory()+"/ACS/"+name);
			FileInputStream is= new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return BitmapFromBuffer(buffer,is);
			
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}
		return null;
	}
	
	/**
	 * Decodes the whole buffer; the stream argument is only closed in the finally block, whatever
	 * decoding does.
	 */
	private Bitmap BitmapFromBuffer(byte[] buffer,InputStream is)
	{
		Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } 
        finally 
        {
            try {is.close();}
            catch(IOException e) {}
        }
       return bitmap;
	}
	
	/**
	 * Creates /ACS if needed and writes the bitmap as a JPEG at quality 100, replacing any earlier
	 * file with that name. Failures are printed and otherwise ignored.
	 */
	private void SaveFileToSD(Bitmap b,String name)
	{
		try
		{
		    File dir = new File(Environment.getExternalStorageDirectory()+"/ACS/");
		    dir.mkdirs(); //Si ya existe, no lo hace
		    File f = new File(Environment.getExternalStorageDirectory()+"/ACS/"+name);
		    //Write the bitmap to the file as JPEG
		    OutputStream out = new FileOutputStream(f);
		    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		    out.flush();
		    out.close();
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Scales by newWidth/width and newHeight/height, so the aspect ratio changes when the two
	 * factors differ; 1024×1002 to 1024×1024 scales x by 1 and y by about 1.022. Filtering is off.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) 
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	
	/**
	 * Fetches the AMEDataGame preferences once, with mode 0 (private), and reuses them on later
	 * calls.
	 */
	private void checkPreferences(Activity a)
	{
		if (preferences==null)
	    {
	       	 preferences = 
	              a.getSharedPreferences("AMEDataGame", 0);
	    }
	}
	
	/**
	 * Returns the stored image URI string, or an empty string if none was saved.
	 */
	public String getUriImg(Activity a)
	{
		checkPreferences(a);
	   	 return preferences.getString("uriimg", "");
	}
	
	public void setUriImg(String u,Activity a)
	{
		checkPreferences(a);
	   	SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uriimg",u);
        editor.commit();
	}
	
	/**
	 * Inserts a MediaStore image row titled ACS with DATE_ADDED set to 0 and records its URI in
	 * preferences before writing. It then writes the bitmap into that row as a JPEG at quality 90.
	 * Any exception, including a null URI from the insert, is printed and swallowed.
	 */
	public void saveLastBitmap(Bitmap b,Activity a)
	{
		try
		{
		        String filename = "ACS";
		        ContentValues values = new ContentValues();

		        values.put(MediaStore.Images.Media.TITLE, filename);
		        values.put(MediaStore.Images.Media.DATE_ADDED, 0);
		        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		        Uri uri = a.getBaseContext().getContentResolver().
		                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        setUriImg(uri.toString(),a);
		        OutputStream outStream = a.getBaseContext().getContentResolver().openOutputStream(uri);
		        b.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
		        outStream.flush();
		        outStream.close();
		    }
		    catch (Exception e)
		    {
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * Downloads one 512×512 satellite tile at fixed zoom 13, centered on the position. Any
	 * failure, including a read that times out after 2000 ms, returns null.
	 */
	public Bitmap getMiniBitmap(double lat,double lon)
	{
		Bitmap bitmap=null;
		try
		{
			HttpURLConnection connection;
	    	String surl="http://maps.google.com/maps/api/staticmap?center="+lat+","+lon+"&zoom=13"+"&size=512x512&maptype=satellite&sensor=true";
	    	URL url = new URL(surl);
	    	connection = (HttpURLConnection) url.openConnection();
	    	connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; GTB6)");
	    	connection.setReadTimeout(2000);
	    	connection.setDoInput(true);
	    	connection.connect();
	    	InputStream is = connection.getInputStream();
	    	bitmap=BitmapFactory.decodeStream(is);
	    	is.close();
		}
		catch(Exception e)
		{
		}
		return bitmap;
	}
	
	/**
	 * Opens the URI last recorded by saveLastBitmap and decodes it; any exception or undecodable
	 * data gives null.
	 */
	public Bitmap getLastBitmap(Activity a)
	{
		try
		{
	       	InputStream is=a.getBaseContext().getContentResolver().openInputStream(Uri.parse(getUriImg(a)));
	       	Bitmap bitmap = BitmapFactory.decodeStream(is);
	       	is.close();
	       	return bitmap;
	    }
	    catch(Exception e)
	    {
	    	return null;
	    }
	}
}
