package com.caldanix.g2s.smarthost.v1.scriptrunner.loadmedia;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * Configuration for a {@link LoadMediaScript}
 */
public class LoadMediaScriptConfig extends ScriptConfig {

    /** script type for {@link LoadMediaScriptConfig} */
    public static final String SCRIPT_TYPE = "LoadMediaScript";

    /** Name of the wrapper element */
    private static final String ELEMENT_NAME_CONFIGURATION = "configuration";

    private static final String ATTR_NAME_MEDIA_URI = "media-uri";

    private static final String ATTR_NAME_CONTENT_ID = "content-id";

    private static final String ATTR_NAME_ACCESS_TOKEN = "access-token";

    private static final String ATTR_NAME_EMDI_CONNECTION_REQUIRED = "emdi-connection-required";

    private static final String ATTR_NAME_EMDI_RECONNECT_TIMER = "emdi-reconnect-timer";

    private static final String ATTR_NAME_CONTENT_TOKEN = "content-token";

    //
    // Namespace
    //
    public static final String LOAD_MEDIA_SCRIPT_CONFIG_URI = "http://www.vendor.example/g2s/hdk/scripts/igt/"
            + "mediadisplay/load-content/schemas/v1.0.0";

    /** Namespace prefix for this config. */

    private static final String ELEMENT_PREFIX_LMS = "lms";

    /*
     * Schema for XML config file (not this java config object).
     */
    public static final String LOAD_MEDIA_SCRIPT_CONFIG_XSD = "IgtLoadMediaScriptConfig.xsd";

    //
    // Factory Builder Methods
    //

