package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLevelInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * progressive.progressiveHostInfo: the progressive host tells the EGM which levels it runs; each level is written with
 * its simple properties.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveHostInfo.COMMAND_NAME,
        summary = ProgressiveProgressiveHostInfo.SUMMARY,
        commandTag = ProgressiveProgressiveHostInfo.COMMAND_NAME)
public class ProgressiveProgressiveHostInfo extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "progressiveHostInfo";
    public static final String SUMMARY = "progressive.progressiveHostInfo";

    /**
     * Every level held here is a LevelInfoImpl, because both constructors wrap what they receive.
     * The cast in writeCommand depends on this.
     */
    private final List<ProgressiveLevelInfo> progressiveLevels = new ArrayList<>();

    public ProgressiveProgressiveHostInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "levelInfo")) {
            this.progressiveLevels.add(new LevelInfoImpl(child));
        }
    }

    /** The host's answer: the levels it runs for the device. */
    public ProgressiveProgressiveHostInfo(final G2sDeviceIdentifier device,
            final Collection<? extends ProgressiveLevelInfo> progressiveLevels) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        for (final ProgressiveLevelInfo level : progressiveLevels) {
            this.progressiveLevels.add(new LevelInfoImpl(level));
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A level as a {@code levelInfo} element carries it: its attributes by name.
     */
    public static class LevelInfoImpl implements ProgressiveLevelInfo {

        private final Map<String, String> attributes = new TreeMap<>();

        /** The values of a level, from its simple getters. */
        public LevelInfoImpl(final ProgressiveLevelInfo level) {
            // A LevelInfoImpl's map is copied as it is. Reflection would find only progId and
            // levelId and would lose any other attribute read from an element.
            if (level instanceof LevelInfoImpl) {
                this.attributes.putAll(((LevelInfoImpl) level).attributes);
                return;
            }
            // getMethods gives only public methods, inherited ones included. getClass is skipped
            // because Object declares it. The name drops "get" and lowers the next letter, so
            // getLevelId becomes "levelId". Getters named "is..." are not matched, and null values
            // are left out.
            for (final Method getter : level.getClass().getMethods()) {
                final String name = getter.getName();
                if (getter.getParameterCount() == 0 && name.startsWith("get") && name.length() > 3
                        && getter.getDeclaringClass() != Object.class && isSimple(getter.getReturnType())) {
                    try {
                        // Without this, invoke fails on a public getter declared by a class that
                        // is not itself public.
                        getter.setAccessible(true);
                        final Object value = getter.invoke(level);
                        if (value != null) {
                            this.attributes.put(Character.toLowerCase(name.charAt(3)) + name.substring(4),
                                    value.toString());
                        }
                    } catch (final ReflectiveOperationException e) {
                        // A getter that throws stops the whole constructor. The checked reflection
                        // failure is rethrown unchecked.
                        throw new IllegalStateException("Unable to read " + name + " of a progressive level", e);
                    }
                }
            }
        }

        /** The level an element carries. */
        public LevelInfoImpl(final Element element) {
            final org.w3c.dom.NamedNodeMap map = element.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                final org.w3c.dom.Node attribute = map.item(i);
                // The local name is null when the document was built without namespace awareness.
                // The node name is used then, and it may keep a prefix.
                final String name = (attribute.getLocalName() == null) ? attribute.getNodeName() : attribute.getLocalName();
                // Skips namespace declarations, both prefixed (xmlns:G) and default (xmlns).
                if (!"xmlns".equals(attribute.getPrefix()) && !"xmlns".equals(name)) {
                    this.attributes.put(name, attribute.getNodeValue());
                }
            }
        }

        /** The value of an attribute of the level, or null. */
        public String getAttribute(final String name) {
            return this.attributes.get(name);
        }

        public int getProgId() {
            final String value = this.attributes.get("progId");
            // A missing attribute gives 0. A non-numeric one throws NumberFormatException.
            return (value == null) ? 0 : Integer.parseInt(value);
        }

        public int getLevelId() {
            final String value = this.attributes.get("levelId");
            return (value == null) ? 0 : Integer.parseInt(value);
        }

        void writeTo(final Element element) {
            // The TreeMap writes attributes in name order, whatever order reflection listed the
            // getters in.
            for (final Map.Entry<String, String> entry : this.attributes.entrySet()) {
                G2sXml.write(element, entry.getKey(), entry.getValue());
            }
        }

        private static boolean isSimple(final Class<?> type) {
            return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type.isEnum();
        }
    }

    public List<ProgressiveLevelInfo> getProgressiveLevels() {
        return Collections.unmodifiableList(this.progressiveLevels);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final ProgressiveLevelInfo level : this.progressiveLevels) {
            ((LevelInfoImpl) level).writeTo(G2sXml.addChild(commandElement, "levelInfo"));
        }
    }
}
