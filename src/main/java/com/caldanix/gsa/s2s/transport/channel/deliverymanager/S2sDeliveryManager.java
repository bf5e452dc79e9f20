package com.caldanix.gsa.s2s.transport.channel.deliverymanager;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;

import uber.prime.types.XmlContent;

/**
 * The part of the GSA schema sub-system responsible for delivering the schema
 * messages to the remote system.
 */
public interface S2sDeliveryManager {

	/**
	 * @return The S2S channel associated with this delivery manager
	 */
	S2sChannel getChannel();

	/**
	 * @return the time the last message was sent.
	 */
	long getTimeLastMessageSent();

	/**
	 * A display name for this delivery manager, used in logging.
	 */
	String getTitle();

	/**
	 * Sends the message to the configured channel
	 * 
	 * @param message
	 *            The message
	 * @param sendParameters
	 *            Parameters controlling how the message should be sent
	 * @return a result indicating success or failure
	 */
	S2sTransportCallResult sendMessage(XmlContent message,
			final GsaSendParameters sendParameters);

	/**
	 * Shuts down the Delivery Manager
	 */
	void shutdown();

}
