package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationModule;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatusSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatusSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatusSkeleton;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Script verb that sends download.setScript: a script made of package, module and system steps
 * plus optional host authorizations, with start and end times kept as strings until the command is
 * built.
 */
public final class MarlieDownloadSetScriptVerb
	extends MarlieSendCommandVerbSkeleton< DownloadDevice >
	implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
	public final static String ELEMENT_NAME = "download-setScript";
	
	/**
	 * Sentinel for "no script id given"; both constructors swap it for the next value of the
	 * "scriptId" sequence.
	 */
	private static final int AUTOMATICALLY_ASSIGN_SCRIPT_ID = -1;
	@ClassUtil.NewInstanceConstructor
	public MarlieDownloadSetScriptVerb(
			final MarlieEngineContext.MarlieMode mode,
			final Element r )
	{
		super( "download.setScript",
			   DownloadDevice.class,
			   mode,
			   r );
		// From XML a missing script-id reads as -1 and is replaced by the next value of the
		// "scriptId" sequence, as in the constructor used from code.
		final int xmlScriptId = W3CUtils.getAttribute( r, "script-id", AUTOMATICALLY_ASSIGN_SCRIPT_ID );
		this.scriptId = xmlScriptId == AUTOMATICALLY_ASSIGN_SCRIPT_ID
				            ? SequenceGenerator.getNextSequenceNumberAsInt( "scriptId" )
				            : xmlScriptId;
		this.reasonCode = W3CUtils.getAttribute( r, "reason-code", "" );
		this.startDateTime = W3CUtils.getAttribute( r, "start-date-time", "" );
		this.endDateTime = W3CUtils.getAttribute( r, "end-date-time", "" );
		this.applyCondition = ApplyCondition.getInstance( W3CUtils.getAttribute( r, "apply-condition" ) );
		this.disableCondition = DisableCondition.getInstance( W3CUtils.getAttribute( r, "disable-condition" ) );
		
		// Child elements are read in document order, and toXML writes them back in that same
		// order, grouped by kind.
		this.authorizeStatuses = new ArrayList< AuthStatus >();
		for( final Element element : W3CUtils.toElementIterator( r, "auth-status" ) )
		{
			this.authorizeStatuses.add( new AuthStatus( element ) );
		}
		
		this.packages = new ArrayList< Package >();
		for( final Element element : W3CUtils.toElementIterator( r, "package" ) )
		{
			this.packages.add( new Package( element ) );
		}
		this.modules = new ArrayList< Module >();
		for( final Element element : W3CUtils.toElementIterator( r, "module" ) )
		{
			this.modules.add( new Module( element ) );
		}
		this.systems = new ArrayList< System >();
		for( final Element element : W3CUtils.toElementIterator( r, "system" ) )
		{
			this.systems.add( new System( element ) );
		}
	}
	
	public MarlieDownloadSetScriptVerb(
			final long serialNumber,
			final DeviceId deviceId,
			final boolean ignoreError,
			final boolean ignorePermission,
			final int scriptId,
			final String startDateTime,
			final String endDateTime,
			final DisableCondition disableCondition,
			final ApplyCondition applyCondition,
			final String reasonCode,
			final Collection< AuthStatus > authorizeStatuses,
			final Collection< Package > packages,
			final Collection< Module > modules,
			final Collection< System > systems )
	{
		super( serialNumber,
			   "download.setScript",
			   DownloadDevice.class,
			   deviceId,
			   ignoreError,
			   ignorePermission );
		
		// Validate that if provided, script id is valid.
		ValidateUtils.isGreaterThanOrEqual( AUTOMATICALLY_ASSIGN_SCRIPT_ID,
				                            scriptId );
		// For example, with scriptId -1 and the sequence at 42, the verb stores 42; with scriptId
		// 7 it stores 7 and leaves the sequence untouched.
		this.scriptId = scriptId == AUTOMATICALLY_ASSIGN_SCRIPT_ID
				            ? SequenceGenerator.getNextSequenceNumberAsInt( "scriptId" )
				            : scriptId;		
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.disableCondition = disableCondition;
		this.applyCondition = applyCondition;
		this.reasonCode = reasonCode;
		
		// The lists are copied so that later changes to the caller's collections do not alter this
		// verb; auth statuses are shared by reference, while the other entries are copied one by
		// one.
		this.authorizeStatuses = new ArrayList< AuthStatus >();
		for( final AuthStatus authorizeStatus : authorizeStatuses )
		{
			this.authorizeStatuses.add( authorizeStatus );
		}
		
		this.packages = new ArrayList< Package >();
		for( final Package pkg : packages )
		{
			this.packages.add( new Package( pkg ) );
		}
		this.modules = new ArrayList< Module >();
		for( final Module module : modules )
		{
			this.modules.add( new Module( module ) );
		}
		this.systems = new ArrayList< System >();
		for( final System system : systems )
		{
			this.systems.add( new System( system ) );
		}
	}

	/**
	 * Equality and hash use only the script id, so two scripts with different steps but the same
	 * id count as equal.
	 */
	@Override
	public boolean equals( final Object obj )
	{
		if( obj == null )
		{
			return false;
		}
		if( obj == this )
		{
			return true;
		}
		if( !( obj instanceof MarlieDownloadSetScriptVerb ) )
		{
			return false;
		}
		final MarlieDownloadSetScriptVerb verb = ( MarlieDownloadSetScriptVerb ) obj;
		return this.scriptId == verb.scriptId;
	}
	@Override
	public Attributes getAttributes()
	{
		return super.getAttributes();
	}
	@Override
	public int hashCode()
	{
		int retval = 17;
		retval = retval * 37 + HashUtil.calculate(  this.scriptId );
		return retval;
	}

	@Override
	public String toNaturalString()
	{
		return "download.setScript: ";
	}
	
	
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "( "
				+ super.toString() + ", "
				+ "comment=" + getComment()
				+ " )";
	}
	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		final XmlContentBuilder.XElement r = root.addElement( ELEMENT_NAME );
		addExtraElements( r );

		r.addAttribute( "script-id", this.scriptId );
		r.addAttribute( "apply-condition", this.applyCondition );
		r.addAttribute( "disable-condition", this.disableCondition );
		// The extra "" argument is passed as a default for reason-code, which the other attributes
		// here do not get.
		r.addAttribute( "reason-code", this.reasonCode, "" );
		r.addAttribute( "start-date-time", this.startDateTime );
		r.addAttribute( "end-date-time", this.endDateTime );
		
		for( final AuthStatus authStatus : this.authorizeStatuses )
		{
			authStatus.toXml( r );
		}
		
		for( final Package pkg : this.packages )
		{
			pkg.toXml( r );
		}
		for( final Module module : this.modules )
		{
			module.toXml( r );
		}
		for( final System system : this.systems )
		{
			system.toXml( r );
		}
	
	}

	private final ApplyCondition applyCondition;
	private final String endDateTime;
	private final DisableCondition disableCondition;
	private final String reasonCode;
	private final int scriptId;
	private final String startDateTime;
	
	final private List< AuthStatus > authorizeStatuses;
	final private List< Package > packages;
	final private List< Module > modules;
	final private List< System > systems;

	
	@Override
	protected AbstractG2SCommand makeCommand(
			final MarlieEngineContext context,
			final DownloadDevice device )
	{
		// An empty start or end string becomes a null Calendar, so the command is built without
		// that bound; a non-empty string must parse with DateUtil or building fails.
		final Calendar sDate = this.startDateTime.isEmpty()
				                     ? null
				                     : DateUtil.parseDate( DateUtil.newInstance(),
		                                         this.startDateTime );
		final Calendar eDate = this.endDateTime.isEmpty()
				                     ? null
				                     : DateUtil.parseDate( DateUtil.newInstance(),
		                                         this.endDateTime );
		final Collection<? extends G2sAuthorizeItem> aStatuses = toAuthorizeStatuses();
		final Collection<? extends DownloadScriptPackageCommandStatus> packages2 = toPackages();
		final Collection<? extends DownloadScriptModuleCommandStatus> modules2 = toModules();
		final Collection<? extends DownloadScriptSystemCommandStatus> systems2 = toSystems();
		
		// The raw Collection casts line up the wildcard-typed lists with the parameter types of
		// the DownloadSetScript constructor.
		final DownloadSetScript command =
				new DownloadSetScript( ( G2sCommandDevice ) device,
									   this.scriptId,
									   sDate,
									   eDate,
									   this.disableCondition,
									   this.applyCondition,
									   this.reasonCode,
									   ( Collection ) aStatuses,
									   ( Collection ) packages2,
									   ( Collection ) modules2,
									   ( Collection ) systems2 );
		command.setComment( getComment() );
		
		return command;
	}
	
	/**
	 * A script with only auth statuses and no package, module or system step is not sent; the
	 * reason is both posted as a message and logged as a warning.
	 */
	@Override
	protected boolean shouldWeSend(
			final MarlieEngineContext context,
			final DownloadDevice device )
	{
		// Do we have anything to send?
		if( this.packages.isEmpty()
				&& this.modules.isEmpty()
				&& this.systems.isEmpty() )
		{
			context.postMessage( "Required commandList is empty. Must specify at least one script command." );
			context.warnf( "Required commandList is empty. Must specify at least one script command." );
			return false;
		}
		return true;
	}
	private Collection<? extends G2sAuthorizeItem> toAuthorizeStatuses()
	{
		final List< G2sAuthorizeItemImpl > result = new ArrayList< G2sAuthorizeItemImpl >();
		
		for( final AuthStatus authStatus : authorizeStatuses )
		{
			result.add( authStatus.toAuthStatus() );
		}
		
		return result;
	}
	
	private Collection<? extends DownloadScriptModuleCommandStatus> toModules()
	{
		final List< DownloadScriptModuleCommandStatus > result =
				new ArrayList< DownloadScriptModuleCommandStatus >();
		
		for( final Module module : modules )
		{
			result.add( module.toModule() );
		}
		
		return result;
	}
	
	private Collection<? extends DownloadScriptPackageCommandStatus> toPackages()
	{
		final List< DownloadScriptPackageCommandStatus > result =
				new ArrayList< DownloadScriptPackageCommandStatus >();
		
		for( final Package pkg : packages )
		{
			result.add( pkg.toPackage() );
		}
		
		return result;
	}
	private Collection<? extends DownloadScriptSystemCommandStatus> toSystems()
	{
		final List< DownloadScriptSystemCommandStatus > result =
				new ArrayList< DownloadScriptSystemCommandStatus >();
		
		for( final System system : systems )
		{
			result.add( system.toSystem() );
		}
		
		return result;
	}

	public static class AuthStatus
	{
		private static final String ELEMENT_NAME2 = "auth-status";
		public AuthStatus(
				final HostId hostId,
				final TimeoutAction timeoutAction,
				final String timeoutDate )
		{
			super();
			this.hostId = hostId;
			this.timeoutAction = timeoutAction;
			this.timeoutDate = timeoutDate;
		}
		/**
		 * A missing host-id attribute defaults to 0 before it is turned into a HostId.
		 */
		AuthStatus(
				final Element r )
		{
			super();
			this.hostId = HostId.getInstance( W3CUtils.getAttribute( r, "host-id", 0 ) );
			this.timeoutAction = TimeoutAction.getInstance( W3CUtils.getAttribute( r, "timeout-action" ) );
			this.timeoutDate = W3CUtils.getAttribute( r, "timeout-date" );
		}
		G2sAuthorizeItemImpl toAuthStatus()
		{
			// A null or empty timeout date leaves the authorization without a timeout instead of
			// failing on parsing.
			Calendar tDate = null;
			if( this.timeoutDate != null && !this.timeoutDate.isEmpty() )
			{
				tDate = DateUtil.parseDate( DateUtil.newInstance(),
											this.timeoutDate );
			}
			return new G2sAuthorizeItemImpl( this.hostId,
										  this.timeoutAction,
										  tDate );
		}
		void toXml( final XmlContentBuilder.XElement root )
		{
			final XmlContentBuilder.XElement r = root.addElement( ELEMENT_NAME2 );
			r.addAttribute( "host-id", this.hostId );
			r.addAttribute( "timeout-action", this.timeoutAction );
			r.addAttribute( "timeout-date", this.timeoutDate );
		}
		
		private final HostId hostId;
		private final TimeoutAction timeoutAction;
		private final String timeoutDate;
	}

	/**
	 * One module step of the script; cmdSequence sets its position among all steps, and a missing
	 * cmd-sequence reads as 0.
	 */
	static public final class Module
	{
		private static final String ELEMENT_NAME2 = "module";
		public Module(
				final int cmdSequence,
				final String packageId,
				final String moduleId,
				final OperationModule operation )
		{
			super();
			this.cmdSequence = cmdSequence;
			this.packageId = packageId;
			this.moduleId = moduleId;
			this.operation = operation;
		}
		Module(
				final Element r )
		{
			super();
			this.cmdSequence = W3CUtils.getAttribute( r, "cmd-sequence", 0 );
			this.packageId = W3CUtils.getAttribute( r, "package-id" );
			this.moduleId = W3CUtils.getAttribute( r, "module-id" );
			this.operation = OperationModule.getInstance(
					W3CUtils.getAttribute( r, "operation" ) );		
		}
		/**
		 * Copy constructor used when the verb is built from a caller's collection.
		 */
		Module(
				final Module module )
		{
			super();
			this.cmdSequence = module.cmdSequence;
			this.packageId = module.packageId;
			this.moduleId = module.moduleId;
			this.operation = module.operation;	
		}
		DownloadScriptModuleCommandStatus toModule()
		{
			return new DownloadScriptModuleCommandStatusImpl( this.cmdSequence,
														   this.moduleId,
														   this.operation,
														   this.packageId );
		}
		void toXml( final XmlContentBuilder.XElement root )
		{
			final XmlContentBuilder.XElement r = root.addElement( ELEMENT_NAME2 );
			r.addAttribute( "cmd-sequence", this.cmdSequence );
			r.addAttribute( "package-id", this.packageId );
			r.addAttribute( "module-id", this.moduleId );
			r.addAttribute( "operation", this.operation );
		}
		
		private final int cmdSequence;
		private final String moduleId;
		private final OperationModule operation;
		private final String packageId;
		
		/**
		 * Outbound view of this step: it always reports a null exception and a null status, since
		 * those are filled in only by the device's reply.
		 */
		private class DownloadScriptModuleCommandStatusImpl
			extends DownloadScriptModuleCommandStatusSkeleton
		{
			DownloadScriptModuleCommandStatusImpl(
				final int cmdSequence,
				final String moduleId,
				final OperationModule operation,
				final String packageId )
			{
				this.cmdSequence2 = cmdSequence;
				this.moduleId2 = moduleId;
				this.operation2 = operation;
				this.packageId2 = packageId;
			}
			
			@Override
			public int getCommandSequence()
			{
				return this.cmdSequence2;
			}
			
			@Override
			public G2SDownloadOperCmdException getException()
			{
				return null;
			}
			
			@Override
			public String getModuleId()
			{
				return this.moduleId2;
			}
			
			@Override
			public OperationModule getOperation()
			{
				return this.operation2;
			}
			
			@Override
			public String getPackageId()
			{
				return this.packageId2;
			}
			
			@Override
			public OperationCommandState getStatus()
			{
				return null;
			}
			
			private final int cmdSequence2;
			private final String moduleId2;
			private final OperationModule operation2;
			private final String packageId2;
		}
	}

	/**
	 * One package step of the script; delete-after defaults to false when the attribute is absent.
	 */
	static public final class Package
	{
		private static final String ELEMENT_NAME2 = "package";
		public Package(
				final int cmdSequence,
				final String packageId,
				final OperationPackage operation,
				final String commandString,
				final boolean deletePackageAfter )
		{
			super();
			this.cmdSequence = cmdSequence;
			this.packageId = packageId;
			this.operation = operation;
			this.commandString = commandString;
			this.deletePackageAfter = deletePackageAfter;
		}
		Package(
				final Element r )
		{
			super();
			// Several steps without cmd-sequence all read as 0, so their order then comes only
			// from their position in the lists.
			this.cmdSequence = W3CUtils.getAttribute( r, "cmd-sequence", 0 );
			this.packageId = W3CUtils.getAttribute( r, "package-id" );
			this.operation = OperationPackage.getInstance(
								W3CUtils.getAttribute( r, "operation" ) );
			this.commandString = W3CUtils.getAttribute( r, "command-string" );
			this.deletePackageAfter = W3CUtils.getAttribute( r, "delete-after", false );
		}
		Package( final Package pkg )
		{
			super();
			this.cmdSequence = pkg.cmdSequence;
			this.packageId = pkg.packageId;
			this.operation = pkg.operation;
			this.commandString = pkg.commandString;
			this.deletePackageAfter = pkg.deletePackageAfter;
		}
		public int getCmdSequence()
		{
			return this.cmdSequence;
		}
		DownloadScriptPackageCommandStatus toPackage()
		{
			return new DownloadScriptPackageCommandStatusImpl( this.cmdSequence,
														   this.commandString,
														   this.operation,
														   this.packageId,
														   this.deletePackageAfter );
		}
		
		void toXml( final XmlContentBuilder.XElement root )
		{
			final XmlContentBuilder.XElement r = root.addElement( ELEMENT_NAME2 );
			r.addAttribute( "cmd-sequence", this.cmdSequence );
			r.addAttribute( "package-id", this.packageId );
			r.addAttribute( "operation", this.operation );
			r.addAttribute( "command-string", this.commandString );
			r.addAttribute( "delete-after", this.deletePackageAfter );
		}
		
		private final int cmdSequence;
		private final String commandString;
		private final boolean deletePackageAfter;
		private final OperationPackage operation;
		private final String packageId;
		
		private class DownloadScriptPackageCommandStatusImpl
			extends DownloadScriptPackageCommandStatusSkeleton
		{
			DownloadScriptPackageCommandStatusImpl(
					final int cmdSequence,
					final String commandString,
					final OperationPackage operation,
					final String packageId,
					final boolean deletePackageAfter )
			{
				this.cmdSequence2 = cmdSequence;
				this.commandString2 = commandString;
				this.operation2 = operation;
				this.packageId2 = packageId;
				this.deletePackageAfter2 = deletePackageAfter;
			}
			
			@Override
			public int getCommandSequence()
			{
				return this.cmdSequence2;
			}
			
			@Override
			public String getCommandString()
			{
				return this.commandString2;
			}
			
			@Override
			public G2SDownloadOperCmdException getException()
			{
				return null;
			}
			
			@Override
			public OperationPackage getOperation()
			{
				return this.operation2;
			}
			
			@Override
			public String getPackageId()
			{
				return this.packageId2;
			}
			
			@Override
			public OperationCommandState getStatus()
			{
				return null;
			}
			
			@Override
			public boolean isDeletePackageAfter()
			{
				return this.deletePackageAfter2;
			}
			
			private final int cmdSequence2;
			private final String commandString2;
			private final boolean deletePackageAfter2;
			private final OperationPackage operation2;
			private final String packageId2;
		}
	}

	/**
	 * One system-level step; it carries only a sequence number and an operation, with no package
	 * or module id.
	 */
	static public final class System
	{
		private static final String ELEMENT_NAME2 = "system";
		public System(
				final int cmdSequence,
				final OperationSystem operation )
		{
			super();
			this.cmdSequence = cmdSequence;
			this.operation = operation;
		}
		System( final Element r )
		{
			super();
			this.cmdSequence = W3CUtils.getAttribute( r, "cmd-sequence", 0 );
			this.operation = OperationSystem.getInstance(
					W3CUtils.getAttribute( r, "operation" ) );		
		}
		System( final System module )
		{
			super();
			this.cmdSequence = module.cmdSequence;
			this.operation = module.operation;	
		}
		DownloadScriptSystemCommandStatus toSystem()
		{
			return new DownloadScriptSystemCommandStatusImpl( this.cmdSequence,
														   this.operation );
		}
		void toXml( final XmlContentBuilder.XElement root )
		{
			final XmlContentBuilder.XElement r = root.addElement( ELEMENT_NAME2 );
			r.addAttribute( "cmd-sequence", this.cmdSequence );
			r.addAttribute( "operation", this.operation );
		}
		
		private final int cmdSequence;
		private final OperationSystem operation;
		
		private class DownloadScriptSystemCommandStatusImpl
			extends DownloadScriptSystemCommandStatusSkeleton
		{
			DownloadScriptSystemCommandStatusImpl(
					final int cmdSequence,
					final OperationSystem operation )
			{
				this.cmdSequence2 = cmdSequence;
				this.operation2 = operation;
			}
			
			@Override
			public int getCommandSequence()
			{
				return this.cmdSequence2;
			}
			
			@Override
			public G2SDownloadOperCmdException getException()
			{
				return null;
			}
			
			@Override
			public OperationSystem getOperation()
			{
				return this.operation2;
			}
			
			@Override
			public OperationCommandState getStatus()
			{
				return null;
			}
			
			private final int cmdSequence2;
			private final OperationSystem operation2;
		}
	}
}
