/*
 * Keeps player ID records and one shared set of countdown override defaults in a keyed XML store,
 * and exposes the store as a single process-wide instance. On load, processRecord turns each
 * element into an IdInfo, and writeFooter adds the override set as a generic-override element on
 * save. Records are keyed by ID number plus reader type. The lookups call reload() before they
 * search. getPlayerRecord builds a session-start reply from the generic overrides and lays the
 * matching record's values over them; that reply then writes carry-over and point changes back
 * into the record and saves the store.
 */
package com.caldanix.g2s.smarthost.v1.services.iddatabase;

import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAckSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlDatabaseRecord;
import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This is an XML backed database for id information.
 * 
 */
public final class IdDatabase extends XmlKeyedDatabase<IdDatabase.IdInfo> {
	/**
	 * Fallback locale for records built by the shorter IdInfo constructors.
	 */
	private static final String		DEFAULT_LOCALE			= "en_US";
	/**
	 * Default player end for records built in code, or read without a playerEnd attribute; the
	 * generic override set uses its own one-hour end instead.
	 */
	private static final String		DEFAULT_PLAYER_END		= "+10 minutes";
	/**
	 * Shared default string for player start, loss-limit end and override start.
	 */
	private static final String		DEFAULT_PLAYER_START	= "+0 seconds";
	/**
	 * The single shared instance; getInstance creates it on first use and reset clears it.
	 */
	private static volatile IdDatabase theDatabase;
	/**
	 * Countdown defaults copied into every new session-start reply; processRecord replaces this
	 * object whenever it reads a generic-override element, and writeFooter saves it.
	 */
	private PlayerDeviceSetCountdownOverrideImpl genericOverrides;

	/**
	 * Gets the database instance associated with this database file.
	 * 
	 * @param theFile
	 *            path to the database file to be used
	 * @return a singleton instance of an IdDatabase associated with the input file.
	 */
	public static synchronized IdDatabase getInstance(final File theFile) {
		// Resolves to an absolute path, so relative and absolute forms of the same file reach the
		// next overload as one name.
		return getInstance(theFile.getAbsolutePath());
	}

	/**
	 * Gets the database instance associated with this database file.
	 * 
	 * @param theFileName
	 *            path to the database file to be used
	 * @return a singleton instance of an IdDatabase associated with the input file.
	 */
	public static synchronized IdDatabase getInstance(final String theFileName) {
		// Delegates with isVirtual false, which matters only if this call creates the instance.
		return getInstance(theFileName, false);
	}

	/**
	 * Gets the database instance associated with this database file.
	 * 
	 * @param theFileName
	 *            the file name for the database
	 * @param isVirtual
	 *            true indicates that the database resides entirely in memory.
	 * @return a singleton instance of an IdDatabase associated with the input file.
	 */
	public static IdDatabase getInstance(final String theFileName, final boolean isVirtual) {
		// Only the first call creates the store; later calls return that instance whatever file
		// name or isVirtual they pass, until reset() clears it.
		if (theDatabase == null) {
			theDatabase = new IdDatabase(theFileName, isVirtual);
		}
		return theDatabase;
	}

	/**
	 * Resets the singleton instance.
	 */
	public static synchronized void reset() {
		// Shuts the current store down before dropping the reference, so the next getInstance
		// builds a new one, possibly against a different file.
		if (theDatabase != null) {
			theDatabase.shutdown();
			theDatabase = null;
		}
	}

	/**
	 * Constructs the database.
	 * 
	 * @param fileName
	 *            path to the database file to be used
	 * @param isVirtual
	 *            true indicates that the database resides entirely in memory.
	 */
	private IdDatabase(final String fileName, final boolean isVirtual) {
		super(IdInfo.class, fileName, "id-database", isVirtual);
		// Starts the shared overrides at their built-in defaults: override id 0, one-hour end,
		// target 20, award 1.
		genericOverrides = new PlayerDeviceSetCountdownOverrideImpl();
	}

	/**
	 * Adds the given id to the database.
	 * 
	 * @param theId
	 *            the ID to be added.
	 */
	public void add(IdInfo theId) {
		super.addRecord(theId);
	}

	/**
	 * Removes the given id from the database.
	 * 
	 * @param theId
	 *            the ID to be removed.
	 */
	public void delete(G2sIdNumber theId) {
		super.removeRecord(theId.getKey());
	}

	/**
	 * Gets all of the id's in the database.
	 * 
	 */
	public Collection<IdInfo> getAllIdInfo() {
		return super.getAll();
	}

	/**
	 * Gets the generic player countdown override.
	 * 
	 */
	public PlayerDeviceSetCountdownOverride getGenericOverrides() {
		return genericOverrides;
	}

