/*
 * Builds one voice-recording field row in a form layout and keeps an OrderFieldItem that holds the
 * field's voice URL and its length in seconds. The constructor inflates the row into the given
 * LinearLayout and unpacks any stored voice data. It then shows either the empty panel or the
 * playback panel with the duration. Taps on either panel go to the OnViewRecordMenu callback,
 * which does the recording or playing. Callers later check isCreateNeed, call onUpdate after the
 * item changes, and collect the packed item with getOrderFieldItem.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class CreateViewRecord implements CreateView{

	private TextView title_text;
	
	private ImageView must_image;
	
	private ImageView line_image;
	
	private TextView time_text;
	
	private View default_layout;
	
	private View press_layout;
	
	private FieldItem item;
	
	private OrderFieldItem mItem;
	
	private OnViewRecordMenu mRecordMenu;
	
	private TextLogic mText;
	
	private DateLogic mDateLogic;
	
	/**
	 * Receives tap requests from both panels; in the calls below isRecord and isPlay are always
	 * passed as opposite flags.
	 */
	public interface OnViewRecordMenu{
		
		public void onShowRecordMenu(String title, String name, String url, long time, boolean isRecord, boolean isPlay);
		
	}
	
	public CreateViewRecord(Activity mActivity, LinearLayout mLayout, FieldItem item, OrderFieldItem mItem, OnViewRecordMenu mRecordMenu){
		this.mRecordMenu = mRecordMenu;
		this.item = item;
		// With no stored item, a fresh one carrying only this field's fid is made, so the row
		// still has an item to fill and return.
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		mText = TextLogic.getInstance();
		mDateLogic = DateLogic.getInstance();

		View view = View.inflate(mActivity, R.layout.include_create_record, null);
		mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		default_layout = view.findViewById(R.id.default_layout);
		press_layout = view.findViewById(R.id.press_layout);
		time_text = (TextView) view.findViewById(R.id.time_text);
		line_image = (ImageView) view.findViewById(R.id.line_image);
		
		CreateViewListener listener = new CreateViewListener();
		view.findViewById(R.id.data_layout).setOnClickListener(listener);
		press_layout.setOnClickListener(listener);
		
		title_text.setText(item.getFname());
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
		// Unpacking runs first because onUpdate chooses the panel from the voice URL and length
		// that the unpacked item holds.
		onSetPlayBack(this.mItem);
		onUpdate(this.mItem);
	}
	
	class CreateViewListener implements View.OnClickListener{

		@Override
		public void onClick(View mView) {
			switch (mView.getId()) {
			case R.id.data_layout:
				// The long multiply widens seconds to milliseconds, so 75 seconds becomes 75000L;
				// the tag is "fid_" plus the field id.
				mRecordMenu.onShowRecordMenu("fid_"+ item.getFid(), item.getFname(), mItem.getVoice_url(), mItem.getVoice_sec() * 1000L, true, false);	
				break;
			case R.id.press_layout:
				mRecordMenu.onShowRecordMenu("fid_"+ item.getFid(), item.getFname(), mItem.getVoice_url(), mItem.getVoice_sec() * 1000L, false, true);
				break;
			}
		}
		
	}
	
	private void onSetPlayBack(OrderFieldItem mItem){
		mItem.onUnPackageVoice(mText);
	}
	
	/**
	 * TextUtils.isEmpty treats both null and "" as no recording, which shows the empty panel and
	 * hides playback.
	 */
	private void onUpdate(OrderFieldItem mItem){
		if(TextUtils.isEmpty(mItem.getVoice_url())){
			default_layout.setVisibility(View.VISIBLE);
			press_layout.setVisibility(View.GONE);
		}else{
			default_layout.setVisibility(View.GONE);
			press_layout.setVisibility(View.VISIBLE);
			// The duration goes to the formatter as milliseconds with an mm:ss pattern.
			time_text.setText(mDateLogic.getDate(mItem.getVoice_sec() * 1000L, "mm:ss"));
		}
	}

	@Override
	public boolean isCreateNeed() {
		// A required field with no voice URL fails the check, while an optional field passes even
		// when nothing is recorded.
		if(item.getIs_need() == 1 && TextUtils.isEmpty(mItem.getVoice_url())){
			return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Packing runs on every call and changes the held item in place, so the returned object is
		// the same one this view keeps using.
		mItem.onPackageVoice(mText, "https://bucket.example/");
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onSetLine(boolean isShowLine) {
		if(isShowLine){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdate() {
		onUpdate(mItem);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
}
