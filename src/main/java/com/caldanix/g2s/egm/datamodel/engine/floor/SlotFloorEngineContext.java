/*
 * Holds the per-run state a slot floor engine works with. Its core is an EGM, a logger and a load
 * factor, which the builder fixes and which stay final. Around that core are mutable slots for
 * attached devices, starting money, floor location and the management bean, which callers fill in
 * after construction. From outside the package the only way to get an instance is builder(); build
 * passes the builder to the package-private constructor, which copies its three values and sets
 * every device to an empty optional. Equality and hashing look only at the three builder values,
 * so two contexts with different devices or money still compare equal.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.UberOptional;

public class SlotFloorEngineContext {

    /**
     * Collects the three values the context keeps final. Every field starts null or zero, so a
     * build with no setter calls yields a context whose egm is null and whose getCreditMeters
     * would fail.
     */
    public static class Builder implements UberBuilder<SlotFloorEngineContext> {

        private SmartEgm egm;
        private float loadFactor;
        private ModernLogger logger;

        Builder() {
            this.logger = null;
            this.egm = null;
            this.loadFactor = 0;
        }

        /**
         * Copies only the logger, egm and load factor from an existing context. Devices, initial
         * money, slot location and bean are not carried over, so in the new instance the devices
         * start empty and the rest start null.
         */
        Builder(final SlotFloorEngineContext value) {
            this.logger = value.getLogger();
            this.egm = value.getEgm();
            this.loadFactor = value.getLoadFactor();
        }

        @Override
        public SlotFloorEngineContext build() {
            return new SlotFloorEngineContext(this);
        }

        public Builder egm(final SmartEgm newEgm) {
            this.egm = newEgm;
            return this;
        }

        public Builder loadFactor(final float newLoadFactor) {
            this.loadFactor = newLoadFactor;
            return this;
        }

        public Builder logger(final ModernLogger newLogger) {
            this.logger = newLogger;
            return this;
        }

        SmartEgm getEgm() {
            return this.egm;
        }

        float getLoadFactor() {
            return this.loadFactor;
        }

        ModernLogger getLogger() {
            return this.logger;
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    private final SmartEgm egm;
    private final float loadFactor;
    private final ModernLogger logger;

    private UberOptional<VoucherDevice> voucherDevice;
    private UberOptional<IdReaderDevice> idReaderDevice;
    /**
     * The constructor sets this field to an empty optional, so getHandpayDevice returns an
     * empty optional until setHandpayDevice is called.
     */
    private UberOptional<HandpayDevice> handpayDevice;
    private UberOptional<NoteAcceptorDevice> noteAcceptorDevice;

    /**
     * Null until setInitialMoney is called; the same holds for slotLocation until its setter runs
     * and for bean until setBean runs.
     */
    private G2sAmount initialMoney;
    private SlotLocation slotLocation;

    private SlotFloorEngine.SlotFloorEngineMXBeanImpl bean;

    SlotFloorEngineContext(final Builder builder) {
        this.logger = builder.getLogger();
        this.egm = builder.getEgm();
        this.loadFactor = builder.getLoadFactor();

        // The device fields start as empty optionals, so their getters never return null
        // before a setter runs.
        this.handpayDevice = UberOptional.empty();
        this.idReaderDevice = UberOptional.empty();
        this.voucherDevice = UberOptional.empty();
        this.noteAcceptorDevice = UberOptional.empty();
    }

    /**
     * Compares the logger, egm and load factor only, matching hashCode. The device, money,
     * location and bean fields are ignored.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final SlotFloorEngineContext other = (SlotFloorEngineContext) obj;

        return Objects.equals(this.logger, other.logger)
               && Objects.equals(this.egm, other.egm)
               && this.loadFactor == other.loadFactor;
    }

    public SlotFloorEngine.SlotFloorEngineMXBeanImpl getBean() {
        return this.bean;
    }

    public SmartEgm getEgm() {
        return this.egm;
    }

    public UberOptional<HandpayDevice> getHandpayDevice() {
        return this.handpayDevice;
    }

    public UberOptional<IdReaderDevice> getIdReaderDevice() {
        return this.idReaderDevice;
    }

    public G2sAmount getInitialMoney() {
        return this.initialMoney;
    }

    public float getLoadFactor() {
        return this.loadFactor;
    }

    public ModernLogger getLogger() {
        return this.logger;
    }

    public UberOptional<NoteAcceptorDevice> getNoteAcceptorDevice() {
        return this.noteAcceptorDevice;
    }

    public SlotLocation getSlotLocation() {
        return this.slotLocation;
    }

    public UberOptional<VoucherDevice> getVoucherDevice() {
        return this.voucherDevice;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.logger,
                            this.egm,
                            this.loadFactor);
    }

    public void setBean(final SlotFloorEngine.SlotFloorEngineMXBeanImpl bean) {
        this.bean = bean;
    }

    /**
     * Wraps the argument with ofNullable, so passing null resets the device to empty rather than
     * storing null. The other three device setters work the same way.
     */
    public void setHandpayDevice(final HandpayDevice handpayDevice) {
        this.handpayDevice = UberOptional.ofNullable(handpayDevice);
    }

    public void setIdReaderDevice(final IdReaderDevice idReaderDevice) {
        this.idReaderDevice = UberOptional.ofNullable(idReaderDevice);
    }

    public void setInitialMoney(final G2sAmount initialMoney) {
        this.initialMoney = initialMoney;
    }

    public void setNoteAcceptorDevice(final NoteAcceptorDevice noteAcceptorDevice) {
        this.noteAcceptorDevice = UberOptional.ofNullable(noteAcceptorDevice);
    }

    public void setSlotLocation(final SlotLocation slotLocation) {
        this.slotLocation = slotLocation;
    }

    public void setVoucherDevice(final VoucherDevice voucherDevice) {
        this.voucherDevice = UberOptional.ofNullable(voucherDevice);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
               + "( egm=" + this.egm + " )";
    }

    /**
     * Reads the credit meters from the EGM on each call, so it requires an egm to have been set in
     * the builder.
     */
    G2sAmount getCreditMeters() {
        return this.egm.getCurrentCreditMeters();
    }
}
