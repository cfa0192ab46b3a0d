package cg.cz.hl7server.suntech;

/**
 * An interface to reset the status window.
 */
public interface IResetStatusInterface {
    /**
     * Called on each new connection, before that connection is logged.
     */
    void purgeBuffer();
}
