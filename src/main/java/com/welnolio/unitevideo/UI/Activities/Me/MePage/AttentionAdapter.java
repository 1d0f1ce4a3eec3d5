/*
 * Binds a list of FollowerInfo rows into yf_list_item_fans_attention rows, each holding a
 * Model_H007 info area. bindItemViewHolder copies the row user's name, motto, avatar and level
 * into that area. It then derives a relationship code from the login service and the item's
 * followed and mutual flags, and applyState maps that code to a Model_H007 state constant. The
 * login service is looked up once at construction but read again on every bind, so a change in
 * login state shows on the next rebind.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.follower.FollowerInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;

import java.util.List;

public class AttentionAdapter extends BaseListViewAdapter <FollowerInfo> {

    /**
     * Fetched from the application plugin registry under "LOGIN_INFO" and cast to LoginService;
     * the adapter asks it for the current LoginInfo on each bind instead of keeping one.
     */
    private LoginService loginInfoHolder;
    private Context adapterContext;

    AttentionAdapter (Context context) {
        super(context);
        adapterContext = context;
        loginInfoHolder = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, FollowerInfo item, int position) {
        if (item == null || holder == null) {
            return;
        }
        AttentionViewHolder viewHolder = (AttentionViewHolder) holder;
        viewHolder.infoArea.setName(item.userInfo.nickName);
        viewHolder.infoArea.setMoto(item.userInfo.motto);
        viewHolder.infoArea.setAvatar(item.userInfo.avatarUrl);
        viewHolder.infoArea.setAvatarLevel(item.userInfo.level);
        
        LoginInfo loginInfo = loginInfoHolder.getLoginInfo();
        // The logged-in user's own row gets code 3. Otherwise followed with mutual gives 2, not
        // followed with mutual gives 1, and both non-mutual cases give 0, so followed alone leaves
        // the state at 0.
        if (loginInfoHolder.isLogin() && loginInfo != null && item.userInfo.userId.equals(loginInfo.userId)) {
            //当前用户就是login用户
            applyState(viewHolder, 3);
        } else if (item.followed) {
            //关注的
            if (!item.mutual) {
                applyState(viewHolder, 0);
            } else {
                applyState(viewHolder, 2);
            }
        } else {
            if (!item.mutual) {
                applyState(viewHolder, 0);
            } else {
                applyState(viewHolder, 1);
            }
        }
    }


    /**
     * Passes the list straight to the base setData with no change.
     */
    @Override
    public void setData(List<FollowerInfo> data) {
        super.setData(data);
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AttentionViewHolder(LayoutInflater.from(adapterContext).inflate(R.layout.yf_list_item_fans_attention, null));
    }

    /**
     * Codes 0, 1 and 2 select NORMAL, FOLLOWED and EACH_OTHER; 3 and any other value fall through
     * to UNFOLLOWED.
     */
    public void applyState (AttentionViewHolder holder, int state) {
        if (state == 0) {
            holder.infoArea.setState(Model_H007.STATE_NORMAL);
        } else if (state == 1) {
            holder.infoArea.setState(Model_H007.STATE_FOLLOWED);
        } else if (state == 2) {
            holder.infoArea.setState(Model_H007.STATE_EACH_OTHER);
        } else {
            holder.infoArea.setState(Model_H007.STATE_UNFOLLOWED);
        }
    }



    public class AttentionViewHolder extends ListViewHolder {

        /**
         * Field initializers run after super(itemView) returns and before the constructor body, so
         * infoArea is already set when the three bindClickListener calls below use it and its
         * child views.
         */
        public Model_H007 infoArea = (Model_H007) findView(R.id.mh007_info_area);

        public AttentionViewHolder(View itemView) {
            super(itemView);
            bindClickListener(infoArea.getStateAreaView());
            bindClickListener(infoArea);
            bindClickListener(infoArea.getAvatar());
        }

    }
}
