package com.caldanix.tiger.script;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandContainerVerbType;
import com.caldanix.tiger.core.schemas.v1_0.AbstractContentVerbType;
import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;
import com.caldanix.tiger.engine.AbstractTigerEngineConfig;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbMetaData;
import com.caldanix.tiger.script.verbs.VerbParameterData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlSchema;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Document;

import uber.prime.utils.ClassUtil;

/**
 * An internal, abstract representation of a compiled Tiger script.  A concrete
 * implementation is expected to perform the following tasks:
 * <ol>
 * <li> parse the script and create a collection of 
 * {@link com.caldanix.tiger.script.verbs.TigerScriptVerb TigerScriptVerb} 
 * objects</li>
 * </ol>
 */
public abstract class AbstractTigerScript
{
    /**
     * Namespace of the core schema, read once from the package-level XmlSchema annotation of the
     * generated core types; nodes in this namespace get verb classes by naming convention.
     */
    private static final String CORE_NAMESPACE;

    /**
     * Package prefix for core verb classes, ending in a dot so a simple class name can be appended
     * directly.
     */
    private static final String PACKAGE_NAME = AbstractTigerScript.class.getPackage().getName() + ".verbs.";

    static
    {
        // Throws NullPointerException during class initialisation if the core schema package has
        // no XmlSchema annotation.
        XmlSchema xmlSchema = AbstractVerbType.class.getPackage().getAnnotation(XmlSchema.class);
        CORE_NAMESPACE = xmlSchema.namespace();
    }

    private final AbstractTigerEngineConfig config;

    private final String fileName;

    private VerbMetaData metaData;

    /**
     * The parameters defined in the script.
     */
    private VerbParameterData parameters;
    
    private final Class<?> schemaRoot;

    private final Collection<? extends TigerScriptVerb> script;

    /**
     * Construct the abstract/internal TigerScript.
     * 
     * @param schemaRoot the schema's root
     * @param document the XML document containing the Tiger script
     * @param fileName the name of the file containing the Tiger script
     * @param config the configuration of the calling engine
     * @throws TigerCoreException if an error occurs when parsing the XML
     * document
     */
    protected AbstractTigerScript(final Class<?> schemaRoot, final Document document, final String fileName, 
                                  final AbstractTigerEngineConfig config) throws TigerCoreException
    {
        Validate.notNull(schemaRoot, "schemaRoot cannot be null");
        Validate.notNull(fileName, "fileName cannot be null");
        
        this.schemaRoot = schemaRoot;
        this.config = config;
        this.fileName = fileName;
        // Defaults stand in when the script has no metadata or parameter node, so the getters
        // never return null.
        this.metaData = VerbMetaData.DEFAULT;
        this.parameters = VerbParameterData.DEFAULT;

        // Parsing and verb mapping run inside the constructor, so subclass overrides of
        // parseTigerScript and computeVerbClassName run before subclass fields are set.
        script = toVerbs(parseTigerScript(document, this.fileName));

        for (TigerScriptVerb verb : script)
        {
            // Exact class match, not instanceof, so subclasses of these verbs are not picked up;
            // if several appear, the last one wins.
            if (verb.getClass() == VerbMetaData.class)
            {
                metaData = (VerbMetaData)verb;
            }
            else if (verb.getClass() == VerbParameterData.class)
            {
                parameters = (VerbParameterData)verb;
            }
        }
        
        /*
         * Pass the default parameters to the framework.
         */
        if (this.config != null)
        {
            // The engine receives the defaults when the script declares no parameters; a null
            // config is allowed and skipped.
            this.config.setParameters(this.parameters);
        }
    }

    public VerbMetaData getMetadata()
    {
        return metaData;
    }

    public VerbParameterData getParameters()
    {
        return parameters;
    }

    public Collection<? extends TigerScriptVerb> getScript()
    {
        return script;
    }

    @Override
    public String toString()
    {
        // metaData is never null here because the constructor starts from the default.
        return "name=" + metaData.getName() + ", script=" + script.size() + " verb(s)";
    }

