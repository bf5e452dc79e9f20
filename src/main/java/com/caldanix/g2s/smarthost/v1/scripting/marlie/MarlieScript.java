/*
 * Reads a Marlie script, an XML document of verb elements, into an ordered list of MarlieVerb
 * objects and writes that list back out as XML. Each getInstance overload ends in the InputStream
 * variant, which builds a script around the stream and calls the private load; load parses the
 * stream, validates it for a vendor and turns each child element into a verb. That lookup uses
 * JUMP_TABLE, filled once at class initialisation from each listed verb class's ELEMENT_NAME
 * field, and a registration failure is kept and rethrown by every constructor. Scripts can also be
 * built in code through the add overloads, and equals and hashCode compare the verb lists in
 * order.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext.MarlieMode;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEventSnapshots;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieForceMsx003Verb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieIfDeviceEnabledVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieIfDeviceHostEnabledVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieIfNotDeviceEnabledVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieIfNotDeviceHostEnabledVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieInstructionsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieLogVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieNoticeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarliePauseVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarliePromptVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieRandomVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieRepeatVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSetActiveResponseManagerVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSetTimeToLiveVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusCancelBonusAwardVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusMessageMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetAuthorizeMasterReset;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetCancelMasterReset;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetMasterReset;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetSetOperatingHours;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.commConfig.MarlieCommConfigAuthorizeCommChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.commConfig.MarlieCommConfigCancelCommChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications.MarlieCommunicationsJoinMcast;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications.MarlieCommunicationsLeaveMcast;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dft.MarlieDftRequestDftTransfer;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvAssertEqualsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvDeleteAllSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotCompareVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download.MarlieDownloadAddPackageVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download.MarlieDownloadSetScriptVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerClearEventSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerClearEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerGetEventSub;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerSetEventSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gameplay.MarlieGamePlaySetActiveDenomsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatGetSpecialFunctions;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatGetVerificationStatusVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatRunSpecialFunctionVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.handpay.MarlieHandpaySetRemoteKeyOffVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.idreader.MarlieIdReaderSetIdValidationVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.informedplayer.MarlieInformedPlayerSetIpMessageVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplayLoadContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplayReleaseContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplaySetActiveContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters.MarlieMetersGetMeterInfoVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters.MarlieMetersSetMeterSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigAuthorizeOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigCancelOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigSetOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerGetMeterDeltaSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCarryOverVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCountdownOverrideMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCountdownOverrideVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetHostPointsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetMeterDeltaSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPlayerMessageMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPlayerOverrideVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPointBalanceVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandGroupVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendCustomMessageVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendMyCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendRawCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForCommands;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEventsAll;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEventsAny;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wat.MarlieWatInitiateRequest;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ClassUtil.ClassUtilException;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.UberConstructor;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.W3CUtils.W3CUtilsException;

/**
 * aka The Scripting Language which is exposed
 */
public final class MarlieScript implements MarlieScriptCollection
{

	/**
	 * Marlie commands utilize their own namespace, essentially they have become their own message protocol.
	 */
	public static final String MARLIE_NAMESPACE_URL = "http://www.caldanix.com/g2s/hdk/marlie/schemas/v1.0.0";

	public static final String	XSD_FILE		= "MarlieScript.xsd";


	/**
	 * Serializes the element to text and feeds it through the XmlContent path under the file name
	 * "internal", so an in-memory element is parsed and validated just like a file. Vendor is not
	 * checked here, but ValidatorWrapper rejects a null vendor later.
	 */
	public static MarlieScript getInstance( final MarlieMode mode, final String vendor, final Element root ) throws MarlieScriptException
	{
		ValidateUtils.notNull( mode, "mode argument cannot be null" );

		ValidateUtils.notNull( root, "root argument cannot be null" );

		try
		{
			// W3CUtils.toString failures surface as W3CUtilsException and are wrapped below as
			// MarlieScriptException, so callers handle a single exception type.
			final XmlContent xmlContent = new XmlContent( W3CUtils.toString( root, false, true ) );

			return MarlieScript.getInstance( mode, vendor, xmlContent, "internal" );
		}
		catch( final W3CUtilsException e )
		{
			throw new MarlieScriptException( e );
		}
	}


