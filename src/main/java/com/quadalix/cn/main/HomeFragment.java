/*
 * Runs the home screen: a pull list with a header of summary counts above a grid of app cells. It
 * builds the views, then creates HomeLogic and HomeAdapter and starts loading. HomeLogic reaches
 * the screen through the small protected setters, while clicks and outside events are passed on to
 * HomeLogic or to the order menu.
 */
package com.quadalix.cn.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;
import com.quadalix.view.list.PullListView;

public class HomeFragment extends MyFragment{

    private PullListView data_list;
    private HomeAdapter mAdapter;
    private HomeLogic mLogic;
    private ImageView task_image;
    private OrderCreateMenu mCreateMenu;

    private TextView num_text;
    private TextView cus_text;
    private TextView fac_text;
    private TextView task_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_emp, container, false);
        init();
        return mView;
    }

    /**
     * The mView check skips the call when no view has been inflated, which is also when init has
     * not yet set mLogic and mCreateMenu.
     */
    public void onRestart(){
        if(mView != null){
            mLogic.onRestart();
        }
    }

    private void init() {
        onInitStatus();
        data_list = (PullListView) mView.findViewById(R.id.data_list);
        task_image = (ImageView) mView.findViewById(R.id.task_image);
        // A colour of 0 is fully transparent, so list rows show no selection highlight.
        data_list.setSelector(new ColorDrawable(0));

        // The summary header is its own layout, handed to the list as its head view; its
        // today_layout gets the shared listener too.
        View view = View.inflate(getActivity(), R.layout.list_work_top_item,null);
        num_text = (TextView) view.findViewById(R.id.num_text);

        cus_text = (TextView) view.findViewById(R.id.cus_text);
        fac_text = (TextView) view.findViewById(R.id.fac_text);
        task_text = (TextView) view.findViewById(R.id.task_text);

        num_text.getPaint().setFakeBoldText(true);
        data_list.onSetHeadView(view);

        HomeListener listener = new HomeListener();
        view.findViewById(R.id.today_layout).setOnClickListener(listener);
        mView.findViewById(R.id.search_image).setOnClickListener(listener);
        mView.findViewById(R.id.code_image).setOnClickListener(listener);
        task_image.setOnClickListener(listener);

        // The logic comes before the adapter, which reads its AppData, and onInitData runs last,
        // once the views, adapter and menu are all in place.
        mLogic = new HomeLogic(this);
        mAdapter = new HomeAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        mCreateMenu = new OrderCreateMenu(getActivity());
        mLogic.onInitData();
    }

    /**
     * Pass-through setters that update the menu, the header texts, the task button and the grid
     * without exposing the views.
     */
    protected void onSetItem(){
        mCreateMenu.onSetItem();
    }
    protected void onShowNum(String num){
        num_text.setText(num);
    }
    protected void onShowCus(String cusNum){
        cus_text.setText(cusNum);
    }
    protected void onShowFac(String fac){
        fac_text.setText(fac);
    }
    protected void onShowTask(String task){
        task_text.setText(task);
    }
    protected void onSetVisibility(int visibility){
        task_image.setVisibility(visibility);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    public void onRevBroadcast(int code, String str, boolean isPush){
        if(mView != null){
            mLogic.onRevBroadcast(code, str, isPush);
        }
    }

    public void onSetGuide(){
        if(mView != null){
            mCreateMenu.showMenu();
        }
    }

    class HomeListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Clicks are routed by view id: the header and the search and code icons go to
            // HomeLogic, and the task icon opens the order menu.
            switch (view.getId()){
                case R.id.today_layout:
                    mLogic.onGotOrder();
                    break;
                case R.id.search_image:
                    mLogic.onGotSearch();
                    break;
                case R.id.code_image:
                    mLogic.onGotCode();
                    break;
                case R.id.task_image:
                    mCreateMenu.showMenu();
                    break;
            }
        }
    }
}
