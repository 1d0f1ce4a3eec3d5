/*
 * Binds FansInfo rows, whose user data sits under item.user, into Model_H007 info areas. Name,
 * motto, avatar and level are copied in. A relationship code derived from login state and the
 * followed and mutual flags is then turned into a Model_H007 state by applyState. The login
 * service comes from the application plugin registry once in the constructor and is queried on
 * every bind.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.fans.FansInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;

import java.util.List;

public class FansAdapter extends BaseListViewAdapter <FansInfo> {

    private LoginService loginInfoHolder;
    private Context adapterContext;

    FansAdapter(Context context) {
        super(context);
        adapterContext = context;
        loginInfoHolder = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, FansInfo item, int position) {
        if (item == null || holder == null) {
            return;
        }
        FansViewHolder viewHolder = (FansViewHolder) holder;
        viewHolder.infoArea.setName(item.user.nickName);
        viewHolder.infoArea.setMoto(item.user.motto);
        viewHolder.infoArea.setAvatar(item.user.avatarUrl);
        viewHolder.infoArea.setAvatarLevel(item.user.level);

        LoginInfo loginInfo = loginInfoHolder.getLoginInfo();
        // The logged-in user's own row gets 3. Otherwise followed and mutual gives 2, mutual alone
        // gives 1, and any non-mutual row gives 0 whether or not it is followed.
        if (loginInfoHolder.isLogin() && loginInfo != null && item.user.userId.equals(loginInfo.userId) ) {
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
     * 0, 1 and 2 map to NORMAL, FOLLOWED and EACH_OTHER; 3 or any unlisted code maps to
     * UNFOLLOWED.
     */
    public void applyState(FansViewHolder holder, int state) {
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

    @Override
    public void setData(List<FansInfo> data) {
        // Only delegates to the base class; nothing else is done with the list.
        super.setData(data);
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(adapterContext).inflate(R.layout.yf_list_item_fans_attention, null));
    }


    public class FansViewHolder extends ListViewHolder {
        /**
         * Initialized after the super constructor runs and before the body below, so it is set
         * when its state area, itself and its avatar are passed to bindClickListener.
         */
        public Model_H007 infoArea = (Model_H007) findView(R.id.mh007_info_area);


        public FansViewHolder(View itemView) {
            super(itemView);
            bindClickListener(infoArea.getStateAreaView());
            bindClickListener(infoArea);
            bindClickListener(infoArea.getAvatar());
        }

    }
}
