/*
 * Binds topic search results to recycled rows. Each row shows the author's avatar and nickname, an
 * optional category label, the type in square brackets, the title, the update time, and the
 * collect and comment counts. A ViewHolder kept as the row tag caches the child views. Tapping a
 * row opens WeikeDetailActivity with type "1", the author's user id and the topic id. Tapping the
 * avatar does nothing if isCollection is set; otherwise it opens LoginActivity when no user id is
 * stored, or OtherUserMessageActivity for the author.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.adapter.BaseAppActivityAdapter;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CircleImageView;
import com.galrodex.xspace.module.SearchTopicDataJsonModel;

import java.util.List;

/**
 * 新鲜话题适配器
 *
 */
public class SearchContentTopicAdapter extends BaseAppActivityAdapter<SearchTopicDataJsonModel> {

    /**
     * When true, avatar taps do nothing. It starts false and is read inside the click handler, so
     * a change made through setIsCollection applies to rows already on screen without rebinding.
     */
    private boolean isCollection;

    public SearchContentTopicAdapter(Context context, List<SearchTopicDataJsonModel> list) {
        super(context, list);
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * The listeners capture the final position and call list.get only when clicked. They therefore
     * act on whatever record sits at that index at click time, which is not necessarily the one
     * bound here.
     */
    @Override
    public View getItemView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.topic_hotmen_item, null);
            holder.touxiang = (CircleImageView) convertView.findViewById(R.id.tv_touxiang_hotmen);
            holder.nickName = (TextView) convertView.findViewById(R.id.textView_nickname_hotmen);
            holder.category_name = (TextView) convertView.findViewById(R.id.btn_category_name_hotmen);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type_hotmen);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_hotmen);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_hotmen);
            holder.shouchangCount = (TextView) convertView.findViewById(R.id.tv_shouochang_count_hotmen);
            holder.canyuCount = (TextView) convertView.findViewById(R.id.tv_canyu_count_hotmen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = list.get(postion).getAvatar();
        ImageLoadUtils.getInstance().displayImageIconOptions(holder.touxiang, url);
        holder.nickName.setText(list.get(postion).getNickname());
        // Hiding the label when the category is empty keeps a recycled row from showing the
        // previous topic's category.
        if (!TextUtils.isEmpty(list.get(postion).getCategory_name())) {
            holder.category_name.setVisibility(View.VISIBLE);
            holder.category_name.setText(list.get(postion).getCategory_name());
        } else {
            holder.category_name.setVisibility(View.GONE);
        }
        // For example, a type of "news" is shown as "[news]"; by Java string concatenation, a null
        // type shows as "[null]".
        holder.type.setText("[" + list.get(postion).getType() + "]");
        holder.title.setText(list.get(postion).getTitle());
        holder.time.setText(list.get(postion).getUpdate_time());
        holder.shouchangCount.setText(list.get(postion).getCollect());
        holder.canyuCount.setText(list.get(postion).getComment());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WeikeDetailActivity.class);
                intent.putExtra("type", "1");//1话题，2微课堂   ,3微策
                intent.putExtra("other_userId", list.get(postion).getUser_id());
                intent.putExtra("content_id", list.get(postion).getId());
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
        holder.touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w("---->iscollect" + isCollection);
                if (!isCollection) {
                    // An empty stored user id is treated as not signed in, so the tap leads to the
                    // login screen instead of the author's profile.
                    if (TextUtils.isEmpty(UserUtils.getUserId(activity))) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        AnimationUtils.jumpActivity(activity);
                    } else {
                        Intent intent = new Intent(activity, OtherUserMessageActivity.class);
                        intent.putExtra("user_id", list.get(postion).getUser_id());
                        activity.startActivity(intent);
                        AnimationUtils.jumpActivity(activity);
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Holds one row's child views, filled when the row is inflated and reused on each later bind.
     */
    class ViewHolder {
        CircleImageView touxiang;
        TextView nickName, category_name, type, title, time, shouchangCount, canyuCount;
    }


}
