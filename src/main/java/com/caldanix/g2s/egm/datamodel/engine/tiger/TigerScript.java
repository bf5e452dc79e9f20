/*
 * Turns a Tiger XML script into a TigerScript object and maps its JAXB elements to verb classes.
 * An input stream is wrapped in TigerScriptFilterInputStream and parsed to a DOM. The document is
 * rejected unless its first child is in the Tiger v1.0.0 namespace, and is then handed to the
 * superclass together with the Tiger JAXB root class. parseTigerScript unmarshals the document
 * against a lazily loaded XSD, and the verb-name methods map a JAXB class simple name to a Verb
 * class in a subpackage chosen by its prefix. Each static get* helper builds a throwaway script
 * with a null config and returns one view of it.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.Tiger;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;
import com.caldanix.tiger.script.TigerScriptFilterInputStream;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbMetaData;
import com.caldanix.tiger.script.verbs.VerbParameterData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.validation.Schema;

import org.w3c.dom.Document;

import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;
import uber.prime.utils.jaxb.JAXBUtil;

/**
 * Represents the {@code <tiger></tiger>} script file used by the
 * Data Model Engine. Supporting classes in the {@code verbs} subpackage
 * of this package represent the verbs that can be contained in the script.
 */
@SuppressWarnings("OverlyCoupledClass")
public final class TigerScript extends AbstractTigerScript
{
	/**
	 * Prefix for every verb class name built below; it ends in a dot so a subpackage name or
	 * "Verb" can be appended directly.
	 */
	private static final String PACKAGE_NAME = TigerScript.class.getPackage().getName() + ".verbs.";
	private static final String TIGER_SCHAME_FILE = "SmartEGMTigerScript.xsd";
	/**
	 * Compiled schema cache, set once by getSchema under the class lock; volatile so a value set
	 * by one thread is seen by the others.
	 */
	private static volatile Schema tigerSchema;




	/**
	 * Given an {@code InputStream} containing a script, creates
	 * a {@code TigerScript} object containing all the verbs in
	 * the script.
	 * @param is The source of the script.
	 * @param scriptName Name of script. Used for error messages and logs.
	 * @param config Any config data to pass in, null if no config
	 * @return A {@code TigerScript} object.
	 * @throws TigerCoreException Thrown if the string does not
	 * represent a valid script. The description can be used
	 * with external validation to find and correct the error.
	 */
	public static TigerScript getInstance(
			final InputStream is,
			final String scriptName,
			final TigerEngineConfig config)
			throws TigerCoreException
	{
		// The filtered stream is decoded with InputStreamReader's platform default charset before
		// the DOM parse.
		return TigerScript.getInstance(new InputStreamReader(
				new TigerScriptFilterInputStream(
						is,
						scriptName
				)
		), scriptName, config);
	}

	public static VerbMetaData getMetadata(final InputStream is, final String scriptName) throws Exception {
		// A null config is passed because only the script's metadata is read from the result.
		TigerScript script = TigerScript.getInstance(is, scriptName, null);
		return script.getMetadata();
	}

	public static VerbMetaData getMetadata(final String inputFile) throws Exception {
		InputStream is = null;
		// The file stream is opened here, so it is closed here in finally whether parsing succeeds
		// or throws.
		try {
			is = new FileInputStream(inputFile);
			return TigerScript.getMetadata(is, inputFile);
		} finally {
			FileUtil.close(is);
		}
	}

	public static VerbMetaData getMetadata(final XmlContent source) throws Exception {
		// An XmlContent carries no file name, so the fixed name "unknown.xml" is what appears in
		// any error or log message.
		return TigerScript.getMetadata(source.openInputStream(), "unknown.xml");
	}

	public static VerbParameterData getParameters(final InputStream is, final String scriptName) throws Exception {
		TigerScript script = TigerScript.getInstance(is, scriptName, null);
		return script.getParameters();
	}

