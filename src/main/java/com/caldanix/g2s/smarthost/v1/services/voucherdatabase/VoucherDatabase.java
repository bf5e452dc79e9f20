package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherValidationDataCommand;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public final class VoucherDatabase extends XmlKeyedDatabase<VoucherDatabase.VoucherValidationIdItemImpl> {
    //~ static fields/initializers



    /**
     * The default max number of track pins to be allocated on demand.
     */
    public static final int DEFAULT_BLOCK_SIZE = 25;

    /**
     * Defines the total length of a generated validation id, pattern prefix included.
     */

    protected static final int MAX_VALIDATION_ID_PATTERN_LENGTH = 18;

    /**
     * Defines the maximum number of pattern characters kept as prefix of the generated validation ids.
     */
    protected static final int MIN_VALIDATION_PATTERN_LENGTH = 8;

    private static VoucherDatabase database;

    /**
     * Zero is the "no cap" value that squeezeVoucherDatabase checks for.
     */
    private static final int DEFAULT_MAX_VOUCHERS = 0;

    //~ instance fields
    /**
     * The number of records that will be allocated on demand.
     */
    private int blockSize;

    /**
     * The logger for this subsystem.
     */
    private final ModernLogger logger;

    /**
     * Holds the maximum number of vouchers to be supported. After each allocation, if this limit is reached out the oldest vouchers will be deleted.
     * This value can be defined and configured. A value of zero means the number of stored vouchers is not capped.
     */
    private final int maxVouchers;

    /**
     * Defines the next validation id the we can use for the next allocation of track pins.
     */
    private BigInteger nextValidationId;

    /**
     * Contains the prefix carried over the new voucher validation ids we generate.
     */
    private final String validationIdPattern;

    //~ constructors

    synchronized public static VoucherDatabase getInstance(final File file) {
        return getInstance(file, DEFAULT_BLOCK_SIZE);
    }

    synchronized public static VoucherDatabase getInstance(final File file, final int blockSize) {
        return getInstance(file.getAbsolutePath(), blockSize);
    }

    synchronized public static VoucherDatabase getInstance(final File file, final String validationIdPattern) {
        return getInstance(file.getAbsolutePath(), validationIdPattern);
    }

    synchronized public static VoucherDatabase getInstance(final String fileName) {
        return getInstance(fileName, DEFAULT_BLOCK_SIZE);
    }

    synchronized public static VoucherDatabase getInstance(final String fileName, final int blockSize) {
        return getInstance(fileName, blockSize, "", DEFAULT_MAX_VOUCHERS);
    }

    synchronized public static VoucherDatabase getInstance(final String fileName, final int blockSize, final String validationIdPattern, final int maxVouchers) {
        return getInstance(fileName, blockSize, validationIdPattern, maxVouchers, false);
    }

    /**
     * Returns a reference to the singleton instance of the database.
     * @param fileName The name of the database file to back our data with.
     * @param blockSize The number of track pins to allocate when the clients runs out.
     * @param validationIdPattern The pattern we will be using for the validation id.
     * @param maxVouchers: Holds the maximum number of vouchers to be supported. After each allocation, if this limit is reached out the oldest vouchers will be deleted.
     *                   This value can be defined and configured. A value of zero means the number of stored vouchers is not capped.
     * @param virtual: flag handed to the underlying database.
     * @return Voucher database reference.
     */
    synchronized public static VoucherDatabase getInstance(final String fileName, final int blockSize, final String validationIdPattern, final int maxVouchers, final boolean virtual) {
        // Only the first call creates the instance. Later calls return it and ignore their file,
        // block size, pattern and cap arguments until reset().
        if(database != null) {
            return database;
        } else {
            database = new VoucherDatabase(fileName, blockSize, validationIdPattern, maxVouchers, virtual);
            return database;
        }
    }

    public synchronized static VoucherDatabase getInstance(final String fileName, final String validationIdPattern) {
        return getInstance(fileName, validationIdPattern, DEFAULT_MAX_VOUCHERS);
    }

    synchronized public static VoucherDatabase getInstance(final String fileName, final String validationIdPattern, final int maxVouchers) {
        return getInstance(fileName, DEFAULT_BLOCK_SIZE, validationIdPattern, maxVouchers);
    }

    /**
     * Returns a reference to the singleton instance of the database.
     *
     * @param fileName The database filename.
     * @param validationIdPattern The pattern we will be using for the validation id.
     * @param maxVouchers The maximum number of vouchers we want to support.
     * @param virtual: flag handed to the underlying database.
     * @return voucher database instance.
     */
    synchronized public static VoucherDatabase getInstance(final String fileName, final String validationIdPattern, final int maxVouchers, final boolean virtual){
        return getInstance(fileName, DEFAULT_BLOCK_SIZE, validationIdPattern, maxVouchers, virtual);
    }

    /**
     * The database reset.
     *
     */
    synchronized public static void reset() {
        if(database != null) {
            // Shuts the old instance down before clearing it, so the next getInstance builds a
            // fresh one from the file.
            database.shutdown();
            database = null;
        }
    }
    private VoucherDatabase(String fileName, int blockSize, String validationIdPattern, int maxVouchers) {
        this(fileName, blockSize, validationIdPattern, maxVouchers, false);
    }

    private VoucherDatabase(String fileName, int blockSize, String validationIdPattern, int maxVouchers, boolean virtual) {
        super(VoucherValidationIdItemImpl.class, fileName, "vouchers-database", virtual);
        this.blockSize = blockSize;
        // An empty pattern becomes "3". A longer pattern is cut to its first
        // MIN_VALIDATION_PATTERN_LENGTH (8) characters, so ids carry at most an 8-character prefix
        // and at least a 10-digit numeric part. A null pattern throws here.
        this.validationIdPattern = validationIdPattern.isEmpty() ? "3" : validationIdPattern.substring(0, Math.min(validationIdPattern.length(), MIN_VALIDATION_PATTERN_LENGTH));
        this.maxVouchers = maxVouchers;
        this.logger = LoggerFacade.getInstanceByClassName(VoucherDatabase.class, "voucher-db");
        // The millisecond clock only seeds the counter. reload() replaces it with the persisted
        // next-validation-id when the file holds one, so ids keep climbing across restarts instead
        // of restarting from the clock.
        this.nextValidationId = BigInteger.valueOf(DateUtil.getCurrentTimeMillis());

        // Must come before allocation so the top-up counts the stored records and so new ids
        // continue from the persisted counter.
        this.reload();
        this.allocateTheVouchers();
    }

    //~ methods
    /**
     * Allocates a requested number of unassigned vouchers.
     *
     *@param count The requested number of vouchers.
     */
    synchronized public void allocateVouchers(int count) {

        // Allocate vouchers.

        this.allocateTheVouchers(count);
    }
    /**
     * Assigns one voucher to an egm id.
     *
     * @param egmId The egm id to assign this voucher to.
     *
     * @return The voucher assigned to the egm id
     */
    synchronized public VoucherValidationIdItemImpl assignVoucher(final EgmId egmId)
    {
        // Look for an un-assigned voucher.

        for (VoucherValidationIdItemImpl voucher : this.toIterator()) {
            // Takes the first free voucher in iteration order, redeemed or not.
            if (!voucher.isAssigned()) {
                voucher.assignTo(egmId);

                // Saved right away so an assignment survives a restart before the voucher is
                // handed out.
                this.save();

                return voucher;
            }
        }

        // Didn't find one, so allocate another set of vouchers.

        this.allocateTheVouchers();

        // And try again.

        return this.assignVoucher(egmId);
    }

    /**
     * Assigns a number of vouchers to an egmid.
     *
     * @param egmId The EGM id to assign these vouchers to.
     * @param count The requested number of vouchers to assign.
     *
     * @return An Collection of assigned vouchers.
     *
     */
    synchronized public Collection<VoucherValidationIdItemImpl> assignVoucher(final EgmId egmId, final int count) {
        List<VoucherValidationIdItemImpl> vouchers = CollectionUtil.newArrayList("vouchers");
        int allocatedCount = count;

        // Loops until count vouchers are assigned, topping up between passes. A negative count
        // never reaches zero and loops forever. If blockSize is zero or less and the pool is
        // empty, no vouchers appear and this also never ends.
        while (allocatedCount != 0) {

            // Loop throught the already allocated vouchers.

            for (VoucherValidationIdItemImpl voucher : this.toIterator()) {
                // Stops mid-pass once enough vouchers are taken, so the rest of the free pool
                // stays free.
                if (allocatedCount == 0) {
                    break;
                }
                if (!voucher.isAssigned()) {

                    // Assign a voucher to the egm.

                    voucher.assignTo(egmId);
                    vouchers.add(voucher);
                    allocatedCount--;
                }
            }

            // Top up the unassigned vouchers before going through this loop again - and again maybe.

            this.allocateTheVouchers();
           }

        // One save covers every assignment made in the loops.
        this.save();

        return vouchers;
    }

    synchronized public void delete(final String validationId) {
        this.removeRecord(validationId);
    }

    /**
     * Returns ALL vouchers.
     *
     * @return All vouchers.
     */
    synchronized public Collection<VoucherValidationIdItemImpl> getAllVouchers() {

        return this.getAll();
    }

    /**
     * Return all assigned vouchers.
     *
     * @param egmId The egm id to get assigned vouchers for.
     *
     * @return An Collection of assigned vouchers.
     */
    synchronized public Collection<VoucherValidationIdItemImpl> getAssignedVouchers(EgmId egmId){
        // Reads the in-memory records, which every mutator saves right away, so vouchers already
        // handed out stay attached to the database.
        List<VoucherValidationIdItemImpl> result = CollectionUtil.newArrayList("result");

        for (VoucherValidationIdItemImpl track : this.toIterator()) {
            // Free vouchers hold EgmId.UNDEFINED, so asking for UNDEFINED returns the unassigned
            // pool.
            if (track.getAssignedTo().equals(egmId)) {
                result.add(track);
            }
        }

        return result;
    }

    /**
     * Returns the max number of track pins that we can create on demand.
     *
     * @return block size
     */
    synchronized public int getBlockSize() {
        return blockSize;
    }

    /**
     * Returns a voucher for a known validation id.
     *
     * @param validationId The validation id.
     *
     * @return The voucher.
     */
    synchronized public VoucherValidationIdItemImpl getVoucher(final String validationId) {

        // Returns whatever the base lookup gives for an unknown id. unassignVoucher below treats
        // that result as possibly null.
        return this.get(validationId);
    }

    /**
     * Defines the voucher being redeemed.
     *
     * @param voucher The voucher being redeemed.
     */
    synchronized public void redeemVoucher(final VoucherValidationIdItemImpl voucher) {

        voucher.setRedeemed(true);

        this.save();
    }

    /**
     * Sets the block size for on-demand track pin allocation.
     *
     * @param blockSize on-demand track pin allocation blocks
     */
    public synchronized void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }


    public synchronized void unassignVoucher(String validationId) {

        // An unknown id is ignored, and nothing is saved.
        VoucherValidationIdItemImpl voucher = this.get(validationId);

        if (voucher != null) {
            // Also clears the custodian to UNDEFINED. The lines that follow restore every field to
            // its new-voucher default so the voucher can be reissued. The voucher sequence and
            // expire days are left unchanged.
            voucher.setAssigned(false);
            voucher.setCreditType(CreditType.CASHABLE);
            voucher.setVoucherAmount(G2sMeterValue.ZERO);
            voucher.setExpireCredits(false);
            voucher.setExpireDateTime(DateUtil.ZERO_CALENDAR);
            voucher.setVoucherSource(VoucherSource.EGM_ISSUED);
            voucher.setHostAction(HostAction.EGM_ACTION);
            voucher.setHostException(G2SVoucherHostException.REDEMPTION_AUTHORIZED);
            voucher.setLargeWin(false);
            voucher.setRedeemed(false);
            this.save();
        }
    }

    public synchronized void update(final VoucherValidationIdItemImpl voucher, final CreditType creditType, final G2sMeterValue voucherAmount, final long voucherSequence,
                         final boolean expireCredits, final int expireDays, final Calendar expireDateTime) {
        // The record changes in place and is then persisted in one save.
        voucher.update(creditType, voucherAmount, voucherSequence, expireCredits, expireDays, expireDateTime);

        this.save();
    }

    protected void generateRootElementContent(XmlContentBuilder.XElement root) {
        // Persists the counter so reload() can resume allocation after the last issued id.
        root.addAttribute("next-validation-id", this.nextValidationId);
    }

    @Override
    protected VoucherValidationIdItemImpl processRecord(Element root) {
        return new VoucherValidationIdItemImpl(root);
    }

    protected void processRoot(Element root) {
        // A root without next-validation-id throws here, because getNamedItem returns null. The
        // value must parse as a decimal integer.
        this.nextValidationId = new BigInteger(root.getAttributes().getNamedItem("next-validation-id").getNodeValue());
    }

    //~ methods--unsynchronized

    /**
     * This method allocates new vouchers,
     * depending on the current block size.
     * If the original amount of vouchers allocated
     * is less than the allocation size, we will allocate
     * some more.
     *
     */
    private void allocateTheVouchers() {
        // Starts from the total record count and subtracts the assigned ones below. The result is
        // the number of free vouchers, redeemed ones included as long as they are still
        // unassigned.
        int unallocatedCount = this.getSize();

        // Get the already assigned vouchers.

        for (VoucherValidationIdItemImpl voucher : this.toIterator()) {
            if (voucher.isAssigned()) {
                unallocatedCount--;
            }
        }

        // If the we didn't reach the max number of allocated vouchers, allocate more.

        for (int i = unallocatedCount; i < this.blockSize; i++){
                this.createAndAddNewVoucher();
        }
        // Trimming happens after creation, so with a small maxVouchers the vouchers just created
        // can themselves be deleted when they are not strictly the newest.
        squeezeVoucherDatabase();
        this.save();
    }

    /**
     * Allocated a given amount of vouchers.
     *
     * @param count voucher amount to allocate.
     */
    private void allocateTheVouchers(int count) {
        for (int i = 0; i < count; i++) {
            this.createAndAddNewVoucher();
        }

        this.squeezeVoucherDatabase();
        this.save();
    }

    /**
     * creates a new voucher instance and add it
     * to the database.
     */
    private void createAndAddNewVoucher(){
        VoucherValidationIdItemImpl voucher = new VoucherValidationIdItemImpl(this.validationIdPattern, this.nextValidationId);

        // Adds the record in memory only. The caller saves after the whole batch.
        this.addRecordDirect(voucher);
        // The counter only increases, so each created voucher in this database gets a new number.
        // Example: 25 creations from 1000 use 1000..1024 and leave 1025 as the next id.
        this.nextValidationId = this.nextValidationId.add(BigInteger.valueOf(1));
    }

    /**
     * Method will remove oldest vouchers if we have more than what is allowed by our configuration
     * which defines the number of vouchers (maxVouchers property) we can store. Having a zero value for maxVouchers
     * property indicates that we want to store as many vouchers as possible.
     *
     */
    private void squeezeVoucherDatabase() {
        // Zero means no cap. The check runs only after an allocation, so the database can exceed
        // maxVouchers between allocations.
        if (maxVouchers != 0 && this.getSize() > maxVouchers) {
            int diff = this.getSize() - maxVouchers;

            logger.infof("Auto delete %d existing vouchers.", diff);

            {
                // Copied into a separate list so that sorting does not reorder the database's own
                // collection.
                List<VoucherValidationIdItemImpl> list = new LinkedList<>(this.getAllVouchers());
                // Ordered oldest first by createdOn, so the first diff entries are the ones
                // removed, whether or not they are assigned or redeemed. Records loaded without
                // created-on get the load time, which ranks them as new.
                Collections.sort(list, (o1, o2) ->
                        o1.getCreatedOn().compareTo(o2.getCreatedOn()));

                List<String> keys = CollectionUtil.newArrayList("keys");

                for (int i = 0; i < diff; i++) {
                    logger.debugf("* Auto Delete Validation ID %s", list.get(i).getValidationId());

                    keys.add(list.get(i).getValidationId());
                }

                // Removes all selected records in one call. Saving is left to the allocating
                // caller.
                this.removeRecord(keys);
            }
        }
    }

    //~ inner classes
    public static class VoucherValidationIdItemImpl extends XmlKeyedDatabaseRecord implements VoucherValidationDataCommand.VoucherValidationIdItem, Comparable<VoucherValidationDataCommand.VoucherValidationIdItem> {
        //~ static fields
        /**
         * Source of the random voucher seeds.
         */
        private static final SecureRandom SEED_RANDOM = new SecureRandom();

        //~ instance fields
        /**
         * Tells if the voucher is assigned or not
         */
        private boolean assigned;

        /**
         * Tells who the voucher is assigned to.
         */
        private EgmId assignedTo;

        private final Calendar createdOn;

        private CreditType creditType;

        private volatile boolean expireCredits;

        private volatile Calendar expireDateTime;

        private int expireDays;

        private HostAction hostAction;

        private G2SVoucherHostException hostException;

        private boolean largeWin;

        /**
         * Tells the last time this voucher was touched, immediately after it is added to the database.
         */
        private Calendar lastChangeDate;

        private boolean redeemed;

        private final String seed;

        private final String validationId;

        private G2sMeterValue voucherAmount;

        private long voucherSequence;

        private VoucherSource voucherSource;

        //~ constructors
        /**
         * Creates a new track pin with a simple value and seed.
         *
         * @param validationIdPattern The pre-defined pattern to be added to this validation id.
         * @param validationId The validation id assigned (not including the pattern portion).
         */
        public VoucherValidationIdItemImpl(String validationIdPattern, BigInteger validationId) {
            this.validationId = this.format(validationIdPattern, validationId);
            this.seed = generateSeed();
            this.assigned = false;
            this.assignedTo = EgmId.UNDEFINED;
            this.creditType = CreditType.CASHABLE;
            this.voucherAmount = G2sMeterValue.ZERO;
            this.lastChangeDate = DateUtil.newInstance();
            this.voucherSource = VoucherSource.EGM_ISSUED;
            this.hostAction = HostAction.EGM_ACTION;
            this.hostException = G2SVoucherHostException.REDEMPTION_AUTHORIZED;
            this.largeWin = false;
            this.expireDays = 0;
            this.createdOn = DateUtil.newInstance();
        }

        /**
         * Creates a track pin from a previous saved track pin file.
         *
         * @param element element
         */
        VoucherValidationIdItemImpl(Element element) {
            this.validationId = getRequiredAttribute(element, "validation-id");
            this.seed = getRequiredAttribute(element, "seed");
            this.creditType = CreditType.getInstance(getAttribute(element, "credit-type", CreditType.CASHABLE.getFacet()));

            this.assigned = getAttribute(element, "assigned", false);
            // assigned-to is required, so free vouchers must still carry the UNDEFINED id in the
            // file.
            this.assignedTo = EgmId.getInstance(getRequiredAttribute(element, "assigned-to"));

            this.voucherAmount = G2sMeterValue.getInstance(getAttribute(element, "voucher-amount", 0L));
            this.voucherSequence = getAttribute(element,"voucher-sequence", 0L);

            this.redeemed = getAttribute(element, "redeemed", false);
            this.lastChangeDate = DateUtil.parseXML(getRequiredAttribute(element, "last-change-date"));

            // Defaults first. The attribute checks at the end override these only when the
            // attributes are present.
            this.expireCredits = false;
            this.expireDateTime = DateUtil.ZERO_CALENDAR;

            this.voucherSource = VoucherSource.getInstance(getAttribute(element, "voucher-source", VoucherSource.EGM_ISSUED.getFacet()));

            this.hostAction = HostAction.getInstance(getAttribute(element, "host-action", HostAction.EGM_ACTION.getFacet()));
            this.hostException = G2SVoucherHostException.getInstance(getAttribute(element, "host-exception", G2SVoucherHostException.REDEMPTION_AUTHORIZED.getFacet()));
            this.largeWin = getAttribute(element, "large-win", false);
            this.expireDays = getAttribute(element, "expire-days", 0);

            // A missing created-on falls back to the load time, which makes old records look new
            // to the oldest-first trimming.
            this.createdOn = getAttribute(element, "created-on", DateUtil.newInstance());

            // If the DOM returns an empty string for a missing attribute, this test still passes
            // and the default from getAttribute applies.
            if (element.getAttribute("expire-credits") != null) {
                this.expireCredits = getAttribute(element, "expire-credits", false);
            }

            if (element.hasAttribute("expire-date-time")) {
                String s = getRequiredAttribute(element, "expire-date-time");

                // An empty expire-date-time keeps ZERO_CALENDAR instead of failing in the parser.
                if (!s.isEmpty()) {
                    this.expireDateTime = DateUtil.parseXML(s);
                }
            }
        }

        //~ methods
        /**
         * Assigns this voucher to an egm id.
         *
         * @param egmId Egm id.
         */
        public void assignTo(final EgmId egmId) {
            this.assigned = true;
            this.assignedTo = egmId;

            // Assigning stamps a change time. createdOn is not touched, so trimming order does not
            // change when a voucher is assigned.
            this.lastChangeDate = DateUtil.newInstance();
        }

        /**
         * Compares both vouchers on the basis of their validation ids.
         *
         * @param voucher The voucher to compare to.
         *
         * @return The comparison result of both validation ids.
         */
        @Override
        public int compareTo(final VoucherValidationDataCommand.VoucherValidationIdItem voucher) {
            // Compares the id strings. Ids with the same pattern have the same length, so this
            // order matches the numeric order.
            return this.validationId.compareTo(voucher.getValidationId());
        }

        /**
         * Returns the egm id that this voucher was assigned to.
         *
         * @return The egm id that this voucher was assigned to.
         */
        public final EgmId getAssignedTo() {
            return this.assignedTo;
        }

        /**
         * Returns the date and time the voucher has been created on.
         *
         * @return The time the voucher has been created on.
         */
        public Calendar getCreatedOn() {
            return createdOn;
        }

        /**
         * Returns credit type.
         *
         * @return credit type
         */
        public CreditType getCreditType() {
            return creditType;
        }

        public Calendar getExpireDateTime() {
            return expireDateTime;
        }

        public int getExpireDays() {
            return expireDays;
        }

        /**
         * Returns the host action.
         *
         * @return The host action.
         */
        public HostAction getHostAction() {
            return hostAction;
        }

        public G2SVoucherHostException getHostException() {
            return hostException;
        }

        /**
         * Returns the key associated with this object.
         *
         * @return The key associated with this object.
         */
        public String getKey() {
            return this.validationId;
        }

        /**
         * Returns the time and date of the last change to this voucher.
         *
         * @return The time and date of the last change to this voucher.
         */
        public Calendar getLastChangeDate() {
            return lastChangeDate;
        }

        /**
         * Returns the voucher validation id.
         *
         * @return The voucher validation id.
         */
        @Override
        public String getValidationId() {
            return this.validationId;
        }

        /**
         * Returns this voucher validation seed (a random number).
         *
         * @return The voucher validation seed.
         */
        public String getValidationSeed() {
            return this.seed;
        }

        /**
         * Returns the voucher original amount.
         *
         * @return the voucher original amount.
         */
        public final G2sMeterValue getVoucherAmount(){
            return this.voucherAmount;
        }

        public final long getVoucherSequence() {
            return voucherSequence;
        }

        public VoucherSource getVoucherSource() {
            return voucherSource;
        }

        /**
         * Returns true if the voucher was assigned.
         *
         * @return voucher is assigned
         */
        public final boolean isAssigned(){
            return this.assigned;
        }

        /**
         * Returns expire credits to determine if the credits associated with this voucher are to
         * be expired.
         *
         * @return <code>true</code> in case expire credits data is set and <code>false</code> otherwise.
         */
        public boolean isExpireCredits() {
            return expireCredits;
        }

        /**
         * Returns large win value.
         *
         * @return <code>true</code> if this voucher is a large win.
         */
        public boolean isLargeWin() {
            return largeWin;
        }

        /**
         * Returns the marker indicating redeem state for the pin item.
         *
         * @return The marker indicating redeem state for the pin item.
         */
        public boolean isRedeemed() {
            return this.redeemed;
        }

        /**
         * Defines the voucher assignment state.
         *
         * @param assigned Tells if the voucher is assigned or not.
         */
        public void setAssigned(final boolean assigned) {
            this.assigned = assigned;

            this.lastChangeDate = DateUtil.newInstance();

            // Keeps the rule that an unassigned voucher always has the UNDEFINED custodian.
            if (!this.assigned) { // no longer assigned, so there's no longer a custodian
                this.assignedTo = EgmId.UNDEFINED;
            }
        }

        /**
         * Defines the custodian of this track entry.
         *
         * @param assignedTo The new custodian.
         */
        public void setAssignedTo(EgmId assignedTo) {
            this.assignedTo = assignedTo;

            this.lastChangeDate = DateUtil.newInstance();

            // Sets assigned to match the custodian: UNDEFINED means unassigned, anything else
            // means assigned. setAssigned(true) leaves the custodian unchanged.
            if (this.assignedTo.equals(EgmId.UNDEFINED)) { // custodian has been eliminated, so therefore it's no longer assigned
                this.setAssigned(false);
            } else { // is assigned, otherwise!!
                this.setAssigned(true);
            }
        }

        /**
         * Defines the credit type.
         *
         * @param creditType Credit Type
         */
        public void setCreditType(CreditType creditType) {
            this.creditType = creditType;

            this.lastChangeDate = DateUtil.newInstance();
        }

        public void setExpireCredits(boolean expireCredits) {
            this.expireCredits = expireCredits;
        }

        public void setExpireDateTime(final Calendar expireDateTime) {
            this.expireDateTime = expireDateTime;
        }

        public void setExpireDays(int expireDays) {
            this.expireDays = expireDays;
        }

        public void setHostAction(final HostAction hostAction) {
            this.hostAction = hostAction;

            this.lastChangeDate = DateUtil.newInstance();
        }

        public void setHostException(G2SVoucherHostException hostException) {
            this.hostException = hostException;
        }

        public void setLargeWin(boolean largeWin) {
            this.largeWin = largeWin;
        }

        public void setRedeemed(final boolean redeemed) {
            this.redeemed = redeemed;

            this.lastChangeDate = DateUtil.newInstance();
        }

        public void setVoucherAmount(final G2sMeterValue voucherAmount){
            this.voucherAmount = voucherAmount;

            this.lastChangeDate = DateUtil.newInstance();
        }

        public void setVoucherSequence(final long voucherSequence) {
            this.voucherSequence = voucherSequence;

            this.lastChangeDate = DateUtil.newInstance();
        }

        public void setVoucherSource(VoucherSource voucherSource) {
            this.voucherSource = voucherSource;
        }

        @Override
        public String toString()
        {
            return "VoucherValidationIdItemImpl( validationId="
                   + this.validationId
                   + ", creditType="
                   + this.creditType
                   + ", amount="
                   + this.voucherAmount
                   + ", assignedTo="
                   + this.assignedTo
                   + ", seed="
                   + this.seed
                   + " )";
        }

        protected void toXML(XmlContentBuilder.XElement root) {
            XmlContentBuilder.XElement element = root.addElement("voucherRecord");

            element.addAttribute("assigned", this.isAssigned());
            element.addAttribute("assigned-to", this.getAssignedTo());
            element.addAttribute("seed", this.getValidationSeed());
            element.addAttribute("validation-id", this.getValidationId());
            element.addAttribute("voucher-sequence", this.getVoucherSequence());
            element.addAttribute("voucher-amount", this.getVoucherAmount());
            element.addAttribute("credit-type", this.getCreditType());

            element.addAttribute("redeemed", this.isRedeemed());
            element.addAttribute("last-change-date", this.getLastChangeDate());

            // Written unconditionally, so files this method produces always carry the expire
            // attributes that the element constructor checks for.
            element.addAttribute("expire-credits", expireCredits);
            element.addAttribute("expire-date-time", this.getExpireDateTime());

            element.addAttribute("voucher-source", this.getVoucherSource());

            element.addAttribute("host-action", this.getHostAction());
            element.addAttribute("host-exception", this.getHostException());
            element.addAttribute("large-win", this.isLargeWin());

            element.addAttribute("expire-days", this.getExpireDays());
            // Persisting createdOn keeps the oldest-first trimming stable across reloads.
            element.addAttribute("created-on", this.getCreatedOn());
        }

        void update(CreditType creditType, G2sMeterValue voucherAmount, long voucherSequence, boolean expireCredits, int expireDays, Calendar expireDateTime) {
            this.creditType = creditType;
            this.voucherAmount = voucherAmount;
            this.voucherSequence = voucherSequence;
            this.lastChangeDate = DateUtil.newInstance();
            this.expireCredits = expireCredits;
            this.expireDays = expireDays;
            this.expireDateTime = expireDateTime;
        }

        /**
         * Formats the voucher validation id.
         *
         * @param validationIdPattern The pre-defined pattern to be added to this validation id.
         * @param x The validation id number.
         *
         * @return The formatted voucher validation id.
         */
        private String format(String validationIdPattern, BigInteger x) {
            // Sixteen zeros of padding cover every suffix length up to 17, the longest one the
            // one-character default pattern needs. A number with more digits than the suffix
            // length loses its leading digits, so distinct numbers can share an id.
            String s = ("0000000000000000" + x.toString());

            // Keeps the last (18 - pattern length) digits of the zero-padded number, so the id is
            // always 18 characters. Example: pattern "3" and x = 1700000000000 give s =
            // "00000000000000001700000000000" and the result "3" + "00001700000000000". If the
            // pattern is longer than 18 characters, the substring start passes the end of s and
            // this throws.
            return (validationIdPattern + s.substring(s.length() - MAX_VALIDATION_ID_PATTERN_LENGTH + validationIdPattern.length()));
        }

        /**
         * Generates a random seed number for this voucher.
         *
         * @return Voucher seed.
         */
        private String generateSeed() {
            // The seed is a random signed long in decimal, so it can be negative. It is fixed at
            // creation and never regenerated.
            return ("" + SEED_RANDOM.nextLong());
        }
    }
}
