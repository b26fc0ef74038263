/*
 * One-method callback that the owner implements to supply playback when the player has nothing
 * loaded.
 */
package app.base.core.player.listener;

/**
 * Told by the player when the user asks for playback that the player cannot start by itself
 * (nothing loaded yet), so the owner can fetch the address and call play.
 */
public interface PlayerListener {
    void onPlayRequest();
}
