// Stand-in for the Doodle Mobile billing SDK's Goods: an item on sale under its SKU name, told by
// the Store when its purchase succeeds.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {

	final String skuName;

	public Goods(String skuName) {
		this.skuName = skuName;
	}

	public abstract void onPurchaseSuccess();
}
