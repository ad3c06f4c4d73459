/*
 * Lists the photo folders through PicDirListAdapter and returns the choice with result_Code. Row 0
 * stands for all photos and returns no "Key_Title". Row n returns the name of folder n-1 from
 * ImageData. Cancel clears the shared selection and closes without setting a result.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class PicDirListActivity extends MyActivity {

	/**
	 * Codes shared with the caller to recognise this screen's request and its result.
	 */
	public static final int request_Code = 0xcd01;
	public static final int result_Code = 0xcd02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picdir_list);
		init();
	}

	private void init(){

		ListView listView = (ListView)findViewById(R.id.dir_list);
		// A transparent selector so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0)); //设置item点击的背景颜色为透明
		
		Mylistener listener = new Mylistener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(new PicDirListAdapter(this));
	}
	
	class Mylistener implements View.OnClickListener,AdapterView.OnItemClickListener  {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.cancel_text){
				// The selection lives in the PicDataLogic singleton, so clearing it here also
				// affects the calling screen.
				PicDataLogic.getIntence().clearCache();
				finish();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Row 0 is the all-photos entry, so folder rows map to index position - 1.
			if(position > 0)
				intent.putExtra("Key_Title", PicDataLogic.getIntence().getImageData().getImageDirName(position - 1));
			setResult(result_Code, intent);
			finish();
		}
	}
	
}
