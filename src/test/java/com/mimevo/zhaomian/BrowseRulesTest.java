package com.mimevo.zhaomian;

import static com.mimevo.zhaomian.BrowseJobsTest.mainFragment;
import static com.mimevo.zhaomian.BrowseJobsTest.pick;
import static com.mimevo.zhaomian.BrowseJobsTest.pickInPanel;
import static com.mimevo.zhaomian.BrowseJobsTest.price;
import static com.mimevo.zhaomian.BrowseJobsTest.prices;
import static com.mimevo.zhaomian.BrowseJobsTest.pullUpAtEnd;
import static com.mimevo.zhaomian.BrowseJobsTest.returnTo;
import static com.mimevo.zhaomian.BrowseJobsTest.settle;
import static com.mimevo.zhaomian.BrowseJobsTest.tab;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.fragment.MatchFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the browse jobs rest on: sort and paging parameters, the filter pickers' choices and branches. */
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseRulesTest extends AppTestSupport {

    @Test
    public void theNextPageContinuesTheOrderTheSortHeadersAskedFor() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        View pullView = main.findViewById(R.id.pull_refresh_view);
        waitUntil("the spot list", () -> spot.getCount() == 10);

        // price ascending leads: cheapest first, the next page brings the dearest two
        main.findViewById(R.id.ll_price).performClick();
        answered();
        pullUpAtEnd(spot, pullView);
        waitUntil("the next page", () -> spot.getCount() == 12);
        assertEquals(Arrays.asList("14280", "14800", "15200"), prices(spot, 9, 12));

        // price back to descending: the newest first again; time ascending: the oldest first, the next page the newest two
        main.findViewById(R.id.ll_price).performClick();
        waitUntil("the newest first", () -> spot.getCount() == 10 && "14200".equals(price(spot, 0)));
        main.findViewById(R.id.ll_time).performClick();
        answered();
        pullUpAtEnd(spot, pullView);
        waitUntil("the next page", () -> spot.getCount() == 12);
        assertEquals(Arrays.asList("13950", "14800", "14200"), prices(spot, 9, 12));
    }

    @Test
    public void eachSpotPickerKeepsItsChoiceAndCancelLeavesTheListAlone() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        waitUntil("the spot list", () -> spot.getCount() == 10);
        main.findViewById(R.id.tv_filter).performClick();
        Activity filter = follow(main);

        pick(filter, R.id.storage, "南通港棉花库");
        pick(filter, R.id.origin, "美国");
        filter.findViewById(R.id.storage).performClick();
        Activity detail = follow(filter);
        assertEquals("存放库", text(detail, R.id.choice));
        assertEquals(Arrays.asList("南通港棉花库"), marked((ListView) detail.findViewById(R.id.lv_detail)));
        detail.findViewById(R.id.ll_clear).performClick();
        returnTo(filter, detail);
        assertEquals("南通港棉花库", text(filter.findViewById(R.id.storage), R.id.tv_what));

        filter.findViewById(R.id.cancel).performClick();
        returnTo(main, filter);
        settle();
        assertEquals(10, spot.getCount());
    }

    @Test
    public void theDemandFilterReloadsTheDemandPageAndBackLeavesAPickerUnchosen() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        MatchFragment match = (MatchFragment) mainFragment(main).getFragment(2);
        ListView supplies = (ListView) match.getPages().get(0).getRootView().findViewById(R.id.listview);
        View demand = match.getPages().get(1).getRootView();
        ListView demands = (ListView) demand.findViewById(R.id.listview);
        waitUntil("the lists", () -> supplies.getCount() == 6 && demands.getCount() == 6);
        main.findViewById(R.id.btn_caigou).performClick();
        demand.findViewById(R.id.btn_filter).performClick();
        settle();
        View filter = main.getFilterFragment().getView();

        pickInPanel(main, R.id.origin, "河北", R.id.ll_clear);
        assertEquals("全部", text(filter.findViewById(R.id.origin), R.id.tv_what));
        assertEquals("类型", pickInPanel(main, R.id.type, "手摘棉", R.id.makesure));
        filter.findViewById(R.id.makesure).performClick();
        waitUntil("the filtered demand list", () -> demands.getCount() == 2);
        assertEquals(Arrays.asList("14300", "14900"), prices(demands, 0, 2));
        assertEquals(6, supplies.getCount());
    }

    private static List<String> marked(ListView list) {
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_detail_flag).getVisibility() == View.VISIBLE) {
                names.add(text(list.getChildAt(i), R.id.tv_detail_choice));
            }
        }
        return names;
    }
}
