package com.caldanix.g2s.smarthost.v1.services.progressive;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

/**
 * The public API of the ProgressiveService class.
 */
public interface ProgressiveServiceApi extends PlatformServiceApi
{
	/**
	 * Inform ProgressiveService that another progressive award was made
	 * @param entry the relevant progressive group the award was made in
	 * @param amount the amount of the award
	 */
	void awarded(final ProgressivesDatabase.ProgressiveGroupRecord entry, final int amount);

	/**
	 * Comms are closing
	 */
	void commsClosing();

	/**
	 * Comms went offline
	 * @param egm the EGM
	 */
	void commsLost(final CoreSmartHostEgm egm);

	/**
	 * Comms have come online
	 */
	void commsOnline();

	/**
	 * Look up the duration of time for a progressive communications message
	 * @return the configured message duration
	 */
	long getMessageDuration();

	/**
	 * The designated pay method
	 * @return the ProgressivePayMethod
	 */
	ProgressivePayMethod getPayMethod();

	/**
	 * Get a ProgressiveGroupRecord by looking for the associated progressiveId
	 * @param progressiveId the id to find
	 * @return the associated progressive group record, or null
	 */
	ProgressivesDatabase.ProgressiveGroupRecord getProgressiveGroup(final int progressiveId);

	/**
	 * Return all the ProgressiveGroupRecords in the DB
	 * @return a Collection of all ProgressiveGoupRecords
	 */
	Collection<ProgressivesDatabase.ProgressiveGroupRecord> getProgressiveGroups();

	/**
	 * Someone wants in on progressive action
	 * @param egm the EGM being registered
	 */
	void register(final CoreSmartHostEgm egm);

	/**
	 * Someone wants out of progressive action
	 * @param egm the EGM being unregistered
	 */
	void unregister(final CoreSmartHostEgm egm);

	/**
	 * Record an update to an EGM's individual progressive slot values.
	 * @param egm The EGM sending the data
	 * @param deviceId Device ID
	 * @param singleLevel Returned single level progressive amount
	 */
	void update(final CoreSmartHostEgm egm, final DeviceId deviceId, final int singleLevel);

	/**
	 * Record an update to an EGM's individual progressive slot values.
	 * @param egm The EGM sending the data
	 * @param payload The EGM payload with the data
	 */
	void update(final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload payload);
	
	/**
	 * Collect the meter events from another system and update values in the system
	 * @param egm the EGM
	 * @param meterInfo the meter info
	 */
	void update(final CoreSmartHostEgm egm, final MetersMeterInfo meterInfo);

}
