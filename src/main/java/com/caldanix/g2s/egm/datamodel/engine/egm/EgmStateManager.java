package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.core.types.ManagerOfService;

/**
 * The EGM State Manager monitors the EGM State and whenever it changes notifies the Cabinet Device.  It also provides
 * the device identifier that is reported along with the EGM State.
 *
 *
 * There are essentially two types of EGM State changes.  The first type will always change based on what events are
 * taking place.  These kinds of states are TRANSPORT DISABLED, EGM DISABLED, HOST DISABLED, EGM LOCKED, HOST LOCKED, and
 * ENABLED.  As long as a disable or lock is active the EgmState reflects the highest priority entry in the queue.
 * When that entry is cleared the EgmState is recalculated.
 *
 * In contrast the second type of EgmState is one that is entered through {@link #enterMode(EgmState)} and does not
 * change until the mode is left again.  Disable and lock events that arrive in the meantime are still queued and are
 * reported once the mode is left.
 *
 */
public interface EgmStateManager extends ManagerOfService {

    /**
     * This method puts the state manager in a mode such as DEMO_MODE or the Audit/Operator modes.  The mode is left
     * again with an {@code exitMode} call.
     *
     * @param state not null This is the state to enter.  The EGM/Host disabled and locked states and ENABLED are
     *              not allowed.
     */
    public void enterMode( EgmState state );

    /**
     * Recalculates the EGM State from the queued disables and locks and reports any change.
     */
    public void evaluate();

    /**
     * Leaves the mode entered with {@code enterMode} and re-evaluates the EGM State.
     */
    public void exitMode();

    /**
     * @return Returns the current EgmState.
     */
    public EgmState getEgmState();

    /**
     * This method will be invoked when a game has completed.
     * @param gamePlay the game that completed.
     */
    public void lastGamePlayed( GamePlayDevice gamePlay );

    /**
     * <p>
     * Flushes the state manager of all requests to disable or lock the device.
     * </p>
     *
     */
    public void reset();

    /**
     * <p>
     * When evaluting events in the queue should we wait for a game cycle to finish.
     * </p>
     *
     * @return True if we should wait, otherwise false.
     */
    boolean shouldWaitForGameCycleToComplete();

    /**
     * Lock events are placed in the state manager and the egmState is updated to reflect the lock.
     *
     * @param device The device that locks.
     * @param lockText The text that should be sent to the messages.
     * @param timeout lock time out value.
     */
    public void updateEgmLocked( AbstractDevice device, String lockText, long timeout );

    /**
     * Lock events are placed in the state manager and the egmState is updated to reflect the lock.
     *
     * @param device The device that locks.
     * @param lockText The text that should be sent to the messages.
     */
    public void updateHostLocked( AbstractDevice device, String lockText );

    /**
     * Disable events are placed in the state manager and the egmState is updated to reflect the disable.
     *
     * @param device The device that disables.
     * @param disableText The text that should be sent to the messages.
     */
    public void updateEgmEnabled( AbstractDevice device, String disableText );

    /**
     * Disable events are placed in the state manager and the egmState is updated to reflect the disable.
     *
     * @param device The device that disables.
     * @param disableText The text that should be sent to the messages.
     */
    public void updateHostEnabled( AbstractDevice device, String disableText );
}
