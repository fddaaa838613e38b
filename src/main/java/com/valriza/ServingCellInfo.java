/*
 * Plain record of the serving cell: its identity (cid, lac, mcc, mnc), carrier, radio type, age,
 * signal strength and timing advance. toString renders all of them in one bracketed line.
 */
package com.valriza;

final class ServingCellInfo {

	public int age;
	public int cid;
	public String carrier;
	public int lac;
    public int mcc;
    public int mnc;
    public String radioType;
	public int signalStrength;
    public int timingAdvance;

    @Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		// The print order is not the declaration order: identity fields come first, then carrier
		// and radio type, then the measurements.
		buf.append("[");
		//append "cid"
		buf.append("cid: ");
		buf.append(cid);
		buf.append(" ");
		//append "lac"
		buf.append("lac: ");
		buf.append(lac);
		buf.append(" ");
		//append "mcc"
		buf.append("mcc: ");
		buf.append(mcc);
		buf.append(" ");
		//append "mnc"
		buf.append("mnc: ");
		buf.append(mnc);
		buf.append(" ");
		//append "Carrier"
		buf.append("Carrier: ");
		// carrier and radioType are Strings, so an unset one prints as null, while unset int
		// fields print 0.
		buf.append(carrier);
		buf.append(" ");
		//append "RadioType"
		buf.append("RadioType: ");
		buf.append(radioType);
		buf.append(" ");
		//append "Age"
		buf.append("Age: ");
		buf.append(age);
		buf.append(" ");
		//append "SignalStrength"
		buf.append("SignalStrength: ");
		buf.append(signalStrength);
		buf.append(" ");
		//append "Timing_advance"
		buf.append("Timing_advance: ");
		buf.append(timingAdvance);
		buf.append(" ");
		buf.append("]");
		return buf.toString();
	}
}
