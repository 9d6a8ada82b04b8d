/*
 * Turns each weike entry into a list row with a thumbnail, title, description, two counts, an
 * optional category label, and a start icon that appears only when the entry's type is "3". Child
 * views are found once per inflated row, cached in a ViewHolder set as the row's tag, and refilled
 * from the entry on every getView. Tapping a row opens the detail screen with isWeike 1, type "3"
 * and the weike id. The is_video extra is true exactly when the entry's type is "3". The
 * constructor casts the given context to Activity.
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
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.module.WeiKeJsonModel;

import java.util.List;

public class WeikeZuixinAdapter extends BaseAdapter{
    private Activity activity;
    private Context context;
    private List<WeiKeJsonModel> list;
    private LayoutInflater inflater;

    /**
     * Passing a context that is not an Activity fails with ClassCastException at this cast; the
     * list is kept by reference.
     */
    public WeikeZuixinAdapter(List<WeiKeJsonModel> list, Context context) {
        this.list = list;
        this.context = context;
        activity = (Activity)context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Equivalent to list.size(), which cannot be negative; an empty list gives zero rows.
        return list.size() > 0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a new row is inflated and searched; a recycled row gets its cached holder back from
        // the tag.
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.fg_weike_item,null);
            vh.thumb = (ImageView)convertView.findViewById(R.id.iv_fg_weike_thumb);
            vh.weike_start_img = (ImageView)convertView.findViewById(R.id.weike_start_img);
            vh.title = (TextView)convertView.findViewById(R.id.tv_fg_weike_title);
            vh.description = (TextView)convertView.findViewById(R.id.tv_fg_weike_description);
            vh.collect = (TextView)convertView.findViewById(R.id.tv_fg_weike_view_count);
            vh.view = (TextView)convertView.findViewById(R.id.tv_fg_weike_collect_count);
            vh.anli = (TextView)convertView.findViewById(R.id.tv_fg_weike_anli);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        // The thumbnail is reloaded on every bind so a recycled row does not keep the previous
        // entry's image.
        String url = list.get(position).getThumb();
        ImageLoadUtils.getInstance().displayImageOptions(vh.thumb,url);
        vh.title.setText(list.get(position).getTitle());
        vh.description.setText(list.get(position).getDescription());
        vh.view.setText(list.get(position).getView());
        vh.collect.setText(list.get(position).getCollect());
        LogUtils.w("----"+ list.get(position).getCategory_name());
        // Visibility is set in both branches so recycling cannot carry over a label; a null or
        // empty category name hides it.
        if(!TextUtils.isEmpty(list.get(position).getCategory_name())) {
            vh.anli.setVisibility(View.VISIBLE);
            vh.anli.setText(list.get(position).getCategory_name());
        }else {
            vh.anli.setVisibility(View.GONE);
        }
        // Calling equals on the literal keeps a null type from throwing; null or any value other
        // than "3" hides the start icon.
        if ("3".equals(list.get(position).getType())) {
            vh.weike_start_img.setVisibility(View.VISIBLE);
        }else{
            vh.weike_start_img.setVisibility(View.GONE);
        }

        // The listener is rebound each time so a recycled row opens the item now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,WeikeDetailActivity.class);
                intent.putExtra("isWeike", 1);
                intent.putExtra("type","3");
                intent.putExtra("content_id",list.get(position).getWeike_id());
                // This uses the same test as the icon above, so the flag matches what the row
                // shows: type "3" gives a visible icon and is_video true, while type "1" gives a
                // hidden icon and false.
                if("3".equals(list.get(position).getType())){
                    intent.putExtra("is_video",true);
                }else{
                    intent.putExtra("is_video",false);
                }
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView thumb;
        ImageView weike_start_img;
        TextView title;
        TextView description;//描述
        TextView anli;//案例
        TextView view;//浏览量
        TextView collect;//收藏量
    }
}
