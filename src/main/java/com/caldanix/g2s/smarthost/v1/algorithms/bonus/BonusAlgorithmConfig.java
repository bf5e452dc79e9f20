package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Objects;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

/**
 * Implements the Algorithm configuration.
 *
 */
public class BonusAlgorithmConfig extends HostAlgorithmConfig {

    private static final long DEFAULT_BONUS_AWARD_AMOUNT = 25000L;
    private static final long DEFAULT_INTERVAL = 30000L;
    private static final long DEFAULT_MESSAGE_DURATION = 5000L;

    private final G2sMeterValue bonusAwardAmount;
    private final CreditType creditType;
    private final IdReaderType idReaderType;
    private final IDRestriction idRestriction;
    private final long interval;
    private final long messageDuration;
    private final BonusPayMethod payMethod;
    private final String textMessage;

    /**
     * Constructs this configuration initially with all default values.
     * @param schemaVersion
     * @param hostId
     */
    public BonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, BonusAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public BonusAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);

        // Each attribute missing from the algorithm element falls back to the same default the
        // other constructors use.
        interval = getAttribute(config.getAlgorithmElement(), "interval", DEFAULT_INTERVAL);

        long l = getAttribute(config.getAlgorithmElement(), "award-amount", DEFAULT_BONUS_AWARD_AMOUNT);
        bonusAwardAmount = G2sMeterValue.getInstance(l);

        // Enum-like values are read as their facet strings and mapped back through getInstance.
        String facet =
            getAttribute(config.getAlgorithmElement(), "credit-type", CreditType.CASHABLE.getFacet());
        creditType = CreditType.getInstance(facet);

        facet = getAttribute(config.getAlgorithmElement(), "id-reader-type", IdReaderType.NONE.getFacet());
        idReaderType = IdReaderType.getInstance(facet);

        facet = getAttribute(config.getAlgorithmElement(), "id-restriction", IDRestriction.NONE.getFacet());
        idRestriction = IDRestriction.getInstance(facet);

        messageDuration =
            getAttribute(config.getAlgorithmElement(), "message-duration", DEFAULT_MESSAGE_DURATION);

        facet = getAttribute(config.getAlgorithmElement(), "pay-method", BonusPayMethod.PAY_CREDIT.getFacet());
        payMethod = BonusPayMethod.getInstance(facet);

        // The text-message default matches the one in the default constructor and the Builder;
        // change all three together.
        textMessage =
            getAttribute(config.getAlgorithmElement(), "text-message", "You have won $0.25!!!");
    }

    /**
     * Constructs this configuration based on specified values.
     *
     * @param schemaVersion the schema version
     * @param algorithmClass the algorithm class
     * @param hostId the host identifier
     */
    protected BonusAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends BonusAlgorithm> algorithmClass,
            final HostId hostId) {
        this(schemaVersion, algorithmClass, "Bonus", "bonus", hostId);
    }

    /**
     * Constructs this configuration based on specified values.
     *
     * @param schemaVersion the schema version
     * @param algorithmClass the algorithm class
     * @param title the title
     * @param loggerTitle the logger title
     * @param hostId the host identifier
     */
    protected BonusAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends BonusAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);

        // Defaults must stay in step with the attribute defaults read by the element constructor
        // and with the Builder field initializers.
        interval = DEFAULT_INTERVAL;
        bonusAwardAmount = G2sMeterValue.getInstance(DEFAULT_BONUS_AWARD_AMOUNT);
        creditType = CreditType.CASHABLE;
        idReaderType = IdReaderType.NONE;
        idRestriction = IDRestriction.NONE;
        messageDuration = DEFAULT_MESSAGE_DURATION;
        payMethod = BonusPayMethod.PAY_CREDIT;
        textMessage = "You have won $0.25!!!";
    }

    /**
     * Constructs this configuration based on specified values.
     * From the specified builder.
     *
     * @param builder the builder
     */
    BonusAlgorithmConfig(final Builder builder) {
        // Title and logger title are both "Bonus" here, while the default constructor uses "bonus"
        // as the logger title.
        super(builder.getSchemaVersion(), builder.getAlgorithmClass(), "Bonus", "Bonus", builder.getHostId());
        this.bonusAwardAmount = builder.getBonusAwardAmount();
        this.creditType = builder.getCreditType();
        this.idReaderType = builder.getIdReaderType();
        this.idRestriction = builder.getIdRestriction();
        this.interval = builder.getInterval();
        this.messageDuration = builder.getMessageDuration();
        this.payMethod = builder.getPayMethod();
        this.textMessage = builder.getTextMessage();
    }

	/**
	 * Two BonusAlgorithmConfig instances compare equal when they name the same algorithm class and
	 * all their bonus settings match.
	 */
	@Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Subclass instances pass this instanceof check as well.
        if (!(obj instanceof BonusAlgorithmConfig)) {
            return false;
        }
        final BonusAlgorithmConfig other = (BonusAlgorithmConfig) obj;
        return super.equals(obj)
            && interval == other.interval
            && messageDuration == other.messageDuration
            && Objects.equals(bonusAwardAmount, other.bonusAwardAmount)
            && Objects.equals(creditType, other.creditType)
            && Objects.equals(idReaderType, other.idReaderType)
            && Objects.equals(idRestriction, other.idRestriction)
            && Objects.equals(payMethod, other.payMethod)
            && Objects.equals(textMessage, other.textMessage);
    }

    /**
     * @return the bonus award amount
     */
    @ClassUtil.InvokedByReflection
    public G2sMeterValue getBonusAwardAmount() {
        return bonusAwardAmount;
    }

    /**
     * @return the credit type
     */
    @ClassUtil.InvokedByReflection
    public CreditType getCreditType() {
        return creditType;
    }

    /**
     * @return the ID reader type
     */
    @ClassUtil.InvokedByReflection
    public IdReaderType getIdReaderType() {
        return idReaderType;
    }

    /**
     * @return the ID restriction
     */
    @ClassUtil.InvokedByReflection
    public IDRestriction getIdRestriciton() {
        return idRestriction;
    }

    /**
     * @return the message timer interval
     */
    @ClassUtil.InvokedByReflection
    public long getInterval() {
        return interval;
    }

    /**
     * @return the message duration
     */
    @ClassUtil.InvokedByReflection
    public long getMessageDuration() {
        return messageDuration;
    }

    /**
     * @return the pay method
     */
    @ClassUtil.InvokedByReflection
    public BonusPayMethod getPayMethod() {
        return payMethod;
    }

    /**
     * @return the text message
     */
    @ClassUtil.InvokedByReflection
    public String getTextMessage() {
        return textMessage;
    }

    /**
     * Depends only on the superclass hash, so values stay equal for instances that equals treats
     * as equal.
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + super.hashCode();
        return retval;
    }

    /**
     * Writes interval, award-amount, credit-type, id-reader-type, id-restriction,
     * message-duration, pay-method and text-message, as read back through the element constructor.
     */
    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        root.addAttribute("interval", this.interval);
        root.addAttribute("award-amount", this.bonusAwardAmount.getValue());
        root.addAttribute("credit-type", this.creditType.getFacet());
        root.addAttribute("id-reader-type", this.idReaderType.getFacet());
        root.addAttribute("id-restriction", this.idRestriction.getFacet());
        root.addAttribute("message-duration", this.messageDuration);
        root.addAttribute("pay-method", this.payMethod.getFacet());
        root.addAttribute("text-message", this.textMessage);
    }

    public static final class BonusAlgorithmConfigException extends HostAlgorithmConfigException {

        private static final long serialVersionUID = 1L;

        BonusAlgorithmConfigException(final String msg) {
            super(msg);
        }

    }

    /**
     * Implements the builder.
     */
    public static final class Builder extends BuilderSkeleton<BonusAlgorithmConfig> {

        /**
         * Field initializers hold the defaults, so a Builder used with no setter calls yields the
         * default configuration.
         */
        private Class<? extends BonusAlgorithm> algorithmClass = BonusAlgorithm.class;
        private G2sMeterValue bonusAwardAmount = G2sMeterValue.getInstance(DEFAULT_BONUS_AWARD_AMOUNT);
        private CreditType creditType = CreditType.CASHABLE;
        private IdReaderType idReaderType = IdReaderType.NONE;
        private IDRestriction idRestriction = IDRestriction.NONE;
        private long interval = DEFAULT_INTERVAL;
        private long messageDuration = DEFAULT_MESSAGE_DURATION;
        private BonusPayMethod payMethod = BonusPayMethod.PAY_CREDIT;
        private String textMessage = "You have won $0.25!!!";

        /**
         * Creates a new instance of Builder.
         *
         * @param schemaVersion the schema version
         * @param hostId the host identifier
         */
        public Builder(final G2SSchemaVersion schemaVersion, final HostId hostId) {
            super(schemaVersion, hostId);
        }

        /**
         * @param newAlgorithmClass see this.algorithmClass
         * @return this instance
         */
        public Builder algorithmClass(final Class<? extends BonusAlgorithm> newAlgorithmClass) {
            this.algorithmClass = newAlgorithmClass;
            return this;
        }

        /**
         * @param newBonusAwardAmount see this.bonusAwardAmount
         * @return this instance
         */
        public Builder bonusAwardAmount(final G2sMeterValue newBonusAwardAmount) {
            this.bonusAwardAmount = newBonusAwardAmount;
            return this;
        }

        /**
         * @param newBonusPayMethod see this.payMethod
         * @return this instance
         */
        public Builder bonusPayMethod(final BonusPayMethod newBonusPayMethod) {
            this.payMethod = newBonusPayMethod;
            return this;
        }

        @Override
        public BonusAlgorithmConfig build() {
            return new BonusAlgorithmConfig(this);
        }

        /**
         * @param newCreditType see this.creditType
         * @return this instance
         */
        public Builder creditType(final CreditType newCreditType) {
            this.creditType = newCreditType;
            return this;
        }

        /**
         * @param newIdReaderType see this.idReaderType
         * @return this instance
         */
        public Builder idReaderType(final IdReaderType newIdReaderType) {
            this.idReaderType = newIdReaderType;
            return this;
        }

        /**
         * @param newIdRestriction see this.idRestriction
         * @return this instance
         */
        public Builder idRestriction(final IDRestriction newIdRestriction) {
            this.idRestriction = newIdRestriction;
            return this;
        }

        /**
         * @param newInterval the interval for sending the setBonusMessage and setBonusAward commands
         * @return this instance
         */
        public Builder interval(final long newInterval) {
            this.interval = newInterval;
            return this;
        }

        /**
         * @param newMessageDuration the duration of the bonus message in the bonus command
         * @return this instance
         */
        public Builder messageDuration(final long newMessageDuration) {
            this.messageDuration = newMessageDuration;
            return this;
        }

        /**
         * @param newTextMessage the text message used with the setBonusAward command
         * @return this instance
         */
        public Builder textMessage(final String newTextMessage) {
            this.textMessage = newTextMessage;
            return this;
        }

        protected Class<? extends BonusAlgorithm> getAlgorithmClass() {
            return algorithmClass;
        }

        protected G2sMeterValue getBonusAwardAmount() {
            return bonusAwardAmount;
        }

        protected CreditType getCreditType() {
            return creditType;
        }

        protected IdReaderType getIdReaderType() {
            return idReaderType;
        }

        protected IDRestriction getIdRestriction() {
            return idRestriction;
        }

        protected long getInterval() {
            return interval;
        }

        protected long getMessageDuration() {
            return messageDuration;
        }

        protected BonusPayMethod getPayMethod() {
            return payMethod;
        }

        protected String getTextMessage() {
            return textMessage;
        }

    }

}