	/**
	 * Opens the file and hands the stream to the InputStream overload, whose finally block closes
	 * it whether loading succeeds or not. The absolute path becomes the file name given to
	 * validation.
	 */
	public static MarlieScript getInstance( final MarlieMode mode, final String vendor, final File file ) throws MarlieScriptException
	{
		ValidateUtils.notNull( mode, "mode argument cannot be null" );
		ValidateUtils.notNull( file, "file argument cannot be null" );

		try
		{
			final InputStream is = new FileInputStream( file );
			return MarlieScript.getInstance( mode, vendor, is, file.getAbsolutePath() );
		}
		catch( final FileNotFoundException e )
		{
			// A missing or unreadable file is reported as a MarlieScriptException rather than an
			// I/O exception.
			throw new MarlieScriptException( e );
		}
	}


	/**
	 * Central factory that every other getInstance overload reaches. The caller's stream is closed
	 * in the finally block even if parsing, validation or verb construction throws, so callers
	 * must not reuse it.
	 */
	public static MarlieScript getInstance( final MarlieMode mode, final String vendor, final InputStream is, final String fileName )
			throws MarlieScriptException
	{
		ValidateUtils.notNull( mode, "mode argument cannot be null" );
		ValidateUtils.notNull( is, "is argument cannot be null" );
		ValidateUtils.notNull( fileName, "fileName argument cannot be null" );

		try
		{
			// The stream constructor leaves root null, which makes load parse and validate the
			// stream rather than skip those steps. It also throws the stored registration failure
			// before any reading starts.
			final MarlieScript script = new MarlieScript( mode, new MarlieScriptFilterInputStream( is, fileName ) );
			// If load throws, the half-filled script is dropped and only the exception reaches the
			// caller.
			script.load( vendor, fileName );

			return script;
		}
		finally
		{
			FileUtil.close( is );
		}
	}


	/**
	 * Opens a stream on the XML content and delegates. The delegate closes that stream, and this
	 * finally block closes it as well.
	 */
	public static MarlieScript getInstance( final MarlieMode mode, final String vendor, final XmlContent content, final String fileName )
			throws MarlieScriptException
	{
		ValidateUtils.notNull( content, "content argument cannot be null" );

		InputStream is = null;

		try
		{
			is = content.openInputStream();

			return MarlieScript.getInstance( mode, vendor, is, fileName );
		}
		finally
		{
			FileUtil.close( is );
		}
	}


	/**
	 * Turns each element yielded by toElementIterator(root) into a verb, in document order. Lookup
	 * is by local name only, so the namespace prefix plays no part in choosing the verb class.
	 * Verbs built before a failing element stay in the caller's collection, because nothing is
	 * removed when the exception is thrown.
	 */
	public static void load( final MarlieMode mode, final Element root, final Collection<MarlieVerb> commands ) throws MarlieScriptException
	{
		for( final Element element : W3CUtils.toElementIterator( root ) )
		{
			final String nodeName = element.getLocalName();

			// JUMP_TABLE holds only the classes passed to registerVerbs in the static block, so a
			// verb class left out there is reported as unexpected here.
			final UberConstructor<? extends MarlieVerb> constructor = MarlieScript.JUMP_TABLE.get( nodeName );
			if( constructor == null )
			{
				throw new MarlieScriptException( "Unexpected Marlie Script element found: '" + nodeName + "'" );
			}

			try
			{
				// Calls the registered (MarlieMode, Element) constructor reflectively. Reflection
				// failures, including an exception thrown inside the verb constructor, reach this
				// code as ClassUtilException.
				final MarlieVerb verb = constructor.newInstance( mode, element );
				commands.add( verb );
			}
			catch( final ClassUtilException e )
			{
				throw new MarlieScriptException( e );
			}
		}
	}


