/*
 * Shows a bottom popup with a drawing surface for capturing a signature and dims the activity
 * window while it is open. On OK, a drawn signature is saved as an image in a temp file and its
 * path is given to OnSignatureListener with the caller's tag. With nothing drawn, the popup either
 * reports an empty path or stays open. Every close path clears the drawing and restores full
 * window opacity.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadalix.service.R;
import com.quadalix.view.PaintView;

import java.io.File;
import java.io.IOException;

import org.talbenor.logic.FileLogic;

public class SignatureMenu {

    private PaintView mPaintView;

    private View mView;

    private PopupWindow popupWindow;

    private Activity mActivity;

    private OnSignatureListener mListener;

    private String tag;

    /**
     * Output image width in pixels; the saved height is always half of it, so 200 gives 200 by
     * 100.
     */
    private final int width;

    /**
     * When true, OK with an empty canvas is accepted and reported as an empty path; when false, OK
     * does nothing until something is drawn.
     */
    private boolean isNull;

    /**
     * Width is assigned after initView, which is fine because only onSaveBitmap reads it.
     */
    public SignatureMenu(Activity activity, OnSignatureListener iListener) {
        mActivity = activity;
        mListener = iListener;
        initView();
        width = 200;
    }

    public SignatureMenu(Activity activity, OnSignatureListener iListener, int iWidth) {
        mActivity = activity;
        mListener = iListener;
        width = iWidth;
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_signature, null);
        SignatureMenuListener listener = new SignatureMenuListener();
        mView.findViewById(R.id.resign_text).setOnClickListener(listener);
        mView.findViewById(R.id.ok_text).setOnClickListener(listener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        mPaintView = (PaintView) mView.findViewById(R.id.paint_view);

        onDisplayMetrics(1, 2);

        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Sets the drawing height to wp/hp of the screen width using integer arithmetic. For example,
     * a 1080-pixel-wide screen gives 540 for (1, 2) and 720 for (2, 3). The canvas gets the same
     * size as the view.
     */
    protected void onDisplayMetrics(int wp, int hp) {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPaintView.getLayoutParams();
        params.height = wp * screenWidth / hp;
        mPaintView.setLayoutParams(params);

        mPaintView.onSetCanvasWidthHeight(screenWidth, params.height);
    }

    class SignatureMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.resign_text:
                    mPaintView.onDeletedPaint();
                    break;
                case R.id.ok_text:
                    // Drawing takes precedence: a touched canvas is saved even when isNull is set.
                    if (mPaintView.isTouch()) {
                        onSaveBitmap();
                        onDismissMenu();
                    } else if (isNull) {
                        if (mListener != null) {
                            mListener.onSignature(tag, "");
                        }
                        onDismissMenu();
                    }
                    break;
                case R.id.cancel_text:
                    onDismissMenu();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismiss() {
            mPaintView.onDismissPaint();
            // Restores opacity here as well, because outside taps close the popup without passing
            // through onDismissMenu.
            setAlpha(1.0f);
        }

    }

    private void setAlpha(float iAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = iAlpha;
        mActivity.getWindow().setAttributes(lp);

    }

    public void onShowMenu(String iTag) {
        onShowMenu(iTag, false);
    }

    /**
     * Enlarges the canvas to two-thirds of the screen width before showing. Nothing in this class
     * sets it back to half.
     */
    public void onShowMenu(String iTag, boolean is, boolean isDisplay) {
        onDisplayMetrics(2, 3);
        onShowMenu(iTag, is);
    }

    public void onShowMenu(String iTag, boolean is) {
        tag = iTag;
        isNull = is;

        // Clears any earlier signature, so each show starts with a blank canvas.
        mPaintView.onDeletedPaint();

        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

        setAlpha(0.5f);
    }

    private void onDismissMenu() {
        mPaintView.onDismissPaint();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        setAlpha(1.0f);
    }

    private void onSaveBitmap() {
        File f = new File(FileLogic.PIC_TEMP_FILE);
        if (!f.exists()) {
            f.mkdirs();
        }
        boolean isSave = false;
        String path = "";
        try {
            // Creates a uniquely named file with the "Signature" prefix and no extension inside
            // the temp directory. If creation or saving fails, the listener gets an empty path
            // instead of a broken one.
            File file = File.createTempFile("Signature", "", f);
            path = file.getPath();
            isSave = mPaintView.onSaveBitmap(path, width, width/2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.onSignature(tag, isSave ? path : "");
        }
    }

    public interface OnSignatureListener {
        public void onSignature(String iTag, String iPath);
    }
}
