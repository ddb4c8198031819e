/*
 * Opens a tapped quotation in BrowserActivity. The row position indexes the pager's quotations
 * list directly; that entry's title is shown, and its articleId replaces %s in the article info
 * URL.
 */
package com.mimevo.zhaomian.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mimevo.zhaomian.activity.BrowserActivity;

class QuotationItemClickListener implements AdapterView.OnItemClickListener {
    final QuotationFragment.QuotationPager quotationPager;

    QuotationItemClickListener(QuotationFragment.QuotationPager quotationPager){
        this.quotationPager = quotationPager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        BrowserActivity.start(quotationPager.context, quotationPager.quotations.get(position).title,
                String.format("http://www.trade-portal.example/api/article/info/%s",
                        quotationPager.quotations.get(position).articleId));

    }
}
