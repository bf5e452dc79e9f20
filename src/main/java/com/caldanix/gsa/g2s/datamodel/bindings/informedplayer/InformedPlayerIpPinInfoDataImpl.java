package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * PIN information held by value, copied from another.
 */
public class InformedPlayerIpPinInfoDataImpl extends InformedPlayerIpPinInfoDataSkeleton {

    private final String idNumber;
    private final int requiredDevices;
    private final boolean pinEntry;
    private final String noPinMessage;
    private final String noIdReadersMessage;
    private final List<InformedPlayerRequiredIdReader> requiredIdReaders;

    /**
     * Takes a snapshot: every value is read once from other, so later changes to other are not
     * seen. A null other throws NullPointerException.
     */
    public InformedPlayerIpPinInfoDataImpl(final InformedPlayerIpPinInfoData other) {
        this.idNumber = other.getIdNumber();
        this.requiredDevices = other.getRequiredDevices();
        this.pinEntry = other.isPinEntry();
        this.noPinMessage = other.getNoPinMessage();
        this.noIdReadersMessage = other.getNoIdReadersMessage();
        // The readers are copied into a new list in the order other gives them. The reader objects
        // themselves are shared, and a null collection throws here.
        this.requiredIdReaders = new ArrayList<>(other.getRequiredIdReaders());
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public int getRequiredDevices() {
        return this.requiredDevices;
    }

    @Override
    public boolean isPinEntry() {
        return this.pinEntry;
    }

    @Override
    public String getNoPinMessage() {
        return this.noPinMessage;
    }

    @Override
    public String getNoIdReadersMessage() {
        return this.noIdReadersMessage;
    }

    @Override
    public Collection<? extends InformedPlayerRequiredIdReader> getRequiredIdReaders() {
        return this.requiredIdReaders;
    }
}