	/**
	 * Searches the database for an id record with the given id number. Note that a null return value indicating the ID does not exist is not an error condition.
	 * 
	 * @param theID
	 *            the id number to look up.
	 * @return the id record with a matching ID or null otherwise.
	 */
	public synchronized IdInfo getIdInfo(G2sIdNumber theID) {
		// Fails fast on a null ID before reload(); a missing record gives null, which
		// isIdNumberUnique reads as unique.
		ValidateUtils.notNull(theID);
		reload();
		return get(theID.getKey());
	}

	/**
	 * Searches the database for an id that matches the given fullName and password.
	 * 
	 * @param theFullName
	 *            the player's name to be matched
	 * @param thePassword
	 *            the player's password to be matched
	 * @return the id record with a matching fullName and password or null otherwise.
	 */
	public IdInfo getIdInfo(final String theFullName, final String thePassword) {
		// Both values must be non-null; the match uses exact, case-sensitive String.equals.
		ValidateUtils.notNull(theFullName);
		ValidateUtils.notNull(thePassword);

		reload();

		// Linear scan that returns the first record in getAll() order whose full name and password
		// both match, or null when none match.
		for (IdInfo idInfo : getAll()) {
			if (idInfo.getFullName().equals(theFullName) && idInfo.getPassword().equals(thePassword)) {
				return idInfo;
			}
		}
		return null;
	}

	/**
	 * Searches the database for an ID record that matches the given player ID.
	 * 
	 * @param thePlayerId
	 *            the player's ID to match
	 * @return the id record corresponding to thePlayerId if it exists or null otherwise.
	 */
	public synchronized IdInfo getIdInfoByPlayerId(final String thePlayerId) {
		ValidateUtils.notNull(thePlayerId);
		reload();

		// Linear scan by player ID; if several records share a player ID, the first in getAll()
		// order wins.
		for (IdInfo idInfo : getAll()) {
			if (idInfo.getPlayerId().equals(thePlayerId)) {
				return idInfo;
			}
		}
		return null;
	}

	/**
	 * Retrieves the player-specific data for the given player and transaction IDs.
	 * 
	 * @param theID
	 *            the id number of the player
	 * @param transactionId
	 *            the transaction ID
	 * 
	 * @return a specialized version of same record data.
	 */
	public synchronized PlayerDevicePlayerSessionStartAckImpl getPlayerRecord(G2sIdNumber theID, long transactionId) {
		reload();
		// The reply starts from the generic overrides, with zero carry-over and point balance; its
		// constructor also rejects a null theID before get() uses it on the next line.
		PlayerDevicePlayerSessionStartAckImpl retval = new PlayerDevicePlayerSessionStartAckImpl(theID, transactionId, genericOverrides);
		IdInfo idInfo = get(theID.getKey());
		// For an unknown ID the generic values stand, so a default store gives target 20, award 1
		// and override id 0; a found record lays its own override id, balances, start, end,
		// target, increment and award over them.
		if (idInfo != null) {
			retval.update(idInfo);
		}
		return retval;
	}

	/**
	 * Verifies that the given ID is unique.
	 * 
	 * @param theID
	 *            the id to be tested for uniqueness.
	 * @return true if the ID is unique and false otherwise.
	 */
	public boolean isIdNumberUnique(G2sIdNumber theID) {
		// Reuses getIdInfo, so this check also reloads and rejects a null ID.
		return getIdInfo(theID) == null;
	}