	/**
	 * Loads only the command-type verbs (command, eventHandler-setEventSub, meters-setMeterSub); any other element is rejected.
	 */
	public static void loadCommands( final MarlieMode mode, final Element root, final Collection<MarlieCommandVerbInfo> commands )
			throws MarlieScriptException
	{
		// Builds the three verb types directly instead of through JUMP_TABLE, so this path does
		// not depend on reflective registration. As in load, verbs added before an unexpected
		// element remain in the collection.
		for( final Element element : W3CUtils.toElementIterator( root ) )
		{
			final String nodeName = element.getLocalName();

			if( "command".equals( nodeName ) )
			{
				commands.add( new MarlieCommandVerb( mode, element ) );
			}
			else if( "eventHandler-setEventSub".equals( nodeName ) )
			{
				commands.add( new MarlieEventHandlerSetEventSubVerb( mode, element ) );
			}
			else if( "meters-setMeterSub".equals( nodeName ) )
			{
				commands.add( new MarlieMetersSetMeterSubVerb( mode, element ) );
			}
			else
			{
				throw new MarlieScriptException( "Unexpected Marlie Script element found: '" + nodeName + "'" );
			}
		}
	}


	/**
	 * Returns an empty script with no input, to be filled through add. It still throws if verb
	 * registration failed when the class was loaded.
	 */
	public static MarlieScript newScript( final MarlieMode mode )
	{
		return new MarlieScript( mode );
	}


	/**
	 * Input held only until load runs; load clears it in its finally block.
	 */
	private Element													root;
	/**
	 * Stream to parse when root is null; load closes it and sets it back to null.
	 */
	private InputStream												inputStream;
	private final MarlieMode										mode;
	/**
	 * Verbs in the order they were loaded or added; equals, hashCode, toXML and the lookup methods
	 * all depend on that order.
	 */
	private final List<MarlieVerb>	verbs;
	/**
	 * Maps each verb class's ELEMENT_NAME to its (MarlieMode, Element) constructor. It is written
	 * only while the class is being initialised.
	 */
	private static final Map<String, UberConstructor<? extends MarlieVerb>>	JUMP_TABLE		= CollectionUtil.newMap( "JUMP_TABLE", String.class );
	/**
	 * Holds the last registration failure from registerVerbs. When several classes fail, only the
	 * last one is kept.
	 */
	private static RuntimeException																	loadException;



