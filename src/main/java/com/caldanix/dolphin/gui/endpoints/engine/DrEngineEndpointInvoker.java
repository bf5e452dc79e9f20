package com.caldanix.dolphin.gui.endpoints.engine;

import com.caldanix.dolphin.apis.DrEngineEndpointService;
import com.caldanix.dolphin.apis.types.ConnectedDrEgmsResponse;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.endpoints.common.response.ConnectedEgmsResponse;
import com.caldanix.rge.endpoints.common.response.EngineStatusResponse;
import com.caldanix.rge.endpoints.common.response.PingResponse;
import com.caldanix.rge.endpoints.common.response.ServiceResponse;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import uber.core.utils.SocketUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.RuntimeUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

/**
 * DR Engine endpoint invoker.
 */
public class DrEngineEndpointInvoker implements DrEngineEndpointService {

	/**
	 * Base for every engine call: it only calls the proxy when the engine looks reachable, and it
	 * returns null instead of throwing when the engine is down or the call fails.
	 */
	private abstract class Activity<T> {

		/**
		 * Do something.
		 * 
		 * @param eng
		 * @return
		 */
		abstract T doSomething(DrEngineEndpointService eng);

		/**
		 * Execute the activity.
		 * 
		 * @return
		 */
		T execute() {
			// check connected
			if (checkConnected()) {
				// Any failure of the call clears the connected flag, so the next call probes the
				// socket again before using the proxy.
				try {
					return doSomething(getEngine());
				} catch (final Exception e) {
					// flag as not connected to get the reconnect message
					setConnected(false);
				}
			}

			return null;
		}

		/**
		 * While the flag is set, no probe is made. When it is clear, a successful TCP connect to
		 * the engine host and port is enough to set it.
		 */
		private boolean checkConnected() {
			// check if already connected, if not then try and determine
			// that the process has been restarted
			if (!isConnected()) {
				Socket socket = null;
				try {
					// if here then attempt to determine that we are indeed running
					socket = SocketUtil.newSocket(getEngineUrl().getHost(), getEngineUrl().getPort());

					// if no exception then must be up - enable engine API
					setConnected(true);

					// close socket
					socket.close();
				} catch (final IOException ioException) {
					// as we aren't running, no point in doing anything more,
					// just close the socket, ignore any exception here
					handleException(socket);
				} catch (final SocketUtil.SocketUtilException e) {
					// as we aren't running, no point in doing anything more,
					// just close the socket, ignore any exception here
					handleException(socket);
				}
			}

			return isConnected();
		}

		/**
		 * Clears the flag and closes any partly opened socket. Close errors are swallowed, because
		 * the engine is already treated as down.
		 */
		private void handleException(final Socket socket) {
			// flag as not connected to disable engine API
			setConnected(false);

			// close socket, ignore any exceptions
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (final Exception ignoreAll) {
				// ignored
			}
		}
	}

	private class ConnectedDrEgmsActivity extends Activity<ConnectedDrEgmsResponse> {

		@Override
		ConnectedDrEgmsResponse doSomething(final DrEngineEndpointService eng) {
			return eng.connectedDrEgms();
		}
	}

	private class ConnectedEgmsActivity extends Activity<ConnectedEgmsResponse> {

		@Override
		ConnectedEgmsResponse doSomething(final DrEngineEndpointService eng) {
			return eng.connectedEgms();
		}
	}

	private class EngineStatusActivity extends Activity<EngineStatusResponse> {

		@Override
		EngineStatusResponse doSomething(final DrEngineEndpointService eng) {
			return eng.engineStatus();
		}
	}

	private class FilterEgmsActivity extends Activity<ServiceResponse> {

		private final FilterEgmListRequest list;

		FilterEgmsActivity(final FilterEgmListRequest list) {
			this.list = list;
		}

		@Override
		ServiceResponse doSomething(final DrEngineEndpointService eng) {
			return eng.filterEgms(list);
		}
	}

	/**
	 * Shutdown hook that sends an empty EGM filter request to the engine on
	 * exit.
	 */
	private class Hook extends ShortRunningThread {

		/**
		 * Runs on JVM exit and sends an empty filter request straight to the proxy, bypassing the
		 * connected check. A failure here is not caught in this class.
		 */
		Hook() {
			super(Hook.class, "hook");
		}

		public void execute() {
			getEngine().filterEgms(new FilterEgmListRequest());
		}
	}

	private class PingActivity extends Activity<PingResponse> {

		@Override
		PingResponse doSomething(final DrEngineEndpointService eng) {
			return eng.ping();
		}
	}

	/** proxy, is shared so needs to be thread safe */
	private final DrEngineEndpointService engine;

	/** the url for the DR engine */
	private final URL engineUrl;

	/** is connected to the DR engine */
	private volatile boolean connected;

	/**
	 * DR Engine endpoint invoker on the given local port.
	 * 
	 * @param port
	 */
	public DrEngineEndpointInvoker(final int port) {
		// The engine is always reached on localhost at the given port; the same URL is used for
		// the REST client and for the socket probe.
		this.engineUrl = UrlUtil.newInstance("http://localhost:" + port);
		// Creating the client fails at construction if the REST launcher service cannot be found.
		this.engine = createRestClient();

		// default to not connected
		this.connected = false;

		// register shutdown hook
		RuntimeUtil.addShutdownHook(new Hook());
	}

	@Override
	public ConnectedDrEgmsResponse connectedDrEgms() {
		return new ConnectedDrEgmsActivity().execute();
	}

	@Override
	public ConnectedEgmsResponse connectedEgms() {
		return new ConnectedEgmsActivity().execute();
	}

	@Override
	public EngineStatusResponse engineStatus() {
		return new EngineStatusActivity().execute();
	}

	@Override
	public ServiceResponse filterEgms(final FilterEgmListRequest list) {
		return new FilterEgmsActivity(list).execute();
	}

	@Override
	public PingResponse ping() {
		return new PingActivity().execute();
	}

	protected DrEngineEndpointService getEngine() {
		return this.engine;
	}

	protected URL getEngineUrl() {
		return this.engineUrl;
	}

	protected boolean isConnected() {
		return this.connected;
	}

	protected void setConnected(final boolean connected) {
		this.connected = connected;
	}

	private DrEngineEndpointService createRestClient() {
		// locate rest launcher service
		final RestLauncherServiceApi api = ValidateUtils.getIfPresent(
				PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class, true),
				"Cannot find the REST launcher service. Probably a configuration error.");

		// create client
		final RestLauncherClientConfig.Builder<DrEngineEndpointService> builder = new RestLauncherClientConfig.Builder<DrEngineEndpointService>(
				DrEngineEndpointService.class, this.engineUrl);
		return api.createClient(builder.build());
	}
}
