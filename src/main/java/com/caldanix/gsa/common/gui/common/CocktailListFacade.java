package com.caldanix.gsa.common.gui.common;

import com.caldanix.common.gui.images.CaldanixImageFactory;

import java.util.Locale;

import javax.swing.Icon;

/**
 * The cocktails players order from an EGM: a cocktail is known by the name the EGM sends; its
 * picture is {@code cocktails/<name in lower case, blanks as dashes>.png} (a blank one when there is
 * none).
 */
public final class CocktailListFacade {

    /** A cocktail. */
    public static final class Cocktail {

        private final String cocktailName;

        private final Icon cocktailImage;

        Cocktail(final String cocktailName, final Icon cocktailImage) {
            this.cocktailName = cocktailName;
            this.cocktailImage = cocktailImage;
        }

        public String getCocktailName() {
            return this.cocktailName;
        }

        public Icon getCocktailImage() {
            return this.cocktailImage;
        }
    }

    private CocktailListFacade() {
    }

    /**
     * The cocktail of a name.
     *
     * @param name the name the EGM sent
     * @return the cocktail
     */
    public static Cocktail getByName(final String name) {
        // A null name becomes empty. Trimming comes first, so " Mai Tai " and "Mai Tai" share a
        // picture.
        final String cocktailName = (name == null) ? "" : name.trim();
        // Locale.ROOT keeps lower-casing independent of the default locale. Only blanks become
        // dashes; tabs and other characters stay. Example: "Pina Colada" maps to
        // cocktails/pina-colada.png. A new Cocktail is made on every call.
        return new Cocktail(cocktailName, CaldanixImageFactory.getProductionIcon(
                "cocktails/" + cocktailName.toLowerCase(Locale.ROOT).replace(' ', '-') + ".png"));
    }
}
