/*
 * Turns a list of string arrays into rows built in code. Each row is a vertical layout with an
 * optional first line of three cells showing entries 1 to 3, and an optional second line with one
 * large cell showing entry 4. Entry 0 is never shown. The two show flags come from the constructor
 * or from setLists, and changing either one marks the next view for rebuilding. Each built row is
 * tagged with the flags it was made with, so a recycled row built for another combination is
 * thrown away. setSelectionRow chooses the position that is drawn in the highlight color.
 */
package com.melrorio.mdc_futuretaxiglx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class MyFullListView extends ArrayAdapter<String[]> {
	Context ctxt;
	ArrayList<String[]> itemList;
	int backgroundColor;
	int textColor;
	int highlightedColor;
	/**
	 * A value of -1 highlights no row, since positions start at 0.
	 */
	int selectedRow = -1;
	boolean showFR;
	boolean showSR;
	// set when the visible rows change, so the next view gets rebuilt
	boolean resetview=false;

	public MyFullListView(Context ctxt, int resource, ArrayList<String[]> itemList,
	                      int backgroundColor, int textColor, int highlightedColor, boolean _showFR, boolean _showSR) {
		super(ctxt, resource, itemList);
		this.ctxt = ctxt;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.highlightedColor = highlightedColor;
		this.itemList = itemList;
		this.showFR=_showFR;
		this.showSR=_showSR;
	}

	/**
	 * Swaps the data and colors but does not call notifyDataSetChanged, so the list redraws only
	 * when something else triggers it.
	 */
	public void setLists(ArrayList<String[]> itemList, int backgroundColor,
	                     int textColor, int highlightedColor, boolean _showFR, boolean _showSR) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.highlightedColor = highlightedColor;
		this.itemList = itemList;
		// A rebuild is requested only when a flag actually changes, and resetview stays set until
		// getView consumes it.
		if ((showFR!=_showFR)||(showSR!=_showSR)){
			resetview=true;
		}
		this.showFR=_showFR;
		this.showSR=_showSR;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		String[] itemValues = new String[5];
		boolean err_ch = false;
		TextView cell;
		LinearLayout linearRow;
		LinearLayout linearRow2;
		// Positions past the end, and arrays with fewer than five entries, make getView return
		// null; for example, a 4-entry array at any position does.
		if (position < itemList.size()) {
			itemValues = itemList.get(position);
			if (itemValues.length < 5) {
				err_ch = true;
			}
		} else {
			err_ch = true;
		}
		if (err_ch) {
			return null;
		}
		// a recycled view built for other visible rows gets rebuilt too
		if (resetview || (view != null && !(showFR + "," + showSR).equals(view.getTag()))) {
			// The flag is cleared on the first getView after a change, and any other stale rows
			// are then caught by the tag check.
			resetview = false;
			view = null;
		}

		if (view == null) {
			view = new LinearLayout(ctxt);
			// The tag reads like "true,false" and is compared by string equality whenever the view
			// is reused.
			view.setTag(showFR + "," + showSR);
			LinearLayout rowLayout = (LinearLayout) view;
			rowLayout.setOrientation(LinearLayout.VERTICAL);
			rowLayout.setPadding(5, 5, 5, 10);
			if (showFR) {
				linearRow = new LinearLayout(ctxt);
				linearRow.setOrientation(LinearLayout.HORIZONTAL);
				linearRow.setPadding(0, 0, 0, 0);

				cell = new TextView(ctxt);
				cell.setTextSize(16);
				cell.setTextColor(textColor);
				cell.setGravity(Gravity.LEFT);
				cell.setPadding(5, 5, 5, 5);
				// Each of the three cells has weight 1, so the first line is split into equal
				// thirds.
				cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
				cell.setText(itemValues[1]);
				linearRow.addView(cell);

				TextView cell2 = new TextView(ctxt);
				cell2.setTextSize(16);
				cell2.setTextColor(textColor);
				cell2.setGravity(Gravity.CENTER);
				cell2.setPadding(5, 5, 5, 5);
				cell2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
				cell2.setText(itemValues[2]);
				linearRow.addView(cell2);

				TextView cell3 = new TextView(ctxt);
				cell3.setTextSize(16);
				cell3.setTextColor(textColor);
				cell3.setGravity(Gravity.RIGHT);
				cell3.setPadding(5, 5, 5, 5);
				cell3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
				cell3.setText(itemValues[3]);
				linearRow.addView(cell3);
				rowLayout.addView(linearRow);
			}
			if (showSR) {
				linearRow2 = new LinearLayout(ctxt);
				linearRow2.setOrientation(LinearLayout.HORIZONTAL);
				linearRow2.setPadding(0, 0, 0, 0);
				cell = new TextView(ctxt);
				// The second line uses size 25 text, larger than the first line's 16.
				cell.setTextSize(25);
				cell.setTextColor(textColor);
				cell.setGravity(Gravity.LEFT);
				cell.setPadding(5, 5, 5, 5);
				cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
				cell.setText(itemValues[4]);
				linearRow2.addView(cell);
				rowLayout.addView(linearRow2);
			}
		} else {
			LinearLayout rowLayout = (LinearLayout) view;
			// Child indices follow the build order: with both lines shown the second line is child
			// 1, and with only the second line shown it is child 0.
			if (showFR) {
				linearRow = (LinearLayout) rowLayout.getChildAt(0);
				((TextView) linearRow.getChildAt(0)).setText(itemValues[1]);
				((TextView) linearRow.getChildAt(1)).setText(itemValues[2]);
				((TextView) linearRow.getChildAt(2)).setText(itemValues[3]);
				if (showSR) {
					linearRow2 = (LinearLayout) rowLayout.getChildAt(1);
					((TextView) linearRow2.getChildAt(0)).setText(itemValues[4]);
				}
			} else {
				if (showSR) {
					linearRow = (LinearLayout) rowLayout.getChildAt(0);
					((TextView) linearRow.getChildAt(0)).setText(itemValues[4]);
				}
			}
		}
		// The background is set on every call because a recycled view keeps its old color.
		if (selectedRow == position) {
			view.setBackgroundColor(highlightedColor);
		} else {
			view.setBackgroundColor(backgroundColor);
		}
		return view;
	}

	@Override
	public final int getCount() {
		// Counts the current itemList rather than the list given to the ArrayAdapter constructor,
		// so a list passed to setLists shows up here.
		return (itemList.size());
	}

	@Override
	public final String[] getItem(int position) {
		return itemList.get(position);
	}

	public void setSelectionRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	@Override
	public final long getItemId(int position) {
		// The position is used as the id, so ids do not follow an item when the data changes.
		return position;
	}
}
