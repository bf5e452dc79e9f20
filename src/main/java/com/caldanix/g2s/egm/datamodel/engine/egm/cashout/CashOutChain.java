package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HandpayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HopperCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.NoteDispenserCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.WATCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.SmartCardCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;

import java.util.Iterator;
import java.util.List;

import uber.prime.utils.CollectionUtil;

/**
 * The CashOutHandler Chain. It can either follow the entire chain as defined below or it will only
 * try and cash out using the passed in handler.
 */
public final class CashOutChain implements Iterable<CashOutHandler> {

  /*
   * Variables
   */

  // Members

  /** An ordered list of cash out handlers for this chain. */
  private final List<CashOutHandler> chain = CollectionUtil.newConcurrentArrayList( "chain" );

  /*
   * Initializers
   */

  /**
   * Creates a new CashOutHandler Chain with the ordering WAT, smart card, note dispenser, hopper,
   * voucher, handpay, starting at the given method.
   * @param masterCommandHandler the Command Handler to use as the root for looking up the handlers.
   * @param method the specific CashOutHandler to start from.
   * @param followChain determines if we follow the entire chain or just do the single command.
   * @return a newly built chain.
   */
  public static CashOutChain createChain( final MasterCommandHandler masterCommandHandler,
      final GameApi.CashOutAction method, final boolean followChain ) {

    // Get all of the CashOutHandlers
    WATCommandHandler watCommandHandler = masterCommandHandler.getWATCommandHandler();
    // Every handler is fetched from the master handler up front, whichever method is chosen, and a
    // null handler would go into the chain as it is.
    SmartCardCommandHandler smartCardCommandHandler = masterCommandHandler.getSmartCardCommandHandler();
    NoteDispenserCommandHandler noteDispenserCommandHandler = masterCommandHandler.getNoteDispenserCommandHandler();
    HopperCommandHandler hopperCommandHandler = masterCommandHandler.getHopperCommandHandler();
    VoucherCommandHandler voucherCommandHandler = masterCommandHandler.getVoucherCommandHandler();
    HandpayCommandHandler handpayCommandHandler = masterCommandHandler.getHandpayCommandHandler();

    // Build the chain
    switch ( method ) {
      // Each case starts the fixed order of WAT, smart card, note dispenser, hopper, voucher and
      // handpay at the chosen method. With followChain it runs to handpay, and without it the
      // chain holds that one handler only.
      case WAT:
        if ( followChain ) return new CashOutChain( watCommandHandler, smartCardCommandHandler, noteDispenserCommandHandler,
            hopperCommandHandler, voucherCommandHandler, handpayCommandHandler );
        return new CashOutChain( watCommandHandler );
      case SMART_CARD:
        if ( followChain ) return new CashOutChain( smartCardCommandHandler, noteDispenserCommandHandler, hopperCommandHandler,
            voucherCommandHandler, handpayCommandHandler );
        return new CashOutChain( smartCardCommandHandler );
      case NOTE_DISPENSER:
        if ( followChain ) return new CashOutChain( noteDispenserCommandHandler, hopperCommandHandler, voucherCommandHandler,
            handpayCommandHandler );
        return new CashOutChain( noteDispenserCommandHandler );
      case HOPPER:
        if ( followChain ) return new CashOutChain( hopperCommandHandler, voucherCommandHandler, handpayCommandHandler );
        return new CashOutChain( hopperCommandHandler );
      // For example, VOUCHER with followChain gives a chain of voucher and then handpay.
      case VOUCHER:
        if ( followChain ) return new CashOutChain( voucherCommandHandler, handpayCommandHandler );
        return new CashOutChain( voucherCommandHandler );
    }

    // Handpay, and any action with no case above, falls through to a chain that holds handpay
    // alone, whatever followChain is.
    return new CashOutChain( handpayCommandHandler );
  }

  /**
   * Constructor. Builds an ordered list of CashOutHandlers.
   * @param handlers a list of cash out handlers.
   */
  private CashOutChain( final CashOutHandler... handlers ) {
    // Handlers are added in argument order, and that order is the order in which cash outs are
    // tried.
    for ( CashOutHandler handler : handlers ) {
      chain.add( handler );
    }
  }

  /*
   * Implementation of the Iterable Interface
   */

  @Override
  public Iterator<CashOutHandler> iterator() {
    // The list is a concurrent list, so iteration does not fail if the chain is changed while it
    // is being walked.
    return chain.iterator();
  }

}
