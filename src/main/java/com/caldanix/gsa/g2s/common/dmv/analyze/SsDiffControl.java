package com.caldanix.gsa.g2s.common.dmv.analyze;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * The control data of a snapshot analysis: for each data model notation (which may start with
 * {@code ${egm-id}}), the change expected between the two snapshots. Kept as an XML file.
 */
public final class SsDiffControl {

    /** One expected change. */
    public abstract static class SsDiffControlEntry {

        private final String notation;
        private final String description;

        protected SsDiffControlEntry(final String notation, final String description) {
            this.notation = notation;
            this.description = description;
        }

        /**
         * Description is column 0 and notation column 1, the reverse of their order in the class.
         */
        @AnnotationPresentation(name = "Notation", columnIndex = 1)
        @ClassUtil.InvokedByReflection
        public String getNotation() {
            return this.notation;
        }

        @AnnotationPresentation(name = "Description", columnIndex = 0)
        @ClassUtil.InvokedByReflection
        public String getDescription() {
            return this.description;
        }

        /** The expected change as text. */
        @AnnotationPresentation(name = "Expected Change", columnIndex = 2)
        @ClassUtil.InvokedByReflection
        public abstract String getExpectedDeltaText();

        /**
         * Checks the values of the two snapshots.
         *
         * @return null when the change is as expected, else what was wrong
         */
        public abstract String check(String firstValue, String secondValue);

        /**
         * Package-private, so entry types come only from this package; the file constructor reads
         * back only the type "long", so a new type also needs a branch there or its files will not
         * load.
         */
        abstract void toXml(XmlContentBuilder.XElement element);
    }

    /** A whole-number value (a meter) expected to grow by an amount. */
    public static final class SsDiffControlEntryLong extends SsDiffControlEntry {

        private final long expectedDelta;

        public SsDiffControlEntryLong(final String notation, final String description, final long expectedDelta) {
            super(notation, description);
            this.expectedDelta = expectedDelta;
        }

        public long getExpectedDelta() {
            return this.expectedDelta;
        }

        @Override
        public String getExpectedDeltaText() {
            return Long.toString(this.expectedDelta);
        }

        @Override
        public String check(final String firstValue, final String secondValue) {
            // Nulls are checked before parsing; when both are missing, the first snapshot is
            // named.
            if (firstValue == null || secondValue == null) {
                return "missing from " + ((firstValue == null) ? "the first" : "the second") + " snapshot";
            }
            try {
                // Surrounding spaces are allowed. E.g. first "100", second " 150 " gives a delta
                // of 50, which passes when 50 is expected. The subtraction is plain long
                // arithmetic and wraps for values far apart near the limits.
                final long delta = Long.parseLong(secondValue.trim()) - Long.parseLong(firstValue.trim());
                return (delta == this.expectedDelta) ? null
                        : "changed by " + delta + ", expected " + this.expectedDelta;
            } catch (final NumberFormatException e) {
                // Shows the text as given, untrimmed.
                return "not a whole number: '" + firstValue + "' / '" + secondValue + "'";
            }
        }

        @Override
        void toXml(final XmlContentBuilder.XElement element) {
            element.addAttribute("type", "long");
            element.addAttribute("expected-delta", this.expectedDelta);
        }
    }

    private final ArrayList<SsDiffControlEntry> entries = new ArrayList<>();

    /** Empty control data. */
    public SsDiffControl() {
    }

    /** The control data of a file written by {@link #saveToDisk(String)}. */
    public SsDiffControl(final File file) throws W3CUtils.W3CUtilsException {
        final Document document = W3CUtils.parse(file);
        for (final Element element : W3CUtils.toElementIterator(document.getDocumentElement(), "entry")) {
            // An entry without a type loads as "long"; any other type stops the whole load with an
            // unchecked IllegalArgumentException, not a W3CUtilsException.
            final String type = W3CUtils.getAttribute(element, "type", "long");
            if (!"long".equals(type)) {
                throw new IllegalArgumentException("Unknown control entry type '" + type + "' in " + file);
            }
            // Only the notation is required; a missing description becomes "" and a missing
            // expected delta becomes 0.
            this.entries.add(new SsDiffControlEntryLong(W3CUtils.getRequiredAttribute(element, "notation"),
                    W3CUtils.getAttribute(element, "description", ""),
                    W3CUtils.getAttribute(element, "expected-delta", 0L)));
        }
    }

    /** The entries (the live list: changes to it are saved). */
    public List<SsDiffControlEntry> getEntries() {
        // Not a copy: entries added or removed here are what saveToDisk writes.
        return this.entries;
    }

    public void saveToDisk(final String fileName) throws FileUtil.FileUtilException {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("ss-diff-control");
        for (final SsDiffControlEntry entry : this.entries) {
            final XmlContentBuilder.XElement element = root.addElement("entry");
            element.addAttribute("notation", entry.getNotation());
            element.addAttribute("description", entry.getDescription());
            entry.toXml(element);
        }
        final File file = new File(fileName);
        // The absolute file is used so a bare file name still has a parent directory, which is
        // created before writing.
        if (file.getAbsoluteFile().getParentFile() != null) {
            FileUtil.mkdir(file.getAbsoluteFile().getParentFile());
        }
        FileUtil.writeToDisk(file, builder.build());
    }

    @Override
    public String toString() {
        return "SsDiffControl( entries=" + this.entries.size() + " )";
    }
}