	/**
	 * A new verb needs a public static String ELEMENT_NAME and a (MarlieMode, Element)
	 * constructor, and its class must be added to this list before load can recognise its element.
	 * If two classes share an ELEMENT_NAME, the one listed later replaces the earlier entry,
	 * because Map.put overwrites.
	 */
	static
	{
		// The following auto magic is just to avoid having to maintain something like a
		// JUMP_TABLE By Hand for verb handlers
		registerVerbs( MarlieBonusCancelBonusAwardVerb.class, MarlieBonusSetBonusAwardVerb.class, MarlieBonusSetBonusAwardMulticastVerb.class, MarlieBonusSetBonusMessageMulticastVerb.class, MarlieCabinetSetOperatingHours.class,
				MarlieCommConfigAuthorizeCommChangeVerb.class, MarlieCommConfigCancelCommChangeVerb.class, MarlieCommunicationsJoinMcast.class, MarlieCommunicationsLeaveMcast.class,
				MarlieCommandGroupVerb.class, MarlieCommandVerb.class, MarlieCommentVerb.class,

				MarlieDmvAssertEqualsVerb.class, MarlieDmvDeleteAllSnapshotsVerb.class, MarlieDmvSnapshotAnalyzeVerb.class,
				MarlieDmvSnapshotCompareVerb.class, MarlieDmvSnapshotVerb.class, MarlieDownloadAddPackageVerb.class,
				MarlieDownloadSetScriptVerb.class, MarlieEnableAllHostDisabledDevicesVerb.class,
				MarlieEventHandlerClearEventSubVerb.class, MarlieEventHandlerClearEventSubWildcard.class, MarlieEventHandlerGetEventSub.class,
				MarlieEventHandlerSetEventSubVerb.class, MarlieEventSnapshots.class, MarlieForceMsx003Verb.class, MarlieGamePlaySetActiveDenomsVerb.class, 
				MarlieGatDoVerificationVerb.class, MarlieGatGetSpecialFunctions.class,
				MarlieGatGetVerificationStatusVerb.class, MarlieGatRunSpecialFunctionVerb.class, MarlieHandpaySetRemoteKeyOffVerb.class, MarlieIfDeviceEnabledVerb.class, MarlieIfDeviceHostEnabledVerb.class,
				MarlieIfNotDeviceEnabledVerb.class, MarlieIfNotDeviceHostEnabledVerb.class, MarlieInstructionsVerb.class, MarlieInformedPlayerSetIpMessageVerb.class, MarlieLogVerb.class,
				MarlieMediaDisplayLoadContentVerb.class, MarlieMediaDisplayReleaseContentVerb.class, MarlieMediaDisplaySetActiveContentVerb.class, MarlieMetersGetMeterInfoVerb.class,
				MarlieMetersSetMeterSubVerb.class, MarlieNoticeVerb.class, MarlieOptionConfigAuthorizeOptionChangeVerb.class,
				MarlieOptionConfigCancelOptionChangeVerb.class, MarlieOptionConfigSetOptionChangeVerb.class, MarliePauseVerb.class,
				MarliePlayerSetCarryOverVerb.class, MarliePlayerSetCountdownOverrideMulticastVerb.class, MarliePlayerSetCountdownOverrideVerb.class,
				MarliePlayerSetHostPointsVerb.class, MarliePlayerSetPlayerMessageMulticastVerb.class, MarliePlayerSetPlayerOverrideVerb.class,
				MarliePlayerSetPointBalanceVerb.class, MarliePromptVerb.class, MarlieRandomVerb.class, MarlieRepeatVerb.class, MarlieRunMacroVerb.class,
				MarlieSendMyCommandVerb.class, MarlieSendRawCommandVerb.class, MarlieSetActiveResponseManagerVerb.class, MarlieSetTimeToLiveVerb.class,
				MarlieTranscriptMarkerVerb.class, MarlieWaitForCommands.class, MarlieWaitForEventsAll.class, MarlieWaitForEventsAny.class, MarlieWatInitiateRequest.class,
				MarliePlayerSetMeterDeltaSubVerb.class, MarliePlayerGetMeterDeltaSubVerb.class, MarlieDftRequestDftTransfer.class, MarlieCabinetMasterReset.class,
				MarlieCabinetAuthorizeMasterReset.class, MarlieCabinetCancelMasterReset.class, MarlieIdReaderSetIdValidationVerb.class, 
				MarlieSendCustomMessageVerb.class );
	}


	/**
	 * The cast is unchecked because ClassUtil.getConstructor is called with a Class<?>. Only
	 * classes listed in the static block reach this method, and they are meant to be MarlieVerb
	 * types.
	 */
	@SuppressWarnings("unchecked")
	private static void registerVerbs( final Class<?>... classes )
	{
		// A failing class does not stop the loop, so every other listed class is still registered.
		for( final Class<?> clazz : classes )
		{
			try
			{
				// getField finds public fields only, including inherited ones. A subclass with no
				// ELEMENT_NAME of its own would therefore pick up its parent's name and replace
				// the parent's table entry.
				final Field field = clazz.getField( "ELEMENT_NAME" );
				// Reading with a null target only works for a static field; an instance field
				// throws here, and the catch below records that failure.
				final String elementName = (String)field.get( null );
				ValidateUtils.notNull( elementName );
				ValidateUtils.notEmpty( elementName, "ELEMENT_NAME can't be empty in class %s", clazz );
				JUMP_TABLE.put( elementName, (UberConstructor<? extends MarlieVerb>)ClassUtil.getConstructor( clazz, MarlieMode.class,
						Element.class ) );
			}
			catch( final Exception e )
			{
				// remembered here and rethrown by every constructor
				MarlieScript.loadException = new UberRuntimeException( e, "Unable to auto load verb %s", clazz );
			}
		}
	}


