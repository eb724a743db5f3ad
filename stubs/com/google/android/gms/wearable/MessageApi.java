// Stand-in for Google Play services' MessageApi: sendMessage, the phone's side, hands the message
// to every listener that was added and not removed, at once, on the caller's thread.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(new MessageEvent(path, data));
        }
    }
}
