/*
 * Wraps a CXF REST server that exposes a DrAdminEndpointServiceImpl through the
 * DrAdminEndpointService interface on a given host and port. init must run before start or
 * shutdown, because both use the server object that init creates. shutdown catches any stop
 * failure and logs it instead of throwing.
 */
package com.caldanix.dolphin.gui.endpoints.admin;

import com.caldanix.dolphin.apis.DrAdminEndpointService;
import com.caldanix.rge.endpoints.RgeServer;

import org.apache.cxf.endpoint.Server;

import uber.network.server.core.utils.JaxRsServerUtil;
import uber.prime.logger.LoggerProvider;

public class DrAdminEndpointServer extends LoggerProvider implements RgeServer {

	private final String hostName;
	private final DrAdminEndpointServiceImpl impl;
	private final int port;
	private Server server;

	public DrAdminEndpointServer(final DrAdminEndpointServiceImpl impl, final String hostName, final int port) {
		super(DrAdminEndpointServer.class, "dr-admin-server");
		this.impl = impl;
		this.hostName = hostName;
		this.port = port;
	}

	public void init() {
		this.server = JaxRsServerUtil.createServer(DrAdminEndpointService.class, this.impl, false, "http://"
				+ this.hostName + ":" + this.port, "DR Admin REST Interface");
	}

	@Override
	public void shutdown() {
		try {
			this.server.stop();
		} catch (final Exception e) {
			errorf(e, "Error stopping Jetty server.");
		}
	}

	public void start() {
		this.server.start();
	}
}
