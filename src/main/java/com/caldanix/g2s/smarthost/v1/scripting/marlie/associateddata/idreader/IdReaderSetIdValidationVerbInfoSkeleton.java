/*
 * Holds one unchanging set of id-validation values and converts it to and from XML attributes. The
 * protected constructors fill every field in one of two ways: from a DOM Element, falling back to
 * a default for each missing attribute, or by copying another implementation's getters. The
 * getters then return the stored values, and toXML writes them back under the same attribute
 * names. createRandomInfo supplies an anonymous implementation whose getters draw new random
 * values on each call, and the copy constructor can freeze one draw into fixed fields. equals
 * compares the stored values against any implementation of the interface, while hashCode mixes
 * only three of them.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader;

import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class IdReaderSetIdValidationVerbInfoSkeleton implements IdReaderSetIdValidationVerbInfo {

	public static final String ELEMENT_NAME = "idReader-setIdValidation";
	
	private final int idAge;
	private final boolean idAnniversary;
	private final String idClass;
	private final boolean idBanned;
	private final boolean idBirthday;
	/**
	 * Like idValidExpired, this flag falls back to true rather than false when the attribute is
	 * missing.
	 */
	private final boolean idDisplayMessages;
	private final String idFullName;
	private final IDGender idGender;
	private final String idNumber;
	private final String idPreferName;
	private final int idRank;
	private final IdStatus idState;
	private final IdType idType;
	/**
	 * Kept as raw attribute text and never parsed here, so an empty string, a relative text such
	 * as "+5 min" or any other value is stored as it is.
	 */
	private final String idValidDateTimeText;
	private final IdSource idValidSource;
	/**
	 * This is the only attribute the Element constructor reads without a fallback, so its value
	 * for a missing attribute is whatever W3CUtils returns in that case.
	 */
	private final String localeId;
	private final String playerId;
	private final boolean idValidExpired;
	private final boolean idVIP;
	private final boolean idPrivacy;
	/**
	 * There are seven door access flags; each falls back to false when read from XML and takes
	 * part in equals but not in hashCode.
	 */
	private final boolean accessLogicDoor;
	private final boolean accessAuxDoor;
	private final boolean accessCabinetDoor;
	private final boolean accessNoteAcceptorDoor;
	private final boolean accessCoinAcceptorDoor;
	private final boolean accessHopperDoor;
	private final boolean accessNoteDispenserDoor;
	
	/**
	 * The getters of the returned info compute a new value on every call, so two reads of the same
	 * getter can differ; passing it to the copy constructor reads each getter once and yields a
	 * stable object.
	 */
	public static IdReaderSetIdValidationVerbInfo createRandomInfo() {
		return new IdReaderSetIdValidationVerbInfo() {

			@Override
			public void toXML(XmlContentBuilder.XElement gm) {
				// Fails instead of writing XML, so this random info cannot serialize itself.
				ValidateUtils.fail("This method should never be called");
			}

			@Override
			public int getIdAge() {
				return RandomUtil.nextInt(999);
			}

			@Override
			public String getIdClass() {
				return RandomUtil.getRandomString(32);
			}

			@Override
			public String getIdFullName() {
				return RandomUtil.getRandomString(64);
			}

			@Override
			public IDGender getIdGender() {
				// Picks one entry by random index into the values array; getIdState and
				// getIdValidSource use the same pattern.
				return IDGender.values()[RandomUtil.nextInt(IDGender.values().length)];
			}

			// Carries no @Override and is not compared by equals; the random info reports no loss
			// limit.
			public G2sMeterValue getIdLossLimit() {
				return null;
			}

			@Override
			public String getIdNumber() {
				return RandomUtil.getRandomString(32);
			}

			@Override
			public String getIdPreferName() {
				return RandomUtil.getRandomString(32);
			}

			@Override
			public int getIdRank() {
				return RandomUtil.nextInt(Integer.MAX_VALUE);
			}

			@Override
			public IdStatus getIdState() {
				return IdStatus.values()[RandomUtil.nextInt(IdStatus.values().length)];
			}

			public Calendar getIdTripEnd() {
				return null;
			}

			@Override
			public IdType getIdType() {
				// Gathers all IdType values into a list and returns the entry at a random index
				// within the list's size.
				List<IdType> values = CollectionUtil.newArrayList("values");
				values.addAll(IdType.values());
				return values.get(RandomUtil.nextInt(values.size()));
			}

			@Override
			public Calendar getIdValidDateTime() {
				return null;
			}

			@Override
			public String getIdValidDateTimeText() {
				// The drawn number selects the text: for example 2 gives "+5 min" and 0 gives the
				// empty string, while any number other than 0 to 3 falls to the default, a time
				// five hours back.
				int value = RandomUtil.nextInt(5);
				switch (value) {
					case 0: return "";
					case 1: return "+0 min";
					case 2: return "+5 min";
					case 3: return "+1 hour";
					default: return "-5 hours"; //in the past
				}
			}

			@Override
			public IdSource getIdValidSource() {
				return IdSource.values()[RandomUtil.nextInt(IdSource.values().length)];
			}

			@Override
			public String getLocaleId() {
				// Two random characters, forced to lower case.
				return RandomUtil.getRandomString(2).toLowerCase();
			}

			@Override
			public String getPlayerId() {
				return RandomUtil.getRandomString(16);
			}

			@Override
			public boolean isAccessAuxDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessCabinetDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessCoinAcceptorDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessHopperDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessLogicDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessNoteAcceptorDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isAccessNoteDispenserDoor() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdAnniversary() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdBanned() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdBirthday() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdDisplayMessages() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdPrivacy() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdValidExpired() {
				return RandomUtil.nextBoolean();
			}

			@Override
			public boolean isIdVIP() {
				return RandomUtil.nextBoolean();
			}
			
			
		};
	}
	
	/**
	 * Each attribute here is optional. Keep every name and default in step with toXML, which
	 * writes the same names, so that a value read back from written XML stays equal to the
	 * original.
	 */
	protected IdReaderSetIdValidationVerbInfoSkeleton(Element e) {
		idNumber = W3CUtils.getAttribute(e, "id-number", "");
		// The fallback is passed as a facet string, so getInstance resolves an absent attribute
		// the same way it resolves a present one; source, state and gender follow the same
		// pattern.
		idType = IdType.getInstance(W3CUtils.getAttribute(e, "id-type", IdType.NONE.getFacet()));
		idValidDateTimeText = W3CUtils.getAttribute(e, "id-valid-date-time", "");
		idValidSource = IdSource.getInstance(W3CUtils.getAttribute(e, "id-valid-source", IdSource.NONE.getFacet()));
		idState = IdStatus.getInstance(W3CUtils.getAttribute(e, "id-state", IdStatus.INACTIVE.getFacet()));
		idPreferName = W3CUtils.getAttribute(e, "id-prefer-name", "");
		idFullName = W3CUtils.getAttribute(e, "id-full-name", "");
		idClass = W3CUtils.getAttribute(e, "id-class", "");
		localeId = W3CUtils.getAttribute(e, "locale-id");
		playerId = W3CUtils.getAttribute(e, "player-id", "");
		// Falls back to true when the attribute is absent, unlike most of the flags.
		idValidExpired = W3CUtils.getAttribute(e, "id-valid-expired", true);
		idVIP = W3CUtils.getAttribute( e, "id-vip", false);
		idBirthday = W3CUtils.getAttribute( e, "id-birthday", false);
		idAnniversary = W3CUtils.getAttribute( e, "id-anniversary", false);
		idBanned = W3CUtils.getAttribute( e, "id-banned", false);
		idPrivacy = W3CUtils.getAttribute( e, "id-privacy", false);
		
		idGender = IDGender.getInstance(W3CUtils.getAttribute( e, "id-gender", IDGender.UNKNOWN.getFacet()));
		idRank = W3CUtils.getAttribute( e, "id-rank", 0);
		idAge = W3CUtils.getAttribute( e, "id-age", 0);
		idDisplayMessages = W3CUtils.getAttribute( e, "id-display-messages", true);
		
		accessLogicDoor = W3CUtils.getAttribute(e, "access-logic-door", false);
		accessAuxDoor = W3CUtils.getAttribute(e, "access-aux-door", false);
		accessCabinetDoor = W3CUtils.getAttribute(e, "access-cabinet-door", false);
		accessNoteAcceptorDoor = W3CUtils.getAttribute(e, "access-note-acceptor-door", false);
		accessCoinAcceptorDoor = W3CUtils.getAttribute(e, "access-coin-acceptor-door", false);
		accessHopperDoor = W3CUtils.getAttribute(e, "access-hopper-door", false);
		accessNoteDispenserDoor = W3CUtils.getAttribute(e, "access-note-dispenser-door", false);
	
	}
	
	/**
	 * Reads each getter exactly once, so copying a random info fixes one draw per value.
	 * getIdValidDateTime, getIdLossLimit and getIdTripEnd are not read, because no field holds
	 * them.
	 */
	protected IdReaderSetIdValidationVerbInfoSkeleton(IdReaderSetIdValidationVerbInfo obj) {
		idAge = obj.getIdAge();
		idClass = obj.getIdClass();
		idFullName = obj.getIdFullName();
		idGender = obj.getIdGender();
		idNumber = obj.getIdNumber();
		idPreferName = obj.getIdPreferName();
		idRank = obj.getIdRank();
		idState = obj.getIdState();
		idType = obj.getIdType();
		idValidDateTimeText = obj.getIdValidDateTimeText();
		idValidSource = obj.getIdValidSource();
		localeId = obj.getLocaleId();
		playerId = obj.getPlayerId();
		
		idAnniversary = obj.isIdAnniversary();
		idBanned = obj.isIdBanned();
		idBirthday = obj.isIdBirthday();
		idPrivacy = obj.isIdPrivacy();
		idValidExpired = obj.isIdValidExpired();
		idVIP = obj.isIdVIP();
		idDisplayMessages = obj.isIdDisplayMessages();
		
		accessLogicDoor = obj.isAccessLogicDoor();
		accessAuxDoor = obj.isAccessAuxDoor();
		accessCabinetDoor = obj.isAccessCabinetDoor();
		accessNoteAcceptorDoor = obj.isAccessNoteAcceptorDoor();
		accessCoinAcceptorDoor = obj.isAccessCoinAcceptorDoor();
		accessHopperDoor = obj.isAccessHopperDoor();
		accessNoteDispenserDoor = obj.isAccessNoteDispenserDoor();
	}
	
	/**
	 * Equality compares every stored value; hashCode mixes the id type, number and player id, a
	 * subset of the values that equals compares.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Accepts any implementation of the interface, not only this class, and reads the other
		// object through its getters. A copy therefore compares equal to its source only while the
		// source's getters keep returning the same values.
		if (!(obj instanceof IdReaderSetIdValidationVerbInfo)) {
			return false;
		}
		
		IdReaderSetIdValidationVerbInfo other = (IdReaderSetIdValidationVerbInfo) obj;
		return idType == other.getIdType()
				&& idAge == other.getIdAge()
				&& idRank == other.getIdRank()
				&& Objects.equals(idNumber, other.getIdNumber())
				&& Objects.equals(playerId, other.getPlayerId())
				&& Objects.equals(idClass, other.getIdClass())
				&& Objects.equals(idFullName, other.getIdFullName())
				&& Objects.equals(idPreferName, other.getIdPreferName())
				&& Objects.equals(idGender, other.getIdGender())
				&& Objects.equals(idState, other.getIdState())
				&& Objects.equals(idValidDateTimeText, other.getIdValidDateTimeText())
				&& Objects.equals(idValidSource, other.getIdValidSource())
				&& Objects.equals(localeId, other.getLocaleId())
				&& idAnniversary == other.isIdAnniversary()
				&& idBanned == other.isIdBanned()
				&& idBirthday == other.isIdBirthday()
				&& idDisplayMessages == other.isIdDisplayMessages()
				&& idPrivacy == other.isIdPrivacy()
				&& idValidExpired == other.isIdValidExpired()
				&& idVIP == other.isIdVIP()
				&& accessLogicDoor == other.isAccessLogicDoor()
				&& accessAuxDoor == other.isAccessAuxDoor()
				&& accessCabinetDoor == other.isAccessCabinetDoor()
				&& accessNoteAcceptorDoor == other.isAccessNoteAcceptorDoor()
				&& accessCoinAcceptorDoor == other.isAccessCoinAcceptorDoor()
				&& accessHopperDoor == other.isAccessHopperDoor()
				&& accessNoteDispenserDoor == other.isAccessNoteDispenserDoor();
	}

	@Override
	public int getIdAge() {
		return idAge;
	}

	@Override
	public String getIdClass() {
		return idClass;
	}

	@Override
	public String getIdFullName() {
		return idFullName;
	}

	@Override
	public IDGender getIdGender() {
		return idGender;
	}

	/**
	 * Returns the shared ZERO value instead of a stored field, so every instance reports the same
	 * loss limit.
	 */
	public G2sMeterValue getIdLossLimit() {
		return G2sMeterValue.ZERO;
	}

	@Override
	public String getIdNumber() {
		return idNumber;
	}

	@Override
	public String getIdPreferName() {
		return idPreferName;
	}

	@Override
	public int getIdRank() {
		return idRank;
	}

	@Override
	public IdStatus getIdState() {
		return idState;
	}

	/**
	 * No trip end is stored, so this always returns null.
	 */
	public Calendar getIdTripEnd() {
		return null;
	}

	@Override
	public IdType getIdType() {
		return idType;
	}

	/**
	 * Always null, because only the text form is stored; callers read getIdValidDateTimeText
	 * instead.
	 */
	@Override
	public Calendar getIdValidDateTime() {
		return null;
	}

	@Override
	public String getIdValidDateTimeText() {
		return idValidDateTimeText;
	}

	@Override
	public IdSource getIdValidSource() {
		return idValidSource;
	}

	@Override
	public String getLocaleId() {
		return localeId;
	}

	@Override
	public String getPlayerId() {
		return playerId;
	}

	@Override
	public int hashCode() {
		// Uses the usual 17/37 mixing over a subset of the fields that equals compares, which keeps
		// hashCode consistent with equals.
		int retval = 17;
		// Worked through: the first step gives 629 plus the type's hash, and each later step
		// multiplies the running value by 37 before adding. For hashes a, b and c the result is
		// ((629 + a) * 37 + b) * 37 + c. A null idNumber or playerId adds 0 through
		// Objects.hashCode, and int overflow simply wraps.
		retval = retval * 37 + HashUtil.calculate( idType);
		retval = retval * 37 + Objects.hashCode(idNumber);
		retval = retval * 37 + Objects.hashCode(playerId);
		return retval;
	}

	@Override
	public boolean isAccessAuxDoor() {
		return accessAuxDoor;
	}


	@Override
	public boolean isAccessCabinetDoor() {
		return accessCabinetDoor;
	}

	@Override
	public boolean isAccessCoinAcceptorDoor() {
		return accessCoinAcceptorDoor;
	}


	@Override
	public boolean isAccessHopperDoor() {
		return accessHopperDoor;
	}


	@Override
	public boolean isAccessLogicDoor() {
		return accessLogicDoor;
	}

	@Override
	public boolean isAccessNoteAcceptorDoor() {
		return accessNoteAcceptorDoor;
	}

	@Override
	public boolean isAccessNoteDispenserDoor() {
		return accessNoteDispenserDoor;
	}

	@Override
	public boolean isIdAnniversary() {
		return idAnniversary;
	}

	@Override
	public boolean isIdBanned() {
		return idBanned;
	}

	@Override
	public boolean isIdBirthday() {
		return idBirthday;
	}

	@Override
	public boolean isIdDisplayMessages() {
		return idDisplayMessages;
	}

	@Override
	public boolean isIdPrivacy() {
		return idPrivacy;
	}


	@Override
	public boolean isIdValidExpired() {
		return idValidExpired;
	}


	@Override
	public boolean isIdVIP() {
		return idVIP;
	}
	
	/**
	 * Writes through the getters rather than the fields, so a subclass that overrides a getter
	 * changes the output. getIdType, getIdValidSource, getIdState and getIdGender must not return
	 * null, because getFacet is called on each result.
	 */
	@Override
	public void toXML(XmlContentBuilder.XElement gm) {
		gm.addAttribute( "id-number", getIdNumber(), "");
		gm.addAttribute( "id-type", getIdType().getFacet(), "G2S_none");
		gm.addAttribute( "id-valid-date-time", getIdValidDateTimeText(),"");
		gm.addAttribute( "id-valid-source", getIdValidSource().getFacet(), "G2S_none");
		gm.addAttribute( "id-state", getIdState().getFacet(), IdStatus.INACTIVE.getFacet());
		gm.addAttribute( "id-prefer-name", getIdPreferName(), "");
		gm.addAttribute( "id-full-name", getIdFullName(), "");
		gm.addAttribute( "id-class", getIdClass(), "");
		// This is the only attribute written without a default value, matching the Element
		// constructor, which reads it without a fallback.
		gm.addAttribute( "locale-id", getLocaleId());
		gm.addAttribute( "player-id", getPlayerId(), "");
		gm.addAttribute( "id-valid-expired", isIdValidExpired(), true);
		gm.addAttribute( "id-vip", isIdVIP(), false);
		gm.addAttribute( "id-birthday", isIdBirthday(), false);
		gm.addAttribute( "id-anniversary", isIdAnniversary(), false);
		gm.addAttribute( "id-banned", isIdBanned(), false);
		gm.addAttribute( "id-privacy", isIdPrivacy(), false);
		gm.addAttribute( "id-gender", getIdGender().getFacet(), IDGender.UNKNOWN.getFacet());
		gm.addAttribute( "id-rank", getIdRank(), 0);
		gm.addAttribute( "id-age", getIdAge(), 0);
		gm.addAttribute( "id-display-messages", isIdDisplayMessages(), true);
		
		// The door flags are written last, in the same order and with the same false default the
		// Element constructor uses when reading them.
		gm.addAttribute( "access-logic-door", isAccessLogicDoor(), false);
		gm.addAttribute( "access-aux-door", isAccessAuxDoor(), false);
		gm.addAttribute( "access-cabinet-door", isAccessCabinetDoor(), false);
		gm.addAttribute( "access-note-acceptor-door", isAccessNoteAcceptorDoor(), false);
		gm.addAttribute( "access-coin-acceptor-door", isAccessCoinAcceptorDoor(), false);
		gm.addAttribute( "access-hopper-door", isAccessHopperDoor(), false);
		gm.addAttribute( "access-note-dispenser-door", isAccessNoteDispenserDoor(), false);
	}

}
