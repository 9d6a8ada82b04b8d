/*
 * Renders SecutitySailArrayModel records into the fg_secutity_said_all_item row layout, keeping
 * its own list, inflater and activity instead of inheriting them. Each bind caches child views in
 * a ViewHolder tag, writes the counts, title, thumbnail and type, and sets a status badge with its
 * colour and countdown. It then shows either the countdown or the essence block. Row taps open
 * WeikeDetailActivity with type "2", the salon id and the video value; essence taps open
 * JingHuaContentActivity with the essence id. The context passed in must be an Activity, since it
 * is used to read colours and to start activities.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.JingHuaContentActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.module.SecutitySailArrayModel;

import java.util.List;

public class SecutitySailAllAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so later changes to it appear once the adapter is
     * told to refresh.
     */
    private List<SecutitySailArrayModel> list;
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public SecutitySailAllAdapter(List<SecutitySailArrayModel> list, Context context) {
        this.list = list;
        this.context = context;
        // The cast throws ClassCastException for any context that is not an Activity, so this
        // adapter cannot be built from an application context.
        activity = (Activity) this.context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // For any non-null list this equals list.size(), giving 0 for an empty list; a null list
        // throws NullPointerException here.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stays with its position rather than its record when the
        // list changes.
        return position;
    }

    /**
     * Every view whose state varies is written on each call, because convertView may come from a
     * row that showed another record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so both click listeners can capture it. Fresh listeners are set on each bind and
        // replace those of the record this row showed before.
        final SecutitySailArrayModel secutity = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fg_secutity_said_all_item, null);
            holder.time_to_end_tv = (TextView) convertView.findViewById(R.id.time_to_end_tv);
            holder.secutity_said_status = (TextView) convertView.findViewById(R.id.secutity_said_status);
            holder.secutity_said_type = (TextView) convertView.findViewById(R.id.secutity_said_type);
            holder.secutity_said_title = (TextView) convertView.findViewById(R.id.secutity_said_title);
            holder.secutity_said_shoucang_count = (TextView) convertView.findViewById(R.id.secutity_said_shoucang_count);
            holder.secutity_said_canyu_count = (TextView) convertView.findViewById(R.id.secutity_said_canyu_count);
            holder.secutity_bg_iv = (ImageView) convertView.findViewById(R.id.secutity_bg_iv);
            holder.secutity_said_jingxingzhong_pic = (ImageView) convertView.findViewById(R.id.secutity_said_jingxingzhong_pic);
            holder.jingcai_ll = (LinearLayout) convertView.findViewById(R.id.jingcai_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.secutity_said_shoucang_count.setText(secutity.getCollect());
        holder.secutity_said_canyu_count.setText(secutity.getComment());
        holder.secutity_said_title.setText(secutity.getTitle());
        if (secutity != null) {
            if (!TextUtils.isEmpty(secutity.getThumb())) {
                ImageLoadUtils.getInstance().displayImageOptions(holder.secutity_bg_iv, secutity.getThumb());
            } else {
                // Without this reset, a recycled row would keep the last loaded thumbnail for a
                // record with an empty thumb.
                holder.secutity_bg_iv.setImageDrawable(null);
            }
        }
        holder.secutity_said_type.setText(secutity.getType());
        if (secutity != null) {
            if (!TextUtils.isEmpty(secutity.getStatus())) {
                // "1" running, "2" not started, "3" ended. Countdown text is written only for the
                // first two, and left empty when time_status is empty.
                if ("1".equals(secutity.getStatus())) {
                    holder.secutity_said_jingxingzhong_pic.setBackgroundResource(R.drawable.fg_secutity_sail_jinxingzhong);
                    holder.secutity_said_status.setTextColor(activity.getResources().getColor(R.color.secutity_said_during));
                    holder.secutity_said_status.setText("进行中");
                    if (!TextUtils.isEmpty(secutity.getTime_status()))
                        holder.time_to_end_tv.setText("距结束还有" + secutity.getTime_status());
                    else
                        holder.time_to_end_tv.setText("");
                } else if ("2".equals(secutity.getStatus())) {
                    holder.secutity_said_jingxingzhong_pic.setBackgroundResource(R.drawable.fg_secutity_sail_no_start);
                    holder.secutity_said_status.setTextColor(activity.getResources().getColor(R.color.secutity_said_no_start));
                    holder.secutity_said_status.setText("未开始");
                    if (!TextUtils.isEmpty(secutity.getTime_status()))
                        holder.time_to_end_tv.setText("距开始还有" + secutity.getTime_status());
                    else
                        holder.time_to_end_tv.setText("");
                } else if ("3".equals(secutity.getStatus())) {
                    // The countdown text is not rewritten for "3", but the visibility block below
                    // hides time_to_end_tv for every ended record, so stale text never shows.
                    holder.secutity_said_jingxingzhong_pic.setBackgroundResource(R.drawable.fg_secutity_sail_end);
                    holder.secutity_said_status.setTextColor(activity.getResources().getColor(R.color.secutity_said_end));
                    holder.secutity_said_status.setText("已结束");
                }
            }

            // A null essence id is not "0" and so shows the essence block. For example, status "3"
            // with essence id "0" hides both the countdown and the essence block, while status "1"
            // with essence id "0" shows only the countdown.
            if ("0".equals(secutity.getEssence_id())) {//没有精华
                holder.jingcai_ll.setVisibility(View.GONE);
                if ("3".equals(secutity.getStatus())) {
                    holder.time_to_end_tv.setVisibility(View.GONE);
                } else {
                    holder.time_to_end_tv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.time_to_end_tv.setVisibility(View.GONE);
                holder.jingcai_ll.setVisibility(View.VISIBLE);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WeikeDetailActivity.class);
                intent.putExtra("type", "2");//1话题，2微课堂   ,3微策
                intent.putExtra("content_id", secutity.getSalon_id());
                intent.putExtra("video", secutity.getVideo());
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
        holder.jingcai_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, JingHuaContentActivity.class);
				// The same essence id that made this block visible is passed on, so a tap never
				// sends "0".
				intent.putExtra("essence_id", secutity.getEssence_id());
				activity.startActivity(intent);
				AnimationUtils.jumpActivity(activity);
			}
		});
        return convertView;
    }

    /**
     * Child views are found once when the row is inflated, then reused through the tag on each
     * later bind.
     */
    class ViewHolder {
        //ImageView 
        ImageView secutity_said_jingxingzhong_pic, secutity_bg_iv;
        //Textview
        TextView time_to_end_tv, secutity_said_status, secutity_said_type, secutity_said_title, secutity_said_shoucang_count, secutity_said_canyu_count;
        //LinearLayout
        LinearLayout jingcai_ll;
    }

}
