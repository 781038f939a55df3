/*
 * Marks one position on a Baidu map. The position comes from the "jinweidu" extra. The map is
 * centred on that point and zoomed to level 18. Tapping a marker shows the "address" extra as a
 * toast. The MapView's resume, pause and destroy are forwarded from the activity lifecycle.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

//    在地图上标注传入的位置
public class ZtdLbsActivity extends BaseActivity {
    MapView mMapView = null;
    BaiduMap mBaiduMap;

    private InfoWindow mInfoWindow;

    private ImageView back;

    @Override
    protected void initView() {
        // 初始化地图SDK
        SDKInitializer.initialize(getApplicationContext());

        // The map SDK is initialized just above, before this layout with the MapView is inflated.
        setContentView(R.layout.activity_ztd_lbs);
        // Binds the back button, so it must come after setContentView.
        init();
        mMapView = (MapView) findViewById(R.id.bmapdemo);
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(true);//比例尺
        mMapView.showZoomControls(true);//缩放
        //显示我的位置
        mBaiduMap.setMyLocationEnabled(true);


        // getExtras() must not be null, so the extra is required. The text looks like
        // "[116.40,39.91]": whitespace and brackets are removed, then the text is split on the
        // comma.
        String jingWeiDu = getIntent().getExtras().getString("jinweidu");

        jingWeiDu = jingWeiDu.trim();

        jingWeiDu = jingWeiDu.replace("[", "");
        jingWeiDu = jingWeiDu.replace("]", "");

        // 格式为 "经度,纬度"
        String[] LL = jingWeiDu.split(",");


        // The first value is the longitude and the second is the latitude, while LatLng takes
        // latitude first. So "116.40,39.91" becomes LatLng(39.91, 116.40). A missing comma throws
        // ArrayIndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
        LatLng point = new LatLng(Double.valueOf(LL[1]), Double.valueOf(LL[0]));

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.v_icon);

        // The marker uses the v_icon drawable, sits at z-index 9 and can be dragged.
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);

        //移动地图中心点
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);

        Marker mMarker = (Marker) mBaiduMap.addOverlay(option);

        //更新地图状态
        mBaiduMap.setMapStatus(u);


        // Centring and zooming are two separate updates; the zoom keeps the centre set just before
        // it.
        u = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(u);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Toast.makeText(ZtdLbsActivity.this, getIntent().getStringExtra("address"), Toast.LENGTH_LONG).show();

                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void saveTemp(Bundle outState) {
    }

    @Override
    protected void resumeTemp(Bundle savedState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ZtdLbsActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // mMapView is assigned in initView, which has to run before onResume.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZtdLbsActivity");
        MobclickAgent.onPause(this);
        mMapView.onPause();
    }

    protected void init() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();// 退出
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources along with the activity.
        mMapView.onDestroy();
    }
}
