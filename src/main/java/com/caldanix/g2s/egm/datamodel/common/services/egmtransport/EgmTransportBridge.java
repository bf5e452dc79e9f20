/*
 * Contract between the EGM data model and the G2S transport. It covers lifecycle calls, sending
 * commands and responses to a host with a callback for each send, per-host transport options,
 * g2sAck response settings, and raw outbound requests.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.g2s.egm.datamodel.engine.egm.EGMTransportImpl;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

public interface EgmTransportBridge {


    void init();


    void shutdown();


    void sendCommand(Host host, FastG2sCommand command, EGMTransportImpl.EgmTransportCallback callback);


    void sendCommand(Host host, G2sCommand command, EGMTransportImpl.EgmTransportCallback callback);


    /**
     * Takes both the command being answered and its response command.
     */
    void sendResponse(Host host, AbstractG2SCommand command, AbstractG2SCommand responseCommand, EGMTransportImpl.EgmTransportCallback callback);


    GsaTransportOptions getTransportOptions(Host host);


    void setG2sAckResponseManagerConfig(G2sAckResponseManagerConfig config);


    void clearG2sAckResponseManagerConfig();


    TransportAPICallResult sendRequest(long sessionId, long deviceId, int timeout, TransportMessageOutbound messageOut);


    TransportAPICallResult sendRequest(long sessionId, TransportMessageOutbound messageOut);


    /**
     * Fullest sendRequest form. The two shorter overloads above take, besides the message, either
     * only a session id, or a session id, a device id and a timeout.
     */
    TransportAPICallResult sendRequest(HostId g2sHostId, long sessionId, long deviceId, int timeout, boolean reorder, boolean isSynchronous, TransportMessageOutbound messageOut);
}
