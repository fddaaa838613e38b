// Stand-in for the PB pay SDK's com.ck.android.app.ProductInfo (outside code): the order's
// parameters (money, product_name, product_desc, app_order_id).
package com.ck.android.app;

import java.util.HashMap;

public class ProductInfo {

	private final HashMap<String, String> params;

	public ProductInfo(HashMap<String, String> params) {
		this.params = params;
	}

	public String get(String key) {
		return params.get(key);
	}
}
