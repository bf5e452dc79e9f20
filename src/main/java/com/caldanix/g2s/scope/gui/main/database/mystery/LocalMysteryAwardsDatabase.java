/*
 * Adapts the mystery awards database service to the shared MysteryAwardsDatabaseManagement
 * interface used by the management panel. reloadApi looks up the service, which runs once in the
 * constructor and again on platform start. It stores the service and registers this object as a
 * database listener. Controller records from the service are wrapped as LocalMysteryController
 * objects. The update interval and multicast settings are kept in ConfigOptions, and
 * notifyMysteryService sends them out as an event on the meta message bus.
 */
package com.caldanix.g2s.scope.gui.main.database.mystery;

import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.mystery.mbevents.MysteryServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseListener;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseServiceApi;
import com.caldanix.gsa.common.gui.mystery.MysteryAwardsDatabaseManagement;
import com.caldanix.gsa.common.gui.progressives.InterfaceModelChanged;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.List;

import uber.prime.utils.UberOptional;

/**
 *	Provides an implementation of the MysteryAwardsDatabaseManagement in order
 *  to provide an editable instance of the mystery awards database. This instance
 *  should be linked to the MysteryAwardsDatabaseService
 *
 */
public final class LocalMysteryAwardsDatabase implements MysteryAwardsDatabaseManagement, MysteryAwardsDatabaseListener {

	/**
	 * Stays null until the service is found. It is volatile so that a value set by reloadApi on
	 * one thread is visible to readers on another.
	 */
	private volatile MysteryAwardsDatabaseServiceApi api;
	/**
	 * Holds a single listener; each call to addListener replaces the previous one.
	 */
	private InterfaceModelChanged listener;

	LocalMysteryAwardsDatabase() {
		super();
		reloadApi();
	}

	@Override
	public void addListener(InterfaceModelChanged l) {
		this.listener = l;
	}
	
	@Override
	public void addMysteryController(MysteryController controller) {
		// Each level is copied with a placeholder description, and its current value is wrapped as
		// a meter value.
		MysteryAwardsDatabase.MysteryControllerRecord record = new MysteryAwardsDatabase.MysteryControllerRecord(controller.getMysteryId(), controller.getName());
		for (MysteryLevel l: controller.getMysteryLevelsForController()) {
			record.add(record.new MysteryLevelRecord(l.getLevelId(), "Default Prize Description", G2sMeterValue.getInstance(l.getCurrentValue())));
		}
		// Like getMysteryControllers, nothing is done while the service has not been found.
		MysteryAwardsDatabaseServiceApi currentApi = this.api;
		if (currentApi == null) {
			return;
		}
		// The local copy ensures the null check and the call use the same reference, even if
		// reloadApi runs at the same moment.
		currentApi.add(record);
	}
	
	@Override
	public void flush() {
		api.flush();
	}
	
	@Override
	public String getMillisecondsFormat() {
		return ConfigOptions.getConfig().getDefaultMillisecondsFormat();
	}
	
	@Override
	public MysteryController getMysteryControllerInstance() {
		// The new id is one more than the current count; with three controllers it is 4, and with
		// no service it is 1.
		return new LocalMysteryController(this.getMysteryControllers().size() + 1, "<Name not set>");
	}
	
	@Override
	public List<MysteryController> getMysteryControllers() {
		if (this.api == null) {
			return new ArrayList<>();
		}
		List<MysteryController> list = new ArrayList<>();
		for (MysteryAwardsDatabase.MysteryControllerRecord record: this.api.getMysteryControllers()) {
			// Each service record is wrapped rather than copied into a new record.
			list.add(new LocalMysteryController(record));
		}
		return list;
	}
	
	@Override
	public int getMysteryUpdateInterval() {
		return ConfigOptions.getConfig().getMysteryUpdateInterval();
	}
	
	@Override
	public boolean isMysteryUseMulticast() {
		return ConfigOptions.getConfig().isMysteryUseMulticast();
	}
	
	@Override
	public void notifyChange() {
		if (listener != null) {
			listener.notifyChange();
		}
	}
	
	@Override
	public void notifyMysteryService() {
		MessageBus msgBus = MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS);
		// The post is asynchronous, and it carries the interval and multicast flag as read from
		// ConfigOptions at that moment.
		msgBus.postAsync(new MysteryServiceConfigUpdatedMBEvent(getMysteryUpdateInterval(), isMysteryUseMulticast()));
	}
	
	@Override
	public void removeMysteryController(MysteryController controller) {
		// Accepts only LocalMysteryController instances, because it needs the underlying record to
		// remove.
		this.api.remove(((LocalMysteryController)controller).getControllerRecord());
	}
	
	@Override
	public void setMysteryUpdateInterval(int interval) {
		ConfigOptions.getConfig().setMysteryUpdateInterval(interval);
	}
	
	@Override
	public void setMysteryUseMulticast(boolean flag) {
		ConfigOptions.getConfig().setMysteryUseMulticast(flag);
	}

	void reloadApi() {
		UberOptional<MysteryAwardsDatabaseServiceApi> serviceApi = SmartHostPlatformSingleton.getInstance().getPlatformServiceApi(MysteryAwardsDatabaseServiceApi.class,
				true);
		if (serviceApi.isPresent()) {
			this.api = serviceApi.get();
			// Registers as a database listener, then tells the panel's model listener to refresh
			// from the newly found service.
			this.api.addListener((MysteryAwardsDatabaseListener) this);
			this.notifyChange();
		}
	}
}
