package com.caldanix.g2s.egm.datamodel.engine.floor;


import java.util.concurrent.Callable;

/**
 * Drops a note into the note acceptor device of the EGM.
 */
class AttendantSessionRunner implements Callable<Object> {

  private final SlotFloorEngineContext context;

  AttendantSessionRunner(final SlotFloorEngineContext context) {
    this.context = context;
  }

  /**
   * Any failure is logged and rethrown as a SlotFloorException, so callers see one exception type.
   * On success it returns "Ok".
   */
  @Override
  public Object call() throws Exception {
    try {
      // Expects the note acceptor device to be present: the device from get() has its id passed
      // to the note drop.
      this.context.getEgm().getTigerEngineAPI()
          .doNoteDrop(this.context.getNoteAcceptorDevice().get().getDeviceId());

      return "Ok";
    } catch (final Exception e) {
      this.context.getLogger().errorf(e, "Received an exception during execution of the player runner.");
      throw new SlotFloorException(e);
    }
  }

}
