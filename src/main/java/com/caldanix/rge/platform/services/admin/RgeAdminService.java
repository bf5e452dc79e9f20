/*
 * Platform service that connects the host to an admin endpoint. init resolves the API and the EGM
 * source, gets an endpoint invoker and an endpoint server from subclasses, and starts the server.
 * It then hooks three forwarders that send traffic through the API: a listener on the root
 * rendezvous log appender, a REST transcript engine listener, and a Transcript2 pusher. Most other
 * methods pass straight through to the invoker, so they need init to have run first.
 * RgeAdminServiceApiImpl gives subclasses an API whose every call routes back into the enclosing
 * service.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.engine.processor.utils.PusherProcessor;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointInvoker;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.common.response.PingResponse;
import com.caldanix.rge.forwarders.LogMessageForwarder;
import com.caldanix.rge.forwarders.RgeRestTranscriptForwarder;
import com.caldanix.rge.forwarders.T2Forwarder;
import com.caldanix.rge.platform.services.rge.RgeEgmCommsStateChangedListener;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;

import java.net.URL;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.RendezvousAppender;
import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.utils.Log4jUtil;

public abstract class RgeAdminService<T extends RgeAdminServiceConfig, K extends RgeAdminServiceApi<? extends RgeAdminServiceConfig>>
	extends G2sPlatformService<T, K>
	implements RgeEgmCommsStateChangedListener {
	/**
	 * Assigned only in init; every method that delegates to it throws NullPointerException if
	 * called before init.
	 */
	private volatile RgeAdminEndpointInvoker adminEndpointInvoker;
	private String adminHostName;
	/**
	 * Resolved from getApi on the first init if still null; all three forwarders are built around
	 * this reference.
	 */
	private volatile RgeAdminServiceApi<? extends RgeAdminServiceConfig> api;
	private volatile RgeServer engineEndpointServer;
	private volatile PusherProcessor pusher;
	private volatile RgeRestTranscriptForwarder rgeForwarder;
	private volatile RgeAdminServiceSource rgeServiceSource;
	/**
	 * Seeded from the config at construction. Later changes go through setSendToAdminGUI and are
	 * not written back to the config.
	 */
	private boolean sendToAdminGUI;

	protected RgeAdminService(final T config, final G2sPlatformServiceSourceBase source) {
		this(config, source, null);
	}

	/**
	 * rgeServiceApi may be null, in which case init asks the subclass through
	 * getRgeAdminServiceSource.
	 */
	protected RgeAdminService(final T config, final G2sPlatformServiceSourceBase source, final RgeAdminServiceSource rgeServiceApi) {
		super(config, source);
		this.rgeServiceSource = rgeServiceApi;
		this.adminHostName = config.getAdminHostName();
		this.sendToAdminGUI = config.isSendToAdminGUI();
	}

	public String getAdminHostName() {
		return this.adminHostName;
	}

	public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getAdminStats() {
		return this.adminEndpointInvoker.getAdminStats();
	}

	public URL getAdminUrl() {
		return this.adminEndpointInvoker.getAdminUrl();
	}

	public long getCompletedActivities() {
		return this.adminEndpointInvoker.getCompletedActivities();
	}

	public long getDroppedActivities() {
		return this.adminEndpointInvoker.getDroppedActivities();
	}

	/**
	 * The order matters. The API must be resolved before the forwarders, because each is built
	 * with it. The source must be set before getConnectedEgms or isSystemAlive is used. The
	 * invoker must exist before the final clear call, which dereferences it.
	 */
	@Override
	public void init() {
		super.init();

		if (this.api == null) {
			// Unchecked cast; an API object of another type throws ClassCastException here.
			this.api = (RgeAdminServiceApi<? extends RgeAdminServiceConfig>) getApi();
		}

		if (this.rgeServiceSource == null) {
			this.rgeServiceSource = getRgeAdminServiceSource();
		}

		this.adminEndpointInvoker = getAdminEndpointInvoker();

		this.engineEndpointServer = getAdminEndpointServer();
		this.engineEndpointServer.init();
		this.engineEndpointServer.start();

		configureLogMessageForwarder();
		configureRgeRestTranscriptForwarder();
		configureT2Forwarder();

		clear("command");
	}

	public boolean isSendToAdminGui() {
		return this.sendToAdminGUI;
	}

	@Override
	public void post(final CoreSmartHostEgm egm) {
		// Turns an EGM's id and comms state into an Egm request and sends it through the same path
		// as a posted Egm.
		egmCommsStateChanged(new Egm(egm.getEgmId(), egm.getCommsState()));
	}

	public void reset() {
		this.adminEndpointInvoker.reset();
	}

	public void setAdminHostName(final String adminHostName) {
		this.adminHostName = adminHostName;
	}

	/**
	 * The invoker is updated too, so calling this before init throws NullPointerException.
	 */
	public void setSendToAdminGUI(final boolean sendToAdminGUI) {
		this.sendToAdminGUI = sendToAdminGUI;
		this.adminEndpointInvoker.setSendToAdminGUI(sendToAdminGUI);
	}

	protected void clear(final String command) {
		this.adminEndpointInvoker.clear(command);
	}

	protected void configureLogMessageForwarder() {
		// If no appender has this name, only a warning is logged and log messages are not
		// forwarded; the other two forwarders are still set up. An appender of another type under
		// this name would throw ClassCastException.
		final RendezvousAppender appender = (RendezvousAppender)Log4jUtil.getAppender("Root-Rendezvous");

		if (appender == null) {
			warnf("Appender 'Root-Rendezvous' is missing from the log4j configuration.  T2 forwarding will not work.");
			return;
		}

		appender.setListener(new LogMessageForwarder(this.api));
	}

	protected void configureRgeRestTranscriptForwarder() {
		this.rgeForwarder = new RgeRestTranscriptForwarder(this.api);
		// The listener is added to the engine from the facade that RgeSmartHostMainSkeleton starts
		// in configureRgeRestTranscript.
		RgeRestTranscriptEngineImplFacade.getEngine().addListener(this.rgeForwarder);
	}

	protected void configureT2Forwarder() {
		// Wraps a T2Forwarder in a PusherProcessor and registers it with the Transcript2 engine.
		this.pusher = new PusherProcessor(new T2Forwarder(this.api));
		Transcript2EngineImplFacade.getEngine().register(this.pusher);
	}

	protected void egmCommsStateChanged(final Egm request) {
		this.adminEndpointInvoker.post(request);
	}

	protected abstract RgeAdminEndpointInvoker getAdminEndpointInvoker();

	protected abstract RgeServer getAdminEndpointServer();

	protected Collection<CoreSmartHostEgm> getConnectedEgms() {
		return this.rgeServiceSource.getEgms();
	}

	protected RgeServer getEngineEndpointServer() {
		return this.engineEndpointServer;
	}

	protected abstract RgeAdminServiceSource getRgeAdminServiceSource();

	protected abstract String getVersion();

	protected boolean isSystemAlive() {
		return this.rgeServiceSource.isSystemAlive();
	}

	protected PingResponse ping() {
		return this.adminEndpointInvoker.ping();
	}

	protected void postLogMessage(final LogMessageRequest request) {
		this.adminEndpointInvoker.post(request);
	}

	protected void postRgeTranscriptMessage(final RgeTranscriptMessageRequest request) {
		this.adminEndpointInvoker.post(request);
	}

	protected void postTranscriptMessage(final TranscriptMessageRequest request) {
		this.adminEndpointInvoker.post(request);
	}

	protected void setEngineEndpointServer(final RgeServer engineEndpointServer) {
		this.engineEndpointServer = engineEndpointServer;
	}

	/**
	 * The null checks make this safe to call before init, where it does nothing. The same id
	 * collection goes to both the T2 pusher and the REST transcript forwarder, while log-message
	 * forwarding gets no filter.
	 */
	protected void setFilteredEgms(final Collection<EgmId> egmIds) {
		if (this.pusher != null) {
			this.pusher.setFilteredEgms(egmIds);
		}
		if (this.rgeForwarder != null) {
			this.rgeForwarder.setFilteredEgms(egmIds);
		}
	}

	/**
	 * Inner, non-static class, so each instance is bound to its enclosing service and forwards
	 * every call to it.
	 */
	@SuppressWarnings("unchecked")
	protected abstract class RgeAdminServiceApiImpl<U extends RgeAdminServiceConfig>
		implements RgeAdminServiceApi<U> {

		@Override
		public void clear(final String command) {
			RgeAdminService.this.clear(command);
		}

		@Override
		public U getConfig() {
			// Unchecked cast; a config of the wrong type fails only where the caller uses the
			// value.
			return (U)RgeAdminService.this.getConfig();
		}

		@Override
		public Collection<CoreSmartHostEgm> getConnectedEgms() {
			return RgeAdminService.this.getConnectedEgms();
		}

		@Override
		public String getVersion() {
			return RgeAdminService.this.getVersion();
		}

		@Override
		public boolean isSendToAdminGUI() {
			return RgeAdminService.this.isSendToAdminGui();
		}

		@Override
		public boolean isSystemAlive() {
			return RgeAdminService.this.isSystemAlive();
		}

		@Override
		public PingResponse ping() {
			return RgeAdminService.this.ping();
		}

		@Override
		public void post(final Egm request) {
			RgeAdminService.this.egmCommsStateChanged(request);
		}

		@Override
		public void post(final LogMessageRequest request) {
			RgeAdminService.this.postLogMessage(request);
		}

		@Override
		public void post(final RgeTranscriptMessageRequest request) {
			RgeAdminService.this.postRgeTranscriptMessage(request);
		}

		@Override
		public void post(final TranscriptMessageRequest request) {
			RgeAdminService.this.postTranscriptMessage(request);
		}

		@Override
		public void setFilteredEgms(final List<EgmId> egmIds) {
			RgeAdminService.this.setFilteredEgms(egmIds);
		}

		@Override
		public void setSendToAdminGUI(final boolean sendToAdminGUI) {
			RgeAdminService.this.setSendToAdminGUI(sendToAdminGUI);
		}
	}
}
