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
        switch (detailFragment.currentType) {
            case 0:
                detailFragment.storageIndex = position;
                detailFragment.storageValue = detailFragment.entities.get(detailFragment.storageIndex).dataName;

                break;
            case 1:
                detailFragment.originIndex = position;
                detailFragment.originValue = detailFragment.entities.get(detailFragment.originIndex).dataName;

                break;
            case 2:
                detailFragment.typeIndex = position;
                detailFragment.typeValue = detailFragment.entities.get(detailFragment.typeIndex).dataName;

                break;
            case 3:
                detailFragment.colorLevelIndex = position;
                detailFragment.colorLevelValue = detailFragment.entities.get(detailFragment.colorLevelIndex).dataName;

                break;
            case 4:
                detailFragment.lengthIndex = position;
                detailFragment.lengthValue = detailFragment.entities.get(detailFragment.lengthIndex).dataName;

                break;
            case 5:
                detailFragment.micronIndex = position;
                detailFragment.micronValue = detailFragment.entities.get(detailFragment.micronIndex).dataName;

                break;
        }
        detailFragment.refresh();
    }
}
