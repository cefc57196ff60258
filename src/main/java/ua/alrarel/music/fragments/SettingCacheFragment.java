/*
 * Sets the cache limit with a seek bar counted in megabytes, and offers clearing downloaded files.
 * The bar's maximum is the available storage and its starting point is the saved limit. Dragging
 * only updates the label. Releasing clamps the value and saves it in bytes under cacheMemory. If
 * the limit did not grow while downloads are active, a confirmation follows, and its answer either
 * restores the old limit or clears the downloads.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.cache.DownloadHelper;
import app.ui.events.EventSink;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SettingCacheFragment extends BaseFragment {
    private SeekBar cacheSeek;
    private RobotoRegularTextView cacheTv;
    private RobotoBoldRegularTextView downloadSize;
    /**
     * Progress in MB when the drag began, restored if the alert is cancelled.
     */
    private int prevProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_cache, container, false);
        initViews(view);
        return view;
    }


    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            cacheTv.setText(AppUtils.formatFileSize(AppUtils.mbToBytes(cacheSeek.getProgress())));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            prevProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int newProgress = seekBar.getProgress();
            // The limit cannot drop below the space the cache already uses. For example, with 300
            // MB cached, releasing at 120 snaps back to 300.
            if (newProgress <= AppUtils.bytesToMb(AppUtils.getCacheSize())) {
                newProgress = AppUtils.bytesToMb(AppUtils.getCacheSize());
                seekBar.setProgress(newProgress);
            }
            AppPreferences.get(AppController.getInstance()).putLong("cacheMemory", AppUtils.mbToBytes(newProgress));
            // A limit that stayed the same or shrank while downloads are active needs
            // confirmation. mCacheAlertClickListener handles the answer.
            if (prevProgress >= newProgress) {
                if (DownloadHelper.hasActiveDownloads()) {
                    AppUtils.showAlertDialog(getBaseActivity(), getString(R.string.chache_alert_message), mCacheAlertClickListener);
                }
            }
        }
    };

    private EventSink mCacheAlertClickListener = (position, eventType, args) -> {
        switch (eventType) {
            case ALERT_CANCEL_CLICK:
                AppPreferences.get(AppController.getInstance()).putLong("cacheMemory", AppUtils.mbToBytes(prevProgress));
                cacheSeek.setProgress(prevProgress);
                break;

            case ALERT_OK_CLICK:
                DownloadHelper.clearDownloads();
                // After the downloads are cleared, the limit on the bar is saved again and the
                // downloaded-size label is refreshed.
                AppPreferences.get(AppController.getInstance()).putLong("cacheMemory", AppUtils.mbToBytes(cacheSeek.getProgress()));
                downloadSize.setText(AppUtils.formatFileSize(AppUtils.getDownloadedSize()));
                break;
        }
    };

    private void initViews(View view) {

        cacheSeek = view.findViewById(R.id.cache_seek);
        cacheTv = view.findViewById(R.id.cache_size);
        downloadSize = view.findViewById(R.id.download_size);

        cacheSeek.setMax(AppUtils.bytesToMb(AppUtils.getAvailableStorage()));
        cacheSeek.setProgress(AppUtils.bytesToMb(AppUtils.getCacheMemory()));
        cacheTv.setText(AppUtils.formatFileSize(AppUtils.mbToBytes(cacheSeek.getProgress())));
        cacheSeek.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Only the OK answer deletes the downloaded files and cached songs; any other answer
        // leaves them.
        view.findViewById(R.id.menu_cache).setOnClickListener(v -> {
            AppUtils.showAlertDialog(getBaseActivity(), getString(R.string.delete_cache_alert), (pos, eventType, args) -> {
                switch (eventType) {
                    case ALERT_OK_CLICK:
                        AppUtils.deleteDownloadFiles();
                        DownloadHelper.clearCachedSongs();
                        downloadSize.setText(AppUtils.formatFileSize(AppUtils.getDownloadedSize()));
                        break;
                }
            });

        });
        downloadSize.setText(AppUtils.formatFileSize(AppUtils.getDownloadedSize()));
        ((RobotoBoldRegularTextView) view.findViewById(R.id.max_size)).setText(AppUtils.formatFileSize(AppUtils.getAvailableStorage()));
    }
}
