/*
 * Exposes account storage as a platform service backed by a single WatDatabase that init opens
 * from the configured name and virtual flag, and seeds with fixed accounts when the database
 * reports it is new. Callers use the API object from getApi, whose methods forward to this
 * service's package-level methods; those delegate to the database and bump counters held by the
 * MXBean returned from createMBean. The database field is null until init assigns it, so account
 * calls and the size getter depend on init having run. Adds, deletes and updates are counted after
 * the database call returns, lookups before it.
 */
package com.caldanix.g2s.smarthost.v1.services.watdatabase;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import uber.core.database.xml.XmlDatabase;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;

/**
 * WAT Database Server Platform Service.
 *
 */
public final class WatDatabaseService extends G2sPlatformService<WatDatabaseServiceConfig, WatDatabaseServiceApi> {

	/**
	 * Counters are AtomicLongs so concurrent API callers can increment them without locking; the
	 * four count getters read current totals since the service was built.
	 */
	public class WatDatabaseServiceMXBeanImpl extends PlatformServiceMXBeanSkeleton<WatDatabaseService> implements
			WatDatabaseServiceMXBean {

		private final AtomicLong addCount;
		private final AtomicLong deleteCount = new AtomicLong(0L);
		private final AtomicLong lookupCount;
		private final AtomicLong updateCount;

		protected WatDatabaseServiceMXBeanImpl() {
			// Binds the bean to the enclosing service; it is created as a field initializer, so
			// this runs while the service itself is being constructed.
			super(WatDatabaseService.this);

			this.addCount = new AtomicLong(0L);
			this.updateCount = new AtomicLong(0L);
			this.lookupCount = new AtomicLong(0L);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getAddCount() {
			return addCount.get();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getDeleteCount() {
			return deleteCount.get();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getLookupCount() {
			return lookupCount.get();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getUpdateCount() {
			return updateCount.get();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getWatDatabaseSize() {
			// Reads the live account count from the database rather than a counter, so it reflects
			// seeded accounts too and needs init to have assigned the database.
			return WatDatabaseService.this.getWatDatabase().getSize();
		}

		public String toDisplayable() {
			return "WAT Server Stats MXBean";
		}

		/**
		 * Package-private and called only from the service's operation methods; incrementAndGet is
		 * atomic, so simultaneous calls each add one.
		 */
		void incrementAddCount() {
			addCount.incrementAndGet();
		}

		void incrementDeleteCount() {
			deleteCount.incrementAndGet();
		}

		void incrementLookupCount() {
			lookupCount.incrementAndGet();
		}

		void incrementUpdateCount() {
			updateCount.incrementAndGet();
		}
	}

	/**
	 * Each method forwards unchanged to the matching service method, keeping delegation and
	 * counting in one place.
	 */
	private class WatDatabaseServiceApiImpl extends PlatformServiceApiSkeleton implements WatDatabaseServiceApi {

		public WatDatabaseServiceApiImpl() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void add(final WatDatabase.G2sWatAccountImpl watAccount) {
			// Goes through addAccount rather than the database directly so API adds are counted
			// the same as seeded ones.
			addAccount(watAccount);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addListener(final XmlDatabase.XmlDatabaseListener listener) {
			WatDatabaseService.this.addListener(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void delete(final String accountId) {
			WatDatabaseService.this.delete(accountId);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public WatDatabase.G2sWatAccountImpl getAccount(final String accountId) {
			return WatDatabaseService.this.getAccount(accountId);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Collection<WatDatabase.G2sWatAccountImpl> getAccountsByIdNumber(final String idNumber) {
			return WatDatabaseService.this.getAccountsByIdNumber(idNumber);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Collection<WatDatabase.G2sWatAccountImpl> getAccountsByPlayerId(final String playerId) {
			return WatDatabaseService.this.getAccountsByPlayerId(playerId);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void removeListener(final XmlDatabase.XmlDatabaseListener listener) {
			WatDatabaseService.this.removeListener(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void update(final WatDatabase.G2sWatAccountImpl account, final G2sMeterValue cashableDelta,
				final G2sMeterValue promoDelta, final G2sMeterValue nonCashableDelta) {
			WatDatabaseService.this.update(account, cashableDelta, promoDelta, nonCashableDelta);
		}
	}

	/**
	 * Created once per service, so getApi returns the same instance on every call.
	 */
	private final WatDatabaseServiceApiImpl api = new WatDatabaseServiceApiImpl();

	private final WatDatabaseServiceMXBeanImpl stats = new WatDatabaseServiceMXBeanImpl();

	/**
	 * Volatile so the database assigned in init is visible to threads that call the API
	 * afterwards.
	 */
	private volatile WatDatabase watDatabase;

	@ClassUtil.NewInstanceConstructor
	public WatDatabaseService(final WatDatabaseServiceConfig config) {
		super(config);
		infof("WAT Database : %s", config.getDatabaseName());
	}

	public UberJMXObject createMBean() {
		return stats;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WatDatabaseServiceApi getApi() {
		return api;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		super.init();

		// Name and virtual flag both come from the config passed to the constructor.
		watDatabase = WatDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());

		// Seeding happens only for a new database, so reopening an existing one keeps its accounts
		// and does not add the defaults again.
		if (watDatabase.isNewDatabase()) {
			createDefaultWatAccounts();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shutdown() {
		// Closes the database; the MXBean counters keep their values.
		watDatabase.shutdown();
	}

	protected WatDatabase getWatDatabase() {
		return watDatabase;
	}

	void addAccount(final WatDatabase.G2sWatAccountImpl watAccount) {
		watDatabase.addAccount(watAccount);
		// The counter moves only after the database call returns; if addAccount throws, the add
		// count is unchanged, and delete and update follow the same order.
		stats.incrementAddCount();
	}

	void addListener(final XmlDatabase.XmlDatabaseListener listener) {
		watDatabase.addListener(listener);
	}

	void delete(final String accountId) {
		watDatabase.delete(accountId);
		stats.incrementDeleteCount();
	}

	WatDatabase.G2sWatAccountImpl getAccount(final String accountId) {
		// Counted before the query, so lookups that find nothing or throw still count; all three
		// lookup methods add one each.
		stats.incrementLookupCount();
		return watDatabase.getAccount(accountId);
	}

	Collection<WatDatabase.G2sWatAccountImpl> getAccountsByIdNumber(final String idNumber) {
		stats.incrementLookupCount();
		return watDatabase.getAccountsByIdNumber(idNumber);
	}

	Collection<WatDatabase.G2sWatAccountImpl> getAccountsByPlayerId(final String playerId) {
		stats.incrementLookupCount();
		return watDatabase.getAccountsByPlayerId(playerId);
	}

	void removeListener(final XmlDatabase.XmlDatabaseListener listener) {
		watDatabase.removeListener(listener);
	}

	void update(final WatDatabase.G2sWatAccountImpl account, final G2sMeterValue cashableDelta,
			final G2sMeterValue promoDelta, final G2sMeterValue nonCashableDelta) {
		watDatabase.update(account, cashableDelta, promoDelta, nonCashableDelta);
		stats.incrementUpdateCount();
	}

	private void createDefaultWatAccounts() {
		// The same meter value instance is passed for every seeded balance below.
		final G2sMeterValue defaultAmt = G2sMeterValue.getInstance(50000000L);

		// General accounts with the default amount in every credit type

		addAccount(new WatDatabase.G2sWatAccountImpl("1234", "11111111", "P-11111111", defaultAmt, defaultAmt,
				defaultAmt));
		addAccount(new WatDatabase.G2sWatAccountImpl("1111", "11111111", "P-11111111", defaultAmt, defaultAmt,
				defaultAmt));
		addAccount(new WatDatabase.G2sWatAccountImpl("2222", "22222222", "P-22222222", defaultAmt, defaultAmt,
				defaultAmt));
		addAccount(new WatDatabase.G2sWatAccountImpl("8888", "88888888", "P-88888888", defaultAmt, defaultAmt,
				defaultAmt));
		addAccount(new WatDatabase.G2sWatAccountImpl("9999", "999999999", "P-999999999", defaultAmt, defaultAmt,
				defaultAmt));

		// Accounts holding credit of a single type only

		addAccount(new WatDatabase.G2sWatAccountImpl("A-1111", "12345678", "P-12345678", "Cashable Credit Account",
				defaultAmt, G2sMeterValue.ZERO, G2sMeterValue.ZERO));
		// Accounts A-1111 to A-3333 share the same id number and player id values and use the
		// constructor that takes a description before the three balances.
		addAccount(new WatDatabase.G2sWatAccountImpl("A-2222", "12345678", "P-12345678", "Promo Credit Account",
				G2sMeterValue.ZERO, defaultAmt, G2sMeterValue.ZERO));
		addAccount(new WatDatabase.G2sWatAccountImpl("A-3333", "12345678", "P-12345678",
				"Non-Cashable Credit Account", G2sMeterValue.ZERO, G2sMeterValue.ZERO, defaultAmt));

		// Default account
		addAccount(new WatDatabase.G2sWatAccountImpl("DEFAULT", "00000000", "P-00000000", "Default WAT Account",
				defaultAmt, defaultAmt, defaultAmt));
	}
}
