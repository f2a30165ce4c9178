package com.ad.wall;

import android.view.View;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.ad.wall.task.DownloadTask;

class AdItemClickListener implements View.OnClickListener {

    final AdRotateHandler owner;
    private final RalteTiaDownloadInfo ad;

    AdItemClickListener(AdRotateHandler owner, RalteTiaDownloadInfo ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // Reaches the activity through the handler and then its banner. The ad is the one bound
        // when this listener was created, not the one currently shown.
        DownloadTask task = DownloadTask.getTask(owner.owner.activity, ad);
        task.startDownload();
    }
}
