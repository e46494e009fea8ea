/*
 * Reports the chat service as ready through LiveData that starts true and is never changed here,
 * so observers fire at once.
 */
package cn.brimetec.chat.kit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the chat client's service is up. The client runs in the app's own process, so it is up
 * as soon as the screen asks.
 */
public class IMServiceStatusViewModel extends ViewModel {
    public MutableLiveData<Boolean> imServiceStatusLiveData = new MutableLiveData<>(true);

    public MutableLiveData<Boolean> imServiceStatusLiveData() {
        return imServiceStatusLiveData;
    }
}