	/**
	 * Verifies that the given player ID is unique.
	 * 
	 * @param thePlayerId
	 *            the id to be tested for uniqueness.
	 * @return true if the ID is unique and false otherwise.
	 */
	public synchronized boolean isPlayerIdUnique(final String thePlayerId) {
		ValidateUtils.notNull(thePlayerId);
		reload();

		// Same scan as getIdInfoByPlayerId, but it answers false at the first record whose player
		// ID is equal.
		for (IdInfo idInfo : getAll()) {
			if (idInfo.getPlayerId().equals(thePlayerId)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		return "IdDatabase( " + super.toString() + " )";
	}

	public void update(PlayerDeviceSetCountdownOverrideImpl newGenericOverrides) {
		// Copies the new values into the current genericOverrides after reload() and before
		// save(). Because processRecord replaces genericOverrides whenever it reads a
		// generic-override element, the copy lands in whichever instance is current when
		// writeFooter runs.
		reload();
		genericOverrides.update(newGenericOverrides);
		save();
	}

	@Override
	protected IdInfo processRecord(final Element theNode) {
		// The element name decides the record type: a generic-override element becomes the shared
		// defaults and returns null instead of a keyed record, and every other element is parsed
		// as an IdInfo. If several override elements appear, the last one parsed wins.
		if (theNode.getLocalName().equals("generic-override")) {
			genericOverrides = new PlayerDeviceSetCountdownOverrideImpl(theNode);
			return null;
		} else {
			return new IdInfo(theNode);
		}
	}

	protected void writeFooter(XElement theRoot) {
		// Writes the shared overrides under the element name processRecord looks for, so they
		// survive a save and reload.
		genericOverrides.toXML(theRoot);
	}

	/**
	 * This structure contains the information associated with a specific player.
	 * 
	 */
	public static class IdInfo extends XmlKeyedDatabaseRecord {
		/**
		 * Attribute name shared by the XML constructor and toXML.
		 */
		private static final String	ATTRIBUTE_OVERRIDE_ID	= "overrideId";
		/**
		 * Age given to records read from XML without an age attribute.
		 */
		private static final int	DEFAULT_AGE				= 22;
		/**
		 * Age given to records built in code; it differs from the XML fallback of 22.
		 */
		private static final int	DEFAULT_ID_AGE			= 18;
		/**
		 * Final fields are set once by a constructor. Volatile fields can change later through
		 * setters, or, for carry-over and points, through the session-start reply, and they are
		 * read without locks.
		 */
		private final String		fullName;
		/**
		 * Only the session-start reply changes this, by writing the private field directly; IdInfo
		 * has no setter for it.
		 */
		private volatile G2sMeterValue  hostCarryOver;
		private volatile int		idAge;
		private volatile boolean	idAnniversary;
		private volatile boolean	idBanned;
		private volatile boolean	idBirthday;
		private volatile String		idClass;
		private volatile IDGender   idGender;
		private volatile long		idLossLimit;
		private volatile String		idLossLimitEnd;
		private final G2sIdNumber	idNumber;
		private volatile boolean	idPrivacy;
		private volatile int		idRank;
		private volatile IdStatus	idState;
		private volatile Calendar	idTripEnd;
		private final IdType		idType;
		private volatile Calendar	idValidDateTime;
		private volatile boolean	idValidExpired;
		private volatile IdSource   idValidSource;
		private volatile boolean	idVIP;
		private final String		localeId;
		private volatile int		overrideId;
		private volatile String password;
		private final int			playerAward;
		private final String		playerEnd;
		private final String		playerId;
		private final G2sMeterValue playerIncrement;
		private final String		playerStart;
		private final int			playerTarget;
		/**
		 * Like hostCarryOver, this is changed by the reply's addPointBalance and not by an IdInfo
		 * setter.
		 */
		private volatile G2sMeterValue pointBalance;
		private final String		preferName;

		public IdInfo(String theIdNumber, IdReaderType theIdReaderType, IdType theIdType, String thePlayerId, String theFullName, String thePreferName) {
			// Uses the default locale and the same default password that the XML constructor falls
			// back to.
			this(theIdNumber, theIdReaderType, theIdType, thePlayerId, theFullName, thePreferName, DEFAULT_LOCALE, "1234");
		}

		public IdInfo(String theIdNumber, IdReaderType theIdReaderType, IdType theIdType, String thePlayerId, String theFullName, String thePreferName, String thePassword) {
			this(theIdNumber, theIdReaderType, theIdType, thePlayerId, theFullName, thePreferName, DEFAULT_LOCALE, thePassword);
		}

		public IdInfo(String theIdNumber, IdReaderType theIdReaderType, IdType theIdType, String thePlayerId, String theFullName, String thePreferName, String theOverrideId, G2sMeterValue theHostCarryOver, G2sMeterValue thePointBalance,
				String thePlayerStart, String thePlayerEnd, int thePlayerTarget, G2sMeterValue thePlayerIncrement, int thePlayerAward, String theLocaleId) {
			// Full session-value form with the default password; theOverrideId must be a decimal
			// integer string, because the target constructor parses it.
			this(theIdNumber, theIdReaderType, theIdType, thePlayerId, theFullName, thePreferName, theOverrideId, theHostCarryOver, thePointBalance, thePlayerStart, thePlayerEnd, thePlayerTarget, thePlayerIncrement, thePlayerAward,
					theLocaleId, "1234");
		}

		IdInfo(final Element theNode) {
			fullName = getAttribute(theNode, "fullName");
			hostCarryOver = G2sMeterValue.getInstance(getAttribute(theNode, "hostCarryOver", 0l));

			// "id" is the only attribute read through getRequiredAttribute; the reader type
			// defaults to magnetic card, and the two together form the G2sIdNumber behind the
			// record key.
			String idNumber = getRequiredAttribute(theNode, "id");
			IdReaderType idReaderType = IdReaderType.getInstance(getAttribute(theNode, "idReaderType", IdReaderType.MAGNETIC_CARD.getFacet()));
			this.idNumber = new G2sIdNumber(idNumber, idReaderType);
			// Several XML fallbacks differ from the code-built defaults: age 22 instead of 18,
			// gender IDGender.getDefault() instead of MALE, and class "" instead of "CLASS".
			idAge = getAttribute(theNode, "age", DEFAULT_AGE);
			idAnniversary = getAttribute(theNode, "anniversary", false);
			idBirthday = getAttribute(theNode, "birthday", false);
			idBanned = getAttribute(theNode, "banned", false);
			idClass = getAttribute(theNode, "idClass", "");
			idGender = IDGender.getInstance(getAttribute(theNode, "gender", IDGender.getDefault().getFacet()));
			idLossLimit = getAttribute(theNode, "lossLimit", 0l);
			// Loss-limit end falls back to the same "+0 seconds" string as playerStart.
			idLossLimitEnd = getAttribute(theNode, "lossLimitEnd", DEFAULT_PLAYER_START);
			idPrivacy = getAttribute(theNode, "privacy", false);
			idRank = getAttribute(theNode, "rank", 0);
			idState = IdStatus.getInstance(getAttribute(theNode, "idState", IdStatus.ACTIVE.getFacet()));
			// Missing dates fall back to DateUtil.ZERO_CALENDAR, as in the code-built constructor.
			idTripEnd = getAttribute(theNode, "tripEnd", DateUtil.ZERO_CALENDAR);
			idType = IdType.getInstance(getAttribute(theNode, "idType", IdType.PLAYER.getFacet()));
			idValidDateTime = getAttribute(theNode, "validDateTime", DateUtil.ZERO_CALENDAR);
			idValidExpired = getAttribute(theNode, "validExpired", false);
			idValidSource = IdSource.getInstance(getAttribute(theNode, "validSource", IdSource.getDefault().getFacet()));
			idVIP = getAttribute(theNode, "vip", false);
			localeId = getAttribute(theNode, "localeId");
			overrideId = getAttribute(theNode, ATTRIBUTE_OVERRIDE_ID, 0);
			playerAward = getAttribute(theNode, "playerAward", 0);
			playerEnd = getAttribute(theNode, "playerEnd", DEFAULT_PLAYER_END);
			playerId = getAttribute(theNode, "playerId");
			playerIncrement = G2sMeterValue.getInstance(getAttribute(theNode, "playerIncrement", 0l));
			playerStart = getAttribute(theNode, "playerStart", DEFAULT_PLAYER_START);
			playerTarget = getAttribute(theNode, "playerTarget", 0);
			pointBalance = G2sMeterValue.getInstance(getAttribute(theNode, "pointBalance", 0l));
			preferName = getAttribute(theNode, "preferName");
			// A missing password falls back to the same default as the short public constructors.
			password = getAttribute(theNode, "password", "1234");
		}

		private IdInfo(String theIdNumber, IdReaderType theIdReaderType, IdType theIdType, String thePlayerId, String theFullName, String thePreferName, String theOverrideId, G2sMeterValue theHostCarryOver, G2sMeterValue thePointBalance,
				String thePlayerStart, String thePlayerEnd, int thePlayerTarget, G2sMeterValue thePlayerIncrement, int thePlayerAward, String theLocaleId, String thePassword) {
			// Rejects null for the ID number, type, player ID, both names, override ID and
			// carry-over.
			ValidateUtils.notNull(theIdNumber);
			ValidateUtils.notNull(theIdType);
			ValidateUtils.notNull(thePlayerId);
			ValidateUtils.notNull(theFullName);
			ValidateUtils.notNull(thePreferName);
			ValidateUtils.notNull(theOverrideId);
			ValidateUtils.notNull(theHostCarryOver);

			this.idNumber = new G2sIdNumber(theIdNumber, theIdReaderType);
			idType = theIdType;
			playerId = thePlayerId;
			fullName = theFullName;
			preferName = thePreferName;
			// Integer.parseInt throws NumberFormatException for a non-numeric override ID such as
			// "abc"; "0" becomes 0.
			overrideId = Integer.parseInt(theOverrideId);
			hostCarryOver = theHostCarryOver;
			pointBalance = thePointBalance;
			playerStart = thePlayerStart;
			playerEnd = thePlayerEnd;
			playerTarget = thePlayerTarget;
			playerIncrement = thePlayerIncrement;
			playerAward = thePlayerAward;
			localeId = theLocaleId;
			password = thePassword;

			// Fields with no constructor argument start at fixed values: active state, class
			// "CLASS", loss limit 0, every flag false, rank 0, age 18, gender MALE.
			idClass = "CLASS";
			idState = IdStatus.ACTIVE;
			idLossLimit = 0;
			idLossLimitEnd = DEFAULT_PLAYER_START;
			idValidSource = IdSource.getDefault();
			idValidExpired = false;
			idTripEnd = DateUtil.ZERO_CALENDAR;
			idValidDateTime = DateUtil.ZERO_CALENDAR;
			idVIP = false;
			idBirthday = false;
			idAnniversary = false;
			idBanned = false;
			idPrivacy = false;
			idRank = 0;
			idAge = DEFAULT_ID_AGE;
			idGender = IDGender.MALE;
		}

		private IdInfo(String theIdNumber, IdReaderType theIdReaderType, IdType theIdType, String thePlayerId, String theFullName, String thePreferName, String theLocaleId, String thePassword) {
			// Fills the session values with zeros, override ID "0", and the default player start
			// and end strings.
			this(theIdNumber, theIdReaderType, theIdType, thePlayerId, theFullName, thePreferName, "0", G2sMeterValue.ZERO, G2sMeterValue.ZERO, DEFAULT_PLAYER_START, DEFAULT_PLAYER_END, 0, G2sMeterValue.ZERO, 0, theLocaleId, thePassword);
		}

		public String getFullName() {
			return fullName;
		}

		public G2sMeterValue getHostCarryOver() {
			return hostCarryOver;
		}

		public int getIdAge() {
			return idAge;
		}

		public String getIdClass() {
			return idClass;
		}

		public IDGender getIdGender() {
			return idGender;
		}

		public long getIdLossLimit() {
			return idLossLimit;
		}

		public String getIdLossLimitEnd() {
			return idLossLimitEnd;
		}

		public G2sIdNumber getIdNumber() {
			return idNumber;
		}

		public int getIdRank() {
			return idRank;
		}

		public IdStatus getIdState() {
			return idState;
		}

		public Calendar getIdTripEnd() {
			return idTripEnd;
		}

		public IdType getIdType() {
			return idType;
		}

		public Calendar getIdValidDateTime() {
			return idValidDateTime;
		}

		public IdSource getIdValidSource() {
			return idValidSource;
		}

		public String getKey() {
			// Joins the ID number and the reader type's facet with a colon, so number 123 from a
			// reader whose facet is F gives "123:F". The same number read by two reader types
			// therefore makes two separate records.
			return idNumber.getIdNumber() + ":" + idNumber.getIdReaderType().getFacet();
		}

		public String getLocaleId() {
			return localeId;
		}

		public int getOverrideId() {
			return overrideId;
		}

		public String getPassword() {
			return password;
		}

		public int getPlayerAward() {
			return playerAward;
		}

		public String getPlayerEnd() {
			return playerEnd;
		}

		public String getPlayerId() {
			return playerId;
		}

		public G2sMeterValue getPlayerIncrement() {
			return playerIncrement;
		}

		public String getPlayerStart() {
			return playerStart;
		}

		public int getPlayerTarget() {
			return playerTarget;
		}

		public G2sMeterValue getPointBalance() {
			return pointBalance;
		}

		public String getPreferName() {
			return preferName;
		}

		public boolean isIdAnniversary() {
			return idAnniversary;
		}

		public boolean isIdBanned() {
			return idBanned;
		}

		public boolean isIdBirthday() {
			return idBirthday;
		}

		public boolean isIdPrivacy() {
			return idPrivacy;
		}

		public boolean isIdValidExpired() {
			return idValidExpired;
		}

		public boolean isIdVIP() {
			return idVIP;
		}

		public void setIdAge(int theNewValue) {
			idAge = theNewValue;
		}

		public void setIdAnniversary(boolean theNewValue) {
			idAnniversary = theNewValue;
		}

		public void setIdBanned(boolean theNewValue) {
			idBanned = theNewValue;
		}

		public void setIdBirthday(boolean theNewValue) {
			idBirthday = theNewValue;
		}

		public void setIdClass(String theNewValue) {
			idClass = theNewValue;
		}

		public void setIdGender(IDGender theNewValue) {
			idGender = theNewValue;
		}

		public void setIdLossLimit(long theNewValue) {
			idLossLimit = theNewValue;
		}

		public void setIdLossLimitEnd(String theNewValue) {
			idLossLimitEnd = theNewValue;
		}

		public void setIdPrivacy(boolean theNewValue) {
			idPrivacy = theNewValue;
		}

		public void setIdRank(int theNewValue) {
			idRank = theNewValue;
		}

		public void setIdState(IdStatus theIdState) {
			idState = theIdState;
		}

		public void setIdTripEnd(Calendar theNewValue) {
			idTripEnd = theNewValue;
		}

		public void setIdValidDateTime(Calendar theNewValue) {
			idValidDateTime = theNewValue;
		}

		public void setIdValidExpired(boolean theNewValue) {
			idValidExpired = theNewValue;
		}

		public void setIdValidSource(IdSource theDefault) {
			idValidSource = theDefault;
		}

		public void setIdVIP(boolean theNewValue) {
			idVIP = theNewValue;
		}

		public void setOverrideId(int theNewValue) {
			overrideId = theNewValue;
		}

		public void setPassword(String theNewValue) {
			password = theNewValue;
		}

		@Override
		public String toString() {
			// Leaves out the password and the balances.
			return "IdInfo( idNumber=" + idNumber + ", playerId=" + playerId + ", fullName=" + fullName + ", idType=" + idType + " )";
		}

		public void toXML(XElement theRoot) {
			// Writes an "id-record" element, and every attribute written here is one the XML
			// constructor reads back, so a save and load restores all fields. validSource is
			// written as its facet, which is the form IdSource.getInstance reads.
			XElement id = theRoot.addElement("id-record");
			id.addAttribute("id", idNumber.getIdNumber());
			id.addAttribute("idReaderType", idNumber.getIdReaderType());
			id.addAttribute("idType", getIdType());
			id.addAttribute("playerId", playerId);
			id.addAttribute("fullName", fullName);
			id.addAttribute("preferName", preferName);
			id.addAttribute(ATTRIBUTE_OVERRIDE_ID, overrideId);
			id.addAttribute("hostCarryOver", hostCarryOver);
			id.addAttribute("pointBalance", pointBalance);
			id.addAttribute("playerStart", playerStart);
			id.addAttribute("playerEnd", playerEnd);
			id.addAttribute("playerTarget", playerTarget);
			id.addAttribute("playerIncrement", playerIncrement);
			id.addAttribute("playerAward", playerAward);
			id.addAttribute("localeId", localeId);
			id.addAttribute("idState", idState);
			id.addAttribute("idClass", idClass);
			id.addAttribute("lossLimit", idLossLimit);
			id.addAttribute("lossLimitEnd", idLossLimitEnd);
			id.addAttribute("validSource", idValidSource.getFacet());
			id.addAttribute("validExpired", idValidExpired);
			id.addAttribute("tripEnd", idTripEnd);
			id.addAttribute("validDateTime", idValidDateTime);
			id.addAttribute("vip", idVIP);
			id.addAttribute("birthday", idBirthday);
			id.addAttribute("anniversary", idAnniversary);
			id.addAttribute("banned", idBanned);
			id.addAttribute("privacy", idPrivacy);
			id.addAttribute("rank", idRank);
			id.addAttribute("age", idAge);
			id.addAttribute("gender", idGender);
			id.addAttribute("password", password);
		}
	}

	/**
	 * A non-static inner class, so each reply is tied to the IdDatabase that made it and reaches
	 * records through IdDatabase.this. It starts from the generic override values and takes a
	 * record's values through update. Its add and set methods write balance changes into that
	 * record and then save the whole store.
	 */
	public class PlayerDevicePlayerSessionStartAckImpl extends PlayerDevicePlayerSessionStartAckSkeleton {
		/**
		 * Cached copies; after each write method they hold the record's new value.
		 */
		private volatile G2sMeterValue hostCarryOver;
		private final G2sIdNumber		 id;
		private long overrideId;
		private int		playerAward;
		private Calendar playerEnd;
		private G2sMeterValue playerIncrement;
		private Calendar playerStart;
		private int					playerTarget;
		private G2sMeterValue pointBalance;
		private final long					transactionId;

		PlayerDevicePlayerSessionStartAckImpl(G2sIdNumber theID, long theTransactionId, PlayerDeviceSetCountdownOverrideImpl theGenericOverrides) {
			ValidateUtils.notNull(theID);
			ValidateUtils.notNull(theGenericOverrides);
			id = theID;
			transactionId = theTransactionId;
			overrideId = theGenericOverrides.getOverrideId();
			hostCarryOver = G2sMeterValue.ZERO;
			pointBalance = G2sMeterValue.ZERO;
			// Start and end come from the generic set as parsed Calendars, not as the stored
			// strings.
			playerStart = theGenericOverrides.getOverrideStart();
			playerEnd = theGenericOverrides.getOverrideEnd();
			playerTarget = theGenericOverrides.getOverrideTarget();
			playerIncrement = theGenericOverrides.getOverrideIncrement();
			playerAward = theGenericOverrides.getOverrideAward();
		}

		public void addHostCarryOver(G2sMeterValue theSessionCarryOver) {
			// The argument and the cached value must both be non-null, and the ID must still have
			// a record; otherwise validation fails with the given message.
			ValidateUtils.notNull(theSessionCarryOver);
			ValidateUtils.notNull(hostCarryOver, "Somehow hostCarryOver went null on us");
			IdInfo idInfo = IdDatabase.this.get(id.getKey());
			ValidateUtils.notNull(idInfo, "there is no ID Database entry with ID of '" + id + "'");
			// The new total is this reply's cached carry-over plus the session amount: a cached
			// 100 and a session 25 put 125 in both the record and the cache, and then save()
			// writes the store.
			idInfo.hostCarryOver = hostCarryOver.addTo(theSessionCarryOver);
			hostCarryOver = idInfo.hostCarryOver;
			IdDatabase.this.save();
		}

		public void addPointBalance(G2sMeterValue theSessionPoints) {
			// Same pattern as addHostCarryOver, for points: the cached balance plus the session
			// points go into the record and the cache, and then the store is saved.
			IdInfo idInfo = IdDatabase.this.get(id.getKey());
			idInfo.pointBalance = pointBalance.addTo(theSessionPoints);
			pointBalance = idInfo.pointBalance;
			IdDatabase.this.save();
		}

		public G2sMeterValue getHostCarryOver() {
			return hostCarryOver;
		}

		public G2sIdNumber getId() {
			return id;
		}

		public long getOverrideId() {
			return overrideId;
		}

		public int getPlayerAward() {
			return playerAward;
		}

		public Calendar getPlayerEnd() {
			return playerEnd;
		}

		public G2sMeterValue getPlayerIncrement() {
			return playerIncrement;
		}

		public Calendar getPlayerStart() {
			return playerStart;
		}

		public int getPlayerTarget() {
			return playerTarget;
		}

		public G2sMeterValue getPointBalance() {
			return pointBalance;
		}

		public long getTransactionId() {
			return transactionId;
		}

		public void setHostCarryOver(G2sMeterValue theHostCarryOver) {
			// Replaces instead of adding: the record and the cache both take theHostCarryOver as
			// given before the store is saved.
			IdInfo idInfo = IdDatabase.this.get(id.getKey());
			idInfo.hostCarryOver = theHostCarryOver;
			hostCarryOver = idInfo.hostCarryOver;
			IdDatabase.this.save();
		}

		public synchronized void update(IdInfo theIdInfo) {
			// Lays the record's values over the generic defaults; playerStart and playerEnd are
			// strings on the record and are parsed to Calendar here with DateUtil.parseDate.
			overrideId = theIdInfo.getOverrideId();
			hostCarryOver = theIdInfo.getHostCarryOver();
			pointBalance = theIdInfo.getPointBalance();
			playerStart = DateUtil.parseDate(theIdInfo.getPlayerStart());
			playerEnd = DateUtil.parseDate(theIdInfo.getPlayerEnd());
			playerTarget = theIdInfo.getPlayerTarget();
			playerIncrement = theIdInfo.getPlayerIncrement();
			playerAward = theIdInfo.getPlayerAward();
		}
	}

	/**
	 * Holds the countdown override set shared by players who have no values of their own. Start
	 * and end are kept as strings in their saved form and parsed to Calendar on each getter call,
	 * while the AsString getters return the raw form. An instance is built from defaults, an XML
	 * element or an incoming message, and update copies another set's values into it in place.
	 */
	public static class PlayerDeviceSetCountdownOverrideImpl extends XmlDatabaseRecord implements PlayerDeviceSetCountdownOverride {
		/**
		 * Increment and target used only by the no-argument constructor; an element without those
		 * attributes reads 0 instead.
		 */
		private final static G2sMeterValue 	DEFAULT_OVERRIDE_INCREMENT  = G2sMeterValue.getInstance(25000L);
		private final static int			DEFAULT_OVERRIDE_TARGET		= 20;
		private volatile int				overrideAward;
		private volatile String				overrideEnd;
		private volatile long				overrideId;
		private volatile G2sMeterValue		overrideIncrement;
		private volatile String				overrideStart;
		private volatile int				overrideTarget;

		public PlayerDeviceSetCountdownOverrideImpl(long theOverrideId, int theOverrideTarget, int theOverrideAward, G2sMeterValue theOverrideIncrement, String theOverrideStart, String theOverrideEnd) {
			overrideId = theOverrideId;
			overrideTarget = theOverrideTarget;
			overrideAward = theOverrideAward;
			overrideIncrement = theOverrideIncrement;
			overrideStart = theOverrideStart;
			overrideEnd = theOverrideEnd;
		}

		PlayerDeviceSetCountdownOverrideImpl() {
			// Built-in defaults: override id 0, start "+0 seconds", end "+1 hour", target 20,
			// increment 25000, award 1.
			overrideId = 0;
			overrideStart = DEFAULT_PLAYER_START;
			overrideEnd = "+1 hour";
			overrideTarget = DEFAULT_OVERRIDE_TARGET;
			overrideIncrement = DEFAULT_OVERRIDE_INCREMENT;
			overrideAward = 1;
		}

		PlayerDeviceSetCountdownOverrideImpl(final Element theNode) {
			// Missing attributes fall back to 0 for id, target, increment and award, unlike the
			// no-argument defaults; start and end fall back to the same strings.
			overrideId = getAttribute(theNode, "overrideId", 0l);
			overrideStart = getAttribute(theNode, "overrideStart", DEFAULT_PLAYER_START);
			overrideEnd = getAttribute(theNode, "overrideEnd", "+1 hour");
			overrideTarget = getAttribute(theNode, "overrideTarget", 0);
			overrideIncrement = G2sMeterValue.getInstance(getAttribute(theNode, "overrideIncrement", 0));
			overrideAward = getAttribute(theNode, "overrideAward", 0);
		}

		PlayerDeviceSetCountdownOverrideImpl(PlayerDeviceSetCountdownOverride theMessage) {
			overrideId = theMessage.getOverrideId();
			// Calendars from the message become strings through DateUtil.formatXML, so they are
			// held in the same form as values read from XML.
			overrideStart = DateUtil.formatXML(theMessage.getOverrideStart());
			overrideEnd = DateUtil.formatXML(theMessage.getOverrideEnd());
			overrideTarget = theMessage.getOverrideTarget();
			overrideIncrement = theMessage.getOverrideIncrement();
			overrideAward = theMessage.getOverrideAward();
		}

		@Override
		public boolean equals(final Object obj) {
			// null object
			if (obj == null) {
				return false;
			}

			// test for same object
			if (obj == this) {
				return true;
			}

			// check class
			if (!(obj instanceof PlayerDeviceSetCountdownOverrideImpl)) {
				return false;
			}

			// check attributes
			PlayerDeviceSetCountdownOverrideImpl rhs = (PlayerDeviceSetCountdownOverrideImpl) obj;

			// Compares all six fields; overrideEnd, overrideIncrement and overrideStart must be
			// non-null on this side, or the equals calls throw NullPointerException.
			if (overrideAward != rhs.overrideAward) {
				return false;
			}

			if (!overrideEnd.equals(rhs.overrideEnd)) {
				return false;
			}

			if (overrideId != rhs.overrideId) {
				return false;
			}

			if (!overrideIncrement.equals(rhs.overrideIncrement)) {
				return false;
			}

			if (!overrideStart.equals(rhs.overrideStart)) {
				return false;
			}

			if (overrideTarget != rhs.overrideTarget) {
				return false;
			}

			return true;
		}

		@Override
		public int getOverrideAward() {
			return overrideAward;
		}

		@Override
		public Calendar getOverrideEnd() {
			return DateUtil.parseDate(overrideEnd);
		}

		public String getOverrideEndAsString() {
			return overrideEnd;
		}

		@Override
		public long getOverrideId() {
			return overrideId;
		}

		@Override
		public G2sMeterValue getOverrideIncrement() {
			return overrideIncrement;
		}

		@Override
		public Calendar getOverrideStart() {
			return DateUtil.parseDate(overrideStart);
		}

		public String getOverrideStartAsString() {
			return overrideStart;
		}

		@Override
		public int getOverrideTarget() {
			return overrideTarget;
		}

		@Override
		public int hashCode() {
			// Every field mixed in here is one that equals compares, so equal sets give equal
			// hashes; update changes these fields, so an instance's hash changes after update.
			int retval = 17;

			retval = retval * 37 + overrideAward;
			retval = retval * 37 + overrideEnd.hashCode();
			retval = retval * 37 + HashUtil.calculate(overrideAward);
			retval = retval * 37 + overrideIncrement.hashCode();
			retval = retval * 37 + overrideStart.hashCode();
			retval = retval * 37 + overrideTarget;

			return retval;
		}

		@Override
		public String toString() {
			return "GenericOverrides( overrideId=" + overrideId + ", overrideIncrement=" + overrideIncrement.format() + ", overrideTarget=" + overrideTarget + ", overrideAward=" + overrideAward + ", overrideStart=" + overrideStart + ", overrideEnd="
					+ overrideEnd + " )";
		}

		public void toXML(XElement theRoot) {
			// The element name must stay "generic-override" and the attribute names must match the
			// XML constructor, or processRecord will not recognize the set on load.
			XElement id = theRoot.addElement("generic-override");
			id.addAttribute("overrideId", overrideId);
			id.addAttribute("overrideTarget", overrideTarget);
			id.addAttribute("overrideIncrement", overrideIncrement);
			id.addAttribute("overrideAward", overrideAward);
			id.addAttribute("overrideStart", overrideStart);
			id.addAttribute("overrideEnd", overrideEnd);
		}

		public void update(PlayerDeviceSetCountdownOverrideImpl newGenericOverrides) {
			// Copies the raw start and end strings through the AsString getters, so no
			// parse-and-format round trip alters them. The object itself stays the same, so a
			// reference obtained from getGenericOverrides sees the new values.
			overrideAward = newGenericOverrides.getOverrideAward();
			overrideEnd = newGenericOverrides.getOverrideEndAsString();
			overrideId = newGenericOverrides.getOverrideId();
			overrideIncrement = newGenericOverrides.getOverrideIncrement();
			overrideStart = newGenericOverrides.getOverrideStartAsString();
			overrideTarget = newGenericOverrides.getOverrideTarget();
		}
	}
}
