/*
 * Lists the current user's messages of one type with pull-to-refresh. initData fetches page 1 with
 * getData, and onSuccess replaces messages with the reply's rows, while loadNextPage sends the
 * page in pageIndex to MessageLoadMoreCallback, which appends. Each row starts collapsed:
 * ShowContentListener and HideContentListener toggle its content area, and OrderClickListener
 * handles a tap on that area.
 */
package com.mimevo.zhaomian.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Message;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MessagePager extends BasePager implements PullToRefreshView.OnRefreshListener{
	@ViewInject(R.id.ms_manager_listview)
	private ListView listView;
	@ViewInject(R.id.pull_to_refresh)
	PullToRefreshView refreshView;

	/**
	 * Page sent by the next request. initData resets it to 1, and onRefreshAction advances it
	 * before calling loadNextPage.
	 */
	private int pageIndex = 1;
	MessageAdapter adapter;
	/**
	 * The same list object the adapter holds after each load.
	 */
	List<Message.Data> messages = new ArrayList<Message.Data>();

	private RequestCallBack<String> loadMoreCallback = new MessageLoadMoreCallback(
			this);

	/**
	 * Sent as the type query parameter, and also picks each row's title and what
	 * OrderClickListener does.
	 */
	int messageType;

	public MessagePager(Context context, int type) {
		super(context);
		this.messageType = type;
	}

	@Override
	public View createView() {
		View view = inflater.inflate(R.layout.ms_manager_listview, null);
		// 注入注解标记的控件
		ViewUtils.inject(this, view);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refreshView.setOnRefreshListener(this);
		// Pull-to-load is switched off here, so only pull-to-refresh is enabled for this pager.
		refreshView.setEnablePullToLoad(false);
		refreshView.setEnablePullToRefresh(true);
		return view;
	}
	

	@Override
	public void initData() {
		pageIndex = 1;
		// The user id comes from the preferences key user_id; when it is absent, String.format
		// writes null into the query. Each request asks for 10 messages per page.
		getData(String.format(
				"http://www.trade-portal.example/api/msg?userId=%s&type=%d&page.currentPage=%d&page.pageSize=10",
				PrefsUtil.getString(context, "user_id", null), messageType,
				pageIndex));
	}

	public void loadNextPage() {
		// Same query as initData but for pageIndex, with the reply sent to loadMoreCallback so its
		// rows are appended.
		getWithCallback(
				String.format(
						"http://www.trade-portal.example/api/msg?userId=%s&type=%d&page.currentPage=%d&page.pageSize=10",
						PrefsUtil.getString(context, "user_id", null),
						messageType, pageIndex), loadMoreCallback);
	}

	/**
	 * contentLayout is package-visible so the content listeners can toggle it, while the other
	 * views are reached only within this class.
	 */
	class MessageViewHolder {
		private LinearLayout titleLayout;
		private TextView content;
		private TextView title;
		LinearLayout contentLayout;
		private TextView time;
		private TextView toggleButton;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Message message = GsonHolder.getGson().fromJson(result, Message.class);
		boolean success = message.success;
		String mess = message.message;
		if (success) {
			// Replaces the list, and on a rejected request the server's message is shown while the
			// indicator still stops.
			messages = message.entity.data;
			adapter.setData(messages);
			refreshView.onRefreshComplete();
		}else {
			ToastUtil.showToast(context, mess);
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(context, "网络连接错误，请连接后重试");
		refreshView.onRefreshComplete();
	}

	@Override
	public void onRefreshAction(int action) {
		if (action == PullToRefreshView.PULL_TO_REFRESH) {
			//下拉刷新
			initData();
		}
		// Advances pageIndex before loadNextPage so the request asks for the following page, for
		// example 1 to 2.
		if (action == PullToRefreshView.PULL_TO_LOAD_MORE) {
			//上拉加载
			pageIndex++;
			loadNextPage();
		}
	}

	class MessageAdapter extends BaseAdapter {
		List<Message.Data> messageList;
		// 外部监听器通过它访问所在页面
		final MessagePager pager = MessagePager.this;

		/**
		 * Keeps a reference to the given list, so rows the callback appends to it show once it is
		 * passed here again.
		 */
		public void setData(List<Message.Data> messageList) {
			this.messageList = messageList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports no rows until setData has been called.
			return messageList == null ? 0 : messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = View.inflate(context,
						R.layout.ms_listview_item, null);
				holder.titleLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_ms_title);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_ms_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_ms_time);
				holder.toggleButton = (TextView) convertView
						.findViewById(R.id.tv_up_close);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_ms);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_ms);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			// Listeners are created again on every bind because the holder moves between rows, and
			// OrderClickListener captures this bind's position.
			holder.titleLayout.setOnClickListener(new ShowContentListener(this,
					holder));
			// Collapse on each bind so a recycled view doesn't keep an earlier row's expanded
			// content.
			holder.contentLayout.setVisibility(View.GONE);
			holder.content.setText(messageList.get(position).content);
			holder.time.setText(messageList.get(position).addTime);
			holder.toggleButton.setOnClickListener(new HideContentListener(
					this, holder));
			holder.contentLayout.setOnClickListener(new OrderClickListener(this, position));
			// Types other than 1, 2 and 3 leave the title as the inflated or recycled view had it.
			switch (messageType) {
			case 1:
				holder.title.setText("收到一条系统消息！");
				break;
			case 2:
				holder.title.setText("收到一条供货消息！");
				break;
			case 3:
				holder.title.setText("收到一条采购消息！");
				break;
			default:
				break;
			}
			return convertView;
		}
	}
}
