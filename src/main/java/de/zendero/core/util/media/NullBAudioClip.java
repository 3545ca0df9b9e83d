package de.zendero.core.util.media;

/**
 * An audio clip for no available sound provider.
 */
public class NullBAudioClip implements BAudioClip {

    public NullBAudioClip() {
    }

    /**
     * These methods do nothing, so code can play clips without checking whether audio exists.
     */
    public void play() {
    }

    public void stop() {
    }

    public void loop() {
    }

}
