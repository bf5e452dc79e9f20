package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;

/**
 * Finds, for a G2S element name, the data class that reads such elements: the command named
 * {@code <element><suffix>} of whichever device class has it, and in it the nested class of the wanted type with an
 * {@code (Element)} constructor; failing that, the class {@code <Element>EntryImpl} (logs) or {@code <Element>Impl}
 * (statuses) beside the command. Results (found or not) are cached per element name.
 */
final class G2sNestedTypeResolver {

    private final G2sCommandFactory commandFactory;
    private final Class<?> wanted;
    private final String suffix;
    private final Map<String, Optional<Constructor<?>>> constructors = new ConcurrentHashMap<>();

    G2sNestedTypeResolver(final G2SSchemaVersion schemaVersion, final Class<?> wanted, final String suffix) {
        this.commandFactory = new G2sCommandFactory(schemaVersion);
        this.wanted = wanted;
        this.suffix = suffix;
    }

    /** The object read from the element, or null when no class reads it or reading fails. */
    Object newInstance(final Element element) {
        if (element == null) {
            return null;
        }
        // Elements built without namespace support have no local name, so the node name is used
        // instead, prefix included.
        final String name = (element.getLocalName() == null) ? element.getNodeName() : element.getLocalName();
        // The search runs inside computeIfAbsent, so concurrent callers for the same name wait for
        // it. find must never update this map.
        final Optional<Constructor<?>> constructor = this.constructors.computeIfAbsent(name, this::find);
        if (constructor.isEmpty()) {
            return null;
        }
        try {
            return constructor.get().newInstance(element);
        } catch (final InvocationTargetException e) {
            LoggerFacade.warnf(e.getCause(), "Unable to read <%s>: %s", name, e.getCause().getMessage());
            return null;
        } catch (final ReflectiveOperationException e) {
            LoggerFacade.warnf(e, "Unable to build the class of <%s>", name);
            return null;
        }
    }

    private Optional<Constructor<?>> find(final String elementName) {
        // Device classes are tried in declaration order, and the first whose command yields a
        // constructor wins.
        for (final DeviceClass deviceClass : DeviceClass.values()) {
            if (deviceClass.isAll()) {
                continue;
            }
            final Class<?> commandClass;
            try {
                commandClass = this.commandFactory.getPojoClass(deviceClass, elementName + this.suffix);
            } catch (final G2sCommandFactory.G2sCommandFactoryException e) {
                continue;
            }
            for (final Class<?> nested : commandClass.getDeclaredClasses()) {
                // Only static nested classes qualify: an inner class constructor takes the
                // enclosing instance first, so it has no plain (Element) constructor.
                if (Modifier.isStatic(nested.getModifiers())) {
                    final Optional<Constructor<?>> constructor = elementConstructor(nested);
                    if (constructor.isPresent()) {
                        return constructor;
                    }
                }
            }
            // else a class of its own beside the command, e.g. gatLog -> GatLogEntryImpl
            final String simpleName = Character.toUpperCase(elementName.charAt(0)) + elementName.substring(1)
                    + (this.suffix.isEmpty() ? "Impl" : "EntryImpl");
            try {
                // Loaded and initialized through the command's class loader, so a class that sits
                // beside the command is found.
                final Optional<Constructor<?>> constructor = elementConstructor(Class.forName(
                        commandClass.getPackageName() + "." + simpleName, true, commandClass.getClassLoader()));
                if (constructor.isPresent()) {
                    return constructor;
                }
            } catch (final ClassNotFoundException e) {
                // no such class; look at the next device class
            }
        }
        return Optional.empty();
    }

    /** The (Element) constructor of a concrete class of the wanted type, if it has one. */
    private Optional<Constructor<?>> elementConstructor(final Class<?> candidate) {
        // Abstract classes are passed over because their constructor cannot create an instance.
        if (!this.wanted.isAssignableFrom(candidate) || Modifier.isAbstract(candidate.getModifiers())) {
            return Optional.empty();
        }
        try {
            final Constructor<?> constructor = candidate.getDeclaredConstructor(Element.class);
            // Needed so a private or package-private constructor can be called through reflection.
            constructor.setAccessible(true);
            return Optional.of(constructor);
        } catch (final NoSuchMethodException e) {
            return Optional.empty();
        }
    }
}
