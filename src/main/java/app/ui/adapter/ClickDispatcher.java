/*
 * Static helpers that resolve a row index and report either a content click or a download cancel
 * to an EventSink, together with the matching ContentBean. Each uses adapterPosition in place of
 * position unless adapterPosition is -1, and drops the event when the resolved index is negative.
 */
package app.ui.adapter;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.models.ContentBean;

public class ClickDispatcher {

    public static void dispatchContentClick(int position, int adapterPosition, List<ContentBean> contentRows, EventSink sink, String searchContrast) {
        if (adapterPosition != -1)
            position = adapterPosition;
        if (position < 0)
            return;
        // searchContrast goes to the sink unchanged. An index at or past contentRows.size() makes
        // get throw.
        sink.track(position, EventType.CONTENT_CLICK, contentRows.get(position), searchContrast);
    }

    public static void dispatchCancelDownload(int position, int adapterPosition, List<ContentBean> contentRows, EventSink sink) {
        if (adapterPosition != -1)
            position = adapterPosition;
        if (position < 0)
            return;
        sink.track(position, EventType.CANCEL_DOWNLOAD, contentRows.get(position));
    }
}
