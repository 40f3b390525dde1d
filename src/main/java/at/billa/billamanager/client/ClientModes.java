/*
 * Holds the mode and lock flags received in S2C_MODES as volatile statics, read by the
 * block-outline hook.
 */
package at.billa.billamanager.client;

public final class ClientModes {
    private ClientModes() {}

    // Client-side mirrors of server-side state (set via S2C_MODES)
    public static volatile boolean placementMode = false;
    public static volatile boolean buildMode = false;
    public static volatile boolean commandLockEnabled = true;
    public static volatile boolean woodenAxeLockEnabled = true;
}
