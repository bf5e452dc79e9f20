/*
 * Holds the settings and shared components of one S2S transport instance and is built through its
 * Builder. The Builder collects the schema version, local system, size limits, port manager,
 * property id and student-edition flag. The constructor copies them, picks a data model by schema
 * version, and creates the delivery-manager, channel and session-manager factories, passing itself
 * to the first two. Command processor, engine, message processor, SOAP service and transport start
 * null and are filled in later through setters; the size limits and factories can also be replaced
 * after construction.
 */
package com.caldanix.gsa.s2s.transport;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.cxf.SoapService;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.engine.S2sEngine;
import com.caldanix.gsa.s2s.transport.channel.S2sChannelFactory;
import com.caldanix.gsa.s2s.transport.channel.S2sChannelFactoryImpl;
import com.caldanix.gsa.s2s.transport.channel.deliverymanager.S2sDeliveryManagerFactory;
import com.caldanix.gsa.s2s.transport.channel.deliverymanager.S2sDeliveryManagerFactoryImpl;
import com.caldanix.gsa.s2s.transport.commandprocessor.S2sCommandProcessor;
import com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager.S2sSessionManagerFactory;
import com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager.S2sSessionManagerFactoryImpl;
import com.caldanix.gsa.s2s.transport.datamodel.S2sTransportDataModel;
import com.caldanix.gsa.s2s.transport.datamodel.S2sTransportDataModelBuilder;
import com.caldanix.gsa.s2s.transport.soap.S2sMessageProcessor;
import com.caldanix.gsa.s2s.transport.soap.S2sPortManager;

public final class S2sTransportConfig
{
	public static class Builder
	{
		private long maxInboundMessageSize;
		private long maxInboundQueueSize;
		private long maxOutboundMessageSize;
		private long maxOutboundQueueSize;
		private S2sPortManager<S2SMessagePostPortType> messageServiceFactory;
		private S2sPropertyId propertyId;
		/**
		 * Schema version and system are required through the constructor; every other setting has
		 * a default.
		 */
		private final S2sSchemaVersion schemaVersion;
		private boolean studentEdition;
		private final S2sSystem system;

		public Builder(final S2sSchemaVersion s2sVersion, final S2sSystem system)
		{
			this.system = system;
			schemaVersion = s2sVersion;
			studentEdition = false;
			// Each of the four size limits defaults to Long.MAX_VALUE until its setter is called.
			maxInboundMessageSize = Long.MAX_VALUE;
			maxOutboundMessageSize = Long.MAX_VALUE;
			maxInboundQueueSize = Long.MAX_VALUE;
			maxOutboundQueueSize = Long.MAX_VALUE;
			messageServiceFactory = new S2sPortManager<S2SMessagePostPortType>();
			// Default property id, used when propertyId() is not called.
			propertyId = S2sPropertyId.getInstance( "RNO" );
		}

		public S2sTransportConfig build()
		{
			return new S2sTransportConfig( this );
		}

		public Builder maxInboundMessageSize(final long maxInboundMessageSize)
		{
			this.maxInboundMessageSize = maxInboundMessageSize;
			return this;
		}

		public Builder maxInboundQueueSize(final long maxInboundQueueSize)
		{
			this.maxInboundQueueSize = maxInboundQueueSize;
			return this;
		}

		public Builder maxOutboundMessageSize(final long maxOutboundMessageSize)
		{
			this.maxOutboundMessageSize = maxOutboundMessageSize;
			return this;
		}

		public Builder maxOutboundQueueSize(final long maxOutboundQueueSize)
		{
			this.maxOutboundQueueSize = maxOutboundQueueSize;
			return this;
		}

		/**
		 * Replaces the port manager created in the constructor; a null value is stored as given.
		 */
		public Builder messageServiceFactory(final S2sPortManager<S2SMessagePostPortType> messageServiceFactory)
		{
			this.messageServiceFactory = messageServiceFactory;
			return this;
		}

		/**
		 * Replaces the default id; a null value is stored as given.
		 */
		public Builder propertyId(final S2sPropertyId id)
		{
			this.propertyId = id;
			return this;
		}
		
