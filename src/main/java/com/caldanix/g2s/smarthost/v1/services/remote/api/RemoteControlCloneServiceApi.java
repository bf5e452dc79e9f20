/*
 * Declares the remote-control contract of the clone service. It covers listing EGMs and checking
 * an EGM id, running scripts and polling their status, and storing or clearing G2S acknowledgement
 * responses. It also covers marking a comms channel lost, sending transcript markers, and choosing
 * the active response-manager and startup-algorithm files.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.api;

import com.caldanix.g2s.smarthost.v1.services.remote.RemoteControlCloneServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmIdRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmList;
import com.caldanix.g2s.smarthost.v1.services.remote.types.FileNameRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksConfiguration;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Status;
import com.caldanix.g2s.smarthost.v1.services.remote.types.TranscriptMarkerRequest;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;

public interface RemoteControlCloneServiceApi extends PlatformServiceApi {

	Status clearG2sAckResponses(EgmIdRequest value);
	RemoteControlCloneServiceConfig getConfig();
	EgmList getEgms();
	G2sAcksResponse getG2sAckResponses(EgmIdRequest value);
	RunScriptStatusResponse getScriptStaus(RunScriptStatusRequest value);
	/**
	 * Unlike the other lookups, it takes the core EgmId type directly rather than a request
	 * wrapper, and it answers with a plain boolean.
	 */
	boolean isEgmValid(EgmId egmId);

	/**
	 * The final modifier binds no implementation, because Java ignores it in an interface
	 * signature.
	 */
	Status markCommsChannelLost(final EgmIdRequest value);

	RunScriptResponse runScript(RunScriptRequest value);

	Status sendTranscriptMarker(TranscriptMarkerRequest value);

	/**
	 * This method and setActiveStartupAlgorithm take the same FileNameRequest, so the method
	 * called, not the request, decides which kind of file is set.
	 */
	Status setActiveResponseManager(FileNameRequest value);
	Status setActiveStartupAlgorithm(FileNameRequest value);
	Status setG2sAckResponses(G2sAcksConfiguration value);
}
