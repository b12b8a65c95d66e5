package drowning.zebra.citystrike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import hosts.FakeGl;
import hosts.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

	Activity activity;
	FakeGl gl;
	MapServer maps;
	File acs, saved;

	@Before
	public void setUp() throws IOException {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Citystrike.activity = activity;
		gl = FakeGl.create();
		Citystrike.glmain = gl.gl();
		// finalizado is static and set when a map cannot be loaded, so it is false at the start
		// and end of each test.
		Citystrike.finalizado = false;
		// Undecodable bytes give null instead of a placeholder bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The saved map lives here; deleting the folder first means no test sees another test's
		// file.
		acs = new File(Environment.getExternalStorageDirectory(), "ACS");
		saved = new File(acs, "background.jpg");
		delete(acs);
		maps = new MapServer().asProxy();
	}

	@After
	public void tearDown() {
		maps.stop();
		delete(acs);
		Citystrike.finalizado = false;
	}

	static void delete(File f) {
		// Folders are emptied before deletion since File.delete fails on a non-empty one;
		// listFiles returns null for plain files and missing paths, ending the recursion.
		File[] in = f.listFiles();
		if (in != null) for (File c : in) delete(c);
		f.delete();
	}

	/** Sends the JVM's HTTP requests to a closed port. */
	static void unreachable() throws IOException {
		// Port 0 picks a free port and the socket closes at once, so proxied requests find nothing
		// listening.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", s.getInetAddress().getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
	}

	void saveSmallMap() throws IOException {
		acs.mkdirs();
		try (FileOutputStream out = new FileOutputStream(saved)) {
			// A 16x16 image lets the later check tell the new 1024x1024 map from this old one.
			Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	void assertUploaded(Texture t) {
		assertNotEquals(0, t.texture[0]);
		// 3553 is GL_TEXTURE_2D; the call log must show the texture's own id being bound.
		assertTrue(gl.calls.toString(), gl.calls.contains("glBindTexture[3553, " + t.texture[0] + "]"));
	}

	@Test
	public void mapFetchesFourTilesAtZoomPlus13AndSavesTheStitchedMap() throws IOException {
		saveSmallMap();
		Texture t = new Texture(40.4, -3.7, activity, false, 1);

		// Four tiles in order: centre, east, south-east and south.
		assertEquals(4, maps.centers.size());
		assertEquals("40.4,-3.7", maps.centers.get(0));
		String[] east = maps.centers.get(1).split(","), southEast = maps.centers.get(2).split(","), south = maps.centers.get(3).split(",");
		assertEquals("40.4", east[0]);
		// At zoom 14 the world is 256*2^14 px wide, so the east tile's center is 512 px = 0.0439 degrees away.
		assertEquals(360.0 * 512 / (256 << 14), Double.parseDouble(east[1]) + 3.7, 0.001);
		assertEquals(east[1], southEast[1]);
		double lat = Double.parseDouble(southEast[0]);
		// The south row's latitude is checked only to lie just below 40.4.
		assertTrue(lat < 40.4 && lat > 40.3);
		assertEquals(southEast[0], south[0]);
		assertEquals("-3.7", south[1]);

		assertUploaded(t);
		// The saved map replaces the old one and is the scaled 1024x1024 image.
		Bitmap map = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(1024, map.getWidth());
		assertEquals(1024, map.getHeight());
	}

	@Test
	public void savedMapIsUsedOnResumeAndWhenTheFetchFails() throws IOException {
		saveSmallMap();
		// With the resume flag set, the saved file is used and no tile is fetched.
		assertUploaded(new Texture(40.4, -3.7, activity, true, 0));
		assertTrue(maps.centers.isEmpty());

		unreachable();
		Texture fallback = new Texture(40.4, -3.7, activity, false, 0);
		assertUploaded(fallback);
		assertEquals(2, fallback.texture[0]);
		// Falling back to the saved map is no failure: the game keeps running.
		assertFalse(Citystrike.finalizado);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedFetchWithoutSavedMapShowsErrorAndCloses() throws IOException {
		unreachable();
		// The resume flag is set but there is no saved file and the fetch fails.
		new Texture(40.4, -3.7, activity, true, 0);
		// The toast and the finish show up only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Error Loading Map, no internet?", ShadowToast.getTextOfLatestToast());
		assertTrue(Citystrike.finalizado);
		assertTrue(activity.isFinishing());
		// No texture is generated when no map could be read.
		assertFalse(gl.calls.toString().contains("glGenTextures"));
	}

	@Test
	public void assetTexturesAreUnshiftedDecodedAndUploaded() {
		// The shifted asset itself is not an image; only the un-shifted bytes decode.
		assertUploaded(new Texture("miavion.dzi", 1));
		assertUploaded(new Texture("dummy.dzi", true));
		try {
			new Texture("missing.dzi", 1);
			fail();
		} catch (RuntimeException e) {
			// A missing asset surfaces as a RuntimeException wrapping the IOException.
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	@Test
	public void miniBitmapIsOneTileOrNull() throws IOException {
		Texture t = new Texture("dummy.dzi", 1);
		// One 512 px square tile is fetched centred on the given point; with the server
		// unreachable the result is null instead of an exception.
		Bitmap tile = t.getMiniBitmap(1.5, 2.5);
		assertEquals(512, tile.getWidth());
		assertEquals(512, tile.getHeight());
		assertEquals("[1.5,2.5]", maps.centers.toString());

		unreachable();
		assertNull(t.getMiniBitmap(1.5, 2.5));
	}

	@Test
	public void lastBitmapIsSavedToMediaStoreAndReadBack() {
		Texture t = new Texture("dummy.dzi", 1);
		// Saving inserts a JPEG titled ACS into the media store and keeps its URI as uriimg in
		// AMEDataGame, which getLastBitmap reads back at the same 30x20 size.
		t.saveLastBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.RGB_565), activity);

		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals("ACS", insert.getContentValues().getAsString(MediaStore.Images.Media.TITLE));
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		String uri = activity.getSharedPreferences("AMEDataGame", 0).getString("uriimg", "");
		assertTrue(uri, uri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		Bitmap last = t.getLastBitmap(activity);
		assertEquals(30, last.getWidth());
		assertEquals(20, last.getHeight());

		// A URI pointing at no stored row gives null instead of throwing.
		activity.getSharedPreferences("AMEDataGame", 0).edit().putString("uriimg", uri + "999").commit();
		assertNull(t.getLastBitmap(activity));
	}
}
