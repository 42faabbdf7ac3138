import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both AndroidClassLoaders. Under Robolectric a DexClassLoader reads no jar but asks its parent
 * first, so the classes named here are ones the parent holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidClassLoaderTest {

	@Test
	public void loadsThroughDexClassLoader() throws Exception {
		ClassLoader parent = getClass().getClassLoader();
		File dir = new File(Environment.getExternalStorageDirectory(), "galtalix/AndroidClassLoaderTest");
		dir.mkdirs();
		File apk = new File(dir, "AndroidClassLoaderTest.apk");
		try {
			new AndroidClassLoader().loadApk("AndroidClassLoaderTest", "AndroidClassLoaderTest", parent);
			// Until the apk file exists under the folder named by the first argument, loadApk
			// throws ClassNotFoundException.
			fail("no apk yet");
		} catch (ClassNotFoundException expected) {
		}
		// An empty file is enough, because the parent is asked first and returns this test class.
		assertTrue(apk.createNewFile());
		assertSame(getClass(), new AndroidClassLoader().loadApk("AndroidClassLoaderTest", "AndroidClassLoaderTest", parent));
		assertSame(getClass(), new AndroidClassLoader().loadClassByPath(apk.getPath(), parent));
		// This overload names the class to load, so galtalix.test.tester must be on the test
		// classpath for the parent to answer.
		assertSame(galtalix.test.tester.class, new cn.galtalix.AndroidClassLoader()
				.loadClassByPath(apk.getPath(), dir.getPath(), "", parent, "galtalix.test.tester"));
	}

	@Test
	public void loadsByPathFromAFolderWithADot() throws Exception {
		// A folder name that holds dots; loading by path must still resolve the same class.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ixvafen.sea");
		dir.mkdirs();
		File apk = new File(dir, "AndroidClassLoaderTest.apk");
		assertTrue(apk.createNewFile());
		assertSame(getClass(), new AndroidClassLoader().loadClassByPath(apk.getPath(), getClass().getClassLoader()));
	}
}
