/*
 * Shows the options of one filter category as a list and marks the option that was chosen before.
 * A caller opens it through start, which packs the option list, the category index and the chosen
 * row under a key for that category, and uses the category as the request code. initViews reads
 * those extras back, sets the title for the category and builds FilterAdapter, which shows the
 * flag on the row whose index equals the stored position for the active category. Row clicks go to
 * FilterItemClickListener, and putData writes a "data" string into the shared dataIntent.
 */
package com.mimevo.zhaomian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.FilterEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView confirmView;
    private ListView listView;
    private LinearLayout clearLayout;

    FilterAdapter adapter;
    /**
     * One Intent is reused by every putData call, so each call overwrites the same "data" extra
     * and returns the same object.
     */
    Intent dataIntent = new Intent();

    ArrayList<FilterEntity> filterList;
    /**
     * Holds one of the *_TYPE constants; -1 is the default when the "type" extra is absent and
     * matches no switch case.
     */
    int selectedType = -1;
    /**
     * Only the position for selectedType is ever supplied by start, because it writes a single
     * key; the other five read back as -1, which equals no row index.
     */
    int storagePosition;
    int originPosition;
    int typePosition;
    int colorPosition;
    int lengthPosition;
    int micronPosition;

    String storageName = "";
    String originName = "";
    String typeName = "";
    String colorName = "";
    String lengthName = "";
    String micronName = "";

    static final int STORAGE_TYPE = 0;
    static final int ORIGIN_TYPE = 1;
    static final int TYPE_TYPE = 2;
    static final int COLOR_TYPE = 3;
    static final int LENGTH_TYPE = 4;
    static final int MICRON_TYPE = 5;

    /**
     * The request code equals selectedType, so the caller can tell which category a result belongs
     * to. For example, COLOR_TYPE (3) stores position under "color_position" and uses request code
     * 3. A type outside 0..5 writes no position key, so no row gets flagged.
     */
    public static void start(Activity from, ArrayList<FilterEntity> filterList, int selectedType, int position) {
        Intent intent = new Intent(from, FilterDetailActivity.class);

        intent.putExtra("type", selectedType);
        intent.putExtra("datalist", filterList);
        switch (selectedType) {
            case STORAGE_TYPE:
                intent.putExtra("storage_position", position);
                break;
            case ORIGIN_TYPE:
                intent.putExtra("origin_position", position);
                break;
            case TYPE_TYPE:
                intent.putExtra("type_position", position);
                break;
            case COLOR_TYPE:
                intent.putExtra("color_position", position);
                break;
            case LENGTH_TYPE:
                intent.putExtra("length_position", position);
                break;
            case MICRON_TYPE:
                intent.putExtra("micron_position", position);
                break;
        }

        from.startActivityForResult(intent, selectedType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter_detail;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // If "type" is missing, -1 leaves the title as laid out and makes getView skip the flag
        // logic for every row.
        selectedType = intent.getIntExtra("type", -1);

        storagePosition = intent.getIntExtra("storage_position", -1);
        originPosition = intent.getIntExtra("origin_position", -1);
        typePosition = intent.getIntExtra("type_position", -1);
        colorPosition = intent.getIntExtra("color_position", -1);
        lengthPosition = intent.getIntExtra("length_position", -1);
        micronPosition = intent.getIntExtra("micron_position", -1);

        // start always puts "datalist". Without it filterList is null, and the adapter's getCount
        // would throw when the list is shown.
        filterList = (ArrayList<FilterEntity>) intent.getSerializableExtra("datalist");

        listView = (ListView) findViewById(R.id.lv_detail);
        clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
        titleView = (TextView) findViewById(R.id.choice);
        // titleView must be looked up before this call, because showTitle writes into it.
        showTitle(selectedType);

        confirmView = (TextView) findViewById(R.id.makesure);
        confirmView.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        adapter = new FilterAdapter(filterList);
        listView.setAdapter(adapter);
        // Item clicks are handled by a separate listener that is given this activity, so it can
        // reach putData and the position fields.
        listView.setOnItemClickListener(new FilterItemClickListener(this));
    }

    private void showTitle(int type) {
        switch (type) {
            case STORAGE_TYPE:
                titleView.setText("存放库");
                break;
            case ORIGIN_TYPE:
                titleView.setText("产地");
                break;
            case TYPE_TYPE:
                titleView.setText("类型");
                break;
            case COLOR_TYPE:
                titleView.setText("颜色等级");
                break;
            case LENGTH_TYPE:
                titleView.setText("长度级");
                break;
            case MICRON_TYPE:
                titleView.setText("马克隆值");
                break;
        }
    }

    /**
     * Returns the shared dataIntent so a caller can pass it straight to setResult.
     */
    Intent putData(String data) {
        dataIntent.putExtra("data", data);
        return dataIntent;
    }

    @Override
    public void onClick(View view) {
        // The clear area and the confirm button both just close the screen. Any result must
        // already have been set, for example through putData, before this runs.
        switch (view.getId()) {
            case R.id.ll_clear:
            case R.id.makesure:
                finish();
                break;
        }
    }


    /**
     * Reads selectedType and the six position fields of the outer activity. It uses the list only
     * for the row count and row names.
     */
    class FilterAdapter extends BaseAdapter {
        private List<FilterEntity> filters;

        public FilterAdapter(List<FilterEntity> filters){
            this.filters = filters;
        }
        @Override
        public int getCount() {
            return filters.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            ItemHolder holder;
            if (view == null) {
                holder = new ItemHolder();
                view = View.inflate(context, R.layout.layout_fragment_filter_detail_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_detail_choice);
                holder.flagView = (TextView) view.findViewById(R.id.tv_detail_flag);

                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            // Each branch sets the flag both ways. INVISIBLE rather than GONE keeps the names
            // aligned, and resetting it clears a flag left visible on a recycled row. With
            // storagePosition 2, only row 2 shows it.
            switch (selectedType) {
                case STORAGE_TYPE:
                    if (position == storagePosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case ORIGIN_TYPE:
                    if (position == originPosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case TYPE_TYPE:
                    if (position == typePosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case COLOR_TYPE:
                    if (position == colorPosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case LENGTH_TYPE:
                    if (position == lengthPosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case MICRON_TYPE:
                    if (position == micronPosition) {
                        holder.flagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.flagView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            // Every row shows the entity's dataName, whatever the category.
            holder.nameView.setText(filters.get(position).dataName);

            return view;
        }
    }

    /**
     * Caches the two text views of one row, stored as the row view's tag.
     */
    public class ItemHolder {
        private TextView nameView;
        private TextView flagView;

    }
}
