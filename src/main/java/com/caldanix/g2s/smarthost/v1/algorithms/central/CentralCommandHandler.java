/*
 * Handles commands the EGM sends for central devices. A commitOutcome is logged and acknowledged
 * with its transaction ID. A getCentralOutcome is logged and turned into arguments for a
 * CentralOutcomeServiceApi looked up through the platform services manager. The service's result
 * is wrapped as G2sCentralOutcome entries and returned in a centralOutcome response. The event
 * subscription set requests every event flag of the central device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.central;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.services.centraloutcome.CentralOutcomeServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.central.CentralCentralOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcomeAck;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralOutcome;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.common.outcome.OutcomeResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.OutcomeReference;
import com.caldanix.gsa.g2s.core.enums.OutcomeType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.central.G2sCentralOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.central.G2sCentralOutcomeSkeleton;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.ArrayList;
import java.util.List;

import uber.prime.utils.UberOptional;

public class CentralCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<CentralAlgorithmConfig> {

  public CentralCommandHandler(final HostAlgorithmCommandHandlerSource source) {
    super(source);
  }

  /**
   * The ack carries the incoming transaction ID, which pairs it with the commit it answers.
   */
  public void centralCommitOutcome(
      final CentralDevice device,
      final G2sCommsManager commsManager,
      final CentralCommitOutcome command) {

    infof("The EGM has committed a central outcome");
    infof("* Transaction ID : %d", command.getTransactionId());

    final CentralCommitOutcomeAck response =
        new CentralCommitOutcomeAck(device, command.getTransactionId());

    sendResponse(command, response);
  }

  public void centralGetCentralOutcome(
      final CentralDevice device,
      final G2sCommsManager commsManager,
      final CentralGetCentralOutcome command) {

    infof("The EGM is asking for a Central Outcome");
    infof("* Transaction ID   : %d", command.getCentralOutcomeRequest().getTransactionId());
    infof("* Game Play ID     : %s", command.getCentralOutcomeRequest().getGamePlayDevice());
    infof("* Theme ID         : %s", command.getCentralOutcomeRequest().getThemeId());
    infof("* Denom ID         : %s", command.getCentralOutcomeRequest().getDenomId());
    infof("* Wager Category   : %s", command.getCentralOutcomeRequest().getWagerCataegory());
    infof("* Wager Amount     : %s", command.getCentralOutcomeRequest().getWagerAmount().format());
    infof("* Outcome Quantity : %d", command.getCentralOutcomeRequest().getOutcomeQuantity());

    // The outcome service is looked up on every request, through a new
    // PlatformServicesManagerFactoryImpl instance.
    final UberOptional<CentralOutcomeServiceApi> api =
        PlatformServicesManagerFactoryImpl.newInstance()
            .getInstance()
            .getServiceApi(CentralOutcomeServiceApi.class);

    // If no CentralOutcomeServiceApi is available, the method returns after logging and sends no
    // response to this command.
    if (api.isMissing()) {
      return;
    }

    final CentralOutcomeServiceApi.CentralOutcomeApiArgs args = toArgs(command);

    // The service is called once per command, whatever outcome quantity was requested.
    final OutcomeResult outcomeResult = api.get().getCentralOutcome(args);

    infof("The Outcome Results");

    final List<G2sCentralOutcome> outcomes = new ArrayList<>();

    // Wraps that one result once for each requested outcome. For example, a quantity of 3 gives
    // three log lines and a list of three G2sCentralOutcome entries, all backed by the same
    // OutcomeResult. A quantity of 0 gives an empty list.
    for (int i = 0; i < command.getCentralOutcomeRequest().getOutcomeQuantity(); i++) {
      infof("* ID : %d, Type : %s, Value : %s"
            , outcomeResult.getOutcomeId()
            , outcomeResult.getOutcomeType()
            , outcomeResult.getOutcomeValue().format());

      outcomes.add(toCentralOutcome(outcomeResult));
    }

    // The response uses the transaction ID from the outcome request, so the EGM can match it to
    // its getCentralOutcome.
    final CentralCentralOutcome response =
        new CentralCentralOutcome(
            device
          , command.getCentralOutcomeRequest().getTransactionId()
          , outcomes);

    sendResponse(command, response);
  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

    final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

    // A single filter: the CENTRAL device class with all flags set.
    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.CENTRAL).allFlags(true));

    return filterSet;
  }

  @Override
  public void eventHandlerEventReport(
      final EventHandlerDevice device,
      final G2sCommsManager commsManager,
      final EventHandlerEventReport eventReport) {
  }

  /**
   * Builds service arguments from the command. The device ID comes from the command itself; theme,
   * paytable, denom, transaction ID and wager come from its central outcome request.
   */
  private CentralOutcomeServiceApi.CentralOutcomeApiArgs toArgs(final CentralGetCentralOutcome command) {

    // The wager amount is converted with toMeterValue. The seventh argument is fixed at
    // G2sMeterValue.ZERO and the last at null on every call.
    return new CentralOutcomeServiceApi.CentralOutcomeApiArgs(
            command.getDeviceId()
            , command.getCentralOutcomeRequest().getThemeId()
            , command.getCentralOutcomeRequest().getPaytableId()
            , command.getCentralOutcomeRequest().getDenomId()
            , command.getCentralOutcomeRequest().getTransactionId()
            , command.getCentralOutcomeRequest().getWagerAmount().toMeterValue()
            , G2sMeterValue.ZERO
            , null);
  }

  /**
   * Adapts one service result to the G2S binding type without copying its fields.
   */
  private G2sCentralOutcome toCentralOutcome(final OutcomeResult outcomeResult) {

    return new G2sCentralOutcomeImpl(outcomeResult);
  }

  /**
   * Read-only view over an OutcomeResult: each getter reads the wrapped result at call time. The
   * reference and type getters turn the raw values into enums through getInstance.
   */
  private class G2sCentralOutcomeImpl extends G2sCentralOutcomeSkeleton {

    private final OutcomeResult outcomeResult;

    G2sCentralOutcomeImpl(final OutcomeResult outcomeResult) {
      this.outcomeResult = outcomeResult;
    }

    public long getGameSetId() {
      return this.outcomeResult.getGameSetId();
    }

    @Override
    public String getLookupReference() {
      return this.outcomeResult.getLookupReference();
    }

    @Override
    public long getOutcomeId() {
      return this.outcomeResult.getOutcomeId();
    }

    @Override
    public OutcomeReference getOutcomeReference() {
      // OutcomeReference.getInstance maps the raw reference from the service result to its enum
      // constant.
      return OutcomeReference.getInstance(this.outcomeResult.getOutcomeReference());
    }

    @Override
    public OutcomeType getOutcomeType() {
      // OutcomeType.getInstance maps the raw type from the service result to its enum constant.
      return OutcomeType.getInstance(this.outcomeResult.getOutcomeType());
    }

    @Override
    public G2sMeterValue getOutcomeValue() {
      return this.outcomeResult.getOutcomeValue();
    }

    @Override
    public long getSubSetId() {
      return this.outcomeResult.getSubSetId();
    }

    @Override
    public int getWinLevelIndex() {
      return this.outcomeResult.getWinLevelIndex();
    }
  }
}
