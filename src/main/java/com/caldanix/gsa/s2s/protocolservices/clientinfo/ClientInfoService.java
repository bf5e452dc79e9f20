/*
 * Common base for the client-info services: it fixes the class type, the "cli" namespace and false
 * client and host flags, so each subclass supplies only its service type.
 */
package com.caldanix.gsa.s2s.protocolservices.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceImpl;

public abstract class ClientInfoService extends ProtocolServiceImpl {

	/**
	 * Package-private, so only subclasses in this package can call it.
	 */
	ClientInfoService(final S2sServiceType serviceType) {
		super(S2sClassType.CLIENT_INFO, S2sNamespace.getInstanceByTag("cli"), serviceType, false, false);
	}
}
