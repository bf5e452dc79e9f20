package com.caldanix.gsa.g2s.common.dmv.analyze;

import com.caldanix.gsa.g2s.common.dmv.DMVSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;

/**
 * The outcome of checking two snapshots against control data: one entry per control entry, passed or failed.
 */
public final class SsDiffAnalyzerResult {

    /** The check of one control entry. */
    public static final class SsDiffAnalyzerResultEntry {

        private final String description;
        private final String notation;
        private final String firstValue;
        private final String secondValue;
        private final String expected;
        private final String problem;

        SsDiffAnalyzerResultEntry(final SsDiffControl.SsDiffControlEntry control, final String firstValue,
                final String secondValue) {
            this.description = control.getDescription();
            this.notation = control.getNotation();
            // Null values are shown as empty text, but the check on the next lines still gets the
            // raw nulls, so a value missing from a snapshot is reported as missing rather than as
            // an empty number.
            this.firstValue = (firstValue == null) ? "" : firstValue;
            this.secondValue = (secondValue == null) ? "" : secondValue;
            this.expected = control.getExpectedDeltaText();
            // The check runs once, here; a null problem is what makes the entry pass.
            this.problem = control.check(firstValue, secondValue);
        }

        /**
         * The column indexes set the table order, and these getters are called by reflection, so
         * renaming or removing one drops its column even though nothing in the code calls it.
         */
        @AnnotationPresentation(name = "Result", columnIndex = 0)
        @ClassUtil.InvokedByReflection
        public String getResult() {
            return isPassed() ? "PASS" : "FAIL";
        }

        @AnnotationPresentation(name = "Description", columnIndex = 1)
        @ClassUtil.InvokedByReflection
        public String getDescription() {
            return this.description;
        }

        @AnnotationPresentation(name = "First", columnIndex = 2)
        @ClassUtil.InvokedByReflection
        public String getFirstValue() {
            return this.firstValue;
        }

        @AnnotationPresentation(name = "Second", columnIndex = 3)
        @ClassUtil.InvokedByReflection
        public String getSecondValue() {
            return this.secondValue;
        }

        @AnnotationPresentation(name = "Expected Change", columnIndex = 4)
        @ClassUtil.InvokedByReflection
        public String getExpected() {
            return this.expected;
        }

        @AnnotationPresentation(name = "Problem", columnIndex = 5)
        @ClassUtil.InvokedByReflection
        public String getProblem() {
            // Null becomes empty text for the table and the file; isPassed reads the field, not
            // this getter.
            return (this.problem == null) ? "" : this.problem;
        }

        @AnnotationPresentation(name = "Notation", columnIndex = 6)
        @ClassUtil.InvokedByReflection
        public String getNotation() {
            return this.notation;
        }

        public boolean isPassed() {
            return this.problem == null;
        }

        @Override
        public String toString() {
            return getResult() + " " + this.description + " (" + this.notation + ")" + (isPassed() ? "" : ": " + this.problem);
        }
    }

    private final String firstName;
    private final String secondName;
    private final List<SsDiffAnalyzerResultEntry> entries;

    /** Checks each control entry against the two snapshots. */
    public SsDiffAnalyzerResult(final DMVSnapshot first, final DMVSnapshot second, final SsDiffControl control) {
        this.firstName = first.getName();
        this.secondName = second.getName();
        final List<SsDiffAnalyzerResultEntry> found = new ArrayList<>();
        for (final SsDiffControl.SsDiffControlEntry entry : control.getEntries()) {
            // Both values are looked up by the notation exactly as the control entry holds it.
            found.add(new SsDiffAnalyzerResultEntry(entry, first.getValue(entry.getNotation()),
                    second.getValue(entry.getNotation())));
        }
        // Entries are fixed after construction; a later change to the control data does not alter
        // this result.
        this.entries = Collections.unmodifiableList(found);
    }

    public List<SsDiffAnalyzerResultEntry> getEntries() {
        return this.entries;
    }

    /** True when every control entry passed. */
    public boolean isPassed() {
        // With no control entries, allMatch gives true, so empty control data passes.
        return this.entries.stream().allMatch(SsDiffAnalyzerResultEntry::isPassed);
    }

    public void saveToDisk(final File file) throws FileUtil.FileUtilException {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("ss-diff-analysis");
        root.addAttribute("first", this.firstName);
        root.addAttribute("second", this.secondName);
        // Worked out from the entries at save time, not stored.
        root.addAttribute("passed", isPassed());
        for (final SsDiffAnalyzerResultEntry entry : this.entries) {
            root.addElement("entry").addAttribute("result", entry.getResult())
                    .addAttribute("description", entry.getDescription()).addAttribute("notation", entry.getNotation())
                    .addAttribute("first-value", entry.getFirstValue())
                    .addAttribute("second-value", entry.getSecondValue())
                    .addAttribute("expected-delta", entry.getExpected()).addAttribute("problem", entry.getProblem());
        }
        FileUtil.writeToDisk(file, builder.build());
    }

    @Override
    public String toString() {
        return "SsDiffAnalyzerResult( " + this.firstName + " -> " + this.secondName + ", entries="
                + this.entries.size() + ", passed=" + isPassed() + " )";
    }
}
