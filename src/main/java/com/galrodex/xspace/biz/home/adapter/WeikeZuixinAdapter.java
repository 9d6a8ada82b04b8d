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

/**
 * List adapter for weike items. Type "3" items get a play icon and open the detail screen as
 * video.
 */
public class WeikeZuixinAdapter extends BaseAdapter{
    private Activity activity;
    private Context context;
    private List<WeiKeJsonModel> list;
    private LayoutInflater inflater;

    public WeikeZuixinAdapter(List<WeiKeJsonModel> list, Context context) {
        this.list = list;
        this.context = context;
        // The context must be an Activity; any other Context throws ClassCastException when the
        // adapter is built.
        activity = (Activity)context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size() > 0?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if(convertView == null) {
            vh = new ViewHolder();
            // The holder is kept in the tag so recycled rows reuse their looked-up views.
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

        String url = list.get(i).getThumb();
        ImageLoadUtils.getInstance().displayImageOptions(vh.thumb,url);
        vh.title.setText(list.get(i).getTitle());
        vh.description.setText(list.get(i).getDescription());
        vh.view.setText(list.get(i).getView());
        vh.collect.setText(list.get(i).getCollect());
        LogUtils.w("----"+ list.get(i).getCategory_name());
        // Both category and icon visibility are set on every bind, because recycled rows keep the
        // previous item's state.
        if(!TextUtils.isEmpty(list.get(i).getCategory_name())) {
            vh.anli.setVisibility(View.VISIBLE);
            vh.anli.setText(list.get(i).getCategory_name());
        }else {
            vh.anli.setVisibility(View.GONE);
        }
        // This "3" test must match the is_video test in the click handler, so the icon and the
        // detail screen agree.
        if ("3".equals(list.get(i).getType())) {
            vh.weike_start_img.setVisibility(View.VISIBLE);
        }else{
            vh.weike_start_img.setVisibility(View.GONE);
        }

        // The listener is rebound each time so a recycled row opens the item now at position i.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,WeikeDetailActivity.class);
                intent.putExtra("isWeike", 1);
                // type is always "3" here, whatever the item's own type; only is_video differs
                // between items.
                intent.putExtra("type","3");
                intent.putExtra("content_id",list.get(i).getWeike_id());
                if("3".equals(list.get(i).getType())){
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
