package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BAudioClip;

/**
 * The Interface AudioProvider.
 */
public interface AudioProvider {

	/** The Constant PROVIDER_PROPERTY. */
	String PROVIDER_PROPERTY = "de.zendero.core.util.media.provider.AudioProvider";

	/**
	 * Creates the audio clip.
	 *
	 * @param bytes the bytes
	 * @return the BAudioClip
	 */
	BAudioClip createAudioClip(byte[] bytes);

}
