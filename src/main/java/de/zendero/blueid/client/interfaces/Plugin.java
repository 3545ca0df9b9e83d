package de.zendero.blueid.client.interfaces;

public interface Plugin {
	
	/**
	 * If the Plugin is an {@link PluginManagerAware} one,
	 * we use this method to set an appropriate implementation
	 * of the Plugin Manager.
	 */
	public interface PluginManagerAware {
		/**
		 * Takes Object, so implementations must cast to the manager type they expect.
		 */
		void setPluginManager(Object pluginProcessor);
	}

}
