// Stand-in for the Flutter engine: no Dart VM and no renderer. It attaches plugins with a binding
// (application context, DartExecutor messenger, a texture registry of SurfaceTextures) and
// detaches them on destroy().
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private long nextTextureId = 1;

    public FlutterEngine(Context context) {
        TextureRegistry textures = () -> {
            final long id = nextTextureId++;
            final SurfaceTexture texture = new SurfaceTexture((int) id);
            return new TextureRegistry.SurfaceTextureEntry() {
                public SurfaceTexture surfaceTexture() { return texture; }
                public long id() { return id; }
                public void release() { texture.release(); }
            };
        };
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, textures);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
