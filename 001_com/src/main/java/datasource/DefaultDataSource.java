package datasource;

import com.pelmezo.ktv.MediaDataSource;
import com.pelmezo.ktv.thunderstream.MediaUrl;

/**
 * The data source a MediaUrl starts with: the engine opens the url itself.
 */
public class DefaultDataSource implements MediaDataSource {
    private final MediaUrl mediaUrl;

    public DefaultDataSource(MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
