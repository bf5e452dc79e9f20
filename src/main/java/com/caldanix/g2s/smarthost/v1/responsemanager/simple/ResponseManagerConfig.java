/*
 * Loads a set of scripted responses from an XML document, checks it against the schema, and
 * matches incoming G2S commands against those responses. Each parsing constructor follows the same
 * steps: parse if needed, validate the root element, read the optional metadata child, then turn
 * the remaining children into response objects. apply() gathers the responses that match a command
 * and runs only the first one that may execute. The add and delete methods change the same
 * response set that matching reads, and save() writes the configuration back to the component
 * directory. Equality and hashing depend on the metadata alone.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.CustomApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.NoResponse;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ReplaceSessionId;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendBadCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendScriptCommand;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class ResponseManagerConfig
        extends MetadataBasedType<ResponseManagerConfigMetadata>
        implements UberCollection
{
    /**
     * Passed, together with XSD_FILE and ROOT_ELEMENT_NAME, to the base constructor by every
     * constructor that calls super directly.
     */
    public static final String NAMESPACE = "http://www.caldanix.com/g2s/hdk/response-manager/schemas/v1.0.0";

    public static final String ROOT_ELEMENT_NAME = "response-manager-config";

    public static final String XSD_FILE = "ResponseManagerConfig.xsd";

    /**
     * Opens the file itself and always closes the stream in the finally block, whether parsing
     * succeeds or throws. A missing file surfaces as a ResponseManagerConfigException that wraps
     * the FileNotFoundException. The same name is also used for schema validation and for the
     * metadata file name.
     */
    public static ResponseManagerConfig getInstance(final String fileName) throws ResponseManagerConfigException
    {
        InputStream is;
        try
        {
            is = new FileInputStream(fileName);
        }
        catch (FileNotFoundException e)
        {
            throw new ResponseManagerConfigException(e);
        }
        try
        {
            return new ResponseManagerConfig(fileName, is);
        }
        finally
        {
            FileUtil.close(is);
        }
    }

    /**
     * The element must already be parsed; no stream is involved here, so there is nothing to
     * close.
     */
    public static ResponseManagerConfig getInstance(final String fileName, final Element root)
            throws ResponseManagerConfigException
    {
        return new ResponseManagerConfig(fileName, root);
    }

    /**
     * Takes ownership of the caller's stream: it is closed in finally even when parsing fails, so
     * the caller must not read from it afterwards.
     */
    public static ResponseManagerConfig getInstance(final String fileName, final InputStream is)
            throws ResponseManagerConfigException
    {
        try
        {
            return new ResponseManagerConfig(fileName, is);
        }
        finally
        {
            FileUtil.close(is);
        }
    }

    /**
     * Declared to throw Exception, but the constructor it calls throws only
     * ResponseManagerConfigException.
     */
    public static ResponseManagerConfig getInstance(final String fileName, final XmlContent content) throws Exception
    {
        return new ResponseManagerConfig(fileName, content);
    }

    /**
     * Builds an empty configuration with no responses. Its metadata comes from the file name and
     * display name, and nothing is read from disk.
     */
    public static ResponseManagerConfig newInstance(final ModernLogger logger, final String fileName, final String name)
    {
        return new ResponseManagerConfig(logger, fileName, name);
    }

    public static ResponseManagerConfig newInstance(final String fileName, final String name)
    {
        return new ResponseManagerConfig(fileName, name);
    }

    /**
     * Shared by all instances. Every constructor chain reaches exactly one getAndIncrement, so
     * each instance gets a distinct number starting at 1. toString is the only place it is shown.
     */
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1l);

    /**
     * Never read from the document; it stays false until setDefaultConfiguration is called.
     */
    private boolean defaultConfiguration;

    private ResponseManagerConfigMetadata metadata;

    /**
     * Every public factory path assigns this: either an empty set or the parsed children of the
     * root. The no-argument constructor on its own leaves it null.
     */
    private Set<ResponseSkeleton> responses;

    private final long               serialNumber;

    /**
     * Used by constructors that take no logger; the class and the "RM" tag are passed to the base
     * instead.
     */
    private ResponseManagerConfig()
    {
        super(ResponseManagerConfig.class, XSD_FILE, "RM", "rmc", NAMESPACE, ROOT_ELEMENT_NAME);
        serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
    }

    private ResponseManagerConfig(final ModernLogger logger)
    {
        super(logger, XSD_FILE, "rmc", NAMESPACE, ROOT_ELEMENT_NAME);
        serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
    }

    /**
     * Validation runs before anything else is read, so an invalid document fails before metadata
     * or responses are built. When the metadata element is absent, fileName is used as both the
     * file name and the name. The serial number is set at the end here because this constructor
     * calls super directly instead of chaining.
     */
    private ResponseManagerConfig(final ModernLogger logger, final String fileName, final Element root)
            throws ResponseManagerConfigException
    {
        super(logger, XSD_FILE, "rmc", NAMESPACE, ROOT_ELEMENT_NAME);

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(root);

        validateLocal(new File(fileName), root);

        Element metadataElement = W3CUtils.getChild(root, "metadata");
        if (metadataElement == null)
        {
            metadata = new ResponseManagerConfigMetadata(fileName, fileName);
        }
        else
        {
            metadata = new ResponseManagerConfigMetadata(fileName, metadataElement);
        }

        responses = parseResponses(root);
        serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
    }

    private ResponseManagerConfig(final ModernLogger logger, final String fileName, final String name)
    {
        // Chaining to this(logger) assigns serialNumber; the fields below are filled in
        // afterwards.
        this(logger);

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(name);

        responses = CollectionUtil.newTreeSet("responses", ResponseSkeleton.class);
        metadata = new ResponseManagerConfigMetadata(fileName, name);
    }

    /**
     * Only W3CUtils parse failures are wrapped here. A failed ValidateUtils check propagates
     * unchanged.
     */
    private ResponseManagerConfig(final ModernLogger logger, final String fileName, final XmlContent content)
            throws ResponseManagerConfigException
    {
        this(logger);

        try
        {
            ValidateUtils.notNull(fileName);
            ValidateUtils.notNull(content);

            final Document document = W3CUtils.parse(content);
            final Element root = document.getDocumentElement();

            validateLocal(new File(fileName), root);

            Element metadataElement = W3CUtils.getChild(document.getDocumentElement(), "metadata");
            if (metadataElement == null)
            {
                metadata = new ResponseManagerConfigMetadata(fileName, fileName);
            }
            else
            {
                metadata = new ResponseManagerConfigMetadata(fileName, metadataElement);
            }

            responses = parseResponses(root);
        }
        catch (W3CUtils.W3CUtilsException e)
        {
            throw new ResponseManagerConfigException(e);
        }
    }

    /**
     * Looks up a logger by class name with the "RM" tag and delegates to the element-based
     * constructor.
     */
    private ResponseManagerConfig(final String fileName, final Element root) throws ResponseManagerConfigException
    {
        this(LoggerFacade.getInstanceByClassName(ResponseManagerConfig.class, "RM"), fileName, root);
    }

    /**
     * Follows the same steps as the XmlContent constructor, but parses from the stream. It does
     * not close the stream; the factory methods do that.
     */
    private ResponseManagerConfig(final String fileName, final InputStream is) throws ResponseManagerConfigException
    {
        this();

        try
        {
            ValidateUtils.notNull(fileName, "fileName cannot be null");
            ValidateUtils.notNull(is, "is cannot be null");

            final Document document = W3CUtils.parse(is);
            final Element root = document.getDocumentElement();

            validateLocal(new File(fileName), root);

            Element metadataElement = W3CUtils.getChild(document.getDocumentElement(), "metadata");
            if (metadataElement == null)
            {
                metadata = new ResponseManagerConfigMetadata(fileName, fileName);
            }
            else
            {
                metadata = new ResponseManagerConfigMetadata(fileName, metadataElement);
            }

            responses = parseResponses(root);
        }
        catch (W3CUtils.W3CUtilsException e)
        {
            throw new ResponseManagerConfigException(e);
        }
    }

    private ResponseManagerConfig(final String fileName, final String name)
    {
        this();

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(name);

        responses = CollectionUtil.newTreeSet("responses", ResponseSkeleton.class);
        metadata = new ResponseManagerConfigMetadata(fileName, name);
    }

    private ResponseManagerConfig(final String fileName, final XmlContent content)
            throws ResponseManagerConfigException
    {
        this();

        try
        {
            ValidateUtils.notNull(fileName);
            ValidateUtils.notNull(content);

            final Document document = W3CUtils.parse(content);
            final Element root = document.getDocumentElement();

            validateLocal(new File(fileName), root);

            Element metadataElement = W3CUtils.getChild(document.getDocumentElement(), "metadata");
            if (metadataElement == null)
            {
                metadata = new ResponseManagerConfigMetadata(fileName, fileName);
            }
            else
            {
                metadata = new ResponseManagerConfigMetadata(fileName, metadataElement);
            }

            responses = parseResponses(root);
        }
        catch (W3CUtils.W3CUtilsException e)
        {
            throw new ResponseManagerConfigException(e);
        }
    }

    /**
     * Removing first makes an entry that is equal to an existing one replace it. A plain add on a
     * Set would keep the old instance and drop the new one.
     */
    public void add(final ResponseSkeleton response)
    {
        ValidateUtils.notNull(response);

        responses.remove(response);
        responses.add(response);
    }

    /**
     * Matching responses are logged with a 1-based index. Only the first one whose canWeExecute is
     * true gets applied; any later executable match produces a warning and is skipped. Example:
     * matches [A not executable, B, C] means B is applied and C causes the warning. An empty match
     * list, or one with nothing executable, returns a fresh ApplyResult.
     */
    public ApplyResult apply(final AbstractG2SCommand command)
    {
        final Collection<ResponseSkeleton> matchedResponses = getResponses(command);
        if (matchedResponses.isEmpty())
        {
            return new ApplyResult();
        }
        infof("Command %s generated %d matches", command.getQualifiedCommandName(), matchedResponses.size());

        ApplyResult result = null;
        int count = 1;
        for (ResponseSkeleton response : matchedResponses)
        {
            infof("%2d      %s", count, response);
            count++;

            if (!response.canWeExecute())
                continue;

            if (result != null)
            {
                warnf("The RM configuration has more than one applicable entry for this command: %s",
                        command.getQualifiedCommandName());
                continue;
            }

            infof("   --> Apply response.");
            result = response.apply(command);
            infof("   <-- Result: %s", result);
        }

        return (result == null) ? new ApplyResult() : result;
    }

    public void clear()
    {
        responses.clear();
    }

    /**
     * Matches are gathered into a separate set and removed afterwards, so the responses set is
     * never changed while it is being iterated. The two delete overloads below use the same
     * pattern.
     */
    public void delete(final DeviceClass deviceClass)
    {
        final Set<ResponseSkeleton> deleteSet = CollectionUtil.newSet("deleteSet", ResponseSkeleton.class);
        for (ResponseSkeleton response : responses)
        {
            if (response.getDeviceClass().equals(deviceClass))
            {
                deleteSet.add(response);
            }
        }
        responses.removeAll(deleteSet);
    }

    public void delete(final DeviceClass deviceClass, final DeviceId deviceId)
    {
        final Set<ResponseSkeleton> deleteSet = CollectionUtil.newSet("deleteSet", ResponseSkeleton.class);
        for (ResponseSkeleton response : responses)
        {
            if (response.getDeviceClass().equals(deviceClass) && response.getDeviceId().equals(deviceId))
            {
                deleteSet.add(response);
            }
        }
        responses.removeAll(deleteSet);
    }

    public void delete(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName)
    {
        final Set<ResponseSkeleton> deleteSet = CollectionUtil.newSet("deleteSet", ResponseSkeleton.class);
        for (ResponseSkeleton response : responses)
        {
            if (response.getDeviceClass().equals(deviceClass) && response.getDeviceId().equals(deviceId)
                    && response.getCommandName().equals(commandName))
            {
                deleteSet.add(response);
            }
        }
        responses.removeAll(deleteSet);
    }

    public void delete(final ResponseSkeleton response)
    {
        responses.remove(response);
    }

    /**
     * Same effect as clear().
     */
    public void deleteAll()
    {
        responses.clear();
    }

    /**
     * Two configurations with equal metadata are equal even when their response sets differ, which
     * is consistent with hashCode.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
            return true;
        if (obj instanceof ResponseManagerConfig)
        {
            ResponseManagerConfig config = (ResponseManagerConfig) obj;
            return getMetadata().equals(config.getMetadata());
        }
        return false;
    }

    /**
     * The path is built from the component directory and the metadata file name, not from the path
     * the configuration was loaded from. save() writes to the same location.
     */
    @ClassUtil.InvokedByReflection
    public File getCanonicalFile()
    {
        return new File(ResponseManagerConfigMetadata.getComponentDir() + File.separator + getMetadata().getFileName());
    }

    @Override
    @ClassUtil.InvokedByReflection
    public ResponseManagerConfigMetadata getMetadata()
    {
        return metadata;
    }

    /**
     * Returns a new list sorted by the natural ordering of ResponseSkeleton, so changes to it do
     * not affect this configuration. getResponses() below returns the same kind of copy.
     */
    @ClassUtil.InvokedByReflection
    public List<ResponseSkeleton> getResponseAsList()
    {
        final List<ResponseSkeleton> result = new ArrayList<>(responses);
        Collections.sort(result);
        return result;
    }

    @ClassUtil.InvokedByReflection
    public Collection<ResponseSkeleton> getResponses()
    {
        final List<ResponseSkeleton> result = new ArrayList<>(responses);
        Collections.sort(result);
        return result;
    }

    /**
     * Device class and command name must match exactly. The device id must be equal, unless the
     * response uses the ALL_DEVICES wildcard. An eventHandler.eventReport response is included
     * here only when its event code is G2S_none or G2S_all; responses with specific codes are
     * found by getResponsesForEvent.
     */
    public Collection<ResponseSkeleton> getResponses(final DeviceClass deviceClass, final DeviceId deviceId,
            final String commandName)
    {
        final List<ResponseSkeleton> result = new ArrayList<>();
        for (ResponseSkeleton response : responses)
        {
            if (response.getDeviceClass().equals(deviceClass))
            {
                if (matches(response, deviceId))
                {
                    if (response.getCommandName().equals(commandName))
                    {
                        // Event reports only match here for the catch-all event codes
                        if ("eventHandler.eventReport".equals(response.getCommandName()))
                        {
                            if ("G2S_none".equals(response.getEventCode())
                                    || "G2S_all".equals(response.getEventCode()))
                            {
                                result.add(response);
                            }
                        }
                        else
                        {
                            result.add(response);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The command name is not checked here, only the event code. Responses with an empty code or
     * G2S_none are skipped, and any other code must equal eventCode exactly. So a G2S_all response
     * matches here only if the report's own code is literally G2S_all.
     */
    public Collection<ResponseSkeleton> getResponsesForEvent(final DeviceClass deviceClass, final DeviceId deviceId,
            final String eventCode)
    {
        final List<ResponseSkeleton> result = new ArrayList<>();
        for (ResponseSkeleton response : responses)
        {
            if (response.getDeviceClass().equals(deviceClass))
            {
                if (matches(response, deviceId))
                {
                    if ((!response.getEventCode().isEmpty()) && (!"G2S_none".equals(response.getEventCode())))
                    {
                        if (response.getEventCode().equals(eventCode))
                        {
                            result.add(response);
                        }
                    }
                }
            }
        }
        return result;
    }

    @ClassUtil.InvokedByReflection
    public int getSize()
    {
        return responses.size();
    }

    /**
     * Built from the metadata hash alone, to stay consistent with equals.
     */
    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = 37 * retval + getMetadata().hashCode();
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isDefaultConfiguration()
    {
        return defaultConfiguration;
    }

    @ClassUtil.InvokedByReflection
    public boolean isEmpty()
    {
        return responses.isEmpty();
    }

    /**
     * Delegates to each response's own reset; the set itself is not changed.
     */
    public void reset()
    {
        for (ResponseSkeleton response : responses)
        {
            response.reset();
        }
    }

    /**
     * Read-only metadata stops the save before any path is built. The target path is the same as
     * getCanonicalFile, and a failure from the inherited saveAs is wrapped so callers only see
     * ResponseManagerConfigException.
     */
    public void save() throws ResponseManagerConfigException
    {
        if (metadata.isReadOnly())
        {
            throw new ResponseManagerConfigException("This configuration is read-only.  It cannot be saved to disk.");
        }
        try
        {
            String finalFileName = ResponseManagerConfigMetadata.getComponentDir() + File.separator
                    + metadata.getFileName();
            saveAs(finalFileName);
        }
        catch (MetadataBaseTypeException e)
        {
            throw new ResponseManagerConfigException(e);
        }
    }

    public void setDefaultConfiguration(final boolean defaultConfiguration)
    {
        this.defaultConfiguration = defaultConfiguration;
    }

    @Override
    public String toString()
    {
        return "ResponseManagerConfig( #" + serialNumber + ", name=" + metadata.getName() + ", responses="
                + responses.size() + " )";
    }

    /**
     * Each response appends its own XML under root, in the iteration order of the set.
     */
    protected void appendBodyContent(final XmlContentBuilder.XElement root)
    {
        for (ResponseSkeleton response : responses)
        {
            response.toXML(root);
        }
    }

    /**
     * For event reports, event-code matches are added first. That gives them priority in apply(),
     * which runs the first executable entry. Command-name matches for every command follow.
     */
    private Collection<ResponseSkeleton> getResponses(final AbstractG2SCommand command)
    {
        final Collection<ResponseSkeleton> result = new ArrayList<>();

        if (command instanceof EventHandlerEventReport)
        {
            result.addAll(getResponses((EventHandlerEventReport) command));
        }
        result.addAll(getResponses(command.getDevice().getDeviceClass(), command.getDevice().getDeviceId(),
                command.getQualifiedCommandName()));

        return result;
    }

    private Collection<ResponseSkeleton> getResponses(final EventHandlerEventReport command)
    {
        return getResponsesForEvent(command.getDevice().getDeviceClass(), command.getDevice().getDeviceId(),
                command.getEventCode());
    }

    /**
     * The wildcard works only on the response side. Example: a response id of ALL_DEVICES with
     * command device 3 gives true; a response id of 2 with device 3 gives false.
     */
    private boolean matches(final ResponseSkeleton response, final DeviceId deviceId)
    {
        if (!response.getDeviceId().equals(DeviceId.ALL_DEVICES))
        {
            if (!response.getDeviceId().equals(deviceId))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Each child of root is dispatched by local name to the matching response type. Children that
     * are equal under the set's equality collapse into a single entry.
     */
    private Set<ResponseSkeleton> parseResponses(final Element root)
    {
        final Set<ResponseSkeleton> result = CollectionUtil.newTreeSet("result", ResponseSkeleton.class);
        for (Element element : W3CUtils.toElementIterator(root))
        {
            // NOTE: Keep the 'metadata' clause.  Without it, the metadata
            // element falls through to the end where an exception is thrown.
            if ("metadata".equals(element.getLocalName()))
            {
                // do not process the metadata element
            }
            else if ("send-command".equals(element.getLocalName()))
            {
                result.add(new SendCommand(element));
            }
            else if ("no-response".equals(element.getLocalName()))
            {
                result.add(new NoResponse(element));
            }
            else if ("application-error".equals(element.getLocalName()))
            {
                result.add(new ApplicationError(element));
            }
            else if ("message-error".equals(element.getLocalName()))
            {
                // This legacy element is skipped with a warning instead of failing the whole load.
                warnf("The %s element is no longer supported and will not be processed.", "message-error");
            }
            else if ("custom-application-error".equals(element.getLocalName()))
            {
                result.add(new CustomApplicationError(element));
            }
            else if ("send-bad-command".equals(element.getLocalName()))
            {
                result.add(new SendBadCommand(element));
            }
            else if ("replace-session-id".equals(element.getLocalName()))
            {
                result.add(new ReplaceSessionId(element));
            }
            else if ("send-script-command".equals(element.getLocalName()))
            {
                result.add(new SendScriptCommand(element));
            }
            else
            {
                // Reached for any child not handled above. The exception is unchecked, so it is
                // not caught by the W3CUtilsException handlers in the constructors and escapes to
                // the caller as is.
                throw new IllegalArgumentException("found an unexpected, but legal, element: " + element.getLocalName());
            }
        }
        return result;
    }

    /**
     * Wraps the base class schema validation failure so that every constructor declares only
     * ResponseManagerConfigException.
     */
    private void validateLocal(final File file, final Element root) throws ResponseManagerConfigException
    {
        try
        {
            super.validate(file, root);
        }
        catch (MetadataBaseTypeException e)
        {
            throw new ResponseManagerConfigException(e);
        }
    }

    /**
     * Thrown for missing files, parse errors, schema validation failures and saving a read-only
     * configuration.
     */
    public static final class ResponseManagerConfigException extends UberException
    {
        private static final long serialVersionUID = 1L;

        public ResponseManagerConfigException(final String msg)
        {
            super(msg);
        }

        public ResponseManagerConfigException(Throwable t)
        {
            // The cause's message is passed as an argument to a "%s" format, so any percent signs
            // in it are not read as format specifiers.
            super(t, "%s", t.getMessage());
        }
    }
}
