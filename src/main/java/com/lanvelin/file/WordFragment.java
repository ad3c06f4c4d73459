/*
 * Hosts the expandable document list built by WordAdapter, with a pinned header from
 * list_head_view and a tips text shown when there are no groups. A child click tells
 * FileMainActivity through onSelectNotify whether the path was already selected (1) or not (0),
 * then redraws. onNotifyDataSetChanged lets the activity refresh the list after WordData changes.
 */
package com.lanvelin.file;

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
	private IphoneTreeView iphone_tree_view;
	private TextView file_no_tips;
	private WordAdapter mAdapter;
	private FileMainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_word, container,
				false);
		init(inflater);
		return mView;
	}
	
	private void init(LayoutInflater inflater) {
		mActivity = (FileMainActivity) getActivity();
		iphone_tree_view = (IphoneTreeView) mView
				.findViewById(R.id.iphone_tree_view);
		file_no_tips = (TextView) mView.findViewById(R.id.file_no_tips);
		iphone_tree_view
				.setTitleView(inflater.inflate(R.layout.list_head_view, iphone_tree_view,
						false));
		// Removes the default arrow because group rows draw their own indicator.
		iphone_tree_view.setGroupIndicator(null);
		mAdapter = new WordAdapter(this, iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		WordListener mListener = new WordListener();
		iphone_tree_view.setOnChildClickListener(mListener);
	}
	
	private void showFileNoTips() {
		if (mAdapter == null || file_no_tips == null)
			return;
		// Depends only on the group count, so groups with no children still hide the tips.
		if (mAdapter.getGroupCount() <= 0) {
			file_no_tips.setVisibility(View.VISIBLE);
		} else {
			file_no_tips.setVisibility(View.GONE);
		}
	}
	
	protected void onNotifyDataSetChanged() {
		// May be called before onCreateView has built the adapter; in that case nothing
		// is updated.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		showFileNoTips();
	}

	class WordListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String mPath = mAdapter.getChild(groupPosition, childPosition);
			// The flag gives the selection state before the click; the activity decides whether to
			// add or remove the path.
			if (mActivity.getWordData().containsSelectPathList(mPath)) {
				mActivity.onSelectNotify(1, mPath);
			} else {
				mActivity.onSelectNotify(0, mPath);
			}
			mAdapter.notifyDataSetChanged();
			// Returning true marks the click as handled.
			return true;
		}
	}
}
