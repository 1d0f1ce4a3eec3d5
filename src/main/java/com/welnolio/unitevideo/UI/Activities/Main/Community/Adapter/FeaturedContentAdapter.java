/*
 * Feeds a list of ComponentInfo into a featured feed whose first rows are fixed by position and
 * whose later rows take their layout from each component's compType. getItemViewType maps a
 * position to one of the hex type codes, and onCreateViewHolder inflates the layout and holder for
 * that code, falling back to an empty row. Topic and scroll-player holders are kept in fields as
 * they are created, so that pauseAllPlayers can later unregister their events.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.block.ComponentInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Holder.ActiveHolder;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Holder.AskAndQueHolder;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Holder.ColumnHolder;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Holder.ScrollPlayerHolder;
import com.welnolio.unitevideo.UI.Activities.Topic.TopicListHolder;

import java.util.ArrayList;
import java.util.List;

public class FeaturedContentAdapter extends RecyclerView.Adapter {


    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; typeBanner has no branch
     * of its own there and gets the placeholder row.
     */
    private final int typeBanner = 0x71;
    private final int typeScrollPlayer = 0x73;
    private final int typeTopic =0x77;
    private final int typeSpare = 0x79;
    private final int typeFeaturedTop3 = 0x83;
    private final int typeFeaturedList = 0x85;
    private final int typeColumn = 0x87;
    private final int typeActivity = 0x89;
    private final int typeDiscuss = 0x91;
    /**
     * The most recently created topic holder; each new topic row overwrites it, so pauseAllPlayers
     * reaches only that one.
     */
    private TopicListHolder topicHolder;
    private List<ComponentInfo> modelInfos=new ArrayList<>();
    /**
     * Every scroll-player holder created so far, in creation order; entries are only ever added.
     */
    private List<ScrollPlayerHolder> scrollPlayerHolders =new ArrayList<>();
    /**
     * Raised by 3 before each scroll-player holder is made and passed to its logDebug, so the
     * first holder gets 1003 and the second 1006.
     */
    private int playerSeed=1000;
    public FeaturedContentAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         RecyclerView.ViewHolder holder = null;
        if(viewType == typeTopic){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_recomment_topic,null);

            holder = topicHolder = new TopicListHolder(v);
        }else if(viewType == typeScrollPlayer){
            playerSeed+=3;
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_model_scroll_player_view,null);
            ScrollPlayerHolder scrollP = new ScrollPlayerHolder(v);
            scrollP.logDebug(playerSeed);
            scrollPlayerHolders.add(scrollP);
            holder = scrollP;
        }else if(viewType == typeColumn){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_column_module,null);
            ColumnHolder columnH = new ColumnHolder(v);
            holder = columnH;

        }else if(viewType == typeDiscuss){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_ask_and_question,null);
            AskAndQueHolder askAndQueH = new AskAndQueHolder(v);
            holder = askAndQueH;
        }else if(viewType == typeActivity){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_active,null);
             ActiveHolder activeHolder = new ActiveHolder(v);
            holder = activeHolder;
            activeHolder.loadImage("http://www.ccarting.com/img/opus/photograph/h000/h41/img201008181910520.jpg");
        }else if(viewType == typeFeaturedTop3){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_featured_top3,null);
            ActiveHolder activeHolder = new ActiveHolder(v);
            holder = activeHolder;
            activeHolder.loadImage("http://www.ccarting.com/img/opus/photograph/h000/h41/img201008181910520.jpg");
        }else if(viewType == typeFeaturedList){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_list_item_recomment_feature_list,null);
            ActiveHolder activeHolder = new ActiveHolder(v);
            holder = activeHolder;
            activeHolder.loadImage("http://www.ccarting.com/img/opus/photograph/h000/h41/img201008181910520.jpg");
        }else {
            // The banner (shown in the featured list's header) and unknown types (0) get an empty placeholder row.
            holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_none, parent, false)){};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    }
    @Override
    public int getItemCount() {
        // The count follows modelInfos, capped at 60, so no position falls beyond the list.
        return Math.min(60, modelInfos.size());
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Positions 0, 1, 2 and 4 get fixed types without reading modelInfos, so those components'
        // own compType is ignored; position 3 and positions from 5 on are typed by compType.
        if(position==0){
            type =  typeBanner;
        }else if(position==1){
            type =  typeScrollPlayer;
        }else if(position==2){
            type =  typeTopic;
        }else if (position==4){
            type =  typeActivity;
        }else if(position<modelInfos.size()){
            // For example, position 3 with compType "discuss_recom" yields typeDiscuss (0x91),
            // which onCreateViewHolder turns into an AskAndQueHolder. A string switch throws
            // NullPointerException on null, so getCompType must return a value here.
            String name = modelInfos.get(position).getCompType();

            switch (name){
                case "featured_recom_top3":
                    type =  typeFeaturedTop3;
                    break;
                case "activity":
                     type = typeActivity;
                    break;
                case "discuss_recom":
                     type = typeDiscuss;
                    break;
                case "specil_column_recom":
                     type = typeColumn;
                    break;
                case "featured_recom_last":
                    type= typeFeaturedList;
                    break;
                // Unrecognised names fall to RecyclerView.Adapter's default type, 0, which gets
                // the placeholder row.
                default:
                    type = super.getItemViewType(position);
                    break;
            }
        }else {
            type = super.getItemViewType(position);
        }
        return type;
    }
    /**
     * Unregisters events on topicHolder and then on every stored scroll-player holder. It expects
     * a topic row to have been created first, since topicHolder is only set there.
     */
    public  void pauseAllPlayers(){
        topicHolder.unregisterEvents();
        for (final ScrollPlayerHolder c : scrollPlayerHolders){
            c.unregisterEvents();
        }
    }
    /**
     * Keeps the caller's list itself and makes no notify call, so the feed redraws only when the
     * caller notifies the adapter.
     */
    public void setModelInfos(List<ComponentInfo> modelInfos){
        this.modelInfos = modelInfos;
    }
}
