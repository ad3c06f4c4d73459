/*
 * Keeps app-wide flags in one private preferences file, "config_system", which is separate from
 * the per-user files. One lazily created instance serves every caller. Login state, the guide
 * flags and a stored int are read and written through it, and each setter commits synchronously.
 */
package org.talbenor.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SystemConfig {

    /**
     * Created on the first getIntence call and bound to the preferences of the context passed
     * then; contexts passed in later calls are ignored.
     */
    private static SystemConfig manager;
    private SharedPreferences preferences;

    private SystemConfig() {

    }

    /**
     * Synchronized so that two threads can't both create an instance on first use. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    public static synchronized SystemConfig getIntence(Context mContext) {
        if (manager == null) {
            manager = new SystemConfig();
            manager.preferences = mContext.getSharedPreferences("config_system", 0);
        }
        return manager;
    }

    public void saveLogin(boolean isLogin) {
        Editor editor = preferences.edit();
        editor.putBoolean("isLogin", isLogin);
        // commit() writes to disk on the calling thread before returning; its boolean result is
        // ignored here, as in every setter of this class.
        editor.commit();
    }

    public boolean isLogin() {
        return preferences.getBoolean("isLogin", false);
    }

    /**
     * Each guide flag reads true until its setter has run once. The setters only ever store false,
     * so nothing in this class turns a flag back on.
     */
    public boolean isGuide(){
        return preferences.getBoolean("guide", true);
    }

    public void setGuide(){
        Editor editor = preferences.edit();
        editor.putBoolean("guide", false);
        editor.commit();
    }

    public boolean isGuideSelect(){
        return preferences.getBoolean("guide_select", true);
    }

    public void setGuideSelect(){
        Editor editor = preferences.edit();
        editor.putBoolean("guide_select", false);
        editor.commit();
    }

    public boolean isGuideDep(){
        return preferences.getBoolean("guide_dep", true);
    }

    public void setGuideDep(){
        Editor editor = preferences.edit();
        editor.putBoolean("guide_dep", false);
        editor.commit();
    }

    public boolean isGuideCreate(){
        return preferences.getBoolean("guide_create", true);
    }

    public void setGuideCreate(){
        Editor editor = preferences.edit();
        editor.putBoolean("guide_create", false);
        editor.commit();
    }

    public boolean isGuideHome(){
        return preferences.getBoolean("guide_home", true);
    }

    public void setGuideHome(){
        Editor editor = preferences.edit();
        editor.putBoolean("guide_home", false);
        editor.commit();
    }

    public boolean isGuideRole() {
        return preferences.getBoolean("guide_role", true);
    }

    public void setGuideRole() {
        Editor editor = preferences.edit();
        editor.putBoolean("guide_role", false);
        editor.commit();
    }

    public boolean isGuideRoleList() {
        return preferences.getBoolean("guide_role_list", true);
    }

    public void setGuideRoleList() {
        Editor editor = preferences.edit();
        editor.putBoolean("guide_role_list", false);
        editor.commit();
    }

    public boolean isGuideRoleSet() {
        return preferences.getBoolean("guide_role_set", true);
    }

    public void setGuideRoleSet() {
        Editor editor = preferences.edit();
        editor.putBoolean("guide_role_set", false);
        editor.commit();
    }

    public boolean isGuideTeam() {
        return preferences.getBoolean("guide_team", true);
    }

    public void setGuideTeam() {
        Editor editor = preferences.edit();
        editor.putBoolean("guide_team", false);
        editor.commit();
    }

    public boolean isGuideModule() {
        return preferences.getBoolean("guide_module", true);
    }

    public void setGuideModule() {
        Editor editor = preferences.edit();
        editor.putBoolean("guide_module", false);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public int getGrabOrder() {
        return preferences.getInt("GrabOrder", 0);
    }

    /**
     * Overwrites any earlier value, e.g. setGrabOrder(12) makes getGrabOrder() return 12 from then
     * on.
     */
    public void setGrabOrder(int group_id) {
        Editor editor = preferences.edit();
        editor.putInt("GrabOrder", group_id);
        editor.commit();
    }

}
