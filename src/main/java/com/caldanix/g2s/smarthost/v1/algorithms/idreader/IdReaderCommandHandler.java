/*
 * Handles getIdValidation requests from ID reader devices. Each request's number, paired with the
 * device's reader type, goes through a new IdDatabaseLookup. The resulting record is sent back to
 * the EGM as a setIdValidation response and is also returned to the caller. The handler subscribes
 * to every event flag of the ID reader device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdValidation;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class IdReaderCommandHandler extends HostAlgorithmCommandHandlerSkeleton<IdReaderAlgorithmConfig> {
  private final PlayerServiceApi playerServiceApi;

  public IdReaderCommandHandler(HostAlgorithmCommandHandlerSource source, PlayerServiceApi playerServiceApi) {
    super(source);
    this.playerServiceApi = playerServiceApi;
    // Both constructors turn tracing off, so the handler behaves the same whichever source created
    // it.
    disableTracing();
  }

  public IdReaderCommandHandler(IdReaderAlgorithm algorithm, PlayerServiceApi playerServiceApi) {
    super(algorithm);
    this.playerServiceApi = playerServiceApi;
    disableTracing();
  }
  
  @ClassUtil.InvokedByReflection
  public IdReaderSetIdValidationInfo idReaderGetIdValidation(final IdReaderDevice device, final G2sCommsManager commsManager,
      final IdReaderGetIdValidation request) {

    infof("EGM is reporting an inserted card");
    infof("* ID Number    : %s", request.getIdNumber());

    // The reader type comes from the device profile, which the initializer fills in from
    // getIdReaderProfile.
    final IdReaderSetIdValidationInfo setIdValidation = this.lookupId(new G2sIdNumber(request.getIdNumber(),
        device.getProfile().getIdReaderType()));

    infof("* ID Type      : %s", setIdValidation.getIdType());
    infof("* ID Status    : %s", setIdValidation.getIdState());
    infof("* ID Full Name : %s", setIdValidation.getIdFullName());

    final IdReaderSetIdValidation response = new IdReaderSetIdValidation(device, setIdValidation);
    // The response is sent before returning, so the returned record is the same object the EGM was
    // answered with.
    this.sendResponse(request, response);

    return setIdValidation;
  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
    final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.ID_READER).allFlags(true));
    return filterSet;
  }

  private IdReaderSetIdValidationInfo lookupId(G2sIdNumber idNumber) {
    // The config flag is read on each request, and the handler itself is passed as the logger for
    // the lookup's warnings.
    return new IdDatabaseLookup(this, playerServiceApi, idNumber, getConfig().isCreatePlayerOnUnknownId()).execute();
  }

}