	/**
	 * Defaults to STARTUP mode, which the add overloads translate into a command aimed at
	 * DeviceId.ALL_DEVICES.
	 */
	private MarlieScript()
	{
		this( MarlieMode.STARTUP );
	}


	private MarlieScript( final MarlieMode mode )
	{
		this( mode, (Element)null );
	}


	/**
	 * Also the path that newScript takes, with a null root. The stored registration failure is
	 * thrown after the fields are set, so no script instance escapes while the jump table is
	 * incomplete.
	 */
	private MarlieScript( final MarlieMode mode, final Element root )
	{
		super();

		ValidateUtils.notNull( mode );
		this.mode = mode;
		this.root = root;
		inputStream = null;
		verbs = CollectionUtil.newArrayList( "verbs" );
		if( MarlieScript.loadException != null )
		{
			throw MarlieScript.loadException;
		}
	}


	/**
	 * Keeps the stream for load to parse; root stays null, so load reaches the parse and validate
	 * branch.
	 */
	private MarlieScript( final MarlieMode mode, final InputStream is )
	{
		ValidateUtils.notNull( mode );
		ValidateUtils.notNull( is );
		this.mode = mode;
		inputStream = is;
		verbs = CollectionUtil.newArrayList( "verbs" );
		if( MarlieScript.loadException != null )
		{
			throw MarlieScript.loadException;
		}
	}


	/**
	 * Defaults to ignoreError false, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE and ignorePermission
	 * true.
	 */
	public void add( final long serialNumber, final String commandName ) throws MarlieScriptException
	{
		// TODO: add support to specify specific device..
		this.add( serialNumber, commandName, false, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, true );
	}


	/**
	 * The target device comes from the script's mode. The verb gets an empty comment and no
	 * attributes.
	 */
	public void add( final long serialNumber, final String commandName, final boolean ignoreError, final long timeToLive, final boolean ignorePermission )
			throws MarlieCommandVerb.MarlieCommandVerbException
	{
		ValidateUtils.notNull( mode );
		// Worked case: on a script made by newScript(MarlieMode.STARTUP), add(1, "x") builds a
		// verb aimed at DeviceId.ALL_DEVICES, and in any other mode it targets DeviceId.FIRST.
		final DeviceId deviceId = mode == MarlieMode.STARTUP ? DeviceId.ALL_DEVICES : DeviceId.FIRST;
		verbs.add( new MarlieCommandVerb( serialNumber, commandName, deviceId, ignoreError, "", ignorePermission ) );
	}

	/**
	 * Defaults ignoreError to false and keeps the attribute map.
	 */
	public void add( final long serialNumber, final String commandName, final Map<String, String> attributes, final boolean ignorePermission )
			throws MarlieScriptException
	{
		this.add( serialNumber, commandName, attributes, false, ignorePermission );
	}


	/**
	 * Defaults the comment to an empty string before reaching the full overload.
	 */
	public void add( final long serialNumber, final String commandName, final Map<String, String> attributes, final boolean ignoreError,
			final boolean ignorePermission ) throws MarlieScriptException
	{
		this.add( serialNumber, commandName, attributes, ignoreError, "", ignorePermission );
	}


	/**
	 * End point of the attribute-taking overloads; it chooses the device the same way as the
	 * overload without attributes.
	 */
	public void add( final long serialNumber, final String commandName, final Map<String, String> attributes, final boolean ignoreError,
			final String comment, final boolean ignorePermission ) throws MarlieScriptException
	{
		ValidateUtils.notNull( mode );
		final DeviceId deviceId = mode == MarlieMode.STARTUP ? DeviceId.ALL_DEVICES : DeviceId.FIRST;
		verbs.add( new MarlieCommandVerb( serialNumber, commandName, deviceId, attributes, ignoreError, comment, ignorePermission ) );
	}


