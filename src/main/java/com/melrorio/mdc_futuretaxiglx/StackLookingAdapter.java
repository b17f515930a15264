/*
 * Turns a list of string arrays into one horizontal row per item, with five size-28 text cells
 * showing entries 0 to 4. The layout weights depend on the isLandscape flag set by the constructor
 * or setLists. Landscape uses 0.9, 1.5, 1.5, 1.5, 1.3 and portrait uses 0.7, 1.2, 1.2, 1.2, 1.3. A
 * new row is built only when no view is recycled; otherwise the five existing cells just get new
 * text. The row at selectedRow uses the highlight color and every other row uses the background
 * color.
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

final class StackLookingAdapter extends ArrayAdapter<String[]> {
	Context ctxt;
	ArrayList<String[]> itemList;
	int backgroundColor;
	int textColor;
	int highlightedColor;
	/**
	 * A value of -1 leaves every row unhighlighted, since positions start at 0.
	 */
	int selectedRow = -1;
	boolean isLandscape;

	public StackLookingAdapter(Context ctxt, int resource, ArrayList<String[]> itemList,
	                           int backgroundColor, int textColor, int highlightedColor, boolean _isLandscape) {
		super(ctxt, resource, itemList);
		this.ctxt = ctxt;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.highlightedColor = highlightedColor;
		this.isLandscape=_isLandscape;
		this.itemList = itemList;
	}

	/**
	 * A changed isLandscape affects only rows built afterwards, because the reuse branch in
	 * getView sets text and never weights.
	 */
	public void setLists(ArrayList<String[]> itemList, int backgroundColor,
	                     int textColor, int highlightedColor, boolean _isLandscape) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.highlightedColor = highlightedColor;
		this.isLandscape =_isLandscape;
		this.itemList = itemList;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		String[] itemValues = new String[5];
		boolean err_ch = false;
		LinearLayout rowLayout;
		// Out-of-range positions and arrays shorter than five give null, while longer arrays show
		// only their first five entries.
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

		if (view == null) {
			view = new LinearLayout(ctxt);
			rowLayout = (LinearLayout) view;
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(5, 5, 5, 10);

			TextView cell = new TextView(ctxt);
			cell.setTextSize(28);
			cell.setTextColor(textColor);
			cell.setGravity(Gravity.LEFT);
			cell.setPadding(5, 2, 5, 2);
			// All cells are MATCH_PARENT wide, so their widths come from these weights, which
			// change with orientation.
			if (isLandscape){
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.9f));
			} else {
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
			}
			cell.setText(itemValues[0]);
			rowLayout.addView(cell);

			cell = new TextView(ctxt);
			cell.setTextSize(28);
			cell.setTextColor(textColor);
			cell.setGravity(Gravity.LEFT);
			// Every cell after the first uses a left padding of 10 instead of 5.
			cell.setPadding(10, 2, 5, 2);
			if (isLandscape){
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
			} else {
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
			}
			cell.setText(itemValues[1]);
			rowLayout.addView(cell);

			cell = new TextView(ctxt);
			cell.setTextSize(28);
			cell.setTextColor(textColor);
			cell.setGravity(Gravity.LEFT);
			cell.setPadding(10, 2, 5, 2);
			if (isLandscape){
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
			} else {
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
			}
			cell.setText(itemValues[2]);
			rowLayout.addView(cell);

			cell = new TextView(ctxt);
			cell.setTextSize(28);
			cell.setTextColor(textColor);
			cell.setGravity(Gravity.LEFT);
			cell.setPadding(10, 2, 5, 2);
			if (isLandscape){
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
			} else {
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
			}
			cell.setText(itemValues[3]);
			rowLayout.addView(cell);

			cell = new TextView(ctxt);
			cell.setTextSize(28);
			cell.setTextColor(textColor);
			cell.setGravity(Gravity.LEFT);
			cell.setPadding(10, 2, 5, 2);
			// The last cell's weight of 1.3 is the same in both orientations.
			cell.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.3f));
			cell.setText(itemValues[4]);
			rowLayout.addView(cell);

		} else {
			// This branch expects a view built above, with exactly five TextView children in
			// column order.
			rowLayout = (LinearLayout) view;
			((TextView) rowLayout.getChildAt(0)).setText(itemValues[0]);
			((TextView) rowLayout.getChildAt(1)).setText(itemValues[1]);
			((TextView) rowLayout.getChildAt(2)).setText(itemValues[2]);
			((TextView) rowLayout.getChildAt(3)).setText(itemValues[3]);
			((TextView) rowLayout.getChildAt(4)).setText(itemValues[4]);
		}
		// The background is set on every call so that a reused row drops any old highlight.
		if (selectedRow == position) {
			view.setBackgroundColor(highlightedColor);
		} else {
			view.setBackgroundColor(backgroundColor);
		}
		return view;
	}

	@Override
	public final int getCount() {
		// Counts the itemList last set by setLists, not the list given to the superclass
		// constructor.
		return (itemList.size());
	}

	@Override
	public final String[] getItem(int position) {
		return itemList.get(position);
	}
}
