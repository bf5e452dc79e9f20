/*
 * Holds the state of one verifiable component for a table view and a report. The identity fields
 * (id, type, description and size) are fixed at construction; the verification settings and
 * outcomes can change. setSupportedDigestAlgorithms replaces the held digest-algorithm records and
 * picks one of them at random. update then copies that entry's algorithm, seed, salt, offsets and
 * expected values into the fields and stamps lastUpdated. Actual results, verify state and result
 * are set separately by callers. isTerminal reads the verify state and result together, and the
 * getters carry presentation annotations that give each column's name and position.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.verification;

import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * This class is the internal model of what components can get verified.
 */
public final class VerificationRecord {
    private final String componentId;
    private final GATComponentType componentType;
    private final String description;
    private final long size;

    /**
     * Mutable verification fields: update overwrites the algorithm-derived group, while the actual
     * values, comment, flags, verify state and result change only through their own setters.
     */
    private String actualGatExec;
    private String actualVerifyResult;
    private G2sHashAlgorithm algorithmType;
    private String comment;
    private long endOffset;
    private String expectedGatExec;
    private String expectedVerifyResult;

    private boolean isEnabled;
    private boolean isIdentified;
    private VerifyState verifyState;
    private Calendar lastUpdated;
    private boolean offsetsSupported;
    private Result result;
    private G2sSalt salt;
    private boolean saltSupported;
    private String seed;
    private boolean seedSupported;
    private long startOffset;

    /**
     * The list object never changes; setSupportedDigestAlgorithms refills it in place.
     * getSupportedDigestAlgorithms returns this same list, so edits made through it change what
     * the lookup and the random pick see.
     */
    private final List<GatComponentAlgorithmDigestRecord> supportedDigestAlgorithms;

    public VerificationRecord() {
        // Placeholder identity with size 0, for use when no real component is known.
        this("component-id", GATComponentType.getDefault(), "default component", 0);
    }

    public VerificationRecord(final String componentId, final GATComponentType componentType, final String description, final long size) {
        this.componentId = componentId;
        this.componentType = componentType;
        this.description = description;
        this.size = size;

        // Defaults that hold until a digest record is applied: no algorithm, no seed, salt or
        // offset support, an empty seed and G2sSalt.EMPTY.
        algorithmType = null;
        seedSupported = false;
        saltSupported = false;
        offsetsSupported = false;
        seed = "";
        salt = G2sSalt.EMPTY;
        startOffset = 0;
        // endOffset starts at -1 and startOffset at 0; both stay that way until update copies the
        // offsets from a digest record.
        endOffset = -1;

        isIdentified = false;
        isEnabled = true;
        verifyState = null;
        expectedVerifyResult = "";
        expectedGatExec = "";
        actualVerifyResult = "";
        actualGatExec = "";
        comment = "";
        // A new record starts as NOT_TESTABLE with a null verify state, so isTerminal returns true
        // for it until setResult assigns another result.
        result = Result.NOT_TESTABLE;
        lastUpdated = DateUtil.newInstance();

        supportedDigestAlgorithms = new ArrayList<>();
    }

    @AnnotationPresentation(name = "Actual Gat Exec", isTransient = true, columnIndex = 16, displayIndex = 16)
    public String getActualGatExec() {
        return actualGatExec;
    }

    @AnnotationPresentation(name = "Actual Verify Result", isTransient = true, columnIndex = 14, displayIndex = 14, formatWidth = 130)
    public String getActualVerifyResult() {
        return actualVerifyResult;
    }

    public G2sHashAlgorithm getAlgorithmType() {
        return algorithmType;
    }

    @AnnotationPresentation(name = "Algorithm Type", columnIndex = 5, displayIndex = 5)
    public String getAlgorithsTypeAsString() {
        // Gives an empty string while no algorithm has been chosen, so the column and the report
        // cell show a blank instead of failing on null.
        return (algorithmType != null ? algorithmType.toDisplayable() : "");
    }

    public String getComment() {
        return comment;
    }

    @AnnotationPresentation(name = "Component ID", columnIndex = 1, displayIndex = 1)
    public String getComponentId() {
        return componentId;
    }

