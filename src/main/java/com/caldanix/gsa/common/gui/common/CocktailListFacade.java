package com.caldanix.gsa.common.gui.common;

/** SKELETON CocktailListFacade. */
public final class CocktailListFacade {
 public static class Cocktail {}
}
