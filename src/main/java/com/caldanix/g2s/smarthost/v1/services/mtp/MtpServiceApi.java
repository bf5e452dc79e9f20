/*
 * Declares the service operations for MTP multicast. These cover managing default groups and their
 * EGM and device members, joining and leaving devices to groups, and posting commands. They also
 * cover reading multicast sessions and security parameters and switching automatic multicast on or
 * off. Several operations come in overloads that accept either a ready-built join or leave command
 * with a comms manager, or the separate ids and group values.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManager;

import java.util.Collection;

import uber.prime.types.APICallResult;

public interface MtpServiceApi extends PlatformServiceApi {

	/**
	 * Declared to throw Exception, as are join, post, updateDefaultGroup and one updateKey
	 * overload. The other operations either return an APICallResult or return nothing.
	 */
	public void deleteDefaultGroup(DefaultMulticastGroup defaultMulticastGroup) throws Exception;

	public Collection<MysteryDefaultMulticastGroup> getAllMysteryGroups();

	public Collection<ProgressiveDefaultMulticastGroup> getAllProgressiveGroups();

	/**
	 * Returns a single group, unlike the mystery and progressive getters, which return collections
	 * of their group types.
	 */
	public DefaultMulticastGroup getDefaultBonusMulticastGroup();

	/*
	 * Get a list of all the EgmID's that are components of a default group
	 */
	public Collection<EgmId> getDefaultGroupEgms(MulticastId mcastId);

	/*
	 * Get the combinations of Egm+device that exist for the supplied multicast group
	 */
	public Collection<MtpGroupDevice> getDefaultGroupEgmDevices(EgmId egmId, MulticastId mcastId);

	/*
	 * Get the current list of multicast groups
	 */
	public Collection<DefaultMulticastGroup> getDefaultGroups();

	public Collection<MtpTransportManager.MulticastSession> getMulticastSessions();

	public abstract Collection<MulticastId> getMysteryMulticastIds();

	public abstract Collection<MulticastId> getProgressiveMulticastIds();

	/*
	 * Get security parms for a given multicast group
	 */
	public CMtpCoordination getSecurityParameters(MulticastId mcastId);

	public boolean isAutomateMulticast();

	public boolean isMulticastEndPointInUse(final MulticastId multicastId, final MulticastLocation mcastLocation, final G2sDeviceIdentifier ignoreDevice, final EgmId ignoreEgm);

	public boolean isMulticastInfoUnique(final MulticastId multicastId, final MulticastLocation mcastLocation);

	/**
	 * The two join overloads differ in input: one takes a prebuilt CommunicationsJoinMcast, the
	 * other a device and a DefaultMulticastGroup plus a user string.
	 */
	public APICallResult join(G2sCommsManager commsManager, CommunicationsJoinMcast joinMcast) throws Exception;

	public APICallResult join(G2sCommsManager commsManager, G2sCommandDevice device, DefaultMulticastGroup group, String userSN) throws Exception;

	/**
	 * The leave overloads take an EGM id, a comms manager, or a comms manager with a prebuilt
	 * CommunicationsLeaveMcast, and each ends with a String t.
	 */
	public APICallResult leave(EgmId egm, MulticastId mcastId, DeviceClass deviceClass, DeviceId deviceId, String t);

	public APICallResult leave(G2sCommsManager commsManager, CommunicationsLeaveMcast leaveMcast, String t);

	public APICallResult leave(G2sCommsManager commsManager, MulticastId multicastId, DeviceClass deviceClass, DeviceId deviceId, String t);

	public APICallResult post(AbstractG2SCommand command) throws Exception;

	/**
	 * The three update overloads take a communications device, an EGM, or an EGM together with its
	 * device and multicast end points.
	 */
	public void update(CommunicationsDevice device);

	public void update(CoreSmartHostEgm constructCoreSmartHostFromDistributionData);

	public void update(CoreSmartHostEgm egm, CommunicationsDevice device, Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints, String t);

	public void updateConfiguration(boolean automateMulticast);

	public void updateDefaultGroup(DefaultMulticastGroup defaultMulticastGroup) throws Exception;

	/**
	 * This void overload takes security parameters that are already built, while the other
	 * overload returns an APICallResult and is declared to throw.
	 */
	public void updateKey(G2sCommsManager transportId, MulticastId mcastId, CMtpCoordination securityParams, String t);

	/*
	 * Request key information for a specific multicast Id
	 */
	public APICallResult updateKey(MulticastId multicastId, MulticastLocation multicastLocation, DeviceClass deviceClass, DeviceId deviceId, G2sCommsManager commsManager, String t) throws Exception;
}
