/*
 * Grid picker for device pictures. It asks the PicDataLogic from getIntence to load system images
 * and shows either all of them or one album's, with a selection cap from Key_MaxNum (default 9).
 * Selection state lives in mLogic, which both the adapter and this activity read. Tapping a cell
 * opens PicPreViewActivity at that position, and the preview button opens it on the selection
 * alone. Results from the preview go through mLogic before the grid and buttons are refreshed.
 * Confirm returns the selection with result_code; cancel clears mLogic's cache and finishes
 * without setting a result.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class PicSelectActivity extends MyActivity {

	public static final String Key_Title = "Key_Title";
	public static final String Key_MaxNum = "Key_MaxNum";
	public static final String Key_SelectedPicUrls = "Key_SelectedPicUrls";
	
	public static final int request_code = 52225;
	public static final int result_code = 52226;
	
	private PicSelectAdapter mAdapter;
	private TextView title_text;
	private TextView preView_text;
	private TextView ok_text;
	
	private PicDataLogic mLogic;
	
	private int maxNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picselect);
		init();
	}
	
	/**
	 * Preview results go to mLogic first, then either refresh the grid and buttons (back) or
	 * finish with the selection (ok). A request started with 52481 from the album button and
	 * answered with 52482 carries an album title that reloads the grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PicPreViewActivity.request_Code && data != null) {
			
			mLogic.onActivityResult(requestCode, resultCode, data);
			
			if (resultCode == PicPreViewActivity.result_Code_back) {
				mAdapter.notifyDataSetChanged();
				isCanOpreat();
			}
			else if (resultCode == PicPreViewActivity.result_Code_ok) {
				selectPicOk();
			}
		}else if (requestCode == 52481 && resultCode == 52482 && data != null) {
			String mTitle = data.getStringExtra(Key_Title);
			showPic(mTitle);
		}
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		preView_text = (TextView) findViewById(R.id.preView_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		GridView mGridView = (GridView) findViewById(R.id.pic_grid);
		mGridView.setSelector(new ColorDrawable(0));
		MediaPicListener listener = new MediaPicListener();
		mGridView.setOnItemClickListener(listener);
		
		findViewById(R.id.album_text).setOnClickListener(listener);
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		preView_text.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		
		// The cap is handed to mLogic and to each preview opened from a grid cell.
		maxNum = getIntent().getIntExtra(Key_MaxNum, 9);
		
		mLogic = PicDataLogic.getIntence();
		mAdapter = new PicSelectAdapter(this,mLogic);
		mGridView.setAdapter(mAdapter);
		
		mLogic.getSysImageData(this);
		mLogic.setMaxSelectNum(maxNum);
		String mTitle = getIntent().getStringExtra(Key_Title);
		showPic(mTitle);
	}

	/**
	 * A null or blank title shows the list for an empty-string filter under the all-photos
	 * heading; any other title shows that album's list.
	 */
	private void showPic(String mTitle) {
		if (mTitle == null || mTitle.trim().length() == 0) {
			title_text.setText(R.string.all_photos_text);
			mAdapter.setImageList(mLogic.getShowImageList(""));
		}else{
			title_text.setText(mTitle);
			mAdapter.setImageList(mLogic.getShowImageList(mTitle));
		}
		mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Called by the adapter after each accepted tick so the preview and confirm buttons match the
	 * count, e.g. 2 selected formats ok_text_front with 2.
	 */
	public void isCanOpreat(){
		int num = mLogic.getSelectFilePath().size();
		if (mLogic.getSelectFilePath().size() == 0 ) {
			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xff989898);
		}else{
			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_selector);
			ok_text.setText(getString(R.string.ok_text_front, num));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xffffffff);
		}
	}
	
	/**
	 * Does nothing while the selection is empty, so confirm has no effect until something is
	 * ticked.
	 */
	private void selectPicOk(){
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(Key_SelectedPicUrls, mLogic.getSelectFilePath());
			setResult(result_code, intent);
			finish();
		}
	}
	
	/**
	 * Sends no show list or index, so the preview pages through the selected pictures only; no cap
	 * extra is sent on this path.
	 */
	private void onPreview(){
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent(this, PicPreViewActivity.class);
			intent.putStringArrayListExtra(PicPreViewActivity.Key_SelectedPicUrls, mLogic.getSelectFilePath());
			startActivityForResult(intent, PicPreViewActivity.request_Code);
		}
	}
	
	class MediaPicListener implements AdapterView.OnItemClickListener, View.OnClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Passes the grid's current list and the tapped position so the preview opens on the
			// same picture, along with the cap.
			Intent intent = new Intent(PicSelectActivity.this, PicPreViewActivity.class);
			intent.putStringArrayListExtra(PicPreViewActivity.Key_SelectedPicUrls, mLogic.getSelectFilePath());
			intent.putStringArrayListExtra(PicPreViewActivity.Key_ShowPicUrls, mAdapter.getShowImageList());
			intent.putExtra(PicPreViewActivity.Key_ShowIndex, position);
			intent.putExtra(PicPreViewActivity.Key_SelectedMax, maxNum);
			startActivityForResult(intent, PicPreViewActivity.request_Code);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.album_text:
				Intent intent = new Intent(PicSelectActivity.this, PicDirListActivity.class);
				startActivityForResult(intent, 52481);
				break;
			case R.id.preView_text:
				onPreview();
				break;
			case R.id.ok_text:
				selectPicOk();
				break;
			case R.id.cancel_text:
				mLogic.clearCache();
				finish();
				break;
			}
		}

	}

}
