/*
 * Shows MyJoinArrayModel entries as rows with an avatar, a nickname, a comment count, a title,
 * content, an update time, an up count and an active label. getView hands each entry to
 * setDataView, which binds it and attaches a click handler. The click handler opens
 * CanYuDetailActivity with the entry's user, content, type and comment ids. The constructor casts
 * its context to Activity, so it must be given an Activity.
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
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.CanYuDetailActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.widget.CircleImageView;
import com.galrodex.xspace.module.MyJoinArrayModel;

import java.util.List;

public class MyJoinAdapter extends BaseAdapter {
	private List<MyJoinArrayModel> list;
	private LayoutInflater inflater;
    private Context context;
    private Activity activity;
	public MyJoinAdapter(List<MyJoinArrayModel> list, Context context) {
		this.list = list;
		this.context = context;
		// The cast throws ClassCastException if the context is not an Activity.
		this.activity = (Activity) context;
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
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The entry's getters are called without a null check, so a null element in the list
        // throws.
        return setDataView(list.get(position),convertView);
	}
	
	/**
	 * Binds one entry into a recycled or newly inflated row. Child views are cached in a
	 * ViewHolder tag, and a field whose value is empty gets the layout's default back.
	 */
	private View setDataView(final MyJoinArrayModel myJoinArrayModel, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Because the parent is null, the root layout params in my_join_item are ignored.
			convertView = inflater.inflate(R.layout.my_join_item, null);
			holder.my_join_icon = (CircleImageView) convertView.findViewById(R.id.my_join_icon);
			holder.my_join_nickname = (TextView) convertView.findViewById(R.id.my_join_nickname);
			holder.my_join_count = (TextView) convertView.findViewById(R.id.my_join_count);
			holder.my_join_title = (TextView) convertView.findViewById(R.id.my_join_title);
			holder.my_join_content = (TextView) convertView.findViewById(R.id.my_join_content);
			holder.my_join_update_time = (TextView) convertView.findViewById(R.id.my_join_update_time);
			holder.my_join_zan_tv = (TextView) convertView.findViewById(R.id.my_join_zan_tv);
			holder.my_join_type =(TextView) convertView.findViewById(R.id.my_join_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is requested only for a non-empty URL; otherwise the row goes back to the
		// layout's default picture.
		if(!TextUtils.isEmpty(myJoinArrayModel.getAvatar())) {
			ImageLoadUtils.getInstance().displayImage(holder.my_join_icon,myJoinArrayModel.getAvatar());
		} else {
			ImageLoadUtils.getInstance().displayImage(holder.my_join_icon,"drawable://" + R.drawable.person_default);
		}
		if(!TextUtils.isEmpty(myJoinArrayModel.getNickname())) {
			holder.my_join_nickname.setText(myJoinArrayModel.getNickname());
		} else {
			holder.my_join_nickname.setText("");
		}
        // Both counts fall back to "0" rather than "". An entry with an empty comment value
        // therefore shows 0, while an empty title shows nothing.
        if(!TextUtils.isEmpty(myJoinArrayModel.getComment())) {
			holder.my_join_count.setText(myJoinArrayModel.getComment());
		} else {
			holder.my_join_count.setText("0");
		}
		if(!TextUtils.isEmpty(myJoinArrayModel.getTitle())) {
			holder.my_join_title.setText(myJoinArrayModel.getTitle());
		} else {
			holder.my_join_title.setText("");
		}
		if(!TextUtils.isEmpty(myJoinArrayModel.getContent())) {
			holder.my_join_content.setText(myJoinArrayModel.getContent());
		} else {
			holder.my_join_content.setText("");
		}
		if(!TextUtils.isEmpty(myJoinArrayModel.getUpdate_time())) {
			holder.my_join_update_time.setText(myJoinArrayModel.getUpdate_time());
		} else {
			holder.my_join_update_time.setText("");
		}
		// Same fallback as the comment count: an empty up value shows "0".
		if(!TextUtils.isEmpty(myJoinArrayModel.getUp())) {
			holder.my_join_zan_tv.setText(myJoinArrayModel.getUp());
		} else {
			holder.my_join_zan_tv.setText("0");
		}
		if(!TextUtils.isEmpty(myJoinArrayModel.getActive())) {
			holder.my_join_type.setText(myJoinArrayModel.getActive());
		} else {
			holder.my_join_type.setText("");
		}
        // The listener is set on the whole row and replaced on every bind. It reads the entry
        // captured for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CanYuDetailActivity.class);
                // These extras are put exactly as the getters return them, without the emptiness
                // checks used for display, so the detail screen may receive empty or null values.
                intent.putExtra("user_id",myJoinArrayModel.getUser_id());
                intent.putExtra("id",myJoinArrayModel.getContent_id());
                intent.putExtra("type",myJoinArrayModel.getType());
                intent.putExtra("comment_id",myJoinArrayModel.getComment_id());
                // Unlike the profile list, this starts the detail screen without requesting a
                // result. The animation call follows the start.
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
		return convertView;
	}

	/**
	 * Caches the eight child views of a row so that rebinding skips the findViewById lookups.
	 */
	class ViewHolder{
		CircleImageView my_join_icon;
		TextView my_join_nickname;
		TextView my_join_count;
		TextView my_join_title;
		TextView my_join_content;
		TextView my_join_update_time;
		TextView my_join_zan_tv;
		TextView my_join_type;
	}
}
