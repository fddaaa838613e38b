/*
 * Describes a purchasable item by code, name, price and count. All four values are kept as
 * strings, each with a getter and a setter.
 */
package com.valriza;

public interface IPayItem {
	
	public String getItemCode();
	
	public void setItemCode(String itemCode);
	
	public String getItemName();
	
	public void setItemName(String itemName);
	
	public String getItemPrice();
	
	public void setItemPrice(String itemPrice);
	
	public String getItemCount();
	
	public void setItemCount(String itemCount);
}