	/**
	 * Appends without any null check, so a null verb would later break equals, hashCode and toXML.
	 */
	@Override
	public void add( final MarlieVerb verb )
	{
		verbs.add( verb );
	}


	/**
	 * Appends one verb at a time through add, keeping the order of the given collection.
	 */
	public void addAll( final Collection<MarlieVerb> newVerbs )
	{
		for( final MarlieVerb verb : newVerbs )
		{
			this.add( verb );
		}
	}


	/**
	 * Two scripts are equal when they hold equal verbs in the same positions. Mode is not
	 * compared, so the same commands in STARTUP and in another mode count as equal, but the same
	 * verbs in a different order do not.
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

		if( obj instanceof MarlieScript )
		{
			final MarlieScript script = (MarlieScript)obj;

			if( this.verbs.size() != script.verbs.size() )
			{
				return false;
			}
			else
			{
				for( int i = 0; i < this.verbs.size(); i++ )
				{
					final MarlieVerb cmd1 = this.verbs.get( i );
					final MarlieVerb cmd2 = script.verbs.get( i );
					if( !cmd1.equals( cmd2 ) )
					{
						return false;
					}
				}
				return true;
			}
		}
		else
		{
			return false;
		}
	}


	/**
	 * Returns the first MarlieCommandVerb, or subclass instance, whose getCommand() equals the
	 * name, or null when none matches.
	 */
	public MarlieCommandVerb getCommandVerb( final String commandName )
	{
		for( final MarlieVerb verb : verbs )
		{
			if( verb instanceof MarlieCommandVerb )
			{
				final MarlieCommandVerb g2sVerb = (MarlieCommandVerb)verb;

				if( g2sVerb.getCommand().equals( commandName ) )
				{
					return g2sVerb;
				}
			}
		}
		return null;
	}


	/**
	 * Same scan as getCommandVerb, but matching on MarlieG2sCommandVerb and its isCommand test;
	 * returns null when nothing matches.
	 */
	public MarlieG2sCommandVerb getFirstG2sCommandVerb( final String commandName )
	{
		for( final MarlieVerb verb : verbs )
		{
			if( verb instanceof MarlieG2sCommandVerb )
			{
				if( ( (MarlieG2sCommandVerb)verb ).isCommand( commandName ) )
				{
					return (MarlieG2sCommandVerb)verb;
				}
			}
		}
		return null;
	}


	/**
	 * Matching is by exact runtime class, so a subclass of klass is not returned. The unchecked
	 * cast is erased and does no check at run time, and a verb is only returned after its class
	 * equals klass.
	 */
	public <K extends MarlieVerb> K getFirstVerb( final Class<K> klass )
	{
		for( final MarlieVerb verb : verbs )
		{
			@SuppressWarnings("unchecked")
			final
			K typedVerb = (K)verb;
			if( typedVerb.getClass() == klass )
			{
				return typedVerb;
			}
		}
		return null;
	}
	@InvokedByReflection
	public MarlieMode getMode()
	{
		return mode;
	}
	@InvokedByReflection
	public int getSize()
	{
		return verbs.size();
	}
	/**
	 * Returns the live list, so changes made through it alter this script and its equals and
	 * hashCode.
	 */
	@InvokedByReflection
	public Collection<MarlieVerb> getVerbs()
	{
		return verbs;
	}


	/**
	 * Order-sensitive, to match equals. With verb hashes a then b the result is (17*37 + a)*37 + b
	 * = 23273 + 37a + b, and an empty script gives 17. Overflow wraps as normal int arithmetic.
	 */
	@Override
	public int hashCode()
	{
		int retval = 17;

		for( final MarlieVerb cmd : verbs )
		{
			retval = retval * 37 + cmd.hashCode();
		}

		return retval;
	}


	@InvokedByReflection
	public boolean isEmpty()
	{
		return verbs.isEmpty();
	}


	/**
	 * Overwrites the comment on every verb currently in the script; verbs added later keep their
	 * own comment.
	 */
	public void setComment( final String comment )
	{
		for( final MarlieVerb verb : verbs )
		{
			verb.setComment( comment );
		}
	}


