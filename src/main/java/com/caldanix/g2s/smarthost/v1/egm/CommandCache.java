/*
 * Holds recently added G2S commands together with their insertion time and drops entries older
 * than a cutoff. The cutoff comes from passing an expiration expression to DateUtil.parseDate,
 * with "-30 seconds" as the default. add, getCache, getSize and isEmpty all prune expired entries
 * first, while holding the object's lock.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import uber.prime.types.TwoTuple;
import uber.prime.types.UberCollection;
import uber.prime.utils.DateUtil;

public class CommandCache implements UberCollection {

	private final List<TwoTuple<Calendar, AbstractG2SCommand>> cache;
	/**
	 * Parsed anew on every flush, so the cutoff moves forward with the current time.
	 */
	private final String expirationDate;

	public CommandCache() {
		this("-30 seconds");
	}

	public CommandCache(final String expirationDate) {
		this.expirationDate = expirationDate;
		this.cache = new ArrayList<>();
	}

	public synchronized void add(final AbstractG2SCommand command) {
		cache.add(new TwoTuple<>(DateUtil.newInstance(), command));
		flush();
	}

	public synchronized void clear() {
		this.cache.clear();
	}

	/**
	 * Builds a new list, so later adds or pruning do not change what the caller holds.
	 */
	public synchronized Collection<AbstractG2SCommand> getCache() {
		flush();
		List<AbstractG2SCommand> result = new ArrayList<>();
		this.cache.stream().forEach(tuple -> result.add(tuple.getB()));
		return result;
	}

	public synchronized int getSize() {
		flush();
		return this.cache.size();
	}

	public synchronized boolean isEmpty() {
		flush();
		return this.cache.isEmpty();
	}

	/**
	 * Indices are collected from the end backwards, so removing them in that order never shifts a
	 * position still waiting to be removed. intValue forces List.remove(int) instead of
	 * remove(Object).
	 */
	private void flush() {
		List<Integer> commandsToDelete = new ArrayList<>();
		Calendar cutOff = DateUtil.parseDate(this.expirationDate);
		for (int i = this.cache.size() - 1; i >= 0; i--) {
			TwoTuple<Calendar, AbstractG2SCommand> entry = this.cache.get(i);
			if (DateUtil.before(entry.getA(), cutOff)) {
				commandsToDelete.add(i);
			}
		}
		for (Integer index : commandsToDelete) {
			this.cache.remove(index.intValue());
		}
	}

}
