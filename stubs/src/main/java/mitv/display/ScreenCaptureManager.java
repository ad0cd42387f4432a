/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.display;

public abstract class ScreenCaptureManager {
}
