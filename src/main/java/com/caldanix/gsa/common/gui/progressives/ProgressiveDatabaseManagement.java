package com.caldanix.gsa.common.gui.progressives;

import java.math.BigDecimal;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * The progressive database as its management panel sees it: the progressive groups with their
 * levels, and the settings of the progressive service.
 */
public interface ProgressiveDatabaseManagement {

    /** A progressive group (controller) and its levels. */
    interface ProgressiveGroup {

        /**
         * A level from getProgressiveLevelInstance belongs to the group only once it is passed
         * here.
         */
        void addProgressiveLevelToGroup(ProgressiveLevel level);

        String getName();

        int getProgressiveId();

        /** A new level for this group, not yet added. */
        ProgressiveLevel getProgressiveLevelInstance();

        List<ProgressiveLevel> getProgressiveLevelsForGroup();

        void removeProgressiveLevelFromGroup(ProgressiveLevel level);

        void setName(String name);

        void setProgressiveId(int id);
    }

    /** A level of a progressive group; its annotated getters are the columns of the levels table. */
    interface ProgressiveLevel {

        /**
         * The displayIndex values run 0 to 9 with no gaps or repeats and set the column order; a
         * new column takes the next free index.
         */
        @AnnotationPresentation(name = "Level", displayIndex = 0)
        int getLevelId();

        @AnnotationPresentation(name = "Current Value", displayIndex = 1)
        long getCurrentValue();

        @AnnotationPresentation(name = "Reset Value", displayIndex = 2)
        long getResetValue();

        /**
         * A BigDecimal, so the percentage keeps the exact decimal digits it was given rather than
         * a binary fraction.
         */
        @AnnotationPresentation(name = "Contribution", displayIndex = 3)
        BigDecimal getContributionPercentage();

        @AnnotationPresentation(name = "High Denom", displayIndex = 4)
        long getHighDenomId();

        @AnnotationPresentation(name = "High Credits", displayIndex = 5)
        int getHighNumberOfCredits();

        @AnnotationPresentation(name = "High Odds", displayIndex = 6)
        long getHighOdds();

        @AnnotationPresentation(name = "Low Denom", displayIndex = 7)
        long getLowDenomId();

        @AnnotationPresentation(name = "Low Credits", displayIndex = 8)
        int getLowNumberOfCredits();

        @AnnotationPresentation(name = "Low Odds", displayIndex = 9)
        long getLowOdds();
    }

    void addListener(InterfaceModelChanged listener);

    /**
     * A group from getProgressiveGroupInstance is part of the database only once it is passed
     * here; flush then saves it.
     */
    void addProgressiveGroup(ProgressiveGroup group);

    /** Saves the database. */
    void flush();

    String getMillisecondsFormat();

    /** A new group, not yet added. */
    ProgressiveGroup getProgressiveGroupInstance();

    List<ProgressiveGroup> getProgressiveGroups();

    long getProgressiveMessageDuration();

    String getProgressivePayMethod();

    int getProgressiveUpdateInterval();

    boolean isProgressiveUseMulticast();

    void notifyChange();

    /** Tells the progressive service the database changed. */
    void notifyProgressiveService();

    void removeProgressiveGroup(ProgressiveGroup group);

    void setProgressiveMessageDuration(long duration);

    void setProgressivePayMethod(String payMethod);

    void setProgressiveUpdateInterval(int interval);

    void setProgressiveUseMulticast(boolean flag);
}
