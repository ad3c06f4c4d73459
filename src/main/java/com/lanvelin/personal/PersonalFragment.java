/*
 * Profile screen fragment that binds views and forwards every tap and broadcast to a
 * PersonalLogic. That logic calls back into the protected display methods to fill in the avatar,
 * name and role and to toggle the royalty, team-manager and rights entries. The logic object is
 * created in init during onCreateView and runs initData at once, and onResume then refreshes the
 * avatar, name and role each time the fragment returns. Login verification and broadcasts are
 * forwarded only when mView is non-null, because mLogic is created right after it.
 */
package com.lanvelin.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PersonalFragment extends MyFragment {
	
	private TextView user_name_text, role_text;
	
	private View royalty_layout;
	
	private ImageView head_image, team_m_image, rights_image;

	private FrameLayout team_m_layout, rights_layout;
	
	private PersonalListener listener;
	
	private PersonalLogic mLogic;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_personal, container, false);
		init();
		return mView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mLogic.onResume();
	}



	private void init() {
		onInitStatus();
		user_name_text = (TextView) mView.findViewById(R.id.user_name_text);
		role_text = (TextView) mView.findViewById(R.id.role_text);
		royalty_layout = mView.findViewById(R.id.royalty_layout);
		head_image = (ImageView) mView.findViewById(R.id.head_image);
		team_m_layout = (FrameLayout) mView.findViewById(R.id.team_m_layout);
		team_m_image = (ImageView) mView.findViewById(R.id.team_m_image);
		rights_layout = (FrameLayout) mView.findViewById(R.id.rights_layout);
		rights_image = (ImageView) mView.findViewById(R.id.rights_image);
		
		listener = new PersonalListener();
		mView.findViewById(R.id.user_layout).setOnClickListener(listener);
		mView.findViewById(R.id.group_layout).setOnClickListener(listener);
		mView.findViewById(R.id.team_layout).setOnClickListener(listener);
		mView.findViewById(R.id.appointment_layout).setOnClickListener(listener);
		team_m_layout.setOnClickListener(listener);
		rights_layout.setOnClickListener(listener);
		royalty_layout.setOnClickListener(listener);
		mView.findViewById(R.id.set_layout).setOnClickListener(listener);
		
		// The logic is created only after all views and listeners are bound, because its initData
		// calls straight back into displayImage, onShowName and onShowRoyalty.
		mLogic = new PersonalLogic(this);
		mLogic.initData();
	}
	
	protected void onShowRoyalty(int visibility) {
		royalty_layout.setVisibility(visibility);
	}
	
	public void onRevLoginVerify() {
		if (mView != null) {
			mLogic.initData();
		}
	}
	
	/**
	 * Glide loads the avatar URL into head_image and shows the default head drawable while
	 * loading, when img is null and on failure; SOURCE caching keeps the original download on
	 * disk.
	 */
	protected void displayImage(String img){
		Glide.with(this)
		.load(img)
		.placeholder(R.drawable.personal_head_default)
		.fallback(R.drawable.personal_head_default)
		.error(R.drawable.personal_head_default)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE) 
		.into(head_image);
	}
	
	protected void onShowName(String name) {
		user_name_text.setText(name);
	}
	
	protected void onShowRole(String role) {
		role_text.setText(role);
	}
	
	/**
	 * The layout and its image are set together so the tap target and the icon share one
	 * visibility.
	 */
	protected void onVisibilityTeamM(int visibility) {
		team_m_layout.setVisibility(visibility);
		team_m_image.setVisibility(visibility);
	}
	
	protected void onVisibilityRights(int visibility) {
		rights_layout.setVisibility(visibility);
		rights_image.setVisibility(visibility);
	}
	
	public void onRevBroadcast(int type, String json) {
		if (mView != null) {
			mLogic.onRevBroadcast(type, json);
		}
	}
	
	/**
	 * Maps each clicked view id to one PersonalLogic call; any other id falls to the default
	 * branch and does nothing.
	 */
	class PersonalListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_layout:
				mLogic.onGotUserInfo();
				break;
				
			case R.id.group_layout:
				mLogic.onGotGroup();
				break;
				
			case R.id.team_layout:
				mLogic.onGotTeam();
				break;
			
			case R.id.appointment_layout:
				mLogic.onGotCode();
				break;
				
			case R.id.team_m_layout:
				mLogic.onGotTeamManager();
				break;
				
			case R.id.rights_layout:
				mLogic.onGotRights();
				break;
				
			case R.id.royalty_layout:
				mLogic.onGotRoyalty();
				break;
				
			case R.id.set_layout:
				mLogic.onGotSet();
				break;
			default:
				break;
			}
		}
		
	}

}
