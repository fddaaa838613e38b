/*
 * Derives SIM and serving-cell facts as strings from the shared TelephonyInfo and a CellLocation
 * fetched only in the constructor. Cell fields branch on the phone type: GSM reads GsmCellLocation
 * values and CDMA reads CdmaCellLocation values. Any mismatch between the phone type and the
 * location class leaves the numeric default 0. Operator fields slice the SIM operator string, the
 * SIM type is chosen from IMSI prefixes, and the province code is decoded from ICCID digits whose
 * layout depends on the operator code inside the ICCID.
 */
package com.valriza.bi.info;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.valriza.LogTag;
import com.valriza.TelephonyInfo;
import com.valriza.framework.CocosInterface;

public final class SimInfo implements ISimInfo {
	
	private TelephonyInfo telephonyInfo;
	/**
	 * Reused by every cell getter. Each cast is guarded by instanceof, so a null or mismatched
	 * location gives the default value instead of failing.
	 */
	private CellLocation cellLocation;

	public SimInfo(CocosInterface cocosInterface) {
		telephonyInfo = cocosInterface.getTelephonyUtility().getTelephonyInfo();
		
		if (telephonyInfo != null) {
			cellLocation = telephonyInfo.getCellLocation();
		}
	}

	/**
	 * Cell id is the GSM cid or the CDMA base station id, and "0" for any other phone type or
	 * location class.
	 */
	@Override
	public final String getCid() {
		int cid = 0;
		
		int phoneType = telephonyInfo.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			if (cellLocation instanceof GsmCellLocation) {
				cid = ((GsmCellLocation)cellLocation).getCid();
			}
		} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			if (cellLocation instanceof CdmaCellLocation) {
				cid = ((CdmaCellLocation)cellLocation).getBaseStationId();
			}
		}
		
		return String.valueOf(cid);
	}

	@Override
	public final String getCountryCode() {
		return telephonyInfo.getCountryCode();
	}

	@Override
	public final String getIccId() {
		return telephonyInfo.getIccId();
	}

	@Override
	public final String getImsi() {
		return telephonyInfo.getImsi();
	}

	/**
	 * Mirrors getCid: the GSM location area code or the CDMA network id, and "0" otherwise.
	 */
	@Override
	public final String getLac() {
		int lac = 0;
		
		int phoneType = telephonyInfo.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			if (cellLocation instanceof GsmCellLocation) {
				lac = ((GsmCellLocation)cellLocation).getLac();
			}
		} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			if (cellLocation instanceof CdmaCellLocation) {
				lac = ((CdmaCellLocation)cellLocation).getNetworkId();
			}
		}
		
		return String.valueOf(lac);
	}

	/**
	 * Latitude is read only from CDMA base stations, so GSM and other phones always get "0".
	 * getLon below follows the same rule.
	 */
	@Override
	public final String getLat() {
		int lat = 0;
		
		int phoneType = telephonyInfo.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			if (cellLocation instanceof CdmaCellLocation) {
				lat = ((CdmaCellLocation)cellLocation).getBaseStationLatitude();
			}
		}
		
		return String.valueOf(lat);
	}

	@Override
	public final String getLon() {
		int lon = 0;
		
		int phoneType = telephonyInfo.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			if (cellLocation instanceof CdmaCellLocation) {
				lon = ((CdmaCellLocation)cellLocation).getBaseStationLongitude();
			}
		}
		
		return String.valueOf(lon);
	}

	/**
	 * Takes the first three characters of the SIM operator string, so "12345" gives "123". A null
	 * or shorter string throws inside the try and yields null.
	 */
	@Override
	public final String getMcc() {
		String mcc = null;

		try {
			mcc = telephonyInfo.getSimOperator().substring(0, 3);
		} catch (Exception ex) {
		}

		return mcc;
	}

	/**
	 * For GSM this is characters 3 and 4 of the SIM operator, so "12345" gives "45", and a string
	 * under five characters throws and the method returns null. Other phone types, and CDMA
	 * without a CdmaCellLocation, also return null.
	 */
	@Override
	public final String getMnc() {
		try {
			int phoneType = telephonyInfo.getPhoneType();

			if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				return telephonyInfo.getSimOperator().substring(3, 5);
			} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				if (cellLocation instanceof CdmaCellLocation) {
					// CDMA phones report the system id in place of the MNC
					return String.valueOf(((CdmaCellLocation)cellLocation).getSystemId());
				}
			}

		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * Only GSM and CDMA phone types are named, and every other type yields null.
	 */
	@Override
	public final String getNetType() {
		String netType = null;

		int phoneType = telephonyInfo.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			netType = "GSM";
		} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			netType = "CDMA";
		}

		return netType;
	}

	/**
	 * Decodes a province code from a 20-character ICCID that starts with IC_CARD_INITIALIZATION,
	 * choosing the digit layout by the operator code at zero-based characters 4-5. Results 1-9 are
	 * zero-padded (7 gives "07") and 10 and up are returned as they are. Anything undecodable
	 * stays -1 and returns "-1".
	 */
	@Override
	public final String getProvinceCode() {
		int provinceCode = -1;

		try {
			final String IC_CARD_INITIALIZATION = "8986";
			String iccid = telephonyInfo.getIccId();
			// Any other prefix or length is rejected by throwing. The catch below logs it and the
			// method returns "-1", the same as for a null ICCID or a non-numeric digit pair.
			if (iccid.startsWith(IC_CARD_INITIALIZATION) && iccid.length() == 20) {
				String operatorCode = iccid.substring(4, 6);
				// Example: zero-based characters 8-9 of "15" give 15, while "00" or "45" fall
				// outside 1-31 and leave -1.
				if (operatorCode.equals("00") || operatorCode.equals("02") || operatorCode.equals("07")) {
					// the province code is stored directly in digits 9-10
					int code = Integer.parseInt(iccid.substring(8, 10));
					if (code > 0 && code <= 31) {
						provinceCode = code;
					}
				} else if (operatorCode.equals("01")) {
					// Everything after the operator code. For a 20-character ICCID this is 14
					// characters, so the slices below stay in range.
					final String tail = iccid.substring(6, iccid.length());
					final String ENUM_IC_UICC = "8";
					String codeText = null;
					if (!TextUtils.isEmpty(tail) &&
							tail.length() >= 6) {
						// The tail character at position 2 decides which two digits hold the code:
						// tail positions 3-4 if it equals ENUM_IC_UICC, otherwise positions 4-5.
						// Example: tail "120011..." has '0' at position 2, so codeText is "11",
						// which maps to 1 and is returned as "01".
						if (tail.substring(2, 3).equals(ENUM_IC_UICC)) {
							codeText = tail.substring(3, 5);
						} else {
							codeText = tail.substring(4, 6);
						}
						int code = Integer.parseInt(codeText);
						// Each listed two-digit code maps to a fixed province number, and unlisted
						// codes leave -1.
						if (10 == code) {
							provinceCode = 5;
						} else if (11 == code) {
							provinceCode = 1;
						} else if (13 == code) {
							provinceCode = 2;
						} else if (17 == code) {
							provinceCode = 15;
						} else if (18 == code) {
							provinceCode = 3;
						} else if (19 == code) {
							provinceCode = 4;
						} else if (30 == code) {
							provinceCode = 12;
						} else if (31 == code) {
							provinceCode = 9;
						} else if (34 == code) {
							provinceCode = 10;
						} else if (36 == code) {
							provinceCode = 11;
						} else if (38 == code) {
							provinceCode = 13;
						} else if (50 == code) {
							provinceCode = 21;
						} else if (51 == code) {
							provinceCode = 19;
						} else if (59 == code) {
							provinceCode = 20;
						} else if (70 == code) {
							provinceCode = 28;
						} else if (71 == code) {
							provinceCode = 17;
						} else if (74 == code) {
							provinceCode = 18;
						} else if (75 == code) {
							provinceCode = 14;
						} else if (76 == code) {
							provinceCode = 16;
						} else if (79 == code) {
							provinceCode = 25;
						} else if (81 == code) {
							provinceCode = 22;
						} else if (83 == code) {
							provinceCode = 31;
						} else if (84 == code) {
							provinceCode = 26;
						} else if (85 == code) {
							provinceCode = 23;
						} else if (86 == code) {
							provinceCode = 24;
						} else if (87 == code) {
							provinceCode = 27;
						} else if (88 == code) {
							provinceCode = 29;
						} else if (89 == code) {
							provinceCode = 30;
						} else if (90 == code) {
							provinceCode = 7;
						} else if (91 == code) {
							provinceCode = 6;
						} else if (97 == code) {
							provinceCode = 8;
						}
					}
				} else if (operatorCode.equals("03") || operatorCode.equals("11")) {
					// Zero-based characters 10-12 are parsed as an area code, so leading zeros
					// drop: "010" parses to 10 and maps to 1, and "315" falls in 310-340 and maps
					// to 3. A code matching no branch leaves -1.
					int areaCode = Integer.parseInt(iccid.substring(10, 13));
					if (10 == areaCode) {
						provinceCode = 1;
					} else if (21 == areaCode) {
						provinceCode = 9;
					} else if (22 == areaCode) {
						provinceCode = 2;
					} else if (23 == areaCode) {
						provinceCode = 31;
					} else if (310 <= areaCode && areaCode <= 340) {
						provinceCode = 3;
					} else if (349 <= areaCode && areaCode <= 359) {
						provinceCode = 4;
					} else if (470 <= areaCode && areaCode <= 483) {
						provinceCode = 5;
					} else if ((410 <= areaCode && areaCode <= 429) ||24 == areaCode) {
						provinceCode = 6;
					} else if (431 <= areaCode && areaCode <= 448) {
						provinceCode = 7;
					} else if (451 <= areaCode && areaCode <= 469) {
						provinceCode = 8;
					} else if ((510 <= areaCode && areaCode <= 527) ||25 == areaCode) {
						provinceCode = 10;
					} else if (570 <= areaCode && areaCode <= 580) {
						provinceCode = 11;
					} else if (550 <= areaCode && areaCode <= 566) {
						provinceCode = 12;
					} else if (591 <= areaCode && areaCode <= 599) {
						provinceCode = 13;
					} else if ((790 <= areaCode && areaCode <= 799) || 701 == areaCode) {
						provinceCode = 14;
					} else if ((530 <= areaCode && areaCode <= 546) || (631 <= areaCode && areaCode <= 635)) {
						provinceCode = 15;
					} else if (370 <= areaCode && areaCode <= 398) {
						provinceCode = 16;
					} else if ((710 <= areaCode && areaCode <= 728) || 27 == areaCode) {
						provinceCode = 17;
					} else if (730 <= areaCode && areaCode <= 746) {
						provinceCode = 18;
					} else if ((660 <= areaCode && areaCode <= 668) || (750 <= areaCode && areaCode <= 769) || 20 == areaCode) {
						provinceCode = 19;
					} else if (770 <= areaCode && areaCode <= 779) {
						provinceCode = 20;
					} else if (898 == areaCode) {
						provinceCode = 21;
					} else if ((812 <= areaCode && areaCode <= 839) || 28 == areaCode) {
						provinceCode = 22;
					} else if (851 <= areaCode && areaCode <= 859) {
						provinceCode = 23;
					} else if ((691 <= areaCode && areaCode <= 692) || (870 <= areaCode && areaCode <= 888)) {
						provinceCode = 24;
					} else if (891 <= areaCode && areaCode <= 897) {
						provinceCode = 25;
					} else if ((910 <= areaCode && areaCode <= 919) || 29 == areaCode) {
						provinceCode = 26;
					} else if (930 <= areaCode && areaCode <= 943) {
						provinceCode = 27;
					} else if (951 <= areaCode && areaCode <= 955) {
						provinceCode = 29;
					} else if (970 <= areaCode && areaCode <= 979) {
						provinceCode = 28;
					} else if ((901 <= areaCode && areaCode <= 909) || (990 <= areaCode && areaCode <= 999)) {
						provinceCode = 30;
					}	
				}
			} else {
				throw new RuntimeException("Illegal ICCID: " + iccid);
			}

			if (provinceCode > 0 && provinceCode < 10) {
				return "0" + provinceCode;
			} else if (provinceCode >= 10) {
				return String.valueOf(provinceCode);
			}
		} catch (Exception ex) {
			LogTag.verbose("get province code error: " + ex.toString());
		}

		return "-1";
	}

	/**
	 * Converts whatever TelephonyInfo reports for roaming with String.valueOf.
	 */
	@Override
	public final String getRoam() {
		return String.valueOf(telephonyInfo.getRoam());
	}

	/**
	 * Chooses 0, 1 or 2 from the IMSI's five-digit prefix via the local constants. A null IMSI or
	 * an unlisted prefix returns "-1".
	 */
	@Override
	public final String getSimType() {
		int sim_type = -1;
		final int CHINA_MOBILE = 0;
		final int CHINA_UNICOM = 1;
		final int CHINA_TELCOM = 2;

		String imsi = telephonyInfo.getImsi();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				sim_type = CHINA_MOBILE;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46009")) {
				sim_type = CHINA_UNICOM;
			} else if (imsi.startsWith("46003")) {
				sim_type = CHINA_TELCOM;
			}
		}

		return String.valueOf(sim_type);
	}

}
