package de.zendero.core.util.media;

/**
 * Abstrahiert einen Audioclip.
 */
public interface BAudioClip {

    /**
     * Startet das Ton-Playback.
     */
    public abstract void play();

    /**
     * Startet das Ton-Playback in einem Loop.
     */
    public abstract void loop();

    /**
     * Stoppt das Ton-Playback.
     */
    public abstract void stop();
}
