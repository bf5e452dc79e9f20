/*
 * Extends the package-manifest Product with vendor subclasses for ATI, IGT and KGI. Each subclass
 * makes its own product id through RegulatorModel.createId with its vendor prefix and sets the
 * matching manufacturer code. All other arguments pass through unchanged to Product via the
 * protected constructor here.
 */
package com.caldanix.rgs.regulator.model;

import com.caldanix.gsa.pkgmanifest.enums.ProductType;
import com.caldanix.gsa.pkgmanifest.product.GameAttributes;
import com.caldanix.gsa.pkgmanifest.product.Localization;
import com.caldanix.gsa.pkgmanifest.product.Product;
import com.caldanix.gsa.pkgmanifest.product.ProductMfg;
import com.caldanix.gsa.pkgmanifest.product.RequiredPackage;
import com.caldanix.gsa.pkgmanifest.types.MfgCode;
import com.caldanix.gsa.pkgmanifest.types.ProductId;

import java.util.Calendar;
import java.util.List;

public class RegulatorProduct extends Product {
	/**
	 * A fresh random product id such as "ATI_" plus random text plus "10" is drawn for every
	 * instance instead of being taken from the arguments.
	 */
	static class AtiProduct extends RegulatorProduct {
		AtiProduct(final ProductType productType, final String releaseNum, final Calendar releaseDateTime, final int installSeqId, final List<RequiredPackage> requiredPackage, final List<ProductMfg> productMfgs, final List<Localization> localizations, final List<GameAttributes> gameAttributes) {
			super(productType, ProductId.getInstance(RegulatorModel.createId("ATI")), MfgCode.newInstance("ATI"), releaseNum, releaseDateTime, installSeqId, requiredPackage, productMfgs, localizations, gameAttributes);
		}
	}

	/**
	 * Same as AtiProduct, but the IGT prefix is used for both the generated id and the
	 * manufacturer code.
	 */
	static class IgtProduct extends RegulatorProduct {
		IgtProduct(final ProductType productType, final String releaseNum, final Calendar releaseDateTime, final int installSeqId, final List<RequiredPackage> requiredPackage, final List<ProductMfg> productMfgs, final List<Localization> localizations, final List<GameAttributes> gameAttributes) {
			super(productType, ProductId.getInstance(RegulatorModel.createId("IGT")), MfgCode.newInstance("IGT"), releaseNum, releaseDateTime, installSeqId, requiredPackage, productMfgs, localizations, gameAttributes);
		}
	}

	/**
	 * Same as AtiProduct, but the KGI prefix is used for both the generated id and the
	 * manufacturer code.
	 */
	static class KgiProduct extends RegulatorProduct {
		KgiProduct(final ProductType productType, final String releaseNum, final Calendar releaseDateTime, final int installSeqId, final List<RequiredPackage> requiredPackage, final List<ProductMfg> productMfgs, final List<Localization> localizations, final List<GameAttributes> gameAttributes) {
			super(productType, ProductId.getInstance(RegulatorModel.createId("KGI")), MfgCode.newInstance("KGI"), releaseNum, releaseDateTime, installSeqId, requiredPackage, productMfgs, localizations, gameAttributes);
		}
	}

	/**
	 * Protected, so outside this package only subclasses can call it; it forwards all ten
	 * arguments to Product in the same order.
	 */
	protected RegulatorProduct(final ProductType productType, final ProductId productId, final MfgCode mfgCode, final String releaseNum, final Calendar releaseDateTime, final int installSeqId, final List<RequiredPackage> requiredPackage, final List<ProductMfg> productMfgs, final List<Localization> localizations, final List<GameAttributes> gameAttributes) {
		super(productType, productId, mfgCode, releaseNum, releaseDateTime, installSeqId, requiredPackage, productMfgs, localizations, gameAttributes);
	}
}
