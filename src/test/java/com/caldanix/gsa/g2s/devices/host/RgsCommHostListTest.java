package com.caldanix.gsa.g2s.devices.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The comm host list an EGM reports becomes an editable model whose devices know their owner, configurator and
 * guests, and a host of the model is written back with the devices it owns, configures and is a guest of.
 */
class RgsCommHostListTest {

    private static final String G2S = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    /**
     * Attributes come as name, value pairs, each set in the G2S namespace. An odd count fails on
     * the missing value.
     */
    private static Element child(final Element parent, final String name, final String... attributes) {
        final Element element = parent.getOwnerDocument().createElementNS(G2S, "G:" + name);
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttributeNS(G2S, "G:" + attributes[i], attributes[i + 1]);
        }
        parent.appendChild(element);
        return element;
    }

    @Test
    void reportedListBecomesAModelAndGoesBackPerHost() throws Exception {
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        final Element list = document.createElementNS(G2S, "G:commHostList");
        document.appendChild(list);
        // Host index 0, id 0 is the EGM itself: it owns note acceptor 1, and the model gives it no
        // remote modification.
        final Element egm = child(list, "commHostItem", "hostIndex", "0", "hostId", "0", "hostRegistered", "true");
        child(egm, "ownedDevice", "deviceClass", "G2S_noteAcceptor", "deviceId", "1");
        // Host 5 owns communications device 5 and configures note acceptor 1.
        final Element host = child(list, "commHostItem", "hostIndex", "1", "hostId", "5", "hostLocation",
                "http://127.0.0.1:31101/", "hostRegistered", "true");
        child(host, "ownedDevice", "deviceClass", "G2S_communications", "deviceId", "5");
        child(host, "configDevice", "deviceClass", "G2S_noteAcceptor", "deviceId", "1");
        final Element guest = child(list, "commHostItem", "hostIndex", "2", "hostId", "7", "hostRegistered", "true");
        child(guest, "guestDevice", "deviceClass", "G2S_noteAcceptor", "deviceId", "1");

        final RgsCommHostDataModel model = new RgsCommConfigCommHostList(list).getDataModel();

        assertEquals(3, model.getHosts().size());
        assertFalse(model.getHosts().get(0).isCanModRemote());
        // There are two distinct devices, note acceptor 1 first, then communications 5. Host 7
        // appears only as a guest.
        assertEquals(2, model.getDevices().size());
        final RgsCommHostDataModel.RgsCommConfigDevice noteAcceptor = model.getDevices().get(0);
        assertEquals(DeviceClass.NOTE_ACCEPTOR, noteAcceptor.getDeviceClass());
        assertEquals(0, noteAcceptor.getOwner());
        assertEquals(5, noteAcceptor.getConfigHost());
        assertEquals(List.of(7), noteAcceptor.getGuestHosts());
        assertTrue(model.getDevices().get(1).isHostDevice(5));

        // Host 5 written back: it owns communications 5, configures note acceptor 1 and is a guest
        // of nothing.
        final CommConfigDeviceCommConfigHost written = model.getHosts().get(1).toCommConfigHost(model);

        assertEquals(1, written.getOwnedDevices().size());
        assertEquals(DeviceId.getInstance(1), written.getConfigDevices().iterator().next().getDevice().getDeviceId());
        assertTrue(written.getGuestDevices().isEmpty());
    }
}
