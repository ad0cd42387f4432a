/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.accessory.mic;

/** A connected microphone; the app only passes it on. */
public class Microphone {
}