    /**
     * Returns an instance of this config object by reading from the file
     * with fileName in the Script's config directory. Note even though it
     * has the same signature as the newer method, it only throws
     * LoadMediaScriptConfigException, not ScriptConfigException.
     * 
     * @param fileName name of the config file.
     * @return the loaded LoadMediaScriptConfig object.
     * @throws LoadMediaScriptConfigException
     */
    public static LoadMediaScriptConfig getInstance(final String fileName)
            throws LoadMediaScriptConfigException {

        // The stream is kept outside the try so that finally can close it even when the open or
        // the parse fails.
        FileInputStream is = null;

        try {
            is = new FileInputStream(new File(ScriptConfigMetadata.getComponentDir()
                    + File.separator + fileName));
            // Delegates to the stream overload, which also closes the stream; the finally below
            // closes it again.
            return getInstance(fileName, is);
        } catch (FileNotFoundException e) {
            // Only a missing file is converted here; failures during parsing are already wrapped
            // by the overload that is called.
            throw new LoadMediaScriptConfigException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Returns an instance of this config object by reading from an
     * inputStream. The fileName is also provided so that direct updates
     * can be made.
     * 
     * @param fileName is the filename;
     * @param is is the inputstream for the fileName.
     * @return the LoadMediaScriptConfig
     */
    @Deprecated
    public static LoadMediaScriptConfig getInstance(final String fileName, final InputStream is)
            throws LoadMediaScriptConfigException {

        // Every ScriptConfigException raised by the constructor leaves this method as a
        // LoadMediaScriptConfigException.
        try {
            return new LoadMediaScriptConfig(fileName, is);
        } catch (ScriptConfigException e) {
            throw new LoadMediaScriptConfigException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Constructs a LoadMediaScriptConfig read from the file whose name
     * and path are <code>@param fileName</code>
     * 
     * @param fileName the name of the configuration file, the full path
     *            will be inferred from the CaldaNixSmartHost component
     *            directory.
     * @return the loaded LoadMediaScriptConfig
     * @throws ScriptConfigException
     */
    public static LoadMediaScriptConfig newInstance(final String fileName)
            throws ScriptConfigException {

        FileInputStream is = null;

        try {
            is = new FileInputStream(new File(ScriptConfigMetadata.getComponentDir()
                    + File.separator + fileName));
            // Calls the deprecated stream overload as well, but any failure is rewrapped below as
            // a ScriptConfigException.
            return getInstance(fileName, is);
        } catch (Exception e) {
            // Catching Exception also wraps the LoadMediaScriptConfigException from getInstance,
            // so callers see a single exception type.
            throw new ScriptConfigException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * @return a new instance of this object from parameters
     * @param fileName
     * @param name
     * @param mediaUri
     * @param contentId
     * @param accessToken
     * @param emdiConnectionRequired
     * @param emdiReconnectTimer
     * @param contentToken
     */
    public static LoadMediaScriptConfig newInstance(final String fileName, final String name,
            final String mediaUri, final long contentId, final long accessToken,
            final boolean emdiConnectionRequired, final long emdiReconnectTimer,
            final long contentToken) {

        // Builds a config from values without reading or validating XML; no defaults are applied,
        // so callers must pass every value.
        return new LoadMediaScriptConfig(fileName, name, mediaUri, contentId, accessToken,
                emdiConnectionRequired, emdiReconnectTimer, contentToken);
    }

    //
    // CONSTRUCTOR(S)
    //
    private final String mediaUri;

    private final long contentId;

    private final long accessToken;

    private final boolean emdiConnectionRequired;

    private final long emdiReconnectTimer;

    private final long contentToken;

    /**
     * Constructs a LoadMediaScriptConfig from the root element of a
     * given .xml file. Throws a ScriptConfigException to indicate a
     * problem with the given file.
     * 
     * @param name is the filename of the Configuration file.
     * @param root automatically populated from the file name (must be
     *            root of document).
     * @throws ScriptConfigException if the file cannot be properly parsed.
     */
    @ClassUtil.NewInstanceConstructor
    public LoadMediaScriptConfig(final String name, final Element root)
            throws ScriptConfigException {

        // The base class receives the already-parsed root; this constructor reads only the child
        // configuration element.
        super(name, root);
        // The lookup uses the element's local name "configuration"; the attributes are then read
        // from that child.
        Element configurationElement = W3CUtils.getChild(root, ELEMENT_NAME_CONFIGURATION);

        // Media URI has no default, unlike the numeric attributes below.
        this.mediaUri = W3CUtils.getAttribute(configurationElement, ATTR_NAME_MEDIA_URI);
        // Absent attributes fall back to defaults: content id 1, access token 1, EMDI not
        // required, reconnect timer 30000, content token 0.
        this.contentId = W3CUtils.getAttribute(configurationElement, ATTR_NAME_CONTENT_ID, 1L);
        this.accessToken = W3CUtils.getAttribute(configurationElement, ATTR_NAME_ACCESS_TOKEN, 1L);
        this.emdiConnectionRequired = W3CUtils.getAttribute(configurationElement,
                ATTR_NAME_EMDI_CONNECTION_REQUIRED, false);
        this.emdiReconnectTimer = W3CUtils.getAttribute(configurationElement,
                ATTR_NAME_EMDI_RECONNECT_TIMER, 30000L);
        this.contentToken = W3CUtils.getAttribute(configurationElement, ATTR_NAME_CONTENT_TOKEN, 0L);

    }

    /**
     * Constructs a LoadMediaScriptConfig from a given .xml file. Throws
     * a ScriptConfigException to indicate a problem with the given
     * file.
     * 
     * @param is is the inputStream of the Configuration file.
     * @param name is the filename - used for direct updates.
     * @throws ScriptConfigException if the file doesn't exist or cannot
     *             be properly parsed.
     */
    @Deprecated
    private LoadMediaScriptConfig(final String name, final InputStream is)
            throws ScriptConfigException {

        // The base class parses the stream and checks it against the schema file before any
        // attribute is read here.
        super(name, is, LOAD_MEDIA_SCRIPT_CONFIG_XSD);

        // The configuration element is taken from the document the base class just parsed.
        Element root = this.getDocument().getDocumentElement();

        Element configurationElement = W3CUtils.getChild(root, ELEMENT_NAME_CONFIGURATION);

        // These reads and their defaults must match the Element constructor so both load paths
        // produce the same config.
        this.mediaUri = W3CUtils.getAttribute(configurationElement, ATTR_NAME_MEDIA_URI);
        this.contentId = W3CUtils.getAttribute(configurationElement, ATTR_NAME_CONTENT_ID, 1L);
        this.accessToken = W3CUtils.getAttribute(configurationElement, ATTR_NAME_ACCESS_TOKEN, 1L);
        this.emdiConnectionRequired = W3CUtils.getAttribute(configurationElement,
                ATTR_NAME_EMDI_CONNECTION_REQUIRED, false);
        this.emdiReconnectTimer = W3CUtils.getAttribute(configurationElement,
                ATTR_NAME_EMDI_RECONNECT_TIMER, 30000L);
        this.contentToken = W3CUtils.getAttribute(configurationElement, ATTR_NAME_CONTENT_TOKEN, 0L);

    }

    /**
     * @param fileName
     * @param name
     * @param mediaUri
     * @param contentId
     * @param accessToken
     * @param emdiConnectionRequired
     * @param emdiReconnectTimer
     * @param contentToken
     */
    private LoadMediaScriptConfig(final String fileName, final String name, final String mediaUri,
            final long contentId, final long accessToken, final boolean emdiConnectionRequired,
            final long emdiReconnectTimer, final long contentToken) {

        // This path passes the script type and class explicitly, because no XML root is available
        // to take them from.
        super(fileName, name, SCRIPT_TYPE, LoadMediaScriptConfig.class, LOAD_MEDIA_SCRIPT_CONFIG_XSD);

        this.mediaUri = mediaUri;
        this.contentId = contentId;
        this.accessToken = accessToken;
        this.emdiConnectionRequired = emdiConnectionRequired;
        this.emdiReconnectTimer = emdiReconnectTimer;
        this.contentToken = contentToken;
    }

    //
    // Method Implementation
    //
    /**
     * @return the accessToken
     */
    public long getAccessToken() {

        return this.accessToken;
    }

    /**
     * @return the contentId
     */
    public long getContentId() {

        return this.contentId;
    }

    /**
     * @return the contentToken
     */
    public long getContentToken() {

        return this.contentToken;
    }

    /**
     * @return the emdiReconnectTimer
     */
    public long getEmdiReconnectTimer() {

        return this.emdiReconnectTimer;
    }

    /**
     * @return the mediaUri
     */
    public String getMediaUri() {

        return this.mediaUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends MacroBase> getScriptClass() {

        return LoadMediaScript.class;
    }

    /**
     * @return the emdiConnectionRequired
     */
    public boolean isEmdiConnectionRequired() {

        return this.emdiConnectionRequired;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XmlContent toXml() {

        XmlContentBuilder builder = new XmlContentBuilder();
        // The root element uses the shared script-config namespace; only the configuration child
        // uses this script's namespace.
        XmlContentBuilder.XElement root = builder.createRoot("sc",
                "http://www.vendor.example/g2s/hdk/scripts/schemas/v1.0.0", "script-config");

        // Add ScriptMetadata attributes to the root element
        getMetadata().toXml(root);

        // The child is written under the lms prefix and the script namespace, with the same
        // element name the constructors read back.
        XmlContentBuilder.XElement configurationElement = root.addElement(ELEMENT_PREFIX_LMS,
                LOAD_MEDIA_SCRIPT_CONFIG_URI, ELEMENT_NAME_CONFIGURATION);

        // Attribute names match the ones the constructors read, so a config written here can be
        // loaded again.
        configurationElement.addAttribute(ATTR_NAME_MEDIA_URI, this.mediaUri);
        // Content id and access token are given 1 as the default value, matching the defaults used
        // when reading.
        configurationElement.addAttribute(ATTR_NAME_CONTENT_ID, this.contentId, 1L);
        configurationElement.addAttribute(ATTR_NAME_ACCESS_TOKEN, this.accessToken, 1L);
        configurationElement.addAttribute(ATTR_NAME_EMDI_CONNECTION_REQUIRED,
                this.emdiConnectionRequired);
        // The timer and content token are written with no default argument, unlike content id and
        // access token above.
        configurationElement.addAttribute(ATTR_NAME_EMDI_RECONNECT_TIMER, this.emdiReconnectTimer);
        configurationElement.addAttribute(ATTR_NAME_CONTENT_TOKEN, this.contentToken);

        return builder.build();
    }

    /**
     * Exception container for errors associated with <code>LoadMediaScriptConfig</code>.
     */
    public static final class LoadMediaScriptConfigException extends UberException {

        private static final long serialVersionUID = 1L;

        LoadMediaScriptConfigException(final Exception e) {

            // The wrapped exception's message is passed as an argument to "%s" rather than used as
            // the format, so a '%' in the message is not read as a format directive.
            super(e, "%s", new Object[] { e.getMessage() });
        }

    }

}
