/*
 * Runs an empty init_ hook, then the base onCreate, which registers the crypto and store provider
 * properties.
 */
package de.zendero.blueid.client;

public final class BlueIDApplication_ extends BlueIDApplication
{

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
	}

}
