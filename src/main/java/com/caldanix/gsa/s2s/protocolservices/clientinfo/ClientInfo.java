package com.caldanix.gsa.s2s.protocolservices.clientinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoGetClientInfo;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoGetClientList;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoGetClientsByType;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for S2S_clientInfo; it groups the three client queries for client info, client lists and
 * clients by type.
 */
public class ClientInfo extends ClientInfoService {

	public ClientInfo() {
		super(S2sServiceType.getInstance("S2S_clientInfo"));
	}

	/**
	 * Returns a list of the client commands of this service.
	 *
	 * @return A list of the client commands of this service.
	 */
	@Override
	public List<Class<? extends S2sCommand>> getClientCommands() {
		// The order of entries does not affect the lookup result, since all three belong to this
		// one service.
		final List<Class<? extends S2sCommand>> result = new ArrayList<>();
		result.add(ClientInfoGetClientsByType.class);
		result.add(ClientInfoGetClientInfo.class);
		result.add(ClientInfoGetClientList.class);
		return result;
	}
}
