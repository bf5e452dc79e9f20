package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The pay of a game play device: per win level, per wager category, the multiplier of the credits wagered.
 */
public class Paytable {

    /**
     * The pay of one win level.
     */
    public static class PaytableWinLevel {

        /**
         * The pay of a win level for one wager category.
         */
        public static class PaytableWagerCategory {

            private final String wagerCategory;

            private final int wagerMultiplier;

            /**
             * Creates the pay.
             *
             * @param wagerCategory the wager category
             * @param wagerMultiplier the credits paid per credit wagered
             */
            public PaytableWagerCategory(final String wagerCategory, final int wagerMultiplier) {
                this.wagerCategory = wagerCategory;
                this.wagerMultiplier = wagerMultiplier;
            }

            public String getWagerCategory() {
                return this.wagerCategory;
            }

            public int getWagerMultiplier() {
                return this.wagerMultiplier;
            }
        }

        private final int winLevelIndex;

        /**
         * Keeps categories in the order they were added. A second category with the same name
         * replaces the first and keeps its old position.
         */
        private final Map<String, PaytableWagerCategory> categories = new LinkedHashMap<>();

        /**
         * Creates the pay of a win level.
         *
         * @param winLevelIndex the win level
         */
        public PaytableWinLevel(final int winLevelIndex) {
            this.winLevelIndex = winLevelIndex;
        }

        public int getWinLevelIndex() {
            return this.winLevelIndex;
        }

        /**
         * Sets the pay for a wager category.
         *
         * @param category the pay
         */
        public void add(final PaytableWagerCategory category) {
            // The category name is the key, so adding a duplicate name overwrites the earlier
            // multiplier.
            this.categories.put(category.getWagerCategory(), category);
        }

        /**
         * Gets the pay for a wager category.
         *
         * @param wagerCategory the wager category
         * @return the pay, or null when the category pays nothing on the level
         */
        public PaytableWagerCategory getPaytableWagerCategory(final String wagerCategory) {
            return this.categories.get(wagerCategory);
        }

        /**
         * Gets the pay for a wager category, named as a wager category entry names it.
         *
         * @param wagerCategory the wager category
         * @return the pay, or null when the category pays nothing on the level
         */
        public PaytableWagerCategory getPaytableWagerCategory(final WagerCategoryName wagerCategory) {
            // A null name gives null instead of being looked up.
            return wagerCategory == null ? null : getPaytableWagerCategory(wagerCategory.getValue());
        }

        public Collection<PaytableWagerCategory> getPaytableWagerCategories() {
            // This is a read-only view of the live map, so categories added later show through.
            // Callers cannot add or remove through it.
            return Collections.unmodifiableCollection(this.categories.values());
        }
    }

    /**
     * Keyed by win level index in the order the levels were added. A repeated index replaces the
     * earlier level.
     */
    private final Map<Integer, PaytableWinLevel> winLevels = new LinkedHashMap<>();

    /**
     * Reads the pay of the {@code winLevelItem} children of a configuration element: each has
     * {@code wagerCategoryItem} children with {@code wagerCategory} and {@code wagerMultiplier}.
     *
     * @param element the element (null for an empty paytable)
     * @return the paytable
     */
    public static Paytable read(final Element element) {
        final Paytable paytable = new Paytable();
        if (element == null) {
            return paytable;
        }
        // Each winLevelItem becomes one level. Its categories are read in document order, so a
        // repeated wagerCategory keeps the last multiplier.
        for (final Element item : G2sXml.children(element, "winLevelItem")) {
            final PaytableWinLevel level = new PaytableWinLevel(G2sXml.readInt(item, "winLevelIndex"));
            for (final Element category : G2sXml.children(item, "wagerCategoryItem")) {
                level.add(new PaytableWinLevel.PaytableWagerCategory(G2sXml.readString(category, "wagerCategory"),
                        G2sXml.readInt(category, "wagerMultiplier")));
            }
            // A level with no wagerCategoryItem is dropped. getWinLevel then returns null for it,
            // the same as for an index never listed.
            if (!level.getPaytableWagerCategories().isEmpty()) {
                paytable.add(level);
            }
        }
        return paytable;
    }

    /**
     * Sets the pay of a win level.
     *
     * @param winLevel the pay
     */
    public synchronized void add(final PaytableWinLevel winLevel) {
        // A level added with an index already present overwrites the stored one.
        this.winLevels.put(winLevel.getWinLevelIndex(), winLevel);
    }

    /**
     * Gets the pay of a win level.
     *
     * @param winLevelIndex the win level
     * @return the pay, or null when the level pays nothing
     */
    public synchronized PaytableWinLevel getWinLevel(final int winLevelIndex) {
        return this.winLevels.get(winLevelIndex);
    }

    public synchronized boolean isEmpty() {
        return this.winLevels.isEmpty();
    }
}
