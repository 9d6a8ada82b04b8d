/*
 * Reusable title bar that inflates title_bar into itself. It exposes setters for the left icon,
 * the text title, the right button, the icon beside it and the background color. All three
 * constructors inflate before looking up children, so the fields are filled whichever constructor
 * is used. The setters write straight to those children with no null checks, so title_bar must
 * contain every id that initView looks up.
 */
package com.galrodex.xspace.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;

public class TitleBarRelativeLayout extends RelativeLayout {

    private TextView title_bar_title,title_bar_right;
    private ImageView title_bar_leftiv,title_bar_right_left_side,title_bar_title_iv;
    private RelativeLayout rl;
    public TitleBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflates must run first. Before it this layout has no children, and every findViewById
        // in initView would return null.
        inflates();
        initView();
    }
    public TitleBarRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflates();
        initView();
    }
    public TitleBarRelativeLayout(Context context) {
        super(context);
        inflates();
        initView();
    }

    private void initView(){
        title_bar_title = (TextView)findViewById(R.id.title_bar_title);
        title_bar_leftiv=(ImageView)findViewById(R.id.title_bar_leftiv);
        title_bar_title_iv = (ImageView) findViewById(R.id.title_bar_title_iv);
        title_bar_right = (TextView) findViewById(R.id.title_bar_right_btn);
        title_bar_right_left_side = (ImageView) findViewById(R.id.title_bar_right_left_side);
        rl = (RelativeLayout) findViewById(R.id.rl);
    }

    private void inflates(){
        // attachToRoot true adds the inflated views as children of this layout, which is why
        // initView can find them with its own findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar, this,true);
    }

    public void setLeftiv(int leftiv ){
        // This sets the background resource rather than the image, so the drawable is stretched to
        // the view's bounds.
        title_bar_leftiv.setBackgroundResource(leftiv);
    }


    public void setTitle(String  str ){
        // Switching to the text title hides the image title. setTitleColor does the same, so even
        // a color change reveals the text.
        title_bar_title.setVisibility(VISIBLE);
        title_bar_title_iv.setVisibility(GONE);
        title_bar_title.setText(str);
    }

    public void setTitleColor( int color){
        title_bar_title.setVisibility(VISIBLE);
        title_bar_title_iv.setVisibility(GONE);
        title_bar_title.setTextColor(color);
    }

    public void setRightBtn(int rightDrawble) {
        title_bar_right.setBackgroundResource(rightDrawble);
    }
    public void setRightBtnText(String str){
        title_bar_right.setText(str);
    }
    public void setLeftClick(View.OnClickListener l) {
        title_bar_leftiv.setOnClickListener(l);
    }

    public void setRightClick(View.OnClickListener l) {
        title_bar_right.setOnClickListener(l);
    }
    public void setRightLeftSideClick(View.OnClickListener l) {
        title_bar_right_left_side.setOnClickListener(l);
    }

    public void setBgColor(int color){
        rl.setBackgroundColor(color);
    }
    public void set_right_left_side(int backgroud){
        title_bar_right_left_side.setBackgroundResource(backgroud);
    }
}
