package com.valriza;

import java.util.ArrayList;

/**
 * Serving cell plus neighbors. neighborCells is a raw list, and every element must be a
 * NeighborCellInfo or toString throws ClassCastException.
 */
final class CellInfoGroup {

	public ServingCellInfo mainCell;
	public ArrayList neighborCells;

	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Cell Info:");
		buf.append("[");
		//if exist mainCell
		if(mainCell != null) {
			buf.append("Main Cell Info:");
			buf.append(mainCell.toString());
			buf.append("\n");
			//neighbor cells
			buf.append("Neighbor Cell Info:");
			buf.append("[ ");
			//if exist neighbor cell
			if(neighborCells != null) {
				NeighborCellInfo cellInfo;
				//loop neighbors
				for(Object item : neighborCells) {
					cellInfo = (NeighborCellInfo)item;
					//append neighbor cell info
					buf.append(cellInfo);
					// Every neighbor is followed by a comma, including the last one.
					buf.append(",");
				}
			}
			else {
				buf.append("null");//neighbor cell is unavailable
			}
			buf.append(" ]");
		}
		else {
			buf.append("null");//main cell is unavailable
		}
		buf.append(" ]");
		return buf.toString();
	}
}
