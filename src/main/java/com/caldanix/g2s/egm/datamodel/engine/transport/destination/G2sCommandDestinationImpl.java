/*
 * Describes one command endpoint built around a Host, together with its schema version, keep-alive
 * interval, acknowledgement timeout and gzip flag. Identity rests on the host alone. Equality,
 * hashing and the command-id sequence all key on it, so equal hosts act as one destination.
 * Messages passed to post are forwarded to the listeners registered on the instance. Only
 * keep-alive interval and schema version can change after construction.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport.destination;

import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.id.IdManager;
import com.caldanix.gsa.g2s.id.IdManagerFactoryImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;

public class G2sCommandDestinationImpl implements G2sCommandDestination,Serializable ,Displayable {
	

	/**
	 * Shared placeholder on Host.UNDEFINED that manager lookups return instead of null. It is a
	 * normal mutable instance, so setters and listeners on it affect every holder.
	 */
	public static final G2sCommandDestinationImpl NULL = new G2sCommandDestinationImpl(Host.UNDEFINED,G2SSchemaVersion.getDefault());

	public static interface G2sCommandDestinationListener {
		void post(G2sMessage message);
	}
	private static final boolean DEFAULT_GZIP_ENABLED = false;
	/**
	 * Defaults used by the two-argument constructor. Their units are not set here.
	 */
	private static final int DEFAULT_KEEP_ALIVE_INTERVAL = 30000;
	private static final int DEFAULT_SOAP_ACK_TIMEOUT=5000;
	private static final long serialVersionUID = 1L;
	private final boolean gzipEnabled;
	private final Host host;
	private final List<G2sCommandDestinationListener> listeners;
	private long keepAliveInterval;
	private G2SSchemaVersion schemaVersion;
	private final int timeout;
	

	
	/**
	 * Copies host, schema, keep-alive, timeout and gzip settings. It starts with an empty listener
	 * list, so listeners are not carried over.
	 */
	public G2sCommandDestinationImpl(final G2sCommandDestinationImpl destination) {
		this(destination.getHost(),destination.getSchemaVersion(),destination.getKeepAliveInterval(),destination.getTimeout(),destination.isGzipEnabled());
	}
	
	public G2sCommandDestinationImpl(final Host host, final G2SSchemaVersion schemaVersion) {
		this(host,schemaVersion,DEFAULT_KEEP_ALIVE_INTERVAL,DEFAULT_SOAP_ACK_TIMEOUT,DEFAULT_GZIP_ENABLED);
	}
	
	private G2sCommandDestinationImpl(final Host host, final G2SSchemaVersion schemaVersion, final long keepAliveInterval, final int timeout, final boolean gzipEnabled) {
		this.host = host;
		this.schemaVersion = schemaVersion;
		this.listeners = new ArrayList<G2sCommandDestinationListener>();
		this.keepAliveInterval = keepAliveInterval;
		this.timeout = timeout;
		this.gzipEnabled = gzipEnabled;
	}
	
	public void addListener(final G2sCommandDestinationListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Compares hosts only. Two destinations with different schema, timeout or listeners are equal
	 * when their hosts are equal, matching hashCode.
	 */
	@Override
	public boolean equals(final Object o) {

		if (o == null) return false;

		if (!(o instanceof G2sCommandDestinationImpl)) return false;

		final G2sCommandDestinationImpl dest = (G2sCommandDestinationImpl) o;

		return (host.equals(dest.getHost()));
	}

	@Override
	public EgmId getEgmId() {
		return host.getOwner();
	}
	
	public Host getHost() {
		return host;
	}
	
	public HostId getHostId() {
		return host.getHostId();
	}
	
	public long getKeepAliveInterval() {
		return keepAliveInterval;
	}

	/**
	 * The IdManager sequence is keyed by this host and "command", so all destinations with an
	 * equal host draw from one sequence. The 1L argument is passed through as given.
	 */
	public long getNextCommandId() {
		IdManager idMgr = IdManagerFactoryImpl.newInstance().getIdManager();
		return idMgr.getNextId(host, "command", 1L);
	}

	public G2SSchemaVersion getSchemaVersion() {
		return schemaVersion;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getToLocation() {
		return host.getUrl();
	}

	public String getUrl() {
		return host.getUrl();
	}


	/**
	 * Depends only on the host: for example a host hash of 5 gives 17 * 37 + 5 = 634.
	 */
	@Override
	public int hashCode() {
		int i = 17;

		i = ((i * 37) + host.hashCode());

		return i;
	}

	public boolean isGzipEnabled() {
		return gzipEnabled;
	}

	/**
	 * Calls listeners in the order they were added. An exception from one listener stops delivery
	 * to the rest.
	 */
	public void post(final G2sMessage message) {

		for (G2sCommandDestinationListener listener : listeners) {
			listener.post(message);
		}
	}


	/**
	 * Removes the first listener equal to the argument, or nothing if it is absent.
	 */
	public void removeListener(final G2sCommandDestinationListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void resetCommandId() {
		IdManagerFactoryImpl.newInstance().getIdManager()
		.resetId(host, "command", 0L);
	}

	public void setKeepAliveInterval(final long keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/**
	 * Shows only the host URL, unlike toString, which also gives schema and host.
	 */
	public String toDisplayable() {
		return "url=" + host.getUrl();
	}
	
	@Override
	public String toString() {
		return "Destination( schema=" + schemaVersion + ", host=" + host + " )";
	}
}
