/*
 * Turns each topic entry into a list row showing an avatar, nickname, optional category label,
 * bracketed type, title, update time, collect count and comment count. Each row's child views are
 * looked up once, cached in a ViewHolder stored as the row's tag, and refilled with the entry's
 * data on every getView. Tapping a row opens the detail screen with type "1", the author id and
 * the topic id. Tapping the avatar does nothing when setIsCollection(true) has been called.
 * Otherwise it opens the login screen when no user id is stored, or the author's profile when one
 * is.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CircleImageView;
import com.galrodex.xspace.module.TopicHotMenFgJsonModel;

import java.util.List;

public class TopicHotmenAdapter extends BaseAdapter{
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private List<TopicHotMenFgJsonModel> list;
    private boolean isCollection;

    /**
     * The context is cast to Activity here, so constructing this with any other kind of context
     * throws ClassCastException. The list is held by reference, not copied.
     */
    public TopicHotmenAdapter(List<TopicHotMenFgJsonModel> list, Context context) {
        this.list = list;
        this.context = context;
        activity = (Activity)context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The avatar listener reads this field when tapped, not when the row is bound, so changing it
     * also affects rows already on screen.
     */
    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    @Override
    public int getCount() {
        // size() is never negative, so this simply returns the number of entries, zero for an
        // empty list.
        return list.size() > 0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the row is new: inflate it, find every child once and cache
        // them in the tag so recycled rows skip the lookups.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.topic_hotmen_item,null);
            holder.touxiang = (CircleImageView)convertView.findViewById(R.id.tv_touxiang_hotmen);
            holder.nickName = (TextView)convertView.findViewById(R.id.textView_nickname_hotmen);
            holder.category_name = (TextView)convertView.findViewById(R.id.btn_category_name_hotmen);
            holder.type = (TextView)convertView.findViewById(R.id.tv_type_hotmen);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title_hotmen);
            holder.time = (TextView)convertView.findViewById(R.id.tv_time_hotmen);
            holder.shouchangCount = (TextView)convertView.findViewById(R.id.tv_shouochang_count_hotmen);
            holder.canyuCount = (TextView)convertView.findViewById(R.id.tv_canyu_count_hotmen);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the previous
        // entry's values.
        String url = list.get(postion).getAvatar();
        ImageLoadUtils.getInstance().displayImageIconOptions(holder.touxiang,url);
        holder.nickName.setText(list.get(postion).getNickname());
        // Both branches set visibility so a recycled row never keeps a label from another entry; a
        // null or empty category name hides the label.
        if(!TextUtils.isEmpty(list.get(postion).getCategory_name())) {
            holder.category_name.setVisibility(View.VISIBLE);
            holder.category_name.setText(list.get(postion).getCategory_name());
        }else {
            holder.category_name.setVisibility(View.GONE);
        }
        // The type is wrapped in brackets, so a type value of T is shown as "[T]".
        holder.type.setText("["+list.get(postion).getType() +"]");
        holder.title.setText(list.get(postion).getTitle());
        holder.time.setText(list.get(postion).getUpdate_time());
        holder.shouchangCount.setText(list.get(postion).getCollect());
        holder.canyuCount.setText(list.get(postion).getComment());

        // The listener is replaced on each bind so a recycled row opens the entry now at this
        // position, which the final parameter captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WeikeDetailActivity.class);
                // The detail screen receives type "1" plus the author id and topic id taken from
                // the entry at click time.
                intent.putExtra("type","1");
                intent.putExtra("other_userId",list.get(postion).getUser_id());
                intent.putExtra("content_id",list.get(postion).getTopic_id());
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
        // Like the row listener, this is rebound on every call so the profile opened matches the
        // current entry.
        holder.touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.w("---->iscollect" + isCollection);
                if(!isCollection) {
                    // TextUtils.isEmpty treats both null and "" as empty, so either value sends
                    // the user to log in instead of to the profile.
                    if(TextUtils.isEmpty(UserUtils.getUserId(activity))) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        AnimationUtils.jumpActivity(activity);
                    }else {
                        Intent intent = new Intent(activity, OtherUserMessageActivity.class);
                        intent.putExtra("user_id",list.get(postion).getUser_id());
                        activity.startActivity(intent);
                        AnimationUtils.jumpActivity(activity);
                    }
                }
            }
        });



        return convertView;
    }
    /**
     * Holds the child views of one inflated row so getView can refill them without calling
     * findViewById again.
     */
    class ViewHolder {
        CircleImageView touxiang;
        TextView nickName;
        TextView category_name;
        TextView type;
        TextView title;
        TextView time;
        TextView shouchangCount;
        TextView canyuCount;
    }
}
