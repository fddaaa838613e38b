package com.valriza;

/**
 * Price and count are held as strings, so callers must parse them.
 */
public interface IPayItem {
	
	public String getItemCode();
	
	public void setItemCode(String itemcode);
	
	public String getItemName();
	
	public void setItemName(String itemname);
	
	public String getItemPrice();
	
	public void setItemPrice(String itemprice);
	
	public String getItemCount();
	
	public void setItemCount(String itemcount);
}
