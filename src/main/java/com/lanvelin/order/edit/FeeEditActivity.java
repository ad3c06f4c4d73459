/*
 * Lets the user enter amounts for a work order's fees. init reads the order and the template field
 * from the intent, rebuilds the order's fee list from the field's fee definitions, and shows one
 * editable row per fee. Each row's watcher writes the typed amount straight into the order's
 * FeeItem. Save totals those amounts into the due money, sends a type-14 update and returns the
 * order with result code 12034; back leaves without sending anything.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * 计费项编辑：工单还没有计费项时，按模板字段的计费项逐项填写金额，保存后发送更新（类型14）并返回工单
 */
public class FeeEditActivity extends MyActivity {

	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private FieldItem mFieldItem;
	private FeeAdapter mAdapter;
	/**
	 * Prints at most two decimals and drops trailing zeros: 12.50 shows as 12.5 and 3.0 as 3.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.##");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_edit);
		init();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		// Both extras are required; a missing one leaves a null that init dereferences at once.
		mOrderItem = getIntent().getParcelableExtra("order_item");
		mFieldItem = getIntent().getParcelableExtra("field_item");

		// The fee items come from the template field, as on the create screen; the order gets one
		// fee per item, keyed by id, with a zero value.
		mFieldItem.onUnPackageFee(mFieldItem.getSelectable(), TextLogic.getInstance());
		// Clearing first means reopening the screen never lists a fee twice.
		mOrderItem.clearFeeList();
		for (int i = 0; i < mFieldItem.getFeeList().size(); i++) {
			FeeItem feeItem = mFieldItem.getFeeList().get(i);
			// The returned FeeItem is filled in place by the setters below, copying id, type and
			// name from the template's fee.
			FeeItem item = mOrderItem.getFeeMap(feeItem.getId());
			item.setId(feeItem.getId());
			item.setType(feeItem.getType());
			item.setName(feeItem.getName());
			// The list holds ids in template order; rows and the save loop walk this list and look
			// each fee up by id.
			mOrderItem.addFeeList(feeItem.getId());
		}

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(mFieldItem.getFname());

		ListView data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Created after the fee list is rebuilt, so the first getCount already sees every fee.
		mAdapter = new FeeAdapter();
		data_list.setAdapter(mAdapter);

		FeeEditListener listener = new FeeEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
	}

	/**
	 * Due money is the sum of all fees, type 4 (deduction) subtracted, as in FeeEditMenu.
	 */
	private void onSave() {
		// Example: fees of 100 (type 1), 20 (type 2) and 30 (type 4) give 100 + 20 − 30 = 90.
		double value = 0;
		for (int i = 0; i < mOrderItem.getFeeListSize(); i++) {
			FeeItem item = mOrderItem.getFeeMap(mOrderItem.getFeeListItem(i));
			if (item.getType() == 4) {
				value -= item.getValue();
			} else {
				value += item.getValue();
			}
		}
		mOrderItem.setDue_money(value);

		// The due money is set on the order before the packet is built, so the update carries it.
		byte[] temp = mPackage.onUpdateLanveLinInfo(mOrderItem, 14);
		mApp.getTcpManager().onAddSendData(true, temp);

		Intent data = new Intent();
		data.putExtra("order_item", mOrderItem);
		// Same result code as FacSActivity, so a caller can handle both screens the same way.
		setResult(12034, data);
		finish();
	}

	class FeeEditListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				// Back finishes with no result and no packet, though the watchers may already have
				// changed the FeeItems of this activity's order object read from the intent.
				finish();
				break;
			case R.id.save_text:
				onSave();
				break;
			}
		}
	}

	/**
	 * One row per fee: its name and an amount field. Text that does not parse counts as 0.
	 */
	class FeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrderItem.getFeeListSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated fresh so each amount field has only its own watcher.
			View view = View.inflate(FeeEditActivity.this, R.layout.list_fee_edit_item, null);
			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			EditText value_edit = (EditText) view.findViewById(R.id.value_edit);
			final FeeItem item = mOrderItem.getFeeMap(mOrderItem.getFeeListItem(position));
			name_text.setText(item.getName());
			// A zero amount leaves the field empty rather than showing 0.
			if (item.getValue() != 0) {
				value_edit.setText(mFormat.format(item.getValue()));
			}
			// The watcher is added after setText, so filling the field does not write back into
			// the item.
			value_edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// Double.valueOf also accepts forms such as "1e2", storing 100.
						item.setValue(Double.valueOf(s.toString().trim()));
					} catch (NumberFormatException e) {
						item.setValue(0);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			return view;
		}
	}
}
