package n2;

import com.pelmezo.player.track.TrackType;

public interface TrackChangeListener {
    void onTrackChanged(TrackType trackType);
}
