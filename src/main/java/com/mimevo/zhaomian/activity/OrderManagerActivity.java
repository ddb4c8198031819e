/*
 * Shows a three-tab list of orders for the status title passed in the Intent, plus a camera and
 * gallery panel that captures or picks an image and posts it to an upload service. initViews
 * builds three OrderListPager pages behind a ViewPager, loads page 0 and routes the tab and panel
 * buttons to onClick. Each page selection, by tab tap or swipe, moves the underline cursor,
 * restyles the tabs, resets requestPage to 1 and reloads that page. The reload uses a status code
 * chosen from the title and a shop or person filter, and loadNextPage fetches later pages for
 * currentPage. Camera and gallery results return through onActivityResult, and the back key closes
 * an open panel before it leaves the screen.
 */
package com.mimevo.zhaomian.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.order.OrderListPager;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.ImageUtil;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private HeadView headView;
    private View cursorView;
    /**
     * One third of the screen width in pixels, used both as the cursor's width and as the step
     * between tab offsets in the cursor animation.
     */
    private int cursorWidth;
    private TextView[] tabViews = new TextView[3];
    /**
     * Text size in pixels read from the first tab; the selected tab uses it and the others use 2
     * px less.
     */
    private float tabTextSize;
    ViewPager orderPager;
    /**
     * The list index matches both the ViewPager position and the tabViews index.
     */
    private List<OrderListPager> orderPages = new ArrayList<OrderListPager>();
    private String userId;
    private String orderStatus;
    /**
     * Tab currently highlighted; onPageSelected animates from it and restyles it before storing
     * the new position.
     */
    private int selectedIndex = 0;
    private LinearLayout cameraLayout, photoLayout;
    private TextView cameraText, photoText, usePhotoText;
    private TextView cancelText;
    private View topOfCamera;
    /**
     * These flags decide what the back key closes in onKeyDown.
     */
    private boolean cameraShown, photoShown;
    /**
     * Set only by the camera branch of onActivityResult, and read when the "use photo" button is
     * tapped.
     */
    private File photoFile;
    Bitmap photoBitmap;
    private ImageView photoView;
    /**
     * Request codes that onActivityResult compares against to tell a camera result from a gallery
     * pick.
     */
    private int cameraRequest = 4;
    private int pickRequest = 5;
    RequestCallBack<String> uploadCallback = new OrderManagerUploadCallback(this);
    String requestId;
    /**
     * Read by loadNextPage to choose which page and filter to continue.
     */
    int currentPage; // 当前选中的页面
    int pendingIndex = -1;
    int mallTab = 0;
    int purchaseTab = 1;
    int supplyTab = 2;
    /**
     * Reset to 1 on every page selection and pre-incremented before each loadOrdersPage call, so
     * the first next-page request asks for page 2.
     */
    private int requestPage = 1; // 请求的页码
    /**
     * The status string goes in as the "title" extra and serves as both the header title and the
     * selector of the status code, so it must equal one of the four literals compared below or no
     * orders load.
     */
    public static void start(Context context, String orderStatus) {
        Intent intent = new Intent(context, OrderManagerActivity.class);
        intent.putExtra("title", orderStatus);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initViews() {
        // userId is passed to the pages as stored, and can be null when no "user_id" preference
        // exists.
        userId = PrefsUtil.getString(context, "user_id", null);
        orderStatus = getIntent().getStringExtra("title");
        headView = (HeadView) findViewById(R.id.head);
        headView.setTitle(orderStatus);
        orderPager = (ViewPager) findViewById(R.id.order_viewpager);
        // The pages are built with the ints 0, 2 and 1 at positions 0, 1 and 2, so for the last
        // two tabs the constructor argument differs from the pager position.
        orderPages.add(new OrderListPager(context, 0));
        orderPages.add(new OrderListPager(context, 2));
        orderPages.add(new OrderListPager(context, 1));
        orderPager.setAdapter(new OrderPagerAdapter());
        orderPager.setOnPageChangeListener(this);
        initTabs();
        initCursor();
        // Page 0 is loaded here directly, because setting the pager to the item it already shows
        // does not fire onPageSelected.
        loadDefaultOrders();
        orderPager.setCurrentItem(0);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        cameraText = (TextView) findViewById(R.id.tv_camera);
        photoText = (TextView) findViewById(R.id.tv_photo);
        topOfCamera = findViewById(R.id.top_of_camera);
        usePhotoText = (TextView) findViewById(R.id.tv_use_photo);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        // Every listener registered here goes to onClick, which switches on the view id.
        topOfCamera.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        usePhotoText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        photoLayout.setOnClickListener(this);

    }

    private void initTabs() {
        tabViews[0] = (TextView) findViewById(R.id.mall_order);
        tabViews[1] = (TextView) findViewById(R.id.purchase_order);
        tabViews[2] = (TextView) findViewById(R.id.supply_order);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
            if (i == 0) {
                // tabTextSize is captured on the first pass, before the other tabs use it; if the
                // other tabs were styled first they would get a size of -2 px.
                tabTextSize = tabViews[i].getTextSize();
                tabViews[i].setTextColor(getResources().getColor(R.color.green));
            } else {
                tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize - 2);
                tabViews[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void initCursor() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080 px wide screen gives a 360 px cursor, and the third tab starts at
        // 720 px.
        cursorWidth = metrics.widthPixels / 3;
        cursorView = findViewById(R.id.cursor);
        // The cursor is one third of the screen wide and 3 dp high, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cursorWidth, CommonUtils.dip2px(this, 3));
        cursorView.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 加载默认页的店铺订单
     */
    private void loadDefaultOrders() {
        // The title maps to a status code here, using the same four strings as onPageSelected and
        // loadNextPage. "全部订单" sends an empty code, and any other title leaves page 0 empty.
        if (("待开票").equals(orderStatus)) {
            orderPages.get(0).loadOrders("INorNOIN", "shop", userId, "0");
        } else if (("待付款").equals(orderStatus)) {
            orderPages.get(0).loadOrders("INIT", "shop", userId, "0");
        } else if (("待提货").equals(orderStatus)) {
            orderPages.get(0).loadOrders("DOorNODO", "shop", userId, "0");
        } else if (("全部订单").equals(orderStatus)) {
            orderPages.get(0).loadOrders("", "shop", userId, "0");
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        requestPage = 1;
        // Tells the selected page its pager position.
        orderPages.get(position).setPageIndex(position);
        // The cursor slides from the old tab's offset to the new one over 200 ms, e.g. from tab 0
        // to tab 2 with 360 px tabs means 0 to 720 px. setFillAfter keeps it at the end, because
        // the animation does not move the view's layout.
        Animation animation = new TranslateAnimation(selectedIndex * cursorWidth, position * cursorWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);
        tabViews[position].setTextColor(getResources().getColor(R.color.green));
        tabViews[position].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tabViews[selectedIndex].setTextColor(getResources().getColor(R.color.black));
        tabViews[selectedIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize - 2);
        selectedIndex = position;

        // Within each status, position 0 passes "shop", userId, "0"; position 1 passes "person",
        // userId, "0"; position 2 passes "person", "0", userId, moving the user id to the last
        // argument. The page reloads each time it is selected, including on a revisit.
        if (("待开票").equals(orderStatus)) {
            switch (position) {
                case 0:
                    orderPages.get(position).loadOrders("INorNOIN", "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(position).loadOrders("INorNOIN", "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(position).loadOrders("INorNOIN", "person", "0", userId);
                    break;
            }

        } else if (("待付款").equals(orderStatus)) {
            switch (position) {
                case 0:
                    orderPages.get(position).loadOrders("INIT", "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(position).loadOrders("INIT", "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(position).loadOrders("INIT", "person", "0", userId);
                    break;
            }

        } else if (("待提货").equals(orderStatus)) {
            switch (position) {
                case 0:
                    orderPages.get(position).loadOrders("DOorNODO", "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(position).loadOrders("DOorNODO", "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(position).loadOrders("DOorNODO", "person", "0", userId);
                    break;
            }

        } else if (("全部订单").equals(orderStatus)) {
            switch (position) {
                case 0:
                    orderPages.get(position).loadOrders("", "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(position).loadOrders("", "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(position).loadOrders("", "person", "0", userId);
                    break;
            }

        }

    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Mirrors onPageSelected's status and filter mapping for currentPage, adding the
        // incremented page number; for a title outside the four strings, neither requestPage nor
        // any page changes.
        if (("待开票").equals(orderStatus)) {
            switch (currentPage) {
                case 0:
                    orderPages.get(currentPage).loadOrdersPage("INorNOIN", ++requestPage, "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(currentPage).loadOrdersPage("INorNOIN", ++requestPage, "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(currentPage).loadOrdersPage("INorNOIN", ++requestPage, "person", "0", userId);
                    break;
            }

        } else if (("待付款").equals(orderStatus)) {
            switch (currentPage) {
                case 0:
                    orderPages.get(currentPage).loadOrdersPage("INIT", ++requestPage, "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(currentPage).loadOrdersPage("INIT", ++requestPage, "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(currentPage).loadOrdersPage("INIT", ++requestPage, "person", "0", userId);
                    break;
            }

        } else if (("待提货").equals(orderStatus)) {
            switch (currentPage) {
                case 0:
                    orderPages.get(currentPage).loadOrdersPage("DOorNODO", ++requestPage, "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(currentPage).loadOrdersPage("DOorNODO", ++requestPage, "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(currentPage).loadOrdersPage("DOorNODO", ++requestPage, "person", "0", userId);
                    break;
            }

        } else if (("全部订单").equals(orderStatus)) {
            switch (currentPage) {
                case 0:
                    orderPages.get(currentPage).loadOrdersPage("", ++requestPage, "shop", userId, "0");
                    break;
                case 1:
                    orderPages.get(currentPage).loadOrdersPage("", ++requestPage, "person", userId, "0");
                    break;
                case 2:
                    orderPages.get(currentPage).loadOrdersPage("", ++requestPage, "person", "0", userId);
                    break;
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        // On close, a broadcast carries the stored "phone" and "company" preferences under the
        // keys "name" and "company"; either can be null if not stored.
        super.onDestroy();

        // 关闭页面时发送登录信息变更广播
        Intent refresh = new Intent("com.mimevo.zhaomian.login.changed");
        refresh.putExtra("name", PrefsUtil.getString(context, "phone", null));
        refresh.putExtra("company", PrefsUtil.getString(context, "company", null));
        sendBroadcast(refresh);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change the pager item; restyling and loading happen in onPageSelected.
        switch (v.getId()) {
            case R.id.mall_order:
                orderPager.setCurrentItem(0);
                break;
            case R.id.purchase_order:
                orderPager.setCurrentItem(1);
                break;
            case R.id.supply_order:
                orderPager.setCurrentItem(2);
                break;
            case R.id.top_of_camera:
                hideCameraPanel();
                break;
            case R.id.tv_camera:
                openCamera();
                break;
            case R.id.tv_photo:
                openGallery();
                break;
            case R.id.tv_use_photo:
                hidePhotoPanel();
                // Works on the file saved by the last camera capture: the preview panel is hidden
                // and its image cleared, then the path is displayed and uploaded.
                ImageUtil.displayImage(pageName, photoFile.getPath());
                uploadImage(photoFile.getPath());
                break;
            case R.id.tv_cancel:
                hidePhotoPanel();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the panels as they
        // were.
        switch (resultCode) {
            case RESULT_OK:
                hideCameraPanel();
                if (requestCode == cameraRequest) { //拍照
                    photoShown = true;
                    photoBitmap = null;
                    // The bitmap is first decoded from the returned Uri's path; if that gives
                    // nothing, the "data" extra is used. If there are no extras, a toast is shown
                    // and the method returns with photoShown false.
                    Uri uri = data.getData();
                    if (uri != null) {
                        photoBitmap = BitmapFactory.decodeFile(uri.getPath());
                    }
                    if (photoBitmap == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photoBitmap = (Bitmap) bundle.get("data");
                        } else {
                            photoShown = false;
                            ToastUtil.showToast(context, "拍照失败");
                            return;
                        }
                    }

                    FileOutputStream fileOutputStream = null;
                    try {
                        // The bitmap is written as a quality-100 JPEG into a folder on external
                        // storage. The name is "ZM" plus a yyyyMMddHHmmssSSS timestamp, so only
                        // two captures in the same millisecond share a name; mkdir creates just
                        // that one folder level.
                        String storage = Environment.getExternalStorageDirectory() + "/zhaimianphotos";
                        File dir = new File(storage);
                        if (!dir.exists())
                            dir.mkdir();
                        long currentTime = System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        Date date = new Date(currentTime);
                        String picName = "ZM" + format.format(date) + ".jpg";
                        photoFile = new File(storage, picName);
                        fileOutputStream = new FileOutputStream(photoFile);
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        // The camera panel gives way to the preview only after the compress
                        // succeeds; any exception on the way resets photoShown and shows a toast
                        // instead.
                        cameraLayout.setVisibility(View.GONE);
                        photoLayout.setVisibility(View.VISIBLE);
                        photoView.setImageBitmap(photoBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        photoShown = false;
                        ToastUtil.showToast(context, "拍照失败");
                    } finally {
                        // The stream is closed whether or not the write threw, and a failure to
                        // close is only logged.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (requestCode == pickRequest) { //从相册选择
                    // A picked gallery image is uploaded at once without a preview. The MediaStore
                    // DATA column of the first row gives the file path; since each index is
                    // compared with that one column index, at most one upload happens. If the
                    // column is absent, getColumnIndex returns -1 and nothing is sent.
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    int columnCount = cursor.getColumnCount();
                    // 以文件路径列的值作为图片路径
                    for (int i = 0; i < columnCount; i++) {
                        if (i == cursor.getColumnIndex(MediaStore.Images.Media.DATA)) {
                            String imagePath = cursor.getString(i);
                            uploadImage(imagePath); // 上传图片
                        }
                    }
                    cursor.close();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the pre-built page root views; each view is its own key, so isViewFromObject compares
     * by identity.
     */
    class OrderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return orderPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same root view is added again each time the pager brings the page back after
            // destroyItem removed it.
            container.addView(orderPages.get(position).getRootView());
            return orderPages.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 打开图库
     */
    public void openGallery() {
        // Opens the system image picker over external media; the result returns under pickRequest.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((OrderManagerActivity) context).startActivityForResult(intent, pickRequest);
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // The capture intent is sent without an output Uri, so camera apps commonly return only a
        // small thumbnail in the "data" extra, which onActivityResult falls back to.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intent, cameraRequest);
    }

    /**
     * 显示相机选择区域
     */
    public void showCameraPanel() {
        // The flag makes the back key close this panel first.
        cameraShown = true;
        cameraLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏相机选择区域
     */
    public void hideCameraPanel() {
        cameraShown = false;
        cameraLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏拍照选择区域
     */
    public void hidePhotoPanel() {
        // Clears the preview image along with hiding the panel, so a later capture starts from an
        // empty view.
        photoShown = false;
        photoView.setImageBitmap(null);
        photoLayout.setVisibility(View.GONE);
    }

    private void recycleBitmap() {
        // The check prevents recycling twice, and the field is nulled so the bitmap is not reused.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    /**
     * 上传订单图片
     */
    private void uploadImage(String imagePath) {
        // Builds a multipart POST with the fields "base" and "param" and the image under
        // "fileupload"; the response goes to OrderImageUploadCallback, which holds this activity.
        RequestParams params = new RequestParams();
        File file = new File(imagePath);
        params.addBodyParameter("base", "cotton");
        params.addBodyParameter("param", "order");
        params.addBodyParameter("fileupload", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://image.orders.example/goswf", params, new OrderImageUploadCallback(this));
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the camera panel first, then the preview panel, and only with neither open
        // does it fall through to the default handling. A press that only closes a panel returns
        // true.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cameraShown) {
                hideCameraPanel();
            } else if (photoShown) {
                hidePhotoPanel();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