	public static VerbParameterData getParameters(final String inputFile) throws Exception {
		InputStream is = null;
		try {
			is = new FileInputStream(inputFile);
			return TigerScript.getParameters(is, inputFile);
		} finally {
			FileUtil.close(is);
		}
	}

	public static VerbParameterData getParameters(final XmlContent source) throws Exception {
		return TigerScript.getParameters(source.openInputStream(), "unknown.xml");
	}

	public static Collection<? extends TigerScriptVerb> getVerbs(final InputStream is, final String scriptName) throws Exception {
		TigerScript script = TigerScript.getInstance(is, scriptName, null);
		return script.getScript();
	}

	public static Collection<? extends TigerScriptVerb> getVerbs(final String inputFile) throws Exception {
		InputStream is = null;
		try {
			is = new FileInputStream(inputFile);
			return TigerScript.getVerbs(is, inputFile);
		} finally {
			FileUtil.close(is);
		}
	}

	public static Collection<? extends TigerScriptVerb> getVerbs(final XmlContent source) throws Exception {
		return TigerScript.getVerbs(source.openInputStream(), "unknown.xml");
	}

	/**
	 * Builds one verb per body object, in body order, by reflection: getVerbClass picks the class
	 * and ClassUtil finds a constructor taking the object's own class. For example a body object
	 * of class HopperStatus resolves to PACKAGE_NAME + "hopper.VerbHopperStatus" and is built as
	 * new VerbHopperStatus(obj). An empty body yields an empty list.
	 */
	public static List<TigerScriptVerb> parseTigerBody(final String scriptFilePath, final Collection<Object> body)
			throws G2SMessageValidationException
	{
		List<TigerScriptVerb> verbs = new ArrayList<TigerScriptVerb>();
		for (Object obj : body)
		{
			try
			{
				@SuppressWarnings("unchecked")
				Class<TigerScriptVerb> verbClass = (Class<TigerScriptVerb>)
						TigerScript.getVerbClass(obj);
				ClassUtil.UberConstructor<TigerScriptVerb> constructor =
						ClassUtil.getConstructor(verbClass, obj.getClass());
				TigerScriptVerb abstractVerb = constructor.newInstance(obj);
				verbs.add(abstractVerb);
			}
			catch (ClassUtil.ClassUtilException e)
			{
				// A ClassUtil failure on any object becomes a validation error naming the script
				// path and the node class, and it stops the loop, so no partial list is returned.
				throw new G2SMessageValidationException(
						scriptFilePath,
						"unable to find class for node " + obj.getClass(),
						e, null
				);
			}
		}
		return verbs;
	}




	private static TigerScript getInstance(
			final Document document,
			final String scriptName,
			final TigerEngineConfig config)
			throws TigerCoreException
	{
		return new TigerScript(document, scriptName, config);
	}

	private static TigerScript getInstance(
			final InputStreamReader isr,
			final String scriptName,
			final TigerEngineConfig config)
			throws TigerCoreException
	{
		Document document = null;
		try
		{
			document = W3CUtils.parse(isr);
		}
		catch (Exception e)
		{
			throw new TigerCoreException(scriptName, "unable to read input stream [" + scriptName + "]", e);
		}
		// An empty document has no first child. The first child is taken as the root element, so a
		// comment or processing instruction placed before the root is the node tested next and,
		// having no namespace, is rejected.
		if (document.getFirstChild() == null)
		{
			throw new TigerCoreException(scriptName, "The XML file has not child elements.  " +
					"Empty files are not allowed.");
		}
		// Only the exact Tiger v1.0.0 namespace URI passes; a missing namespace and any other URI
		// each get their own message.
		if (document.getFirstChild().getNamespaceURI() == null)
		{
			throw new TigerCoreException(scriptName, "The root element of the document '" +
					document.getFirstChild().getLocalName() +
					"' has no namespace.  Therefore this cannot be a Tiger script.");
		}
		else if (!"http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/".equals(
				document.getFirstChild().getNamespaceURI()))
		{
			throw new TigerCoreException(scriptName, "The root element of the document '" +
					document.getFirstChild().getLocalName() +
					"' has the wrong namespace.  Therefore this cannot be a Tiger script.");
		}
		return TigerScript.getInstance(document, scriptName, config);
	}

