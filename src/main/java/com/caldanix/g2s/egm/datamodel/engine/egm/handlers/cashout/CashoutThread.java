/*
 * Runs one cashout request on a short-lived thread. It picks the cashout handler from the
 * request's method facet. It builds a single amount from the requested cashable, promotional and
 * non-cashable values and hands it to the handler's cashOut, with null as the second argument.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cashout;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo;

import uber.prime.threads.ShortRunningThread;

class CashoutThread extends ShortRunningThread
{
   private final SmartEgmCommandHandlerSource smartEgmCommandHandlerSource;
   private final CashoutInitiateCashoutRequestInfo request;

   CashoutThread(final SmartEgmCommandHandlerSource smartEgmCommandHandlerSource, final CashoutInitiateCashoutRequestInfo request)
   {
      this.smartEgmCommandHandlerSource = smartEgmCommandHandlerSource;
      this.request = request;
   }

   @Override
   protected void execute() throws Exception
   {
      CashOutHandler cashOutHandler = null;

      // The facet "GTK_payWAT" and every other facet both lead to the WAT command handler.
      switch (request.getCashoutMethod().getFacet())
      {
      case "GTK_payWAT":
         cashOutHandler = smartEgmCommandHandlerSource.getMasterCommandHandler().getWATCommandHandler();
         break;
      default:
         cashOutHandler = smartEgmCommandHandlerSource.getMasterCommandHandler().getWATCommandHandler();
      }

      // The three request amounts are passed in cashable, promo, non-cashable order, matching the
      // argument order of getInstance.
      G2sAmount amount = G2sAmount.getInstance(request.getRequestCashableAmount(), request.getRequestPromoAmount(), request.getRequestNonCashableAmount());

      cashOutHandler.cashOut(amount, null);
   }

}
