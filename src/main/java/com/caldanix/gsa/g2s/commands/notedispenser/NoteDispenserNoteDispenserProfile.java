package com.caldanix.gsa.g2s.commands.notedispenser;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * noteDispenser.noteDispenserProfile: the profile of a note dispenser.
 */
@AnnotationGSACommand(frameKey = NoteDispenserNoteDispenserProfile.COMMAND_NAME,
        summary = NoteDispenserNoteDispenserProfile.SUMMARY,
        commandTag = NoteDispenserNoteDispenserProfile.COMMAND_NAME)
public class NoteDispenserNoteDispenserProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "noteDispenserProfile";
    public static final String SUMMARY = "noteDispenser.noteDispenserProfile";

    private NoteDispenserDevice.NoteDispenserDeviceProfileImpl profile;

    public NoteDispenserNoteDispenserProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The whole profile, including the note data children, comes from the command element.
        this.profile = readProfile(node);
    }

    public NoteDispenserNoteDispenserProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final NoteDispenserDevice.NoteDispenserDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The profile is held by reference, not copied. Later changes to it show in what
        // writeCommand sends.
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final NoteDispenserDevice.NoteDispenserDeviceProfileImpl source) {
        // Writes the attribute names readProfile reads. A new profile field needs a line in both
        // methods, or it is lost on a round trip.
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        // Each note data entry gets its own noteDispenserData child, in list order. readProfile
        // reads them back in the same order.
        for (final NoteDispenserDeviceNoteData data : source.getNoteData()) {
            data.writeTo(G2sXml.addChild(element, "noteDispenserData"));
        }
    }

    /** Reads a profile from its element. */
    static NoteDispenserDevice.NoteDispenserDeviceProfileImpl readProfile(final Element element) {
        // A fresh profile each call, so profiles read from different messages share no state.
        final NoteDispenserDevice.NoteDispenserDeviceProfileImpl result =
                new NoteDispenserDevice.NoteDispenserDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        // No noteDispenserData children gives an empty note data list.
        result.setNoteData(children(element, "noteDispenserData", NoteDispenserDeviceNoteData::fromElement));
        return result;
    }

    /** The profile the command carries. */
    public NoteDispenserDevice.NoteDispenserDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the profile this command holds, with the same layout readProfile expects.
        writeProfile(commandElement, this.profile);
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // A new list each call. No matching children gives an empty list, never null, and children
        // keep their document order.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
