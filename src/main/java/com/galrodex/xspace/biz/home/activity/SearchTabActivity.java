/*
 * Hosts a three-page search screen: a ViewPager holds three SearchContentFragment instances built
 * with the indexes 0, 1 and 2, and three tab headers (each a text label plus a slider bar) show
 * which page is selected. The starting page comes from the "chooseFragment" intent extra. Tapping
 * a header switches the page, and every page change recolours the old and new headers, using
 * prePostion to remember the old one. The search button reads the trimmed keyword and hands it
 * only to the fragment on the current page.
 */
package com.galrodex.xspace.biz.home.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.adapter.SecutitySailFragmentAdapter;
import com.galrodex.xspace.biz.home.fragment.SearchContentFragment;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 个性搜索--activity
 * @Title: SearchTabActivity.java
 */
public class SearchTabActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout search_topic_ll, search_secutitysaid_ll, search_weike_ll;
    private TextView search_topic_tv, search_secutitysaid_tv, search_weike_tv;
    private View search_topic_huakuai, search_secutitysaid_huakuai, search_weike_huakuai;
    private ImageView search_content_back;
    private ViewPager search_viewpager;
    private ClearEditText content;
    private Button btnSearch;

    /**
     * listTv and listHuaKuai are filled in the same tab order as listFragment, so one position
     * indexes the label, the slider and the page together.
     */
    private List<TextView> listTv = new ArrayList<>();
    private List<View> listHuaKuai = new ArrayList<>();

    private SearchContentFragment fragmentOne, fragmentTwo, fragmentThree;
    private List<Fragment> listFragment = new ArrayList<>();

    /**
     * Position of the header currently drawn as selected; onPageSelected resets this header before
     * it highlights the new one.
     */
    private int prePostion = 0;
    private int index;//当前页面的索引值
    private int indexFragment = 0;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBarLayout) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_tab;
    }

    @Override
    protected void findViewById() {
        //点击搜索输入界面，接受的Intent参数，判断跳转到哪个具体的自定义的Fragment
        indexFragment = getIntent().getIntExtra("chooseFragment", 0);

        search_viewpager = (ViewPager) findViewById(R.id.search_viewpager);
        search_topic_ll = (LinearLayout) findViewById(R.id.search_topic_ll);
        search_secutitysaid_ll = (LinearLayout) findViewById(R.id.search_secutitysaid_ll);
        search_weike_ll = (LinearLayout) findViewById(R.id.search_weike_ll);

        search_topic_tv = (TextView) findViewById(R.id.search_topic_tv);
        search_secutitysaid_tv = (TextView) findViewById(R.id.search_secutitysaid_tv);
        search_weike_tv = (TextView) findViewById(R.id.search_weike_tv);

        search_topic_huakuai = findViewById(R.id.search_topic_huakuai);
        search_secutitysaid_huakuai = findViewById(R.id.search_secutitysaid_huakuai);
        search_weike_huakuai = findViewById(R.id.search_weike_huakuai);

        search_content_back = (ImageView) findViewById(R.id.search_content_back);
        btnSearch = (Button) findViewById(R.id.btn_search_tab_sure);
        content = (ClearEditText) findViewById(R.id.editText_search_tab_content);

        // Both lists must be filled before the adapter is built and before the highlight lines
        // below, which index into them.
        getTv();
        getFragmentList();
        SecutitySailFragmentAdapter adapter = new SecutitySailFragmentAdapter(listFragment, getSupportFragmentManager(), R.id.search_viewpager);
        search_viewpager.setAdapter(adapter);
        search_viewpager.setCurrentItem(indexFragment);
        // indexFragment must be 0, 1 or 2, or listTv.get throws. The starting header is coloured
        // here and stored in prePostion, so the next onPageSelected clears the right header.
        listTv.get(indexFragment).setTextColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
        listHuaKuai.get(indexFragment).setBackgroundColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
        prePostion = indexFragment;
    }

    /**
     * 将三个搜索Fragment添加到集合中
     */
    private void getFragmentList() {
        // Each fragment gets the index that matches its page position, and onClick relies on
        // fragmentOne to fragmentThree sitting at pages 0 to 2.
        fragmentOne = new SearchContentFragment(0);
        fragmentTwo = new SearchContentFragment(1);
        fragmentThree = new SearchContentFragment(2);
        listFragment.add(fragmentOne);
        listFragment.add(fragmentTwo);
        listFragment.add(fragmentThree);
    }

    /**
     * 将每一个标签搜索的文字View和滑块View放入到集合中
     */
    private void getTv() {
        listTv.add(search_topic_tv);
        listTv.add(search_secutitysaid_tv);
        listTv.add(search_weike_tv);
        listHuaKuai.add(search_topic_huakuai);
        listHuaKuai.add(search_secutitysaid_huakuai);
        listHuaKuai.add(search_weike_huakuai);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        search_topic_ll.setOnClickListener(this);
        search_secutitysaid_ll.setOnClickListener(this);
        search_content_back.setOnClickListener(this);
        search_weike_ll.setOnClickListener(this);
        // Swipes and the setCurrentItem calls from header taps both reach onPageSelected, which
        // does all the recolouring after the first highlight.
        search_viewpager.setOnPageChangeListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_topic_ll:
                //话题搜索界面
                search_viewpager.setCurrentItem(0);
                break;
            case R.id.search_secutitysaid_ll:
                search_viewpager.setCurrentItem(1);
                break;
            case R.id.search_weike_ll:
                //微课搜索界面
                search_viewpager.setCurrentItem(2);
                break;
            case R.id.search_content_back:
                //左上角返回按钮
                ActivityUtils.backActivity(this);
                break;
            case R.id.btn_search_tab_sure:
                //开始搜索
                index = search_viewpager.getCurrentItem();
                LogUtils.w("---------->" + index);
                String keyword = content.getText().toString().trim();
                // A keyword that is empty or only spaces is dropped without any feedback.
                if (!TextUtils.isEmpty(keyword)) {
                    if (index == 0) {
                        fragmentOne.setSearchContent(keyword);
                    }
                    if (index == 1) {
                        fragmentTwo.setSearchContent(keyword);
                    }
                    if (index == 2) {
                        fragmentThree.setSearchContent(keyword);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving from page 0 to page 2 turns header 0's text to person_color_text and its
        // slider white, then colours header 2, and prePostion becomes 2.
        listTv.get(prePostion).setTextColor(getResources().getColor(R.color.person_color_text));
        listHuaKuai.get(prePostion).setBackgroundColor(Color.WHITE);
        listTv.get(position).setTextColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
        listHuaKuai.get(position).setBackgroundColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
        prePostion = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Hardware back uses the same exit path as the top-left back arrow.
        ActivityUtils.backActivity(this);
    }
}
