/*
 * Opens the goods detail screen for a row of the home list, whose rows after position 0 run
 * through the fragment's three lists t1, t2 and t3 end to end. The click position is turned into a
 * list tag (1, 2 or 3) and an index within that list. The chosen entry's fields then go in a fixed
 * order to GoodsDetail.start, together with two values computed from its numeric strings. The
 * lists are read from homeFragment.entity at click time, so they must be the ones the adapter is
 * showing.
 */
package com.mimevo.zhaomian.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mimevo.zhaomian.activity.GoodsDetail;

/**
 * Holds only the fragment reference, and every click re-reads entity, so a new entity on the
 * fragment takes effect on the next click without rebuilding this listener.
 */
class HomeGoodsItemListener implements AdapterView.OnItemClickListener {
    final HomeFragment homeFragment;

    /**
     * Keeps the fragment so its entity and activity can be read when a row is tapped.
     */
    HomeGoodsItemListener(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    /**
     * Position 0 never opens anything: the first test needs position > 0, and the others need it
     * above a list size, which is at least 0. Each branch covers a closed range, so with sizes 3,
     * 2 and 4 the ranges are 1–3 for t1, 4–5 for t2 and 6–9 for t3. A position above the combined
     * size, here 10 or more, falls through all three tests and the click is ignored. Empty lists
     * give empty ranges, so with an empty t2, t3 starts right after t1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*
       * 按位置判断条目属于 t1、t2、t3 中的哪个列表
       */
        if (homeFragment.entity.t1.size() >= position && position > 0) {
            // Within t1 the index is position - 1, so position 1 opens t1.get(0), and the tag 1
            // marks the source list. The fields follow the parameter order of GoodsDetail.start,
            // so a new field must go in at the same place in all three branches. The last argument
            // is sellScale times price, each parsed with Double.parseDouble and turned into text
            // by concatenation: "0.5" and "12000" give "6000.0". A null or non-numeric string
            // there, or in weight, throws before the screen opens.
            GoodsDetail
                    .start(homeFragment.activity, 1, homeFragment.entity.t1
                                    .get(position - 1).sellId,
                            homeFragment.entity.t1.get(position - 1).yieldlyName,
                            homeFragment.entity.t1.get(position - 1).productNameWord,
                            homeFragment.entity.t1.get(position - 1).price,
                            homeFragment.entity.t1.get(position - 1).dicZtysjName,
                            homeFragment.entity.t1.get(position - 1).storeName,
                            homeFragment.entity.t1.get(position - 1).sellNo,
                            homeFragment.entity.t1.get(position - 1).sellTypeName,
                            homeFragment.entity.t1.get(position - 1).dicZtcdName,
                            homeFragment.entity.t1.get(position - 1).dicMklName,
                            homeFragment.entity.t1.get(position - 1).specificStrength,
                            homeFragment.entity.t1.get(position - 1).neatLength,
                            homeFragment.entity.t1.get(position - 1).rolling,
                            homeFragment.entity.t1.get(position - 1).company,
                            homeFragment.entity.t1.get(position - 1).weight,
                            (Double.parseDouble(homeFragment.entity.t1.get(
                                    position - 1).weight) * 0) + "",
                            (Double.parseDouble(homeFragment.entity.t1.get(
                                    position - 1).sellScale) * Double
                                    .parseDouble(homeFragment.entity.t1.get(
                                            position - 1).price)) + "");
        } else if (homeFragment.entity.t1.size() + homeFragment.entity.t2.size() >= position
                && position > (homeFragment.entity.t1.size())) {
            // For t2 the index is position - t1.size() - 1; with t1 holding 3 entries, position 4
            // opens t2.get(0) and position 5 opens t2.get(1). The offset expression is written out
            // separately in every argument. A change to how positions map must therefore be copied
            // into each one, or fields from different entries would be mixed in one call. The tag
            // 2 marks t2, and the computed last argument follows the same parsing rules as the t1
            // branch.
            GoodsDetail
                    .start(homeFragment.activity, 2, homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).sellId,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).yieldlyName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).productNameWord,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).price,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).dicZtysjName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).storeName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).sellNo,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).sellTypeName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).dicZtcdName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).dicMklName,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).specificStrength,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).neatLength,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).rolling,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).company,
                            homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).weight,
                            (Double.parseDouble(homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).weight) * 0)
                                    + "",
                            Double.parseDouble(homeFragment.entity.t2.get(
                                    position - (homeFragment.entity.t1.size()) - 1).sellScale)
                                    * Double.parseDouble(homeFragment.entity.t2
                                    .get(position - (homeFragment.entity.t1.size()) - 1).price)
                                    + "");
        } else if (homeFragment.entity.t1.size() + homeFragment.entity.t2.size() + homeFragment.entity.t3.size() >= position
                && position > (homeFragment.entity.t2.size() + homeFragment.entity.t1.size())) {
            // For t3 both earlier sizes are subtracted: index = position - t2.size() - t1.size() -
            // 1. With sizes 3 and 2, position 6 gives 6 - 2 - 3 - 1 = 0 and opens t3.get(0). The
            // branch test keeps position between t1.size() + t2.size() + 1 and the total, so the
            // index lies between 0 and t3.size() - 1 while the lists stay unchanged. The tag
            // passed is 3.
            GoodsDetail
                    .start(homeFragment.activity, 3,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).sellId,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).yieldlyName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).productNameWord,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).price,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).dicZtysjName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).storeName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).sellNo,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).sellTypeName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).dicZtcdName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).dicMklName,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).specificStrength,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).neatLength,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).rolling,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).company,
                            homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).weight,
                            (Double.parseDouble(homeFragment.entity.t3.get(
                                    position - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size())
                                            - 1).weight) * 0)
                                    + "",
                            Double.parseDouble(homeFragment.entity.t3.get(
                                    position - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size())
                                            - 1).sellScale)
                                    * Double.parseDouble(homeFragment.entity.t3
                                    .get(position
                                            - (homeFragment.entity.t2.size())
                                            - (homeFragment.entity.t1.size()) - 1).price)
                                    + "");
        }
    }
}
