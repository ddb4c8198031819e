/*
 * Records the tapped row of a filter list on the activity and returns it to the caller as the
 * activity result. The activity's selectedType picks which of six categories (storage, origin,
 * type, color, length, micron) receives the position and the row's dataName. The position also
 * goes into the shared dataIntent under a key for that category, so the caller can restore the
 * selection. The result code passed to setResult is the category constant itself, and the adapter
 * is told its data changed afterwards.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Description :  携带 position 值返回原activity,用于对应于原listview的同样position的数据源获取筛选条件
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity whose fields this listener writes; it also supplies filterList, dataIntent, putData
     * and adapter.
     */
    final FilterDetailActivity detailActivity;
    
    FilterItemClickListener(FilterDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Each case runs the same steps in order: store the position, look up the name in
        // filterList at that position, add the position extra, then set the result with
        // putData(name). The position is used directly as an index into filterList, so it must be
        // within that list. If selectedType matches no case, nothing is stored and only the
        // adapter refresh below runs.
        switch (detailActivity.selectedType) {
        case FilterDetailActivity.STORAGE_TYPE:
            detailActivity.storagePosition = position;
            detailActivity.storageName = detailActivity.filterList
                    .get(detailActivity.storagePosition).dataName;
            // Extras build up on the same dataIntent object, and a second pick in the same
            // category overwrites this key.
            detailActivity.dataIntent.putExtra("storage_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.storageName));
            break;
        case FilterDetailActivity.ORIGIN_TYPE:
            detailActivity.originPosition = position;
            detailActivity.originName = detailActivity.filterList
                    .get(detailActivity.originPosition).dataName;
            detailActivity.dataIntent.putExtra("origin_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.originName));
            break;
        case FilterDetailActivity.TYPE_TYPE:
            detailActivity.typePosition = position;
            detailActivity.typeName = detailActivity.filterList
                    .get(detailActivity.typePosition).dataName;
            detailActivity.dataIntent.putExtra("type_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.typeName));
            break;
        case FilterDetailActivity.COLOR_TYPE:
            detailActivity.colorPosition = position;
            detailActivity.colorName = detailActivity.filterList
                    .get(detailActivity.colorPosition).dataName;
            detailActivity.dataIntent.putExtra("color_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.colorName));
            break;
        case FilterDetailActivity.LENGTH_TYPE:
            detailActivity.lengthPosition = position;
            detailActivity.lengthName = detailActivity.filterList
                    .get(detailActivity.lengthPosition).dataName;
            detailActivity.dataIntent.putExtra("length_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.lengthName));
            break;
        case FilterDetailActivity.MICRON_TYPE:
            detailActivity.micronPosition = position;
            detailActivity.micronName = detailActivity.filterList
                    .get(detailActivity.micronPosition).dataName;
            detailActivity.dataIntent.putExtra("micron_position", position);
            detailActivity.setResult(detailActivity.selectedType,
                    detailActivity.putData(detailActivity.micronName));
            break;
        }
        // Runs on every tap, whether or not a category matched.
        detailActivity.adapter.notifyDataSetChanged();// 更新适配器
    }

}