		public Builder studentEdition(final boolean studentEdition)
		{
			this.studentEdition = studentEdition;
			return this;
		}

		long getMaxInboundMessageSize()
		{
			return maxInboundMessageSize;
		}

		long getMaxInboundQueueSize()
		{
			return maxInboundQueueSize;
		}

		long getMaxOutboundMessageSize() 
		{
			return maxOutboundMessageSize;
		}

		long getMaxOutboundQueueSize() 
		{
			return maxOutboundQueueSize;
		}

		S2sPortManager<S2SMessagePostPortType> getMessageServiceFactory()
		{
			return messageServiceFactory;
		}

		S2sPropertyId getPropertyId()
		{
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion()
		{
			return schemaVersion;
		}

		S2sSystem getSystem()
		{
			return system;
		}

		boolean isStudentEdition()
		{
			return studentEdition;
		}
	}

	/**
	 * Created in the constructor, but it can be replaced through setChannelFactory.
	 */
	private S2sChannelFactory channelFactory;
	/**
	 * Null until setCommandProcessor is called; engine, messageProcessor, soapService and
	 * transport are likewise null until their setters run.
	 */
	private S2sCommandProcessor commandProcessor;
	private final S2sTransportDataModel dataModel;
	private S2sDeliveryManagerFactory deliveryManagerFactory;
	private S2sEngine engine;
	private long maxInboundMessageSize;
	private long maxInboundQueueSize;
	private long maxOutboundMessageSize;
	private long maxOutboundQueueSize;
	private S2sMessageProcessor messageProcessor;
	private final S2sPortManager<S2SMessagePostPortType> messageServiceFactory;
	private final S2sPropertyId propertyId;
	private final S2sSchemaVersion schemaVersion;
	private S2sSessionManagerFactory sessionManagerFactory;
	private SoapService soapService;
	private final boolean studentEdition;
	private final S2sSystem system;
	/**
	 * Always S2sSystemInfoId.ONE; no builder setting changes it.
	 */
	private final S2sSystemInfoId systemInfoId;
	private S2sTransport transport;
	/**
	 * Fixed to "1.5.0" whatever the schema version.
	 */
	private final String version;
	
	S2sTransportConfig(final Builder builder)
	{
		this.studentEdition = builder.isStudentEdition();
		// schemaVersion must be non-null, since the data-model choice below calls equals on it.
		this.schemaVersion = builder.getSchemaVersion();
		this.system = builder.getSystem();
		this.messageServiceFactory = builder.getMessageServiceFactory();
		
		this.maxInboundMessageSize = builder.getMaxInboundMessageSize();
		this.maxOutboundMessageSize = builder.getMaxOutboundMessageSize();
		this.maxInboundQueueSize = builder.getMaxInboundQueueSize();
		this.maxOutboundQueueSize = builder.getMaxOutboundQueueSize();
		// Assigned before the data model is built, because the S2S 1.5.0 data model receives it.
		this.systemInfoId = S2sSystemInfoId.ONE;
		
		// Only S2S 1.5.0 gets the full transport data model.
		if( schemaVersion.equals(S2sSchemaVersion.S2S_1_5_0) )
			dataModel = S2sTransportDataModelBuilder.build(schemaVersion, system, systemInfoId);
		else
			dataModel = new S2sTransportDataModel( system );

		// Both factories receive this config before version and propertyId are assigned below, so
		// anything they read from it while being constructed sees those two fields as null.
		this.deliveryManagerFactory = new S2sDeliveryManagerFactoryImpl( this );

		this.channelFactory = new S2sChannelFactoryImpl( this );

		// Unlike the two factories above, this one is created without the config.
		this.sessionManagerFactory = new S2sSessionManagerFactoryImpl();
		
		this.version = "1.5.0";
		
		this.propertyId = builder.getPropertyId();
	}

	/**
	 * The bind URL is the local system's value itself.
	 */
	public String getBindUrl()
	{
		return system.getValue();
	}

