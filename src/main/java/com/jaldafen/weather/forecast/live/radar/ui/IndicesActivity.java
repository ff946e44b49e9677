/*
 * Shows weather indices for a city passed in the intent, in a three-column grid along with a
 * native medium ad. startLoading shows the progress bar and hands loadIndices to runInBackground.
 * loadIndices fetches the list from the repository and passes it through postSync to showIndices.
 * showIndices hides the progress bar and either fills the adapter or shows the description view
 * when nothing came back.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.view.OOBGridLayoutManager;

import java.util.ArrayList;

import unnamed.IndicesAdapter;
import unnamed.IndicesRepository;
import unnamed.IntentUtils;
import unnamed.ListUtils;
import unnamed.ViewIds;
import unnamed.LayoutResources;

public class IndicesActivity extends SuperActivity implements View.OnClickListener {

    private LocationCity locationCity;
    private String indexType;

    private View progressBar;
    private View descriptionView;
    private IndicesAdapter adapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        locationCity = (intent != null) ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;
        // Without an intent the type defaults to "1"; a missing extra leaves it null, which
        // loadIndices also maps to "1".
        indexType = (intent != null) ? intent.getStringExtra("INDEX") : "1";

        // A missing or invalid city closes the screen before any layout is set, since loading
        // needs the city's key.
        if (locationCity == null || !locationCity.isValid()) {
            finish();
            return;
        }

        setContentView(LayoutResources.activity_indices);

        progressBar = findViewById(ViewIds.progress_bar);
        descriptionView = findViewById(ViewIds.description);
        findViewById(ViewIds.btn_back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);

        int spanCount = 3;
        OOBGridLayoutManager layoutManager = new OOBGridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new IndicesAdapter(this);
        recyclerView.setAdapter(adapter);

        FrameAdLayout adLayout = findViewById(ViewIds.parent_ad_view);
        displayNativeMediumAdToView(adLayout);

        registerBackCallback();
        loadBlurBackground();
        startLoading();
    }

    private void loadIndices() {
        final String type = TextUtils.isEmpty(indexType) ? "1" : indexType;
        final ArrayList indices = IndicesRepository.getIndices(this, locationCity.getKey(), type, true, false);
        postSync(() -> showIndices(indices));
    }

    private void showIndices(ArrayList indices) {
        setVisibility(progressBar, View.GONE);
        // A null or empty result, or a missing adapter, leaves the grid untouched and shows the
        // description view instead.
        if (adapter != null && ListUtils.isNotEmpty(indices)) {
            adapter.refresh(indices);
        } else {
            setVisibility(descriptionView, View.VISIBLE);
        }
    }

    private void startLoading() {
        setVisibility(progressBar, View.VISIBLE);
        setVisibility(descriptionView, View.GONE);
        runInBackground(this::loadIndices);
    }
}
