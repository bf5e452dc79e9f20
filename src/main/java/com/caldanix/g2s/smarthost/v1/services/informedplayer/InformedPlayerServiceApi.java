/*
 * Declares the operations other smart host code uses on the informed player service: EGM lifecycle
 * callbacks, session lookup and update, user record access, PIN and key pair handling, and
 * listener registration. Lifecycle and registration methods take a CoreSmartHostEgm, while
 * session, record and validation methods identify the machine by EgmId.
 */
package com.caldanix.g2s.smarthost.v1.services.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpCommandState;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequest;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;

import java.util.Collection;

public interface InformedPlayerServiceApi extends PlatformServiceApi 
{
	/**
	 * Listeners use the nested InformedPlayerSessionListener type and are detached through the
	 * paired removeListener method.
	 */
	public void addListener(final InformedPlayerService.InformedPlayerSessionListener listener);

	public void commsClosing(final CoreSmartHostEgm egm);

	public void commsLost(final CoreSmartHostEgm egm);

	public void commsOnLine(final CoreSmartHostEgm egm);
	
	/**
	 * Looks up the session for one EGM; getActiveSessions below returns all of them as a
	 * collection.
	 */
	public InformedPlayerService.InformedPlayerSessionRecord getActiveSession(final EgmId egmId);
	
	public Collection<InformedPlayerService.InformedPlayerSessionRecord> getActiveSessions();
	
	public IpCommandState getCommandState();
	
	public InformedPlayerServiceConfig getConfig();
	
	
	public boolean isExpired(final EgmId egmId, InformedPlayerDevice ipDevice, final G2sKeyPairId keyPairId);
	
	/**
	 * Two overloads fetch an IpUserRecord, one keyed by player ID number and one by EGM.
	 */
	public IpDatabase.IpUserRecord getUserRecord(final G2sIdNumber idNumber);
	
	public IpDatabase.IpUserRecord getUserRecord(final EgmId egmId);
	
	
	public boolean isValidPinInfo(final EgmId egmId,final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin iap);
	
	
	public InformedPlayerIpPinInfoData getPinInfo(
		final EgmId egmId, final G2sIdNumber idNumber, final String password
	);
	
	public InformedPlayerIpKeyPairInfo getIpKeyPair(
		final EgmId egmId, final KeyPairRequestInfo kri
	);
	
	/**
	 * Takes the request, an InformedPlayerPlayerPin nested in that request type, and the device
	 * identifier; validateIpPin below is deprecated and takes only the EGM and the request.
	 */
	public boolean
	validatePinInfo(
		final EgmId egmId,
		final G2sDeviceIdentifier deviceId, 
		final InformedPlayerValidateIpPinRequest vipir,
		final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pin);
	
	@Deprecated
	public InformedPlayerValidateIpAckInfo validateIpPin(
													final EgmId egmId,
													final InformedPlayerValidateIpPinRequest vipr);
	
	public void playerSessionStopped(final EgmId egmId);
	
	public void register(final CoreSmartHostEgm egm);
	
	public void removeListener(final InformedPlayerService.InformedPlayerSessionListener listener);
	
	public void resetPlayerSession(final EgmId egmId,G2sIdNumber lastIdNumber);
	
	public void saveUserRecord(final IpDatabase.IpUserRecord ipUserRecord);
	
	public void unregister(final CoreSmartHostEgm smartHostEgm);
	
	/**
	 * Declared without public but, as an interface method, it is public anyway; this overload
	 * takes login, cash-out and session limit values, the next one an account number and EGM.
	 */
	void updateSession(final G2sIdNumber lastIdNumber,
					   boolean isLoggedIn,
					   boolean allowsCashOut,
					   G2sMeterValue sessionLimit);
	
	public void updateSession(
		final G2sIdNumber lastIdNumber, final String accountNumber, final EgmId egmId
	);
}
