package com.caldanix.gsa.common.smartcard.types;

import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.logger.LoggerFacade;

/**
 * A smart card kept in memory. New cards start with no balance, cashless enabled, no PIN required and PIN "0000".
 * A transfer is refused (exception UNKNOWN, nothing moves, but it is logged) when the card is not negotiable, when
 * it exceeds the maximum transfer amount (if one is set) or when the card holds less than asked for.
 */
public class ScSmartCardImpl implements ScSmartCard {

    private static final String DEFAULT_PIN = "0000";

    private final G2SSchemaVersion schemaVersion;
    private final String serialNumber;
    /**
     * Copy-on-write so changed() can notify without the card's lock held, and a listener may add
     * or remove listeners while being notified.
     */
    private final List<ScSmartCardListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this; readers get copies from getLog.
     */
    private final List<ScLogEntry> log = new ArrayList<>();

    private String idNumber;
    private String pin = DEFAULT_PIN;
    private G2sAmount balanceAmt = G2sAmount.ZERO;
    private boolean cardInserted;
    private boolean cardBlocked;
    private boolean cashlessEnabled = true;
    private boolean pinRequired;
    private boolean pinVerified;
    private boolean pinLocked;
    private boolean maxBalanceExceeded;
    private boolean autoTransfer;
    private G2sMeterValue autoTransferAmt = G2sMeterValue.ZERO;
    private G2sMeterValue autoTransferThresholdAmt = G2sMeterValue.ZERO;
    private G2sMeterValue maxTransferAmt = G2sMeterValue.ZERO;

    /**
     * A null schema version falls back to the default; serial and ID numbers are required.
     */
    public ScSmartCardImpl(final G2SSchemaVersion schemaVersion, final String serialNumber, final String idNumber) {
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
        this.serialNumber = Objects.requireNonNull(serialNumber, "serialNumber");
        this.idNumber = Objects.requireNonNull(idNumber, "idNumber");
    }

    @Override
    public void addListener(final ScSmartCardListener listener) {
        // A listener registered twice is still notified once per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(final ScSmartCardListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public String getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public synchronized String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public synchronized G2sAmount getBalanceAmt() {
        return this.balanceAmt;
    }

    @Override
    public synchronized String getPin() {
        return this.pin;
    }

    @Override
    public synchronized boolean isCardInserted() {
        return this.cardInserted;
    }

    @Override
    public synchronized boolean isCardBlocked() {
        return this.cardBlocked;
    }

    @Override
    public synchronized boolean isCashlessEnabled() {
        return this.cashlessEnabled;
    }

    @Override
    public synchronized boolean isPinRequired() {
        return this.pinRequired;
    }

    @Override
    public synchronized boolean isPinVerified() {
        return this.pinVerified;
    }

    @Override
    public synchronized boolean isPinLocked() {
        return this.pinLocked;
    }

    @Override
    public synchronized boolean isMaxBalanceExceeded() {
        return this.maxBalanceExceeded;
    }

    @Override
    public synchronized boolean isAutoTransfer() {
        return this.autoTransfer;
    }

    @Override
    public synchronized G2sMeterValue getAutoTransferAmt() {
        return this.autoTransferAmt;
    }

    @Override
    public synchronized G2sMeterValue getAutoTransferThresholdAmt() {
        return this.autoTransferThresholdAmt;
    }

    @Override
    public synchronized G2sMeterValue getMaxTransferAmt() {
        return this.maxTransferAmt;
    }

    @Override
    public synchronized boolean isNegotiable() {
        return this.cardInserted && !this.cardBlocked && this.cashlessEnabled && (!this.pinRequired || this.pinVerified);
    }

    @Override
    public void setIdNumber(final String value) {
        final String old;
        synchronized (this) {
            old = this.idNumber;
            this.idNumber = value;
        }
        // Listeners are told outside the lock, so one that calls back into this card or blocks
        // does not hold up other threads using it.
        changed("idNumber", old, value);
    }

    @Override
    public synchronized void setPin(final String value) {
        this.pin = (value == null) ? "" : value;
    }