    @AnnotationPresentation(name = "Component Type", columnIndex = 2, displayIndex = 2)
    public GATComponentType getComponentType() {
        return componentType;
    }

    @AnnotationPresentation(name = "Description", isTransient = true, columnIndex = 3, displayIndex = 3)
    public String getDescription() {
        return description;
    }

    @AnnotationPresentation(name = "End Offset", isTransient = true, columnIndex = 12, displayIndex = 12)
    public long getEndOffset() {
        return endOffset;
    }

    @AnnotationPresentation(name = "Expected Gat Exec", isTransient = true, columnIndex = 15, displayIndex = 15)
    public String getExpectedGatExec() {
        return expectedGatExec;
    }

    @AnnotationPresentation(name = "Expected Verify Result", isTransient = true, columnIndex = 13, displayIndex = 13, formatWidth = 130)
    public String getExpectedVerifyResult() {
        return expectedVerifyResult;
    }

    /**
     * Scans the held records in order and returns the first whose algorithm is the same instance
     * as the argument, by == comparison. Returns null when the list is empty or nothing matches.
     */
    public GatComponentAlgorithmDigestRecord getGatComponentAlgorithmDigestRecord(final G2sHashAlgorithm g2sHashAlgorithm) {
        for (final GatComponentAlgorithmDigestRecord record : supportedDigestAlgorithms) {
            if (record.getAlgorithmType() == g2sHashAlgorithm) {
                return record;
            }
        }
        return null;
    }

