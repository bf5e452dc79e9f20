/*
 * Defines a script verb that queues a package download on a download device. It is built either
 * from a script element's attributes or from explicit values. It can write itself back as the same
 * element, and it is checked before use: a blank package id gives a warning and a zero result
 * instead of a command. `makeCommand` turns the stored values into a `DownloadAddPackage` command
 * that carries a freshly drawn transfer id.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class MarlieDownloadAddPackageVerb
	extends MarlieSendCommandVerbSkeleton< DownloadDevice >
	implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
	/**
	 * Tag name written by `toXML`; its attribute names match the ones the element constructor
	 * reads, so a written verb can be read back.
	 */
	public final static String ELEMENT_NAME = "download-addPackage";
	
	private final String packageId;
	private final long packageSize;
	private final String reasonCode;
	private final TransferType transferType;
	private final String transferLocation;
	private final String transferParameters;
	
	@ClassUtil.NewInstanceConstructor
	public MarlieDownloadAddPackageVerb(
			final MarlieEngineContext.MarlieMode mode,
			final Element r )
	{
		super( "download.addPackage",
			   DownloadDevice.class,
			   mode,
			   r );
		// Missing string attributes become empty strings rather than null, and a missing
		// `package-size` becomes 0; an empty package id is later caught by `validate`.
		this.packageId = W3CUtils.getAttribute( r, "package-id", "" );
		this.packageSize = W3CUtils.getAttribute( r, "package-size", 0L );
		this.reasonCode = W3CUtils.getAttribute( r, "reason-code", "" );
		this.transferLocation = W3CUtils.getAttribute( r, "transfer-location", "" );
		this.transferParameters = W3CUtils.getAttribute( r, "transfer-parameters", "" );
		this.transferType = TransferType.getInstance( W3CUtils.getAttribute( r, "transfer-type" ) );
	}
	
	/**
	 * Takes its values as given, with no defaults, so a null `packageId` here is not replaced the
	 * way the element constructor replaces a missing one.
	 */
	public MarlieDownloadAddPackageVerb(
			final long serialNumber,
			final DeviceId deviceId,
			final boolean ignorePermission,
			final String packageId,
			final long packageSize,
			final String reasonCode,
			final TransferType transferType,
			final String transferLocation,
			final String transferParameters )
	{
		super( serialNumber,
			   "download.addPackage",
			   DownloadDevice.class,
			   deviceId,
			   true,
			   ignorePermission );
		this.packageId = packageId;
		this.packageSize = packageSize;
		this.reasonCode = reasonCode;
		this.transferType = transferType;
		this.transferLocation = transferLocation;
		this.transferParameters = transferParameters;
	}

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
		if( !( obj instanceof MarlieDownloadAddPackageVerb ) )
		{
			return false;
		}
		final MarlieDownloadAddPackageVerb verb = ( MarlieDownloadAddPackageVerb ) obj;
		// Two verbs are equal when their package ids match, whatever their size, transfer or
		// reason values.
		return this.packageId.equals( verb.packageId );
	}
	@Override
	public Attributes getAttributes()
	{
		return super.getAttributes();
	}
	@Override
	public int hashCode()
	{
		// Hashes only `packageId`, matching `equals`, so equal verbs share a hash: 17 * 37 = 629,
		// plus the id's hash.
		int retval = 17;
		retval = retval * 37 + this.packageId.hashCode();
		return retval;
	}

	@Override
	public String toNaturalString()
	{
		return "download.addPackage: " + this.packageId;
	}
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "( "
				+ super.toString() + ", "
				+ "comment=" + getComment() + ", "
				+ "packageId=" + this.packageId
				+ " )";
	}
	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		final XmlContentBuilder.XElement r = root.addElement( MarlieDownloadAddPackageVerb.ELEMENT_NAME );

		r.addAttribute( "package-id", this.packageId );
		r.addAttribute( "package-size", this.packageSize );
		r.addAttribute( "reason-code", this.reasonCode );
		r.addAttribute( "transfer-location", this.transferLocation );
		r.addAttribute( "transfer-parameters", this.transferParameters );
		r.addAttribute( "transfer-type", this.transferType );
	
		// Appends any extra child elements kept by the base verb after the attributes.
		addExtraElements( r );
	}

	@Override
	protected AbstractG2SCommand makeCommand(
			final MarlieEngineContext context,
			final DownloadDevice device )
	{
		// Draws from the `"transferId"` sequence on every call, so each command built from the
		// same verb gets a new transfer id.
		final long transferId = SequenceGenerator.getNextSequenceNumberAsLong( "transferId" );
		
		// Device, package id and transfer location go into the builder's constructor; the other
		// values are set through its fluent setters below.
		final DownloadAddPackage.Builder builder =
				new DownloadAddPackage.Builder( device,
												this.packageId,
												this.transferLocation );
		builder.transferId( transferId )
			   .packageSize( this.packageSize )
			   .transferType( this.transferType )
			   .transferParameters( this.transferParameters )
			   .reasonCode( this.reasonCode );
		
		final AbstractG2SCommand command = builder.build();
		// Copies the verb's script comment onto the command so it travels with it.
		command.setComment( getComment() );
		
		return command;
	}
	
	@Override
	protected MarlieEngineResult validate( 
			final MarlieEngineContext context )
	{
		// Null is also checked because the value-taking constructor can store a null id.
		if( this.packageId == null || this.packageId.isEmpty() )
		{
			context.warnf( "There are no Package ID.  The %s command will not be sent.",
					"download.addPackage" );
			// Returns early with a zero result, so the base class checks in `super.validate` are
			// skipped for an empty package id.
			return new MarlieEngineResult( 0 );
		}
		return super.validate( context );
	}
}
