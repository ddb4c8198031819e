/*
 * Shows the options of one filter category as a list and hands the chosen option's name back to
 * FilterFragment. FilterFragment calls setFilterData with a category's entity list and type number
 * before adding this fragment, so createView can set the matching title. The list adapter flags
 * the row whose position equals that category's index field. applySelection reads that category's
 * value field, passes it to FilterFragment.setItemValue, and then swaps this fragment back out.
 * The category is identified by the same type number throughout the class.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.FilterEntity;
import com.mimevo.zhaomian.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FilteDetailFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleView;
    @ViewInject(R.id.ll_clear)
    private LinearLayout clearLayout;
    @ViewInject(R.id.makesure)
    private TextView confirmView;
    @ViewInject(R.id.lv_detail)
    private ListView listView;

    /**
     * Created with the fragment and never reassigned, so setFilterData can give it items before
     * createView runs, and the null check in refresh always passes.
     */
    private FilterAdapter adapter = new FilterAdapter();
    List<FilterEntity> entities;
    /**
     * The numbering 0 to 5 matches FilterFragment's index constants. applySelection passes
     * currentType straight to setItemValue, so the two sets must stay in step.
     */
    static final int STORAGE_TYPE = 0;
    static final int ORIGIN_TYPE = 1;
    static final int TYPE_TYPE = 2;
    static final int COLOR_LEVEL_TYPE = 3;
    static final int LENGTH_TYPE = 4;
    static final int MICRON_TYPE = 5;
    private List<String> stringChoices;

    /**
     * A value of -1 flags no row. FilterFragment reuses one instance of this fragment for every
     * category, so each category keeps its own index and its mark stays when a different category
     * is opened.
     */
    int storageIndex = -1;
    int originIndex = -1;
    int typeIndex = -1;
    int colorLevelIndex = -1;
    int lengthIndex = -1;
    int micronIndex = -1;

    /**
     * Stays -1 until setFilterData runs. While it is -1, the switches in setTitleForType,
     * applySelection and getView all fall to default and do nothing.
     */
    int currentType = -1;
    /**
     * These default to the empty string, so confirming with nothing picked writes "" into the
     * FilterFragment row for that category.
     */
    String storageValue = "";
    String originValue = "";
    String typeValue = "";
    String colorLevelValue = "";
    String lengthValue = "";
    String micronValue = "";

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_filter_detail, null);
        ViewUtils.inject(this, view);
        titleView = (TextView) view.findViewById(R.id.choice);
        // This reads currentType, so setFilterData must be called before the view is created;
        // FilterFragment.openDetail calls them in that order.
        setTitleForType(currentType);
        clearLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        listView.setAdapter(adapter);

        // The listener is given this fragment, which owns the index and value fields that getView
        // and applySelection read.
        listView.setOnItemClickListener(new FilterDetailItemListener(this));

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> t) {
    }

    @Override
    public void onFailure(HttpException e, String s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear:
                backToFilter();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.makesure:
                applySelection();
                break;

            default:
                break;
        }
    }

    /**
     * Goes back without writing any value. It finds FilterFragment by the tag "filter", whereas
     * applySelection gets it from MainActivity.getFilterFragment.
     */
    private void backToFilter() {
        FragmentManager fragmentManager = ((MainActivity) activity)
                .getSupportManager();
        FilterFragment filterFragment = (FilterFragment) fragmentManager
                .findFragmentByTag("filter");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_in_fromright,
                R.anim.push_out_toright);
        // Show and remove share one transaction, so the list slides in while this fragment slides
        // out under the same animation pair.
        fragmentTransaction.show(filterFragment).remove(this).commit();

    }

    private void cancel() {
        applySelection();
    }

    /**
     * Copies the current category's chosen name into FilterFragment's row, then removes this
     * fragment and reveals the filter page.
     */
    private void applySelection() {
        FilterFragment filterFragment = ((MainActivity) activity)
                .getFilterFragment();
        // For example, with currentType 3 this calls setItemValue(3, colorLevelValue), which
        // FilterFragment routes to its colour-level row.
        switch (currentType) {
            case STORAGE_TYPE:
                filterFragment.setItemValue(currentType, storageValue);
                break;
            case ORIGIN_TYPE:
                filterFragment.setItemValue(currentType, originValue);
                break;
            case TYPE_TYPE:
                filterFragment.setItemValue(currentType, typeValue);
                break;
            case COLOR_LEVEL_TYPE:
                filterFragment.setItemValue(currentType, colorLevelValue);
                break;
            case LENGTH_TYPE:
                filterFragment.setItemValue(currentType, lengthValue);
                break;
            case MICRON_TYPE:
                filterFragment.setItemValue(currentType, micronValue);
                break;

            default:
                break;
        }

        FragmentTransaction fragmentTransaction = ((MainActivity) activity)
                .getSupportManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_in_fromright,
                R.anim.push_out_toright);
        fragmentTransaction.remove(this).show(filterFragment).commit();

    }

    /**
     * The index fields are left untouched, so reopening a category shows the same flagged row as
     * before.
     */
    public void setFilterData(List<FilterEntity> entities, int topicType) {
        this.entities = entities;
        currentType = topicType;
        adapter.setItems(entities);
    }

    /**
     * The parameter shadows the field of the same name. For an unknown type the title keeps the
     * layout's own text.
     */
    private void setTitleForType(int currentType) {
        switch (currentType) {
            case STORAGE_TYPE:
                titleView.setText("存放库");
                break;
            case ORIGIN_TYPE:
                titleView.setText("产地");
                break;
            case TYPE_TYPE:
                titleView.setText("类型");
                break;
            case COLOR_LEVEL_TYPE:
                titleView.setText("颜色等级");
                break;
            case LENGTH_TYPE:
                titleView.setText("长度级");
                break;
            case MICRON_TYPE:
                titleView.setText("马克隆值");
                break;

            default:
                break;
        }
    }

    /**
     * Redraws the rows so a changed index or item list becomes visible.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class FilterAdapter extends BaseAdapter {

        private List<FilterEntity> items;

        public FilterAdapter() {
        }

        public void setItems(List<FilterEntity> entities) {

            this.items = entities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Items are null until setFilterData hands a list over, and the list then shows no
            // rows.
            if (items == null) {
                return 0;
            }
            LogUtil.d("!!", "" + items.size());
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is available, and caches its two TextViews
            // in a ViewHolder stored as the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity,
                        R.layout.layout_fragment_filter_detail_item, null);
                holder.nameView = (TextView) view
                        .findViewById(R.id.tv_detail_choice);
                holder.flagView = (TextView) view
                        .findViewById(R.id.tv_detail_flag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 只在当前类别已选中的那一行显示选中标记
            switch (currentType) {

                // Each case sets the flag both ways because a recycled row may still carry the
                // flag from another position. INVISIBLE keeps the row's width unchanged. For
                // example, with storageIndex 2 only row 2 shows the flag.
                case STORAGE_TYPE:
                    if (position == storageIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);

                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case ORIGIN_TYPE:
                    if (position == originIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case TYPE_TYPE:
                    if (position == typeIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case COLOR_LEVEL_TYPE:
                    if (position == colorLevelIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case LENGTH_TYPE:
                    if (position == lengthIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MICRON_TYPE:
                    if (position == micronIndex) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    break;
            }

            // FilterFragment later matches this dataName text against each row's displayed value
            // when the user confirms.
            holder.nameView.setText(items.get(position).dataName);
            return view;

        }
    }

    /**
     * Holds the two TextViews of one row so that getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        private TextView nameView;
        private TextView flagView;
    }
}
