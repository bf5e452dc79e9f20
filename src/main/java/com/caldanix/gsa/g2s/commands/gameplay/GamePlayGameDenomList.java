package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * gamePlay.gameDenomList: the denominations of a game play device, single ones and ranges, each active or not.
 */
@AnnotationGSACommand(frameKey = GamePlayGameDenomList.COMMAND_NAME, summary = GamePlayGameDenomList.SUMMARY,
        commandTag = GamePlayGameDenomList.COMMAND_NAME)
public class GamePlayGameDenomList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "gameDenomList";
    public static final String SUMMARY = "gamePlay.gameDenomList";

    /**
     * Single denominations and ranges are kept apart and written singles first, whatever order
     * they were received in.
     */
    private final List<G2sGameDenom> gameDenoms = new ArrayList<>();
    private final List<GamePlayDeviceGameRange> gameRanges = new ArrayList<>();

    public GamePlayGameDenomList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "gameDenom")) {
            // A missing denomId reads as "0" and a missing active as false, so a bare gameDenom
            // element still gives an entry.
            this.gameDenoms.add(new G2sGameDenom(G2sDenomId.getInstance(G2sBeanXml.readString(child, "denomId", "0")),
                    G2sBeanXml.readBoolean(child, "active", false)));
        }
        for (final Element child : G2sXml.children(node, "gameDenomRange")) {
            // Ranges are read, and written, by the range class of setActiveDenoms, so both
            // commands share one element form.
            this.gameRanges.add(new GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl(child));
        }
    }

    /** An empty list, as a placeholder until the EGM reports one. */
    public GamePlayGameDenomList(final G2SSchemaVersion schemaVersion) {
        // Bound to game play device zero, with no request or destination, since there is no real
        // device behind it yet.
        super(schemaVersion, new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.ZERO));
    }

    /** The denominations and ranges of the device. */
    public GamePlayGameDenomList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sGameDenom> gameDenoms,
            final Collection<? extends GamePlayDeviceGameRange> gameRanges) {
        super(schemaVersion, request, destination, device);
        // The elements are added to this command's own lists, so later changes to the caller's
        // collections don't reach it.
        this.gameDenoms.addAll(gameDenoms);
        this.gameRanges.addAll(gameRanges);
    }

    /** The denominations and ranges of the device, in answer to the request whose adapter is the source. */
    public GamePlayGameDenomList(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sGameDenom> gameDenoms,
            final Collection<? extends GamePlayDeviceGameRange> gameRanges) {
        // asRequest runs before any construction, so a wrong source fails here with
        // IllegalArgumentException.
        this(schemaVersion, asRequest(source), destination, device, gameDenoms, gameRanges);
    }

    private static ResponseAdapter asRequest(final G2sCommandSource source) {
        // Only a source that already is a ResponseAdapter is taken. A null source fails as well,
        // since instanceof is false for null.
        if (source instanceof ResponseAdapter) {
            return (ResponseAdapter) source;
        }
        throw new IllegalArgumentException("A gameDenomList answers a request: its source must be the request's adapter");
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The single denominations (those not in a range). */
    public List<G2sGameDenom> getGameDenoms() {
        return Collections.unmodifiableList(this.gameDenoms);
    }

    public List<GamePlayDeviceGameRange> getGameRanges() {
        return Collections.unmodifiableList(this.gameRanges);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sGameDenom denom : this.gameDenoms) {
            final Element child = G2sXml.addChild(commandElement, "gameDenom");
            G2sXml.write(child, "denomId", denom.getDenomId());
            G2sXml.write(child, "active", denom.isActive());
        }
        for (final GamePlayDeviceGameRange range : this.gameRanges) {
            GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl.write(commandElement, "gameDenomRange", range);
        }
    }
}
