package com.caldanix.g2s.smarthost.v1.algorithms;

/**
 * Interface for all Smart Host algorithms.
 *
 */
public interface SmartHostAlgorithm
{
}
