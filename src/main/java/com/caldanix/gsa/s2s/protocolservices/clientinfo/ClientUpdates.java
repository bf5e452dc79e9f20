package com.caldanix.gsa.s2s.protocolservices.clientinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoClientInfoUpdate;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for S2S_clientUpdates; its only command is on the host side, so the manager finds it by
 * exact class name alone.
 */
public class ClientUpdates extends ClientInfoService {

	public ClientUpdates() {
		super(S2sServiceType.getInstance("S2S_clientUpdates"));
	}

	/**
	 * Returns a list of the host commands of this service.
	 *
	 * @return A list of the host commands of this service.
	 */
	@Override
	public List<Class<? extends S2sCommand>> getHostCommands() {
		// The list is rebuilt on every call, so a caller may change it without affecting the
		// service.
		final List<Class<? extends S2sCommand>> result = new ArrayList<>();
		result.add(ClientInfoClientInfoUpdate.class);
		return result;
	}
}
