/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.surrounddongle;

import mitv.tv.CommonCommand;

public abstract class SurroundDongleManager implements CommonCommand {
}
