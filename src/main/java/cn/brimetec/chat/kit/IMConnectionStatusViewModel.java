/*
 * Exposes the client's connection status as LiveData. It is seeded at construction, updated by the
 * client's callback, and unregistered when the view model is cleared.
 */
package cn.brimetec.chat.kit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;

/**
 * The chat client's connection status (ChatManager's codes: 1 connected, 0 connecting, negative
 * for the failures), starting from the status at creation.
 */
public class IMConnectionStatusViewModel extends ViewModel implements OnConnectionStatusChangeListener {
    public MutableLiveData<Integer> connectionStatusLiveData = new MutableLiveData<>();

    public IMConnectionStatusViewModel() {
        // The value is seeded before the listener is registered, so observers get a value even if
        // no change ever arrives.
        connectionStatusLiveData.setValue(ChatManager.Instance().getConnectionStatus());
        ChatManager.Instance().addConnectionChangeListener(this);
    }

    public MutableLiveData<Integer> connectionStatusLiveData() {
        return connectionStatusLiveData;
    }

    @Override
    public void onConnectionStatusChange(int status) {
        // LiveData.setValue may only run on the main thread, so this callback must arrive there.
        connectionStatusLiveData.setValue(status);
    }

    @Override
    protected void onCleared() {
        // Unregisters so the client no longer holds this cleared view model.
        ChatManager.Instance().removeConnectionChangeListener(this);
    }
}