    @AnnotationPresentation(name = "Last Updated", isTransient = true, columnIndex = 18, displayIndex = 18, dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    /**
     * A single entry is returned directly. Otherwise the value RandomUtil.nextInt gives for the
     * list size is used as the index. Callers keep the list non-empty first, as
     * setSupportedDigestAlgorithms does.
     */
    public GatComponentAlgorithmDigestRecord getRandomGatComponentAlgorithmDigestRecord() {
        if (supportedDigestAlgorithms.size() == 1) {
            return supportedDigestAlgorithms.get(0);
        } else {
            return supportedDigestAlgorithms.get(RandomUtil.nextInt(supportedDigestAlgorithms.size()));
        }
    }

    @AnnotationPresentation(name = "Component Result", columnIndex = 19, displayIndex = 19)
    public Result getResult() {
        return result;
    }

    public G2sSalt getSalt() {
        return salt;
    }

    @AnnotationPresentation(name = "Salt", isTransient = true, columnIndex = 10, displayIndex = 10)
    public String getSaltAsString() {
        // Unlike the algorithm and verify-state columns there is no null check here; the
        // constructor's G2sSalt.EMPTY default keeps this working before any update.
        return salt.toDisplayable();
    }

    @AnnotationPresentation(name = "Seed", isTransient = true, columnIndex = 9, displayIndex = 9)
    public String getSeed() {
        return seed;
    }

    @AnnotationPresentation(name = "Start Offset", isTransient = true, columnIndex = 11, displayIndex = 11)
    public long getStartOffset() {
        return startOffset;
    }

    public List<GatComponentAlgorithmDigestRecord> getSupportedDigestAlgorithms() {
        return supportedDigestAlgorithms;
    }

    public VerifyState getVerifyState() {
        return verifyState;
    }

    @AnnotationPresentation(name = "Verify State", columnIndex = 17, displayIndex = 17)
    public String getVerifyStateAsString() {
        // Gives an empty string while the verify state is still null, its value from construction.
        return (verifyState != null ? verifyState.toDisplayable() : "");
    }

    @AnnotationPresentation(name = "Enabled", maxWidth = 50, columnIndex = 4, displayIndex = 4)
    public boolean isEnabled() {
        return isEnabled;
    }

    @AnnotationPresentation(name = "Identified", maxWidth = 60, columnIndex = 4, displayIndex = 4)
    public boolean isIdentified() {
        return isIdentified;
    }

    @AnnotationPresentation(name = "Supports Offsets", isTransient = true, columnIndex = 8, displayIndex = 8)
    public boolean isOffsetsSupported() {
        return offsetsSupported;
    }

    @AnnotationPresentation(name = "Supports Salt", isTransient = true, columnIndex = 7, displayIndex = 7)
    public boolean isSaltSupported() {
        return saltSupported;
    }

    @AnnotationPresentation(name = "Supports Seed", isTransient = true, columnIndex = 6, displayIndex = 6)
    public boolean isSeedSupported() {
        return seedSupported;
    }

    public void setActualGatExec(final String actualGatExec) {
        this.actualGatExec = actualGatExec;
    }

    public void setActualVerifyResult(final String actualVerifyResult) {
        this.actualVerifyResult = actualVerifyResult;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setEnabled(final boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Changes only the algorithm. Seed, salt, offsets and expected values keep whatever an earlier
     * update set, unlike update, which refreshes them all together.
     */
    public void setGatAlgorithmType(final G2sHashAlgorithm algorithmType) {
        this.algorithmType = algorithmType;
    }

    public void setIdentified(final boolean isIdentified) {
        this.isIdentified = isIdentified;
    }

    public void setResult(final Result result) {
        this.result = result;
    }

    public void setSupportedDigestAlgorithm(final GatComponentAlgorithmDigestRecord gatComponentAlgorithm) {
        // Goes through update, so a null argument leaves the record unchanged.
        update(gatComponentAlgorithm);
    }

    public void setSupportedDigestAlgorithms(final Collection<GatComponentAlgorithmDigestRecord> gatComponentAlgorithms) {
        supportedDigestAlgorithms.clear();
        supportedDigestAlgorithms.addAll(gatComponentAlgorithms);

        // The empty check keeps the random pick off an empty list. With an empty collection the
        // list is cleared, but the algorithm fields from an earlier pick remain.
        if (!supportedDigestAlgorithms.isEmpty()) {
            setSupportedDigestAlgorithm(getRandomGatComponentAlgorithmDigestRecord());
        }
    }

    public void setVerifyState(final VerifyState verifyState) {
        this.verifyState = verifyState;
    }

    @AnnotationPresentation(name = "Size", isTransient = true, columnIndex = 4, displayIndex = 4)
    public long size() {
        return size;
    }

    @Override
    public String toString() {
        // String concatenation prints the algorithm as "null" while none is set.
        return "Component( id=" + componentId + ", type=" + componentType.getFacet() + ", algorithm=" + algorithmType + " )";
    }

    public void update(final GatComponentAlgorithmDigestRecord gatComponentAlgorithmDigestRecord) {
        // A null digest record is ignored and no field changes.
        if (gatComponentAlgorithmDigestRecord == null) {
            return;
        }

        // Copies every algorithm-dependent value from the digest record together, so the displayed
        // seed, salt and offsets always come from one record. Actual results, verify state,
        // result, comment and flags are left untouched.
        algorithmType = gatComponentAlgorithmDigestRecord.getAlgorithmType();
        seedSupported = gatComponentAlgorithmDigestRecord.isSeedSupported();
        saltSupported = gatComponentAlgorithmDigestRecord.isSaltSupported();
        offsetsSupported = gatComponentAlgorithmDigestRecord.isOffsetSupported();
        seed = gatComponentAlgorithmDigestRecord.getSeed();
        salt = gatComponentAlgorithmDigestRecord.getSalt();
        startOffset = gatComponentAlgorithmDigestRecord.getStartOffset();
        endOffset = gatComponentAlgorithmDigestRecord.getEndOffset();
        expectedVerifyResult = gatComponentAlgorithmDigestRecord.getVerifyResult();
        expectedGatExec = gatComponentAlgorithmDigestRecord.getGATExec();
        lastUpdated = DateUtil.newInstance();
    }

    /**
     * Returns true once verification has PASSED or FAILED, or once the result is NOT_TESTABLE or
     * NOT_TESTED. Example: verifyState null with result NOT_TESTABLE gives true; FAILED gives true
     * whatever the result is.
     */
    boolean isTerminal() {
        return ((getVerifyState() == VerifyState.PASSED) || (getVerifyState() == VerifyState.FAILED) || (getResult() == Result.NOT_TESTABLE) || (getResult() == Result.NOT_TESTED));
    }
}
