package dreamland;

import android.content.Context;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * The HISI box's DreamLand background (an animated scene behind the song list), drawn by the
 * box's native GL layer. This keeps which package shows.
 */
public class DreamLandHelper {
    private static final DreamLandHelper instance = new DreamLandHelper();
    private Context context;
    private String shownPath;

    public static DreamLandHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void show(String packagePath) {
        shownPath = packagePath;
        Logger.info("DreamLandHelper", "show " + packagePath);
    }

    public void hide() {
        shownPath = null;
    }

    public String getShownPath() {
        return shownPath;
    }
}
