package com.caldanix.gsa.g2s.common.dmv.balancedmeters;

import com.caldanix.gsa.g2s.common.dmv.DMVSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.FileUtil;

/**
 * Checks that the class meters of an EGM moved consistently between two snapshots. Each balance rule compares the
 * change of one side (value 1) with the change of the other side (value 2): equal is PASS, different is FAIL. Each
 * rule lists the meters it used as components (status NONE). A meter is summed over every device class that
 * reports it at class level ({@code ...class-meters.<meter>}); a meter missing from both snapshots counts as 0.
 */
public final class SsBalancedMetersAnalyzerResult {

    /** The result of a rule; NONE for the component rows. */
    public enum SsBalancedMetersAnalyzerResultStatus {
        NONE, PASS, FAIL
    }

    /** A rule (with its components) or one of its meters. */
    public static final class SsBalancedMetersAnalyzerEntry {

        private final String title;
        private final String value1;
        private final String value2;
        private final SsBalancedMetersAnalyzerResultStatus status;
        private final List<SsBalancedMetersAnalyzerEntry> components;

        SsBalancedMetersAnalyzerEntry(final String title, final String value1, final String value2,
                final SsBalancedMetersAnalyzerResultStatus status, final List<SsBalancedMetersAnalyzerEntry> components) {
            this.title = title;
            this.value1 = value1;
            this.value2 = value2;
            this.status = status;
            // Wraps the given list without copying it; the caller must not change that list
            // afterwards.
            this.components = Collections.unmodifiableList(components);
        }

        public String getTitle() {
            return this.title;
        }

        /** The change of the first side (for a component: its change when on the first side, else ""). */
        public String getValue1() {
            return this.value1;
        }

        /** The change of the second side (for a component: its change when on the second side, else ""). */
        public String getValue2() {
            return this.value2;
        }

        public SsBalancedMetersAnalyzerResultStatus getStatus() {
            return this.status;
        }

        public List<SsBalancedMetersAnalyzerEntry> getComponents() {
            return this.components;
        }

        @Override
        public String toString() {
            return this.title + ": " + this.value1 + " / " + this.value2 + " " + this.status;
        }
    }

    /** A balance rule: the change of the first side's meters must equal the signed change of the second side's. */
    private static final class Rule {

        private final String title;
        /**
         * The rule holds when the sum of the changes of first equals the sum of the changes of
         * secondPlus minus the sum of the changes of secondMinus.
         */
        private final String[] first;
        private final String[] secondPlus;
        private final String[] secondMinus;

        Rule(final String title, final String[] first, final String[] secondPlus, final String[] secondMinus) {
            this.title = title;
            this.first = first;
            this.secondPlus = secondPlus;
            this.secondMinus = secondMinus;
        }
    }

    /**
     * The order here is the order of the result entries and of the saved rules. E.g. played +10
     * against won +4, lost +5, tied +1 gives 10 on each side: PASS.
     */
    private static final List<Rule> RULES = List.of(
            new Rule("Games Played = Won + Lost + Tied",
                    new String[] {"G2S_playedCnt"},
                    new String[] {"G2S_wonCnt", "G2S_lostCnt", "G2S_tiedCnt"},
                    new String[0]),
            new Rule("Credit Meter = Credits In - Credits Out",
                    new String[] {"G2S_playerCashableAmt", "G2S_playerPromoAmt", "G2S_playerNonCashAmt"},
                    new String[] {"G2S_currencyInAmt", "G2S_cashableInAmt", "G2S_promoInAmt", "G2S_nonCashInAmt",
                        "G2S_egmPaidGameWonAmt"},
                    new String[] {"G2S_wageredCashableAmt", "G2S_wageredPromoAmt", "G2S_wageredNonCashAmt",
                        "G2S_cashableOutAmt", "G2S_promoOutAmt", "G2S_nonCashOutAmt"}));

    private final String firstName;
    private final String secondName;
    private final List<SsBalancedMetersAnalyzerEntry> entries;

    /** Applies the balance rules to the change from the first snapshot to the second. */
    public SsBalancedMetersAnalyzerResult(final DMVSnapshot first, final DMVSnapshot second) {
        this.firstName = first.getName();
        this.secondName = second.getName();
        final List<SsBalancedMetersAnalyzerEntry> found = new ArrayList<>();
        for (final Rule rule : RULES) {
            found.add(apply(rule, first, second));
        }
        this.entries = Collections.unmodifiableList(found);
    }

