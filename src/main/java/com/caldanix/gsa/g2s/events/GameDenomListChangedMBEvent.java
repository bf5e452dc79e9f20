package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The denominations of a game play device changed.
 */
public class GameDenomListChangedMBEvent extends AbstractMBEvent implements MBDeviceEvent {

    private final AbstractDevice device;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param device the device
     */
    public GameDenomListChangedMBEvent(final MessageBusKey key, final AbstractDevice device) {
        // The key comes from the caller, separate from the device.
        super(key, "GameDenomListChangedMBEvent");
        this.device = device;
    }

    public AbstractDevice getDevice() {
        return this.device;
    }

    /**
     * Gets the game denominations of the game play device.
     *
     * @return the denominations, empty when the event is about another class
     */
    public List<G2sGameDenom> getGameDenoms() {
        // For a game play device this returns a fresh shallow copy, which callers may change
        // without touching the device. Otherwise it returns an immutable empty list.
        return this.device instanceof GamePlayDevice ? new ArrayList<>(((GamePlayDevice) this.device).getGameDenoms())
                : Collections.emptyList();
    }
}
