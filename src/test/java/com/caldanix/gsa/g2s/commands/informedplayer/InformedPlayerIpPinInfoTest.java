package com.caldanix.gsa.g2s.commands.informedplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoDataImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoDataSkeleton;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The host's PIN information reaches the EGM with the ID readers on which the PIN must be entered.
 */
class InformedPlayerIpPinInfoTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();

    /**
     * The host and EGM ids are set before toXML so the written message names both ends. The
     * factory then builds a new command from that XML, so every value asserted afterwards has gone
     * through the wire form.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    /** PIN information as the host's service gives it: the readers the player's record requires. */
    private static final class PinInfo extends InformedPlayerIpPinInfoDataSkeleton {

        @Override
        public String getIdNumber() {
            return "4711";
        }

        @Override
        public int getRequiredDevices() {
            return 1;
        }

        @Override
        public boolean isPinEntry() {
            return true;
        }

        /**
         * One reader is given, so the size check and the first entry together cover the whole list
         * as read back.
         */
        public Collection<? extends InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader> getRequiredIdReaders() {
            return List.of(new InformedPlayerIpPinInfo.RequiredIdReader(IdReaderType.MAGNETIC_CARD));
        }
    }

    @Test
    void pinInfoCarriesTheRequiredIdReaders() throws Exception {
        final InformedPlayerIpPinInfo sent = new InformedPlayerIpPinInfo(
                G2sCommandDevice.of(DeviceClass.INFORMED_PLAYER, DeviceId.FIRST),
                new InformedPlayerIpPinInfoDataImpl(new PinInfo()));

        // The factory picks the command class from the XML, so this cast also checks that the same
        // command type came back.
        final InformedPlayerIpPinInfo read = (InformedPlayerIpPinInfo) reread(sent);

        assertEquals(1, read.getData().getRequiredIdReaders().size());
        assertEquals(IdReaderType.MAGNETIC_CARD, read.getData().getRequiredIdReaders().get(0).getIdReaderType());
    }
}
