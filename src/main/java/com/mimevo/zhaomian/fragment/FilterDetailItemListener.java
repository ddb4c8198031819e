/*
 * Records the row picked in the filter detail list. The fragment's currentType selects which of
 * six index/value pairs is written: the clicked position and the dataName of the matching entry in
 * the fragment's entities. The fragment is then asked to refresh.
 */
package com.mimevo.zhaomian.fragment;

import android.view.View;
import android.widget.AdapterView;

class FilterDetailItemListener implements AdapterView.OnItemClickListener {
    final FilteDetailFragment detailFragment;

    FilterDetailItemListener(FilteDetailFragment detailFragment){
        this.detailFragment = detailFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into entities, so that list must hold the rows in
        // the order shown. For example, with currentType LENGTH_TYPE and the third row clicked,
        // lengthIndex becomes 2 and lengthValue becomes entities.get(2).dataName.
        switch (detailFragment.currentType) {
            case FilteDetailFragment.STORAGE_TYPE:
                detailFragment.storageIndex = position;
                detailFragment.storageValue = detailFragment.entities.get(detailFragment.storageIndex).dataName;

                break;
            case FilteDetailFragment.ORIGIN_TYPE:
                detailFragment.originIndex = position;
                detailFragment.originValue = detailFragment.entities.get(detailFragment.originIndex).dataName;

                break;
            case FilteDetailFragment.TYPE_TYPE:
                detailFragment.typeIndex = position;
                detailFragment.typeValue = detailFragment.entities.get(detailFragment.typeIndex).dataName;

                break;
            case FilteDetailFragment.COLOR_LEVEL_TYPE:
                detailFragment.colorLevelIndex = position;
                detailFragment.colorLevelValue = detailFragment.entities.get(detailFragment.colorLevelIndex).dataName;

                break;
            case FilteDetailFragment.LENGTH_TYPE:
                detailFragment.lengthIndex = position;
                detailFragment.lengthValue = detailFragment.entities.get(detailFragment.lengthIndex).dataName;

                break;
            case FilteDetailFragment.MICRON_TYPE:
                detailFragment.micronIndex = position;
                detailFragment.micronValue = detailFragment.entities.get(detailFragment.micronIndex).dataName;

                break;
        }
        // Runs after every click, even when currentType matches none of the cases and nothing was
        // stored.
        detailFragment.refresh();
    }
}
