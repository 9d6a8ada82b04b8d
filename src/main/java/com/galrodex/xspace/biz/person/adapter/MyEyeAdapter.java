/*
 * Shows a list of SearchUserArrayModel entries as rows with an avatar, a nickname and an
 * introduction. Rows are recycled through a ViewHolder kept in each row's tag. Tapping a row's
 * container opens OtherUserMessageActivity for a result, so the hosting Activity receives it under
 * MyEyeActivity.REQUEST_CODE. The constructor casts its context to Activity, so it must be given
 * an Activity.
 */
package com.galrodex.xspace.biz.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.MyEyeActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.widget.RoundImageView;
import com.galrodex.xspace.module.SearchUserArrayModel;

import java.util.List;

public class MyEyeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SearchUserArrayModel> list;
    private Context context;
    private Activity activity;
    /**
     * The context must be an Activity, or the cast throws ClassCastException. The list is kept by
     * reference, so changes the caller makes appear after notifyDataSetChanged.
     */
    public MyEyeAdapter(List<SearchUserArrayModel> list, Context context) {
        this.context = context;
        this.activity= (Activity)context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // size() is never negative, so this always returns size(). A null list throws here.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchUserArrayModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params in my_eye_item are not
            // applied.
            convertView = inflater.inflate(R.layout.my_eye_item, null);
            holder.search_user_icon = (RoundImageView) convertView.findViewById(R.id.search_user_icon);
            holder.search_user_nickname = (TextView) convertView.findViewById(R.id.search_user_nickname);
            holder.search_user_introduction = (TextView) convertView.findViewById(R.id.search_user_introduction);
            holder.my_eye_rl =(LinearLayout) convertView.findViewById(R.id.my_eye_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar value is passed to the loader as it is, including when it is empty.
        ImageLoadUtils.getInstance().displayImage(holder.search_user_icon,model.getAvatar());
        // An empty value sets "" explicitly, because a recycled row would otherwise keep the
        // previous entry's text.
        if(model != null && !TextUtils.isEmpty(model.getNickname())) {
            holder.search_user_nickname.setText(model.getNickname());
        } else {
            holder.search_user_nickname.setText("");
        }
        if(model != null && !TextUtils.isEmpty(model.getIntroduction())) {
            holder.search_user_introduction.setText(model.getIntroduction());
        } else {
            holder.search_user_introduction.setText("");
        }
        // Each bind installs a new listener in place of the one left by the row's previous entry,
        // and it captures this position's model.
        holder.my_eye_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,OtherUserMessageActivity.class);
                // Without a user id, the activity still starts, but with no "user_id" extra.
                if(model != null && !TextUtils.isEmpty(model.getUser_id())) {
                     intent.putExtra("user_id",model.getUser_id());
                }
                // Starting for a result lets the hosting Activity's onActivityResult react when
                // the profile screen returns. The transition animation is applied after the start
                // call.
                activity.startActivityForResult(intent,MyEyeActivity.REQUEST_CODE);
                AnimationUtils.jumpActivity(activity);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views so findViewById runs only once, when a row is first inflated.
     */
    class ViewHolder{
        LinearLayout my_eye_rl;
        RoundImageView search_user_icon;
        TextView search_user_nickname;
        TextView search_user_introduction;
    }
}
