/*
 * Lists five default property screens, for text, barcode, QR code, image and shape, and opens the
 * matching activity when a row is tapped. The list built by getPropertyList and the switch in
 * onItemClick are tied by position. Row 0 opens the text screen and row 4 opens the geometry
 * screen, so reordering one means reordering the other.
 */
package com.project.aimotech.m110.setting.property;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.main.adapter.SettingListAdapter;
import com.project.aimotech.m110.main.adapter.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class PropertyListActivity extends StateActivity {

    private RecyclerView mRvProperty;
    private SettingListAdapter mAdapterProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_property_list_activity);
        initToolBar();
        mRvProperty = findViewById(R.id.rv_property);
        mRvProperty.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is subclassed anonymously so its click hook can start activities with this
        // activity as the Intent context.
        mAdapterProperty = new SettingListAdapter(this,getPropertyList()) {
            @Override
            protected void onItemClick(int position) {
                // A position outside 0 to 4 matches no case and opens nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(PropertyListActivity.this, TextPropertyActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(PropertyListActivity.this, BarcodePropertyActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(PropertyListActivity.this, QrcodePropertyActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(PropertyListActivity.this, ImagePropertyActivity.class));
                        break;
                    case 4:
                        // Position 4 is labelled with the rectangle string, and
                        // GeometryPropertyActivity uses that same string as its title.
                        startActivity(new Intent(PropertyListActivity.this, GeometryPropertyActivity.class));
                        break;
                }
            }
        };
        mAdapterProperty.hiddenIcon();
        mRvProperty.setAdapter(mAdapterProperty);
    }

    /**
     * The order of items here fixes the positions that onItemClick switches on.
     */
    private List<SettingItem> getPropertyList() {
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(0,R.string.default_text_property));
        list.add(new SettingItem(0,R.string.default_barcode_property));
        list.add(new SettingItem(0,R.string.default_qrcode_property));
        list.add(new SettingItem(0,R.string.default_image_property));
        list.add(new SettingItem(0,R.string.default_rectangle_property));
        return list;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.property);
    }
}
