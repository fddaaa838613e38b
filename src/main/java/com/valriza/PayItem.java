/*
 * Mutable bean for one payment line item that implements IPayItem, holding code, name, price and
 * count, all as strings; the no-arg constructor leaves every field null, and the setters fill them
 * in afterwards.
 */
package com.valriza;

public final class PayItem implements IPayItem {

	private String itemCode;
	private String itemName;
	/**
	 * Price and count are kept as text, so no parsing or range check happens in this class.
	 */
	private String itemPrice;
	private String itemCount;
	
	public PayItem() {
	}

	public PayItem(String code, String name, String price, String count) {
		itemCode = code;
		itemName = name;
		itemPrice = price;
		itemCount = count;
	}

	public final String getItemCode() {
		return itemCode;
	}

	public final String getItemCount() {
		return itemCount;
	}

	public final String getItemName() {
		return itemName;
	}

	public final String getItemPrice() {
		return itemPrice;
	}

	public final void setItemCode(String code) {
		itemCode = code;
	}
	
	public final void setItemCount(String count) {
		itemCount = count;
	}
	
	public final void setItemName(String name) {
		itemName = name;
	}
	
	public final void setItemPrice(String price) {
		itemPrice = price;
	}
	
	@Override
	public final String toString() {
		// Gives for example "itemCode: A1, name: Tea, price: 2.50, count: 3"; a null field prints
		// as the word null.
		StringBuilder buf = new StringBuilder();
		//append item code
		buf.append("itemCode: " + itemCode);
		//append item name
		buf.append(", name: " + itemName);
		//append item price
		buf.append(", price: " + itemPrice);
		//append item count
		buf.append(", count: " + itemCount);
		return buf.toString();
	}
}
