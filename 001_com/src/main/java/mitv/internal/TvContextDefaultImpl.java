/*
 * Wires manager interfaces to their default implementations for a TV context. Named services are
 * registered as fetchers in the constructor, but only when the context is built as system; each
 * fetcher builds a new object when invoked. Other managers are looked up by interface class
 * through two getInstanceByClass overloads, one without and one with an Android Context. Each
 * overload delegates to the implementation's own getInstance and passes this context along.
 */
package mitv.internal;

import android.content.Context;

import mitv.accessory.mic.MicManager;
import mitv.common.ConfigurationManager;
import mitv.display.PictureSettingsManager;
import mitv.display.ResolutionManager;
import mitv.display.ScreenCaptureManager;
import mitv.display.ThreeDimensionManager;
import mitv.display.TransformationManager;
import mitv.graphics.ImagePlayerFor4KManager;
import mitv.network.NetworkManager;
import mitv.network.ethernet.EthernetManager;
import mitv.powermanagement.ScreenSaverManager;
import mitv.sound.SoundManager;
import mitv.storage.StorageManager;
import mitv.subwoofer.SubwooferManager;
import mitv.surrounddongle.SurroundDongleManager;
import mitv.tv.TvContext;

public class TvContextDefaultImpl extends TvContext {
    /**
     * With asSystem false the constructor registers nothing, so the five names below are
     * registered only for a system context.
     */
    public TvContextDefaultImpl(boolean asSystem) {
        if (asSystem) {
            registerService("inputsource", new ServiceFetcher() {
                @Override // mitv.tv.TvContext.ServiceFetcher
                public Object getService(TvContext ctx) {
                    // A new SourceManagerDefaultImpl is created on each getService call; the same
                    // holds for the other four fetchers.
                    return new SourceManagerDefaultImpl();
                }
            });
            registerService("atv", new ServiceFetcher() {
                @Override // mitv.tv.TvContext.ServiceFetcher
                public Object getService(TvContext ctx) {
                    return new AtvManagerDefaultImpl();
                }
            });
            registerService("dtv", new ServiceFetcher() {
                @Override // mitv.tv.TvContext.ServiceFetcher
                public Object getService(TvContext ctx) {
                    return new DtvManagerDefaultImpl();
                }
            });
            registerService("player", new ServiceFetcher() {
                @Override // mitv.tv.TvContext.ServiceFetcher
                public Object getService(TvContext ctx) {
                    return new PlayerManagerDefaultImpl();
                }
            });
            registerService("hdmi", new ServiceFetcher() {
                @Override // mitv.tv.TvContext.ServiceFetcher
                public Object getService(TvContext ctx) {
                    return new HdmiManagerDefaultImpl();
                }
            });
        }
    }

    @Override // mitv.tv.TvContext
    public Object getInstanceByClass(Class claz) {
        Object service = null;
        if (claz != null) {
            if (claz == ConfigurationManager.class) {
                service = ConfigurationManagerDefaultImpl.getInstance(this);
            } else if (claz == EthernetManager.class) {
                service = EthernetManagerDefaultImpl.getInstance(this);
            } else if (claz == PictureSettingsManager.class) {
                service = PictureSettingsManagerDefaultImpl.getInstance(this);
            } else if (claz == ResolutionManager.class) {
                service = ResolutionManagerDefaultImpl.getInstance(this);
            } else if (claz == ScreenCaptureManager.class) {
                service = ScreenCaptureManagerDefaultImpl.getInstance(this);
            } else if (claz == ScreenSaverManager.class) {
                service = ScreenSaverManagerDefaultImpl.getInstance(this);
            } else if (claz == SoundManager.class) {
                service = SoundManagerDefaultImpl.getInstance(this);
            } else if (claz == ThreeDimensionManager.class) {
                service = ThreeDimensionManagerDefaultImpl.getInstance(this);
            } else if (claz == TransformationManager.class) {
                service = TransformationManagerDefaultImpl.getInstance(this);
            } else if (claz == StorageManager.class) {
                service = StorageManagerDefaultImpl.getInstance(this);
            }
        }
        return service;
    }

    @Override // mitv.tv.TvContext
    public Object getInstanceByClass(Class claz, Context context) {
        Object service = null;
        if (claz != null && context != null) {
            if (claz == SubwooferManager.class) {
                service = SubwooferManagerDefaultImpl.getInstance(this, context);
            } else if (claz == NetworkManager.class) {
                service = NetworkManagerDefaultImpl.getInstance(this, context);
            } else if (claz == ImagePlayerFor4KManager.class) {
                service = ImagePlayerFor4KManagerDefaultImpl.getInstance(this, context);
            } else if (claz == SurroundDongleManager.class) {
                service = SurroundDongleManagerDefaultImpl.getInstance(this, context);
            } else if (claz == MicManager.class) {
                service = MicManagerDefaultImpl.getInstance(this, context);
            }
        }
        return service;
    }
}
