package com.caldanix.gsa.g2s.common.outcome.rbggenerator;

import com.caldanix.gsa.g2s.common.outcome.OutcomeFacade;
import com.caldanix.gsa.g2s.common.outcome.OutcomeFactory;
import com.caldanix.gsa.g2s.common.outcome.OutcomeIdGenerator;
import com.caldanix.gsa.g2s.common.outcome.OutcomeResult;
import com.caldanix.gsa.g2s.common.outcome.PresentationData;
import com.caldanix.gsa.g2s.core.enums.OutcomeReference;
import com.caldanix.gsa.g2s.core.enums.OutcomeType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.W3CUtils;

/**
 * Central outcomes drawn at random from the weighted win levels of an outcome database file:
 * <pre>
 * &lt;central-outcome-database&gt;
 *   &lt;game game-set-id="1" device-id="1" theme-id="..." paytable-id="..." denom-id="1000"
 *         outcome-type="..." outcome-reference="..."&gt;
 *     &lt;win-level index="0" multiplier="0" weight="70" lookup-reference=""/&gt;
 *     &lt;win-level index="1" multiplier="2" weight="30"/&gt;
 *   &lt;/game&gt;
 * &lt;/central-outcome-database&gt;
 * </pre>
 * A game attribute that is left out matches any value. The outcome value is the wager times the win level's
 * multiplier. The file is read once; when it is missing or unreadable the factory has no games.
 */
public final class RbgOutcomeFactoryImpl implements OutcomeFactory {

    private final String databaseName;
    private final OutcomeIdGenerator idGenerator;
    private final SecureRandom random = new SecureRandom();
    private final List<Game> games;

    public RbgOutcomeFactoryImpl(final String databaseName, final OutcomeIdGenerator idGenerator) {
        this.databaseName = databaseName;
        this.idGenerator = idGenerator;
        this.games = load(databaseName);
    }

    @Override
    public OutcomeFacade getOutcomeFacade(final long deviceId, final String themeId, final String paytableId,
            final long denomId) {
        for (final Game game : this.games) {
            if (game.matches(deviceId, themeId, paytableId, denomId)) {
                return game;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "RbgOutcomeFactoryImpl( database=" + this.databaseName + ", games=" + this.games.size() + " )";
    }

    private List<Game> load(final String fileName) {
        final File file = new File(fileName);
        if (!file.isFile()) {
            LoggerFacade.warnf("Central outcome database %s does not exist; no central outcomes can be drawn", fileName);
            return Collections.emptyList();
        }
        try {
            final Document document = W3CUtils.parse(file);
            final List<Game> result = new ArrayList<>();
            for (final Element element : W3CUtils.toElementIterator(document.getDocumentElement(), "game")) {
                result.add(new Game(element));
            }
            return result;
        } catch (final W3CUtils.W3CUtilsException | IllegalArgumentException e) {
            LoggerFacade.errorf(e, "Unable to read central outcome database %s", fileName);
            return Collections.emptyList();
        }
    }

    /** One win level: its index, multiplier of the wager, weight in the draw and lookup reference. */
    private static final class WinLevel {

        private final int index;
        private final long multiplier;
        private final long weight;
        private final String lookupReference;

        WinLevel(final Element element) {
            this.index = W3CUtils.getAttribute(element, "index", 0);
            this.multiplier = W3CUtils.getAttribute(element, "multiplier", 0L);
            this.weight = W3CUtils.getAttribute(element, "weight", 1L);
            this.lookupReference = W3CUtils.getAttribute(element, "lookup-reference", "");
            if (this.weight < 0) {
                throw new IllegalArgumentException("Win level " + this.index + " has a negative weight");
            }
        }
    }

    /** The outcome generator of one game. */
    private final class Game implements OutcomeFacade {

        private final long gameSetId;
        private final String deviceId;
        private final String themeId;
        private final String paytableId;
        private final String denomId;
        private final String outcomeType;
        private final String outcomeReference;
        private final List<WinLevel> winLevels = new ArrayList<>();
        private final long totalWeight;

        Game(final Element element) {
            this.gameSetId = W3CUtils.getAttribute(element, "game-set-id", 0L);
            this.deviceId = W3CUtils.getAttribute(element, "device-id", (String) null);
            this.themeId = W3CUtils.getAttribute(element, "theme-id", (String) null);
            this.paytableId = W3CUtils.getAttribute(element, "paytable-id", (String) null);
            this.denomId = W3CUtils.getAttribute(element, "denom-id", (String) null);
            this.outcomeType = W3CUtils.getAttribute(element, "outcome-type", OutcomeType.values()[0].getFacet());
            this.outcomeReference = W3CUtils.getAttribute(element, "outcome-reference",
                    OutcomeReference.values()[0].getFacet());
            long total = 0;
            for (final Element level : W3CUtils.toElementIterator(element, "win-level")) {
                final WinLevel winLevel = new WinLevel(level);
                this.winLevels.add(winLevel);
                total += winLevel.weight;
            }
            if (total <= 0) {
                throw new IllegalArgumentException("Game set " + this.gameSetId + " has no win level with a weight");
            }
            this.totalWeight = total;
        }

        boolean matches(final long device, final String theme, final String paytable, final long denom) {
            return (this.deviceId == null || this.deviceId.equals(Long.toString(device)))
                    && (this.themeId == null || this.themeId.equals(theme))
                    && (this.paytableId == null || this.paytableId.equals(paytable))
                    && (this.denomId == null || this.denomId.equals(Long.toString(denom)));
        }

        @Override
        public OutcomeResult getCentralOutcome(final long transactionId, final G2sMeterValue wagerAmount,
                final G2sMeterValue bankBalance, final PresentationData presentationData) {
            long draw = nextLong(this.totalWeight);
            WinLevel chosen = this.winLevels.get(this.winLevels.size() - 1);
            for (final WinLevel winLevel : this.winLevels) {
                if (draw < winLevel.weight) {
                    chosen = winLevel;
                    break;
                }
                draw -= winLevel.weight;
            }
            final G2sMeterValue value = G2sMeterValue.getInstance(wagerAmount.getValue() * chosen.multiplier);
            return new OutcomeResult(RbgOutcomeFactoryImpl.this.idGenerator.nextOutcomeId(), this.gameSetId,
                    0L, chosen.index, value, this.outcomeType, this.outcomeReference,
                    chosen.lookupReference);
        }

        private long nextLong(final long bound) {
            long bits;
            long result;
            do {
                bits = RbgOutcomeFactoryImpl.this.random.nextLong() >>> 1;
                result = bits % bound;
            } while (bits - result + (bound - 1) < 0L);
            return result;
        }
    }
}
