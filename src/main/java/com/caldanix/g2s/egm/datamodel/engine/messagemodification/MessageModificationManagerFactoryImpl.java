/*
 * Holds a lazily created factory shared across the process. The factory owns one
 * MessageModificationManagerImpl built in its private constructor, so every getInstance caller
 * shares that manager until reset.
 */
package com.caldanix.g2s.egm.datamodel.engine.messagemodification;

public final class MessageModificationManagerFactoryImpl implements MessageModificationManagerFactory {

	/*
	 * Members
	 */

	private static volatile MessageModificationManagerFactory factory;

	/*
	 * Methods
	 */

	public static synchronized MessageModificationManagerFactory getInstance() {
		if (MessageModificationManagerFactoryImpl.factory == null) {
			MessageModificationManagerFactoryImpl.factory = new MessageModificationManagerFactoryImpl();
		}
		return MessageModificationManagerFactoryImpl.factory;
	}

	/**
	 * Drops the shared factory, so the next getInstance builds a new factory with a new manager.
	 * References obtained earlier still point to the old manager.
	 */
	public static synchronized void reset() {
		MessageModificationManagerFactoryImpl.factory = null;
	}

	/*
	 * Members
	 */

	private final MessageModificationManager messageModificationManager;

	/*
	 * Implementation
	 */

	private MessageModificationManagerFactoryImpl() {
		this.messageModificationManager = new MessageModificationManagerImpl();
	}

	/*
	 * Interface implementation: MessageModificationManagerFactory
	 */

	@Override
	public MessageModificationManager getMessageModificationManager() {
		return this.messageModificationManager;
	}
}
