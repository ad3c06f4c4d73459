/*
 * Drives a grid menu of four icons inside a host activity. The menu's ViewStub is inflated lazily
 * on the first onShowMenu call, which also wires the adapter and click handling; later calls only
 * toggle visibility. Clicking an icon starts a picker, camera, location or file screen whose
 * result goes to the host activity, then hides the menu. It also has picture helpers that delegate
 * to BitmapLogic and FileLogic.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.service.R;
import com.obdevan.local.LocalActivity;

import org.talbenor.logic.FileLogic;

public class MenuLogic implements AdapterView.OnItemClickListener{
	
	private GridView gridView;
	private MenuAdapter mAdapter;
	
	private Activity mActivity;
	private ViewStub menu_stub;
	private View menu_layout;

	private LayoutInflater inflater;

	private BitmapLogic mBitmapLogic;
	private FileLogic mFileLogic;

	public MenuLogic(Activity act, ViewStub menu_stub) {
		this.menu_stub = menu_stub;
		this.mActivity = act;
		inflater = LayoutInflater.from(act);
		mBitmapLogic = new BitmapLogic();
		mFileLogic = new FileLogic();
	}

	/**
	 * Requires menu_layout to be inflated already, and runs once, right after the stub is
	 * inflated.
	 */
	private void init() {
		gridView = (GridView) menu_layout.findViewById(R.id.menu_grid);
		// A fully transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		mAdapter = new MenuAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * A ViewStub can be inflated only once, so the null check keeps later calls to a visibility
	 * change.
	 */
	protected void onShowMenu() {
		if (menu_layout == null) {
			menu_layout = menu_stub.inflate();
			init();
		} else {
			menu_layout.setVisibility(View.VISIBLE);
		}
	}

	protected void onGoneMenu() {
		if (menu_layout != null) {
			menu_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns false until the menu has first been shown; only GONE counts as hidden, so INVISIBLE
	 * reports true.
	 */
	public boolean isShowMenu(){
		
		if(menu_layout == null){
			return false;
		}
		
		return menu_layout.getVisibility() != View.GONE;
	}

	protected int[] onResultPicSize(String path) {
		return mBitmapLogic.onResultPicSize(path);
	}

	/**
	 * Copies PIC_FILE_TEMP to a timestamped path, e.g. at millis 1000 the target is PIC_TEMP_FILE
	 * + "newPath_1000". Two calls in the same millisecond get the same path.
	 */
	protected String onResultToPic() {

		String newPath = FileLogic.PIC_TEMP_FILE + "newPath_" + System.currentTimeMillis();

		mFileLogic.copyFolder(FileLogic.PIC_FILE_TEMP, newPath);

		return newPath;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
		// positions follow the order of MenuAdapter.logos: album, camera, location, file
		switch (pos) {
		// Album picker, allowing up to 9 selected pictures.
		case 0:
			
			mBitmapLogic.takePicMultiselect(mActivity, 9);
			onGoneMenu();
			
			break;
		case 1:
			
			// The camera result reaches the activity with request code 20002.
			mBitmapLogic.takePhoto(mActivity, 20002, false);
			onGoneMenu();
			
			break;
		case 2:
			
			// The location and file screens both use request code 1.
			mActivity.startActivityForResult(new Intent(mActivity, 
					LocalActivity.class), 1);
			onGoneMenu();
			
			break;
		case 3:
			
			Intent intent = new Intent(mActivity, FileMainActivity.class);
			mActivity.startActivityForResult(intent, 1);
			onGoneMenu();
			
			break;
		}
	}

	class MenuAdapter extends BaseAdapter {

		/**
		 * The order of these icons fixes the positions handled in onItemClick, so the two must
		 * change together.
		 */
		private int[] logos = { 
				R.drawable.album_logo, 
				R.drawable.photo_logo, 
				R.drawable.location_logo,
				R.drawable.file_send_logo };

		@Override
		public int getCount() {
			return logos.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {

			ViewHolder holder;

			// A recycled row is reused, and its ViewHolder is read from the tag to skip
			// findViewById.
			if (view == null) {

				holder = new ViewHolder();

				// Inflating with a null parent means the item root's layout params are not applied
				// by the inflater.
				view = inflater.inflate(R.layout.menu_grid_item, null);

				holder.menu_item_image = (ImageView) view.findViewById(R.id.menu_item_image);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.menu_item_image.setImageResource(logos[pos]);

			return view;
		}

		private class ViewHolder {
			ImageView menu_item_image;
		}
	}
}
