/*
 * Shows the activity's document groups in a tree list with a pinned header. Each child tap becomes
 * a select or deselect request to the activity, and the list is redrawn afterwards. A tip appears
 * when there are no groups.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;

public class WordFragment extends Fragment {

	private View mView;
	private TextView file_no_tips;
	private IphoneTreeView iphone_tree_view;
	private FileMainActivity mActivity;
	private WordAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_word, container, false);
		init(inflater);
		return mView;
	}

	private void init(LayoutInflater inflater) {
		mActivity = (FileMainActivity)getActivity();
		iphone_tree_view = (IphoneTreeView)mView.findViewById(R.id.iphone_tree_view);
		file_no_tips = (TextView)mView.findViewById(R.id.file_no_tips);
		// The inflated header becomes the pinned title view of the tree; the built-in arrow is
		// removed because group rows draw their own indicator.
		iphone_tree_view.setTitleView(inflater.inflate(R.layout.list_head_view, iphone_tree_view, false));
		iphone_tree_view.setGroupIndicator(null);
		mAdapter = new WordAdapter(this, iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		WordListener mListener = new WordListener();
		iphone_tree_view.setOnChildClickListener(mListener);
	}

	class WordListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The child is a path, so selection is checked by path.
			String path = mAdapter.getChild(groupPosition, childPosition);
			// 1 deselects an already selected file, 0 selects it
			if (mActivity.getWordData().containsSelectPathList(path)) {
				mActivity.onSelectNotify(1, path);
			} else {
				mActivity.onSelectNotify(0, path);
			}
			mAdapter.notifyDataSetChanged();
			// True marks the tap as handled.
			return true;
		}

	}

	/**
	 * May come before onCreateView has built the adapter and the tip view; then nothing is updated.
	 */
	protected void onNotifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			showFileNoTips();
		}
	}

	/**
	 * Counts groups, not files, so a group with no files still hides the tip.
	 */
	private void showFileNoTips() {
		if(mAdapter.getGroupCount() <= 0){
			file_no_tips.setVisibility(View.VISIBLE);
		}else {
			file_no_tips.setVisibility(View.GONE);
		}
	}

}