	public S2sChannelFactory getChannelFactory()
	{
		return channelFactory;
	}
	
	public S2sCommandProcessor getCommandProcessor()
	{
		return commandProcessor;
	}

	public S2sTransportDataModel getDataModel()
	{
		return dataModel;
	}
	
	public S2sDeliveryManagerFactory getDeliveryManagerFactory()
	{
		return deliveryManagerFactory;
	}
	
	public S2sEngine getEngine()
	{
		return engine;
	}

	public long getMaxInboundMessageSize()
	{
		return maxInboundMessageSize;
	}

	public long getMaxInboundQueueSize()
	{
		return maxInboundQueueSize;
	}

	public long getMaxOutboundMessageSize()
	{
		return maxOutboundMessageSize;
	}

	public long getMaxOutboundQueueSize()
	{
		return maxOutboundQueueSize;
	}
	
	public S2sMessageProcessor getMessageProcessor()
	{
		return messageProcessor;
	}

	public S2sPortManager<S2SMessagePostPortType> getMessageServiceFactory()
	{
		return messageServiceFactory;
	}

	public S2sPropertyId getPropertyId()
	{
		return propertyId;
	}
	
	/**
	 * Returns "1.5.0" even when another schema version is configured; getSchemaVersion() gives the
	 * configured version.
	 */
	public String getS2sVersion() {
		return version;
	}

	public S2sSchemaVersion getSchemaVersion()
	{
		return schemaVersion;
	}

	public S2sSessionManagerFactory getSessionManagerFactory()
	{
		return sessionManagerFactory;
	}
	
	public SoapService getSoapService()
	{
		return soapService;
	}

	public S2sSystem getSystem()
	{
		return system;
	}

	/**
	 * Always returns S2sSystemInfoId.ONE.
	 */
	public S2sSystemInfoId getSytemInfoId()
	{
		return systemInfoId;
	}
	
	public S2sTransport getTransport()
	{
		return transport;
	}

	public boolean isStudentEdition() 
	{
		return studentEdition;
	}

	/**
	 * Replaces the factory built in the constructor; any component that already fetched the old
	 * factory keeps it.
	 */
	public void setChannelFactory(S2sChannelFactory newFactory)
	{
		channelFactory = newFactory;
	}

	public void setCommandProcessor(S2sCommandProcessor commandProcessor)
	{
		this.commandProcessor = commandProcessor;
	}

	/**
	 * Replaces the delivery-manager factory that the constructor created with this config.
	 */
	public void setDeliveryManagerFactory(S2sDeliveryManagerFactory deliveryManager)
	{
		this.deliveryManagerFactory = deliveryManager;
	}

	public void setEngine( S2sEngine engine )
	{
		this.engine = engine;
	}
	
	/**
	 * The limits can change after construction; only later getter calls see the new value.
	 */
	public void setMaxInboundMessageSize(long maxInboundMessageSize)
	{
		this.maxInboundMessageSize = maxInboundMessageSize;
	}

	public void setMaxInboundQueueSize(long maxInboundQueueSize)
	{
		this.maxInboundQueueSize = maxInboundQueueSize;
	}

	public void setMaxOutboundMessageSize(long maxOutboundMessageSize)
	{
		this.maxOutboundMessageSize = maxOutboundMessageSize;
	}

	public void setMaxOutboundQueueSize(long maxOutboundQueueSize)
	{
		this.maxOutboundQueueSize = maxOutboundQueueSize;
	}
	
	public void setMessageProcessor(S2sMessageProcessor messageProcesor)
	{
		this.messageProcessor = messageProcesor;
	}

	/**
	 * Replaces the session-manager factory that the constructor created.
	 */
	public void setSessionManagerFactory(S2sSessionManagerFactory sessionManagerFactory)
	{
		this.sessionManagerFactory = sessionManagerFactory;
	}

	public void setSoapService( SoapService soapService )
	{
		this.soapService = soapService;
	}
	
	/**
	 * The transport stays null until this setter is called.
	 */
	public void setTransport(S2sTransport newTransport)
	{
		transport = newTransport;
	}
}
