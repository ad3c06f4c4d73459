/*
 * Runs a gallery screen over an order field's pictures. When the "add" extra is true, the delete
 * control is shown and a gallery click removes a picture through PicEditLogic; otherwise the
 * screen only views and saves. Finishing returns the current picture list with result code 1003.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.pic.PicData;
import com.lanvelin.pic.GalleryActivity;

public class PicEditActivity extends GalleryActivity{

    private boolean isEdit;
    private PicEditLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PicData picData = getIntent().getParcelableExtra("picData");
        isEdit = getIntent().getBooleanExtra("add", false);

        setImageData(picData);

        onShowDeteleVisibility(View.VISIBLE);
        mLogic = new PicEditLogic(this);

        // This call overrides the one above, so the delete control's final visibility depends only
        // on isEdit.
        onShowDeteleVisibility(!isEdit ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClickGallery(int position) {
        // Removal is ignored unless the screen was opened with "add" true.
        if(isEdit)
            mLogic.onClickEidt(position);
    }

    @Override
    public void onClickFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("picData", getImageData());
        intent.putExtras(bundle);
        setResult(1003, intent);
        finish();
    }

    @Override
    public void onClickSave(int position) {
        mLogic.onClickSave(position);
    }

}