    public List<SsBalancedMetersAnalyzerEntry> getEntries() {
        return this.entries;
    }

    public void saveToDisk(final File file) throws FileUtil.FileUtilException {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("balanced-meters-analysis");
        root.addAttribute("first", this.firstName);
        root.addAttribute("second", this.secondName);
        for (final SsBalancedMetersAnalyzerEntry entry : this.entries) {
            final XmlContentBuilder.XElement rule = root.addElement("rule").addAttribute("title", entry.getTitle())
                    .addAttribute("value1", entry.getValue1()).addAttribute("value2", entry.getValue2())
                    .addAttribute("status", entry.getStatus().name());
            // Component rows are written without a status, as theirs is always NONE.
            for (final SsBalancedMetersAnalyzerEntry component : entry.getComponents()) {
                rule.addElement("meter").addAttribute("title", component.getTitle())
                        .addAttribute("value1", component.getValue1()).addAttribute("value2", component.getValue2());
            }
        }
        FileUtil.writeToDisk(file, builder.build());
    }

    @Override
    public String toString() {
        return "SsBalancedMetersAnalyzerResult( " + this.firstName + " -> " + this.secondName + ", rules="
                + this.entries.size() + " )";
    }

    private static SsBalancedMetersAnalyzerEntry apply(final Rule rule, final DMVSnapshot first,
            final DMVSnapshot second) {
        final List<SsBalancedMetersAnalyzerEntry> components = new ArrayList<>();
        // Sums are long; each meter's change is kept as a component row under its side.
        long side1 = 0;
        for (final String meter : rule.first) {
            final long delta = delta(meter, first, second);
            side1 += delta;
            components.add(component(meter, Long.toString(delta), ""));
        }
        long side2 = 0;
        for (final String meter : rule.secondPlus) {
            final long delta = delta(meter, first, second);
            side2 += delta;
            components.add(component(meter, "", Long.toString(delta)));
        }
        for (final String meter : rule.secondMinus) {
            final long delta = delta(meter, first, second);
            side2 -= delta;
            // A subtracted meter is shown negated, so the value2 column of a rule's components
            // adds up to its value2.
            components.add(component(meter, "", Long.toString(-delta)));
        }
        // Only exact equality passes; there is no tolerance.
        return new SsBalancedMetersAnalyzerEntry(rule.title, Long.toString(side1), Long.toString(side2),
                (side1 == side2) ? SsBalancedMetersAnalyzerResultStatus.PASS : SsBalancedMetersAnalyzerResultStatus.FAIL,
                components);
    }

    private static SsBalancedMetersAnalyzerEntry component(final String meter, final String value1,
            final String value2) {
        return new SsBalancedMetersAnalyzerEntry(meter, value1, value2, SsBalancedMetersAnalyzerResultStatus.NONE,
                Collections.emptyList());
    }

    /** The change of a class meter, summed over the device classes reporting it. */
    private static long delta(final String meter, final DMVSnapshot first, final DMVSnapshot second) {
        // A meter absent from one snapshot counts as 0 there, so its whole value in the other
        // becomes the change.
        return total(meter, second) - total(meter, first);
    }

    private static long total(final String meter, final DMVSnapshot snapshot) {
        // The leading dot keeps keys that merely end in "class-meters.<meter>" from matching, and
        // matching on the end means every device class reporting the meter adds to the sum.
        final String suffix = ".class-meters." + meter;
        long sum = 0;
        for (final Map.Entry<String, String> entry : snapshot.getValues().entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                sum += toLong(entry.getValue());
            }
        }
        return sum;
    }

    /** The whole number at the start of a meter's text (e.g. "1500" or "1500 (1.5 credits)"); 0 when none. */
    private static long toLong(final String text) {
        final String trimmed = (text == null) ? "" : text.trim();
        int end = 0;
        // Takes the leading digits, with a minus sign allowed only as the first character. E.g.
        // "1500 (1.5 credits)" gives 1500 and "-20" gives -20.
        while (end < trimmed.length() && (Character.isDigit(trimmed.charAt(end)) || (end == 0 && trimmed.charAt(0) == '-'))) {
            end++;
        }
        try {
            return Long.parseLong(trimmed.substring(0, end));
        } catch (final NumberFormatException e) {
            // Empty text, a lone "-" or digits beyond the long range count as 0 rather than
            // failing the analysis.
            return 0L;
        }
    }
}
