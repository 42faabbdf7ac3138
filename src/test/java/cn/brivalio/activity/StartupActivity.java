package cn.brivalio.activity;

/**
 * Plays the downloaded SDK's start activity: BrivaLioActivity.showSdkActivity finds it in the SDK's
 * manifest, loads it (through DexClassLoader's parent, the system class loader, so outside
 * Robolectric's sandbox) and calls createView; it reports the call in a system property.
 */
public class StartupActivity {
	public void createView(Object ctx, String selectui, String config) {
		// Both arguments joined by one space, so a test reads the pair from a single property.
		System.setProperty("brivalio.createView", selectui + " " + config);
	}
}
