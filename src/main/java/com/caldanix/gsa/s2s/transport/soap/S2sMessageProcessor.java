package com.caldanix.gsa.s2s.transport.soap;

import uber.prime.types.XmlContent;

/**
 *
 * Processes all incoming messages from a port and creates a response or sends an error.
 *
 *
 */
public interface S2sMessageProcessor {

  /**
   *
   * Processes a message.
   *
   * @param inbound the content to process.
   *
   * @return XmlContent Message Ack or message Nack
   */
  public XmlContent processMessage(XmlContent inbound);

}