    @Override
    public void setCardBlocked(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.cardBlocked;
            // Boolean.parseBoolean gives true only for "true" in any case; null, "yes" or "1" give
            // false.
            this.cardBlocked = Boolean.parseBoolean(value);
        }
        changed("cardBlocked", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setCashlessEnabled(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.cashlessEnabled;
            this.cashlessEnabled = Boolean.parseBoolean(value);
        }
        changed("cashlessEnabled", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setPinRequired(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.pinRequired;
            this.pinRequired = Boolean.parseBoolean(value);
        }
        changed("pinRequired", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setPinVerified(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.pinVerified;
            this.pinVerified = Boolean.parseBoolean(value);
        }
        changed("pinVerified", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setPinLocked(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.pinLocked;
            this.pinLocked = Boolean.parseBoolean(value);
        }
        changed("pinLocked", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setMaxBalanceExceeded(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.maxBalanceExceeded;
            this.maxBalanceExceeded = Boolean.parseBoolean(value);
        }
        changed("maxBalanceExceeded", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setAutoTransfer(final String value) {
        final boolean old;
        synchronized (this) {
            old = this.autoTransfer;
            this.autoTransfer = Boolean.parseBoolean(value);
        }
        changed("autoTransfer", old, Boolean.parseBoolean(value));
    }

    @Override
    public void setAutoTransferAmt(final String value) {
        final G2sMeterValue old;
        // Parsed before taking the lock, so if getInstance throws, the old value stays and nobody
        // is notified.
        final G2sMeterValue now = G2sMeterValue.getInstance(value);
        synchronized (this) {
            old = this.autoTransferAmt;
            this.autoTransferAmt = now;
        }
        changed("autoTransferAmt", old, now);
    }

    @Override
    public void setAutoTransferThresholdAmt(final String value) {
        final G2sMeterValue old;
        final G2sMeterValue now = G2sMeterValue.getInstance(value);
        synchronized (this) {
            old = this.autoTransferThresholdAmt;
            this.autoTransferThresholdAmt = now;
        }
        changed("autoTransferThresholdAmt", old, now);
    }

    @Override
    public void setMaxTransferAmt(final String value) {
        final G2sMeterValue old;
        final G2sMeterValue now = G2sMeterValue.getInstance(value);
        synchronized (this) {
            old = this.maxTransferAmt;
            this.maxTransferAmt = now;
        }
        changed("maxTransferAmt", old, now);
    }

    @Override
    public void setVariable(final String name, final String value) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("A smart card variable needs a name");
        }
        // "pinLocked" becomes "setPinLocked"; only the first letter is upper-cased.
        final String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            // Looked up on the interface, so only its public one-String setters are reachable,
            // setIdNumber and setPin among them.
            final Method method = ScSmartCard.class.getMethod(setter, String.class);
            method.invoke(this, value);
        } catch (final NoSuchMethodException e) {
            throw new IllegalArgumentException("A smart card has no variable '" + name + "'", e);
        } catch (final InvocationTargetException e) {
            // The setter's own exception is passed on as the cause, not the reflection wrapper.
            throw new IllegalArgumentException("Bad value '" + value + "' for smart card variable '" + name + "'",
                    e.getCause());
        } catch (final IllegalAccessException e) {
            // Not expected, as interface methods are public.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void validatePin(final String candidate) {
        final boolean matches;
        synchronized (this) {
            // A locked PIN never verifies, even when it matches; a null candidate never matches.
            matches = !this.pinLocked && this.pin.equals(candidate);
        }
        // Through the setter, so listeners hear of pinVerified only when it actually changes.
        setPinVerified(Boolean.toString(matches));
    }

    @Override
    public void insertCard() {
        synchronized (this) {
            this.cardInserted = true;
        }
        // Reported as false to true whatever the earlier state, so listeners hear of every
        // insertion.
        changed("cardInserted", false, true);
        // Clearing verification on each insertion or removal makes the PIN be asked for again.
        setPinVerified(Boolean.FALSE.toString());
    }

    @Override
    public void removeCard() {
        synchronized (this) {
            this.cardInserted = false;
        }
        changed("cardInserted", true, false);
        setPinVerified(Boolean.FALSE.toString());
    }

    @Override
    public void postCardInsertionChecks(final SmartCardDevice device) {
        // A copy, so the listeners run without the card's lock held.
        final List<ScLogEntry> entries = getLog(0L);
        LoggerFacade.debugf("Smart card %s inserted in %s with %d log entries", this.serialNumber, device, entries.size());
        if (entries.isEmpty()) {
            changed("cardInsertedEmptyLog", null, null);
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            // The old value is true only for the last entry, telling listeners the replay is over.
            changed("logEntry", i == entries.size() - 1, entries.get(i));
        }
    }

    @Override
    public ScTransferResult transfer(final long requestId, final String entity, final ScDirection direction,
            final G2sAmount amount) {
        final G2sAmount moved;
        final ScLogEntry.Exception exception;
        synchronized (this) {
            // Checked first and only for transfers to the card: the flag refuses them with
            // MAX_BALANCE_EXCEEDED even when the card is not negotiable.
            if ((direction == ScDirection.FROM_EGM) && this.maxBalanceExceeded) {
                moved = G2sAmount.ZERO;
                exception = ScLogEntry.Exception.MAX_BALANCE_EXCEEDED;
            } else if (!refused(direction, amount)) {
                // FROM_EGM adds component by component; TO_EGM subtracts, and refused() has
                // already seen that the result is valid.
                this.balanceAmt = (direction == ScDirection.FROM_EGM) ? add(this.balanceAmt, amount)
                        : this.balanceAmt.subtractBy(amount);
                moved = amount;
                exception = ScLogEntry.Exception.NONE;
            } else {
                moved = G2sAmount.ZERO;
                exception = ScLogEntry.Exception.UNKNOWN;
            }
        }
        // Every outcome is logged, refused ones too, with the requested amount and the amount
        // moved.
        addLogEntry(new ScLogEntryImpl(requestId, direction, entity, amount, moved, exception));
        // cardUpdated goes out after every transfer, whether or not anything moved.
        changed("cardUpdated", null, this);
        return new Result(moved, exception);
    }

    @Override
    public synchronized List<ScLogEntry> getLog(final long starting) {
        // A new list, so callers may keep it while the log changes.
        final List<ScLogEntry> result = new ArrayList<>();
        for (final ScLogEntry entry : this.log) {
            // Filters by number, not position: getLog(0) returns every entry numbered 0 or more,
            // in the order added.
            if (entry.getNumber() >= starting) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public synchronized ScLogEntry getLogEntry(final long number) {
        for (final ScLogEntry entry : this.log) {
            if (entry.getNumber() == number) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void addLogEntry(final ScLogEntry entry) {
        synchronized (this) {
            this.log.add(entry);
        }
    }

    @Override
    public String toString() {
        // Through the synchronized getters, so ID and balance are read under the lock.
        return "ScSmartCard( serial=" + this.serialNumber + ", id=" + getIdNumber() + ", balance="
                + getBalanceAmt().getTotalAmount().format() + " )";
    }

    /** True when the transfer may not happen (called holding the lock). */
    private boolean refused(final ScDirection direction, final G2sAmount amount) {
        // Java monitors are reentrant, so calling the synchronized isNegotiable with the lock
        // already held does not block.
        if (!isNegotiable() || amount.isInvalid()) {
            return true;
        }
        // A zero maximum means no limit; otherwise the total is compared, e.g. limit 100 refuses a
        // transfer totalling 150.
        if (!this.maxTransferAmt.isZero() && amount.getTotalAmount().greaterThan(this.maxTransferAmt)) {
            return true;
        }
        // Only transfers from the card need cover: a subtraction that comes out invalid means the
        // card holds too little.
        return direction == ScDirection.TO_EGM && this.balanceAmt.subtractBy(amount).isInvalid();
    }

    private static G2sAmount add(final G2sAmount a, final G2sAmount b) {
        // Cashable, promotional and non-cash parts are summed separately, so the balance keeps its
        // split.
        return G2sAmount.getInstance(a.getCashableAmount().addTo(b.getCashableAmount()),
                a.getPromoAmount().addTo(b.getPromoAmount()), a.getNonCashAmount().addTo(b.getNonCashAmount()));
    }

    private void changed(final String attribute, final Object oldValue, final Object newValue) {
        // Unchanged values are dropped, except for the two event attributes: cardInsertedEmptyLog
        // passes null and null, which would otherwise count as no change.
        if (Objects.equals(oldValue, newValue) && !"cardInsertedEmptyLog".equals(attribute)
                && !"cardUpdated".equals(attribute)) {
            return;
        }
        for (final ScSmartCardListener listener : this.listeners) {
            listener.notify(this, attribute, oldValue, newValue);
        }
    }

    /** A finished transfer. */
    private static final class Result implements ScTransferResult {

        private final G2sAmount transAmt;
        private final ScLogEntry.Exception exception;

        Result(final G2sAmount transAmt, final ScLogEntry.Exception exception) {
            this.transAmt = transAmt;
            this.exception = exception;
        }

        @Override
        public G2sAmount getTransAmt() {
            return this.transAmt;
        }

        @Override
        public ScLogEntry.Exception getException() {
            return this.exception;
        }
    }
}
