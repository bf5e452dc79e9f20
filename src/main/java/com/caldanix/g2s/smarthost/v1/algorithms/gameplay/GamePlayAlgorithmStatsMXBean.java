/*
 * Declares the read-only game-play counters the stats bean exposes for management, alongside the
 * base algorithm attributes.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBean;

public interface GamePlayAlgorithmStatsMXBean extends HostAlgorithmMXBean
{
	long getGamesLost();

	long getGamesPlayed();

	long getGamesWon();

	long getTotalWagered();

	long getTotalWon();
}
