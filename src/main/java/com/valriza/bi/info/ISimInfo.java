/*
 * Contract for string-valued SIM, operator and serving-cell facts, one per getter.
 */
package com.valriza.bi.info;

public interface ISimInfo {
	String getCid();
	String getCountryCode();
	String getIccId();
	String getImsi();
	String getLac();
	String getLat();
	String getLon();
	String getMcc();
	String getMnc();
	String getNetType();
	String getProvinceCode();
	String getRoam();
	String getSimType();
}
