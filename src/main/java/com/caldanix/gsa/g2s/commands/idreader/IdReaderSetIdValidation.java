package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfoSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * idReader.setIdValidation: the host tells an ID reader who the ID (card) it holds belongs to and what it allows.
 */
@AnnotationGSACommand(frameKey = IdReaderSetIdValidation.COMMAND_NAME, summary = IdReaderSetIdValidation.SUMMARY,
        commandTag = IdReaderSetIdValidation.COMMAND_NAME)
public class IdReaderSetIdValidation extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setIdValidation";
    public static final String SUMMARY = "idReader.setIdValidation";
    /**
     * The host expects the ID reader's idReaderStatus back after the validation.
     */
    public static final String EXPECTED_RESPONSE = "idReader.idReaderStatus";
    public static final Class<IdReaderIdReaderStatus> EXPECTED_RESPONSE_CLASS = IdReaderIdReaderStatus.class;

    /**
     * This is a SetIdValidationImpl when read from a message, or any other implementation,
     * including the one built from named values that reads them lazily.
     */
    private IdReaderSetIdValidationInfo setIdValidation;

    /**
     * An ID validation as a setIdValidation element carries it.
     */
    public static class SetIdValidationImpl extends IdReaderSetIdValidationInfoSkeleton {

        /**
         * All fields are final and are read together in the constructor, so the values cannot
         * change after parsing. idAge and idRank are ints here, while the status command reports
         * them as strings.
         */
        private final int idAge;
        private final String idClass;
        private final String idFullName;
        private final IDGender idGender;
        private final G2sMeterValue idLossLimit;
        private final String idNumber;
        private final String idPreferName;
        private final int idRank;
        private final IdStatus idState;
        private final Calendar idTripEnd;
        private final IdType idType;
        private final Calendar idValidDateTime;
        private final IdSource idValidSource;
        private final String localeId;
        private final String playerId;
        private final boolean accessAuxDoor;
        private final boolean accessCabinetDoor;
        private final boolean accessCoinAcceptorDoor;
        private final boolean accessHopperDoor;
        private final boolean accessLogicDoor;
        private final boolean accessNoteAcceptorDoor;
        private final boolean accessNoteDispenserDoor;
        private final boolean idAnniversary;
        private final boolean idBanned;
        private final boolean idBirthday;
        private final boolean idDisplayMessages;
        private final boolean idPrivacy;
        private final boolean idVIP;
        private final boolean idValidExpired;

        /** Reads the attributes of the element. */
        public SetIdValidationImpl(final Element node) {
            // Each attribute name here must match one that PayloadXml writes in writeCommand;
            // otherwise a round trip through getSetIdValidation loses that value.
            this.idAge = G2sXml.readInt(node, "idAge");
            this.idClass = G2sXml.readString(node, "idClass");
            this.idFullName = G2sXml.readString(node, "idFullName");
            // Enum attributes are mapped through each enum's getInstance, and that method decides
            // what text it does not know becomes.
            this.idGender = G2sXml.readEnum(node, "idGender", IDGender::getInstance);
            // The loss limit is a meter value and is read with its own reader, not as a number.
            this.idLossLimit = G2sXml.readMeterValue(node, "idLossLimit");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idPreferName = G2sXml.readString(node, "idPreferName");
            this.idRank = G2sXml.readInt(node, "idRank");
            this.idState = G2sXml.readEnum(node, "idState", IdStatus::getInstance);
            // Both date-times, idTripEnd and idValidDateTime, are read into Calendar objects.
            this.idTripEnd = G2sXml.readDateTime(node, "idTripEnd");
            this.idType = G2sXml.readEnum(node, "idType", IdType::getInstance);
            this.idValidDateTime = G2sXml.readDateTime(node, "idValidDateTime");
            this.idValidSource = G2sXml.readEnum(node, "idValidSource", IdSource::getInstance);
            this.localeId = G2sXml.readString(node, "localeId");
            this.playerId = G2sXml.readString(node, "playerId");
            // The access flags and the id flags that follow are all plain booleans read by
            // attribute name.
            this.accessAuxDoor = G2sXml.readBoolean(node, "accessAuxDoor");
            this.accessCabinetDoor = G2sXml.readBoolean(node, "accessCabinetDoor");
            this.accessCoinAcceptorDoor = G2sXml.readBoolean(node, "accessCoinAcceptorDoor");
            this.accessHopperDoor = G2sXml.readBoolean(node, "accessHopperDoor");
            this.accessLogicDoor = G2sXml.readBoolean(node, "accessLogicDoor");
            this.accessNoteAcceptorDoor = G2sXml.readBoolean(node, "accessNoteAcceptorDoor");
            this.accessNoteDispenserDoor = G2sXml.readBoolean(node, "accessNoteDispenserDoor");
            this.idAnniversary = G2sXml.readBoolean(node, "idAnniversary");
            this.idBanned = G2sXml.readBoolean(node, "idBanned");
            this.idBirthday = G2sXml.readBoolean(node, "idBirthday");
            this.idDisplayMessages = G2sXml.readBoolean(node, "idDisplayMessages");
            this.idPrivacy = G2sXml.readBoolean(node, "idPrivacy");
            this.idVIP = G2sXml.readBoolean(node, "idVIP");
            this.idValidExpired = G2sXml.readBoolean(node, "idValidExpired");
        }

        @Override
        public int getIdAge() {
            return this.idAge;
        }

        @Override
        public String getIdClass() {
            return this.idClass;
        }

        @Override
        public String getIdFullName() {
            return this.idFullName;
        }

        @Override
        public IDGender getIdGender() {
            return this.idGender;
        }

        @Override
        public G2sMeterValue getIdLossLimit() {
            return this.idLossLimit;
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public String getIdPreferName() {
            return this.idPreferName;
        }

        @Override
        public int getIdRank() {
            return this.idRank;
        }

        @Override
        public IdStatus getIdState() {
            return this.idState;
        }

        @Override
        public Calendar getIdTripEnd() {
            return this.idTripEnd;
        }

        @Override
        public IdType getIdType() {
            return this.idType;
        }

        @Override
        public Calendar getIdValidDateTime() {
            return this.idValidDateTime;
        }

        @Override
        public IdSource getIdValidSource() {
            return this.idValidSource;
        }

        @Override
        public String getLocaleId() {
            return this.localeId;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public boolean isAccessAuxDoor() {
            return this.accessAuxDoor;
        }

        @Override
        public boolean isAccessCabinetDoor() {
            return this.accessCabinetDoor;
        }

        @Override
        public boolean isAccessCoinAcceptorDoor() {
            return this.accessCoinAcceptorDoor;
        }

        @Override
        public boolean isAccessHopperDoor() {
            return this.accessHopperDoor;
        }

        @Override
        public boolean isAccessLogicDoor() {
            return this.accessLogicDoor;
        }

        @Override
        public boolean isAccessNoteAcceptorDoor() {
            return this.accessNoteAcceptorDoor;
        }

        @Override
        public boolean isAccessNoteDispenserDoor() {
            return this.accessNoteDispenserDoor;
        }

        @Override
        public boolean isIdAnniversary() {
            return this.idAnniversary;
        }

        @Override
        public boolean isIdBanned() {
            return this.idBanned;
        }

        @Override
        public boolean isIdBirthday() {
            return this.idBirthday;
        }

        @Override
        public boolean isIdDisplayMessages() {
            return this.idDisplayMessages;
        }

        @Override
        public boolean isIdPrivacy() {
            return this.idPrivacy;
        }

        @Override
        public boolean isIdVIP() {
            return this.idVIP;
        }

        @Override
        public boolean isIdValidExpired() {
            return this.idValidExpired;
        }

    }

    public IdReaderSetIdValidation(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The whole element is parsed here, at construction, into fixed fields.
        this.setIdValidation = new SetIdValidationImpl(node);
    }

    /** The host validates an ID (a card): who it is and what it allows. */
    public IdReaderSetIdValidation(final G2sDeviceIdentifier device,
            final IdReaderSetIdValidationInfo setIdValidation) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The object is kept as given. Its getters are read only when writeCommand runs, so values
        // it computes lazily are taken at that point.
        this.setIdValidation = setIdValidation;
    }

    /**
     * Built by the editors and scripts from named values: idAge, idClass, idFullName, idGender, idLossLimit, idNumber,
     * idPreferName, idRank, idState, idTripEnd, idType, idValidDateTime, idValidSource, localeId, playerId,
     * accessAuxDoor, accessCabinetDoor, accessCoinAcceptorDoor, accessHopperDoor, accessLogicDoor,
     * accessNoteAcceptorDoor, accessNoteDispenserDoor, idAnniversary, idBanned, idBirthday, idDisplayMessages,
     * idPrivacy, idVIP, idValidExpired.
     */
    public IdReaderSetIdValidation(final G2sCommandDevice device, final CommandParams params) {
        // This anonymous skeleton looks up each getter's named value on every call and falls back
        // to the skeleton's own default from super. params is therefore read when the command is
        // written, not here.
        this(device, new IdReaderSetIdValidationInfoSkeleton() {
            @Override
            public int getIdAge() {
                // For example, if idAge is given as 42 this returns 42; if it is absent,
                // super.getIdAge() is returned.
                return G2sBeanXml.param(params, "ID Age", "idAge", super.getIdAge());
            }

            @Override
            public String getIdClass() {
                return G2sBeanXml.param(params, "ID Class", "idClass", super.getIdClass());
            }

            @Override
            public String getIdFullName() {
                return G2sBeanXml.param(params, "ID Full Name", "idFullName", super.getIdFullName());
            }

            @Override
            public IDGender getIdGender() {
                // Enum values pass through getInstance to turn the named text into the enum; the
                // skeleton's value is the default.
                return G2sBeanXml.param(params, "ID Gender", "idGender", IDGender::getInstance, super.getIdGender());
            }

            @Override
            public G2sMeterValue getIdLossLimit() {
                // The loss limit likewise goes through G2sMeterValue.getInstance, and the
                // skeleton's loss limit is the default.
                return G2sBeanXml.param(params, "ID Loss Limit", "idLossLimit", G2sMeterValue::getInstance,
                        super.getIdLossLimit());
            }

            @Override
            public String getIdNumber() {
                return G2sBeanXml.param(params, "ID Number", "idNumber", super.getIdNumber());
            }

            @Override
            public String getIdPreferName() {
                return G2sBeanXml.param(params, "ID Prefer Name", "idPreferName", super.getIdPreferName());
            }

            @Override
            public int getIdRank() {
                return G2sBeanXml.param(params, "ID Rank", "idRank", super.getIdRank());
            }

            @Override
            public IdStatus getIdState() {
                return G2sBeanXml.param(params, "ID State", "idState", IdStatus::getInstance, super.getIdState());
            }

            @Override
            public Calendar getIdTripEnd() {
                // Date-times have no converter argument; only the skeleton's Calendar default is
                // passed.
                return G2sBeanXml.param(params, "ID Trip End", "idTripEnd", super.getIdTripEnd());
            }

            @Override
            public IdType getIdType() {
                return G2sBeanXml.param(params, "ID Type", "idType", IdType::getInstance, super.getIdType());
            }

            @Override
            public Calendar getIdValidDateTime() {
                return G2sBeanXml.param(params, "ID Valid Date Time", "idValidDateTime", super.getIdValidDateTime());
            }

            @Override
            public IdSource getIdValidSource() {
                return G2sBeanXml.param(params, "ID Valid Source", "idValidSource", IdSource::getInstance,
                        super.getIdValidSource());
            }

            @Override
            public String getLocaleId() {
                return G2sBeanXml.param(params, "Locale ID", "localeId", super.getLocaleId());
            }

            @Override
            public String getPlayerId() {
                return G2sBeanXml.param(params, "Player ID", "playerId", super.getPlayerId());
            }

            @Override
            public boolean isAccessAuxDoor() {
                // The access and id flags below all follow one pattern: a label, an attribute
                // name, and the skeleton's boolean as the default.
                return G2sBeanXml.param(params, "Access Aux Door", "accessAuxDoor", super.isAccessAuxDoor());
            }

            @Override
            public boolean isAccessCabinetDoor() {
                return G2sBeanXml.param(params, "Access Cabinet Door", "accessCabinetDoor",
                        super.isAccessCabinetDoor());
            }

            @Override
            public boolean isAccessCoinAcceptorDoor() {
                return G2sBeanXml.param(params, "Access Coin Acceptor Door", "accessCoinAcceptorDoor",
                        super.isAccessCoinAcceptorDoor());
            }

            @Override
            public boolean isAccessHopperDoor() {
                return G2sBeanXml.param(params, "Access Hopper Door", "accessHopperDoor", super.isAccessHopperDoor());
            }

            @Override
            public boolean isAccessLogicDoor() {
                return G2sBeanXml.param(params, "Access Logic Door", "accessLogicDoor", super.isAccessLogicDoor());
            }

            @Override
            public boolean isAccessNoteAcceptorDoor() {
                return G2sBeanXml.param(params, "Access Note Acceptor Door", "accessNoteAcceptorDoor",
                        super.isAccessNoteAcceptorDoor());
            }

            @Override
            public boolean isAccessNoteDispenserDoor() {
                return G2sBeanXml.param(params, "Access Note Dispenser Door", "accessNoteDispenserDoor",
                        super.isAccessNoteDispenserDoor());
            }

            @Override
            public boolean isIdAnniversary() {
                return G2sBeanXml.param(params, "ID Anniversary", "idAnniversary", super.isIdAnniversary());
            }

            @Override
            public boolean isIdBanned() {
                return G2sBeanXml.param(params, "ID Banned", "idBanned", super.isIdBanned());
            }

            @Override
            public boolean isIdBirthday() {
                return G2sBeanXml.param(params, "ID Birthday", "idBirthday", super.isIdBirthday());
            }

            @Override
            public boolean isIdDisplayMessages() {
                return G2sBeanXml.param(params, "ID Display Messages", "idDisplayMessages",
                        super.isIdDisplayMessages());
            }

            @Override
            public boolean isIdPrivacy() {
                return G2sBeanXml.param(params, "ID Privacy", "idPrivacy", super.isIdPrivacy());
            }

            @Override
            public boolean isIdVIP() {
                return G2sBeanXml.param(params, "ID VIP", "idVIP", super.isIdVIP());
            }

            @Override
            public boolean isIdValidExpired() {
                return G2sBeanXml.param(params, "ID Valid Expired", "idValidExpired", super.isIdValidExpired());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The ID validation values (read back from the command when it was built from another implementation). */
    public SetIdValidationImpl getSetIdValidation() {
        // A host-built command may hold another implementation. It is serialized and read back so
        // that the caller always gets a SetIdValidationImpl, which is a new object on each call.
        return (this.setIdValidation instanceof SetIdValidationImpl) ? (SetIdValidationImpl) this.setIdValidation
                : new SetIdValidationImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes exactly these 29 properties of setIdValidation, by name. Any property left off
        // this list is not sent, and each name must match the one SetIdValidationImpl reads back.
        PayloadXml.write(commandElement, this.setIdValidation, "idAge", "idClass", "idFullName", "idGender",
                "idLossLimit", "idNumber", "idPreferName", "idRank", "idState", "idTripEnd", "idType",
        "idValidDateTime", "idValidSource", "localeId", "playerId", "accessAuxDoor",
        "accessCabinetDoor", "accessCoinAcceptorDoor", "accessHopperDoor", "accessLogicDoor",
        "accessNoteAcceptorDoor", "accessNoteDispenserDoor", "idAnniversary", "idBanned", "idBirthday",
        "idDisplayMessages", "idPrivacy", "idVIP", "idValidExpired");
    }
}
