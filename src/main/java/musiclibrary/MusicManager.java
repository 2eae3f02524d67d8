package musiclibrary;

import musicmodel.MusicItem;

import java.util.ArrayList;

/**
 * The background music available to the freedom creation modes, in the order they are offered.
 * No music comes with the app itself, so the list starts empty.
 */
public final class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();

    private final ArrayList<MusicItem> musicList = new ArrayList<>();

    private MusicManager() {
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<MusicItem> getMusicList() {
        synchronized (this.musicList) {
            return new ArrayList<>(this.musicList);
        }
    }
}
