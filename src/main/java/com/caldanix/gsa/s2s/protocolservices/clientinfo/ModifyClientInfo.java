package com.caldanix.gsa.s2s.protocolservices.clientinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoModifyClientInfo;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for S2S_modifyClientInfo; the lookup also matches the response class if the command
 * class declares EXPECTED_RESPONSE_CLASS.
 */
public class ModifyClientInfo extends ClientInfoService {

	public ModifyClientInfo() {
		super(S2sServiceType.getInstance("S2S_modifyClientInfo"));
	}

	/**
	 * Returns a list of the client commands of this service.
	 *
	 * @return A list of the client commands of this service.
	 */
	@Override
	public List<Class<? extends S2sCommand>> getClientCommands() {
		// The list is rebuilt on every call, so a caller may change it without affecting the
		// service.
		final List<Class<? extends S2sCommand>> result = new ArrayList<>();
		result.add(ClientInfoModifyClientInfo.class);
		return result;
	}
}
