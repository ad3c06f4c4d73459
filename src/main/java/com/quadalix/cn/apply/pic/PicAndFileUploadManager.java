/*
 * Builds and runs an attach panel inside a host view, with a grid of picked pictures, a list of
 * picked files and a one-tile "add" grid that opens a menu. The picture and file lists come from
 * the caller and are changed in place, so the caller and the PicAndFileUpload instance see every
 * change. A menu choice starts a picker or camera activity, and the host activity must forward its
 * onActivityResult here so the results go back into the lists. After that, updatePicShow or the
 * file adapter refreshes the views. Upload is handed to PicAndFileUpload, and its completion comes
 * back through MyListener to the caller's UploadInterface.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.picselect.PicSelectActivity;
import com.quadalix.service.R;
import com.quadalix.view.MyGridView;
import com.quadalix.view.MyListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.file.FileMainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class PicAndFileUploadManager {

	private PicAdapter picAdapter;
	private FileAdapter fileAdapter;

	private Activity mActivity;

	private FileLogic mFileLogic;
	private TeamToast toast;
	private BitmapLogic bitLogic;
	private PicAndFileMenu picSelectedMenu;
	private PicAndFileUpload mUpload;

	private UploadInterface uploadListener;
	private SelectedInterface selectedListener;

	/**
	 * Maps the MD5 of a file path to a local path; it is reloaded from FileDataConfig each time
	 * takeFile runs.
	 */
	private LinkedHashMap<String, String> fileConfigMap;
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	/**
	 * Entries whose non-local path takeFile swapped for a mapped local path, kept so the original
	 * entries can be restored when the picker returns.
	 */
	private ArrayList<FileItemData> tempFilePaths;

	private final int picNumMax;
	/**
	 * Megabytes; takeFile turns it into bytes for the picker.
	 */
	private final int fileSizeMax;
	/**
	 * Default limit of 10; takeFile passes it to the picker and updateFileShow compares against
	 * it.
	 */
	private volatile int fileNumMax = 10;

	private LinearLayout pic_layout;
	private FrameLayout add_layout;
	private ImageView line_img;
	private MyGridView pic_grid;
	/**
	 * Shared square size for the add tile and every picture tile, computed once in the
	 * constructor.
	 */
	private LinearLayout.LayoutParams params;

	/**
	 * Tile width is the screen width minus the dip2px value for (numColumn + 1) * 11, split over
	 * numColumn. For example, with 4 columns the call gets 55, and if it returns 165 on a 1080 px
	 * screen, each tile is (1080 - 165) / 4 = 228 px square.
	 */
	public PicAndFileUploadManager(Activity mActivity, View view,
			int numColumn, int picNumMax,
			ArrayList<ImageUrlItem> picUrls, int fileSizeMax, ArrayList<FileItemData> filePaths,
			UploadInterface uploadListener, boolean isPicShow,
			boolean isPicSelected, boolean isFileSelected) {
		this.mActivity = mActivity;
		this.picNumMax = picNumMax;
		this.fileSizeMax = fileSizeMax;
		this.uploadListener = uploadListener;
		this.picUrls = picUrls;
		this.filePaths = filePaths;

		line_img = view.findViewById(R.id.line_img);
		pic_layout = view.findViewById(R.id.pic_layout);
		pic_grid = view.findViewById(R.id.pic_grid);
		MyListView file_list = view.findViewById(R.id.file_list);
		add_layout = view.findViewById(R.id.add_layout);
		MyGridView add_grid = view.findViewById(R.id.add_grid);

		// ColorDrawable(0) is fully transparent, so pressed cells and rows show no highlight.
		ColorDrawable dr = new ColorDrawable(0);
		pic_grid.setSelector(dr);
		add_grid.setSelector(dr);
		file_list.setSelector(dr);

		// One listener serves all three views and tells them apart by parent id in onItemClick;
		// the same object also takes menu and upload callbacks.
		MyListener listener = new MyListener();
		pic_grid.setOnItemClickListener(listener);
		add_grid.setOnItemClickListener(listener);
		file_list.setOnItemClickListener(listener);

		PictureLogic mLogic = new PictureLogic();
		int coordinate = mLogic.dip2px(mActivity, (numColumn + 1) * 11);
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
		int picWidth = (width - coordinate)/numColumn;

		params = new LinearLayout.LayoutParams(picWidth, picWidth);

		mFileLogic = new FileLogic();

		toast = TeamToast.getToast(mActivity);
		bitLogic = new BitmapLogic();

		picSelectedMenu = new PicAndFileMenu(mActivity, listener, isPicShow, isPicSelected, isFileSelected);

		mUpload = new PicAndFileUpload(mActivity, picUrls, filePaths, listener);

		fileConfigMap = new LinkedHashMap<String, String>();
		tempFilePaths = new ArrayList<FileItemData>();

		// The add grid always gets its adapter, but the picture and file adapters exist only when
		// their flags allow it.
		add_grid.setAdapter(new AddAdapter());
		if (isPicShow || isPicSelected) {
			picAdapter = new PicAdapter();
			pic_grid.setAdapter(picAdapter);
		}
		if (isFileSelected) {
			fileAdapter = new FileAdapter();
			file_list.setAdapter(fileAdapter);
		}
	}

	public void setFileNumMax(int fileNumMax) {
		this.fileNumMax = fileNumMax;
	}

	public void onHideUpload() {
		add_layout.setVisibility(View.GONE);
	}

	public void onShowUpload() {
		add_layout.setVisibility(View.VISIBLE);
	}

	public void onSetSelectedInterface(SelectedInterface selectedListener) {
		this.selectedListener = selectedListener;
	}

	public void topPadding(boolean isPadding) {
		if (isPadding) {
			line_img.setVisibility(View.VISIBLE);
		} else {
			line_img.setVisibility(View.GONE);
		}
	}

	/**
	 * The branches are tested in order, and the 1003 and 12019 branches check only resultCode. A
	 * result with one of those codes is therefore taken by the first branch that matches, whatever
	 * request started it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PicSelectActivity.request_code && resultCode == PicSelectActivity.result_code) {
			if (data != null) {
				ArrayList<String> paths = data
						.getStringArrayListExtra(PicSelectActivity.Key_SelectedPicUrls);
				for (int i = 0; paths != null && i < paths.size(); i++) {
					ImageUrlItem imageUrlItem = new ImageUrlItem();
					imageUrlItem.setPath(paths.get(i));
					// Image type 1 marks a local pick, so PicAdapter loads it from getPath rather
					// than from the small-picture URL.
					imageUrlItem.setImage_type(1);
					this.picUrls.add(imageUrlItem);
				}
				updatePicShow();
			}
		} else if (resultCode == 1003) {
			if (data != null) {
				// The gallery opened from a picture tap sends back the whole, possibly edited
				// list, which replaces the current one.
				PicData picData = data
						.getParcelableExtra("picData");
				this.picUrls.clear();
				this.picUrls.addAll(picData.getImageUrls());
				updatePicShow();
			}
		} else if (requestCode == 20002) {
			if (resultCode == 130004) {
				String[] picArray = data.getStringArrayExtra("paths");
				// Index 0 becomes the small picture and index 1 the big one, so at least two paths
				// are needed.
				if(picArray != null && picArray.length >= 2) {
					int width = data.getIntExtra("width", 0);
					int height = data.getIntExtra("height", 0);
					ImageUrlItem imageUrlItem = new ImageUrlItem();
					imageUrlItem.setSmall_pic_url(picArray[0]);
					imageUrlItem.setBig_pic_url(picArray[1]);
					imageUrlItem.setWidth(width);
					imageUrlItem.setHeight(height);
					this.picUrls.add(imageUrlItem);
					updatePicShow();
				}
			}
		} else if (resultCode == 12019) {
			if (data != null) {
				// The list is rebuilt from the picker's selection, so files the user deselected
				// drop out.
				filePaths.clear();
				ArrayList<WordItem> wordList = data.getParcelableArrayListExtra("FileList");

				if (wordList != null && wordList.size() > 0) {

					for (int i = 0; i < wordList.size(); i++) {

						WordItem item = wordList.get(i);

						// Reuse the original entry if this path was mapped from it in takeFile()
						int index = -1;
						// For example, if takeFile swapped a remote entry for mapped path
						// /sdcard/a.doc and the picker returns /sdcard/a.doc, the original remote
						// entry is put back instead of a new local one.
						for (int j = 0; j < tempFilePaths.size(); j++) {
							String md5 = TextLogic.getInstance().getMD5(tempFilePaths.get(j).getFilePath());
							if(fileConfigMap.get(md5).equals(item.path)) {
								index = j;
								break;
							}
						}

						if(index >= 0) {
							// Removing the match means one original entry can be restored only
							// once, even if the same path comes back twice.
							filePaths.add(tempFilePaths.remove(index));
						} else {
							FileItemData fileItemData = new FileItemData();
							fileItemData.setFilePath(item.path);
							fileItemData.setFileSize(item.size);
							fileItemData.setFileType(item.file_type);
							fileItemData.setFileName(item.name);
							filePaths.add(fileItemData);
						}
					}
					// Mapped entries the user did not keep are dropped.
					tempFilePaths.clear();
				}
				fileAdapter.notifyDataSetChanged();
			}
		}
	}

	public void onUploadFile() {
		mUpload.onUpload();
	}

	public void cancelDialog() {
		mUpload.cancelDialog();
	}

	/**
	 * Tells the listener whether the limit is reached, for example 9 pictures with picNumMax 9
	 * gives true. It then refreshes the grid and hides the whole picture area when the list is
	 * empty.
	 */
	public void updatePicShow() {
		if(selectedListener != null) {
			selectedListener.onPicSelectedFull(picUrls.size() >= picNumMax);
		}
		picAdapter.notifyDataSetChanged();
		if(picUrls.size() > 0) {
			pic_layout.setVisibility(View.VISIBLE);
		} else {
			pic_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Like updatePicShow, but for files against fileNumMax, and it does not change visibility.
	 */
	public void updateFileShow() {
		if(selectedListener != null) {
			selectedListener.onFileSelectedFull(filePaths.size() >= fileNumMax);
		}
		fileAdapter.notifyDataSetChanged();
	}

	private class MyListener implements AdapterView.OnItemClickListener, PicAndFileMenu.OnMenuItemClickListener, UploadInterface {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The keyboard is hidden before any tap is handled, so pickers and menus open without
			// it.
			onHideInputKeyboard();
			switch (parent.getId()) {
			case R.id.pic_grid:
				// Opens the gallery on the tapped picture with the full list; the gallery can
				// answer with result 1003, which replaces picUrls.
				Intent intent = new Intent(mActivity,
						ShowBigGalleryActivity.class);
				PicData picData = new PicData();
				picData.setImageUrls(picUrls);
				picData.setIndex(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("picData", picData);
				intent.putExtra("add", true);
				intent.putExtras(bundle);
				mActivity.startActivityForResult(intent, 1);
				break;
			case R.id.file_list:
				FileItemData fileItem = filePaths.get(position);
				Intent it = new Intent(mActivity, FileRecvCheck.class);
				it.putExtra("File_url", fileItem.getFilePath());
				it.putExtra("File_size", fileItem.getFileSize());
				it.putExtra("File_name", fileItem.getFileName());
				mActivity.startActivity(it);
				break;
			case R.id.add_grid:
				// The add tile shows the menu, whose choice arrives in onMenuItemClick.
				picSelectedMenu.showMenu("");
				break;
			}
		}

		@Override
		public void onMenuItemClick(String s, int position) {
			// Position 2 opens the file picker with no picture limit check; positions 0 and 1 run
			// only while there is room for more pictures.
			if (position == 2) {
				takeFile();
			} else {
				if(picUrls.size() < picNumMax) {
					if (position == 0) {
						// Asks only for the free slots, for example picNumMax 9 with 6 pictures
						// asks for 3.
						bitLogic.takePicMultiselect(mActivity, picNumMax - picUrls.size());
					} else if (position == 1) {
						// Request code 20002 matches the camera branch of onActivityResult.
						bitLogic.takePhoto(mActivity, 20002, false);
					}
				} else {
					// Toast text states the picNumMax limit.
					toast.showToast("最多添加" + picNumMax + "张图片");
				}
			}
		}

		@Override
		public void onUploadComplete() {
			if(uploadListener != null) {
				uploadListener.onUploadComplete();
			}
		}
	}

	/**
	 * Always shows exactly one tile, inflated fresh on each call, sized by params and showing the
	 * add image.
	 */
	private class AddAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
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
			View view = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			ImageView add_img = view.findViewById(R.id.pic_data_image);
			add_img.setLayoutParams(params);
			add_img.setImageResource(R.drawable.reply_add_pic_selecteor);

			return view;
		}

	}

	/**
	 * Recycles rows through a ViewHolder and loads each tile with displayImage.
	 */
	private class PicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return picUrls.size();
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
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
				holder.picImg = view.findViewById(R.id.pic_data_image);
				holder.picImg.setLayoutParams(params);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			ImageUrlItem item = picUrls.get(position);
			String url = item.getSmall_pic_url();
			if(item.getImage_type() == 1) {
				url = item.getPath();
			}
			displayImage(holder.picImg, url);
			return view;
		}

		private class ViewHolder {
			ImageView picImg;
		}
	}

	/**
	 * Shows one row per file with a type icon, name, formatted size and delete button; types 0 to
	 * 3 have their own icons, and any other value gets the generic one.
	 */
	private class FileAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return filePaths.size();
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
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.include_file_item, null);
				holder.file_logo_img = view.findViewById(R.id.file_logo_img);
				holder.file_delete_img = view.findViewById(R.id.file_delete_img);
				holder.file_name_text = view.findViewById(R.id.file_name_text);
				holder.file_size_text = view.findViewById(R.id.file_size_text);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			FileItemData item = filePaths.get(position);

			int fileType = item.getFileType();
			switch (fileType) {
				case 0:
					holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
			}

			holder.file_name_text.setText(item.getFileName());
			holder.file_size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));
			// A new listener is set on each bind with the row's current position, so a recycled
			// row deletes the item it now shows.
			holder.file_delete_img.setOnClickListener(new MyListener(position));

			return view;
		}

		private class MyListener implements View.OnClickListener {

			private int position;

			public MyListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				deleteFile(position);
			}
		}

		private class ViewHolder {
			ImageView file_logo_img, file_delete_img;
			TextView file_name_text, file_size_text;
		}
	}

	/**
	 * The same default drawable stands in while loading, for a null URL and on error.
	 * DiskCacheStrategy.SOURCE caches the original download rather than resized copies.
	 */
	private void displayImage(ImageView imageView, String url) {
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.pic_down_default)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

	/**
	 * Reloads the MD5-to-path map, turns each current file into a WordItem and opens the file
	 * picker preselected with them. The result comes back as 12019 in onActivityResult.
	 */
	private void takeFile() {
		fileConfigMap.clear();
		fileConfigMap.putAll(new FileDataConfig().readXML_MD5Path());
		tempFilePaths.clear();

		Intent it = new Intent(mActivity, FileMainActivity.class);
		ArrayList<WordItem> wordItemList = new ArrayList<WordItem>();
		for (int i = 0; i < filePaths.size(); i++) {
			FileItemData fileItem = filePaths.get(i);
			WordItem item = new WordItem();
			item.name = fileItem.getFileName();
			item.size = fileItem.getFileSize();
			item.path = fileItem.getFilePath();
			// Non-local paths are replaced by their mapped local path, if one is known
			if(!fileItem.getFilePath().startsWith("/")) {
				String md5 = TextLogic.getInstance().getMD5(fileItem.getFilePath());
				String path = fileConfigMap.get(md5);
				if (path != null && path.trim().length() > 0) {
					item.path = path;
					tempFilePaths.add(fileItem);
				}
			}
			item.file_type = fileItem.getFileType();
			wordItemList.add(item);
		}

		it.putExtra("max_file_num", fileNumMax);
		// The long literals make this byte count long, for example 20 gives 20971520; with int
		// arithmetic, 2048 MB would overflow.
		it.putExtra("max_file_size", fileSizeMax * 1024L * 1024L);
		it.putExtra("max_file_length", 0);
		it.putParcelableArrayListExtra("FileList", wordItemList);
		// Shares request code 1 with the gallery, so onActivityResult tells the two apart by
		// result code.
		mActivity.startActivityForResult(it, 1);
	}

	private void deleteFile(int position) {
		// Removes by adapter position and refreshes the list at once.
		filePaths.remove(position);
		fileAdapter.notifyDataSetChanged();
	}

	private void onHideInputKeyboard() {
		// line_img is passed as the view for hiding the keyboard.
		AndroidSystem.getInstance().onHideInputKeyboard(mActivity, line_img);
	}

	/**
	 * Called once PicAndFileUpload reports completion through MyListener.
	 */
	public interface UploadInterface {
		void onUploadComplete();
	}

	/**
	 * Receives whether each list has reached its limit, after updatePicShow or updateFileShow
	 * runs.
	 */
	public interface SelectedInterface {
		void onPicSelectedFull(boolean isFull);
		void onFileSelectedFull(boolean isFull);
	}

}
