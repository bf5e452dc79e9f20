package com.caldanix.gsa.s2s.commands;

import com.caldanix.gsa.s2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

/**
 * This class is responsible for creating command objects based on the class name of the command.
 * These classes are dynamically converted from a packaged name based on the class name sent in the
 * command.  For instance, if we receive the following XML command:
 * <p/>
 * <dictionaryClass rootSeq="1" version="1.6.0" seq="1" tableCount="0">
 * <dictionaryPart rootSeq="1" version="1.6.0" seq="1" partIndex="59" totalParts="0" dictionaryVersion="9.0.0.0"/>
 * </dictionaryClass>
 * <p/>
 * the following Java class file would be used: com.caldanix.gsa.s2s.commands.dictionaryclass.DictionaryClassDictionaryPart
 * <p/>
 * In general, the search path and the lowercase class name are prepended to the class name.  If no class is found,
 * a third party command is used.
 */
public final class S2sCommandFactory {
    /**
     * Cache from "class.command" name to the resolved constructor, so class lookup by reflection
     * runs once per name.
     */
    private final Map<String, Constructor<? extends S2sCommandImpl>> constructorMap;
    private final List<String> searchPaths = new ArrayList<String>();

    public S2sCommandFactory(final S2sSchemaVersion schemaVersion) {
        // A vendor other than GSA gets its own package searched first, so its command classes win
        // over the shared ones of the same name.
        if (!schemaVersion.getVendor().equals("GSA")) {
            // other vendor (search within that namespace)
            searchPaths.add("com." + schemaVersion.getVendor().toLowerCase() + ".gsa.s2s.commands");
        }

        // The shared package is always the last place searched before falling back to a third
        // party command.
        searchPaths.add("com.caldanix.gsa.s2s.commands");
        constructorMap = CollectionUtil.newMap("constructorMap", String.class);
    }

    /**
     * This method called based on the message, will determine the command type and instantiate it.
     *
     * @param message The message belonging to the session.  This should never be null.
     * @return Returns all the commands associated with this session.  If the class returned an error code, an error
     * command is added ahead of the commands of that class.
     * @throws Exception Any exception thrown while converting from the message object to the session representation.
     */
    public List<S2sCommand> newInstance(final S2sMessage message) throws Exception {
        // convert from these messages to a command hierarchy
        return toCommand(message);
    }

    /**
     * Maps "class.command" to a class name in each search path and returns the first that loads.
     * For "dictionaryClass.dictionaryPart" this tries
     * "<path>.dictionaryclass.DictionaryClassDictionaryPart". The tag must contain a dot with at
     * least one character after it, or substring and charAt throw.
     */
    protected Class<? extends S2sCommandImpl> toClass(final String commandTag) {
        for (String searchPath : searchPaths) {
            UberStringBuilder sb = new UberStringBuilder();

            sb.append(searchPath);
            sb.append(".");
            int dotIndex = commandTag.indexOf('.');
            sb.append(commandTag.substring(0, dotIndex).toLowerCase());
            sb.append(".");
            sb.append(Character.toUpperCase(commandTag.charAt(0)));
            sb.append(commandTag.substring(1, dotIndex));
            sb.append(Character.toUpperCase(commandTag.charAt(dotIndex + 1)));
            sb.append(commandTag.substring(dotIndex + 2));

            String className = sb.toString();

            try {
                return ClassUtil.forName(className);
            } catch (ClassUtil.ClassUtilException ignored) {
                // try the next search path
            }
        }

        // No search path had a matching class, so the generic third party command handles it.
        return ThirdPartyCommand.class;
    }

    /**
     * Synchronized because constructorMap is read and filled here without other locking.
     */
    protected synchronized List<S2sCommand> toCommand(final S2sMessage message) throws Exception {
        List<S2sCommand> result = new ArrayList<S2sCommand>();

        for (Element classElement : message.getClassNodes()) {
            // build the elements and commands here
            String errorCode = W3CUtils.getAttribute(classElement, "errorCode", "");

            // An empty code and the two listed codes are not treated as errors; any other code
            // adds an error command ahead of that class's commands.
            if (!errorCode.isEmpty() && !errorCode.equals("AAAA") && !errorCode.equals("CCCCCCCCCC")) {
                S2sError error = new S2sError.Builder(message, classElement).build();
                error.setFromSystem(message.getFromSystem());
                result.add(error);
            }

            //
            // Class found - convert the commands underneath the class
            //
            for (Element commandElement : W3CUtils.toElementIterator(classElement)) {
                // get constructor
                String commandName = classElement.getLocalName() + "." + commandElement.getLocalName();
                Constructor<? extends S2sCommandImpl> constructor = constructorMap.get(commandName);

                if (constructor == null) {
                    Class<? extends S2sCommandImpl> clazz = toClass(commandName);
                    // Every command class must offer a public (message, class element, command
                    // element) constructor, or getConstructor throws and the whole message fails.
                    constructor = clazz.getConstructor(S2sMessage.class, Element.class, Element.class);
                    constructorMap.put(commandName, constructor);
                }

                S2sCommandImpl command = constructor.newInstance(message, classElement, commandElement);
                command.setFromSystem(message.getFromSystem());
                result.add(command);
            }
        }

        return result;
    }
}
