/*
 * Fills UserInfoActivity from the user, team and login data held by the TeamApplication, and
 * carries out the actions the activity forwards. Name, email, phone and landline edits open
 * UserPhoneActivity with request code 1 and a type constant. That screen returns its type as the
 * result code, and onActivityResult uses it to refresh only the matching field. Picture changes go
 * through BitmapLogic with request codes 20001 and 20002. onStartPic opens the gallery on the
 * single head image.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserInfoLogic {

    private TeamApplication ta;
    private UserInfoActivity mUserInfo;
    /**
     * Reused between calls; onStartPic clears it each time, so it holds one item when the gallery
     * starts.
     */
    private ArrayList<ImageUrlItem> imageUrls;
    private BitmapLogic mBitmapLogic;

    /**
     * The activity's application must be a TeamApplication, or the cast throws ClassCastException.
     */
    public UserInfoLogic(UserInfoActivity mUserInfo) {
        super();
        this.mUserInfo = mUserInfo;
        ta = (TeamApplication) mUserInfo.getApplication();
        mBitmapLogic = new BitmapLogic();
        imageUrls = new ArrayList<ImageUrlItem>();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        mUserInfo.onShowNicker(ta.getUserInfo().getUname());
        mUserInfo.onShowDepartment(ta.getTeamInfo().getDname());
        mUserInfo.onShowPosition(ta.getTeamInfo().getJob());
        mUserInfo.onShowEmail(ta.getUserInfo().getEmail());
        mUserInfo.onShowAccount(ta.getLoginInfo().getAccount());
        mUserInfo.onShowTeamName(ta.getTeamInfo().getTname());
        // Concatenating with an empty string turns the team id into a String for setText.
        mUserInfo.onShowTeamId(ta.getTeamInfo().getTeam_id() + "");
        mUserInfo.onShowPhone(ta.getUserInfo().getPhone());
        mUserInfo.onShowtTele(ta.getUserInfo().getTele());
        // The small picture url feeds the round head image; the big url is only used by the
        // gallery in onStartPic.
        mUserInfo.displayImage(ta.getUserInfo().getSurl());

        // An is_admin value of 1 shows a fixed administrator label without a role lookup; any
        // other value asks RoleClient for the role and shows its name.
        if(ta.getTeamInfo().getIs_admin() == 1){
            mUserInfo.onShowRole("系统管理员");
        }else{
            RoleItem item =  RoleClient.onGetRole(ta);
            mUserInfo.onShowRole(item.getRname());
        }
    }

    /**
     * 菜单选择结果
     */
    protected void onMenuItemClick(int index){
        // Each index starts a different capture path, and each request code is matched again in
        // onActivityResult.
        if(index == 0){
            mBitmapLogic.takePicture(mUserInfo, 20001);
        }else if(index == 1){
            mBitmapLogic.takePhoto(mUserInfo, 20002, false);
        }
    }

    /**
     * Activity回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Picture request codes are checked first; anything else, including request code 1 from
        // the edit screens, is judged by result code alone. Example: saving a new phone makes
        // UserPhoneActivity return 1001, so the TITLE_TYPE_PHONE branch reloads phone_text from
        // the updated user info.
        if(requestCode == 20001){
            // A null result Intent from the album path is skipped.
            if(data != null){
                mBitmapLogic.onResultAblum(mUserInfo, data, 101);
            }
        }else if(requestCode == 20002){
            // The camera path continues only for result code 130004 and a paths array of at least
            // two entries; the entry at index 1 goes to onResultTake.
            if(resultCode == 130004){
                String[] strs = data.getStringArrayExtra("paths");
                if(strs != null && strs.length >= 2){
                    mBitmapLogic.onResultTake(mUserInfo, 101, strs[1]);
                }
            }
        }else{
            // 101 is the value handed to BitmapLogic in both picture paths; on it the head image
            // reloads from the stored small url.
            if(resultCode == 101){
                mUserInfo.displayImage(ta.getUserInfo().getSurl());
            }else if(resultCode == UserPhoneActivity.TITLE_TYPE_PHONE){
                mUserInfo.onShowPhone(ta.getUserInfo().getPhone());
            }else if(resultCode == UserPhoneActivity.TITLE_TYPE_TELE){
                mUserInfo.onShowtTele(ta.getUserInfo().getTele());
            }else if(resultCode == UserPhoneActivity.TITLE_TYPE_Email){
                mUserInfo.onShowEmail(ta.getUserInfo().getEmail());
            }else if(resultCode == UserPhoneActivity.TITLE_TYPE_Name){
                mUserInfo.onShowNicker(ta.getUserInfo().getUname());
            }
        }
    }

    /**
     * 姓名输入
     */
    protected void onGotName(){
        Intent intent = new Intent(mUserInfo, UserPhoneActivity.class);
        intent.putExtra(UserPhoneActivity.TITLE_TYPE_STRING,UserPhoneActivity.TITLE_TYPE_Name);
        intent.putExtra(UserPhoneActivity.CONTENT_STRING, ta.getUserInfo().getUname());
        // All four edit screens share request code 1, so the result code is what tells
        // onActivityResult which field changed.
        mUserInfo.startActivityForResult(intent, 1);
    }

    /**
     * 电子邮箱输入
     */
    protected void onGotEmail(){
        Intent intent = new Intent(mUserInfo, UserPhoneActivity.class);
        intent.putExtra(UserPhoneActivity.TITLE_TYPE_STRING,UserPhoneActivity.TITLE_TYPE_Email);
        intent.putExtra(UserPhoneActivity.CONTENT_STRING, ta.getUserInfo().getEmail());
        mUserInfo.startActivityForResult(intent, 1);
    }

    /**
     * 手机号输入
     */
    protected void onGotPhone(){
        Intent intent = new Intent(mUserInfo, UserPhoneActivity.class);
        intent.putExtra(UserPhoneActivity.TITLE_TYPE_STRING,UserPhoneActivity.TITLE_TYPE_PHONE);
        intent.putExtra(UserPhoneActivity.CONTENT_STRING, ta.getUserInfo().getPhone());
        mUserInfo.startActivityForResult(intent, 1);
    }

    /**
     * 座机号输入
     */
    protected void onGotTele(){
        Intent intent = new Intent(mUserInfo, UserPhoneActivity.class);
        intent.putExtra(UserPhoneActivity.TITLE_TYPE_STRING,UserPhoneActivity.TITLE_TYPE_TELE);
        intent.putExtra(UserPhoneActivity.CONTENT_STRING, ta.getUserInfo().getTele());
        mUserInfo.startActivityForResult(intent, 1);
    }

    /**
     * 开启图片画廊
     */
    protected void onStartPic(){
        // The PicData holds one ImageUrlItem with both picture urls and index 0, so the gallery
        // opens on that image; the "head" extra is set to true.
        Intent intent=new Intent(mUserInfo, ShowBigGalleryActivity.class);
        PicData data = new PicData();
        imageUrls.clear();
        ImageUrlItem item = new ImageUrlItem();
        item.setBig_pic_url(ta.getUserInfo().getBurl());
        item.setSmall_pic_url(ta.getUserInfo().getSurl());
        imageUrls.add(item);
        data.setIndex(0);
        data.setImageUrls(imageUrls);
        Bundle bundle=new Bundle();
        bundle.putParcelable("picData", data);
        intent.putExtras(bundle);
        intent.putExtra("head", true);
        mUserInfo.startActivity(intent);
    }

}
