/*
 * Shows the selectable servers in a RecyclerView, with the one at ServerRepository.index marked as
 * current. Picking a row and switching the server are handled by ServerAdapter.
 */
package com.project.aimotech.m110.setting.server;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basicres.activity.BaseActivity;
import com.project.aimotech.m110.R;

public class ServerActivity extends BaseActivity {

    private RecyclerView mRvServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        initToolBar();
        mRvServer = findViewById(R.id.rv_server);
        ServerAdapter adapter = new ServerAdapter(this);
        // Set before the adapter is attached so the first bind already marks the current server.
        adapter.setSelected(ServerRepository.index);
        mRvServer.setAdapter(adapter);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        this.setTitle("切换服务器");
    }
}