	/**
	 * Loads the XSD on first use and caches it; synchronized so concurrent first calls compile it
	 * only once. A load failure leaves the cache null, so the next call tries again.
	 */
	private static synchronized Schema getSchema() throws G2SMessageValidationException
	{
		try
		{
			if (tigerSchema == null)
			{
				tigerSchema = XSDSchemaUtil.getSchema(TIGER_SCHAME_FILE);
			}
			return tigerSchema;
		}
		catch (XSDSchemaUtil.XSDSchemaUtilsException e)
		{
			throw new G2SMessageValidationException(TIGER_SCHAME_FILE,
					"Unable to load Tiger schema", e, null);
		}
	}

	/**
	 * Maps a JAXB object's simple class name to a verb class by testing prefixes in order, the
	 * first match choosing the subpackage; a name matching none maps to "Verb" + name directly
	 * under the verbs package. Unlike computeVerbClassName, no trailing "Type" is removed here.
	 */
	private static Class<?> getVerbClass(final Object obj)
			throws ClassUtil.ClassUtilException
	{
		String className = "";
		String simpleName = obj.getClass().getSimpleName();
		if (simpleName.startsWith("Cabinet"))
		{
			className = TigerScript.PACKAGE_NAME + "cabinet.Verb" + simpleName;
		}
		else if (simpleName.startsWith("CoinAcceptor"))
		{
			className = TigerScript.PACKAGE_NAME + "coinacceptor.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Communications"))
		{
			className = TigerScript.PACKAGE_NAME + "communications.Verb" + simpleName;
		}
		else if (simpleName.startsWith("EventHandler"))
		{
			className = TigerScript.PACKAGE_NAME + "eventhandler.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Hopper"))
		{
			className = TigerScript.PACKAGE_NAME + "hopper.Verb" + simpleName;
		}
		else if (simpleName.startsWith("GamePlay"))
		{
			className = TigerScript.PACKAGE_NAME + "gameplay.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Meters"))
		{
			className = TigerScript.PACKAGE_NAME + "meters.Verb" + simpleName;
		}
		else if (simpleName.startsWith("NoteAcceptor"))
		{
			className = TigerScript.PACKAGE_NAME + "noteacceptor.Verb" + simpleName;
		}
		else if (simpleName.startsWith("NoteDispenser"))
		{
			className = TigerScript.PACKAGE_NAME + "notedispenser.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Printer"))
		{
			className = TigerScript.PACKAGE_NAME + "printer.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Progressive"))
		{
			className = TigerScript.PACKAGE_NAME + "progressive.Verb" + simpleName;
		}
		else if (simpleName.startsWith("MessageModifications"))
		{
			className = TigerScript.PACKAGE_NAME + "messagemodification.Verb" + simpleName;
		}
		else if (simpleName.startsWith("MessageDisruption"))
		{
			className = TigerScript.PACKAGE_NAME + "messagedisruption.Verb" + simpleName;
		}
		else if (simpleName.startsWith("Snippet"))
		{
			className = TigerScript.PACKAGE_NAME + "snippets.Verb" + simpleName;
		}
		else
		{
			className = TigerScript.PACKAGE_NAME + "Verb" + simpleName;
		}
		// The ClassUtilException this can throw is turned into a validation error by
		// parseTigerBody.
		return ClassUtil.forName(className);
	}




	private TigerScript(
			final Document document,
			final String scriptName,
			final TigerEngineConfig config)
			throws TigerCoreException
	{
		// Only the static getInstance methods reach this constructor, and only after the root
		// namespace checks have passed.
		super(Tiger.class, document, scriptName, config);
	}




	public TigerEngineConfig getConfig()
	{
		// Narrows the superclass config to the TigerEngineConfig type this class is always
		// constructed with.
		return (TigerEngineConfig)super.getTheConfig();
	}

	@Override
	public String toString()
	{
		return "TigerScript( " + super.toString() + " )";
	}




	/**
	 * Allow user to dynamically override or add to the default
	 * config values.
	 * @param dataModelConfig The input config data.
	 */
	public void update(
			final Map<String, String> dataModelConfig)
	{
		// The changes are applied to the config object this script holds, so later reads through
		// getConfig see them.
		getConfig().update(dataModelConfig);
	}




	/**
	 * Builds a verb class name from a JAXB class simple name: the first matching prefix picks the
	 * subpackage, then a trailing "Type" (four characters) is cut from the whole name. For example
	 * WATRequestType becomes PACKAGE_NAME + "wat.VerbWATRequest", and a name with no listed
	 * prefix, such as FooType, becomes PACKAGE_NAME + "VerbFoo".
	 */
	protected String computeVerbClassName(
			final String simpleClassName,
			final String elementName,
			final Object childNodeObj)
	{
		String className = "";
		if (simpleClassName.startsWith("Human"))
		{
			className = TigerScript.PACKAGE_NAME + "human.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Events"))
		{
			className = TigerScript.PACKAGE_NAME + "events.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("DataModel"))
		{
			className = TigerScript.PACKAGE_NAME + "datamodel.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Cabinet"))
		{
			className = TigerScript.PACKAGE_NAME + "cabinet.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Central"))
		{
			className = TigerScript.PACKAGE_NAME + "central.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Transport"))
		{
			className = TigerScript.PACKAGE_NAME + "transport.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Script"))
		{
			className = TigerScript.PACKAGE_NAME + "script.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("WAT"))
		{
			className = TigerScript.PACKAGE_NAME + "wat.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Progressive"))
		{
			className = TigerScript.PACKAGE_NAME + "progressive.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("MessageModifications"))
		{
			className = TigerScript.PACKAGE_NAME + "messagemodification.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("MessageDisruption"))
		{
			className = TigerScript.PACKAGE_NAME + "messagedisruption.Verb" + simpleClassName;
		}
		else if (simpleClassName.startsWith("Snippet"))
		{
			className = TigerScript.PACKAGE_NAME + "snippets.Verb" + simpleClassName;
		}
		else
		{
			className = TigerScript.PACKAGE_NAME + "Verb" + simpleClassName;
		}

		if (className.endsWith("Type"))
		{
			className = className.substring(0, className.length() - 4);
		}
		return className;
	}

	/**
	 * Returns the root element's children as unmarshalled objects in document order; any failure,
	 * including schema validation errors, is rethrown as a TigerCoreException under the script
	 * name.
	 */
	protected List<? extends Object> parseTigerScript(
			final Document document,
			final String scriptName)
			throws TigerCoreException
	{
		try
		{
			Tiger tigerScript = convertDocumentToTiger(document, scriptName);
			return tigerScript.getConfigOrLogOrMetadata();
		}
		catch (Exception e)
		{
			throw new TigerCoreException(scriptName, "Unable to parse Tiger script " + scriptName, e);
		}
	}

	private Tiger convertDocumentToTiger(final Document document, final String scriptName)
			throws G2SMessageValidationException
	{
		try
		{
			// The cached Tiger schema is passed in, so a failure to load it in getSchema surfaces
			// from here as a validation exception as well.
			return JAXBUtil.unmarshall(
					Tiger.class,
					document,
					true,
					TigerScript.getSchema()
			);
		}
		catch (JAXBUtil.JAXBUtilsUnmarshallException e)
		{
			// Keeps the JAXB message, cause and collected validation errors, but labels them with
			// the script name instead of the schema.
			throw new G2SMessageValidationException(scriptName, e.getMessage(), e.getCause(), e.getErrors());
		}
	}
}
