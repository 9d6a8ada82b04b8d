/*
 * Binds weike search results to recycled rows showing a thumbnail, title, description, two counts
 * and an optional category label, with child views cached in a ViewHolder stored as the row tag.
 * Tapping a row opens WeikeDetailActivity with isWeike 1, type "3", the weike id and a flag
 * telling whether the record's type is "3".
 */
package com.galrodex.xspace.biz.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.adapter.BaseAppActivityAdapter;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.module.SearchWeikeDataJsonModel;

import java.util.List;

public class SearchContentWeikeAdapter extends BaseAppActivityAdapter<SearchWeikeDataJsonModel> {

    public SearchContentWeikeAdapter(Context context, List<SearchWeikeDataJsonModel> list) {
        super(context, list);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.fg_weike_item, null);
            vh.thumb = (ImageView) convertView.findViewById(R.id.iv_fg_weike_thumb);
            vh.title = (TextView) convertView.findViewById(R.id.tv_fg_weike_title);
            vh.description = (TextView) convertView.findViewById(R.id.tv_fg_weike_description);
            vh.collect = (TextView) convertView.findViewById(R.id.tv_fg_weike_view_count);
            vh.view = (TextView) convertView.findViewById(R.id.tv_fg_weike_collect_count);
            vh.anli = (TextView) convertView.findViewById(R.id.tv_fg_weike_anli);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String url = list.get(position).getThumb();
        ImageLoadUtils.getInstance().displayImageOptions(vh.thumb, url);
        vh.title.setText(list.get(position).getTitle());
        vh.description.setText(list.get(position).getDescription());
        vh.view.setText(list.get(position).getView());
        vh.collect.setText(list.get(position).getCollect());
        // The label is hidden for an empty category so a recycled row does not keep the previous
        // record's text.
        if (!TextUtils.isEmpty(list.get(position).getCategory_name())) {
            vh.anli.setVisibility(View.VISIBLE);
            vh.anli.setText(list.get(position).getCategory_name());
        } else {
            vh.anli.setVisibility(View.GONE);
        }

        // Reads list.get(position) at click time through the captured final position, so the
        // intent carries whatever record is at that index when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WeikeDetailActivity.class);
                // isWeike is an int extra while type is a String extra, so the receiving screen
                // has to read each with the matching getter.
                intent.putExtra("isWeike", 1);
                intent.putExtra("type", "3");//1话题，2微课堂   ,3微策
                intent.putExtra("content_id", list.get(position).getWeike_id());
                // This boolean extra is true for a type of "3" and false for "1" or null, since
                // equals is called on the literal.
                intent.putExtra("is_video", "3".equals(list.get(position).getType()));
                activity.startActivity(intent);
                AnimationUtils.jumpActivity(activity);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView thumb;
        TextView title, description, collect, view, anli;
    }
}
