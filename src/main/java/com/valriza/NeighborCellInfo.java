/*
 * Plain record of one neighboring cell's cid, lac, psc and rssi, all ints that default to 0;
 * toString lays them out in one bracketed line.
 */
package com.valriza;

final class NeighborCellInfo {

	public int cid;
	public int lac;
    public int psc;
	public int rssi;

    @Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("[");
		//append "cid"
		buf.append("cid: ");
		buf.append(cid);
		buf.append(" ");
		//append "lac"
		buf.append("lac: ");
		buf.append(lac);
		buf.append(" ");
		//append "Psc"
		buf.append("Psc: ");
		buf.append(psc);
		buf.append(" ");
		//append "Rssi"
		buf.append("Rssi: ");
		buf.append(rssi);
		buf.append(" ");
		// With every field at 0 the result is "[cid: 0 lac: 0 Psc: 0 Rssi: 0 ]", with a space
		// before the closing bracket.
		buf.append("]");
		return buf.toString();
	}

}
