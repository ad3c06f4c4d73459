/*
 * Shows one part's header (name, serial, image) above a pull-to-refresh list of its change-log
 * rows. onCreate builds the views, wires a single listener for refresh, item clicks and the back
 * button, then creates MinePartsInfoLogic and its adapter and calls onInitData, which registers a
 * broadcast receiver and requests the first log page. The logic calls back into the protected show
 * and notify methods when data arrives, and onDestroy unregisters the receiver before the activity
 * goes away.
 */
package com.obdevan.parts.mine.info;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MinePartsInfoActivity extends MyActivity{

    private MinePartsInfoLogic mLogic;
    private MinePartsInfoAdapter mAdapter;

    private PullRefreshListView data_list;
    private ImageView pic_image;
    private TextView name_text, serial_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_parts_mine_info);
        this.init();
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        data_list = (PullRefreshListView) findViewById(R.id.data_list);
        // ColorDrawable(0) is fully transparent, so touched rows show no highlight.
        data_list.setSelector(new ColorDrawable(0));

        // The head view is built here so its fields are found before onSetHeadView hands it to the
        // list.
        View head_view = View.inflate(this, R.layout.refresh_head_mine_info, null);
        pic_image = (ImageView) head_view.findViewById(R.id.pic_image);
        name_text = (TextView) head_view.findViewById(R.id.name_text);
        serial_text = (TextView) head_view.findViewById(R.id.serial_text);

        this.onSetHeadView(head_view);

        MinePartsInfoListener listener = new MinePartsInfoListener();
        data_list.setOnRefreshListner(listener);
        data_list.setOnItemClickListener(listener);
        findViewById(R.id.back_image).setOnClickListener(listener);

        // The logic must exist before the adapter, which reads its lists, and onInitData runs last
        // so its callbacks find the adapter and the head fields already set.
        mLogic = new MinePartsInfoLogic(this);
        mAdapter = new MinePartsInfoAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        mLogic.onInitData();
    }

    protected void onSetHeadView(View head_view) {
        // Measuring with UNSPECIFIED in both directions yields the head view's natural height,
        // which the list takes together with the view.
        head_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int mRefreshViewHeight = head_view.getMeasuredHeight();
        data_list.onSetHeadView(head_view, mRefreshViewHeight);
        data_list.setBackgroundColor(R.color.data_ffffff);
    }

    protected void displayImage(String uri) {
        // 加载网络图片
        Glide.with(this).load(uri).placeholder(R.drawable.parts_icon) // 在加载中设置显示的图片
                .fallback(R.drawable.parts_icon) // 在地址为空时设置显示的图片
                .error(R.drawable.parts_icon) // 在加载失败后设置显示的图片
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    protected void onShowName(String name){
        name_text.setText(name);
    }

    protected void onShowSerial(String serial){
        serial_text.setText(serial);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onRefreshComplete(){
        data_list.onRefreshComplete();
    }

    class MinePartsInfoListener implements OnRefreshListner, View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onHeadLoading(boolean isLoading) {

        }

        @Override
        public boolean onFootComplete() {
            // Tells the list whether the last page has been reached, using the flag the logic sets
            // when a log reply arrives.
            return mLogic.isPartsFoot();
        }

        @Override
        public void onFootLoading() {
            // Passing true advances the page index before the request is sent.
            mLogic.onFootLoading(true);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id){
                case R.id.back_image:
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        }
    }

}
