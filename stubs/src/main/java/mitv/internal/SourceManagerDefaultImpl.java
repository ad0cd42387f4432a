/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.internal;

/** A TV without this tuner part: the manager holds nothing. */
public class SourceManagerDefaultImpl {
}
