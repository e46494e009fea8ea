// Stand-in for the chat SDK client: told, on the main thread, of each connection status change.
package cn.wildfirechat.remote;

public interface OnConnectionStatusChangeListener {
    /** See ChatManager.getConnectionStatus for the values. */
    void onConnectionStatusChange(int status);
}
