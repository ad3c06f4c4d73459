/*
 * Builds the single detail view of a parts return: the warehouse, the returner, the parts list
 * with totals, the remark, and optional picture and file sections. All data comes from the current
 * PartsAItem of ReturnsInfoLogic, which is read again on every getView. Calling
 * notifyDataSetChanged after a record loads therefore refreshes the whole page. The nested parts,
 * picture and file lists use their own adapters, and these read the same logic object.
 */
package com.obdevan.parts.returns.info;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class InfoAdapter extends BaseAdapter {

    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;

    private PartsAdapter mPartsAdapter;
    private InfoPicAdapter mPicAdapter;
    private InfoFileAdapter mFileAdapter;

    public InfoAdapter(ReturnsInfoActivity mActivity, ReturnsInfoLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;

        // This adapter is created once here and reattached to the parts list on every getView. The
        // picture and file adapters are created in getView instead, because they need the inflated
        // views.
        mPartsAdapter = new PartsAdapter(mActivity, mLogic);
    }

    @Override
    public int getCount() {
        // The whole detail page is a single row, and the nested lists inside it hold the
        // variable-length content.
        return 1;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_parts_storage_info_item, null);

            holder.house_text = view.findViewById(R.id.house_text);
            holder.parts_list = view.findViewById(R.id.parts_list);
            holder.class_text = view.findViewById(R.id.class_text);
            holder.num_text = view.findViewById(R.id.num_text);
            holder.sum_text = view.findViewById(R.id.sum_text);
            holder.remark_text = view.findViewById(R.id.remark_text);

            holder.pic_layout = view.findViewById(R.id.pic_layout);
            holder.pic_grid = view.findViewById(R.id.pic_grid);
            holder.file_layout = view.findViewById(R.id.file_layout);
            holder.file_list = view.findViewById(R.id.file_list);

            TextView house_title_text = view.findViewById(R.id.house_title_text);
            TextView class_title_text = view.findViewById(R.id.class_title_text);
            TextView parts_title_text = view.findViewById(R.id.parts_title_text);

            // The layout is shared, so the return-specific section titles are set here once for
            // each inflated view.
            house_title_text.setText("退还仓库");
            class_title_text.setText("退还人");
            parts_title_text.setText("退还清单");

            // A transparent selector removes the pressed highlight from the nested lists.
            holder.pic_grid.setSelector(new ColorDrawable(0));
            holder.parts_list.setSelector(new ColorDrawable(0));
            holder.file_list.setSelector(new ColorDrawable(0));

            // Each of these adapters registers its own item click listener on the view passed to
            // its constructor.
            mPicAdapter = new InfoPicAdapter(mActivity, mLogic, holder.pic_grid);
            holder.pic_grid.setAdapter(mPicAdapter);

            mFileAdapter = new InfoFileAdapter(mActivity, mLogic, holder.file_list);
            holder.file_list.setAdapter(mFileAdapter);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int house_id = mLogic.getPartsAItem().getMid();
        // The warehouse name comes from the shared house map, keyed by the item's Mid.
        HouseItem item = mLogic.getPartsData().getHouseMap(house_id);
        holder.house_text.setText(item.getName());

        onShowParts(holder);
        holder.class_text.setText(mLogic.getPartsAItem().getBuname());

        holder.remark_text.setText(mLogic.getPartsAItem().getRemark());

        holder.parts_list.setAdapter(mPartsAdapter);

        // Sections with no pictures or no files are hidden; otherwise their adapters are told to
        // read the counts again.
        if (mLogic.getPartsAItem().getImageListSize() == 0) {
            holder.pic_layout.setVisibility(View.GONE);
        } else {
            holder.pic_layout.setVisibility(View.VISIBLE);
            mPicAdapter.notifyDataSetChanged();
        }

        if (mLogic.getPartsAItem().getFileListSize() == 0) {
            holder.file_layout.setVisibility(View.GONE);
        } else {
            holder.file_layout.setVisibility(View.VISIBLE);
            mFileAdapter.notifyDataSetChanged();
        }

        return view;
    }

    /**
     * Sums the quantity and the value over the selected parts; for example, Mcount 2 at 10 plus
     * Mcount 1 at 5.5 gives 总计：3 and ￥25.50.
     */
    protected void onShowParts(ViewHolder holder) {

        int num = 0;
        double money = 0;
        // An empty selection leaves both totals at zero, shown as 总计：0 and ￥0.00.
        for (int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++) {

            int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
            PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);
            num += item.getMcount();
            money += (item.getMcount() * item.getPartsItem().getPrice());
        }

        holder.num_text.setText("总计：" + num);
        holder.sum_text.setText(mFormat.format(money));
    }

    private class ViewHolder {
        TextView house_text, class_text, num_text, sum_text, remark_text;

        ListView parts_list;
        LinearLayout pic_layout, file_layout;
        GridView pic_grid;
        ListView file_list;
    }

}