	@Override
	public String toString()
	{
		return "MarlieScript( verbs=" + verbs.size() + " )";
	}



	/**
	 * Starts a new document with a "script" root in the Marlie namespace, stamps the written-at
	 * attribute, then lets each verb append its own element in list order.
	 */
	public XmlContent toXML()
	{
		final XmlContentBuilder builder = new XmlContentBuilder();

		XElement rootElement = builder.createRoot( "marlie", MARLIE_NAMESPACE_URL, "script", true );
		rootElement.addAttribute( "written-at", DateUtil.newInstance() );

		for( final MarlieVerb verb : this.verbs )
		{
			verb.toXML( rootElement );
		}

		return builder.build();
	}


	/**
	 * Same output as toXML(), but nested under an existing element rather than written as a
	 * document of its own.
	 */
	public void toXML( final XElement aRoot )
	{
		final XElement scriptElement = aRoot.addElement( "marlie", MARLIE_NAMESPACE_URL, "script", true );
		scriptElement.addAttribute( "written-at", DateUtil.newInstance() );

		for( final MarlieVerb command : this.verbs )
		{
			command.toXML( scriptElement );
		}
	}


	/**
	 * Parses and validates only when no root was supplied. A script that already has a root skips
	 * schema validation and goes straight to building verbs.
	 */
	private void load( final String vendor, final String fileName ) throws MarlieScriptException
	{
		try
		{
			if( root == null )
			{
				final Document document = W3CUtils.parse( inputStream );

				// Validation runs before any verb is built, so verb constructors only see
				// documents that passed MarlieScriptFileValidator.
				validate( vendor, document, fileName );

				root = document.getDocumentElement();
			}

			// On failure, verbs built before the bad element are already in the list, but the
			// exception stops getInstance from returning the script.
			load( mode, root, verbs );
		}
		catch( final G2SMessageValidationException | W3CUtilsException e )
		{
			throw new MarlieScriptException( e );
		}
		finally
		{
			// The stream is closed and both input fields are cleared whether loading succeeded or
			// not, so the script keeps only its verbs and a second load would have no input to
			// read.
			FileUtil.close( inputStream );
			root = null;
			inputStream = null;
		}
	}


	/**
	 * Runs the vendor-specific document check through a fresh ValidatorWrapper on each call.
	 */
	private void validate( final String vendor, final Document document, final String fileName ) throws G2SMessageValidationException
	{
		new ValidatorWrapper().validate( vendor, document, fileName );
	}

	/**
	 * Checked exception for every load, parse, validation and verb-construction failure in this
	 * class.
	 */
	public static class MarlieScriptException extends UberException
	{

		private static final long	serialVersionUID	= 1L;


		public MarlieScriptException( final String msg )
		{
			super( msg );
		}


		/**
		 * The message is passed as the argument of a "%s" pattern rather than as the pattern
		 * itself, so a % inside it is not read as a format directive.
		 */
		public MarlieScriptException( final String msg, final Throwable t )
		{
			super( t, "%s", msg );
		}


		/**
		 * Uses the cause's message as its own message, so the wrapped failure text reaches the
		 * caller unchanged.
		 */
		public MarlieScriptException( final Throwable t )
		{
			super( t, "%s", t.getMessage() );
		}

	}

	/**
	 * Checks that vendor and document are present before handing the document, file name and
	 * vendor to MarlieScriptFileValidator.
	 */
	private static class ValidatorWrapper
	{
		ValidatorWrapper()
		{
		}

		@Override
		public String toString()
		{
			return "ValidatorWrapper()";
		}

		/**
		 * A null vendor fails here, which is the first point where a vendor passed to getInstance
		 * is checked.
		 */
		public synchronized void validate( final String vendor, final Document document, final String fileName ) throws G2SMessageValidationException
		{
			ValidateUtils.notNull( vendor, "vendor cannot be null" );
			ValidateUtils.notNull( document, "document cannot be null" );

			new MarlieScriptFileValidator().validateDocument( document, fileName, vendor );
		}
	}
}