    /**
     * Transform a collection of Tiger nodes parsed by JAXB into Tiger script
     * verbs.
     * 
     * @param objects the original collection of nodes in the Tiger script
     * @return a collection of Tiger script verbs
     * @throws TigerCoreException if there is a problem parsing the verbs
     */
    public Collection<? extends TigerScriptVerb> toVerbs(final Collection<? extends Object> objects) throws TigerCoreException
    {
        // Order of the parsed nodes is kept, which is the order verbs later execute in.
        List<TigerScriptVerb> scriptContent = new ArrayList<TigerScriptVerb>();

        for (Object obj : objects)
        {
            scriptContent.add(mapToVerb(obj));
        }

        return scriptContent;
    }

    /**
     * Compute the class name of the verb for custom Tiger verbs.  The regular 
     * Tiger schema's verb class names have been established previously
     * 
     * @param simpleName the simple name of the node's class
     * @param namespace the node's XSD namespace
     * @param obj the node loaded by JAXB
     * @return the class name of the verb class
     */
    protected abstract String computeVerbClassName(final String simpleName, final String namespace, final Object obj);

    /**
     * The calling engine's configuration object
     * 
     * @return the calling engine's configuration object
     */
    protected final AbstractTigerEngineConfig getTheConfig()
    {
        return config;
    }

    /**
     * Delegate to JAXB to build a list of nodes from the Tiger script.
     * 
     * @param document the XML document containing the Tiger script
     * @param fileName the name of the file containing the Tiger script
     * @return the list of nodes in the Tiger script
     * @throws TigerCoreException if a JAXB runtime exception occurs
     */
    protected abstract List<? extends Object> parseTigerScript(final Document document, final String fileName) throws TigerCoreException;

    /**
     * Resolves the verb class for a JAXB node: core nodes by convention, other namespaces through
     * computeVerbClassName.
     */
    private Class<?> getVerbClass(final Object obj) throws ClassUtil.ClassUtilException, IllegalArgumentException
    {
        // Replaced on both branches below.
        String className = "";

        String simpleName = obj.getClass().getSimpleName();
        XmlSchema xmlSchema = obj.getClass().getPackage().getAnnotation(XmlSchema.class);

        if (xmlSchema == null)
        {
            // A node class whose package lacks XmlSchema cannot be assigned a namespace, so no
            // verb class can be chosen.
            throw new IllegalArgumentException("The obj [" + obj + "] does not have the XmlSchema annotation.  This is probably due to a schema problem.");
        }

        if (xmlSchema.namespace().equals(CORE_NAMESPACE))
        {
            // By convention for the core Tiger schema, the verb classes have the "Verb" prefix and are in the PACKAGE_NAME package.
            className = PACKAGE_NAME + "Verb" + simpleName.substring(0, simpleName.length() - 4);
        }
        else
        {
            // For custom Tiger namespaces, let derived classes implement their conventions for naming
            className = computeVerbClassName(simpleName, xmlSchema.namespace(), obj);
        }

        return ClassUtil.forName(className);
    }

    /**
     * Builds the verb instance reflectively; the verb class must declare a constructor matching
     * the node's exact class.
     */
    private TigerScriptVerb mapToVerb(final Object obj) throws TigerCoreException
    {
        try
        {
            // Unchecked cast: a class that is not a TigerScriptVerb fails only when the new instance
            // is returned as a TigerScriptVerb.
            Class<TigerScriptVerb> verbClass = (Class<TigerScriptVerb>) getVerbClass(obj);

            // Content and command container verbs are constructed with the schema root, this script and the node;
            // all other verbs with the schema root and the node.

            if (ClassUtil.isSuperClass(obj.getClass(), AbstractContentVerbType.class) ||
                ClassUtil.isSuperClass(obj.getClass(), AbstractCommandContainerVerbType.class))
            {
            	ClassUtil.UberConstructor<TigerScriptVerb> constructor = 
            		ClassUtil.getConstructor(verbClass, new Class[] { Class.class, AbstractTigerScript.class, obj.getClass() });
                return constructor.newInstance(schemaRoot, this, obj);
            }
            else
            {
            	ClassUtil.UberConstructor<TigerScriptVerb> constructor = 
            		ClassUtil.getConstructor(verbClass, new Class[] { Class.class, obj.getClass() });
                return constructor.newInstance(schemaRoot, obj);
            }
        }
        catch (ClassUtil.ClassUtilException e)
        {
            // Only class lookup and construction failures are wrapped with the file name; the
            // IllegalArgumentException from getVerbClass passes through unchanged.
            throw new TigerCoreException(fileName, "Unable to load class for object " + obj, e);
        }
    }
}
