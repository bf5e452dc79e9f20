/*
 * Declares an empty public class with no fields or methods.
 */
package com.caldanix.rge.gui;

public class Dummy
{
}
