/*
 * A dialog for changing how many of an item to buy, showing the running total as count times unit
 * price. The starting count and price arrive in the arguments Bundle and are read back in
 * onCreateView. The plus and minus buttons change count and refresh both labels through showCount.
 * Confirm passes the final count to the registered IUpdateNumber and closes the dialog, while
 * cancel just closes it.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvitix.citytest.R;

/**
 * 修改购买数量的对话框：加减数量，显示合计，确定后回调IUpdateNumber。
 */
public class UpdateWaresNumberDialog extends DialogFragment {

	public interface IUpdateNumber {
		void updateWaresNumber(int count);
	}

	private int count = 1;
	private double price;
	private IUpdateNumber iUpdateNumber;
	private TextView txtCount;
	private TextView txtTotal;

	/**
	 * The system uses this no-argument constructor when it recreates the fragment, and the values
	 * come back from the saved arguments.
	 */
	public UpdateWaresNumberDialog() {
	}

	/**
	 * Count and price go into the arguments rather than into fields, so they survive recreation.
	 * The context parameter is not read here.
	 */
	public UpdateWaresNumberDialog(Context context, int count, double price) {
		Bundle bundle = new Bundle();
		bundle.putInt("count", count);
		bundle.putDouble("price", price);
		setArguments(bundle);
	}

	/**
	 * The listener lives only in a field, so after the fragment is recreated it is null and
	 * confirm only dismisses.
	 */
	public void setIUpdateNumber(IUpdateNumber iUpdateNumber) {
		this.iUpdateNumber = iUpdateNumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Falls back to 1 when no count was stored. A missing price reads as 0.0.
			count = getArguments().getInt("count", 1);
			price = getArguments().getDouble("price");
		}
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.view_update_wares_number_dialog, container, false);
		txtCount = (TextView) view.findViewById(R.id.uwn_txt_count);
		txtTotal = (TextView) view.findViewById(R.id.uwn_txt_total);
		view.findViewById(R.id.uwn_btn_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the count at 1 or more. Plus has no upper bound.
				if (count > 1) {
					count--;
					showCount();
				}
			}
		});
		view.findViewById(R.id.uwn_btn_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count++;
				showCount();
			}
		});
		view.findViewById(R.id.uwn_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iUpdateNumber != null) {
					iUpdateNumber.updateWaresNumber(count);
				}
				// Dismisses even when no listener is set, so confirm always closes the dialog.
				dismiss();
			}
		});
		view.findViewById(R.id.uwn_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showCount();
		return view;
	}

	private void showCount() {
		txtCount.setText(String.valueOf(count));
		// Example: count 3 and price 12.5 give 37.5, which is formatted to two decimals as
		// "合计：37.50元".
		txtTotal.setText("合计：" + String.format("%.2f", count * price) + "元");
	}
}
