/*
 * Holds hosts keyed by the integer value of their host ID, so each ID maps to at most one host,
 * and getHost looks them up by the same value.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Map;

import uber.prime.utils.CollectionUtil;

/**
 * Record of the hosts configured for each EGM on this host.
 * 
 */
public class HostMap {

	private final Map<Integer, Host> hostMap;

	public HostMap() {
		this.hostMap = CollectionUtil.newMap( "hostMap", Integer.class );
	}

	/**
	 * A host whose ID value is already present replaces the earlier entry, so getSize counts
	 * distinct IDs rather than calls.
	 */
	public void add(final Host host) {
		this.hostMap.put( host.getHostId().getValue(), host );
	}

	public Host add(final String remoteUrl, final HostId hostId, final EgmId egmId) {
		final Host host = new Host( remoteUrl, hostId, egmId );

		add( host );
		return host;
	}

	public Host getHost(final HostId hostId) {
		return this.hostMap.get( hostId.getValue() );
	}

	public int getSize() {
		return this.hostMap.size();
	}
}
