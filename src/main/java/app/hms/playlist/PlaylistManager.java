/*
 * Process-wide holder that hands the player its starting list and index; callers set both before
 * the player starts, and the player reads them back.
 */
package app.hms.playlist;

import com.android.ugctrill.hms.entity.HMSMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list the player opens with, set by playMedia / jumpToPlayer before the player starts.
 */
public class PlaylistManager {
    private static final PlaylistManager INSTANCE = new PlaylistManager();

    private List<HMSMedia> mediaList = new ArrayList<>();
    private int position;

    public static PlaylistManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the playlist with a copy of medias; position is the item to start with.
     */
    public void setPlaylist(List<HMSMedia> medias, int position) {
        // Copies the list so later changes to the caller's list do not reach the player; null
        // becomes an empty list, and position is stored as given, with no range check against the
        // list.
        mediaList = medias == null ? new ArrayList<HMSMedia>() : new ArrayList<>(medias);
        this.position = position;
    }

    public List<HMSMedia> getMediaList() {
        return mediaList;
    }

    public int getPosition() {
        return position;
    }
}
