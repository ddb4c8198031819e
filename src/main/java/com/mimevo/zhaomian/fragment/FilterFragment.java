/*
 * Filter page with six category rows, each showing the name chosen for one category. initData
 * fetches all option lists from the server, and onSuccess parses them with Gson into six entity
 * lists. Tapping a row hides this page and shows FilteDetailFragment with that row's list; the
 * detail writes the choice back through setItemValue. Confirming maps each displayed name back to
 * a code, id or name in the choices map, closes the page, and reloads one of three lists chosen by
 * the type passed to the constructor, with "全部" sent as a single space.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.Filter;
import com.mimevo.zhaomian.bean.FilterEntity;
import com.mimevo.zhaomian.constant.App;
import com.mimevo.zhaomian.order.GoodsPager;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.Filter_item;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明:筛选条件页面,确认后按所选条件刷新对应列表
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_clear)
    private LinearLayout clearLayout;
    @ViewInject(R.id.cancel)
    private TextView cancelView;

    @ViewInject(R.id.makesure)
    private TextView confirmView;

    /**
     * Each Filter_item's getWhat/setWhat text holds the name currently chosen for its category,
     * and it is the only record of the choice until confirm.
     */
    @ViewInject(R.id.storage)
    private Filter_item storageItem;

    @ViewInject(R.id.origin)
    private Filter_item originItem;

    @ViewInject(R.id.type)
    private Filter_item typeItem;

    @ViewInject(R.id.color_level)
    private Filter_item colorLevelItem;

    @ViewInject(R.id.length)
    private Filter_item lengthItem;

    @ViewInject(R.id.micron)
    private Filter_item micronItem;

    @ViewInject(R.id.ll_filter_bottom)
    private LinearLayout bottomLayout;

    /**
     * Created once per view in createView and reused by openDetail for every category, so the
     * detail's per-category indexes survive between openings.
     */
    private FilteDetailFragment detailFragment;

    /**
     * Passed to the detail as topicType and received back in setItemValue. The numbering matches
     * FilteDetailFragment's type constants.
     */
    private static final int STORAGE_INDEX = 0;
    private static final int ORIGIN_INDEX = 1;
    private static final int TYPE_INDEX = 2;
    private static final int COLOR_LEVEL_INDEX = 3;
    private static final int LENGTH_INDEX = 4;
    private static final int MICRON_INDEX = 5;

    /**
     * Maps "storage", "origin", "type", "color_level", "length" and "micron" to request values. It
     * persists across confirms within one view, so a key that finds no match keeps its earlier
     * value.
     */
    private Map<String, String> choices;

    /**
     * Starts empty so that the confirm loops and openDetail work before the response arrives;
     * onSuccess replaces each list.
     */
    private List<FilterEntity> originEntities = new ArrayList<FilterEntity>();
    private List<FilterEntity> storageEntities = new ArrayList<FilterEntity>();
    private List<FilterEntity> typeEntities = new ArrayList<FilterEntity>();
    private List<FilterEntity> colorLevelEntities = new ArrayList<FilterEntity>();
    private List<FilterEntity> lengthEntities = new ArrayList<FilterEntity>();
    private List<FilterEntity> micronEntities = new ArrayList<FilterEntity>();

    /**
     * Read from the arguments in createView. It selects which list confirm reloads: 1, 2 or 3, and
     * any other value only closes the page.
     */
    private int fragmentType;

    /**
     * @param type 1:现货(SpotFragment) 2、3:MatchFragment 的第二页、第一页
     */
    public FilterFragment(int type) {
        // Storing the type in the arguments lets the no-argument constructor used on re-creation
        // recover it in createView.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    // 系统重建时使用，类型从参数中恢复
    public FilterFragment() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_filter, null);
        fragmentType = getArguments().getInt("type");

        ViewUtils.inject(this, view);
        // A fresh detail fragment and choices map are made each time the view is created, so
        // earlier choices do not carry into a new view.
        detailFragment = new FilteDetailFragment();
        choices = new HashMap<String, String>();
        clearLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        originItem.setOnClickListener(this);
        typeItem.setOnClickListener(this);
        colorLevelItem.setOnClickListener(this);
        lengthItem.setOnClickListener(this);
        micronItem.setOnClickListener(this);

        // The bottom area gets its own touch listener, which is given this fragment.
        bottomLayout.setOnTouchListener(new FilterTouchListener(this));

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The response arrives in onSuccess or onFailure.
        getData("http://www.cotton-trade.example/api/data/all");
    }

    @Override
    public void onSuccess(ResponseInfo<String> t) {
        String json = t.result;
        Filter filter = GsonHolder.getGson().fromJson(json, Filter.class);
        boolean success = filter.success;
        String message = filter.message;
        // If the server reports failure, only its message is shown, and the lists keep their
        // previous contents.
        if (success == true) {
            originEntities = filter.entity.DIC_ORIGIN_AREA;
            storageEntities = filter.entity.DIC_STORE_AREA;
            typeEntities = filter.entity.DIC_MHLX;
            colorLevelEntities = filter.entity.DIC_ZTYSJ;
            lengthEntities = filter.entity.DIC_ZTCD;
            micronEntities = filter.entity.DIC_MKL;
        } else {
            ToastUtil.showToast(activity, message);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        // A network failure leaves the lists as they were, so the rows open with whatever was
        // loaded before, or with empty lists.
        ToastUtil.showToast(activity, "网络连接错误，请连接后重试");
    }

    @Override
    public void onClick(View v) {
        // The clear area and cancel both close the page without applying anything or reloading a
        // list.
        switch (v.getId()) {
            case R.id.ll_clear:
                closeFilter();
                break;
            case R.id.cancel:
                closeFilter();
                break;
            case R.id.makesure:
                // Finds the entity whose dataName equals the row's displayed text. Storage and
                // origin store the entity's code. If several entities share a name, the last one
                // wins.
                for (FilterEntity bean : storageEntities) {
                    if (bean.dataName.equals(storageItem.getWhat())) {
                        choices.put("storage", bean.code);
                    }
                }
                for (FilterEntity bean : originEntities) {
                    if (bean.dataName.equals(originItem.getWhat())) {
                        choices.put("origin", bean.code);
                    }
                }

                // Type stores the entity's id rather than its code.
                for (FilterEntity bean : typeEntities) {
                    if (bean.dataName.equals(typeItem.getWhat())) {
                        choices.put("type", bean.id);
                    }
                }

                // Colour level, length and micron store the displayed name itself.
                for (FilterEntity bean : colorLevelEntities) {
                    if (bean.dataName.equals(colorLevelItem.getWhat())) {
                        choices.put("color_level", bean.dataName);
                    }
                }

                for (FilterEntity bean : lengthEntities) {
                    if (bean.dataName.equals(lengthItem.getWhat())) {
                        choices.put("length", bean.dataName);
                    }
                }

                for (FilterEntity bean : micronEntities) {
                    if (bean.dataName.equals(micronItem.getWhat())) {
                        choices.put("micron", bean.dataName);
                    }
                }
                // Closes the page first, then reloads a list: type 1 asks the SpotFragment at page
                // 1 for page 1 of its list, and types 2 and 3 reload MatchFragment's page 1 and
                // page 0, passing fragmentType. Arguments follow the order colour level, length,
                // micron, origin, storage and type. A stored value equal to "全部" becomes " ". A
                // missing key gives null, and null is passed as is.
                closeFilter();
                // 现货
                if (fragmentType == 1) {
                    ((SpotFragment) ((MainActivity) activity).getMainFragment()
                            .getFragment(1))
                            .requestShopList(
                                    1,
                                    1,
                                    "全部".equals(choices.get("color_level")) == true ? " "
                                            : choices.get("color_level"),
                                    "全部".equals(choices.get("length")) == true ? " "
                                            : choices.get("length"),
                                    "全部".equals(choices.get("micron")) == true ? " "
                                            : choices.get("micron"), "全部".equals(choices.get("origin")) == true ? " "
                                            : choices.get("origin"), "全部".equals(choices.get("storage")) == true ? " "
                                            : choices.get("storage"), "全部".equals(choices.get("type")) == true ? " "
                                            : choices.get("type"));
                } else if (fragmentType == 2) {
                    ((GoodsPager) ((MatchFragment) ((MainActivity) activity)
                            .getMainFragment().getFragment(2)).getPages().get(1))
                            .loadGoodsList(
                                    fragmentType,
                                    1,
                                    "全部".equals(choices.get("color_level")) == true ? " "
                                            : choices.get("color_level"), "全部".equals(choices.get("length")) == true ? " "
                                            : choices.get("length"),
                                    "全部".equals(choices.get("micron")) == true ? " "
                                            : choices.get("micron"), "全部".equals(choices.get("origin")) == true ? " "
                                            : choices.get("origin"), "全部".equals(choices.get("storage")) == true ? " "
                                            : choices.get("storage"), "全部".equals(choices.get("type")) == true ? " "
                                            : choices.get("type"));
                } else if (fragmentType == 3) {
                    ((GoodsPager) ((MatchFragment) ((MainActivity) activity)
                            .getMainFragment().getFragment(2)).getPages().get(0))
                            .loadGoodsList(
                                    fragmentType,
                                    1,
                                    "全部".equals(choices.get("color_level")) == true ? " "
                                            : choices.get("color_level"), "全部".equals(choices.get("length")) == true ? " "
                                            : choices.get("length"),
                                    "全部".equals(choices.get("micron")) == true ? " "
                                            : choices.get("micron"), "全部".equals(choices.get("origin")) == true ? " "
                                            : choices.get("origin"), "全部".equals(choices.get("storage")) == true ? " "
                                            : choices.get("storage"), "全部".equals(choices.get("type")) == true ? " "
                                            : choices.get("type"));
                }
                break;
            // Each row opens the detail with its own list and index constant.
            case R.id.storage:
                openDetail(storageEntities, STORAGE_INDEX);
                break;
            case R.id.origin:
                openDetail(originEntities, ORIGIN_INDEX);
                break;
            case R.id.type:
                openDetail(typeEntities, TYPE_INDEX);
                break;
            case R.id.color_level:
                openDetail(colorLevelEntities, COLOR_LEVEL_INDEX);
                break;
            case R.id.length:
                openDetail(lengthEntities, LENGTH_INDEX);
                break;
            case R.id.micron:
                openDetail(micronEntities, MICRON_INDEX);
                break;

            default:
                break;
        }

    }

    /**
     * Only removes this page. Clearing App.isFilterShown lets other code see that the filter is
     * closed.
     */
    private void closeFilter() {
        FragmentTransaction fragmentTransaction = ((MainActivity) activity)
                .getSupportManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_in_fromright,
                R.anim.push_out_toright);
        fragmentTransaction.remove(this).commit();
        App.isFilterShown = false;
    }

    /**
     * setFilterData runs before the fragment is added, so the detail's createView already knows
     * which title to show.
     */
    private void openDetail(List<FilterEntity> entities, int topicType) {
        detailFragment.setFilterData(entities, topicType);

        FragmentTransaction fragmentTransaction = ((MainActivity) activity)
                .getSupportManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_in_fromright,
                R.anim.push_out_toright);
        // Hiding rather than removing keeps this page's rows and their chosen names for when the
        // detail returns.
        fragmentTransaction.hide(this)
                .add(R.id.framelayout_home, detailFragment).commit();
        // The commit is not run at once, so this refresh can come before the detail's view exists;
        // the adapter still holds the new items for when the list is drawn.
        detailFragment.refresh();
    }

    /**
     * Called by FilteDetailFragment with its type number. An unknown type changes nothing.
     */
    public void setItemValue(int type, String value) {
        switch (type) {
            case STORAGE_INDEX:
                storageItem.setWhat(value);
                break;
            case ORIGIN_INDEX:
                originItem.setWhat(value);
                break;
            case TYPE_INDEX:
                typeItem.setWhat(value);
                break;
            case COLOR_LEVEL_INDEX:
                colorLevelItem.setWhat(value);
                break;
            case LENGTH_INDEX:
                lengthItem.setWhat(value);
                break;
            case MICRON_INDEX:
                micronItem.setWhat(value);
                break;

            default:
                break;
        }
    }
}
