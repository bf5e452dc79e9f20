package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Receives the progress events of a cash out. For each handler, commandHandlerStarted is called
 * before the attempt and commandHandlerFinished after it, even when the attempt throws.
 * cashOutStatus and then cashOutCompleted follow once at the end.
 */
public interface CashOutManagerCallBack {

  /**
   * This is called when the cash out completes.
   */
  void cashOutCompleted();

  /**
   * This is called when a device is finished cashing out to a player.
   * @param device the device just finished.
   */
  void cashOutDeviceFinished( AbstractDevice device );

  /**
   * This is called when a device is starting the cash out process.
   * @param device the device just starting.
   */
  void cashOutDeviceStarted( AbstractDevice device );

  /**
   * Displays a status message indicating the current state of the cash out managers.
   * @param statusText the message to display.
   */
  void cashOutStatus( String statusText );

  /**
   * This is called when a given CashOutHandler has finished its attempt to cash out a player's
   * funds.
   * @param handler the CashOutHandler that was just finished.
   */
  void commandHandlerFinished( CashOutHandler handler );

  /**
   * This is called when a given CashOutHandler has started its attempt to cash out a player's
   * funds.
   * @param handler the CashOutHandler that was just started.
   */
  void commandHandlerStarted( CashOutHandler handler );

  /**
   * Default implementation of the methods.
   */
  public static class CashOutManagerCallBackSkeleton implements CashOutManagerCallBack {

    /*
     * Overridden Methods
     */

    @Override
    public void cashOutCompleted() {
    }

    /**
     * The skeleton's methods do nothing, so implementors override only the events they need.
     */
    @Override
    public void cashOutDeviceFinished( final AbstractDevice device ) {
    }

    @Override
    public void cashOutDeviceStarted( final AbstractDevice device ) {
    }

    @Override
    public void cashOutStatus( final String statusText ) {
    }

    @Override
    public void commandHandlerFinished( final CashOutHandler handler ) {
    }

    @Override
    public void commandHandlerStarted( final CashOutHandler handler ) {
    }

  }

}
