package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.playerLocaleList: the EGM answers with the locales its player device supports ({@code localeInfo} children).
 */
@AnnotationGSACommand(frameKey = PlayerPlayerLocaleList.COMMAND_NAME, summary = PlayerPlayerLocaleList.SUMMARY,
        commandTag = PlayerPlayerLocaleList.COMMAND_NAME)
public class PlayerPlayerLocaleList extends AbstractG2SCommand implements EgmResponse {

    /**
     * This is a response, so there is no EXPECTED_RESPONSE. COMMAND_NAME is both the tag and the
     * lookup key.
     */
    public static final String COMMAND_NAME = "playerLocaleList";
    public static final String SUMMARY = "player.playerLocaleList";

    private List<String> locales;

    public PlayerPlayerLocaleList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // This reads only localeInfo children, the same ones writeCommand writes.
        this.locales = readLocales(node);
    }

    /** The EGM's locales (such as {@code en_US}). */
    public PlayerPlayerLocaleList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<String> locales) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes by the caller don't reach the response. A
        // null collection throws NullPointerException.
        this.locales = new ArrayList<>(locales);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<String> getLocales() {
        // This returns the internal list, so edits to it change what gets written.
        return this.locales;
    }

    /** Reads the {@code localeId} of each {@code localeInfo} child. */
    public static List<String> readLocales(final Element node) {
        // With no localeInfo children the result is an empty list, never null.
        final List<String> result = new ArrayList<>();
        // Locales keep the order of the children in the document.
        for (final Element child : G2sXml.children(node, "localeInfo")) {
            result.add(G2sXml.readString(child, "localeId"));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final String locale : this.locales) {
            // Each locale gets its own localeInfo child holding one localeId; duplicates are
            // written twice. The tag and attribute names must match readLocales.
            G2sXml.write(G2sXml.addChild(commandElement, "localeInfo"), "localeId", locale);
        }
    }
}
