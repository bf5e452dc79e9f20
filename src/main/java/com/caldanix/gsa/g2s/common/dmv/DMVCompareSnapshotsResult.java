package com.caldanix.gsa.g2s.common.dmv;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;

/**
 * The differences between two data model snapshots: each notation whose value was added, removed or changed from
 * the first snapshot to the second.
 */
public final class DMVCompareSnapshotsResult {

    /** How a notation differs between the snapshots. */
    public enum Change {
        ADDED, REMOVED, CHANGED
    }

    /** One difference. */
    public static final class Delta {

        private final String notation;
        private final Change change;
        private final String firstValue;
        private final String secondValue;

        /**
         * Package-private, so deltas only come from comparing snapshots. "" stands for the side
         * where the notation is missing.
         */
        Delta(final String notation, final Change change, final String firstValue, final String secondValue) {
            this.notation = notation;
            this.change = change;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        @AnnotationPresentation(name = "Notation", columnIndex = 0)
        @ClassUtil.InvokedByReflection
        public String getNotation() {
            return this.notation;
        }

        @AnnotationPresentation(name = "Change", columnIndex = 1)
        @ClassUtil.InvokedByReflection
        public Change getChange() {
            return this.change;
        }

        /** The value in the first snapshot ("" when added). */
        @AnnotationPresentation(name = "First Value", columnIndex = 2)
        @ClassUtil.InvokedByReflection
        public String getFirstValue() {
            return this.firstValue;
        }

        /** The value in the second snapshot ("" when removed). */
        @AnnotationPresentation(name = "Second Value", columnIndex = 3)
        @ClassUtil.InvokedByReflection
        public String getSecondValue() {
            return this.secondValue;
        }

        @Override
        public String toString() {
            // For example: CHANGED ${egm-id}.a: '1' -> '2'.
            return this.change + " " + this.notation + ": '" + this.firstValue + "' -> '" + this.secondValue + "'";
        }
    }

    private final String firstName;
    private final String secondName;
    private final List<Delta> deltas;

    /** Compares the snapshots, notation by notation. */
    public DMVCompareSnapshotsResult(final DMVSnapshot first, final DMVSnapshot second) {
        this.firstName = first.getName();
        this.secondName = second.getName();
        final Map<String, String> a = first.getValues();
        final Map<String, String> b = second.getValues();
        // The union of both key sets in a TreeSet visits each notation once, in sorted order, so
        // the deltas come out sorted by notation.
        final TreeSet<String> notations = new TreeSet<>(a.keySet());
        notations.addAll(b.keySet());
        final List<Delta> found = new ArrayList<>();
        for (final String notation : notations) {
            // Map.get gives null both for a missing notation and for a null value, so either
            // counts as absent.
            final String before = a.get(notation);
            final String after = b.get(notation);
            if (before == null) {
                found.add(new Delta(notation, Change.ADDED, "", after));
            } else if (after == null) {
                found.add(new Delta(notation, Change.REMOVED, before, ""));
            } else if (!before.equals(after)) {
                found.add(new Delta(notation, Change.CHANGED, before, after));
            }
        }
        // Unmodifiable, so getDeltas can hand the list out directly.
        this.deltas = Collections.unmodifiableList(found);
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getSecondName() {
        return this.secondName;
    }

    /** The differences, in notation order. */
    public List<Delta> getDeltas() {
        return this.deltas;
    }

    /** True when the snapshots hold the same values. */
    public boolean isEmpty() {
        return this.deltas.isEmpty();
    }

    /** Writes the differences as XML. */
    public void saveToDisk(final String fileName) throws FileUtil.FileUtilException {
        final XmlContentBuilder builder = new XmlContentBuilder();
        // The root carries both snapshot names. One delta element follows per difference, in
        // notation order, with "" for the missing side.
        final XmlContentBuilder.XElement root = builder.createRoot("dmv-snapshot-compare");
        root.addAttribute("first", this.firstName);
        root.addAttribute("second", this.secondName);
        for (final Delta delta : this.deltas) {
            root.addElement("delta").addAttribute("notation", delta.getNotation())
                    .addAttribute("change", delta.getChange().name()).addAttribute("first-value", delta.getFirstValue())
                    .addAttribute("second-value", delta.getSecondValue());
        }
        FileUtil.writeToDisk(new File(fileName), builder.build());
    }

    @Override
    public String toString() {
        return "DMVCompareSnapshotsResult( " + this.firstName + " -> " + this.secondName + ", deltas="
                + this.deltas.size() + " )";
    }
}
