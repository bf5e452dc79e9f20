package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds typed commands from inbound messages by name: class element {@code cabinet} and command element
 * {@code getCabinetStatus} give {@code com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus}, built with
 * its {@code (G2sMessage)} constructor. A vendor other than GSA has its own package searched first. A message whose
 * class or command has no such class is refused.
 */
public final class G2sCommandFactory {

    /**
     * Thrown when no command class exists for a name, or it cannot be built from the message.
     */
    public static class G2sCommandFactoryException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public G2sCommandFactoryException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    private static final String BASE_PACKAGE = "com.caldanix.gsa.g2s.commands";

    private final String[] searchPaths;
    private final Map<String, Class<? extends AbstractG2SCommand>> classes = new ConcurrentHashMap<>();

    public G2sCommandFactory(final G2SSchemaVersion schemaVersion) {
        // A null version or GSA searches only the base package. Any other vendor's lower-cased
        // name forms a package tried first, e.g. vendor XYZ gives com.xyz.gsa.g2s.commands.
        if (schemaVersion != null && !schemaVersion.isVendor("GSA")) {
            this.searchPaths = new String[] {"com." + schemaVersion.getVendor().toLowerCase() + ".gsa.g2s.commands",
                BASE_PACKAGE};
        } else {
            this.searchPaths = new String[] {BASE_PACKAGE};
        }
    }

    /** The command class of this qualified name ({@code class.command}). */
    public Class<? extends AbstractG2SCommand> getPojoClass(final String qualifiedCommandName) {
        // Null, a leading dot and a trailing dot are refused. 'a.b.c' splits at the first dot into
        // class 'a' and command 'b.c'.
        final int dot = (qualifiedCommandName == null) ? -1 : qualifiedCommandName.indexOf('.');
        if (dot <= 0 || dot == qualifiedCommandName.length() - 1) {
            throw new G2sCommandFactoryException("'" + qualifiedCommandName + "' is not a qualified command name", null);
        }
        // Classes are cached per qualified name. A failed search throws out of computeIfAbsent,
        // leaves no entry, and is searched again on the next call.
        return this.classes.computeIfAbsent(qualifiedCommandName, name -> find(name.substring(0, dot), name.substring(dot + 1)));
    }

    /** The command class of a command of the schema's command set. */
    public Class<? extends AbstractG2SCommand> getPojoClass(final G2sCommandInfo command) {
        return getPojoClass(command.getQualifiedCommandName());
    }

    /** The command class of this command of a device class; the name may be given qualified ({@code class.command}). */
    public Class<? extends AbstractG2SCommand> getPojoClass(final DeviceClass deviceClass, final String commandName) {
        final String prefix = deviceClass.getElementName() + ".";
        // A name that already carries the class prefix is not prefixed twice.
        return getPojoClass(commandName.startsWith(prefix) ? commandName : prefix + commandName);
    }

    /** The typed command of an inbound message. */
    public AbstractG2SCommand newInstance(final G2sMessage message) {
        final Class<? extends AbstractG2SCommand> clazz = getPojoClass(message.getQualifiedCommandName());
        try {
            // getConstructor finds only public constructors, so the class needs a public
            // (G2sMessage) one.
            final Constructor<? extends AbstractG2SCommand> constructor = clazz.getConstructor(G2sMessage.class);
            return constructor.newInstance(message);
        } catch (final InvocationTargetException e) {
            throw new G2sCommandFactoryException("Unable to read " + message.getQualifiedCommandName() + ": "
                    + e.getCause().getMessage(), e.getCause());
        } catch (final ReflectiveOperationException e) {
            throw new G2sCommandFactoryException(clazz.getName() + " cannot be built from a message", e);
        }
    }

    private Class<? extends AbstractG2SCommand> find(final String className, final String commandName) {
        // E.g. class 'cabinet' and command 'getCabinetStatus' give CabinetGetCabinetStatus, looked
        // up in package '<searchPath>.cabinet'.
        final String simpleName = upperFirst(className) + upperFirst(commandName);
        for (final String searchPath : this.searchPaths) {
            final String fullName = searchPath + "." + className.toLowerCase() + "." + simpleName;
            try {
                // The class is initialized when found. A class that is not an AbstractG2SCommand
                // falls through to the next search path, as does a missing one.
                final Class<?> clazz = Class.forName(fullName, true, G2sCommandFactory.class.getClassLoader());
                if (AbstractG2SCommand.class.isAssignableFrom(clazz)) {
                    return clazz.asSubclass(AbstractG2SCommand.class);
                }
            } catch (final ClassNotFoundException e) {
                // try the next search path
            }
        }
        throw new G2sCommandFactoryException("No command class for " + className + "." + commandName, null);
    }

    private static String upperFirst(final String text) {
        // An empty text would throw; getPojoClass never passes an empty class or command part.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
