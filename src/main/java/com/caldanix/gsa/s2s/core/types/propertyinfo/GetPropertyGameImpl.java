/*
 * Represents a single game classification identifier in property-info messages, convertible
 * between command parameters, another GetPropertyGame, a DOM element and Builder. The identifier
 * is fixed at construction in one final field. The element constructor reads "gameId" under the
 * "pri" tag, and attachAttributes writes the same name under the same tag, so the value goes out
 * and comes back in the same place.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyGameImpl
        implements GetPropertyGame {
    private static final String PRI_TAG = "pri";

    private final S2sGameId gameId;


    /**
     * Declared to throw Exception, so any failure from getStringParam or getInstance aborts
     * construction and reaches the caller.
     */
    public GetPropertyGameImpl(final CommandParams params)
            throws Exception {
        gameId = S2sGameId.getInstance(params.getStringParam("Game ID"));
    }

    public GetPropertyGameImpl(final GetPropertyGame other) {
        // Reuses the reference returned by other; the identifier object is shared, not duplicated.
        gameId = other.getGameId();
    }

    public GetPropertyGameImpl(final S2sSchemaVersion schemaVersion,
                               final Element propertyInfoElement) {
        gameId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "gameId", S2sGameId.DEFAULT);
    }

    GetPropertyGameImpl(final Builder builder) {
        gameId = builder.getGameId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameId", gameId);
    }

    @AnnotationPresentation(
            description = "Game classification identifier.",
            name = "Game ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sGameId getGameId() {
        return gameId;
    }


    public static class Builder {

        private final S2sGameId gameId;


        public Builder(final S2sGameId newGameId) {
            gameId = newGameId;
        }

        /**
         * Gives outside code its only way to reach the package-private builder constructor.
         */
        public GetPropertyGameImpl build() {
            return new GetPropertyGameImpl(this);
        }

        S2sGameId getGameId() {
            return gameId;
        }

    }

}
