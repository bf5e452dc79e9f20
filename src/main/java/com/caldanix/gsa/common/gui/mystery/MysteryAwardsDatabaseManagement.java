package com.caldanix.gsa.common.gui.mystery;

import com.caldanix.gsa.common.gui.progressives.InterfaceModelChanged;

import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * The mystery awards database as its management panel sees it: the mystery controllers with their
 * levels, and the settings of the mystery service.
 */
public interface MysteryAwardsDatabaseManagement {

    /** A mystery controller and its levels. */
    interface MysteryController {

        /**
         * The panel adds a level it got from getMysteryLevelInstance, then saves through flush.
         */
        void addMysteryLevelToGroup(MysteryLevel level);

        int getMysteryId();

        /** A new level for this controller, not yet added. */
        MysteryLevel getMysteryLevelInstance();

        List<MysteryLevel> getMysteryLevelsForController();

        String getName();

        void removeMysteryLevelFromGroup(MysteryLevel level);

        /**
         * The panel gives a new controller the highest listed id plus one, and at least 1.
         */
        void setMysteryId(int id);

        void setName(String name);
    }

    /** A level of a mystery controller; its annotated getters are the columns of the levels table. */
    interface MysteryLevel {

        @AnnotationPresentation(name = "Level", displayIndex = 0)
        int getLevelId();

        @AnnotationPresentation(name = "Current Value", displayIndex = 1)
        long getCurrentValue();
    }

    /**
     * The panel registers itself here and reloads its list on notifyChange.
     */
    void addListener(InterfaceModelChanged listener);

    void addMysteryController(MysteryController controller);

    /** Saves the database. */
    void flush();

    String getMillisecondsFormat();

    /** A new controller, not yet added. */
    MysteryController getMysteryControllerInstance();

    List<MysteryController> getMysteryControllers();

    /**
     * This is in milliseconds as the panel shows it; its spinner allows 0 up to Integer.MAX_VALUE.
     */
    int getMysteryUpdateInterval();

    boolean isMysteryUseMulticast();

    void notifyChange();

    /** Tells the mystery service the database changed. */
    void notifyMysteryService();

    void removeMysteryController(MysteryController controller);

    void setMysteryUpdateInterval(int interval);

    void setMysteryUseMulticast(boolean flag);
}
