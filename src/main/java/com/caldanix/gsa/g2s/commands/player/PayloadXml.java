package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.lang.reflect.Method;
import java.util.Base64;

import org.w3c.dom.Element;

import uber.prime.utils.BASE64Util;

/**
 * Writes the named values of a command's payload (an object behind a binding interface, such as a session start or a
 * message request) as G2S attributes. Each value is read through the payload's public getter ({@code getX} or
 * {@code isX}), so any implementation of the interface can be sent; a value the payload has no getter for, or that is
 * null, is not written; bytes are written base64-encoded. A name {@code attribute:property} writes the property
 * under another attribute name.
 */
public final class PayloadXml {

    private PayloadXml() {
    }

    /** Writes each named value of the payload as the attribute of that name; a null payload writes nothing. */
    public static void write(final Element element, final Object payload, final String... names) {
        if (payload == null) {
            return;
        }
        for (final String entry : names) {
            // Split at the first colon only: "id:sessionId" writes the value of getSessionId() as
            // the attribute id.
            final int colon = entry.indexOf(':');
            final String name = (colon < 0) ? entry : entry.substring(0, colon);
            final Method getter = getter(payload.getClass(), (colon < 0) ? entry : entry.substring(colon + 1));
            // A name with no public getter is skipped without error, so one list of names can
            // serve payloads that lack some of them.
            if (getter == null) {
                continue;
            }
            try {
                final Object value = getter.invoke(payload);
                // Only byte arrays are converted (to base64 text); every other value goes to the
                // writer as the getter returned it.
                G2sXml.write(element, name,
                        (value instanceof byte[]) ? Base64.getEncoder().encodeToString((byte[]) value) : value);
            } catch (final ReflectiveOperationException e) {
                // A getter that throws arrives wrapped in InvocationTargetException, so its
                // failure also ends up here, with the attribute and payload class named.
                throw new IllegalStateException("Unable to read " + name + " of " + payload.getClass().getName(), e);
            }
        }
    }

    /** The bytes of a base64-encoded attribute; null when the element does not carry it. */
    public static byte[] readBytes(final Element element, final String name) {
        final String text = G2sXml.readString(element, name);
        return (text == null) ? null : BASE64Util.decodeStrict(text);
    }

    private static Method getter(final Class<?> type, final String name) {
        // An empty property name, as in "id:", throws StringIndexOutOfBoundsException here.
        final String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // "get" is tried before "is", so when a payload has both getX and isX, getX is used.
        for (final String prefix : new String[] {"get", "is"}) {
            try {
                // getMethod finds public methods only, inherited ones included, and only those
                // taking no arguments.
                final Method method = type.getMethod(prefix + suffix);
                // implementations are often private nested classes: their public getters are still the payload's values
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException e) {
                // try the next prefix
            }
        }
        return null;
    }
}
