/*
 * Feeds a list view whose rows each show up to three app cells, taking app ids in order from the
 * AppData held by HomeLogic. getView reuses row views through a ViewHolder. onShowApp turns the
 * row position into list indexes and fills each cell from its cached AppItem. Tapping a cell hands
 * that AppItem back to HomeLogic. Cells past the end of the list are hidden, and only the last row
 * shows the bottom image.
 */
package com.quadalix.cn.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

public class HomeAdapter extends BaseAdapter{

    private HomeFragment mFragment = null;
    private HomeLogic mLogic = null;

    public HomeAdapter(HomeFragment frag,HomeLogic mLogic){
        mFragment = frag;
        this.mLogic = mLogic;
    }

    // each row holds up to three apps
    @Override
    public int getCount() {
        // Rounds up: 7 apps gives (7 + 2) / 3 = 3 rows, 6 apps gives 2, and an empty list gives 0.
        return (mLogic.getAppData().getAppListSize() + 2) / 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Views are inflated and looked up once per row view; a reused view brings its holder back
        // through its tag, so every cell must be fully rewritten below.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mFragment.getActivity(), R.layout.list_work_item, null);
            holder.item_1_layout = (FrameLayout) view.findViewById(R.id.item_1_layout);
            holder.item_1_text = (TextView) view.findViewById(R.id.item_1_text);
            holder.item_1_image = (ImageView) view.findViewById(R.id.item_1_image);
            holder.item_1_size_text = (TextView) view.findViewById(R.id.item_1_size_text);

            holder.item_2_layout = (FrameLayout) view.findViewById(R.id.item_2_layout);
            holder.item_2_text = (TextView) view.findViewById(R.id.item_2_text);
            holder.item_2_image = (ImageView) view.findViewById(R.id.item_2_image);
            holder.item_2_size_text = (TextView) view.findViewById(R.id.item_2_size_text);

            holder.item_3_layout = (FrameLayout) view.findViewById(R.id.item_3_layout);
            holder.item_3_text = (TextView) view.findViewById(R.id.item_3_text);
            holder.item_3_image = (ImageView) view.findViewById(R.id.item_3_image);
            holder.item_3_size_text = (TextView) view.findViewById(R.id.item_3_size_text);
            holder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        onShowApp(holder, position);
        // Both branches are needed because a reused view may come from the last row with the image
        // still visible.
        if(position == getCount() - 1){
            holder.bottom_image.setVisibility(View.VISIBLE);
        }else{
            holder.bottom_image.setVisibility(View.GONE);
        }
        return view;
    }

    private void onShowApp(ViewHolder holder, int index){
        // Row position becomes the index of the row's first app: row 2 starts at app 6 and covers
        // at most apps 6, 7 and 8.
        index = index * 3;
        // Each later cell is filled only if the one before it was, so a short last row fills from
        // the left.
        if(index < mLogic.getAppData().getAppListSize()){
            holder.item_1_layout.setVisibility(View.VISIBLE);

            AppId appId = mLogic.getAppData().getAppListItem(index);
            AppItem item = mLogic.getAppData().getAppMap(appId);
            // A new listener on each bind ties the click to the item now in this cell and replaces
            // any listener left from the row's earlier use.
            holder.item_1_layout.setOnClickListener(new AppListener(item));
            holder.item_1_text.setText(item.getText());
            holder.item_1_image.setImageResource(item.getDrawable());

            onShowSize(holder.item_1_size_text, item.getSize());
            onShowLock(holder.item_1_text, item.isExpire());

            index++;
            if(index < mLogic.getAppData().getAppListSize()){
                holder.item_2_layout.setVisibility(View.VISIBLE);

                appId = mLogic.getAppData().getAppListItem(index);
                item = mLogic.getAppData().getAppMap(appId);
                holder.item_2_layout.setOnClickListener(new AppListener(item));
                holder.item_2_text.setText(item.getText());
                holder.item_2_image.setImageResource(item.getDrawable());

                onShowSize(holder.item_2_size_text, item.getSize());
                onShowLock(holder.item_2_text, item.isExpire());

                index++;
                if(index < mLogic.getAppData().getAppListSize()){
                    holder.item_3_layout.setVisibility(View.VISIBLE);

                    appId = mLogic.getAppData().getAppListItem(index);
                    item = mLogic.getAppData().getAppMap(appId);
                    holder.item_3_layout.setOnClickListener(new AppListener(item));
                    holder.item_3_text.setText(item.getText());
                    holder.item_3_image.setImageResource(item.getDrawable());

                    onShowSize(holder.item_3_size_text, item.getSize());
                    onShowLock(holder.item_3_text, item.isExpire());

                }else{
                    // INVISIBLE, unlike GONE, keeps the empty cell's space in the layout; setting
                    // it here also clears a cell left visible by a reused row.
                    holder.item_3_layout.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.item_2_layout.setVisibility(View.INVISIBLE);
                holder.item_3_layout.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.item_1_layout.setVisibility(View.INVISIBLE);
            holder.item_2_layout.setVisibility(View.INVISIBLE);
            holder.item_3_layout.setVisibility(View.INVISIBLE);
        }
    }

    // badge background grows with the digit count; capped at 999
    private void onShowSize(TextView view, int num){
        // A count of zero hides the badge entirely. Example: 1500 gets the three-digit background
        // and shows as 999, while 42 gets the two-digit one.
        if(num == 0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText("" + num);
            if(num <= 9){
                view.setBackgroundResource(R.drawable.num_one_bg);
            }else if(num <= 99){
                view.setBackgroundResource(R.drawable.num_twe_bg);
            }else{
                view.setBackgroundResource(R.drawable.num_three_bg);
                if(num > 999){
                    view.setText("999");
                }
            }
        }
    }

    private void onShowLock(TextView view, boolean isExpire){
        // The lock icon goes to the right of the label only when the item is expired and HomeLogic
        // reports the team as not expired; otherwise any earlier icon is cleared.
        if(isExpire && !mLogic.isTeamExpire()){
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
        }else{
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Carries the AppItem bound when the cell was filled, so a click reports that item even though
     * the row view is reused.
     */
    class AppListener implements View.OnClickListener{

        private AppItem item;

        public AppListener(AppItem item){
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Only the three cell layouts forward the click; any other view id is ignored.
            switch (view.getId()){
                case R.id.item_1_layout:
                case R.id.item_2_layout:
                case R.id.item_3_layout:
                    mLogic.onGotAppItem(item);
                    break;
            }
        }
    }

    /**
     * Caches the views of one row: three cells, each with a frame, label, icon and badge, plus the
     * bottom image.
     */
    class ViewHolder{

        public FrameLayout item_1_layout;
        public TextView item_1_text;
        public ImageView item_1_image;
        public TextView item_1_size_text;

        public FrameLayout item_2_layout;
        public TextView item_2_text;
        public ImageView item_2_image;
        public TextView item_2_size_text;

        public FrameLayout item_3_layout;
        public TextView item_3_text;
        public ImageView item_3_image;
        public TextView item_3_size_text;
        public ImageView bottom_image;

    }

}
